/*
 * Scrolls DiaryActivity's shared addScroll view all the way to the bottom each time it is run.
 */
package dev.moj.pad;

import android.view.View;

class ScrollDownRunnable implements Runnable {

    final DiaryActivity parent;

    ScrollDownRunnable(DiaryActivity parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        DiaryActivity.addScroll.fullScroll(View.FOCUS_DOWN);
    }
}
