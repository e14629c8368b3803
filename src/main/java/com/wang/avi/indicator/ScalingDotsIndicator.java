/*
 * Draws three equal dots across the centre, all scaled by one shared scale; createAnimation pairs
 * a 1 s repeating animator that swings scale from 0.5 to 1 and back with an object animator that
 * turns the whole target view a full circle in the same period.
 */
package com.wang.avi.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class ScalingDotsIndicator extends Indicator {

    {
        // Starts at 0.5 to match the first value of the scale animator.
        scale = 0.5f;
    }

    float scale;

    @Override public void draw(Canvas canvas, Paint paint) {
        // The outer dots sit three radii from the centre: for width 100 the radius is 10, so the
        // dots are at x 20, 50 and 80.
        float radius = getWidth() / 10;
        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;

        canvas.save();
        canvas.translate(centerX - radius * 2 - radius, centerY);
        canvas.scale(scale, scale);
        canvas.drawCircle(0, 0, radius, paint);
        canvas.restore();

        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.scale(scale, scale);
        canvas.drawCircle(0, 0, radius, paint);
        canvas.restore();

        canvas.save();
        canvas.translate(centerX + radius * 2 + radius, centerY);
        canvas.scale(scale, scale);
        canvas.drawCircle(0, 0, radius, paint);
        canvas.restore();
    }

    @Override public void createAnimation() {
        cancelAnimations();
        ValueAnimator anim1 = ValueAnimator.ofFloat(0.5f, 1.0f, 0.5f);
        anim1.setDuration(1000);
        anim1.setRepeatCount(ValueAnimator.INFINITE);
        anim1.addUpdateListener(new ScaleValueListener(this));
        start(anim1);

        ObjectAnimator anim2 =
            ObjectAnimator.ofFloat(getTarget(), "rotation", 0, 180, 360);
        anim2.setDuration(1000);
        anim2.setRepeatCount(ValueAnimator.INFINITE);
        start(anim2);
    }
}
