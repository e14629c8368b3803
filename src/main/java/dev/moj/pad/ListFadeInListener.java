/*
 * When the launch layout's fade ends, sets it GONE and fades in the add button. If a share is
 * pending, it also opens add mode once.
 */
package dev.moj.pad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ListFadeInListener extends AnimatorListenerAdapter {
    private final FindResultsCallback owner;

    ListFadeInListener(FindResultsCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.activity.launchLayout.setVisibility(View.GONE);
        DiaryActivity.fadeInWithScaleView(DiaryActivity.addFab);
        if (DiaryActivity.isShared) {
            // The flag is cleared before entering add mode, so a later fade end will not reopen
            // it.
            DiaryActivity.isShared = false;
            DiaryActivity.enterAddMode();
        }
    }
}
