/*
 * Draws one circle that nearly fills the width, scaled about the view centre by scale and faded by
 * alpha; createAnimation runs two linear 1 s animators side by side, forever, one over 0 to 1 and
 * one over 255 to 0, whose updates go to PulseScaleListener and PulseAlphaListener.
 */
package com.wang.avi.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.ValueAnimator;

public class PulseCircleIndicator extends Indicator {

    {
        scale = 1;
        alpha = 255;
    }

    /**
     * Initial values 1 and 255 draw a full-size opaque circle until the animators first update.
     */
    float scale;
    int alpha;

    @Override public void draw(Canvas canvas, Paint paint) {
        paint.setAlpha(alpha);
        canvas.scale(scale, scale, getWidth() / 2, getHeight() / 2);

        paint.setAlpha(alpha);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - 4.0f, paint);
    }

    @Override public void createAnimation() {
        cancelAnimations();
        ValueAnimator anim1 = ValueAnimator.ofFloat(0.0f, 1.0f);
        anim1.setInterpolator(new LinearInterpolator());
        anim1.setDuration(1000);
        anim1.setRepeatCount(ValueAnimator.INFINITE);
        anim1.addUpdateListener(new PulseScaleListener(this));
        start(anim1);

        ValueAnimator anim2 = ValueAnimator.ofInt(255, 0);
        anim2.setInterpolator(new LinearInterpolator());
        anim2.setDuration(1000);
        anim2.setRepeatCount(ValueAnimator.INFINITE);
        anim2.addUpdateListener(new PulseAlphaListener(this));
        start(anim2);
    }

}
