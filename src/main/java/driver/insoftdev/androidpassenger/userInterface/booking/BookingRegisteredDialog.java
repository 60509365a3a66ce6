/*
 * Builds and shows a confirmation dialog that summarizes a booking that has just been registered.
 * Every constructor runs initUI, which inflates the layout and applies theme colors, icons and
 * fixed texts. show(Booking_Obj) then fills the pickup, dropoff, vehicle, passenger or package
 * details, journey, notes, charges, extra fields, price and payment method. It reads these from
 * the booking and from AccountManager and AppSettings lookups, then wraps itself in a
 * SimpleDialogContainer. The transport type of the booking's service (Rental, Delivery or any
 * other) decides which sections are hidden and how the time and details text reads. close()
 * dismisses the container made by the latest show, and does nothing if show was never called.
 */
package driver.insoftdev.androidpassenger.userInterface.booking;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.gson.Gson;

import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleDialogContainer;
import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.databinding.BookingRegisteredLayoutBinding;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.BookingManager;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.model.BookingExtraField;
import driver.insoftdev.androidpassenger.managers.payment.PaymentManager;
import driver.insoftdev.androidpassenger.model.booking.BookingNotes;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.model.booking.CarType;
import driver.insoftdev.androidpassenger.model.booking.CustomChargeLabel;
import driver.insoftdev.androidpassenger.model.booking.RouteCheckpoint;
import driver.insoftdev.androidpassenger.model.booking.TravelService;
import driver.insoftdev.androidpassenger.model.enums.CSTransportType;
import driver.insoftdev.androidpassenger.userInterface.views.BookingExtraListItem;

import org.json.JSONObject;

import static driver.insoftdev.androidpassenger.Utilities.capitalizeString;
import static driver.insoftdev.androidpassenger.Utilities.formatPrice;
import static driver.insoftdev.androidpassenger.Utilities.getDistanceStringFromMeters;
import static driver.insoftdev.androidpassenger.Utilities.getPrettyCalendaristicDurationFromSeconds;
import static driver.insoftdev.androidpassenger.managers.Localization.capitalizeEachWord;
import static driver.insoftdev.androidpassenger.managers.Localization.capitalizedSentence;
import static driver.insoftdev.androidpassenger.managers.Localization.getString;
import static driver.insoftdev.androidpassenger.managers.appSettings.AppSettings.getDefaultContext;

public class BookingRegisteredDialog extends LinearLayout {

    /**
     * Assigned anew by each show call, so close() only reaches the container created by the most
     * recent show; it stays null before then.
     */
    SimpleDialogContainer alert;

    public BookingRegisteredDialog(Context context) {
        super(context);
        initUI();
    }

    public BookingRegisteredDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public BookingRegisteredDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    /**
     * View binding for the inflated layout; each constructor fills it through initUI before
     * anything else can use it.
     */
    BookingRegisteredLayoutBinding self;

    private void initUI() {
        // Inflates with the default activity's inflater rather than the context passed in. With
        // attachToRoot set to true, the layout's views become children of this LinearLayout.
        self = BookingRegisteredLayoutBinding.inflate(AppSettings.getDefaultActivity().getLayoutInflater(), this, true);

        setBackgroundColor(ColorManager.secondaryThemeColor);

        ColorManager.setSimpleViewColor(self.journeyLabel, ColorManager.secondaryThemeColor, ColorManager.labelsColor, 1, ColorManager.NORMAL_RADIUS);

        self.titleLabel.setTextColor(ColorManager.textColor);
        self.carLabel.setTextColor(ColorManager.labelsColor);
        self.journeyLabel.setTextColor(ColorManager.labelsColor);
        self.dropoffLabel.setTextColor(ColorManager.labelsColor);
        self.pickupLabel.setTextColor(ColorManager.labelsColor);
        self.passengerDetailsLabel.setTextColor(ColorManager.labelsColor);
        self.messageLabel.setTextColor(ColorManager.labelsColor);
        self.bookingExtasLabel.setTextColor(ColorManager.labelsColor);

        self.paymentMethodLabel.setTextColor(ColorManager.textColor);
        self.paymentValueLabel.setTextColor(ColorManager.textColor);

        self.timeDetailsLabel.setTextColor(ColorManager.labelsColor);

        self.qrCodeLabel.setTextColor(ColorManager.controlsColor);

        // The confirm button uses inverted colors: the controls color as its fill, and the
        // dialog's own background color for its text.
        self.confirmLabel.setBackgroundColor(ColorManager.controlsColor);
        self.confirmLabel.setTextColor(ColorManager.secondaryThemeColor);

        self.notesIcon.setIcon(R.string.fa_comment_alt_solid, 20, ColorManager.themeColor, 2);
        self.passengerDetailsIcon.setIcon(R.string.fa_user_alt_solid, 20, ColorManager.themeColor, 2);
        self.timeDetailsIcon.setIcon(R.string.fa_clock_solid, 20, ColorManager.themeColor, 2);
        self.pickupIcon.setIcon(R.string.fa_map_marker_alt_solid, 20, ColorManager.themeColor, 2);
        self.dropoffIcon.setIcon(R.string.fa_flag_checkered_solid, 20, ColorManager.themeColor, 2);
        self.bookingExtrasIcon.setIcon(R.string.fa_sticky_note_solid, 20, ColorManager.themeColor, 2);

        self.bookingExtasLabel.setText(capitalizedSentence(R.string.booking_extras));
        self.titleLabel.setText(capitalizedSentence(R.string.thank_you_for_using_our_services));
        self.confirmLabel.setText(capitalizedSentence(R.string.continue_string));
        self.qrCodeLabel.setText(capitalizedSentence(R.string.download_booking_confirmation_QR));
    }

    /**
     * Expects a view built by a constructor, because self must already be bound. The service
     * lookup may return null, and then the booking is treated as neither Rental nor Delivery: the
     * QR link and message stay visible and passenger counts are shown.
     */
    public void show(Booking_Obj bookingObj) {

        TravelService service = AccountManager.getInstance().getTravelService(bookingObj.Booking.id_service);

        // For Rental, the QR link is made INVISIBLE, so it keeps its space, and the message is
        // removed. The time label then reads "<pickup date label> : <date>", plus a second
        // "<return date label> : <date>" line only when a dropoff date exists.
        if (service != null && service.transport_type.equals(CSTransportType.Rental)) {
            self.qrCodeLabel.setVisibility(INVISIBLE);
            self.messageLabel.setVisibility(GONE);

            String mainString;
            mainString = capitalizedSentence(R.string.pickup_date) + " : " + Utilities.getNiceStringFromDate(bookingObj.pickupDate());
            if (bookingObj.dropoffDate() != null) {
                mainString += '\n' + capitalizedSentence(R.string.return_date) + " : " + Utilities.getNiceStringFromDate(bookingObj.dropoffDate());
            }

            self.timeDetailsLabel.setText(mainString);
        } else {

            // All non-Rental services show only the pickup date; Delivery also hides the QR link
            // and message the same way Rental does.
            self.timeDetailsLabel.setText(Utilities.getNiceStringFromDate(bookingObj.pickupDate()));
            if (service != null && service.transport_type.equals(CSTransportType.Delivery)) {
                self.qrCodeLabel.setVisibility(INVISIBLE);
                self.messageLabel.setVisibility(GONE);
            }
        }

        self.pickupLabel.setText(bookingObj.Booking.pickup_address);
        // When optional route details are filled, the first checkpoint's recipient and phone go on
        // a new line under the pickup address. This relies on points_list holding at least one
        // entry, since get(0) throws on an empty list.
        if (bookingObj.routeOptionalDetailsFilled()) {
            RouteCheckpoint checkpoint = bookingObj.RouteInfo.points_list.get(0);
            self.pickupLabel.setText(self.pickupLabel.getText().toString() + '\n' + checkpoint.recipient_name + " - " + checkpoint.phone_number);
        }

        if (bookingObj.hasDropoff()) {
            self.dropoffLabel.setText(bookingObj.Booking.dropoff_address);

            if (bookingObj.routeOptionalDetailsFilled()) {
                // The last checkpoint supplies the dropoff contact; with a single checkpoint,
                // pickup and dropoff show the same recipient.
                RouteCheckpoint checkpoint = bookingObj.RouteInfo.points_list.get(bookingObj.RouteInfo.points_list.size() - 1);
                self.dropoffLabel.setText(self.dropoffLabel.getText().toString() + '\n' + checkpoint.recipient_name + " - " + checkpoint.phone_number);
            }
        } else {
            // Without a dropoff, the whole dropoff row is removed, and the journey label further
            // down is removed too.
            self.dropoffContainer.setVisibility(View.GONE);
        }

        // The placeholder image and the shuttle label are defaults that stay when the car type id
        // has no match. Otherwise the car picture is loaded and its type name is capitalized.
        self.carImageView.setImageResource(R.drawable.placeholder_car_icon);
        String carType = capitalizedSentence(R.string.shuttle_transport);
        CarType auxCar = AccountManager.getInstance().getCarType(bookingObj.Booking.id_car_type);

        if (auxCar != null) {
            Utilities.loadImage(auxCar.getPicturePath(), self.carImageView);
            carType = capitalizeString(auxCar.car_type);
        }
        self.carLabel.setText(carType);

        if (service != null && service.transport_type.equals(CSTransportType.Delivery)) {
            self.passengerDetailsIcon.setIcon(R.string.fa_box_solid, 20, ColorManager.themeColor, 2);
            // For Delivery, passengers_number is used as the package count. A count of 1 gives "1
            // <package>" and 3 gives "3 <packages>", followed by ", <weight> <weight symbol>".
            String deliveryDet = String.format("%s %s", bookingObj.Booking.passengers_number + "", getString(bookingObj.Booking.passengers_number == 1 ? R.string.package_string : R.string.packages));
            deliveryDet += ", " + String.format("%s %s", BookingManager.getInstance().bookingObj.Booking.weight + "", AppSettings.getInstance().CSWeightSymbol);
            self.passengerDetailsLabel.setText(deliveryDet);
        } else {

            // The details text is built piece by piece. Name and mobile are left out when route
            // details are filled, because the checkpoint contacts already appear under pickup and
            // dropoff.
            String pasDet = "";

            if (!bookingObj.routeOptionalDetailsFilled()) {
                if ((bookingObj.Booking.passenger_name != null) && !bookingObj.Booking.passenger_name.equals("")) {
                    pasDet += bookingObj.Booking.passenger_name;
                }
            }

            // The " - " separator goes in only after a non-empty name. With no name, the mobile
            // starts the text directly.
            if (!pasDet.equals("")) {
                pasDet += " - ";
            }

            if (!bookingObj.routeOptionalDetailsFilled()) {
                pasDet += bookingObj.Booking.passenger_mobile;
            }

            // Rental services skip every count. A Rental booking with route details filled
            // therefore ends with empty text, and its row is hidden below.
            if (service == null || !service.transport_type.equals(CSTransportType.Rental)) {

                if (!pasDet.equals("")) {
                    pasDet += "\n";
                }
                // For example, name <n>, mobile <m>, 2 passengers and 1 child seat give "<n> -
                // <m>\n2 <passengers>, 1 <child seats>".
                pasDet += String.format("%d %s", bookingObj.Booking.passengers_number, getString(bookingObj.Booking.passengers_number == 1 ? R.string.passenger : R.string.passengers));

                // Each seat and luggage count is appended with a leading comma only when it is
                // neither null nor zero.
                if ((bookingObj.Booking.booster_seats_number != null) && (bookingObj.Booking.booster_seats_number != 0)) {
                    pasDet += String.format(", %d %s", bookingObj.Booking.booster_seats_number, getString(R.string.booster_seats));
                }

                if ((bookingObj.Booking.child_seats_number != null) && (bookingObj.Booking.child_seats_number != 0)) {
                    pasDet += String.format(", %d %s", bookingObj.Booking.child_seats_number, getString(R.string.child_seats));
                }

                if ((bookingObj.Booking.infant_seats_number != null) && (bookingObj.Booking.infant_seats_number != 0)) {
                    pasDet += String.format(", %d %s", bookingObj.Booking.infant_seats_number, getString(R.string.infant_seats));
                }

                if ((bookingObj.Booking.checkin_luggage != null) && (bookingObj.Booking.checkin_luggage != 0)) {
                    pasDet += String.format(", %d %s", bookingObj.Booking.checkin_luggage, getString(R.string.big_luggage));
                }

                if ((bookingObj.Booking.hand_luggage != null) && (bookingObj.Booking.hand_luggage != 0)) {
                    pasDet += String.format(", %d %s", bookingObj.Booking.hand_luggage, getString(R.string.small_luggage));
                }
            }

            self.passengerDetailsLabel.setText(pasDet);
            // An empty result hides the whole passenger details row instead of showing a blank
            // line.
            if (pasDet.equals("")) {
                self.passengerDetailsView.setVisibility(View.GONE);
            } else {
                self.passengerDetailsView.setVisibility(View.VISIBLE);
            }
        }

        if (bookingObj.hasDropoff()) {
            // The duration comes from seconds. Non-Rental services put a distance line in front,
            // giving "<distance>\n<duration>", while Rental shows the duration alone.
            String journeyDurationtText = getPrettyCalendaristicDurationFromSeconds(bookingObj.Booking.duration);
            if (service == null || !service.transport_type.equals(CSTransportType.Rental)) {
                journeyDurationtText = getDistanceStringFromMeters(bookingObj.Booking.journey_distance) + "\n" + journeyDurationtText;
            }

            self.journeyLabel.setText(journeyDurationtText);
        } else {
            self.journeyLabel.setVisibility(View.GONE);
        }

        // Notes start hidden. They are revealed by a non-empty notes list, non-empty observations,
        // or any enabled custom charge with a positive value.
        self.notesView.setVisibility(View.GONE);

        // With a notes list, the container is cleared and only notes whose visible_client is 1 are
        // added. The view is still shown even if none of them qualify. Observations are used only
        // when there is no notes list at all.
        if ((bookingObj.BookingNotes != null) && (bookingObj.BookingNotes.size() > 0)) {
            self.notesContainer.removeAllViews();
            self.notesView.setVisibility(View.VISIBLE);

            for (BookingNotes note : bookingObj.BookingNotes) {
                if (note.visible_client == 1) {
                    AppCompatTextView label = createDetailsLabel();
                    label.setText(note.value);
                    self.notesContainer.addView(label);
                }
            }
        } else {
            if ((bookingObj.Booking.observations != null) && (!bookingObj.Booking.observations.equals(""))) {
                self.notesView.setVisibility(View.VISIBLE);

                AppCompatTextView label = createDetailsLabel();
                label.setText(bookingObj.Booking.observations);
                self.notesContainer.addView(label);
            }
        }

        // Custom charges are read by field name from the serialized booking charge
        JSONObject chargesJSONobj = new JSONObject();
        try {
            // Gson turns the charge object into JSON so each configured charge can be read by
            // field name. If this fails, the empty JSONObject is kept and every charge reads as 0.
            chargesJSONobj = new JSONObject(new Gson().toJson(bookingObj.BookingCharge));
        } catch (Exception ignored) {

        }

        for (CustomChargeLabel chargeLabel : AppSettings.getInstance().CSCustomCharges) {
            // optDouble falls back to 0 when the field is missing or not numeric. Only an enabled
            // charge with a value above 0 adds its label, not its amount, to the notes.
            double chargeValue = chargesJSONobj.optDouble(chargeLabel.name, 0l);

            if ((chargeLabel.enabled == 1) && (chargeValue > 0)) {
                AppCompatTextView label = createDetailsLabel();
                label.setText(chargeLabel.label);
                self.notesContainer.addView(label);
                self.notesView.setVisibility(View.VISIBLE);
            }
        }

        if (service != null) {
            // Each extra field listed by the service is looked up in AppSettings.
            // getCustomBookingField must return non-null for every listed id, because its enabled
            // flag is read without a check.
            for (String bookingFieldID : service.booking_extra_fields) {
                BookingExtraField bookingExtra = AppSettings.getInstance().getCustomBookingField(bookingFieldID);
                String bookingExtraValue = bookingObj.getBookingExtraField(bookingFieldID);

                // A row is added only for an enabled field that has a value on this booking. The
                // row is attached to the container before update fills it.
                if ((bookingExtra.enabled != 0) && (bookingExtraValue != null)) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    BookingExtraListItem bookingExtraView = new BookingExtraListItem(getContext());
                    self.bookingExtrasValuesContainer.addView(bookingExtraView, layoutParams);

                    bookingExtraView.update(bookingFieldID, bookingExtraValue);
                }
            }
        }
        // If no extra field produced a row, the whole extras section is hidden.
        if (self.bookingExtrasValuesContainer.getChildCount() == 0) {
            self.bookingExtrasContainer.setVisibility(View.GONE);
        }

        // The price shows only when a total exists and the booking has a dropoff; displayPrice
        // handles the other case.
        displayPrice(bookingObj.BookingCharge.total_journey, bookingObj.hasDropoff());

        self.paymentMethodLabel.setText(PaymentManager.getFriendlyPaymentNameFor(bookingObj.Booking.payment_method));
        self.messageLabel.setText(capitalizedSentence(R.string.our_driver_will_arrive_and_pick_you_up_on_time));

        // The QR link opens the booking QR on click. With no QR string it becomes INVISIBLE;
        // Rental and Delivery have already hidden it the same way.
        if (bookingObj.getQRString() != null) {
            self.qrCodeLabel.setOnClickListener(view -> BookingManager.showBookingQR(bookingObj));
        } else {
            self.qrCodeLabel.setVisibility(INVISIBLE);
        }

        self.confirmLabel.setOnClickListener(v -> {
            close();
        });

        // The generic logo is shown until the company logo URL loads into the same view.
        self.companyLogo.setImageResource(R.drawable.generic_logo);
        Utilities.loadImage(AppSettings.getInstance().CSCompanyLogoURL, self.companyLogo);

        // A new container is created on each call, with cancelling turned off. The confirm label's
        // listener calls close() to dismiss it.
        alert = new SimpleDialogContainer();
        alert.setCancelable(false);
        alert.showDialog(this, true);
    }

    /**
     * Builds the plain text rows used for notes, observations and custom charge labels. The size
     * is set in raw pixels from the text_16 dimension, because getDimension already returns a
     * scaled pixel value.
     */
    private AppCompatTextView createDetailsLabel() {
        AppCompatTextView label = new AppCompatTextView(getContext());
        label.setTypeface(null, Typeface.NORMAL);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDefaultContext().getResources().getDimension(R.dimen.text_16));
        label.setTextColor(ColorManager.labelsColor);

        return label;
    }

    /**
     * When the price is null or there is no dropoff, shows "@" followed by the localized dropoff
     * word with each word capitalized, instead of an amount. Otherwise it shows the price
     * formatted by formatPrice.
     */
    private void displayPrice(Double price, Boolean hasDropoff) {

        if ((price == null) || !hasDropoff) {

            self.paymentValueLabel.setText("@" + capitalizeEachWord(R.string.dropoff));
        } else {
            self.paymentValueLabel.setText(formatPrice(price));
        }
    }

    /**
     * Safe to call before show, since a null container is skipped. After several show calls, only
     * the latest container is closed.
     */
    public void close() {
        if (alert != null)
            alert.close();
    }
}
