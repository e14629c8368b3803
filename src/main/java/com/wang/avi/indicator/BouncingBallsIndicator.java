/*
 * Draws three circles in a row, each moved down by its entry in offsets; createAnimation starts
 * one repeating animator per circle, each writing its own slot through a BounceArrayListener, with
 * start delays of 70, 140 and 210 ms so the circles bounce one after another.
 */
package com.wang.avi.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.nineoldandroids.animation.ValueAnimator;

public class BouncingBallsIndicator extends Indicator {
    {
        offsets = new float[3];
    }

    float[] offsets;

    @Override public void draw(Canvas canvas, Paint paint) {

        float circleSpacing = 4;
        // Three diameters plus two 4 px gaps fill the width: for width 100, radius = (100 - 8) / 6
        // ≈ 15.33; offsets start at 0, so circles sit at the top edge until the first update.
        float radius = (getWidth() - circleSpacing * 2) / 6;
        float x = getWidth() / 2 - (radius * 2 + circleSpacing);

        for (int i = 0; i < 3; i++) {
            canvas.save();
            float translateX = x + radius * 2 * i + circleSpacing * i;
            canvas.translate(translateX, offsets[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }

    @Override public void createAnimation() {
        cancelAnimations();
        float circleSpacing = 4;
        float radius = (getWidth() - circleSpacing * 2) / 6;
        int[] delays = new int[]{70, 140, 210};
        for (int i = 0; i < 3; i++) {
            ValueAnimator scaleAnim =
                ValueAnimator.ofFloat(getHeight() / 2, getHeight() / 2 - radius * 2, getHeight() / 2);
            scaleAnim.setDuration(600 );
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.addUpdateListener(new BounceArrayListener(this, i));
            start(scaleAnim);
        }
    }
}
