/*
 * Click handler that sets the post category to 1 through DiaryActivity's static setPostCategory,
 * passing the clicked view.
 */
package dev.moj.pad;

import android.view.View;

class StaticActionOneClickListener implements View.OnClickListener {

    final DiaryActivity parent;

    StaticActionOneClickListener(DiaryActivity parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        DiaryActivity.setPostCategory(1, view);
    }
}
