/*
 * Shows the driver assigned to a booking in a dialog: the name, the car, the pickup time and
 * booking id, a photo and, unless hidden by settings, a star rating. The caller must set `booking`
 * and `driverProfile` before showing it, because onCreateView reads both to fill the labels. A
 * static flag allows one instance at a time, and a second instance created while one is open
 * dismisses itself at once. The bottom button either starts tracking or just closes the dialog.
 * The dialog also closes when a tracking-start notification is posted, and onDismiss clears the
 * flag and drops that observer.
 */
package driver.insoftdev.androidpassenger.userInterface.booking.automaticdispatch;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter;
import driver.insoftdev.androidpassenger.managers.notification.NotificationObserver;
import driver.insoftdev.androidpassenger.managers.tracking.DriverProfile;
import driver.insoftdev.androidpassenger.managers.tracking.TrackingManager;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.model.enums.CSBookingStatus;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar;

public class SimpleADDriverProfileView extends BaseDialogFragment {
    /**
     * Static, so it is shared by every instance; it is set true in onCreateView and reset in
     * onDismiss.
     */
    public static boolean isShowing = false;
    /**
     * Read by onCreateView for the pickup time, id and status, and read again in the tracking
     * click handler.
     */
    public Booking_Obj booking;
    public DriverProfile driverProfile;

    /**
     * Holds the tracking-start registration made in onCreateView so onDismiss can release it.
     */
    private NotificationObserver notificationObserver = new NotificationObserver();

    public View mainView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A dialog is already open, so this new one closes itself and returns no view.
        if (isShowing) {
            dismiss();
            return null;
        }
        isShowing = true;

        mainView = inflater.inflate(R.layout.simple_ad_driver_layout, container, false);

        SimpleTopBar topBar = mainView.findViewById(R.id.top_bar);
        TextView titleLabel = mainView.findViewById(R.id.titleLabel);
        TextView driverLabel = mainView.findViewById(R.id.driverLabel);
        TextView carLabel = mainView.findViewById(R.id.carLabel);
        TextView bookingLabel = mainView.findViewById(R.id.bookingLabel);
        TextView bottomButton = mainView.findViewById(R.id.bottomButton);
        ImageView imageView = mainView.findViewById(R.id.imageView);
        ProgressBar progressBar = mainView.findViewById(R.id.progressBar);

        SimpleRatingBar driverRatingBar = mainView.findViewById(R.id.driverRating);

        topBar.setRightText(Localization.capitalizedSentence(R.string.back), new SQResult() {
            @Override
            public void onComplete() {
                dismiss();
            }
        });

        titleLabel.setText(Localization.capitalizedSentence(R.string.your_driver_details_below));

        titleLabel.setTextColor(ColorManager.secondaryThemeColor);
        driverLabel.setTextColor(ColorManager.secondaryThemeColor);
        carLabel.setTextColor(ColorManager.secondaryThemeColor);
        bookingLabel.setTextColor(ColorManager.secondaryThemeColor);
        mainView.setBackgroundColor(ColorManager.themeColor);
        ColorManager.setSimpleBorders(bottomButton, ColorManager.secondaryThemeColor);

        progressBar.setVisibility(View.INVISIBLE);

        driverLabel.setText(driverProfile.driver.first_name + " " + driverProfile.driver.last_name);
        carLabel.setText(driverProfile.car.color + " " + driverProfile.car.model + " / " + driverProfile.car.reg_number);
        bookingLabel.setText(Utilities.getNiceStringFromDateString(booking.Booking.pickup_time) + "\n" + Localization.capitalizeEachWord(R.string.booking_id) + ": " + booking.Booking.id_booking);

        if (AppSettings.getInstance().CSHideDriverRating) {
            driverRatingBar.setVisibility(View.GONE);
        }
        else {
            // The bar has five stars, so the ten-point driver rating is halved below; for example,
            // an average_rating of 7 gives 3.5 stars.
            driverRatingBar.setNumberOfStars(5);
            try {
                double value = driverProfile.driver.average_rating / 2.0; // 10 point out of 10 -> 5 points out of 5
                driverRatingBar.setRating((float) value);
            }
            catch (Exception ex) {
                driverRatingBar.setRating(0.f);
            }
            driverRatingBar.setIndicator(true);
        }

        // Tracking is offered only when it is enabled in settings and the booking is in status
        // DOW, DAP or POB; any other case gets a plain continue button.
        if (AppSettings.getInstance().CSTrackingEnabled && (booking.Booking.status.equals(CSBookingStatus.DOW) || booking.Booking.status.equals(CSBookingStatus.DAP) || booking.Booking.status.equals(CSBookingStatus.POB))) {
            bottomButton.setText(Localization.capitalizedSentence(R.string.track_your_driver));
            bottomButton.setOnClickListener(v -> {dismiss();
                // The status is checked again at click time, so if it has left those three states
                // the click only closes the dialog.
                if (booking.Booking.status.equals(CSBookingStatus.DOW) || booking.Booking.status.equals(CSBookingStatus.DAP) || booking.Booking.status.equals(CSBookingStatus.POB)) {
                    TrackingManager.getInstance().trackBookingWithId(booking.Booking.id_booking, s -> {
                        // Only a result other than NoErr is reported to the user; success shows
                        // nothing here.
                        if (!s.equals(SQError.NoErr)) {
                            GlobalNotifier.displayUserFailMessage(s);
                        }
                    });
                }
            });
        }
        else {
            bottomButton.setText(Localization.capitalizedSentence(R.string.continue_string));
            bottomButton.setOnClickListener(v -> dismiss());
        }

        // The default avatar is set first so the image view has a picture even if loadImage does
        // not replace it.
        imageView.setImageResource(R.drawable.default_avater);
        Utilities.loadImage(driverProfile.driver.getPicturePath(), imageView);
        // Closes this dialog when tracking is started from anywhere else; the callback type
        // requires a return value, hence the null.
        notificationObserver.registerNotification(NotificationCenter.CSTrackingManagerRequestedTrackingStart, () -> {
            dismiss(); return null;
        });

        return mainView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Resetting the flag lets the next dialog open, and unregistering stops the observer from
        // calling dismiss on a closed dialog.
        isShowing = false;
        notificationObserver.unregisterNotifications();
    }
}
