/*
 * On click, gives a vibration through DiaryActivity and then asks the activity to show its image
 * picker.
 */
package dev.moj.pad;

import android.view.View;

class TertiaryClickListener implements View.OnClickListener {

    private final DiaryActivity activity;

    TertiaryClickListener(DiaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DiaryActivity.vibrate();

        activity.showImagePicker();
    }
}
