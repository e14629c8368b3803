/*
 * Click handler that sets the post category to 0 through DiaryActivity's static setPostCategory,
 * passing the clicked view.
 */
package dev.moj.pad;

import android.view.View;

class StaticActionZeroClickListener implements View.OnClickListener {

    final DiaryActivity parent;

    StaticActionZeroClickListener(DiaryActivity parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        DiaryActivity.setPostCategory(0, view);
    }
}
