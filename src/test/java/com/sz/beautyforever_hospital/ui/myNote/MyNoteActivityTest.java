/*
 * Tests the member's diary list: paging by pull gestures, retry after failures, the empty view,
 * likes, long-press deletion and navigation to the detail and write screens. open signs in, starts
 * the screen and waits until the adapter holds the expected row count and rows are laid out, so
 * later steps can use getChildAt. Member "101" has seven diaries, newest first, delivered as a
 * page of five and then a page of two; member "102" has none.
 */
package com.sz.beautyforever_hospital.ui.myNote;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sz.beautyforever_hospital.BackendTestBase;
import com.sz.beautyforever_hospital.R;
import com.sz.beautyforever_hospital.ui.activity.seeNote.NoteDetailActivity;
import com.sz.beautyforever_hospital.ui.myNote.note2.Note2Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MyNoteActivityTest extends BackendTestBase {
    private MyNoteActivity activity;
    private RecyclerView list;

    private void open(String uid, int rows) {
        signIn(uid);
        activity = Robolectric.setupActivity(MyNoteActivity.class);
        list = activity.findViewById(R.id.my_note_recy);
        // Checking getChildCount as well as the item count waits for layout, not only for data.
        waitFor(rows + " rows", () -> list.getAdapter().getItemCount() == rows && list.getChildCount() > 0);
    }

    /** What each row of the adapter shows. */
    private List<String> shownContents() {
        // A fresh view holder is created and bound as view type 0 for every position, so rows
        // scrolled off screen are read too.
        List<String> texts = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            texts.add(((TextView) row.itemView.findViewById(R.id.tv_note_content)).getText().toString());
        }
        return texts;
    }

    /**
     * Sends a down, a move and an up at one x position. Going from 300 to 10 drags the content
     * upward to load more, and from 10 to 300 drags it downward to refresh.
     */
    private void pull(float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void listLoadsMoreOnceEachRefreshesAndEnds() {
        open("101", 5);
        pull(300, 10);
        waitFor("7 rows", () -> list.getAdapter().getItemCount() == 7);
        assertEquals(List.of("日记 7", "日记 6", "日记 5", "日记 4", "日记 3", "日记 2", "日记 1"), shownContents());
        // Once both pages are in, a further pull is answered with the no-more-data toast.
        pull(300, 10);
        waitForToast("没有数据啦");
        // The refresh pull is made only after the list is back at its top, hence the wait.
        list.scrollToPosition(0);
        waitFor("top", () -> !list.canScrollVertically(-1));
        pull(10, 300);
        waitFor("first page again", () -> list.getAdapter().getItemCount() == 5);
        // Loading more after a refresh brings back the second page, showing that the refresh reset
        // the page position.
        pull(300, 10);
        waitFor("second page again", () -> list.getAdapter().getItemCount() == 7);
    }

    @Test
    public void failedLoadMoreAndRefreshCanBeRetried() throws Exception {
        open("101", 5);
        serverDown();
        pull(300, 10);
        // The failed load keeps the five rows, and the pull after serverUp still ends with diary 1
        // last, so no page is skipped.
        waitForToast("加载失败");
        serverUp();
        pull(300, 10);
        waitFor("7 rows", () -> list.getAdapter().getItemCount() == 7);
        assertEquals("日记 1", shownContents().get(6));
        // Clearing toasts makes the next wait match the refresh failure, not the earlier load
        // failure with the same text.
        ShadowToast.reset();
        list.scrollToPosition(0);
        waitFor("top", () -> !list.canScrollVertically(-1));
        serverDown();
        pull(10, 300);
        waitForToast("加载失败");
        serverUp();
        pull(10, 300);
        waitFor("first page again", () -> list.getAdapter().getItemCount() == 5);
    }

    @Test
    public void memberWithoutDiariesSeesNoNote() {
        signIn("102");
        activity = Robolectric.setupActivity(MyNoteActivity.class);
        waitFor("no-note view", () -> activity.findViewById(R.id.ll_no_note).getVisibility() == View.VISIBLE);
    }

    @Test
    public void likeThenUnlikeMovesTheCount() {
        open("101", 5);
        // The first row is diary "7" with five likes. One click raises the count to 6 on screen
        // and in the backend, and a second click on the same row takes it back to 5.
        TextView zan = list.getChildAt(0).findViewById(R.id.tv_note_zan);
        zan.performClick();
        waitForToast("点赞成功");
        // The row is looked up again each time the condition is checked, rather than reusing zan.
        waitFor("count 6", () -> "6".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_note_zan)).getText().toString()));
        assertEquals("6", backend.diary("7").get("liker"));
        list.getChildAt(0).findViewById(R.id.tv_note_zan).performClick();
        waitForToast("取消成功");
        waitFor("count 5", () -> "5".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_note_zan)).getText().toString()));
        assertEquals("5", backend.diary("7").get("liker"));
    }

    @Test
    public void longPressDeletesOnlyWhenConfirmed() {
        open("101", 5);
        // Cancel closes the dialog and keeps diary "7". Only the delete button removes it from the
        // backend and the adapter, after which "日记 6" heads the list.
        list.getChildAt(0).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("日记 7", backend.diary("7").get("content"));
        list.getChildAt(0).performLongClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_delete).performClick();
        waitFor("row removed", () -> list.getAdapter().getItemCount() == 4);
        assertNull(backend.diary("7"));
        assertEquals("日记 6", shownContents().get(0));
    }

    @Test
    public void rowOpensDiaryAndWriteLeadsToEditor() {
        open("101", 5);
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoteDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 1 is diary "6", and its id goes to the detail screen as the cid extra.
        assertEquals("6", detail.getStringExtra("cid"));
        activity.findViewById(R.id.tv_write_note).performClick();
        Intent write = shadowOf(activity).getNextStartedActivity();
        NewNoteActivity newNote = Robolectric.buildActivity(NewNoteActivity.class, write).setup().get();
        // Going on without picking any photo leaves NewNoteActivity's static photo list and photo
        // string both empty.
        newNote.findViewById(R.id.tv_next).performClick();
        Intent next = shadowOf(newNote).getNextStartedActivity();
        assertEquals(Note2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, NewNoteActivity.baseImgs.size());
        assertEquals("", NewNoteActivity.photoStr);
    }
}
