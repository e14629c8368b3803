/*
 * Draws three circles in a row centred vertically, each scaled by its own entry in scales;
 * createAnimation starts one repeating animator per circle that shrinks it to 0.3 and back in 750
 * ms, staggered by 120 ms so the pulse moves left to right.
 */
package com.wang.avi.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.nineoldandroids.animation.ValueAnimator;

public class ScaleCirclesIndicator extends Indicator {

    {
        scales = new float[]{1, 1, 1};
    }

    float[] scales;

    @Override public void draw(Canvas canvas, Paint paint) {
        float circleSpacing = 4;
        // Sized from the smaller side so the row also fits short views: for a 100 x 60 view,
        // radius = (60 - 8) / 6 ≈ 8.67.
        float radius = (Math.min(getWidth(), getHeight()) - circleSpacing * 2) / 6;
        float x = getWidth() / 2 - (radius * 2 + circleSpacing);
        float y = getHeight() / 2;
        for (int i = 0; i < 3; i++) {
            canvas.save();
            float translateX = x + radius * 2 * i + circleSpacing * i;
            canvas.translate(translateX, y);
            canvas.scale(scales[i], scales[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }

    @Override public void createAnimation() {
        cancelAnimations();
        int[] delays = new int[]{120, 240, 360};
        for (int i = 0; i < 3; i++) {
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.3f, 1);
            scaleAnim.setDuration(750);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.addUpdateListener(new ScaleArrayListener(this, i));
            start(scaleAnim);
        }
    }
}
