/*
 * On click, selects category 0 in DiaryActivity, passing along the clicked view's id.
 */
package dev.moj.pad;

import android.view.View;

class FirstTabClickListener implements View.OnClickListener {
    private final DiaryActivity activity;

    FirstTabClickListener(DiaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.selectCategory(0, v.getId());
    }
}
