package dev.moj.pad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

class BounceAnimatorListener extends AnimatorListenerAdapter {

    final DiaryAdapter adapter;
    final View view;
    final int position;
    final ImageButton button;
    final ImageButton secondaryButton;
    final TextView counter;
    final TextView secondaryCounter;
    final int color;
    final int type;
    final String key;
    final String otherKey;

    BounceAnimatorListener(DiaryAdapter diaryAdapter, View v, int i, ImageButton b, ImageButton b2, TextView c, TextView c2, int cl, int typ, String k, String ok) {
        this.adapter = diaryAdapter;
        this.view = v;
        this.position = i;
        this.button = b;
        this.secondaryButton = b2;
        this.counter = c;
        this.secondaryCounter = c2;
        this.color = cl;
        this.type = typ;
        this.key = k;
        this.otherKey = ok;
    }

    @Override
    public void onAnimationEnd(Animator animation) {

        // and bounce back to its original size
        view.animate().setDuration(100).scaleX(1).scaleY(1).setListener(
                new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {

                        // then save reaction toggled state to Parse server
                        adapter.saveReaction(position, button, secondaryButton, counter,
                                secondaryCounter, color, type, key, otherKey);
                    }
                });
    }
}
