/*
 * A bottom booking panel. Its book button title and subtitle reflect the chosen travel service and
 * pickup date, and it shows either a car picker or rental date fields depending on transport type.
 * A verify bar replaces the book button when the account is unconfirmed or a required card is
 * missing. Price and route notifications registered in init drive the car picker's price display
 * and the book button's enabled state. Callers set the service through setTravelService and supply
 * callbacks for date selection, car selection and booking. This view adjusts the pickup date or
 * the rental choice and then hands booking to bookCallback. Call remove to unregister the
 * observers and detach the view.
 */
package driver.insoftdev.androidpassenger.userInterface.booking.form;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewManager;

import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleProgressDialog;
import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.databinding.SimpleBottomBookFormLayoutBinding;
import driver.insoftdev.androidpassenger.interfaces.CarSelectedCallback;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.BookingManager;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter;
import driver.insoftdev.androidpassenger.managers.notification.NotificationObserver;
import driver.insoftdev.androidpassenger.managers.payment.PaymentManager;
import driver.insoftdev.androidpassenger.model.booking.CarType;
import driver.insoftdev.androidpassenger.model.booking.TravelService;
import driver.insoftdev.androidpassenger.model.enums.CSPaymentMethod;
import driver.insoftdev.androidpassenger.model.enums.CSTransportType;
import driver.insoftdev.androidpassenger.model.payment.CardDetails;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.userInterface.booking.pricelist.PriceListDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.views.RoundedLinearLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class SimpleBottomBookForm extends RoundedLinearLayout {

    /**
     * The binding for the inflated layout; every child view is reached through it.
     */
    SimpleBottomBookFormLayoutBinding self;

    /**
     * Holds the registrations made in initNotificationListeners until
     * unregisterNotificationListeners or remove drops them.
     */
    NotificationObserver notificationObserver = new NotificationObserver();
    /**
     * Stays null until setTravelService gives a non-null service; while null, dateUpdated hides
     * the book button container.
     */
    TravelService travelService = null;

    public CarSelectedCallback carTypeSelected; // if nil, does nothing. returns CarType object.
    /**
     * Each callback is optional and is checked for null before it is called.
     */
    public SQResult selectPickupDate;
    public SQResult selectDropoffDate;
    public SQResult bookCallback;

    public SimpleBottomBookForm(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SimpleBottomBookForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleBottomBookForm(Context context) {
        super(context);
        init();
    }

    /**
     * Inflates through the default activity's inflater, not the constructor's context, and
     * attaches to this view. The button starts disabled and the price placeholder is shown before
     * the listeners are registered. dateUpdated then runs with travelService still null, so the
     * book container begins hidden.
     */
    private void init() {
        Activity activity = AppSettings.getDefaultActivity();
        self = SimpleBottomBookFormLayoutBinding.inflate(activity.getLayoutInflater(), this, true);

        setBackgroundColor(Color.TRANSPARENT);

        self.mainContainer.setBackgroundColor(ColorManager.secondaryThemeColor);
        self.calendarIcon.setIcon(R.string.fa_calendar_alt, 40, ColorManager.secondaryThemeColor, 3);
        self.calendarIcon.setTextColor(ColorManager.secondaryThemeColor);
        self.calendarIcon.setBackgroundColor(ColorManager.controlsColor);

        self.priceMessageLabel.setTextColor(ColorManager.textColor);

        self.serviceDescriptionLabel.setTextColor(ColorManager.labelsColor);
        ColorManager.setTintedImage(self.serviceDescriptionIcon, R.drawable.simple_info_icon, ColorManager.controlsColor);

        self.serviceDescriptionContainer.setVisibility(View.GONE);

        self.bookSubtitle.setVisibility(View.GONE);

        self.bookTitle.setTextColor(ColorManager.secondaryThemeColor);
        self.bookSubtitle.setTextColor(ColorManager.secondaryThemeColor);
        self.bookTitle.setText(Localization.capitalizeEachWord(R.string.book));

        self.verifyButtonContainer.setBackgroundColor(ColorManager.controlsColor);
        self.verifyLabel.setTextColor(ColorManager.secondaryThemeColor);

        ColorManager.setInputColor(self.rentPickupTimeContainer);
        ColorManager.setInputColor(self.rentDropoffTimeContainer);

        self.rentPickupTimeLabel.setText(Utilities.getNiceStringFromDate(new Date()));
        self.rentDropoffTimeLabel.setText(Utilities.getNiceStringFromDate(new Date()));
        self.rentPickupTimeIcon.setIcon(R.string.fa_clock_solid, 20, ColorManager.controlsColor, 2);
        self.rentDropoffTimeIcon.setIcon(R.string.fa_flag_checkered_solid, 20, ColorManager.controlsColor, 2);
        self.rentPickupTimeLabel.setTextColor(ColorManager.labelsColor);
        self.rentDropoffTimeLabel.setTextColor(ColorManager.labelsColor);

        toggleBookButton(false);

        displayPricePlaceholder();

        initNotificationListeners();

        // Rental services open the offer list; every other case, including a null service, goes
        // through book.
        self.bookButton.setOnClickListener(view -> {
            if (travelService != null && travelService.transport_type.equals(CSTransportType.Rental))
                rentCar();
            else
                book();
        });

        // The calendar icon and the rental pickup field both route to the same pickup-date
        // callback.
        self.calendarIcon.setOnClickListener(view -> {
            if (selectPickupDate != null)
                selectPickupDate.onComplete();
        });

        self.rentPickupTimeContainer.setOnClickListener(view -> {
            if (selectPickupDate != null)
                selectPickupDate.onComplete();
        });
        self.rentDropoffTimeContainer.setOnClickListener(view -> {
            if (selectDropoffDate != null)
                selectDropoffDate.onComplete();
        });

        self.advancedCarPicker.setCarSelectedCallback(this::carSelected);

        dateUpdated();

        // This sets the initial notice state; setTravelService later recomputes the notice's
        // visibility for each service.
        if ((AppSettings.getInstance().CSPriceNotice == null) || (AppSettings.getInstance().CSPriceNotice.equals("")))
            self.priceMessageLabel.setVisibility(View.GONE);
        else
            self.priceMessageLabel.setText(AppSettings.getInstance().CSPriceNotice);

        self.rentalContainer.setVisibility(View.GONE);
    }

    private void initNotificationListeners()
    {
        // Price changes
        notificationObserver.registerNotification(NotificationCenter.CSBookingManagerStartedPriceRequest, () -> { showPriceLoading(); return null; });

        notificationObserver.registerNotification(NotificationCenter.CSBookingManagerFinishedComputingPriceFail, (sender, data) -> { displayPriceError(data.getStringExtra("message")); return null; });

        notificationObserver.registerNotification(NotificationCenter.CSBookingManagerFinishedComputingPriceOk, (sender, data) -> { displayBookingPrice(sender); return null; });

        // Route completeness is the only thing that enables the book button for rental services,
        // because the price handlers skip rental.
        notificationObserver.registerNotification(NotificationCenter.CSBookingManagerRouteIncomplete, () -> {
            displayPricePlaceholder();
            toggleBookButton(false);
            return null;
        });

        notificationObserver.registerNotification(NotificationCenter.CSBookingManagerRouteComplete, () -> {
            toggleBookButton(true);
            return null;
        });

        notificationObserver.registerNotification(NotificationCenter.CSBookingManagerBookingIncomplete, () -> { displayPricePlaceholder(); return null; });

        // Payment method and card changes rerun dateUpdated, because the verify bar depends on
        // whether a card is present.
        notificationObserver.registerNotification(NotificationCenter.CSBookingManagerPaymentMethodChanged, () -> { dateUpdated(); return null; });

        notificationObserver.registerNotification(NotificationCenter.CSAccountManagerCreditCardUpdated, () -> { dateUpdated(); return null; });
    }

    public void unregisterNotificationListeners()
    {
        notificationObserver.unregisterNotifications();
    }

    public void remove()
    {
        // Observers are dropped before detaching, so later notifications no longer reach this
        // view.
        unregisterNotificationListeners();

        if (getParent() != null)
            ((ViewManager)getParent()).removeView(this);
    }

    /*
        UI Actions
     */

    public void book()
    {
        // A scheduled booking goes straight to the callback. An ASAP booking first fetches the
        // server date and sets the pickup date to that time plus the service's pickup_from
        // minutes, rounded by roundDateToMinute with step 5; for example, pickup_from 10 adds 600
        // 000 ms.
        if (!BookingManager.getInstance().bookingObj.isAsap())
        {
            if (bookCallback != null)
                bookCallback.onComplete();
        }
        else
        {
            SimpleProgressDialog dialog = new SimpleProgressDialog();
            dialog.show();

            // pickup from X minutes
            AppSettings.getServerDate((date, error) -> {
                // If the server date or the service is missing, the pickup date is left unchanged,
                // but bookCallback still runs.
                dialog.close();

                if (date != null && travelService != null)
                    BookingManager.getInstance().setPickupDate( Utilities.roundDateToMinute( new Date(date.getTime()+(travelService.pickup_from*60*1000)), 5 ) );

                if (bookCallback != null)
                    bookCallback.onComplete();
            });
        }
    }

    public void rentCar()
    {
        PriceListDialogFragment dialog = new PriceListDialogFragment();
        dialog.setBooking(BookingManager.getInstance().bookingObj);

        // The chosen offer's car type id and charge are written onto the shared booking object
        // before bookCallback runs.
        dialog.setOnSelect((car, bookingCharge) -> {
            BookingManager.getInstance().bookingObj.Booking.id_car_type = car.id_type;
            BookingManager.getInstance().bookingObj.BookingCharge = bookingCharge;

            if (bookCallback != null)
                bookCallback.onComplete();

            return null;
        });

        dialog.show();
    }

    public void confirmAccount()
    {
        // dateUpdated runs whatever the outcome, so the verify bar reflects the current confirmed
        // state.
        AccountManager.getInstance().confirmClientAccount(success -> {
            dateUpdated();
        });
    }

    public void setTravelService(TravelService travelService) {
        this.travelService = travelService;

        // A null service is stored but leaves the UI as it was.
        if (travelService != null)
        {
            // Price notice
            if ((AppSettings.getInstance().CSPriceNotice == null) || (AppSettings.getInstance().CSPriceNotice.equals("")) || (travelService.transport_type.equals(CSTransportType.Delivery)))
                self.priceMessageLabel.setVisibility(View.GONE);
            else
                self.priceMessageLabel.setVisibility(View.VISIBLE);

            // Service description
            if ((travelService.service_description == null) || (travelService.service_description.equals("")))
            {
                self.serviceDescriptionContainer.setVisibility(View.GONE);
            }
            else
            {
                self.serviceDescriptionLabel.setText(travelService.service_description);
                self.serviceDescriptionContainer.setVisibility(View.VISIBLE);

                // The listener reads this.travelService at click time, so it shows the description
                // of the service current at that moment.
                self.serviceDescriptionContainer.setOnClickListener(view -> GlobalNotifier.displayUserMessage(this.travelService.service_description));
            }

            // Check transport type
            if (travelService.transport_type.equals(CSTransportType.Rental))
            {
                self.advancedCarPicker.setVisibility(View.GONE);
                self.rentalContainer.setVisibility(View.VISIBLE);

                // Rental hides the car picker, shows the date fields and asks BookingManager to
                // recheck the route, whose notifications set the button state.
                BookingManager.getInstance().checkForCompleteRoute();
            }
            else if (travelService.transport_type.equals(CSTransportType.Delivery))
            {
                self.advancedCarPicker.setVisibility(View.VISIBLE);
                self.rentalContainer.setVisibility(View.GONE);

                // Delivery shows the picker with an empty car list.
                self.advancedCarPicker.update(new ArrayList<>());
            }
            else
            {
                self.advancedCarPicker.setVisibility(View.VISIBLE);
                self.rentalContainer.setVisibility(View.GONE);

                // Other transport types list only the account's car types that match the service's
                // available ids.
                List<CarType> carTypes = AccountManager.getInstance().getCarTypes(travelService.available_car_types);
                self.advancedCarPicker.update( new ArrayList<CarType>(carTypes) );
            }

            // Important: dateUpdated updates label and other UI
            dateUpdated();
        }
    }

    /**
     * Controls the book button state.
     * @param enabled
     */
    private void toggleBookButton(boolean enabled)
    {
        // A disabled button keeps the controls color at half alpha.
        int color = enabled ? ColorManager.controlsColor : Utilities.getColorWithAlpha(ColorManager.controlsColor, 0.5f);

        self.bookButton.setBackgroundColor(color);
        self.bookButton.setEnabled(enabled);
    }

    public void dateUpdated()
    {
        Date pickupDate = BookingManager.getInstance().bookingObj.pickupDate();

        Date asapPickupDate = travelService != null ? travelService.getAsapPickupDate() : new Date();
        // When the booking has no pickup date, the service's ASAP date is used, or the current
        // time when there is no service.
        if (pickupDate == null) pickupDate = asapPickupDate;

        if (travelService == null)
        {
            self.bookButtonContainer.setVisibility(View.GONE);
        }
        else
        {
            self.bookButtonContainer.setVisibility(View.VISIBLE);

            if (travelService.transport_type.equals(CSTransportType.Rental))
            {
                self.bookTitle.setText(Localization.capitalizedSentence(R.string.show_offers));
                self.bookSubtitle.setVisibility(View.GONE);
                self.calendarIcon.setVisibility(View.GONE);

                // Rental reads both dates straight from the booking, so a missing date shows a
                // placeholder label instead of the ASAP fallback.
                pickupDate = BookingManager.getInstance().bookingObj.pickupDate();
                Date dropoffDate = BookingManager.getInstance().bookingObj.dropoffDate();

                if (pickupDate != null)
                    self.rentPickupTimeLabel.setText(Utilities.getNiceStringFromDate(pickupDate));
                else
                    self.rentPickupTimeLabel.setText(Localization.capitalizedSentence(R.string.pickup_date));

                if (dropoffDate != null)
                    self.rentDropoffTimeLabel.setText(Utilities.getNiceStringFromDate(dropoffDate));
                else
                    self.rentDropoffTimeLabel.setText(Localization.capitalizedSentence(R.string.return_date));
            }
            else
            {
                // Services that allow later booking show "book" and the calendar; the others show
                // "book now" and hide the calendar.
                self.bookTitle.setText(travelService.laterAvailable() ? Localization.capitalizedSentence(R.string.book) : Localization.capitalizeEachWord(R.string.book_now));
                self.bookSubtitle.setVisibility(View.VISIBLE);
                self.calendarIcon.setVisibility(travelService.laterAvailable() ? View.VISIBLE : View.GONE);

                // The subtitle reads as "Pickup time : <date>".
                self.bookSubtitle.setText(String.format("%s : %s", Localization.capitalizedSentence(R.string.pickup_time), Utilities.getNiceStringFromDate(pickupDate)));
            }
        }

        // Check for account
        if (((AppSettings.getInstance().CSEnableSMSConfirmation) || (AppSettings.getInstance().CSEnableEmailConfirmation)) && (AccountManager.getInstance().client.confirmed == 0))
        {
            // An unconfirmed client with SMS or email confirmation enabled sees the verify bar,
            // which overrides the book container visibility set above; tapping it starts account
            // confirmation.
            self.bookButtonContainer.setVisibility(View.GONE);
            self.verifyButtonContainer.setVisibility(View.VISIBLE);

            self.verifyLabel.setText(Localization.capitalizedSentence(R.string.verify_account_for_booking_notice));
            self.verifyButtonContainer.setOnClickListener(view -> confirmAccount());
        }
        else
        {
            // Check for card
            if (AppSettings.getInstance().CSBookRequiresCreditCard && AccountManager.getInstance().getActiveCreditCard() == null && BookingManager.getInstance().chosenPaymentMethod.type.equals(CSPaymentMethod.TypeCard))
            {
                // When card payment is chosen, a card is required and the account has no active
                // card, the verify bar opens the card details screen and reruns dateUpdated when
                // it returns.
                self.bookButtonContainer.setVisibility(View.GONE);
                self.verifyButtonContainer.setVisibility(View.VISIBLE);

                self.verifyLabel.setText(Localization.capitalizedSentence(R.string.credit_card_required_for_payment_method_short));
                self.verifyButtonContainer.setOnClickListener(view -> PaymentManager.showAccountCardDetails(null, (CardDetails result, String error) -> dateUpdated()));
            }
            else
            {
                // The book container is shown again only when a service is set.
                self.bookButtonContainer.setVisibility(travelService != null ? View.VISIBLE : View.GONE);
                self.verifyButtonContainer.setVisibility(View.GONE);
            }
        }
    }

    /*
        Delegate
     */

    private void carSelected(final CarType selectedCar)
    {
        if (carTypeSelected != null)
            carTypeSelected.onComplete(selectedCar);
    }

    /*
        UI state
     */

    private void showPriceLoading()
    {
        // The book button is disabled while a price loads, except for rental, whose button is left
        // alone.
        Log.w("debugprice", "showPriceLoading");
        self.advancedCarPicker.showPriceLoading();
        if (travelService != null && !travelService.transport_type.equals(CSTransportType.Rental))
        {
            toggleBookButton(false);
        }
    }

    private void displayPricePlaceholder()
    {
        Log.w("debugprice", "displayPricePlaceholder");
        // Passing null to the picker shows its price placeholder.
        self.advancedCarPicker.displayBookingPrice(null);
        if (travelService != null && !travelService.transport_type.equals(CSTransportType.Rental))
            toggleBookButton(false);
    }

    private void displayPriceError(String errorString)
    {
        Log.w("debugprice", "displayPriceError");
        // A failure without a message shows a generic unexpected-error text.
        if (errorString == null)
            errorString = Localization.capitalizedSentence(R.string.unexpected_error);

        self.advancedCarPicker.displayPriceError(errorString);
        if (travelService != null && !travelService.transport_type.equals(CSTransportType.Rental))
            toggleBookButton(false);
    }

    private void displayBookingPrice(JSONObject bookingPrice)
    {
        Log.w("debugprice", "displayBookingPrice");
        if (bookingPrice == null)
            displayPriceError(Localization.capitalizedSentence(R.string.unexpected_error));
        else
        {
            // The price is null when the "price" key is absent; optDouble gives NaN when the value
            // is not numeric.
            Double price = bookingPrice.has("price") ? bookingPrice.optDouble("price") : null;
            bookingPrice.optString("paymentMethod");

            self.advancedCarPicker.displayBookingPrice(price);
        }

        // A price result re-enables the book button for non-rental services.
        if (travelService != null && !travelService.transport_type.equals(CSTransportType.Rental))
            toggleBookButton(true);
    }
}
