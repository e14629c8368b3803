/*
 * Hides a view as GONE when its animation ends. If that view is the shared hashtag label, its text
 * is cleared too.
 */
package dev.moj.pad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class HideViewAnimatorListener extends AnimatorListenerAdapter {
    private final View view;

    HideViewAnimatorListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.GONE);
        // Matched by reference against the static field.
        if (view == DiaryActivity.hashtagTextView) {
            DiaryActivity.hashtagTextView.setText("");
        }
    }
}
