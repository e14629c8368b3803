/*
 * First stage of a hide. When the current animation ends, it starts a 200 ms fade and shrink to
 * zero with no delay, then hands off to AlphaFadeOutListener, which reads the view field.
 */
package dev.moj.pad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class ScaleOutAnimatorListener extends AnimatorListenerAdapter {
    final View view;

    ScaleOutAnimatorListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.animate().setStartDelay(0).alpha(0).setDuration(200).scaleX(0f).scaleY(0f)
                .setListener(new AlphaFadeOutListener(this));
    }
}
