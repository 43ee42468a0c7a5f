/*
 * Tests the second note-writing step, where photos and an optional video are added before
 * publishing. Images are added by tapping the grid's first tile, choosing a popup entry and
 * answering the camera, crop or picker intents the activity starts. answerWithImage writes a PNG
 * of a chosen width into the request's output file, and that width later identifies which image
 * was published. pickVideo makes a real one-second MP4 with the ffmpeg command and picks it, after
 * which tests wait for the upload toast. The field n holds the screen under test, and every helper
 * drives it.
 */
package com.sz.beautyforever_hospital.ui.myNote.note2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.sz.beautyforever_hospital.BackendTestBase;
import com.sz.beautyforever_hospital.R;
import com.sz.beautyforever_hospital.ui.myNote.MyNoteActivity;
import com.sz.beautyforever_hospital.ui.myNote.NewNoteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class Note2ActivityTest extends BackendTestBase {
    private static final String CAM = Manifest.permission.CAMERA;
    private Note2Activity n;

    private Intent next() {
        return shadowOf(n).getNextStartedActivity();
    }

    /**
     * Measuring and laying out at 1080 by 1500 gives the grid attached view holders, which
     * findViewHolderForAdapterPosition needs before tap can click one.
     */
    private RecyclerView grid() {
        RecyclerView r = n.findViewById(R.id.new_note_img_recy);
        r.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1500, EXACTLY));
        r.layout(0, 0, 1080, 1500);
        return r;
    }

    private void tap(int pos) {
        grid().findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    /**
     * Clicks every child of the latest popup whose text equals label.
     */
    private void choose(String label) {
        ViewGroup l = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < l.getChildCount(); i++) {
            if (((TextView) l.getChildAt(i)).getText().toString().equals(label)) l.getChildAt(i).performClick();
        }
    }

    /**
     * Images are always 30 pixels high; only the width varies between calls.
     */
    private static void png(String path, int w) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(w, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The result carries no data intent, so the activity has to read the image from the output URI
     * it put in its own request.
     */
    private void answerWithImage(Intent i, int w) throws Exception {
        png(((Uri) i.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), w);
        shadowOf(n).receiveResult(i, Activity.RESULT_OK, null);
    }

    /**
     * Runs the real picker, clicks its first item and hands the picker's own result code and
     * intent back to the note screen.
     */
    private void pick(Intent i) {
        BoxingActivity b = Robolectric.buildActivity(BoxingActivity.class, i).setup().get();
        ListView list = (ListView) ((ViewGroup) b.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, 0, 0);
        shadowOf(n).receiveResult(i, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
    }

    private void addFromGallery() throws Exception {
        // The 9-pixel source in external storage is what the picker lists. The follow-up intent is
        // answered with a 60-pixel image, and that is the width the published photo has.
        png(new File(Environment.getExternalStorageDirectory(), "g.png").getPath(), 9);
        tap(0);
        choose("相册");
        pick(next());
        answerWithImage(next(), 60);
    }

    /** A real video from the gallery, which the app compresses with ffmpeg. */
    private void pickVideo() throws Exception {
        File mp4 = new File(Environment.getExternalStorageDirectory(), "v.mp4");
        // The exit status is asserted so a missing or failing ffmpeg fails here rather than later,
        // during compression.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=duration=1:size=320x240:rate=10",
                "-pix_fmt", "yuv420p", mp4.getPath()).redirectErrorStream(true).start().waitFor());
        new File("/storage/emulated/0/DCIM/Camera").mkdirs();
        // A 7-by-5 frame at time 1 is what the retriever returns for this file, so the video
        // thumbnail is 7 pixels wide.
        ShadowMediaMetadataRetriever.addFrame(mp4.getPath(), 1, Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888));
        n.findViewById(R.id.iv_choose_video).performClick();
        choose("相册");
        pick(next());
    }

    private TextView publish() {
        return (TextView) ((LinearLayout) n.findViewById(R.id.right)).getChildAt(0);
    }

    private void toast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photosAndVideoArePublishedAndTheNoteScreensClose() throws Exception {
        // The screen is reached from the diary list through NewNoteActivity, so the test can check
        // that publishing closes all three screens and opens a fresh list.
        signIn("101");
        MyNoteActivity my = Robolectric.setupActivity(MyNoteActivity.class);
        my.findViewById(R.id.tv_write_note).performClick();
        NewNoteActivity nn = Robolectric.buildActivity(NewNoteActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
        nn.findViewById(R.id.tv_next).performClick();
        n = Robolectric.buildActivity(Note2Activity.class, shadowOf(nn).getNextStartedActivity()).setup().get();
        ((EditText) n.findViewById(R.id.et_write_xinde)).setText("术后第三天");
        publish().performClick();
        // Text alone is not enough to publish.
        toast("请填写完整");

        // With CAMERA granted, taking a photo goes straight to the capture intent and then to a
        // crop intent; the crop's 40-pixel answer is the image added to the grid.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAM);
        tap(0);
        choose("拍照");
        Intent camera = next();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        answerWithImage(camera, 9);
        Intent crop = next();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        answerWithImage(crop, 40);
        // Counts include the add tile, so 2 means one photo.
        assertEquals(2, grid().getAdapter().getItemCount());
        addFromGallery();
        assertEquals(3, grid().getAdapter().getItemCount());
        // Tapping position 1 removes a photo; what remains is the 60-pixel gallery image, as the
        // checks after publishing confirm.
        tap(1);
        assertEquals(2, grid().getAdapter().getItemCount());
        pickVideo();
        waitForToast("上传视频成功");

        int before = backend.diariesOf("101").size();
        publish().performClick();
        waitForToast("发布成功");
        List<Map<String, String>> all = backend.diariesOf("101");
        assertEquals(before + 1, all.size());
        // Index 0 is taken as the diary just published, so the backend is expected to list a
        // member's diaries newest first.
        Map<String, String> d = all.get(0);
        assertEquals("术后第三天", d.get("content"));
        // Flag 0 is Base64.DEFAULT. The single photo decodes to the 60-pixel gallery image, and no
        // second photo slot is sent.
        byte[] jpg = Base64.decode(d.get("surgery_after_img[0]"), 0);
        assertEquals(60, BitmapFactory.decodeByteArray(jpg, 0, jpg.length).getWidth());
        assertNull(d.get("surgery_after_img[1]"));
        assertEquals("66747970", d.get("surgery_after_video").substring(8, 16)); // the compressed mp4's "ftyp" box, in hex
        assertFalse(d.get("surgery_after_video_img").isEmpty());
        assertTrue(nn.isFinishing() && my.isFinishing() && n.isFinishing());
        // The note screen's last started intent opens a new diary list, whose first row shows the
        // new note.
        RecyclerView fresh = Robolectric.buildActivity(MyNoteActivity.class, next()).setup().get().findViewById(R.id.my_note_recy);
        waitFor("fresh list", () -> fresh.getChildCount() > 0);
        assertEquals("术后第三天", ((TextView) fresh.getChildAt(0).findViewById(R.id.tv_note_content)).getText().toString());
    }

    @Test
    public void cameraPermissionRequestDeniedNeverAskAndRationale() {
        // No permission is granted here, so choosing to take a photo requests CAMERA instead of
        // opening the camera.
        n = Robolectric.setupActivity(Note2Activity.class);
        tap(0);
        choose("拍照");
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next().getAction());
        assertNull(next());
        assertArrayEquals(new String[]{CAM}, shadowOf(n).getLastRequestedPermission().requestedPermissions);
        // -1 is PackageManager.PERMISSION_DENIED. With no rationale to show, the denial gets the
        // message that points to the settings.
        int[] denied = {-1};
        n.onRequestPermissionsResult(0, new String[]{CAM}, denied);
        toast("没有相应的权限,请在设置中开启权限");

        // Once the rationale flag is set, the same denial gets the plain refusal toast. The next
        // photo attempt then shows the rationale dialog instead of starting any intent.
        shadowOf(n.getPackageManager()).setShouldShowRequestPermissionRationale(CAM, true);
        n.onRequestPermissionsResult(0, new String[]{CAM}, denied);
        toast("用户拒绝权限");
        tap(0);
        choose("拍照");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("传图片需要开启相机的权限哦!", shadowOf(dialog).getMessage().toString());
        assertNull(next());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        toast("用户拒绝权限");

        // 0 is PERMISSION_GRANTED, and a granted result goes straight on to the capture intent.
        n.onRequestPermissionsResult(0, new String[]{CAM}, new int[]{0});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, next().getAction());
    }

    @Test
    public void videoWaitThenDeletedVideoIsNotPublished() throws Exception {
        signIn("102");
        n = Robolectric.setupActivity(Note2Activity.class);
        addFromGallery();
        View video = n.findViewById(R.id.iv_choose_video), del = n.findViewById(R.id.iv_del_video);
        pickVideo();
        ((EditText) n.findViewById(R.id.et_write_xinde)).setText("恢复很好");
        publish().performClick();
        // Publishing during the video upload is held back with a wait toast and shows no progress
        // dialog.
        toast("视频上传中，请稍等");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        waitForToast("上传视频成功");
        // Once the upload succeeds, the video tile shows the registered 7-pixel frame as its
        // background.
        assertEquals(7, ((BitmapDrawable) video.getBackground()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.VISIBLE, del.getVisibility());

        // Deleting the video hides the delete button, and the note is then published with empty
        // video and thumbnail fields.
        del.performClick();
        assertEquals(View.GONE, del.getVisibility());
        publish().performClick();
        waitForToast("发布成功");
        Map<String, String> d = backend.diariesOf("102").get(0);
        assertEquals(0, d.get("surgery_after_video").length());
        assertEquals(0, d.get("surgery_after_video_img").length());
    }

    @Test
    public void refusedPublishCanRetryAndNoNetworkIsReported() throws Exception {
        // The backend refuses publishing for member "999". The screen reports this and keeps the
        // publish button clickable for another try.
        signIn("999");
        n = Robolectric.setupActivity(Note2Activity.class);
        addFromGallery();
        ((EditText) n.findViewById(R.id.et_write_xinde)).setText("恢复很好");
        publish().performClick();
        waitForToast("发布失败");
        assertTrue(publish().isClickable());
        serverDown();
        publish().performClick();
        // With the server down, the failure toast differs and the progress dialog is closed.
        waitForToast("失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        serverUp();

        // With no active network, picking a video reports it and leaves the tile visible and
        // clickable. Publishing still reaches the backend, which refuses member "999" as before.
        shadowOf((ConnectivityManager) n.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        pickVideo();
        waitForToast("无可用网络。");
        View video = n.findViewById(R.id.iv_choose_video);
        assertTrue(video.getVisibility() == View.VISIBLE && video.isClickable());
        publish().performClick();
        waitForToast("发布失败");
    }

    @Test
    public void emptyRecordingAndUncompressibleVideoLeaveTheVideoTileUsable() throws Exception {
        signIn("102");
        n = Robolectric.setupActivity(Note2Activity.class);
        View video = n.findViewById(R.id.iv_choose_video);
        video.performClick();
        choose("拍摄");
        // A recording result with no data leaves the video tile clickable.
        shadowOf(n).receiveResult(next(), Activity.RESULT_OK, null);
        assertTrue(video.isClickable());

        // A file holding plain text is picked as a video, so compression fails; the tile is left
        // usable and the progress bar hidden.
        Files.write(new File(Environment.getExternalStorageDirectory(), "bad.mp4").toPath(), "no video".getBytes());
        video.performClick();
        choose("相册");
        pick(next());
        waitForToast("视频压缩失败");
        assertTrue(video.getVisibility() == View.VISIBLE && video.isClickable());
        assertEquals(View.GONE, n.findViewById(R.id.pgb).getVisibility());
        addFromGallery();
        ((EditText) n.findViewById(R.id.et_write_xinde)).setText("恢复很好");
        publish().performClick();
        waitForToast("发布成功");
        // After the failed video, the photo-only note is published with an empty thumbnail field.
        assertEquals("", backend.diariesOf("102").get(0).get("surgery_after_video_img"));
    }
}
