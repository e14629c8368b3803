package dev.moj.pad;

import android.view.View;

/**
 * On click, sets the post category to 4 through DiaryActivity's static setPostCategory, together
 * with the clicked view.
 */
class OptionFourClickListener implements View.OnClickListener {
    private final DiaryActivity activity;

    OptionFourClickListener(DiaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DiaryActivity.setPostCategory(4, v);
    }
}
