package dev.moj.pad;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.em;
import android.view.View;

import dev.moj.pad.util.ListSizeProvider;

class ScrollFadeListener extends em {
    private final DiaryActivity activity;
    private final ListSizeProvider counter;

    ScrollFadeListener(DiaryActivity activity, ListSizeProvider counter) {
        this.activity = activity;
        this.counter = counter;
    }

    /**
     * Acts only while addAlphaLayer is GONE. A non-empty list shows backToTopFab unless
     * swipeRefreshLayout.a() is true; an empty list hides it. Visibility checks stop the fades
     * restarting on every scroll event.
     */
    @Override
    public void a(RecyclerView recyclerView, int dx, int dy) {
        super.a(recyclerView, dx, dy);
        if (DiaryActivity.addAlphaLayer.getVisibility() == View.GONE) {
            if (counter.size() > 0) {
                if (DiaryActivity.backToTopFab.getVisibility() == View.GONE && !DiaryActivity.swipeRefreshLayout.a()) {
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
