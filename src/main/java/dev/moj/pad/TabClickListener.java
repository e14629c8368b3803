/*
 * Sets the post category to 2, which bindEntry shows as the crying-face emoji, whenever the
 * attached tab view is clicked.
 */
package dev.moj.pad;

import android.view.View;

class TabClickListener implements View.OnClickListener {

    final DiaryActivity activity;

    TabClickListener(DiaryActivity diaryActivity) {
        this.activity = diaryActivity;
    }

    @Override
    public void onClick(View view) {

        // set the post category
        DiaryActivity.setPostCategory(2, view);
    }
}
