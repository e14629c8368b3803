/*
 * There is one of these per alpha animator. The cast requires that animator to produce Integer
 * values, and the redraw goes through Indicator.postInvalidate, so it is skipped while the view is
 * hidden.
 */
package com.wang.avi.indicator;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Stores the animated alpha in parent.alpha and posts a redraw of the pulsing circle.
 */
class PulseAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    final PulseCircleIndicator parent;

    PulseAlphaListener(PulseCircleIndicator parent){
        this.parent = parent;
    }

    @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
        parent.alpha = (int)valueAnimator.getAnimatedValue();
        parent.postInvalidate();
    }
}
