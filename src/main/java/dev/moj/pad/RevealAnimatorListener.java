package dev.moj.pad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class RevealAnimatorListener extends AnimatorListenerAdapter {
    private final View view;

    RevealAnimatorListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The settle animation must not call this listener again, or it would repeat forever.
        view.animate().setStartDelay(0).setDuration(100).scaleX(1f).scaleY(1f).setListener(null);
        DiaryActivity.updateAddButtonIcon();
    }
}
