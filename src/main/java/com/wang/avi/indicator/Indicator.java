/*
 * Base class for drawn indicators. It holds the target view, which it reads the size from and
 * redraws, and it records every animator started through start() so that cancelAnimations() can
 * stop them all at once. Subclasses paint in draw() and build their animators in
 * createAnimation(), which AVLoadingIndicatorView calls only after the target has a size.
 */
package com.wang.avi.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the loading indicators: draws into its target view and animates it.
 */
public abstract class Indicator {
    private View target;
    private final List<Animator> animators = new ArrayList<>();

    public void setTarget(View target) {
        this.target = target;
    }

    public View getTarget() {
        return target;
    }

    /**
     * Both size getters need setTarget() first, because they read through target.
     */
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

    /**
     * Starts one of the indicator's endless animations and keeps it for cancelAnimations.
     */
    protected void start(Animator animator) {
        animators.add(animator);
        animator.start();
    }

    /**
     * Cancels the animations started so far, which would otherwise run, and hold the target, for
     * ever.
     */
    public void cancelAnimations() {
        for (Animator animator : animators) {
            animator.cancel();
        }
        // Clearing the list means a later createAnimation() adds fresh animators, and the old ones
        // are not cancelled a second time.
        animators.clear();
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract void createAnimation();
}
