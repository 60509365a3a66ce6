/*
 * Tells the passenger that automatic dispatch found no driver for the bookings in `bookings`, and
 * offers the next steps. It picks one of three layouts from `adRule`. If more than one dispatch
 * loop remains before pickup, it offers continue, my bookings and cancel. Otherwise, if the rule's
 * cancel flag is 1, it cancels the bookings at once and offers retry or ok. In any other case it
 * offers calling the company or cancelling. The caller sets `adRule`, `bookings` and the optional
 * callbacks before showing the dialog. Cancelling goes through cancelBookings, and continuing
 * fetches and opens the first booking through showBooking.
 */
package driver.insoftdev.androidpassenger.userInterface.booking.automaticdispatch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.databinding.SimpleAdFailedLayoutBinding;
import driver.insoftdev.androidpassenger.interfaces.BoolCallback;
import driver.insoftdev.androidpassenger.managers.BookingManager;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter;
import driver.insoftdev.androidpassenger.managers.tracking.TrackingManager;
import driver.insoftdev.androidpassenger.model.booking.ADRule;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.booking.SimpleJobDialogFragment;

import java.util.ArrayList;
import java.util.Date;

public class SimpleADFailedDialog extends BaseDialogFragment {

    /**
     * Created in onCreateView; every view reference in this class goes through it.
     */
    SimpleAdFailedLayoutBinding binding;

    /**
     * When null, none of the continue branch is used, and the layout depends only on the cancel
     * flag being absent, so the call/cancel layout appears.
     */
    public ADRule adRule;
    /**
     * Every booking in this list is cancelled together, and index 0 is the one shown by continue,
     * so that branch needs the list to be non-empty.
     */
    public ArrayList<Booking_Obj> bookings;
    /**
     * Run after most button actions to clear the booking form; each call site checks it for null
     * first.
     */
    public SQResult resetBookingFormCallback;
    public SQResult showBookingsCallback;
    public BoolCallback callback;

    public SimpleADFailedDialog() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = SimpleAdFailedLayoutBinding.inflate(inflater);

        binding.titleLabel.setTextColor(ColorManager.secondaryThemeColor);
        binding.button1.setTextColor(ColorManager.secondaryThemeColor); // on continue booking
        binding.button2.setTextColor(ColorManager.secondaryThemeColor); // on go to my bookings
        binding.button3.setTextColor(ColorManager.secondaryThemeColor); // on cancel booking
        binding.descriptionLabel.setTextColor(ColorManager.secondaryThemeColor);
        binding.getRoot().setBackgroundColor(ColorManager.themeColor);

        ColorManager.setSimpleBorders(binding.button3, ColorManager.secondaryThemeColor);
        ColorManager.setSimpleBorders(binding.button2, ColorManager.secondaryThemeColor);
        ColorManager.setSimpleBorders(binding.button1, ColorManager.secondaryThemeColor);

        binding.imageView.setImageResource(R.drawable.placeholder_car_icon);

        // Back presses and outside touches do not close the dialog, so one of the buttons has to
        // decide what happens.
        setCancelable(false);

        binding.titleLabel.setText(Localization.capitalizedSentence(R.string.sorry_all_drivers_are_unavailable_right_now));
        // The pickup date comes from the BookingManager's current booking object, not from the
        // `bookings` list.
        Date bookingDate = BookingManager.getInstance().bookingObj.pickupDate();

        if (adRule != null && adRule.numberOfLoopsForPickup(bookingDate) > 1) { // if there is more than one loop left (one is the current loop)
            // continue booking is active
            double durationInSeconds = adRule.rules.step * 60;
            String durationString = Utilities.getPrettyCalendaristicDurationFromSeconds(durationInSeconds);
            String description = String.format(Localization.capitalizedSentence(R.string.continue_booking_tell_you_when_we_find_driver_next_X), durationString) + "\n";
            description += String.format(Localization.capitalizedSentence(R.string.track_booking_X_section), Localization.capitalizedSentence(R.string.my_bookings));
            binding.descriptionLabel.setText(description);

            // continue booking | go to my bookings | cancel booking
            binding.button1.setText(Localization.capitalizeEachWord(R.string.continue_booking));
            binding.button2.setText(Localization.capitalizeEachWord(R.string.my_bookings));
            binding.button3.setText(Localization.capitalizeEachWord(R.string.cancel_booking));

            // we show the master booking if it is the first in array
            // de toate bookingurile ce au fost create, luam doar pe acela pe care sa il afisam in tracking booking, ceilalti sa fie afisati in my booking
            binding.button1.setOnClickListener(view -> {
                if (resetBookingFormCallback != null) {resetBookingFormCallback.onComplete();} // reset booking form
                // The form is reset before the first booking is fetched and shown.
                showBooking(bookings.get(0).Booking.id_booking);
                dismiss();
            });

            binding.button2.setOnClickListener(view -> {
                if (resetBookingFormCallback != null) {resetBookingFormCallback.onComplete();} // reset booking form
                if (showBookingsCallback != null) {showBookingsCallback.onComplete();} // go to booking view
                dismiss();
            });

            // Resetting the form and dismissing wait for the cancellation result; cancelBookings
            // runs its callback even after an error, so the dialog still closes.
            binding.button3.setOnClickListener(view -> cancelBookings(() -> {
                if (resetBookingFormCallback != null) {resetBookingFormCallback.onComplete();} // reset booking form
                dismiss();
            }));
        }
        else {
            // continue booking not activated
            if (adRule != null && adRule.rules.cancelBookingIfNoDriverFound == 1) { // we should cancel the booking
                binding.descriptionLabel.setText(Localization.capitalizedSentence(R.string.your_booking_has_been_cancelled));
                // retry | ok
                binding.button1.setText(Localization.getString(R.string.retry).toUpperCase());
                binding.button2.setText(Localization.capitalizeEachWord(R.string.ok));
                binding.button3.setVisibility(View.GONE);

                cancelBookings(null);

                // Retry posts a booking request notification and closes the dialog without
                // resetting the form.
                binding.button1.setOnClickListener(view -> {NotificationCenter.postNotification(NotificationCenter.CSRequestPostBooking);dismiss();});
                binding.button2.setOnClickListener(view -> {if (resetBookingFormCallback != null) {resetBookingFormCallback.onComplete();} dismiss();});
            }
            else {
                binding.descriptionLabel.setText(Localization.capitalizedSentence(R.string.call_operator_or_cancel_booking));
                // call | cancel booking
                binding.button1.setText(Localization.getString(R.string.call).toUpperCase());
                binding.button2.setText(Localization.capitalizeEachWord(R.string.cancel_booking));
                binding.button3.setVisibility(View.GONE);

                binding.button1.setOnClickListener(view -> {
                    // With no number set, a message is shown instead; either way the form is reset
                    // and the dialog closes.
                    if (AppSettings.getInstance().CSCompanyPhoneNumber1 != null) {
                        Utilities.callNumber(AppSettings.getInstance().CSCompanyPhoneNumber1.trim(), AppSettings.getDefaultActivity());
                    }
                    else {
                        GlobalNotifier.displayUserMessage(Localization.capitalizedSentence(R.string.phone_call_failed_invalid_number));
                    }
                    if (resetBookingFormCallback != null) {resetBookingFormCallback.onComplete();} // reset booking form
                    dismiss();
                });

                binding.button2.setOnClickListener(view -> cancelBookings(() -> {
                    if (resetBookingFormCallback != null) {resetBookingFormCallback.onComplete();} // reset booking form
                    dismiss();
                }));
            }
        }

        return binding.getRoot();
    }

    public void cancelBookings(SQResult cancelCallback) {
        // Cancels the whole list using the cancel reason from settings. Any result other than
        // NoErr shows a support message, and the optional callback runs afterwards in both cases.
        BookingManager.getInstance().cancelBookings(bookings, AppSettings.getInstance().CSADCancelReason, errorString -> {
            if (!errorString.equals(SQError.NoErr)) {
                GlobalNotifier.displayUserMessage(Localization.capitalizedSentence(R.string.your_booking_could_not_be_cancelled) + "\n" + Localization.capitalizedSentence(R.string.contact_customer_support));
            }
            if (cancelCallback != null) {cancelCallback.onComplete();}
        });
    }

    public void showBooking(Integer id_booking) {
        // The loading animation stays on until the fetch callback runs. On success the fetched
        // booking opens in a SimpleJobDialogFragment; otherwise the error is shown.
        showLoadingAnimation();
        TrackingManager.getInstance().fetchBooking(id_booking, (booking, errorString) -> {
            stopLoadingAnimation();
            if (errorString.equals(SQError.NoErr)) {
                SimpleJobDialogFragment jobDialogFragment = new SimpleJobDialogFragment();
                jobDialogFragment.booking = booking;
                jobDialogFragment.show();
            }
            else {
                GlobalNotifier.displayUserFailMessage(errorString);
            }
        });
    }

    /**
     * Public entry that closes the dialog through dismiss.
     */
    public void close() {
        dismiss();
    }
}
