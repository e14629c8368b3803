/*
 * Finishes the reaction-button bounce started in DiaryAdapter.toggleReaction. When the 200 ms grow
 * to 1.2x ends, it shrinks the view back to scale 1 over 100 ms and only then calls saveReaction
 * with the arguments it was built with. The server save therefore starts about 300 ms after the
 * tap, while DiaryAdapter.busy is already set and the tapped button already shows its new colour.
 */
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
    final ImageButton firstButton;
    final ImageButton secondButton;
    final TextView firstCounter;
    final TextView secondCounter;
    final int firstVoteType;
    final int secondVoteType;
    final String firstVote;
    final String secondVote;

    /**
     * The first* arguments describe the tapped reaction and the second* ones the opposite
     * reaction; all are passed unchanged to saveReaction.
     */
    BounceAnimatorListener(DiaryAdapter diaryAdapter, View view, int position, ImageButton firstButton, ImageButton secondButton, TextView firstCounter, TextView secondCounter, int firstVoteType, int secondVoteType, String firstVote, String secondVote) {
        this.adapter = diaryAdapter;
        this.view = view;
        this.position = position;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.firstCounter = firstCounter;
        this.secondCounter = secondCounter;
        this.firstVoteType = firstVoteType;
        this.secondVoteType = secondVoteType;
        this.firstVote = firstVote;
        this.secondVote = secondVote;
    }

    /**
     * view.animate() returns the same per-view animator, so setting a new listener here replaces
     * this one; otherwise the end of the shrink would call this method again and restart the
     * shrink.
     */
    @Override
    public void onAnimationEnd(Animator animation) {

        // and bounce back to its original size
        view.animate().setDuration(100).scaleX(1).scaleY(1).setListener(
                new AnimatorListenerAdapter() {

                    // Runs once, when the view is back at its normal size.
                    @Override
                    public void onAnimationEnd(Animator animation) {

                        // then save reaction toggled state to Parse server
                        adapter.saveReaction(position, firstButton, secondButton, firstCounter,
                                secondCounter, firstVoteType, secondVoteType, firstVote, secondVote);
                    }
                });
    }
}
