/*
 * Runs a callback once after a delay given in seconds, or repeatedly at that interval. start posts
 * creation of an Android CountDownTimer to the main looper; when it finishes it calls fire, clears
 * the shared timer field, and starts again if repeating and not invalidated meanwhile.
 */
package driver.insoftdev.androidpassenger.managers;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;

public class Timer {
    double interval;
    SQResult callback;
    boolean repeates;

    public static Timer scheduledTimer(double interval, boolean repeates, SQResult callback) {
        Timer timer = new Timer(interval, repeates, callback);

        timer.start();

        return timer;
    }

    public Timer(double interval, boolean repeates, SQResult callback) {
        this.interval = interval;
        this.repeates = repeates;
        this.callback = callback;
    }

    public void fire() {
        if (callback != null)
            callback.onComplete();
    }

//    Android implementation
    CountDownTimer timer;

    public void start() {
        if (timer != null)
            timer.cancel();

        Handler mainHandler = new Handler(Looper.getMainLooper());

        // The countdown is created inside a main-looper post, so it runs on the main thread
        // whichever thread calls start.
        mainHandler.post(() -> {
            // Seconds become milliseconds, for example 1.5 gives 1500; the tick step equals the
            // duration, so only onFinish does work.
            timer = new CountDownTimer((long)(this.interval * 1000), (long)(this.interval * 1000)) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    fire();
                    // If the callback run by fire called invalidate, timer is already null here
                    // and the repeat is skipped.
                    boolean invalidated = timer == null;
                    if (timer != null)
                        timer.cancel();

                    timer = null;

                    if (repeates && !invalidated) {
                        Timer.this.start();
                    }
                }
            };

            timer.start();
        });
    }

    /**
     * Stops any pending countdown; a start already posted but not yet run still creates one.
     */
    public void invalidate() {
        if (timer != null)
            timer.cancel();

        timer = null;
    }
}
