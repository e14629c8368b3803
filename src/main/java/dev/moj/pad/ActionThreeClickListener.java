/*
 * Click handler that asks DiaryActivity to select category 3, passing along the id of the clicked
 * view.
 */
package dev.moj.pad;

import android.view.View;

class ActionThreeClickListener implements View.OnClickListener {

    final DiaryActivity parent;

    ActionThreeClickListener(DiaryActivity parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        parent.selectCategory(3, view.getId());
    }
}
