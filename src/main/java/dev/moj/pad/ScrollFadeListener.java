package dev.moj.pad;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import dev.moj.pad.util.ListSizeProvider;

class ScrollFadeListener extends RecyclerView.OnScrollListener {
    private final DiaryActivity activity;
    private final ListSizeProvider counter;

    ScrollFadeListener(DiaryActivity activity, ListSizeProvider counter) {
        this.activity = activity;
        this.counter = counter;
    }

    /**
     * Acts only while addAlphaLayer is GONE. A non-empty list shows backToTopFab unless
     * swipeRefreshLayout.isRefreshing() is true; an empty list hides it. Visibility checks stop the
     * fades restarting on every scroll event.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (DiaryActivity.addAlphaLayer.getVisibility() == View.GONE) {
            if (counter.size() > 0) {
                if (DiaryActivity.backToTopFab.getVisibility() == View.GONE && !DiaryActivity.swipeRefreshLayout.isRefreshing()) {
                    DiaryActivity.fadeInWithScaleView(DiaryActivity.backToTopFab);
                }
            } else {
                if (DiaryActivity.backToTopFab.getVisibility() == View.VISIBLE) {
                    DiaryActivity.fadeOutWithScaleView(DiaryActivity.backToTopFab);
                }
            }
        }
    }
}
