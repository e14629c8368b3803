package dev.moj.pad;

import android.view.View;

/**
 * On click, sets the post category to 5 through DiaryActivity's static setPostCategory, together
 * with the clicked view.
 */
class OptionFiveClickListener implements View.OnClickListener {
    private final DiaryActivity activity;

    OptionFiveClickListener(DiaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DiaryActivity.setPostCategory(5, v);
    }
}
