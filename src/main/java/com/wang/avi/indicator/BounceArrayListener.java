/*
 * Copies one animator's current float into a single slot of a BouncingBallsIndicator's offsets
 * array and then requests a redraw, so each ball follows its own animator.
 */
package com.wang.avi.indicator;

import com.nineoldandroids.animation.ValueAnimator;

class BounceArrayListener implements ValueAnimator.AnimatorUpdateListener {
    final int index;
    final BouncingBallsIndicator parent;

    BounceArrayListener(BouncingBallsIndicator parent, int index){
        this.parent = parent;
        this.index = index;
    }

    @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
        parent.offsets[index] = (float)valueAnimator.getAnimatedValue();
        parent.postInvalidate();
    }
}
