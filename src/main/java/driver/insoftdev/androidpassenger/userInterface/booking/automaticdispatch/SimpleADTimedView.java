/*
 * A non-cancelable dialog shown while automatic dispatch looks for a driver. It themes its views
 * and shows the distance and estimated time from the nearest known driver to the pickup point. It
 * also counts down the rule's acceptJobTimeout plus 15 seconds. The caller builds it with create
 * and then passes a BoolCallback to show; that callback gets false when the countdown ends and
 * true when the user taps cancel, and close runs after either. While the dialog is open, the
 * dispatch start and stop times are written to user storage, and close writes null under both keys
 * before dismissing.
 */
package driver.insoftdev.androidpassenger.userInterface.booking.automaticdispatch;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.timqi.sectorprogressview.ColorfulRingProgressView;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.interfaces.BoolCallback;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.DefaultsManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.model.NearbyDriver;
import driver.insoftdev.androidpassenger.model.booking.ADRule;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment;

import java.util.Date;

public class SimpleADTimedView extends BaseDialogFragment {

    public ADRule adRule;
    public Booking_Obj booking;
    public BoolCallback completionBlock;

    private View mainView;
    private CountDownTimer timer;

    /**
     * Both values must be non-null, because onCreateView reads the booking's pickup coordinates
     * and the rule's timeout without checking for null.
     */
    public static SimpleADTimedView create(Booking_Obj booking, ADRule adRule)
    {
        SimpleADTimedView dialog = new SimpleADTimedView();
        dialog.booking = booking;
        dialog.adRule = adRule;

        return dialog;
    }

    /**
     * True once onCreateView has created the countdown; close and onDestroyView cancel the timer
     * but keep the field set.
     */
    public boolean isListening()
    {
        return (timer != null);
    }

    /**
     * Use this overload rather than plain show(): both onFinish and the cancel click call
     * completionBlock without a null check.
     */
    public void show(BoolCallback completionBlock)
    {
        this.completionBlock = completionBlock;
        show();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.simple_ad_timed_view, container, false);

        // UI
        TextView cancelTextView = (TextView)mainView.findViewById(R.id.cancelTextView);
        TextView secondsLabel = (TextView)mainView.findViewById(R.id.secondsLabel);
        TextView titleLabel = (TextView)mainView.findViewById(R.id.titleLabel);
        TextView footerLabel = (TextView)mainView.findViewById(R.id.footerLabel);
        TextView secondsHolder = (TextView)mainView.findViewById(R.id.seconds);
        ImageView imageView = (ImageView)mainView.findViewById(R.id.imageView);
        ColorfulRingProgressView progressView = (ColorfulRingProgressView)mainView.findViewById(R.id.progressBar);

        // UI properties
        cancelTextView.setTextColor(ColorManager.secondaryThemeColor);
        secondsLabel.setTextColor(ColorManager.secondaryThemeColor);
        titleLabel.setTextColor(ColorManager.secondaryThemeColor);
        footerLabel.setTextColor(ColorManager.secondaryThemeColor);
        secondsHolder.setTextColor(ColorManager.secondaryThemeColor);
        mainView.setBackgroundColor(ColorManager.themeColor);
        ColorManager.setSimpleBorders(cancelTextView, ColorManager.secondaryThemeColor);

        // The ring is not tied to the countdown; it spins as an indeterminate animation with a 40
        // percent arc.
        progressView.setStrokeWidthDp(10);
        progressView.setFgColorStart(ColorManager.manipulateColor(ColorManager.themeColor, 1.2f));
        progressView.setFgColorEnd(Color.WHITE);
        progressView.setPercent(40);
        progressView.animateIndeterminate();

        // A bundled logo is set first, so the view has an image before loadImage replaces it with
        // the configured company logo.
        imageView.setImageResource(R.drawable.generic_logo);
        Utilities.loadImage(AppSettings.getInstance().CSCompanyLogoURL, imageView);

        // Labels
        secondsLabel.setText(Localization.getString(R.string.seconds));
        cancelTextView.setText(Localization.getString(R.string.cancel_booking).toUpperCase());
        titleLabel.setText(Localization.capitalizedSentence(R.string.we_are_finding_you_a_driver_now));

        String distance = null;
        String time = null;

        NearbyDriver nearestDriver = AccountManager.getInstance().getNearestDriver(booking.Booking.pickup_lat, booking.Booking.pickup_lng);
        if(nearestDriver != null){
            try {
                Location driverLocation = new Location("");
                driverLocation.setLatitude( nearestDriver.lat );
                driverLocation.setLongitude( nearestDriver.lng );

                Location location = new Location("");
                location.setLatitude( booking.Booking.pickup_lat );
                location.setLongitude( booking.Booking.pickup_lng );

                // Location.distanceTo gives meters between the driver and the pickup point; the
                // same distance, multiplied by 60, feeds the time estimate.
                distance = Utilities.getDistanceStringFromMeters((double)driverLocation.distanceTo(location));
                time = Utilities.getCalendaristicDurationFromSeconds(Utilities.getMinutesFromDistance(driverLocation.distanceTo(location) * 60.0));
            }
            catch (Exception e)
            {
                // Clearing time alone is enough to hide the footer, because the footer needs both
                // strings.
                time = null;
            }
        }

        // INVISIBLE rather than GONE keeps the footer's space in the layout when no estimate is
        // available.
        if ((distance != null) && (time != null))
            footerLabel.setText(Localization.getString(R.string.nearest_driver).toUpperCase() + "\n" + distance + " / " + time);
        else
            footerLabel.setVisibility(View.INVISIBLE);

        // Set timer
        int seconds = adRule.rules.acceptJobTimeout + 15;

        // With a timeout of 30 the countdown runs 45 seconds and the label starts at "45".
        secondsHolder.setText(seconds + "");

        timer = new CountDownTimer(seconds * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining time, so 44 999 ms shows as "44".
                secondsHolder.setText((int)(millisUntilFinished / 1000) + "");
            }

            public void onFinish() {
                // Running out of time reports false; the cancel button below reports true.
                completionBlock.onComplete(false);
                close();
            }

        };

        timer.start();

        // events
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                completionBlock.onComplete(true);
                close();
            }
        });

        // Back presses and outside taps cannot dismiss the dialog, so only the timeout or the
        // cancel button end it.
        setCancelable(false);

        // store automatic dispatch start and stop times
        DefaultsManager.writeUserStringToFile( ((Long)new Date().getTime()).toString(),
                "CSAutomaticDispatchStartTime" );
        // Both times are stored as epoch-millisecond strings: the start is now, and the stop comes
        // from the rule for this booking's pickup date.
        DefaultsManager.writeUserStringToFile( ((Long)adRule.stopDispatchDateForPickup(booking.pickupDate()).getTime()).toString(),
                "CSAutomaticDispatchStopTime" );

        return mainView;
    }

    public void close()
    {
        // Cancelling first stops a pending onFinish from calling the completion block again after
        // the dialog has closed.
        if (timer != null)
            timer.cancel();

        DefaultsManager.writeStringToFile(null, "CSAutomaticDispatchStopTime");
        DefaultsManager.writeStringToFile(null, "CSAutomaticDispatchStartTime");

        dismiss();
    }

    @Override
    public void onDestroyView()
    {
        // Also covers dismissals that bypass close, so the timer does not keep ticking against a
        // destroyed view.
        if (timer != null)
            timer.cancel();

        super.onDestroyView();
    }
}
