/*
 * Stand-in for ColorfulRingProgressView (com.timqi.sectorprogressview), which the registry does not
 * serve. Not the real library: a plain ring view written from the app's calls (setStrokeWidthDp,
 * setFgColorStart, setFgColorEnd, setPercent, animateIndeterminate).
 */
package com.timqi.sectorprogressview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A ring that shows a percentage: a faint full ring with an arc over {@code percent}% of it, the
 * arc shaded from the start colour to the end colour. {@link #animateIndeterminate()} keeps the arc
 * turning round the ring (a "working on it" look).
 */
public class ColorfulRingProgressView extends View {

    private float percent = 75f;
    private int fgColorStart = Color.rgb(0xFF, 0xE4, 0x00);
    private int fgColorEnd = Color.rgb(0xFF, 0x44, 0x00);
    private float strokeWidthPx;
    private float startAngle = -90f;
    private boolean indeterminate;
    private ValueAnimator spinner;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Matrix shaderMatrix = new Matrix();

    public ColorfulRingProgressView(Context context) {
        this(context, null);
    }

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorfulRingProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidthPx = dp(21);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Sets how much of the ring is covered, 0 to 100. */
    public void setPercent(float percent) {
        this.percent = Math.max(0f, Math.min(100f, percent));
        invalidate();
    }

    public void setFgColorStart(int color) {
        fgColorStart = color;
        invalidate();
    }

    public void setFgColorEnd(int color) {
        fgColorEnd = color;
        invalidate();
    }

    public void setStrokeWidthDp(float widthDp) {
        strokeWidthPx = dp(widthDp);
        invalidate();
    }

    /** Turns the arc round the ring, once a second, while the view is attached. */
    public void animateIndeterminate() {
        indeterminate = true;
        if (isAttachedToWindow()) {
            startSpinner();
        }
    }

    private void startSpinner() {
        if (spinner != null) {
            return;
        }
        spinner = ValueAnimator.ofFloat(0f, 360f);
        spinner.setDuration(1000);
        spinner.setRepeatCount(ValueAnimator.INFINITE);
        spinner.setInterpolator(new LinearInterpolator());
        spinner.addUpdateListener(animation -> {
            startAngle = -90f + (float) animation.getAnimatedValue();
            invalidate();
        });
        spinner.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (indeterminate) {
            startSpinner();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (spinner != null) {
            spinner.cancel();
            spinner = null;
        }
        super.onDetachedFromWindow();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(w, h);
        if (diameter <= 0) {
            return;
        }
        float stroke = Math.min(strokeWidthPx, diameter / 2f);
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float radius = (diameter - stroke) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStrokeWidth(stroke);

        paint.setShader(null);
        paint.setColor(Color.argb(0x33, Color.red(fgColorEnd), Color.green(fgColorEnd), Color.blue(fgColorEnd)));
        canvas.drawArc(oval, 0f, 360f, false, paint);

        float sweep = percent * 3.6f;
        if (sweep <= 0f) {
            return;
        }
        SweepGradient gradient = new SweepGradient(cx, cy,
                new int[]{fgColorStart, fgColorEnd}, new float[]{0f, sweep / 360f});
        shaderMatrix.setRotate(startAngle, cx, cy);
        gradient.setLocalMatrix(shaderMatrix);
        paint.setShader(gradient);
        paint.setColor(Color.BLACK);
        canvas.drawArc(oval, startAngle, sweep, false, paint);
        paint.setShader(null);
    }
}
