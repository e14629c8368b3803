/*
 * Writes one animator's current int into a fixed slot of an IntArrayIndicator's values array and
 * asks the view to redraw; index picks the slot this animator owns.
 */
package com.wang.avi.indicator;

import com.nineoldandroids.animation.ValueAnimator;

class IntArrayListener implements ValueAnimator.AnimatorUpdateListener {
    final int index;
    final IntArrayIndicator parent;

    IntArrayListener(IntArrayIndicator parent, int index){
        this.parent = parent;
        this.index = index;
    }

    @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
        parent.values[index] = (int)valueAnimator.getAnimatedValue();
        parent.postInvalidate();
    }
}
