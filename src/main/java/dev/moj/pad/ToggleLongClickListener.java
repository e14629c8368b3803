/*
 * A long press opens the image picker with a vibration, but only while addAlphaLayer is GONE.
 */
package dev.moj.pad;

import android.view.View;

class ToggleLongClickListener implements View.OnLongClickListener {

    private final DiaryActivity activity;

    ToggleLongClickListener(DiaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        if (DiaryActivity.addAlphaLayer.getVisibility() == View.GONE) {
            DiaryActivity.vibrate();

            activity.showImagePicker();
        }
        // Returns true even when the press is ignored, so it is consumed and no normal click
        // follows.
        return true;
    }
}
