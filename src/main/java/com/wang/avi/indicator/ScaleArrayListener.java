/*
 * Stores one animator's current float as the scale of a single circle in a ScaleCirclesIndicator's
 * scales array, chosen by index, and then requests a redraw.
 */
package com.wang.avi.indicator;

import com.nineoldandroids.animation.ValueAnimator;

class ScaleArrayListener implements ValueAnimator.AnimatorUpdateListener {
    final int index;
    final ScaleCirclesIndicator parent;

    ScaleArrayListener(ScaleCirclesIndicator parent, int index){
        this.parent = parent;
        this.index = index;
    }

    @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
        parent.scales[index] = (float)valueAnimator.getAnimatedValue();
        parent.postInvalidate();
    }
}
