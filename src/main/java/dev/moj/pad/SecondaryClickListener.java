/*
 * On click, gives a short vibration through DiaryActivity and then asks it to start speech input.
 */
package dev.moj.pad;

import android.view.View;

class SecondaryClickListener implements View.OnClickListener {

    private final DiaryActivity activity;

    SecondaryClickListener(DiaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DiaryActivity.vibrate();

        activity.startSpeechInput();
    }
}
