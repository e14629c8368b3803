/*
 * Shows an image scaled to cover the whole view and lets the user pan and pinch-zoom it while the
 * view stays covered. getCroppedBitmap() maps the visible area back to bitmap pixels. Touch events
 * feed both the ScaleGestureDetector, which changes zoom within 1..maxZoom, and a one-finger drag
 * that changes panX and panY. Every such change, a new drawable and a new size all go through
 * updateMatrix(), which clamps the pan and rebuilds the image matrix. maxZoom starts at 1, so
 * pinching does nothing until setMaxZoom() raises it.
 */
package dev.moj.pad.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that the image fills (centre-cropped) and that the user pans with one finger and
 * pinch-zooms up to the maximum zoom; getCroppedBitmap() returns the part that shows.
 */
public class CropperImageView extends ImageView {
    private final ScaleGestureDetector scaleDetector;
    private float maxZoom = 1f;
    private float zoom = 1f;
    /**
     * Offset of the image centre from the view centre, in view pixels. updateMatrix() clamps it to
     * plus or minus the overflow, so no image edge comes inside the view.
     */
    private float panX, panY;
    /**
     * Position of the previous touch event, used to turn each move into a pan delta.
     */
    private float lastX, lastY;

    public CropperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX makes the ImageView draw with the matrix that updateMatrix() sets instead of its
        // own fitting.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // For example, zoom 1.5 times a scale factor of 2 gives 3, which is then cut to
                // maxZoom. A factor of 0.5 gives 0.75, which is raised to 1, so the image never
                // shrinks below the size that fills the view.
                zoom = Math.max(1f, Math.min(maxZoom, zoom * detector.getScaleFactor()));
                updateMatrix();
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image starts unzoomed and centred. The matrix is rebuilt at once, or skipped until
        // the view has a size.
        zoom = 1f;
        panX = 0;
        panY = 0;
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Pans only on one-finger moves while no pinch is in progress, so a pinch does not also
        // drag the image.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            panX += event.getX() - lastX;
            panY += event.getY() - lastY;
            updateMatrix();
        }
        // Updated on every event, DOWN included, so the first move is measured from where the
        // finger landed.
        lastX = event.getX();
        lastY = event.getY();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /** Keeps the image over the whole view, centred and then moved by the pan. */
    private void updateMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // image to view: the fill scale times the zoom
        float scale = Math.max((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight()) * zoom;
        // Half the overflow on each axis: 1600×800 drawn in an 800×800 view gives spareX 400 and
        // spareY 0.
        float spareX = (drawable.getIntrinsicWidth() * scale - getWidth()) / 2;
        float spareY = (drawable.getIntrinsicHeight() * scale - getHeight()) / 2;
        // With spareY 0 the vertical pan is always clamped to 0, because the image exactly fits
        // that way.
        panX = Math.max(-spareX, Math.min(spareX, panX));
        panY = Math.max(-spareY, Math.min(spareY, panY));
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Translating by minus spare centres the image. panX 400 then brings its left edge to the
        // view's left edge, and panX −400 shows its right edge, with the image spanning x
        // −800..800.
        matrix.postTranslate(panX - spareX, panY - spareY);
        setImageMatrix(matrix);
    }

    /**
     * The part of the image that shows in the view, at the image's own resolution.
     */
    public Bitmap getCroppedBitmap() {
        Drawable drawable = getDrawable();
        // Requires a set drawable that is a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (getWidth() == 0 || getHeight() == 0) {
            // Before layout there is no visible area to map, so the whole bitmap is returned.
            return bitmap;
        }
        // the view's bounds back through the image matrix, then from drawable units (density
        // scaled) to the bitmap's pixels
        Matrix toBitmap = new Matrix();
        // The inverse image matrix takes view pixels back to drawable units.
        getImageMatrix().invert(toBitmap);
        // For example, a 1200-pixel-wide bitmap whose drawable reports 600 doubles every x
        // coordinate.
        toBitmap.postScale((float) bitmap.getWidth() / drawable.getIntrinsicWidth(), (float) bitmap.getHeight() / drawable.getIntrinsicHeight());
        RectF shown = new RectF(0, 0, getWidth(), getHeight());
        toBitmap.mapRect(shown);
        // Continuing the 1200×600 example panned fully left, the view maps to x 600..1200 and y
        // 0..600, so the crop is 600×600 from (600, 0). Rounding can push the rectangle a pixel
        // outside the bitmap, so left and top are floored at 0 and width and height are cut to
        // what remains, with at least 1 pixel each.
        int left = Math.max(0, Math.round(shown.left));
        int top = Math.max(0, Math.round(shown.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(shown.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(shown.height()));
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, width), Math.max(1, height));
    }
}
