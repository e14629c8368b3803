package com.wang.avi.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Base of the loading indicators: draws into its target view and animates it.
 */
public abstract class Indicator {
    private View target;

    public void setTarget(View target) {
        this.target = target;
    }

    public View getTarget() {
        return target;
    }

    public int getWidth() {
        return target.getWidth();
    }

    public int getHeight() {
        return target.getHeight();
    }

    /**
     * Redraws the target while it shows; the animations go on, unseen, once it is hidden.
     */
    public void postInvalidate() {
        if (target.isShown()) {
            target.postInvalidate();
        }
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract void createAnimation();
}
