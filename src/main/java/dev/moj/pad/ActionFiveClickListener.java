/*
 * Click handler that asks DiaryActivity to select category 5, passing the clicked view's id along.
 */
package dev.moj.pad;

import android.view.View;

class ActionFiveClickListener implements View.OnClickListener {

    final DiaryActivity parent;

    ActionFiveClickListener(DiaryActivity parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        parent.selectCategory(5, view.getId());
    }
}
