/*
 * Finishes the hide started by ScaleOutAnimatorListener. When the fade ends, the shared view is
 * set to GONE. If that view is the add card, its static input fields, image views and giphyUrl are
 * reset so the next entry starts empty.
 */
package dev.moj.pad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.Gravity;
import android.view.View;

class AlphaFadeOutListener extends AnimatorListenerAdapter {
    private final ScaleOutAnimatorListener owner;

    AlphaFadeOutListener(ScaleOutAnimatorListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.view.setVisibility(View.GONE);
        // The add card is matched by reference, so the reset runs only for that one view.
        if (DiaryActivity.addCard == owner.view) {
            DiaryActivity.addEditText.setText("");
            DiaryActivity.addEditText.setEnabled(true);
            DiaryActivity.addEditText.setGravity(Gravity.LEFT);
            DiaryActivity.addImage.setImageResource(R.drawable.blank_image);
            DiaryActivity.addImage.setVisibility(View.GONE);
            DiaryActivity.addGiphyImage.setVisibility(View.GONE);
            DiaryActivity.giphyUrl = "";
        }
    }
}
