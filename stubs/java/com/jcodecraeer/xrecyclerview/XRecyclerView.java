/*
 * Stand-in for the XRecyclerView library, which no package registry here serves: a RecyclerView
 * that reports a pull down at the top as a refresh and a scroll that stops on the last row as a
 * request for more.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener loadingListener;
    private boolean refreshing, loadingMore;
    private float downY;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void refreshComplete() {
        refreshing = false;
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    /**
     * A refresh starts only when a finger lifts after dragging down more than a tenth of the
     * screen height while the list is at its top; no refresh header is drawn, unlike
     * XRecyclerView, which shows an arrow header while pulling.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && loadingListener != null) {
            float pulled = ev.getY() - downY;
            int slop = getResources().getDisplayMetrics().heightPixels / 10;
            if (pulled > slop && !canScrollVertically(-1) && !refreshing) {
                refreshing = true;
                loadingListener.onRefresh();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            loadMoreIfAtEnd();
        }
    }

    private void loadMoreIfAtEnd() {
        LayoutManager manager = getLayoutManager();
        if (loadingListener == null || loadingMore || refreshing || getAdapter() == null
                || !(manager instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        if (getAdapter().getItemCount() > 0 && last == getAdapter().getItemCount() - 1) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }
}
