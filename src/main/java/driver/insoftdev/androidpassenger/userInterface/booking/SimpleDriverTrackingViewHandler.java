/*
 * Builds an animated booking-tracking overlay inside a given ConstraintLayout: a top bar pinned to
 * the top edge and a driver profile panel pinned to the bottom edge. showTracking must run first,
 * because it stores the activity, parent layout, booking and driver profile that every other
 * method reads. It then subscribes to booking-update notifications; updates for the same booking
 * id replace the stored booking and redraw the panel. When an update arrives with status Done, the
 * handler unsubscribes and opens a rating dialog whose dismissal stops tracking. cleanUp slides
 * both views out, removes them and drops the subscription.
 */
package driver.insoftdev.androidpassenger.userInterface.booking;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.wang.avi.AVLoadingIndicatorView;

import de.hdodenhof.circleimageview.CircleImageView;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.calling.CallingManager;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter;
import driver.insoftdev.androidpassenger.managers.notification.NotificationObserver;
import driver.insoftdev.androidpassenger.managers.notification.SNotificationManager;
import driver.insoftdev.androidpassenger.managers.tracking.DriverProfile;
import driver.insoftdev.androidpassenger.managers.tracking.RefreshResult;
import driver.insoftdev.androidpassenger.managers.tracking.TrackingManager;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.model.booking.TravelService;
import driver.insoftdev.androidpassenger.model.enums.CSBookingStatus;
import driver.insoftdev.androidpassenger.model.enums.CSTransportType;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.userInterface.booking.history.HistoryDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.chat.ChatConversationDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar;
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

public class SimpleDriverTrackingViewHandler {

    FragmentActivity activity;
    Context context;
    ConstraintLayout parent;
    Booking_Obj bookingObj;
    DriverProfile driverProfile;
    /**
     * Null before addTrackingProfileView runs and again once the slide-out animation ends;
     * updateViews and updateTopBar branch on this null.
     */
    RelativeLayout driverProfileView;
    SimpleTopBar topBar;
    /**
     * Duration in milliseconds used by every slide-in and slide-out animation of the bar and the
     * panel.
     */
    private static int ANIM_DURATION = 200;

    /**
     * Run by the top bar's left icon; while it is null, tapping that icon does nothing.
     */
    SQResult menuCallback;
    SQResult bookingFormCallback;

    /**
     * Holds the booking-update subscription made in registerNotifications, so
     * unregisterNotifications can drop it in one call.
     */
    NotificationObserver notificationObserver = new NotificationObserver();

    /**
     * The order of steps matters. addTopBar must come before updateTopBar, which uses topBar
     * without a null check. addTrackingProfileView must come before updateTopBar so the bar gets
     * the "your booking" title and the history action. Both fields are assigned first because
     * updateProfileView reads the fields, not parameters.
     */
    public void showTracking(Booking_Obj booking, DriverProfile driverProfile, ConstraintLayout constraintLayoutParent, FragmentActivity fact) {

        context = fact;
        activity = fact;

        parent = constraintLayoutParent;

        this.driverProfile = driverProfile;
        bookingObj = booking;

        addTopBar();
        addTrackingProfileView();
        updateTopBar();

        registerNotifications();
    }

    public void setMenuCallback(SQResult menu) {
        menuCallback = menu;
    }

    public void setBookingFormCallback(SQResult callback) {
        bookingFormCallback = callback;
    }

    // Notifications

    private void registerNotifications() {

        // The payload is turned back into a Booking_Obj through its toString text. A parse failure
        // is swallowed and leaves null, so a malformed update is ignored rather than crashing.
        notificationObserver.registerNotification(NotificationCenter.CSTrackingManagerBookingUpdated, (data) -> {
            if ((data != null)) {
                Gson gson = new Gson();

                Booking_Obj updatedBookindObj = null;
                try {
                    updatedBookindObj  = gson.fromJson(data.toString(), Booking_Obj.class);
                } catch (Exception ignored) {}

                // Updates for other bookings are dropped. The stored driverProfile is passed
                // through unchanged because the notification carries only booking data.
                if ((updatedBookindObj != null) && (bookingObj.Booking.id_booking.equals(updatedBookindObj.Booking.id_booking))) {
                    updateViews(updatedBookindObj, driverProfile);
                }
            }

            return null;
        });

    }

    private void unregisterNotifications() {
        notificationObserver.unregisterNotifications();
    }

    // Use new bookingObj and driverProfile to update the views

    private void updateViews(Booking_Obj updatedBookingObj, DriverProfile updatedDriverProfile) {

        // The fields are replaced before the redraw because updateProfileView and the click
        // listeners it installs read bookingObj and driverProfile from the fields.
        this.bookingObj = updatedBookingObj;
        this.driverProfile = updatedDriverProfile;

        // The panel may already have been removed by a finished slide-out, in which case only the
        // stored state is updated.
        if (driverProfileView != null) {
            updateProfileView(driverProfileView);
        }

        // Unsubscribing first keeps any later Done updates from opening a second rating dialog.
        if (updatedBookingObj.Booking.status.equals(CSBookingStatus.Done)) {
            // booking done, show the rating dialog
            unregisterNotifications(); // we don't need notifications anymore

            SimpleRatingDialog ratingDialog = new SimpleRatingDialog();
            // Tracking stops whenever the dialog reports back, whatever the value of the dismissed
            // flag.
            ratingDialog.show(updatedBookingObj, (dismissed) -> {
                stopTracking();
            });
        }
    }

    // Views Stuff

    private void addTrackingProfileView() {
        // Inflated with no root, then given a generated id, because ConstraintSet attaches
        // constraints by view id.
        driverProfileView = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.simple_driver_profile_tracking, null);
        driverProfileView.setId(Utilities.getNextViewID());

        // Filled in before it is attached, so the first frame already shows the driver and booking
        // data.
        updateProfileView(driverProfileView);

        // The set is cloned from the parent's current children before the new view is added.
        // connect then creates the entry for the new id, and applyTo writes the constraints back.
        ConstraintSet cs = new ConstraintSet();
        cs.clone(parent);

        parent.addView(driverProfileView);

        // A target id of 0 is ConstraintSet.PARENT_ID, so the panel is pinned to the parent's
        // left, right and bottom edges.
        cs.connect(driverProfileView.getId(), ConstraintSet.LEFT, 0, ConstraintSet.LEFT, 0);
        cs.connect(driverProfileView.getId(), ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT, 0);
        cs.connect(driverProfileView.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, 0);
        cs.constrainHeight(driverProfileView.getId(), ConstraintSet.WRAP_CONTENT);

        cs.applyTo(parent);

        // The panel starts 400 pixels below its resting place and fully transparent, then eases to
        // 0 and alpha 1 over ANIM_DURATION.
        driverProfileView.setTranslationY(400); // below screen
        driverProfileView.setAlpha(0); // invisible

        // animate in
        driverProfileView.animate().translationY(0).alpha(1).setDuration(ANIM_DURATION).setInterpolator(new DecelerateInterpolator()).start();
    }

    private void addTopBar() {

        // Same attach pattern as the profile panel, but constrained against parent.getId() and
        // pinned to the top edge.
        topBar = new SimpleTopBar(activity);
        topBar.setId(Utilities.getNextViewID());

        ConstraintSet cs = new ConstraintSet();
        cs.clone(parent);

        parent.addView(topBar);

        cs.connect(topBar.getId(), ConstraintSet.LEFT, parent.getId(), ConstraintSet.LEFT, 0);
        cs.connect(topBar.getId(), ConstraintSet.RIGHT, parent.getId(), ConstraintSet.RIGHT, 0);
        cs.connect(topBar.getId(), ConstraintSet.TOP, parent.getId(), ConstraintSet.TOP, 0);
        cs.constrainHeight(topBar.getId(), ConstraintSet.WRAP_CONTENT);

        cs.applyTo(parent);

        // The bar starts 70 pixels above its resting place and transparent, then slides down into
        // view.
        topBar.setTranslationY(-70); // above the screen
        topBar.setAlpha(0); // invisible

        // animate in
        topBar.animate().translationY(0).alpha(1).setDuration(ANIM_DURATION).setInterpolator(new DecelerateInterpolator()).start();
    }

    private void removeDriverProfileView() {
        if (driverProfileView == null) {
            return;
        }

        // The translation is reset to 0 so the slide-out starts from the resting position, even if
        // the slide-in had not finished.
        driverProfileView.setTranslationY(0);
        driverProfileView.animate().translationY(400).alpha(0).setDuration(ANIM_DURATION).setInterpolator(new DecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // animation ends, remove from parent
                if (driverProfileView != null) {
                    // The view is detached only when the animation ends. Until then the field
                    // stays set, so updateViews still redraws it.
                    parent.removeView(driverProfileView);
                }
                driverProfileView = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        }).start();
    }

    private void removeTopBar() {
        if (topBar == null) {
            return;
        }

        // Mirrors removeDriverProfileView: the bar slides 70 pixels upward while fading, and the
        // view is removed and the field cleared at animation end.
        topBar.setTranslationY(0);
        topBar.animate().translationY(-70).alpha(0).setDuration(ANIM_DURATION).setInterpolator(new DecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // animation ends, remove from parent
                if (topBar != null) {
                    parent.removeView(topBar);
                }
                topBar = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        }).start();
    }

    /**
     * The right icon's action depends on whether the profile panel is attached. With the panel, it
     * opens booking history; without it, it brings the panel back.
     */
    private void updateTopBar() {

        topBar.setLeftIcon(R.string.fa_bars_solid, () -> {
            // open menu
            if (menuCallback != null) {
                menuCallback.onComplete();
            }
        });

        if (driverProfileView != null) {
            // we are currently showing the profile so the right tap is for history
            topBar.setTitle(Localization.capitalizeEachWord(R.string.your_booking));

            topBar.setRightIcon(R.string.fa_chevron_left_solid, () -> {
                // Tracking is stopped before the history dialog opens, so the booking is no longer
                // tracked while history is shown.
                stopTracking();

                HistoryDialogFragment historyFragment = new HistoryDialogFragment();
                // we have to set the right history source for when this is shown

                if (bookingObj.Booking.status.equals(CSBookingStatus.Allocated) || bookingObj.Booking.status.equals(CSBookingStatus.Confirmed)
                    || bookingObj.Booking.status.equals(CSBookingStatus.DOW) || bookingObj.Booking.status.equals(CSBookingStatus.DAP)
                    || bookingObj.Booking.status.equals(CSBookingStatus.POB) ) {
                    // active bookings
                    historyFragment.currentSource = 0;
                }
                else if (bookingObj.Booking.status.equals(CSBookingStatus.Unallocated)) {
                    // The status picks the history tab. Allocated, Confirmed, DOW, DAP and POB
                    // give source 0, Unallocated gives 1, and Cancelled or Done give 2. Any other
                    // status leaves the fragment's own default.
                    historyFragment.currentSource = 1;
                }
                else if (bookingObj.Booking.status.equals(CSBookingStatus.Cancelled) || bookingObj.Booking.status.equals(CSBookingStatus.Done)) {
                    // past bookings
                    historyFragment.currentSource = 2;
                }

                historyFragment.show();
            });
        }
        else {
            // we are showing the trip route so the right tap is to go back to driver profile
            topBar.setTitle(Localization.capitalizeEachWord(R.string.trip_route));

            topBar.setRightIcon(R.string.fa_chevron_left_solid, new SQResult() {
                @Override
                public void onComplete() {
                    // Re-adds the panel with a fresh slide-in, then reruns updateTopBar so the bar
                    // switches back to the history title and action.
                    addTrackingProfileView();
                    updateTopBar();
                }
            });
        }
    }

    /**
     * Redraws every child of the panel from the current bookingObj and driverProfile. It can run
     * many times on the same view, because each call overwrites text, colors and click listeners.
     */
    private void updateProfileView(View profileView) {

        View buttonsContainer = profileView.findViewById(R.id.buttonsContainer);
        View bookingDetailsContainer = profileView.findViewById(R.id.bookingDetailsContainer);
        View driverDetailsContainer = profileView.findViewById(R.id.driverDetailsContainer);
        CircleImageView driverImage = profileView.findViewById(R.id.imageView);
        FAIcon chatButton = profileView.findViewById(R.id.button1);
        FAIcon callButton = profileView.findViewById(R.id.button2);
        FAIcon jobButton = profileView.findViewById(R.id.button3);
        // pickupLabel shows the driver's full name and destinationLabel the car's color, model and
        // registration, as set below.
        TextView pickupLabel = profileView.findViewById(R.id.driverName);
        TextView destinationLabel = profileView.findViewById(R.id.carDescription);
        TextView bookingIDlabel = profileView.findViewById(R.id.bookingDescription);
        TextView dateLabel = profileView.findViewById(R.id.bookingDecriptionTitle);
        View fakeBackground = profileView.findViewById(R.id.fakeBackground);
        SimpleRatingBar ratingBar = profileView.findViewById(R.id.driverRating);

        RelativeLayout bottomButton = profileView.findViewById(R.id.bottomButton);
        TextView bottomButtonSubtitle = profileView.findViewById(R.id.bottomButtonSubitle);
        TextView bottomButtonTitle = profileView.findViewById(R.id.bottomButtonTitle);
        AVLoadingIndicatorView bottomButtonLoadingIndicator = profileView.findViewById(R.id.bottomButtonLoadingIndicator);

        chatButton.setIcon(R.string.fa_comments_solid, 25, ColorManager.controlsColor, 2);
        callButton.setIcon(R.string.fa_phone_solid, 25, ColorManager.controlsColor, 2);
        jobButton.setIcon(R.string.fa_ellipsis_h_solid, 25, ColorManager.controlsColor, 2);

        ColorManager.setSimpleViewColor(chatButton, Color.TRANSPARENT, ColorManager.controlsColor, 2, 20);
        ColorManager.setSimpleViewColor(callButton, Color.TRANSPARENT, ColorManager.controlsColor, 2, 20);
        ColorManager.setSimpleViewColor(jobButton, Color.TRANSPARENT, ColorManager.controlsColor, 2, 20);

        pickupLabel.setTextColor(ColorManager.labelsColor);
        destinationLabel.setTextColor(ColorManager.labelsColor);
        dateLabel.setTextColor(ColorManager.labelsColor);
        bookingIDlabel.setTextColor(ColorManager.themeColor);

        // This may be null for an unknown service id. It is only read in the POB branch, behind a
        // null check.
        TravelService travelService = AccountManager.getInstance().getTravelService(bookingObj.Booking.id_service);

        // The default avatar is set first, so it remains visible unless loadImage replaces it with
        // the driver's picture.
        driverImage.setImageResource(R.drawable.default_avater);
        Utilities.loadImage(driverProfile.driver.getPicturePath(), driverImage);

        pickupLabel.setText(driverProfile.driver.first_name + " " + driverProfile.driver.last_name);
        destinationLabel.setText(driverProfile.car.color + " " + driverProfile.car.model + "\n" + driverProfile.car.reg_number);

        if (AppSettings.getInstance().CSHideDriverRating) {
            ratingBar.setVisibility(View.GONE);
        } else {
            ratingBar.setNumberOfStars(5);

            try {
                // The server rating is divided by two to fit five stars. For example, an
                // average_rating of 7 shows 3.5 stars. Any exception here falls back to zero
                // stars.
                ratingBar.setRating((float) (driverProfile.driver.average_rating / 2.0)); // is 10 based in server and 5 based in app
            } catch (Exception ex) {
                ratingBar.setRating(0);
            }

            // Indicator mode makes the bar display-only, so the passenger cannot change the
            // rating.
            ratingBar.setIndicator(true);
        }

        if (!AppSettings.getInstance().CSEnableChat) {
            chatButton.setVisibility(View.GONE);
        }

        dateLabel.setText(Localization.capitalizeEachWord(R.string.booking_id));
        bookingIDlabel.setText(String.valueOf(bookingObj.Booking.id_booking));

        // The presence of fakeBackground tells the newer layout from the classic one. In the newer
        // layout each bringToFront call lifts its view above those raised before it, so the
        // buttons end above the details and the image.
        if (fakeBackground != null) {
            // new presentation

            fakeBackground.setBackgroundColor(ColorManager.secondaryThemeColor);
            profileView.setBackgroundColor(Color.TRANSPARENT); // no background needed for the view itself

            driverImage.bringToFront();
            driverDetailsContainer.bringToFront();
            bookingDetailsContainer.bringToFront();
            buttonsContainer.bringToFront();

            if (bottomButton != null) {
                bottomButton.bringToFront();
            }

        } else {
            // classic presentation
            profileView.setBackgroundColor(ColorManager.secondaryThemeColor);
        }

        // The bottom button exists only in layouts that define it. All of its children are assumed
        // present when it is.
        if (bottomButton != null) {
            ColorManager.setSimpleBorders(bottomButton, ColorManager.controlsColor, 2);

            bottomButtonTitle.setTextColor(ColorManager.controlsColor);
            bottomButtonSubtitle.setTextColor(ColorManager.controlsColor);

            // Hiding the spinner on every redraw means a booking update during a refresh restores
            // the subtitle before the refresh callback does.
            bottomButtonLoadingIndicator.setVisibility(View.GONE);

            bottomButtonSubtitle.setText(Localization.capitalizedSentence(R.string.refresh_driver_location));

            // Statuses without a branch here, such as Unallocated or Cancelled, keep whatever
            // title text the view already had.
            if (bookingObj.Booking.status.equals(CSBookingStatus.Allocated) || bookingObj.Booking.status.equals(CSBookingStatus.Confirmed)) {
                bottomButtonTitle.setText(Localization.capitalizedSentence(R.string.please_get_ready).toUpperCase());
            } else if (bookingObj.Booking.status.equals(CSBookingStatus.DOW)) {
                bottomButtonTitle.setText(Localization.capitalizedSentence(R.string.driver_is_on_the_way).toUpperCase());
            } else if (bookingObj.Booking.status.equals(CSBookingStatus.DAP)) {
                bottomButtonTitle.setText(Localization.capitalizedSentence(R.string.driver_at_pickup_location).toUpperCase());
            } else if (bookingObj.Booking.status.equals(CSBookingStatus.POB)) {
                if ((travelService != null) && (travelService.transport_type.equals(CSTransportType.Delivery))) {
                    bottomButtonTitle.setText(Localization.capitalizedSentence(R.string.delivery_on_the_way).toUpperCase());
                } else {
                    bottomButtonTitle.setText(Localization.capitalizedSentence(R.string.passenger_on_board).toUpperCase());
                }
            } else if (bookingObj.Booking.status.equals(CSBookingStatus.Done)) {
                bottomButtonTitle.setText(Localization.capitalizedSentence(R.string.booking_completed).toUpperCase());
            }

            // The listener reads bookingObj at tap time, so it acts on the latest status delivered
            // by updateViews.
            bottomButton.setOnClickListener((view) -> {

                if (bookingObj.Booking.status.equals(CSBookingStatus.Done)) {
                    // booking done, stop the tracking
                    stopTracking();
                    return;
                }

                // booking not completed so the driver is still working, refresh driver coordinates
                if (bottomButtonLoadingIndicator.getVisibility() == View.GONE) {
                    // not refreshing

                    bottomButtonLoadingIndicator.animate();
                    bottomButtonLoadingIndicator.setVisibility(View.VISIBLE);
                    bottomButtonSubtitle.setVisibility(View.GONE);

                    // Each refresh result maps to one message. The spinner is hidden and the
                    // subtitle restored after any result, including ones with no message.
                    TrackingManager.getInstance().refreshDriverCoordinates((refreshResult) -> {
                        if (refreshResult == RefreshResult.refreshed) {
                            GlobalNotifier.displaySuccessMessage(Localization.capitalizedSentence(R.string.driver_location_updated_successfully));
                        } else if (refreshResult == RefreshResult.toEarly) {
                            GlobalNotifier.displayInfoMessage(Localization.capitalizedSentence(R.string.you_already_refreshed_moments_ago));
                        } else if (refreshResult == RefreshResult.error) {
                            GlobalNotifier.displayWarningMessage(Localization.capitalizedSentence(R.string.couldnt_refresh_driver_check_connectivity));
                        }

                        bottomButtonLoadingIndicator.setVisibility(View.GONE);
                        bottomButtonSubtitle.setVisibility(View.VISIBLE);
                    });
                }
            });

        }

        chatButton.setOnClickListener((click) -> {
            showMessages();
        });

        callButton.setOnClickListener((click) -> {
            callDriver();
        });

        // The dialog receives the current booking and profile at tap time, not the values from
        // when the listener was installed.
        jobButton.setOnClickListener((click) -> {

            SimpleJobDialogFragment dialog = new SimpleJobDialogFragment();
            dialog.booking = bookingObj;
            dialog.driverProfile = driverProfile;
            dialog.show();
        });
    }

    // Functions

    public void callDriver() {
        // Passes the driver's display name together with the mobile number from the stored
        // profile.
        CallingManager.call(driverProfile.driver.first_name + " " + driverProfile.driver.last_name, driverProfile.driver.mobile_number);
    }

    public void showMessages() {
        ChatConversationDialogFragment chatDialog = new ChatConversationDialogFragment();
        // The conversation is looked up by both booking id and driver id, so chat is tied to this
        // driver on this booking.
        chatDialog.show(bookingObj, SNotificationManager.getInstance().getConversation(bookingObj.Booking.id_booking, bookingObj.Driver.id_driver));
    }

    private void stopTracking() {
        // Stops tracking only for this booking id. The views stay on screen until cleanUp is
        // called.
        TrackingManager.getInstance().stopTrackingForBookingID(bookingObj.Booking.id_booking); // stop the tracking for this booking
    }

    /**
     * Both removals run asynchronously through their animations, while unsubscribing takes effect
     * at once. This keeps late updates from redrawing the panel during its slide-out.
     */
    public void cleanUp() {

        removeDriverProfileView();
        removeTopBar();

        unregisterNotifications();
    }
}
