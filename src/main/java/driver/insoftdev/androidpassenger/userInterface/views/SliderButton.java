/*
 * Lays its children out as equal-width side-by-side slots and draws a filled highlight behind the
 * selected one, sliding it toward a newly selected slot over several frames. The selection changes
 * either through setItemSelected or through a touch that lands on a child. Both paths update the
 * text colors and request a redraw. onDraw then moves the highlight by half a slot per frame until
 * it reaches the target. Colors come from the SwitcherButton styled attributes, and slot sizes
 * come from the widest and tallest measured child.
 */
package driver.insoftdev.androidpassenger.userInterface.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import driver.insoftdev.androidpassenger.R;

public class SliderButton extends LinearLayout {
    private ViewSelectedListener listener;

    //used for slide effect
    private float slider;
    /**
     * Pixel x of the slot where the highlight last settled; slider holds the in-flight offset from
     * it.
     */
    private int lastSliderPosition;
    private final int NUMBER_OF_FRAMES_TO_SLIDE = 2;

    private int selectedItemPosition;

    private int maxChildWidth;
    private int maxChildHeight;
    /**
     * Half the widest child's width, so moving the highlight by one slot takes two frames.
     */
    private float slideAmmount;

    private Paint paint;
    private int backgroundColorOn;
    private int textColorOff;
    private int textColorOn;

    private boolean isTablet;
    private int width;
    private int height;

    public SliderButton(Context context, AttributeSet attrs) {
        super(context,attrs);
        setOrientation(HORIZONTAL);
        // Needed for this LinearLayout to receive onDraw calls, because the highlight is drawn
        // there.
        this.setWillNotDraw(false);
        paint = new Paint();
        initBackgroundColors(context, attrs);
        getDimensions();
    }

    private void getDimensions() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        isTablet = getResources().getBoolean(R.bool.isTablet);
    }

    private void initBackgroundColors(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.SwitcherButton,
                0, 0);

        // Read by index into the SwitcherButton attributes: 0 is the highlight color, 1 the
        // unselected text color and 2 the selected text color, each with a fallback.
        backgroundColorOn = a.getColor(0, context.getResources().getColor(R.color.switcher_on_background_color));
        textColorOn = a.getColor(2, Color.WHITE);
        textColorOff = a.getColor(1, context.getResources().getColor(R.color.switcher_text_color));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        maxChildWidth = 0;
        maxChildHeight = 0;
        int childCount = getChildCount();

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);

            maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
            slideAmmount = ((float) maxChildWidth / 2);
        }

        // Every slot gets the widest child's width, so three children 80, 100 and 90 px wide make
        // the view 300 px wide.
        setMeasuredDimension(maxChildWidth * childCount, maxChildHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            item.layout(i * maxChildWidth, 0, (i + 1) * maxChildWidth, maxChildHeight);
            // SIZE EACH ITEM AS A FIXED FRACTION OF THE SCREEN WIDTH
            if (isTablet) {
                // These widths are only read by the next measure pass; until then the child keeps
                // the bounds set just above.
                item.getLayoutParams().width = width / 8;
            } else {
                item.getLayoutParams().width = width / 4;
            }
            item.getLayoutParams().height = maxChildHeight;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(backgroundColorOn);

        int left = selectedItemPosition * maxChildWidth;
        // The highlight settles when its rounded x equals the target slot's x. With 100 px slots,
        // going from slot 0 to slot 2 draws it at 50, 100, 150 and 200, invalidating each frame,
        // and then resets the offset to zero.
        if (Math.round(lastSliderPosition + slider) == left) {
            canvas.drawRect(left, 0, left + maxChildWidth, maxChildHeight, paint);
            lastSliderPosition = selectedItemPosition * maxChildWidth;
            slider = 0;
        } else {
            // Direction is picked each frame from the current position, so a selection change
            // mid-slide turns the highlight toward the new target.
            if (lastSliderPosition + slider < left) {
                slider += slideAmmount;
            } else {
                slider -= slideAmmount;
            }
            canvas.drawRect(lastSliderPosition + slider, 0, lastSliderPosition + slider + maxChildWidth, maxChildHeight, paint);
            invalidate(); // CALL NEXT SLIDE
        }
        setTextColors(selectedItemPosition);
    }

    private int getSelectedItemPosition(){
        return selectedItemPosition;
    }

    public void setItemSelected(int index) {
        selectedItemPosition = index;
        // Index 0 clears the in-flight offset. Any other index resets the base to 0, so the
        // highlight slides in from the left edge plus whatever offset remains.
        if (index == 0) {
            slider = 0;
        } else {
            lastSliderPosition =  0;
        }
        setTextColors(index);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        for (int i = 0; i < getChildCount(); i++) {
            Rect bounds = new Rect();
            View child = getChildAt(i);
            child.getHitRect(bounds);
            // Hit rects are in this view's coordinates, which match the event's x and y.
            if (bounds.contains((int) event.getX(), (int) event.getY())) {
                selectedItemPosition = i;
                setTextColors(i);
                if (listener != null) {
                    listener.onViewSelected(child);
                }
                invalidate();
                break;
            }
        }
        // Returning false leaves the touch with the children, so they still get their clicks; this
        // method only records which child was hit.
        return false;
    }

    private void setTextColors(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            // Only TextView children are recolored; other child types keep their colors.
            if (v instanceof TextView){
                ((TextView) v).setTextColor(i == index  ? textColorOn : textColorOff);
            }
        }
    }

    public void setViewSelectedListener(ViewSelectedListener listener) {
        this.listener = listener;
    }

    public interface ViewSelectedListener {
        public void onViewSelected(View view);
    }
}
