/*
 * On a swipe refresh, reloads posts unless add mode or a delete confirmation is open.
 */
package dev.moj.pad;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final DiaryActivity activity;

    RefreshListener(DiaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (!DiaryActivity.isAddMode && !DiaryActivity.isConfirmingDelete) {
            if (DiaryActivity.isSearchActive) {
                // Mode 1 is used while a search is active; otherwise mode 0.
                activity.loadPosts(1);
            } else {
                activity.loadPosts(0);
            }
            // Swiping stays off until something re-enables it, such as the end of
            // FindResultsCallback.done.
            DiaryActivity.swipeRefreshLayout.setEnabled(false);
        }
    }
}
