/*
 * Shows a post-trip rating dialog for a booking, loading what it needs in stages. The id-based
 * show fetches the booking from the server. The Booking_Obj show then fetches the driver's
 * profile, and the three-argument show builds and displays the dialog. Each loading stage shows a
 * progress dialog while it waits; on failure it passes false to the callback and shows a warning.
 * On send, both star values are doubled and posted as a review, and when both come out as 10 the
 * Play in-app review flow is requested; the built dialog is kept in a field so the post's
 * completion handler can dismiss it.
 */
package driver.insoftdev.androidpassenger.userInterface.booking;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleProgressDialog;
import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.databinding.SimpleRatingDialogBinding;
import driver.insoftdev.androidpassenger.interfaces.BoolCallback;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.managers.tracking.DriverProfile;
import driver.insoftdev.androidpassenger.managers.tracking.TrackingManager;
import driver.insoftdev.androidpassenger.model.DriverRating;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.serverQuery.SQGetBookings;
import driver.insoftdev.androidpassenger.serverQuery.SQPostReview;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;

import java.util.ArrayList;
import java.util.List;

public class SimpleRatingDialog {

    /**
     * Assigned when the three-argument show builds a dialog, and read by the review-post
     * completion handler to close it.
     */
    AlertDialog dialog;

    public SimpleRatingDialog() {
        super();
    }

    /**
     * Looks up the one booking for id_booking and passes it to the Booking_Obj overload. The
     * callback gets false here only on a server error or an empty result; on success it is handed
     * on unchanged.
     */
    public void show(final Integer id_booking, final BoolCallback callback) {
        SimpleProgressDialog progressDialog = new SimpleProgressDialog();
        progressDialog.show();

        SQGetBookings sqGetBookings = new SQGetBookings(AppSettings.getDefaultContext());
        List<Integer> ids = new ArrayList<>();
        ids.add(id_booking);

        sqGetBookings.fetchForIDs(ids, () -> {
            // Closed before branching, so the spinner goes away on both success and failure.
            progressDialog.close();
            if (sqGetBookings.errorString.equals(SQError.NoErr)) {
                // A result with no error but no bookings means the id matched nothing; otherwise
                // only the first booking is used.
                if (sqGetBookings.bookings.size() == 0) {
                    if (callback != null) {
                        callback.onComplete(false);
                    }
                    GlobalNotifier.displayWarningMessage(Localization.capitalizedSentence(R.string.rating_request_failed) + "\n" + Localization.capitalizedSentence(R.string.unexpected_error));
                }
                else {
                    show(sqGetBookings.bookings.get(0), callback);
                }
            }
            else {
                if (callback != null) {
                    callback.onComplete(false);
                }
                GlobalNotifier.displayWarningMessage(sqGetBookings.errorString);
            }
        });
    }

    public void show(final Booking_Obj booking, final BoolCallback callback) {
        SimpleProgressDialog progressDialog = new SimpleProgressDialog();
        progressDialog.show();

        // The lookup key is the booking's id_driver_to_car; the returned profile supplies the
        // driver's name and picture and the car's colour, model and registration shown in the
        // dialog.
        TrackingManager.getInstance().fetchDriverProfile(booking.Booking.id_driver_to_car, (driverProfile, errorString) -> {
            progressDialog.close();
            if (errorString.equals(SQError.NoErr)) {
                show(booking, driverProfile,callback);
            }
            else {
                if (callback != null) {callback.onComplete(false);}
                GlobalNotifier.displayWarningMessage(errorString);
            }
        });
    }

    /**
     * Builds the dialog only when both booking and profile are non-null; otherwise the callback
     * gets false and a generic failure warning is shown.
     */
    public void show(final Booking_Obj booking, DriverProfile driverProfile, final BoolCallback callback) {
        if (booking != null && driverProfile != null) {
            SimpleRatingDialogBinding binding = SimpleRatingDialogBinding.inflate(AppSettings.getDefaultActivity().getLayoutInflater());

            binding.feedback.setHintTextColor(ColorManager.labelsColor);
            // The default avatar is set first so something is shown before, or instead of, the
            // loaded picture.
            binding.driverImage.setImageResource(R.drawable.default_avater);
            Utilities.loadImage(driverProfile.driver.getPicturePath(), binding.driverImage);

            binding.getRoot().setBackgroundColor(Color.TRANSPARENT);
            ColorManager.setSimpleViewColor(binding.fakeBackground, ColorManager.secondaryThemeColor);

            binding.titleLabel.setTextColor(ColorManager.controlsColor);
            binding.driverName.setTextColor(ColorManager.labelsColor);
            binding.carDescription.setTextColor(ColorManager.labelsColor);
            binding.driverRatingLabel.setTextColor(ColorManager.labelsColor);
            binding.serviceRatingLabel.setTextColor(ColorManager.labelsColor);
            binding.feedback.setTextColor(ColorManager.textColor);

            ColorManager.setSimpleButtonColor(binding.saveButton, ColorManager.successColor);
            binding.saveButton.setText(Localization.capitalizedSentence(R.string.save));
            binding.saveButton.setTextColor(ColorManager.secondaryThemeColor);

            // Both bars start at 5 stars, so the zero check on send fires only if the user lowers
            // a bar to nothing.
            binding.driverRating.setRating(5.f);
            binding.serviceRating.setRating(5.f);

            // Order matters: the image is raised after the container so it is drawn above it.
            binding.container.bringToFront();
            binding.driverImage.bringToFront();

            binding.titleLabel.setText(Localization.capitalizedSentence(R.string.booking_is_completed));
            binding.driverName.setText(driverProfile.driver.first_name + " " + driverProfile.driver.last_name);
            binding.carDescription.setText(driverProfile.car.color + " " + driverProfile.car.model + " " + driverProfile.car.reg_number);
            binding.driverRatingLabel.setText(Localization.capitalizedSentence(R.string.rate_your_driver));
            binding.serviceRatingLabel.setText(Localization.capitalizedSentence(R.string.overall_experience));
            binding.feedback.setHint(Localization.capitalizedSentence(R.string.feedback_is_important) + "\n" + Localization.capitalizedSentence(R.string.comments_and_suggestions_here));

            // Replaces the save label set earlier, so the button shows the upper-cased send text.
            binding.saveButton.setText(Localization.capitalizedSentence(R.string.send).toUpperCase());
            binding.saveButton.setOnClickListener(view -> {
                String errorString = SQError.NoErr;
                // If either bar is at zero, nothing is posted, a warning is shown and the dialog
                // stays open.
                if (binding.driverRating.getRating() == 0 || binding.serviceRating.getRating() == 0) {
                    errorString = Localization.capitalizedSentence(R.string.please_rate_us) + "\n" + Localization.capitalizedSentence(R.string.feedback_is_important);
                }

                if (errorString.equals(SQError.NoErr)) {
                    DriverRating driverRating = new DriverRating();
                    driverRating.id_booking = booking.Booking.id_booking;
                    driverRating.id_client = AccountManager.getInstance().client.id_client;
                    driverRating.id_driver = booking.Driver.id_driver;
                    driverRating.feed_back = binding.feedback.getText().toString();
                    // Star values are doubled onto a 0–10 scale, e.g. 4.5 stars becomes 9.0 and 5
                    // stars becomes 10.0.
                    driverRating.driver_rating = (double) binding.driverRating.getRating() * 2;
                    driverRating.service_rating = (double) binding.serviceRating.getRating() * 2;

                    SQPostReview sqPostReview = new SQPostReview(AppSettings.getDefaultContext());
                    sqPostReview.postReview(driverRating, () -> {
                        if (sqPostReview.errorString.equals(SQError.NoErr)) {
                            // The in-app review is requested only when both doubled scores are
                            // exactly 10, i.e. both bars at 5 stars. A failed request is ignored.
                            if (driverRating.driver_rating == 10 && driverRating.service_rating == 10) {
                                ReviewManager reviewManager = ReviewManagerFactory.create(AppSettings.getDefaultContext());
                                // The request runs asynchronously, so the callback and the success
                                // message below run without waiting for the review flow.
                                reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
                                    if (task.isSuccessful()) {
                                        reviewManager.launchReviewFlow(AppSettings.getDefaultActivity(), task.getResult());
                                    }
                                });
                            }
                            if (callback != null) {callback.onComplete(true);}
                            GlobalNotifier.displayUserSuccessMessage(Localization.capitalizedSentence(R.string.rating_saved));
                        }
                        else {
                            if (callback != null) {callback.onComplete(false);}
                            GlobalNotifier.displayUserFailMessage(sqPostReview.errorString);
                        }
                        // Runs after both success and failure, so a failed post also closes the
                        // dialog; the failure is only reported through the callback and message.
                        if (dialog != null) {dialog.dismiss();}
                    });
                }
                else {
                    GlobalNotifier.displayWarningMessage(errorString);
                }
            });

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AppSettings.getDefaultActivity());
            alertDialogBuilder.setView(binding.getRoot());
            dialog = alertDialogBuilder.create();
            // The window background is made transparent, like the root view, so only the coloured
            // fakeBackground area appears as the dialog body.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(true);
            // Cancelling by back press or outside touch reports false. The dismiss() after posting
            // does not call this listener, so a finished post does not also report false.
            dialog.setOnCancelListener(dialogInterface -> {
                if (callback != null) {callback.onComplete(false);}
            });
            dialog.show();
        }
        else {
            if (callback != null) {callback.onComplete(false);}
            GlobalNotifier.displayWarningMessage(Localization.capitalizedSentence(R.string.rating_request_failed) + "\n" + Localization.capitalizedSentence(R.string.unexpected_error));
        }
    }

}
