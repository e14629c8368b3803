/*
 * Records which row's entry text was last touched in the shared static
 * DiaryAdapter.touchedPosition.
 */
package dev.moj.pad;

import android.view.MotionEvent;
import android.view.View;

class PositionTouchListener implements View.OnTouchListener {

    final DiaryAdapter adapter;
    final int position;

    PositionTouchListener(DiaryAdapter diaryAdapter, int position) {
        this.adapter = diaryAdapter;
        this.position = position;
    }

    /**
     * Returning false leaves the touch unconsumed, so the click and long-click listeners on the
     * same text still receive it.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        DiaryAdapter.touchedPosition = position;

        return false;
    }
}
