/*
 * Click handler that asks DiaryActivity to select category 2, passing the clicked view's id along.
 */
package dev.moj.pad;

import android.view.View;

class ActionTwoClickListener implements View.OnClickListener {

    final DiaryActivity parent;

    ActionTwoClickListener(DiaryActivity parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        parent.selectCategory(2, view.getId());
    }
}
