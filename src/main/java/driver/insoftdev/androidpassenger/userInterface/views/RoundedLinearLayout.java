/*
 * Clips the layout's drawing to rounded corners in two ways that share the cornerRadius field: an
 * outline provider used with clip-to-outline, and a Path clip applied in draw(). setCornerRadius
 * converts the value with Utilities.getDPFromPixels, turns outline clipping on or off, rebuilds
 * the path and invalidates both. onSizeChanged rebuilds the path for the new bounds. A radius of 0
 * turns off both clips.
 */
package driver.insoftdev.androidpassenger.userInterface.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import driver.insoftdev.androidpassenger.Utilities;

/**
 * A LinearLayout that clips its background and its children to rounded corners.
 */
public class RoundedLinearLayout extends LinearLayout {

    /** Corner radius in pixels **/
    private float cornerRadius = 0;
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();

    //region CONSTRUCTORS
    public RoundedLinearLayout(Context context) {
        super(context);
        init();
    }

    public RoundedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    //endregion

    private void init() {
        // A ViewGroup that does not draw is drawn by its parent through dispatchDraw alone, which
        // would skip the draw() override and its clip.
        setWillNotDraw(false);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The radius is read each time the outline is asked for, so a change only shows
                // after invalidateOutline().
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
    }

    /**
     * This method will round the corners of the view.
     *
     * @param radius Corner radius in dp (as ColorManager radii), 0 for square corners.
     */
    public void setCornerRadius(int radius) {
        // Zero or negative input gives square corners.
        cornerRadius = radius > 0 ? Utilities.getDPFromPixels(radius) : 0;
        setClipToOutline(cornerRadius > 0);
        // Before the first layout, width and height are 0 and the path is empty; onSizeChanged
        // rebuilds it once the size is known.
        updateClipPath(getWidth(), getHeight());
        invalidateOutline();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateClipPath(w, h);
    }

    private void updateClipPath(int width, int height) {
        clipPath.reset();
        clipRect.set(0, 0, width, height);
        clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);
        clipPath.close();
    }

    @Override
    public void draw(Canvas canvas) {
        if (cornerRadius > 0) {
            // Saving and restoring keeps the clip from leaking into whatever the parent draws
            // after this view.
            int save = canvas.save();
            canvas.clipPath(clipPath);
            super.draw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.draw(canvas);
        }
    }
}
