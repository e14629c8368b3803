package dev.moj.pad;

import android.support.design.widget.Snackbar;
import android.view.View;

class PrimaryClickListener implements View.OnClickListener {
    private final DiaryActivity activity;

    PrimaryClickListener(DiaryActivity activity) {
        this.activity = activity;
    }

    /**
     * Branch order matters: while swipeRefreshLayout.isRefreshing() is true nothing else runs, a
     * delete confirmation outranks add mode, and a post is submitted only once add mode is open.
     */
    @Override
    public void onClick(View v) {
        DiaryActivity.vibrate();
        if (DiaryActivity.swipeRefreshLayout.isRefreshing()) {
            Snackbar.make(DiaryActivity.diaryView, activity.getString(R.string.wait_refreshing_str), Snackbar.LENGTH_SHORT).show();
        } else if (DiaryActivity.isConfirmingDelete) {
            activity.deletePost();
        } else if (DiaryActivity.isDeleting) {
            Snackbar.make(DiaryActivity.diaryView, activity.getString(R.string.wait_deleting_str), Snackbar.LENGTH_SHORT).show();
        } else if (!DiaryActivity.isAddMode) {
            DiaryActivity.enterAddMode();
        } else {
            activity.submitPost();
        }
    }
}
