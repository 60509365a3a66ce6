/*
 * Stand-in for SimpleRatingBar (com.iarcuschin:simpleratingbar), which the registry does not serve.
 * Not the real library: a plain star-rating view written from the app's calls (setRating,
 * getRating, setNumberOfStars, setIndicator, and View methods).
 */
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a rating as a row of stars, filled up to the rating (fractions fill part of a star).
 * Unless it is an indicator, touching a star sets the rating to that star.
 */
public class SimpleRatingBar extends View {

    private static final int FILL_COLOR = Color.rgb(0xFF, 0xB3, 0x00);
    private static final int EMPTY_COLOR = Color.rgb(0xE0, 0xE0, 0xE0);
    private static final int BORDER_COLOR = Color.rgb(0xE6, 0x9B, 0x00);

    private int numberOfStars = 5;
    private float rating = 0f;
    private boolean indicator = false;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(BORDER_COLOR);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setStrokeWidth(dp(1));
    }

    /** Sets the rating, kept between 0 and the number of stars. */
    public void setRating(float rating) {
        this.rating = clampRating(rating);
        invalidate();
    }

    public float getRating() {
        return rating;
    }

    /** Sets how many stars the bar shows (at least one); the rating is kept within them. */
    public void setNumberOfStars(int numberOfStars) {
        this.numberOfStars = Math.max(1, numberOfStars);
        this.rating = clampRating(rating);
        requestLayout();
        invalidate();
    }

    /** An indicator only shows the rating; the user cannot change it. */
    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
    }

    private float clampRating(float value) {
        if (Float.isNaN(value) || value < 0f) {
            return 0f;
        }
        return Math.min(value, numberOfStars);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float gap() {
        return dp(4);
    }

    /** Star size that fits the view's current size. */
    private float starSize() {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float byWidth = (w - gap() * (numberOfStars - 1)) / numberOfStars;
        return Math.max(0f, Math.min(byWidth, h));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float star = dp(24);
        int wantedWidth = Math.round(star * numberOfStars + gap() * (numberOfStars - 1))
                + getPaddingLeft() + getPaddingRight();
        int wantedHeight = Math.round(star) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = starSize();
        if (size <= 0f) {
            return;
        }
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        for (int i = 0; i < numberOfStars; i++) {
            float left = getPaddingLeft() + i * (size + gap());
            buildStar(left, top, size);
            fillPaint.setColor(EMPTY_COLOR);
            canvas.drawPath(starPath, fillPaint);
            float filled = Math.max(0f, Math.min(1f, rating - i));
            if (filled > 0f) {
                canvas.save();
                canvas.clipRect(left, top, left + size * filled, top + size);
                fillPaint.setColor(FILL_COLOR);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
            canvas.drawPath(starPath, borderPaint);
        }
    }

    /** A five-pointed star inside the square (left, top, size). */
    private void buildStar(float left, float top, float size) {
        starPath.reset();
        float cx = left + size / 2f;
        float cy = top + size / 2f + size * 0.04f;
        float outer = size / 2f - borderPaint.getStrokeWidth();
        float inner = outer * 0.42f;
        for (int k = 0; k < 10; k++) {
            double angle = Math.toRadians(-90 + k * 36);
            float r = (k % 2 == 0) ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indicator || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setRatingAt(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                setRatingAt(event.getX());
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** The star under x (1 for the first one) becomes the rating. */
    private void setRatingAt(float x) {
        float size = starSize();
        if (size <= 0f) {
            return;
        }
        float cell = size + gap();
        int star = (int) Math.floor((x - getPaddingLeft()) / cell) + 1;
        setRating(Math.max(1, Math.min(numberOfStars, star)));
    }
}
