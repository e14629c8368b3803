/*
 * Counterpart of PulseAlphaListener for the scale animator. The cast requires Float values, and
 * draw() sees whatever scale and alpha the two listeners last wrote.
 */
package com.wang.avi.indicator;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Stores the animated scale in parent.scale and posts a redraw of the pulsing circle.
 */
class PulseScaleListener implements ValueAnimator.AnimatorUpdateListener {
    final PulseCircleIndicator parent;

    PulseScaleListener(PulseCircleIndicator parent){
        this.parent = parent;
    }

    @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
        parent.scale = (float)valueAnimator.getAnimatedValue();
        parent.postInvalidate();
    }
}
