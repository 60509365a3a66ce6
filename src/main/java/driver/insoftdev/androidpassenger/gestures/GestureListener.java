/*
 * Turns raw touch events on one view into swipe, single-tap and double-tap gestures, then runs the
 * SQResult callback registered for each. The touch listener records where and when each press
 * happens and restarts a shared 500 ms timer. If a second release comes inside that window, it
 * fires a double tap and cancels the timer. Otherwise the timer's finish classifies the last press
 * by its displacement. Callbacks are set and cleared per gesture constant through addTouchEvent
 * and removeTouchEvent.
 */
package driver.insoftdev.androidpassenger.gestures;

import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;

import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;

public class GestureListener {


    /**
     * A press must move more than this, in MotionEvent's view coordinates, along its larger axis
     * to count as a swipe.
     */
    private static final int MIN_DISTANCE = 150;

    /**
     * Length of the timer window in ms, and the limit on the summed press time of two taps.
     */
    private static final int MAX_DURATION = 500;



    /**
     * Gesture ids for addTouchEvent and removeTouchEvent; both ignore any other value.
     */
    public static final int SWIPE_LEFT = 0;
    public static final int SWIPE_RIGHT = 1;
    public static final int SWIPE_TOP = 2;
    public static final int SWIPE_BOTTOM = 3;
    public static final int SINGLE_TAP = 4;
    public static final int DOUBLE_TAP = 5;



    private SQResult leftSwipeEvent;
    private SQResult rightSwipeEvent;
    private SQResult topSwipeEvent;
    private SQResult bottomSwipeEvent;
    private SQResult singleTapEvent;
    private SQResult doubleTapEvent;


    private float downX, downY, upX, upY;
    private int clickCount = 0;
    /**
     * duration adds up press times across the taps of one window.
     */
    private long startTime, duration;
    /**
     * pressed marks a finger still down; finishPending records that the timer ran out during that
     * press.
     */
    private boolean pressed, finishPending;

    View target;


    public GestureListener(View target){
        // With a null target no listener is attached, so no callback ever fires.
        if (target==null) return;
        this.target = target;
        // Runs out unless a second tap cancels it; then the gesture is classified
        CountDownTimer timer = new CountDownTimer(MAX_DURATION,MAX_DURATION) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Without the up coordinates a held press can't be classified yet, so the release
                // handler calls onFinish itself.
                if (pressed) { finishPending = true; return; }
                float deltaX = downX - upX;
                float deltaY = downY - upY;
                // The larger axis wins, and screen y grows downward; e.g. down (100,200), up
                // (400,250) gives deltaX -300 and deltaY -50, so SWIPE_RIGHT. Within 150 on both
                // axes it is a single tap.
                if (Math.abs(deltaX) > Math.abs(deltaY) && Math.abs(deltaX) > MIN_DISTANCE)
                {
                    // left or right
                    if (deltaX < 0) { onEvent(GestureListener.SWIPE_RIGHT); }
                    if (deltaX > 0) { onEvent(GestureListener.SWIPE_LEFT); }
                }
                else if (Math.abs(deltaY) > MIN_DISTANCE)
                {
                    // top or down
                    if (deltaY < 0) { onEvent(GestureListener.SWIPE_BOTTOM);}
                    if (deltaY > 0) { onEvent(GestureListener.SWIPE_TOP); }
                }
                else
                {
                    onEvent(GestureListener.SINGLE_TAP);
                }
                // Resets state so the next press starts a fresh window.
                clickCount = 0;
                duration = 0;
                downX = downY = upX = upY = 0;

            }
        };
        View.OnTouchListener listener = new View.OnTouchListener() {
        @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only down and up are handled; moves are ignored, and every event is reported
                // consumed.
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN: {
                        startTime  = System.currentTimeMillis();
                        pressed = true;
                        finishPending = false;
                        // Restarting the timer on each press times the window from the latest
                        // press.
                        clickCount++;
                        downX = event.getX();
                        downY = event.getY();
                        timer.start();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {

                        long finishTime = System.currentTimeMillis();
                        pressed = false;
                        duration+=finishTime - startTime;

                        // On the second release, a double tap fires only if both presses together
                        // lasted under 500 ms; either way the counters reset.
                        if (clickCount == 2){
                            if (duration<MAX_DURATION) {
                                timer.cancel();
                                onEvent(GestureListener.DOUBLE_TAP);
                            }
                            clickCount = 0;
                            duration = 0;
                        } else {
                            upX = event.getX();
                            upY = event.getY();
                            // Runs the classification the timer deferred while the finger was
                            // down.
                            if (finishPending) { finishPending = false; timer.onFinish(); }
                        }

                        break;
                    }
                } return true;
            }
        };
        this.target.setOnTouchListener(listener);
    }


    /**
     * Calls onComplete on the callback stored for the gesture; nothing happens for an unset or
     * unknown id.
     */
    private void onEvent(int eventType){
        SQResult result = null;
        switch (eventType){
            case SWIPE_LEFT:{
                result = leftSwipeEvent;
                break;
            }
            case SWIPE_RIGHT:{
                result = rightSwipeEvent;
                break;
            }
            case SWIPE_TOP:{
                result = topSwipeEvent;
                break;
            }
            case SWIPE_BOTTOM:{
                result = bottomSwipeEvent;
                break;
            }
            case SINGLE_TAP:{
                result = singleTapEvent;
                break;
            }
            case DOUBLE_TAP: {
                result = doubleTapEvent;
                break;
            }
        }
        if (result != null)
            result.onComplete();
    }

    /**
     * One callback per gesture; a later call replaces the earlier one.
     */
    public void addTouchEvent(int eventType, SQResult result){
        switch (eventType){
            case SWIPE_LEFT:{
                leftSwipeEvent = result;
                break;
            }
            case SWIPE_RIGHT:{
                rightSwipeEvent = result;
                break;
            }
            case SWIPE_TOP:{
                topSwipeEvent = result;
                break;
            }
            case SWIPE_BOTTOM:{
                bottomSwipeEvent = result;
                break;
            }
            case SINGLE_TAP:{
                singleTapEvent = result;
                break;
            }
            case DOUBLE_TAP: {
                doubleTapEvent = result;
                break;
            }
        }
    }

    /**
     * The gesture is still detected but triggers nothing.
     */
    public void removeTouchEvent(int eventType){
        switch (eventType){
            case SWIPE_LEFT:{
                leftSwipeEvent = null;
                break;
            }
            case SWIPE_RIGHT:{
                rightSwipeEvent = null;
                break;
            }
            case SWIPE_TOP:{
                topSwipeEvent = null;
                break;
            }
            case SWIPE_BOTTOM:{
                bottomSwipeEvent = null;
                break;
            }
            case SINGLE_TAP:{
                singleTapEvent = null;
                break;
            }
            case DOUBLE_TAP: {
                doubleTapEvent = null;
                break;
            }
        }
    }
}
