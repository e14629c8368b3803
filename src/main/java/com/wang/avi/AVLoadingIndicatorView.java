/*
 * Hosts a loading indicator chosen by name in the layout. The constructor reads the name and
 * colour from the styled attributes, builds the indicator by reflection and makes this view its
 * target. The indicator's animation is created only once the view has a non-zero size, whether
 * that comes through onSizeChanged or through a later re-attach, and the animationStarted flag
 * stops it from being made twice. Detaching cancels the animators and clears the flag, so the next
 * attach starts afresh. onDraw hands every frame to the indicator along with the shared paint.
 */
package com.wang.avi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.wang.avi.indicator.Indicator;

import dev.moj.pad.R;

/**
 * A loading view that hosts the indicator its layout names (app:indicator, the indicator
 * class's name less "Indicator"), draws it each frame in app:indicator_color and starts its
 * animation once the view has its size, until it is detached.
 */
public class AVLoadingIndicatorView extends View {
    private final Indicator indicator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * True from the creation of the indicator's animation until the next detach; it stops a second
     * size change from starting a second set of animators on top of the first.
     */
    private boolean animationStarted;

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.AVLoadingIndicatorView);
        String name = attributes.getString(R.styleable.AVLoadingIndicatorView_indicator);
        paint.setColor(attributes.getColor(R.styleable.AVLoadingIndicatorView_indicator_color, Color.WHITE));
        // The attributes are recycled before the reflective lookup, so an unknown name throws
        // without leaving the TypedArray unrecycled.
        attributes.recycle();
        paint.setStyle(Paint.Style.FILL);
        try {
            // For example, "PulseCircle" loads com.wang.avi.indicator.PulseCircleIndicator through
            // its public no-argument constructor. A missing attribute concatenates as "null", so
            // it fails like any unknown name.
            indicator = (Indicator) Class.forName("com.wang.avi.indicator." + name + "Indicator").newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no indicator named " + name, e);
        }
        indicator.setTarget(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        startAnimationOnceSized();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attached again after a detach, with its size unchanged: onSizeChanged won't come.
        startAnimationOnceSized();
    }

    private void startAnimationOnceSized() {
        // The indicators read the size once, when their animation is made.
        if (!animationStarted && getWidth() > 0 && getHeight() > 0) {
            animationStarted = true;
            indicator.createAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling before the flag clears means the old animators stop posting redraws to a view
        // that has left the window.
        indicator.cancelAnimations();
        animationStarted = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        indicator.draw(canvas, paint);
    }
}
