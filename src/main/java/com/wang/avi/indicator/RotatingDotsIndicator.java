/*
 * Draws five fixed circles, two on an upper row and three along the bottom; draw keeps no changing
 * state, so all motion comes from createAnimation spinning the target view itself.
 */
package com.wang.avi.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

public class RotatingDotsIndicator extends Indicator {

    @Override public void draw(Canvas canvas, Paint paint) {
        // Radius is a tenth of the width: for width 100 the top dots sit at x 25 and 75 with y 20,
        // and the bottom ones at x 10, 50 and 90, centred 20 px above the bottom edge.
        float radius = getWidth() / 10;
        float centerY = radius * 2;
        canvas.drawCircle(getWidth() / 4, centerY, radius, paint);
        canvas.drawCircle(getWidth() * 3 / 4, centerY, radius, paint);

        radius = getWidth() / 10;
        centerY = getHeight() - 2 * radius;
        canvas.drawCircle(radius, centerY, radius, paint);
        canvas.drawCircle(getWidth() / 2, centerY, radius, paint);
        canvas.drawCircle(getWidth() - radius, centerY, radius, paint);
    }

    @Override public void createAnimation() {
        cancelAnimations();
        // Flips the whole target view around its X axis once every 1.5 s, repeating without end.
        PropertyValuesHolder rotateX =
            PropertyValuesHolder.ofFloat("rotationX", 0, 360);
        ObjectAnimator rotateAnim =
            ObjectAnimator.ofPropertyValuesHolder(getTarget(), rotateX);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnim.setDuration(1500);
        start(rotateAnim);
    }
}
