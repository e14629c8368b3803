package dev.moj.pad;

import android.view.View;

/**
 * On click, sets the post category to 3 through DiaryActivity's static setPostCategory, together
 * with the clicked view.
 */
class OptionThreeClickListener implements View.OnClickListener {
    private final DiaryActivity activity;

    OptionThreeClickListener(DiaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DiaryActivity.setPostCategory(3, v);
    }
}
