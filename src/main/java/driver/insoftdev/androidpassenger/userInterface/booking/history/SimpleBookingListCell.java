/*
 * Builds one row of a booking history list as a LinearLayout that shows a single booking's
 * summary. Each constructor runs init, which inflates the view binding into this row and sets
 * theme colors and icons once. update(Booking_Obj) then fills the row from a booking, and it can
 * run again on the same row because it clears the action buttons and sets visibility in both
 * branches. addDetail appends tappable icons to the buttons container, so it should be called
 * after update, which removes every view there.
 */
package driver.insoftdev.androidpassenger.userInterface.booking.history;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.databinding.SimpleBookingListCellBinding;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.model.PaymentMethod;
import driver.insoftdev.androidpassenger.managers.payment.PaymentManager;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.model.booking.TravelService;
import driver.insoftdev.androidpassenger.model.enums.CSBookingStatus;
import driver.insoftdev.androidpassenger.model.enums.CSPaymentMethod;
import driver.insoftdev.androidpassenger.model.enums.CSPaymentStatus;
import driver.insoftdev.androidpassenger.model.enums.CSTransportType;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

public class SimpleBookingListCell extends LinearLayout{

    /**
     * The inflated binding, kept public so owners of the row can reach its child views directly.
     */
    public SimpleBookingListCellBinding self;
    /**
     * Same view as self.moreDetailsIcon, exposed so a caller can attach its own click listener.
     */
    public FAIcon moreDetailsIcon;

    public SimpleBookingListCell(Context context) {
        super(context);
        init();
    }

    public SimpleBookingListCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleBookingListCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflates with attachToRoot set to true, so the layout's views become children of this row.
     * It uses the inflater of AppSettings.getDefaultActivity() rather than the constructor's
     * context, so that activity must be available whenever a row is built.
     */
    private void init() {
        this.self = SimpleBookingListCellBinding.inflate(AppSettings.getDefaultActivity().getLayoutInflater(), this, true);
        this.moreDetailsIcon = this.self.moreDetailsIcon;
        // ColorManager values are read only here, so a row already built keeps its colors if
        // ColorManager changes later.
        int tColor = ColorManager.textColor;
        int lColor = ColorManager.labelsColor;
        this.self.bookingID.setTextColor(tColor);
        this.self.travelServiceLabel.setTextColor(tColor);
        this.self.pickup.setTextColor(lColor);
        this.self.dropoff.setTextColor(lColor);
        this.self.journey.setTextColor(lColor);
        this.self.date.setTextColor(lColor);
        this.self.time.setTextColor(lColor);
        this.self.price.setTextColor(lColor);
        this.self.paymentMethod.setTextColor(lColor);
        this.self.dotImage1.setIcon(R.string.fa_map_marker_alt_solid, 18, ColorManager.themeColor,2);
        this.self.dotImage2.setIcon(R.string.fa_flag_checkered_solid, 18,  ColorManager.themeColor,2);
        this.self.dotImage3.setIcon(R.string.fa_route_solid, 18,  ColorManager.themeColor,2);
        this.self.dotImage4.setIcon(R.string.fa_wallet_solid, 18,  ColorManager.themeColor,2);
        this.self.moreDetailsIcon.setIcon(R.string.fa_angle_double_right_solid, 28, ColorManager.controlsColor, 2);
    }

    /**
     * Uses ColorManager.controlsColor as the default icon color.
     */
    public void addDetail(int icon, final SQResult onClick) {
        this.addDetail(icon, ColorManager.controlsColor, onClick);
    }

    public void addDetail(int icon, int color, final SQResult onClick) {
        // Each added icon gets a square 30-unit slot converted through Utilities.getDPFromPixels,
        // an 8-unit end margin and vertical centering, so the icons line up in a row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utilities.getDPFromPixels(30), Utilities.getDPFromPixels(30));
        params.setMarginEnd(Utilities.getDPFromPixels(8));
        params.gravity = Gravity.CENTER_VERTICAL;
        FAIcon iconView = new FAIcon(this.getContext());
        iconView.setIcon(icon, 28, color, 2);
        this.self.buttonsContainer.addView(iconView, params);
        // A null onClick is allowed: the icon is still added, but tapping it does nothing.
        iconView.setOnClickListener(v -> {
            if(onClick != null) {
                onClick.onComplete();
            }
        });
    }

    public void update(final Booking_Obj bookingObj) {

        // Service
        TravelService travelService = AccountManager.getInstance().getTravelService(bookingObj.Booking.id_service);
        // The service label is shown only when the account has at least two travel services and
        // the booking's id_service resolves. With a single service, or an id that is not found,
        // the label is hidden.
        if(AccountManager.getInstance().travelServices.size() >= 2 && travelService != null) {
            this.self.travelServiceLabel.setVisibility(VISIBLE);
            this.self.travelServiceLabel.setText(String.format("%s : %s", Localization.capitalizedSentence(R.string.service), travelService.name));
        }
        else {
            this.self.travelServiceLabel.setVisibility(GONE);
        }

        // buttons
        this.self.buttonsContainer.removeAllViews();

        // Status
        if(bookingObj.Booking.status.equals(CSBookingStatus.Allocated) || bookingObj.Booking.status.equals(CSBookingStatus.Confirmed) ||
            bookingObj.Booking.status.equals(CSBookingStatus.DOW) || bookingObj.Booking.status.equals(CSBookingStatus.DAP) ||
            bookingObj.Booking.status.equals(CSBookingStatus.POB) || bookingObj.Booking.status.equals(CSBookingStatus.Done)) {
            // The six statuses Allocated, Confirmed, DOW, DAP, POB and Done use the success color,
            // and Cancelled uses the fail color. Any other status, including Unallocated and
            // PreAllocated, uses the pending color.
            this.self.status.setTextColor(ColorManager.successColor);
        }
        else if(bookingObj.Booking.status.equals(CSBookingStatus.Cancelled)) {
            this.self.status.setTextColor(ColorManager.failColor);
        }
        else {
            this.self.status.setTextColor(ColorManager.paymentPendingColor);
        }

        // The status text is chosen separately from the color. A status that matches none of the
        // branches below leaves the text as it was.
        if(bookingObj.Booking.status.equals(CSBookingStatus.Allocated)) {
            this.self.status.setText(Localization.capitalizedSentence(R.string.allocated));
        }
        else if(bookingObj.Booking.status.equals(CSBookingStatus.Confirmed)) {
            this.self.status.setText(Localization.capitalizedSentence(R.string.confirmed));
        }
        else if(bookingObj.Booking.status.equals(CSBookingStatus.DOW)) {
            this.self.status.setText(Localization.capitalizedSentence(R.string.on_the_way));
        }
        else if(bookingObj.Booking.status.equals(CSBookingStatus.DAP)) {
            this.self.status.setText(Localization.capitalizedSentence(R.string.at_pickup));
        }
        else if(bookingObj.Booking.status.equals(CSBookingStatus.POB)) {
            // For POB, the wording depends on the service's transport type. A Delivery service
            // reads as the delivery being on the way, and a missing service falls back to the
            // passenger-on-board wording.
            if (travelService != null && travelService.transport_type.equals(CSTransportType.Delivery)) {
                this.self.status.setText(Localization.capitalizedSentence(R.string.delivery_on_the_way));
            }
            else {
                this.self.status.setText(Localization.capitalizedSentence(R.string.passenger_on_board));
            }
        }
        else if(bookingObj.Booking.status.equals(CSBookingStatus.Done)) {
            this.self.status.setText(Localization.capitalizedSentence(R.string.done));
        }
        else if(bookingObj.Booking.status.equals(CSBookingStatus.Cancelled)) {
            this.self.status.setText(Localization.capitalizedSentence(R.string.cancelled));
        }
        else if(bookingObj.Booking.status.equals(CSBookingStatus.Unallocated) || bookingObj.Booking.status.equals(CSBookingStatus.PreAllocated)) {
            this.self.status.setText(Localization.capitalizedSentence(R.string.pending));
        }

        // Booking Id
        this.self.bookingID.setText(Localization.capitalizeEachWord(R.string.booking) + " " + bookingObj.Booking.id_booking.toString());

        // Pickup
        this.self.pickup.setText(bookingObj.Booking.pickup_address);

        // Dropoff and Journey, if there is
        if(!bookingObj.hasDropoff()) {
            // Without a dropoff, the row shows the uppercased as-directed text, empties the
            // journey and price fields and hides journeyContainer. Emptying them keeps a reused
            // row from showing the previous booking's values.
            this.self.dropoff.setText(Localization.capitalizedSentence(R.string.as_directed).toUpperCase());
            this.self.journey.setText("");
            this.self.price.setText("");
            this.self.journeyContainer.setVisibility(GONE);
        }
        else {
            this.self.dropoff.setText(bookingObj.Booking.dropoff_address);
            // Joins the formatted distance and the formatted duration with " / ", using the
            // helpers that take meters and seconds.
            this.self.journey.setText(Utilities.getDistanceStringFromMeters(bookingObj.Booking.journey_distance) + " / " + Utilities.getCalendaristicDurationFromSeconds(bookingObj.Booking.duration));
            // The price is shown only for bookings with a dropoff, and it reads
            // BookingCharge.total_journey.
            this.self.price.setText(Utilities.formatPrice(bookingObj.BookingCharge.total_journey));
            this.self.journeyContainer.setVisibility(VISIBLE);
        }

        // Date and time
        this.self.date.setText(Utilities.getNiceDateStringFromDate(Utilities.getDateFromString(bookingObj.Booking.pickup_time)));
        // pickup_time is parsed twice, once for the date text and once for the hour text.
        this.self.time.setText(Utilities.getHourStringFromDate(Utilities.getDateFromString(bookingObj.Booking.pickup_time)));

        // Payment
        PaymentMethod paymentMethod = PaymentManager.getPaymentForName(bookingObj.Booking.payment_method);
        // Shows the payment method's friendly name, or the raw payment_method string when
        // PaymentManager has no match for it.
        this.self.paymentMethod.setText(paymentMethod != null ? paymentMethod.friendlyName : bookingObj.Booking.payment_method);
        // Paid takes precedence: it is shown in the paid color whatever the payment method is.
        if(bookingObj.Payment.payment_status.equals(CSPaymentStatus.Paid)) {
            this.self.paymentStatus.setTextColor(ColorManager.paymentPaidColor);
            this.self.paymentStatus.setText(Localization.capitalizeEachWord(R.string.paid));
        }
        else {
            PaymentMethod paymentMethodObj  = PaymentManager.getPaymentForName(bookingObj.Booking.payment_method);
            // For unpaid card or cash bookings, the status reads Not Paid in the declined color,
            // even when payment_status is Pending. For example, a Cash booking with a Pending
            // status shows Not Paid.
            if(paymentMethodObj != null && (paymentMethodObj.type.equals(CSPaymentMethod.TypeCard) || paymentMethodObj.type.equals(CSPaymentMethod.Cash))) {
                this.self.paymentStatus.setTextColor(ColorManager.paymentDeclinedColor);
                this.self.paymentStatus.setText(Localization.capitalizeEachWord(R.string.not_paid));
            }
            else {
                // Reached for other methods, or when the method name is not found. Only here does
                // Pending show as pending.
                if(bookingObj.Payment.payment_status.equals(CSPaymentStatus.Pending)) {
                    this.self.paymentStatus.setTextColor(ColorManager.paymentPendingColor);
                    this.self.paymentStatus.setText(Localization.capitalizeEachWord(R.string.pending));
                }
                else {
                    this.self.paymentStatus.setTextColor(ColorManager.paymentDeclinedColor);
                    if(bookingObj.Payment.payment_status.equals(CSPaymentStatus.Declined)) {
                        this.self.paymentStatus.setText(Localization.capitalizeEachWord(R.string.declined));
                    }
                    else if(bookingObj.Payment.payment_status.equals(CSPaymentStatus.Cancelled)) {
                        this.self.paymentStatus.setText(Localization.capitalizeEachWord(R.string.cancelled));
                    }
                    else {
                        // A payment status that is not Paid, Pending, Declined or Cancelled is
                        // shown as its raw string, in the declined color.
                        this.self.paymentStatus.setText(bookingObj.Payment.payment_status);
                    }
                }
            }
        }
    }
}
