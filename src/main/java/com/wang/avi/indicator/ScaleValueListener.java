/*
 * Sets the single shared scale of a ScalingDotsIndicator to the animator's current float and
 * requests a redraw, so all its dots resize together.
 */
package com.wang.avi.indicator;

import com.nineoldandroids.animation.ValueAnimator;

class ScaleValueListener implements ValueAnimator.AnimatorUpdateListener {
    final ScalingDotsIndicator parent;

    ScaleValueListener(ScalingDotsIndicator parent){
        this.parent = parent;
    }

    @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
        parent.scale = (float)valueAnimator.getAnimatedValue();
        parent.postInvalidate();
    }
}
