/*
 * Shows a read-only summary of one booking: its status, route, passenger and luggage details,
 * extra charges, notes, fare, payment and driver. The caller sets booking (and, if known,
 * driverProfile) before the view is created. onCreateView then inflates the binding, and initUI
 * applies the fixed colours, icons and captions. updateUI fills the data-driven views from those
 * two fields and the account's travel service. initNotifications adds one listener for several
 * status notifications. When a notification names this booking, the listener refetches the booking
 * and its driver profile and runs updateUI again; onDismiss removes the listener.
 */
package driver.insoftdev.androidpassenger.userInterface.booking;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.gson.Gson;

import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleProgressDialog;
import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.databinding.SimpleJobLayoutV2Binding;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.model.BookingExtraField;
import driver.insoftdev.androidpassenger.managers.model.PaymentMethod;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.managers.notification.NotificationObserver;
import driver.insoftdev.androidpassenger.managers.payment.PaymentManager;
import driver.insoftdev.androidpassenger.managers.tracking.DriverProfile;
import driver.insoftdev.androidpassenger.managers.tracking.TrackingManager;
import driver.insoftdev.androidpassenger.model.NotificationTemplate;
import driver.insoftdev.androidpassenger.model.booking.BookingNotes;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.model.booking.CustomChargeLabel;
import driver.insoftdev.androidpassenger.model.booking.RouteCheckpoint;
import driver.insoftdev.androidpassenger.model.booking.RouteCheckpointDetails;
import driver.insoftdev.androidpassenger.model.booking.TravelService;
import driver.insoftdev.androidpassenger.model.enums.CSBookingStatus;
import driver.insoftdev.androidpassenger.model.enums.CSFlightType;
import driver.insoftdev.androidpassenger.model.enums.CSTransportType;
import driver.insoftdev.androidpassenger.serverQuery.SQGetBookings;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.views.SimpleJobRoutePointView;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/**
 * Dialog fragment that renders a Booking_Obj and keeps it current while the dialog is open by
 * refetching it when a matching status notification arrives.
 */
public class SimpleJobDialogFragment extends BaseDialogFragment {

    //------------------------------------------------------------
    // Variables
    //------------------------------------------------------------

    SimpleJobLayoutV2Binding self;
    /**
     * Must be set before onCreateView, because updateUI reads it without a null check. It is
     * replaced with the freshly fetched copy whenever a matching notification triggers a refresh.
     */
    public Booking_Obj booking;
    /**
     * May be null; in that case updateUI hides the whole driver section. The notification refresh
     * overwrites it with the profile fetched for the booking's driver.
     */
    public DriverProfile driverProfile;
    LayoutInflater layoutInflater;
    /**
     * Holds the registrations made in initNotifications so that onDismiss can drop them all
     * together.
     */
    NotificationObserver notificationObserver = new NotificationObserver();

    //------------------------------------------------------------
    // Life cycle
    //------------------------------------------------------------

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is inflated without a parent container, and every UI method reaches its
        // views through self, so this assignment must come first.
        self = SimpleJobLayoutV2Binding.inflate(inflater);

        // initUI sets only static styling and captions, and updateUI then fills in booking data;
        // both need self to be assigned already.
        initUI();
        updateUI();
        // Registered after the first render, so later refreshes come only through the notification
        // listener.
        initNotifications();

        return self.getRoot();
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops the status listener from refetching and redrawing after the dialog has gone.
        notificationObserver.unregisterNotifications();
    }

    //------------------------------------------------------------
    // UI
    //------------------------------------------------------------

    private void initUI() {
        // General
        self.lineView.setBackgroundColor(ColorManager.labelsColor);
        // Separator lines
        self.line1.setBackgroundColor(ColorManager.labelsColor);
        self.line2.setBackgroundColor(ColorManager.labelsColor);
        self.line3.setBackgroundColor(ColorManager.labelsColor);
        self.line4.setBackgroundColor(ColorManager.labelsColor);
        self.line5.setBackgroundColor(ColorManager.labelsColor);
        // Text Colors
        self.bookingID.setTextColor(ColorManager.themeColor);
        // The five separator lines share the labels colour but are drawn at 30% opacity, so they
        // look fainter than the text in that same colour.
        self.line1.setAlpha(.3F);
        self.line2.setAlpha(.3F);
        self.line3.setAlpha(.3F);
        self.line4.setAlpha(.3F);
        self.line5.setAlpha(.3F);
        self.bookingIDLabel.setTextColor(ColorManager.labelsColor);
        self.priceDetailsLabel.setTextColor(ColorManager.textColor);
        self.totalPrice.setTextColor(ColorManager.textColor);
        self.journeyDetails.setTextColor(ColorManager.textColor);
        self.driverLabel.setTextColor(ColorManager.textColor);
        self.driverName.setTextColor(ColorManager.textColor);
        self.carDescription.setTextColor(ColorManager.textColor);
        self.carRegistration.setTextColor(ColorManager.textColor);
        self.carType.setTextColor(ColorManager.textColor);
        self.paymentMethod.setTextColor(ColorManager.textColor);
        self.extraChargesLabel.setTextColor(ColorManager.textColor);
        self.moreDetailsLabel.setTextColor(ColorManager.textColor);
        self.notesLabe.setTextColor(ColorManager.textColor);

        // Top Bar
        self.topBar.setLeftIcon(R.string.fa_chevron_left_solid, new SQResult() {
            @Override
            public void onComplete() {
                // The back chevron in the top bar closes the dialog, which also triggers the
                // onDismiss cleanup.
                dismiss();
            }
        });
        self.topBar.setTitle(Localization.capitalizeEachWord(R.string.my_booking));

        // Texts & Icons
        self.bookingIDLabel.setText(Localization.capitalizeEachWord(R.string.booking_id));
        self.moreDetailsIcon.setIcon(R.string.fa_sticky_note_solid, 16, ColorManager.themeColor, 2);
        self.extraChargesIcon.setIcon(R.string.fa_plus_circle_solid, 20, ColorManager.themeColor, 2);
        self.priceDetailsIcon.setIcon(R.string.fa_tag_solid, 20, ColorManager.themeColor, 2);
        self.notesIcon.setIcon(R.string.fa_comment_alt_solid, 20, ColorManager.themeColor, 2);
        self.carIcon.setIcon(R.string.fa_car_alt_solid, 20, ColorManager.themeColor, 2);
        self.moreDetailsLabel.setText(Localization.getString(R.string.details).toUpperCase());
        self.extraChargesLabel.setText(Localization.getString(R.string.extra).toUpperCase());
        self.notesLabe.setText(Localization.getString(R.string.notes).toUpperCase());
        self.priceDetailsLabel.setText(Localization.getString(R.string.fare).toUpperCase());
        // The driver caption goes through capitalizedSentence before toUpperCase, so it ends up
        // fully upper-case like the other section captions.
        self.driverLabel.setText(Localization.capitalizedSentence(R.string.driver).toUpperCase());


    }

    /**
     * Fills the booking-dependent views, section by section, from booking, driverProfile and the
     * travel service. It runs once at creation and again after each successful notification
     * refresh.
     */
    private void updateUI() {
        int color = ColorManager.labelsColor;
        // Returns null when the account has no service for id_service, so every later use of
        // travelService checks for null first.
        TravelService travelService = AccountManager.getInstance().getTravelService(booking.Booking.id_service);
        self.getRoot().setBackgroundColor(ColorManager.secondaryThemeColor);
        // Concatenating with an empty string turns the numeric id into text, because
        // TextView.setText(int) would treat a bare int as a string resource id.
        self.bookingID.setText("" + booking.Booking.id_booking);

        // Status
        color = ColorManager.labelsColor;
        // Allocated, Confirmed, DOW, DAP, POB and Done are shown in the success colour, Cancelled
        // in the fail colour, and Unallocated or PreAllocated as pending. Any other status keeps
        // the labels colour and leaves the status text unchanged.
        if (booking.Booking.status.equals(CSBookingStatus.Allocated)) {
            self.status.setText(Localization.capitalizedSentence(R.string.allocated));
            color = ColorManager.successColor;
        } else if (booking.Booking.status.equals(CSBookingStatus.Confirmed)) {
            self.status.setText(Localization.capitalizedSentence(R.string.confirmed));
            color = ColorManager.successColor;
        } else if (booking.Booking.status.equals(CSBookingStatus.DOW)) {
            self.status.setText(Localization.capitalizedSentence(R.string.on_the_way));
            color = ColorManager.successColor;
        } else if (booking.Booking.status.equals(CSBookingStatus.DAP)) {
            self.status.setText(Localization.capitalizedSentence(R.string.at_pickup));
            color = ColorManager.successColor;
        } else if (booking.Booking.status.equals(CSBookingStatus.POB)) {
            // For POB the wording depends on the service: delivery services read as the delivery
            // being on its way, and all others read as passenger on board.
            if (travelService != null && travelService.transport_type.equals(CSTransportType.Delivery)) {
                self.status.setText(Localization.capitalizedSentence(R.string.delivery_on_the_way));
            } else {
                self.status.setText(Localization.capitalizedSentence(R.string.passenger_on_board));
            }
            color = ColorManager.successColor;
        } else if (booking.Booking.status.equals(CSBookingStatus.Done)) {
            self.status.setText(Localization.capitalizedSentence(R.string.done));
            color = ColorManager.successColor;
        } else if (booking.Booking.status.equals(CSBookingStatus.Cancelled)) {
            self.status.setText(Localization.capitalizedSentence(R.string.cancelled));
            color = ColorManager.failColor;
        } else if (booking.Booking.status.equals(CSBookingStatus.Unallocated) || booking.Booking.status.equals(CSBookingStatus.PreAllocated)) {
            self.status.setText(Localization.capitalizedSentence(R.string.pending));
            color = ColorManager.paymentPendingColor;
        }
        // The badge border and its text use the same colour chosen above.
        ColorManager.setSimpleBorders(self.status, color, 2, ColorManager.NORMAL_RADIUS);
        self.status.setTextColor(color);

        // Route
        {
            // Cleared first so that a rerun of updateUI replaces the route rows instead of
            // appending to them.
            self.routeContainer.removeAllViews();
            RouteCheckpoint routeCheckpoint = null;
            RouteCheckpointDetails routeCheckpointDetails = null;
            // Pickup
            routeCheckpoint = new RouteCheckpoint();
            routeCheckpoint.type = RouteCheckpoint.TypePickup;
            routeCheckpoint.address = booking.Booking.pickup_address;
            // The pickup takes entry 0 of RouteCheckpointDetails; with no details list it is shown
            // without details.
            if (booking.RouteCheckpointDetails != null && booking.RouteCheckpointDetails.size() > 0) {
                routeCheckpointDetails = booking.RouteCheckpointDetails.get(0);
            }
            addRouteCheckpoint(self.routeContainer, routeCheckpoint, routeCheckpointDetails);
            // Vias
            if (booking.JourneyWaypoint != null) {
                // Each via at index i is paired with details entry i + 1, because entry 0 belongs
                // to the pickup. For example, two vias use entries 1 and 2, and with four entries
                // the dropoff uses entry 3.
                for (int i = 0; i < booking.JourneyWaypoint.size(); i++) {
                    RouteCheckpoint routePoint = booking.JourneyWaypoint.get(i);
                    routeCheckpoint = new RouteCheckpoint();
                    routeCheckpoint.type = RouteCheckpoint.TypeVia;
                    routeCheckpoint.address = routePoint.address;
                    routeCheckpointDetails = null;
                    // A null or too-short details list throws here; the exception is swallowed and
                    // the via is shown with null details.
                    try {
                        routeCheckpointDetails = booking.RouteCheckpointDetails.get(i + 1);
                    } catch (Exception e) {

                    }
                    addRouteCheckpoint(self.routeContainer, routeCheckpoint, routeCheckpointDetails);
                }
            }
            // DropOff
            routeCheckpoint = new RouteCheckpoint();
            routeCheckpoint.type = RouteCheckpoint.TypeDropoff;
            routeCheckpoint.address = booking.Booking.dropoff_address;
            routeCheckpointDetails = null;
            if (booking.RouteCheckpointDetails != null && booking.RouteCheckpointDetails.size() > 0) {
                // The dropoff always takes the last entry, so a list with a single entry gives the
                // pickup and the dropoff the same details.
                routeCheckpointDetails = booking.RouteCheckpointDetails.get(booking.RouteCheckpointDetails.size() - 1);
            }
            addRouteCheckpoint(self.routeContainer, routeCheckpoint, routeCheckpointDetails);
        }

        // Details
        {
            String text = "";

            // Rental and delivery services skip the passenger and luggage text; only the extra
            // fields below can fill the details row for them.
            if (travelService != null && (travelService.transport_type.equals(CSTransportType.Rental) || travelService.transport_type.equals(CSTransportType.Delivery))) {
                // No passenger or luggage details for rental and delivery
            } else {
                self.moreDetailsRow.setVisibility(View.VISIBLE);
                self.moreDetailsContainer.removeAllViews();
                // Builds the first line from the passenger count, then any non-zero seat counts,
                // each separated by two spaces. For example, 2 passengers and 1 child seat give "2
                // <pax>  1 <child seats>", using the localised words.
                text += String.format("%d %s", booking.Booking.passengers_number, Localization.getString(R.string.pax));
                // Seat counts that are null or zero are left out of the line entirely.
                if (booking.Booking.booster_seats_number != null && booking.Booking.booster_seats_number != 0) {
                    text += String.format("  %d %s", booking.Booking.booster_seats_number, Localization.getString(R.string.booster_seats));
                }
                if (booking.Booking.child_seats_number != null && booking.Booking.child_seats_number != 0) {
                    text += String.format("  %d %s", booking.Booking.child_seats_number, Localization.getString(R.string.child_seats));
                }
                if (booking.Booking.infant_seats_number != null && booking.Booking.infant_seats_number != 0) {
                    text += String.format("  %d %s", booking.Booking.infant_seats_number, Localization.getString(R.string.infant_seats));
                }
                // Luggage is collected separately, one kind per line, and is added below the
                // passenger line only if at least one luggage count is non-zero.
                String textTmp = "";
                if (booking.Booking.checkin_luggage != null && booking.Booking.checkin_luggage != 0) {
                    textTmp += String.format("%d %s", booking.Booking.checkin_luggage, Localization.getString(R.string.big_luggage));
                }
                if (booking.Booking.hand_luggage != null && booking.Booking.hand_luggage != 0) {
                    if (!textTmp.equals("")) {
                        textTmp += "\n";
                    }
                    textTmp += String.format("%d %s", booking.Booking.hand_luggage, Localization.getString(R.string.small_luggage));
                }
                if (!textTmp.equals("")) {
                    text += "\n" + textTmp;
                }
            }

            if (travelService != null) {
                // Extra fields
                for (String fieldName : travelService.booking_extra_fields) {
                    // Walks the field names the service lists. A field is skipped when its setting
                    // is disabled or the booking holds no value for it; otherwise it adds a "name
                    // : value" line.
                    BookingExtraField bookingExtraField = AppSettings.getInstance().getCustomBookingField(fieldName);
                    String value = booking.getBookingExtraField(fieldName);
                    if (bookingExtraField.enabled == 0 || value == null) continue;
                    if (!text.equals("")) {
                        text += "\n";
                    }
                    text += String.format("%s : %s", fieldName, value);
                }
            }

            // An empty text hides the whole details row, for example a rental with no filled extra
            // fields. Otherwise all the text goes into one label.
            if (text.equals("")) {
                self.moreDetailsRow.setVisibility(View.GONE);
            } else {
                self.moreDetailsRow.setVisibility(View.VISIBLE);
                AppCompatTextView detailLabel = createDetailsLabel();
                detailLabel.setText(text);
                self.moreDetailsContainer.addView(detailLabel);
            }
        }

        // ExtraCharges
        self.extraChargesContainer.removeAllViews();
        // Serialises BookingCharge to JSON through Gson so that each custom charge can be looked
        // up by its configured name as a key. If serialisation fails, the empty object makes every
        // lookup return 0.
        JSONObject chargesObject = new JSONObject();
        try {
            chargesObject = new JSONObject(new Gson().toJson(booking.BookingCharge));
        } catch (Exception e) {

        }
        // Hidden until at least one charge qualifies in the loop below.
        self.extraChargesView.setVisibility(View.GONE);
        for (CustomChargeLabel chargeLabel : AppSettings.getInstance().CSCustomCharges) {
            // optDouble falls back to 0 for a missing or non-numeric key. Only enabled charges
            // with a positive amount are listed, and only the label is shown, not the amount.
            double price = chargesObject.optDouble(chargeLabel.name, 0);
            if (chargeLabel.enabled == 1 && price > 0) {
                AppCompatTextView textView = createDetailsLabel();
                textView.setText(chargeLabel.label);
                self.extraChargesContainer.addView(textView);
                self.extraChargesView.setVisibility(View.VISIBLE);
            }
        }

        // Notes
        if (booking.BookingNotes != null && booking.BookingNotes.size() > 0) {
            self.notesContainer.removeAllViews();
            self.notesView.setVisibility(View.VISIBLE);
            for (BookingNotes bookingNotes : booking.BookingNotes) {
                if (bookingNotes.visible_client == 1) {
                    AppCompatTextView detailLabel = createDetailsLabel();
                    detailLabel.setTypeface(null, Typeface.ITALIC);
                    detailLabel.setText(bookingNotes.value);
                    self.notesContainer.addView(detailLabel);
                }
            }
        } else {
            self.notesView.setVisibility(View.GONE);
        }

        // Fare details
        if (booking.BookingCharge.total_journey == null || booking.BookingCharge.total_journey <= 0) {
            self.fareDetailsRow.setVisibility(View.GONE);
        } else {
            // Rental and delivery services show only the duration; other services show "distance /
            // duration", built from journey_distance in metres and duration in seconds.
            if (travelService != null && (travelService.transport_type.equals(CSTransportType.Rental) || travelService.transport_type.equals(CSTransportType.Delivery))) {
                self.journeyDetails.setText(Utilities.getCalendaristicDurationFromSeconds(booking.Booking.duration));
            } else {
                self.journeyDetails.setText(Utilities.getDistanceStringFromMeters(booking.Booking.journey_distance) + " / " + Utilities.getCalendaristicDurationFromSeconds(booking.Booking.duration));
            }
            self.totalPrice.setText(Utilities.formatPrice(booking.BookingCharge.total_journey));
        }
        // Payment method
        PaymentMethod paymentMethod = PaymentManager.getPaymentForName(booking.Booking.payment_method);
        // Shows the configured friendly name when PaymentManager knows the method, or the raw
        // method name otherwise, followed by the payment status.
        self.paymentMethod.setText((paymentMethod != null ? paymentMethod.friendlyName : booking.Booking.payment_method) + " " + booking.Payment.payment_status);
        // Driver
        if ((travelService != null && travelService.transport_type.equals(CSTransportType.Rental)) || driverProfile == null) {
            self.driverContainer.setVisibility(View.GONE);
        } else {
            self.driverContainer.setVisibility(View.VISIBLE);
            // The default avatar is set first, and loadImage is then asked to show the driver's
            // picture in the same view.
            self.driverImage.setImageResource(R.drawable.default_avater);
            Utilities.loadImage(driverProfile.driver.getPicturePath(), self.driverImage);
            self.driverName.setText(Utilities.capitalizeString(driverProfile.driver.first_name + " " + driverProfile.driver.last_name));
            self.carDescription.setText(Utilities.capitalizeString(driverProfile.car.color + " " + driverProfile.car.model));
            self.carRegistration.setText(Utilities.capitalizeString(driverProfile.car.reg_number));
            // Name, car colour and model, registration and car type are each passed through
            // capitalizeString before display.
            self.carType.setText(Utilities.capitalizeString(driverProfile.carType.car_type));

            // A global setting can hide the rating entirely.
            if (AppSettings.getInstance().CSHideDriverRating) {
                self.driverRating.setVisibility(View.GONE);
            } else {
                self.driverRating.setNumberOfStars(5);
                try {
                    // The average rating is halved to fit the five stars, so an average of 8 shows
                    // as 4 stars. Any exception while reading it shows a rating of 0 instead.
                    self.driverRating.setRating((float) (driverProfile.driver.average_rating / 2.0));
                } catch (Exception e) {
                    self.driverRating.setRating(0);
                }
                self.driverRating.setIndicator(true);
            }
        }

    }

    /**
     * Creates the plain label used for the details, extra charge and note rows, in the normal
     * typeface and the app text colour.
     */
    private AppCompatTextView createDetailsLabel() {
        AppCompatTextView detailLabel = new AppCompatTextView(getContext());
        detailLabel.setTypeface(null, Typeface.NORMAL);
        // getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        detailLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppSettings.getDefaultContext().getResources().getDimension(R.dimen.text_16));
        detailLabel.setTextColor(ColorManager.textColor);
        return detailLabel;
    }

    //------------------------------------------------------------
    // Route
    //------------------------------------------------------------

    private void addRouteCheckpoint(LinearLayout routeView, RouteCheckpoint routeCheckpoint, RouteCheckpointDetails routeCheckpointDetails) {
        // Builds one route row. It adds a time line for the pickup, and for the dropoff only when
        // the booking has a dropoff date. Flight details appear on the single row that matches the
        // flight direction.
        SimpleJobRoutePointView routePoint = new SimpleJobRoutePointView(getContext());
        routePoint.update(routeCheckpoint, routeCheckpointDetails);

        // The pickup always shows the formatted pickup_time; a via never gets this second line.
        if (routeCheckpoint.type.equals(RouteCheckpoint.TypePickup)) {
            routePoint.self.pointSecondLabel.setVisibility(View.VISIBLE);
            routePoint.self.pointSecondLabel.setText(Utilities.getNiceStringFromDateString(booking.Booking.pickup_time));
        } else if (routeCheckpoint.type.equals(RouteCheckpoint.TypeDropoff) && booking.dropoffDate() != null) {
            routePoint.self.pointSecondLabel.setVisibility(View.VISIBLE);
            routePoint.self.pointSecondLabel.setText(Utilities.getNiceStringFromDateString(booking.Booking.dropoff_time));
        }

        // Each row spans the full width of the container and wraps its own height.
        routeView.addView(routePoint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));


        // Flight details
        if (booking.Booking.flight_type != null) {
            // An Arrival flight shows the flight details on the pickup row, and a Departure flight
            // shows them on the dropoff row. Every other combination, including all vias, hides
            // them.
            if ((booking.Booking.flight_type.equals(CSFlightType.Arrival) && routeCheckpoint.type.equals(RouteCheckpoint.TypePickup)) || (booking.Booking.flight_type.equals(CSFlightType.Departure) && routeCheckpoint.type.equals(RouteCheckpoint.TypeDropoff))) {
                routePoint.self.label6.setVisibility(View.VISIBLE);
                routePoint.self.value6.setVisibility(View.VISIBLE);
                routePoint.self.value6.setText(booking.getFlightDetailsString());
            } else {
                // Both branches hide the flight views explicitly, so a row only shows them when
                // the condition above matches.
                routePoint.self.label6.setVisibility(View.GONE);
                routePoint.self.value6.setVisibility(View.GONE);
            }
        } else {
            routePoint.self.label6.setVisibility(View.GONE);
            routePoint.self.value6.setVisibility(View.GONE);
        }
    }

    /**
     * One listener is shared by seven notification templates: decline, confirm, DAP, DOW, POB,
     * done and the cancellation SMS.
     */
    private void initNotifications() {
        Function1<JSONObject, Unit> changeListener = new Function1<JSONObject, Unit>() {
            @Override
            public Unit invoke(JSONObject object) {
                // A null payload, or an id_booking that differs from this booking's id, is
                // ignored; a missing id reads as 0 and therefore never matches.
                if (object != null && object.optInt("id_booking", 0) == booking.Booking.id_booking) {
                    // The progress dialog stays up through both fetches and is closed on every
                    // completion path below.
                    SimpleProgressDialog progressDialog = new SimpleProgressDialog();
                    progressDialog.show();
                    SQGetBookings sqGetBookings = new SQGetBookings(AppSettings.getDefaultContext());
                    // Refetches only this booking by its id.
                    sqGetBookings.fetchForIDs(Arrays.asList(booking.Booking.id_booking),
                            () -> {
                                if (sqGetBookings.bookings.size() > 0) {
                                    // The booking field is replaced before the driver profile is
                                    // fetched. If the profile fetch fails, the new booking is
                                    // kept, but the UI is not redrawn until a later refresh
                                    // succeeds.
                                    booking = sqGetBookings.bookings.get(0);
                                    TrackingManager.getInstance().fetchDriverProfile(booking.Booking.id_driver_to_car,
                                            (driverProfile, error) -> {
                                                // updateUI runs only after both the booking and the
                                                // driver profile have been fetched successfully.
                                                if (error.equals(SQError.NoErr)) {
                                                    SimpleJobDialogFragment.this.driverProfile = driverProfile;
                                                    updateUI();
                                                } else {
                                                    // A failed profile fetch shows the error as a
                                                    // warning and leaves the current views as they are.
                                                    GlobalNotifier.displayWarningMessage(error);
                                                }
                                                progressDialog.close();
                                            });
                                } else {
                                    // An empty fetch result keeps the current booking and only
                                    // closes the progress dialog.
                                    progressDialog.close();
                                }
                            });
                }
                // Function1 needs a Unit result, and null is returned for it.
                return null;
            }
        };
        // Registering the same listener for every status change lets any of these notifications
        // trigger the same refresh.
        notificationObserver.registerNotification(NotificationTemplate.ScreenDecline, changeListener);
        notificationObserver.registerNotification(NotificationTemplate.ScreenConfirm, changeListener);
        notificationObserver.registerNotification(NotificationTemplate.ScreenDAP, changeListener);
        notificationObserver.registerNotification(NotificationTemplate.ScreenDOW, changeListener);
        notificationObserver.registerNotification(NotificationTemplate.ScreenPOB, changeListener);
        notificationObserver.registerNotification(NotificationTemplate.ScreenDone, changeListener);
        notificationObserver.registerNotification(NotificationTemplate.SMSCancelled, changeListener);
    }

    //------------------------------------------------------------
}
