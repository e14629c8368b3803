/*
 * On click, selects category 1 in DiaryActivity, passing along the clicked view's id.
 */
package dev.moj.pad;

import android.view.View;

class SecondTabClickListener implements View.OnClickListener {
    private final DiaryActivity activity;

    SecondTabClickListener(DiaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectCategory(1, v.getId());
    }
}
