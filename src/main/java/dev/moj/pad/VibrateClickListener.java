/*
 * On click, stores the system vibrator in DiaryActivity's static field and smoothly scrolls the
 * diary list back to position 0.
 */
package dev.moj.pad;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;

class VibrateClickListener implements View.OnClickListener {
    private final DiaryActivity activity;

    VibrateClickListener(DiaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The service is fetched on every click and replaces the shared reference.
        DiaryActivity.vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
        DiaryActivity.diaryView.smoothScrollToPosition(0);
    }
}
