/*
 * Click handler that asks DiaryActivity to select category 4, passing the clicked view's id along.
 */
package dev.moj.pad;

import android.view.View;

class ActionFourClickListener implements View.OnClickListener {

    final DiaryActivity parent;

    ActionFourClickListener(DiaryActivity parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        parent.selectCategory(4, view.getId());
    }
}
