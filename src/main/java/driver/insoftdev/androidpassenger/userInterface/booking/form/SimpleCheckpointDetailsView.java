/*
 * Builds the details form for one stop of a booking: a name, a phone number with a country picker,
 * optional address details and observations. When the view is the last entry, it also shows
 * custom-charge checkboxes, the live price, a promo link, the payment method, booking extra fields
 * and a driver tip. setup() stores the entry and its callback, setupUI() fills and shows the
 * controls from the account, the checkpoint and the shared BookingManager state, and
 * setupActions() wires the buttons and text watchers. Charges, extra fields, tip and payment are
 * written to BookingManager as soon as they change. Name, phone, address details and observations
 * reach the checkpoint only when save() runs. validateForm() drives the save button and the
 * onValid listener, and cleanup() removes the price notifications that setupUI() registers.
 */
package driver.insoftdev.androidpassenger.userInterface.booking.form;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.google.gson.Gson;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.databinding.SimpleRouteCheckpointDetailsLayoutBinding;
import driver.insoftdev.androidpassenger.interfaces.BoolCallback;
import driver.insoftdev.androidpassenger.interfaces.IntegerCallback;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.BookingManager;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.model.BookingExtraField;
import driver.insoftdev.androidpassenger.managers.model.PaymentMethod;
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter;
import driver.insoftdev.androidpassenger.managers.notification.NotificationObserver;
import driver.insoftdev.androidpassenger.managers.payment.PaymentManager;
import driver.insoftdev.androidpassenger.model.booking.CarType;
import driver.insoftdev.androidpassenger.model.booking.CustomCharge;
import driver.insoftdev.androidpassenger.model.booking.CustomChargeLabel;
import driver.insoftdev.androidpassenger.model.booking.TravelService;
import driver.insoftdev.androidpassenger.model.enums.CSFlightType;
import driver.insoftdev.androidpassenger.model.enums.CSTransportType;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.userInterface.booking.AirportView;
import driver.insoftdev.androidpassenger.userInterface.booking.BookingDetailsDialog;
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleListDialog;
import driver.insoftdev.androidpassenger.userInterface.views.IconEditText;
import driver.insoftdev.androidpassenger.userInterface.voucher.SimpleAddVoucherDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Displays a form containing a recipient name and a recipient phone number that will be used by the Driver at each drop-off or via stop.
 */

public class SimpleCheckpointDetailsView extends RelativeLayout {

    /**
     * Binding for the inflated layout; init() builds it, so every control is reached through it.
     */
    public SimpleRouteCheckpointDetailsLayoutBinding self;
    /**
     * Holds the three price notifications that setupUI() registers for the last entry; cleanup()
     * unregisters them.
     */
    NotificationObserver notificationObserver = new NotificationObserver();

    public SimpleBookingEntry simpleBookingEntry;
    /**
     * Run by save() after the form values have been copied into the checkpoint.
     */
    SQResult callback;
    /**
     * Must be set before setup(), because setupUI() reads it to decide whether to build charges,
     * price, payment and extra fields, and validateForm() reads it to also require that no price
     * request is in progress.
     */
    public boolean isLastEntry = false;
    /**
     * Receives the result of every validateForm() run. It must be set before setup() to get the
     * first result.
     */
    public BoolCallback onValid = null;
    /**
     * Result of the last validateForm() run, returned by isValid() without revalidating.
     */
    private boolean formValid = false;

    /**
     * Extra fields marked mandatory; validateForm() flags each empty one. setupUI() clears and
     * refills the list, so it only holds fields of the current build.
     */
    public List<IconEditText> requiredExtraFields = new ArrayList<>();

    public SimpleCheckpointDetailsView(Context context) {
        super(context);
        init();
    }

    public SimpleCheckpointDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleCheckpointDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout into this view and applies the theme colours, hints and sizes that do
     * not depend on the booking entry; entry-specific content waits for setup().
     */
    private void init () {
        this.self = SimpleRouteCheckpointDetailsLayoutBinding.inflate(AppSettings.getDefaultActivity().getLayoutInflater(), this, true);
        self.getRoot().setBackgroundColor(ColorManager.secondaryThemeColor);
        // No edit text is passed here, so only the neutral line background is applied to the
        // passenger-count row.
        configureInput(self.seccondaryPassengerNumber, null);
        configureInput(self.nameEditText, self.nameEditText);
        configureInput(self.phoneContainer, self.phoneEditText);
        // The address details field is a compound view, so its inner edit text gets the styling
        // while the outer view gets the line background.
        configureInput(self.addressDetailsField, self.addressDetailsField.self.editText);
        configureInput(self.observationsEditText, self.observationsEditText);

        self.rightTextView.setTextColor(ColorManager.controlsColor);
        self.leftTextView.setTextColor(ColorManager.themeColor);
        self.nameEditText.setTextColor(ColorManager.textColor);
        self.phoneEditText.setTextColor(ColorManager.textColor);
        self.addressDetailsField.self.editText.setTextColor(ColorManager.textColor);
        self.observationsEditText.setTextColor(ColorManager.textColor);
        self.paymentLabel.setTextColor(ColorManager.themeColor);
        self.paymentValueLabel.setTextColor(ColorManager.themeColor);
        self.seccondaryPassengerNumber.self.editText.setTextColor(ColorManager.textColor);
        self.promoLabel.setTextColor(ColorManager.controlsColor);
        self.routePointDetailsLabel.setTextColor(ColorManager.labelsColor);
        self.customBookingFieldsLabel.setTextColor(ColorManager.themeColor);

        self.seccondaryPassengerNumber.setIcon(R.string.fa_users_solid, ColorManager.labelsColor, 22);
        self.seccondaryPassengerNumber.self.editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (AppSettings.getDefaultContext().getResources().getDimension(R.dimen.text_17)));
        self.seccondaryPassengerNumber.self.editText.setGravity(Gravity.CENTER);

        self.countryCodePicker.setContentColor(ColorManager.textColor);
        self.countryCodePicker.setDialogTextColor(ColorManager.labelsColor);
        self.countryCodePicker.setDialogBackgroundColor(ColorManager.secondaryThemeColor);
        // Links the phone field to the country picker, so the picker's full-number and validity
        // calls in setupUI(), validateForm() and save() work on what is typed there.
        self.countryCodePicker.registerCarrierNumberEditText(self.phoneEditText);
        self.countryCodePicker.setDefaultCountryUsingNameCode(AppSettings.getInstance().CSLocalizationCountryShort);
        // Applies the default country from app settings as the current selection.
        self.countryCodePicker.resetToDefaultCountry();

        self.nameEditText.setHint(Localization.capitalizedSentence(R.string.passenger_name));
        self.phoneEditText.setHint(Localization.capitalizedSentence(R.string.mobile_number));
        self.addressDetailsField.self.editText.setHint(Localization.capitalizedSentence(R.string.house_or_building_name));
        self.observationsEditText.setHint(Localization.capitalizedSentence(R.string.simple_checkpoint_details_observations));
        self.paymentLabel.setText(Localization.capitalizeEachWord(R.string.payment) + ":");
        self.addressDetailsField.setRightLabel(Localization.capitalizeEachWord(R.string.optional));
        self.rightTextView.setText(Localization.capitalizeEachWord(R.string.flight_details));
        self.promoLabel.setText(Localization.getString(R.string.plus_promo).toUpperCase());
        self.customBookingFieldsLabel.setText(Localization.capitalizedSentence(R.string.booking_extras));

        self.nameEditText.setHintTextColor(ColorManager.labelsColor);
        self.phoneEditText.setHintTextColor(ColorManager.labelsColor);
        self.addressDetailsField.self.editText.setHintTextColor(ColorManager.labelsColor);
        self.observationsEditText.setHintTextColor(ColorManager.labelsColor);

        // The save button starts disabled and grey. toggleSaveButton() only repaints when the
        // enabled state changes, so this sets the look for the disabled state.
        ColorManager.setSimpleViewColor(self.saveTextView, ColorManager.labelsColor, ColorManager.NORMAL_RADIUS);
        self.saveTextView.setEnabled(false);
        self.saveTextView.setTextColor(ColorManager.secondaryThemeColor);

        self.paymentLoadingIndicator.getIndeterminateDrawable().setColorFilter(ColorManager.themeColor, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Gives an input the shared look: single line, text size, padding, and a line background on
     * the parent that is tinted with the controls colour while focused and the labels colour
     * otherwise. With a null edit text only the neutral background is set.
     */
    public void configureInput (View parent, AppCompatEditText editText) {
        if (editText != null) {
            editText.setSingleLine();
            editText.setGravity(Gravity.START | Gravity.CENTER);
            editText.setTextColor(ColorManager.textColor);
            editText.setHintTextColor(ColorManager.labelsColor);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (AppSettings.getDefaultContext().getResources().getDimension(R.dimen.text_17)));
            editText.setPadding(Utilities.getDPFromPixels(2), 0, Utilities.getDPFromPixels(2), 0);
            // The background goes on the parent, not the edit text, so the line spans a whole row
            // that wraps the edit text.
            editText.setOnFocusChangeListener((view, hasFocus) -> {
                Drawable bg = DrawableCompat.wrap(AppCompatResources.getDrawable(AppSettings.getDefaultContext(), R.drawable.edit_text_line_background));
                DrawableCompat.setTint(bg, hasFocus ? ColorManager.controlsColor : ColorManager.labelsColor);
                parent.setBackground(bg);
            });

            // Done and Next both only close the keyboard. Returning true consumes every editor
            // action, so Next does not move focus to another field.
            editText.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    Utilities.dismissKeyboard(editText);
                }
                return true;
            });
        }

        Drawable bg = DrawableCompat.wrap(AppCompatResources.getDrawable(AppSettings.getDefaultContext(), R.drawable.edit_text_line_background));
        DrawableCompat.setTint(bg, ColorManager.labelsColor);
        parent.setBackground(bg);
    }

    /**
     * Entry point after construction. isLastEntry and onValid should already be set, since
     * setupUI() and its first validateForm() run read them right away.
     */
    public void setup(SimpleBookingEntry simpleBookingEntry, SQResult callback) {
        this.simpleBookingEntry = simpleBookingEntry;
        this.callback = callback;

        setupUI();
        setupActions();
    }

    /**
     * Fills the form for the entry type: 0 for pickup, 1 for a via stop, anything else for a
     * drop-off. The entry's saved checkpoint values are applied after the account defaults, so
     * they win. Pricing, payment, charges and extra fields are built only for the last entry.
     */
    private void setupUI() {
        final TravelService travelService = BookingManager.getInstance().travelService;
        final CarType selectedCarType = BookingManager.getInstance().getSelectedCarType();

        String header = String.format(Localization.capitalizedSentence(R.string.pickup_at_X), Utilities.getNiceStringFromDate(BookingManager.getInstance().bookingObj.pickupDate()));

        // Rental bookings with a chosen car type get a second header line with the car type and
        // the rental duration taken from the booking.
        if (travelService.transport_type.equals(CSTransportType.Rental) && selectedCarType != null) {
            header += "\n" + String.format(
                    Localization.capitalizedSentence(R.string.rent_X_for_X),
                    selectedCarType.car_type.toUpperCase(),
                    Utilities.getPrettyCalendaristicDurationFromSeconds(BookingManager.getInstance().bookingObj.Booking.duration)
            );

        }
        self.leftTextView.setText(header);

        // The section label shows only when the travel service enables optional details. The
        // delivery block further down may replace its text, but it keeps this visibility.
        if (travelService.enable_optional_details == 1) {
            self.routePointDetailsLabel.setVisibility(View.VISIBLE);

            if (simpleBookingEntry.entryType == 0) {
                self.routePointDetailsLabel.setText(String.format("%s %s", Localization.capitalizeEachWord(R.string.pickup_information), " :"));
            } else if (simpleBookingEntry.entryType == 1) {
                self.routePointDetailsLabel.setText(String.format("%s %s", Localization.capitalizeEachWord(R.string.via_location), " :"));
            } else {
                self.routePointDetailsLabel.setText(String.format("%s %s", Localization.capitalizeEachWord(R.string.dropoff_information), " :"));
            }
        } else {
            self.routePointDetailsLabel.setVisibility(View.GONE);
        }

        // For the pickup entry, the client's own name and mobile number are the defaults.
        if (simpleBookingEntry.entryType == 0) {
            self.nameEditText.setText(AccountManager.getInstance().client.name);
            self.countryCodePicker.setFullNumber(AccountManager.getInstance().client.mobile_number);

            toValidate = AccountManager.getInstance().client.mobile_number;

            // Strip leading characters until the picker accepts the number as valid
            while (!self.countryCodePicker.isValidFullNumber() && toValidate.length() > 4) {
                lastValidate = toValidate;
                toValidate = toValidate.substring(1);
                self.countryCodePicker.setFullNumber(toValidate);
            }
            // A result shorter than 5 characters means no accepted form was found, or the stored
            // number was already that short, so the untrimmed number goes back into the picker.
            if (toValidate.length() < 5) {
                self.countryCodePicker.setFullNumber(AccountManager.getInstance().client.mobile_number);
            }
        }

        self.saveTextView.setText(Localization.capitalizeEachWord(R.string.submit_booking));

        // Saved checkpoint values override the defaults above, so reopening a stop shows what was
        // entered last time.
        if (simpleBookingEntry.routeCheckpoint.recipient_name != null) {
            self.nameEditText.setText(simpleBookingEntry.routeCheckpoint.recipient_name);
        }

        if (simpleBookingEntry.routeCheckpoint.phone_number != null) {
            self.countryCodePicker.setFullNumber(simpleBookingEntry.routeCheckpoint.phone_number);
        }

        if (simpleBookingEntry.routeCheckpoint.address_details != null) {
            self.addressDetailsField.self.editText.setText(simpleBookingEntry.routeCheckpoint.address_details);
        }

        if (simpleBookingEntry.routeCheckpoint.observations != null) {
            self.observationsEditText.setText(simpleBookingEntry.routeCheckpoint.observations);
        }

        // The container stays hidden unless at least one row of charges is added below.
        self.customChargesContainer.setVisibility(View.GONE);
        if (isLastEntry) {
            // Charge checkboxes go two to a horizontal row. A row is added to the container once
            // it holds two boxes, or at the last charge key even if it holds only one. With three
            // enabled charges A, B and C, A waits, B completes the first row, and C forms a second
            // row at the last index.
            self.customChargesContainer.removeAllViews();
            LinearLayout currentCustomChargeContainer = null;
            for (int i = 0; i < travelService.custom_charges.size(); i++) {
                String chargeKey = travelService.custom_charges.get(i);
                CustomChargeLabel charge = AppSettings.getInstance().getCharge(chargeKey);

                // Only charges enabled in app settings get a checkbox. Disabled keys still advance
                // the index, so a pending single box is still added at the last key.
                if (charge.enabled == 1) {
                    if (currentCustomChargeContainer == null) {
                        currentCustomChargeContainer = new LinearLayout(getContext());
                        currentCustomChargeContainer.setOrientation(LinearLayout.HORIZONTAL);
                        currentCustomChargeContainer.setWeightSum(2);
                    }

                    final AppCompatCheckBox controlView = new AppCompatCheckBox(getContext());
                    controlView.setText(charge.label);
                    controlView.setTextColor(ColorManager.textColor);

                    // The checked state takes the theme colour; the empty state matches any other
                    // state and takes the text colour.
                    int[][] states = new int[][] {
                            new int[]{android.R.attr.state_checked}, // checked
                            new int[]{} // default
                    };
                    int[] tints = new int[]{ColorManager.themeColor, ColorManager.textColor};
                    ColorStateList colorStateList = new ColorStateList(states, tints);
                    CompoundButtonCompat.setButtonTintList(controlView, colorStateList);

                    LinearLayout.LayoutParams layoutInfo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutInfo.weight = 1;
                    layoutInfo.gravity = Gravity.START;
                    currentCustomChargeContainer.addView(controlView, layoutInfo);

                    boolean isEnabled;
                    // The booking's Overwrite object is turned into JSON with Gson so the entry
                    // for this charge key can be read. A missing key or a parse problem throws and
                    // leaves the box unchecked, and only an overwrite value of 1 checks it.
                    try {
                        Gson gson = new Gson();
                        String jsonString = gson.toJson(BookingManager.getInstance().bookingObj.Overwrite);
                        JSONObject jo = new JSONObject(jsonString);
                        isEnabled = jo.getJSONObject(chargeKey).optInt("overwrite", 0) == 1;
                    } catch (Exception e) {
                        isEnabled = false;
                    }

                    controlView.setChecked(isEnabled);
                    // Each toggle sends a new CustomCharge to BookingManager: checked sends
                    // overwrite 1 with the configured value, unchecked sends overwrite 0 with a
                    // null value.
                    controlView.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        CustomCharge customCharge = new CustomCharge();
                        customCharge.overwrite = isChecked ? 1 : 0;
                        customCharge.value = isChecked ? charge.value : null;

                        BookingManager.getInstance().setCustomCharge(customCharge, chargeKey);
                    });
                }

                if (currentCustomChargeContainer != null && (currentCustomChargeContainer.getChildCount() > 1 || i == travelService.custom_charges.size() - 1)) {
                    LinearLayout.LayoutParams layoutInfo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    self.customChargesContainer.addView(currentCustomChargeContainer, layoutInfo);
                    self.customChargesContainer.setVisibility(View.VISIBLE);
                    currentCustomChargeContainer = null;
                }
            }

            self.promoLabel.setVisibility(View.VISIBLE);
            self.promoLabel.setOnClickListener(v -> showVoucherDialog());

            // Sets the price area to the not-loading state and shows whatever total the booking
            // already holds.
            showPriceLoading(false);
            updatePrice(null);
            // A price request disables save and hides the value behind the spinner. Either result
            // hides the spinner and runs validateForm() again through showPriceLoading(false).
            notificationObserver.registerNotification(NotificationCenter.CSBookingManagerStartedPriceRequest, () -> {
                showPriceLoading(true);

                return null;
            });
            notificationObserver.registerNotification(NotificationCenter.CSBookingManagerFinishedComputingPriceOk, () -> {
                showPriceLoading(false);
                updatePrice(SQError.NoErr);

                return null;
            });
            // On failure the label shows the localized failure text followed by the message extra
            // from the broadcast intent.
            notificationObserver.registerNotification(NotificationCenter.CSBookingManagerFinishedComputingPriceFail, (n, intent) -> {
                showPriceLoading(false);
                updatePrice(Localization.capitalizedSentence(R.string.price_request_failed) + "\n" + intent.getStringExtra("message"));

                return null;
            });

        } else {
            self.promoLabel.setVisibility(View.GONE);
            self.paymentLayout.setVisibility(View.GONE);
        }


        // The passenger-count row appears only on the pickup entry and not for rental or delivery.
        // Rental also hides address details here.
        if (simpleBookingEntry.entryType == 0) {
            if (travelService != null && travelService.transport_type.equals(CSTransportType.Rental)) {
                self.seccondaryPassengerNumber.setVisibility(View.GONE);
                self.addressDetailsField.setVisibility(View.GONE);

            } else if (travelService != null && travelService.transport_type.equals(CSTransportType.Delivery)) {
                self.seccondaryPassengerNumber.setVisibility(View.GONE);

            } else {
                // Writes a passenger count into the row's edit text. It is used once right away
                // and again after the booking details dialog closes.
                final IntegerCallback callback = (nr) -> {
                    self.seccondaryPassengerNumber.self.editText.setText(nr.toString());
                };

                self.seccondaryPassengerNumber.
                        setOnClickListener((v) -> {
                            BookingDetailsDialog dialog = new BookingDetailsDialog(getContext());
                            dialog.show(BookingManager.getInstance().bookingObj, selectedCarType, (result) -> {
                                callback.onComplete(BookingManager.getInstance().bookingObj.Booking.passengers_number);
                            });
                        });

                // The count can't be typed: the edit text doesn't take focus, and the row click
                // opens the booking details dialog.
                self.seccondaryPassengerNumber.self.editText.setFocusable(false);

                callback.onComplete(BookingManager.getInstance().bookingObj.Booking.passengers_number);
            }


        } else {
            self.seccondaryPassengerNumber.setVisibility(View.GONE);
        }

        // Bookings with a flight type show address details, except on the pickup of an arrival or
        // on entry type 2 of a departure. This runs after the rental branch, so a set flight type
        // makes the field visible again in other cases.
        if (BookingManager.getInstance().bookingObj.Booking.flight_type != null) {
            self.addressDetailsField.setVisibility(View.VISIBLE);

            if (simpleBookingEntry.entryType == 0 && BookingManager.getInstance().bookingObj.Booking.flight_type.equals(CSFlightType.Arrival)) {
                self.addressDetailsField.setVisibility(View.GONE);
            } else if (simpleBookingEntry.entryType == 2 && BookingManager.getInstance().bookingObj.Booking.flight_type.equals(CSFlightType.Departure)) {
                self.addressDetailsField.setVisibility(View.GONE);
            }

            self.rightTextView.setVisibility(View.VISIBLE);
            // Opens the airport view for the booking's flight type. The result is ignored.
            self.rightTextView.setOnClickListener(v -> {
                new AirportView(getContext())
                        .show(BookingManager.getInstance().bookingObj.Booking.flight_type, false, new BoolCallback() {
                            @Override
                            public void onComplete(boolean result) {

                            }
                        });

            });
        } else {
            self.rightTextView.setVisibility(View.GONE);
        }

        // Delivery bookings replace the section label with sender details on the pickup entry and
        // recipient details on other entries, and use a generic name hint.
        if (travelService != null && travelService.transport_type.equals(CSTransportType.Delivery)) {
            if (simpleBookingEntry.entryType == 0) {
                self.routePointDetailsLabel.setText(Localization.capitalizeEachWord(R.string.sender_details));
            } else {
                self.routePointDetailsLabel.setText(Localization.capitalizeEachWord(R.string.recipient_details));
            }
            self.nameEditText.setHint(Localization.capitalizedSentence(R.string.name));
            self.phoneEditText.setHint(Localization.capitalizedSentence(R.string.mobile_number));
        }


        // This first validation runs before the extra fields are built, so required extra fields
        // are not counted in its result.
        validateForm();

        // Rebuilds the extra-field section each time setup runs for the last entry. Fields whose
        // id has no definition in app settings are skipped.
        if (isLastEntry) {
            requiredExtraFields.clear();
            self.customBookingFieldsContainer.setVisibility(View.VISIBLE);
            self.customBookingFieldsLabel.setVisibility(VISIBLE);
            for (int i = 0; i < travelService.booking_extra_fields.size(); i++) {
                String customFieldId = travelService.booking_extra_fields.get(i);
                final BookingExtraField extraField = AppSettings.getInstance().getCustomBookingField(customFieldId);

                if (extraField != null) {
                    LinearLayout.LayoutParams layoutInfo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utilities.getDPFromPixels(38));
                    layoutInfo.weight = 1;
                    layoutInfo.gravity = Gravity.START;
                    layoutInfo.topMargin = Utilities.getDPFromPixels(5);

                    final IconEditText textField = new IconEditText(getContext());
                    textField.self.editText.setHint(extraField.label);
                    configureInput(textField, textField.self.editText);

                    // Single-value fields, and list fields with no values, are typed freely. Every
                    // change is stored in BookingManager and revalidates the form. For optional
                    // fields the Optional label shows only while the text is empty.
                    if (extraField.type.equals(BookingExtraField.TypeSingle) || extraField.values.size() == 0) {
                        textField.self.editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                if (extraField.mandatory == 0) {
                                    textField.self.rightLabel.setVisibility(!s.toString().equals("") ? View.GONE : View.VISIBLE);
                                }
                                BookingManager.getInstance().setBookingExtraField(s.toString(), customFieldId);
                                validateForm();
                            }
                        });
                    } else {
                        // List fields never show the keyboard. Focusing one opens a list dialog.
                        // This focus listener takes the place of the one configureInput() set, and
                        // it tints the edit text's own background instead of the parent's.
                        textField.self.editText.setShowSoftInputOnFocus(false);
                        textField.self.editText.setOnFocusChangeListener((v, hasFocus) -> {
                            Drawable bg = DrawableCompat.wrap(AppCompatResources.getDrawable(AppSettings.getDefaultContext(), R.drawable.edit_text_line_background));
                            DrawableCompat.setTint(bg, hasFocus ? ColorManager.controlsColor : ColorManager.labelsColor);
                            v.setBackground(bg);

                            if (hasFocus) {
                                SimpleListDialog dialog = new SimpleListDialog();
                                // The chosen index selects the value that fills the field and is
                                // stored in BookingManager. Clearing focus afterwards lets a later
                                // tap focus the field again and reopen the dialog.
                                dialog.show(extraField.label, null, extraField.values, (value) -> {
                                    textField.self.editText.setText(extraField.values.get(value));
                                    BookingManager.getInstance().setBookingExtraField(extraField.values.get(value), customFieldId);

                                    if (extraField.mandatory == 0) {
                                        textField.self.rightLabel.setVisibility(View.GONE);
                                    }

                                    if (extraField.mandatory == 1) {
                                        validateForm();
                                    }

                                    textField.self.editText.clearFocus();
                                });
                                dialog.setCancelable(false);
                            }
                        });
                    }

                    // Restores a value already stored in BookingManager. For typed fields this
                    // also fires the watcher above, which stores the same value again and
                    // revalidates.
                    String savedValue = BookingManager.getInstance().getBookingExtraField(customFieldId);
                    if (savedValue != null) {
                        textField.self.editText.setText(savedValue);
                    }

                    // Optional fields get an Optional label. Mandatory ones are listed for
                    // validateForm().
                    if (extraField.mandatory == 0) {
                        textField.setRightLabel(Localization.capitalizedSentence(R.string.optional));
                    } else {
                        requiredExtraFields.add(textField);
                    }
                    self.customBookingFieldsContainer.addView(textField, layoutInfo);
                }
            }


            // When the service allows tips, a numeric field is added, prefilled with a stored
            // non-zero tip.
            if (travelService.driver_tip == 1) {
                LinearLayout.LayoutParams layoutInfo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utilities.getDPFromPixels(38));
                layoutInfo.weight = 1;
                layoutInfo.gravity = Gravity.START;
                layoutInfo.topMargin = Utilities.getDPFromPixels(5);

                Double driver_tip = BookingManager.getInstance().bookingObj.BookingCharge.driver_tip;

                final IconEditText textField = new IconEditText(getContext());
                if (driver_tip != null && driver_tip != 0) {
                    textField.self.editText.setText(driver_tip.toString());
                }

                textField.self.editText.setHint(Localization.capitalizedSentence(R.string.driver_tip));
                textField.self.editText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                configureInput(textField, textField.self.editText);
                self.customBookingFieldsContainer.addView(textField, layoutInfo);

                // The text is parsed after the delayed-change callback fires. Text that does not
                // parse, including an empty field, sends a tip of 0.0.
                textField.setDelayedTextChanged(0.2, (text) -> {
                    Double tip = 0.0;

                    try {
                        tip = Double.parseDouble(text);
                    } catch (Exception e) {

                    }
                    BookingManager.getInstance().setDriverTip(tip);
                });
            }

            // If neither extra fields nor a tip field were added, the whole extras section stays
            // hidden.
            if (self.customBookingFieldsContainer.getChildCount() == 0) {
                self.customBookingFieldsLabel.setVisibility(GONE);
                self.customBookingFieldsContainer.setVisibility(GONE);
            }
        } else {
            self.customBookingFieldsLabel.setVisibility(GONE);
            self.customBookingFieldsContainer.setVisibility(GONE);
        }
    }


    /**
     * Opens the voucher dialog, preloaded with the booking's current voucher from the account when
     * one is set.
     */
    public void showVoucherDialog() {
        final SimpleAddVoucherDialog dialog = new SimpleAddVoucherDialog();
        if (BookingManager.getInstance().bookingObj.Booking.id_voucher != null) {
            dialog.setCurrentVoucher(AccountManager.getInstance().getVoucher(BookingManager.getInstance().bookingObj.Booking.id_voucher));
        }
        dialog.show();
    }

    /**
     * Loading hides the price value by making it transparent, so the layout keeps its size, and
     * turns save off directly. Finishing re-enables save only through validateForm(), which also
     * sees the spinner is gone.
     */
    public void showPriceLoading(boolean isLoading) {
        if (isLoading) {
            self.paymentValueContainer.setAlpha(0);
            self.paymentLoadingIndicator.setVisibility(View.VISIBLE);

            toggleSaveButton(false);
        } else {
            self.paymentValueContainer.setAlpha(1);
            self.paymentLoadingIndicator.setVisibility(View.GONE);

            validateForm();
        }

    }

    /**
     * A null error or SQError.NoErr shows the booking total. Any other string is shown as the
     * error text.
     */
    public void updatePrice(String error) {
        if (error != null && !error.equals(SQError.NoErr)) {
            self.paymentValueLabel.setText(error);
        } else {
            final Double total = BookingManager.getInstance().bookingObj.BookingCharge.total_journey;
            // Without a total or a drop-off there is nothing to price, so the label is emptied.
            if (total == null || !BookingManager.getInstance().bookingObj.hasDropoff()) {
                self.paymentValueLabel.setText("");
            } else {
                self.paymentValueLabel.setText(Utilities.formatPrice(total));
            }
        }
    }


    /**
     * Wires the save button, the payment selector and the text watchers that keep validation
     * current.
     */
    private void setupActions() {
        self.saveTextView.setOnClickListener((view) -> save());

        // Returning false leaves every key event unhandled.
        this.setOnKeyListener((v, keyCode, event) -> {

            return false;
        });

        // Repaints the payment button from BookingManager's chosen method. It runs once here and
        // again after each selection.
        SQResult refreshPaymentMethod = () -> {
            PaymentMethod paymentMethod = BookingManager.getInstance().chosenPaymentMethod;

            if (paymentMethod != null) {
                self.currentPaymentIcon.setVisibility(VISIBLE);
                // The method's default icon shows first. A non-empty icon address then loads into
                // the same view.
                self.currentPaymentIcon.setImageResource(paymentMethod.getDefaultIcon());
                if (!paymentMethod.icon.equals("")) {
                    Utilities.loadImage(paymentMethod.icon, self.currentPaymentIcon);
                }

                self.currentPaymentLabel.setText(paymentMethod.friendlyName);
                // Template icons are tinted with the controls colour; other icons keep their own
                // colours, so any earlier tint is cleared.
                if (paymentMethod.iconIsTemplate()) {
                    ColorManager.setColorForImageView(self.currentPaymentIcon, ColorManager.controlsColor);
                } else {
                    self.currentPaymentIcon.clearColorFilter();
                }
            } else {
                self.currentPaymentIcon.setVisibility(GONE);
                self.currentPaymentLabel.setText(Localization.capitalizedSentence(R.string.select_payment_method));
            }

            self.currentPaymentLabel.setTextColor(ColorManager.controlsColor);
            ColorManager.setSimpleViewColor(self.paymentButton, 0, ColorManager.controlsColor, 2, ColorManager.NORMAL_RADIUS);
        };

        self.paymentButton.setOnClickListener((v) -> {
            // A null method, such as a cancelled choice, keeps the current selection but still
            // repaints.
            PaymentManager.selectPaymentMethod(PaymentManager.getPaymentMethods(), (paymentMethod, errorString) -> {
                if (paymentMethod != null) {
                    BookingManager.getInstance().setPaymentMethod(paymentMethod);
                }
                refreshPaymentMethod.onComplete();
            }, null);
        });
        refreshPaymentMethod.onComplete();


        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                validateForm();
            }
        };

        // Name and phone edits revalidate on every change. Address details and observations are
        // optional and don't affect validity.
        self.nameEditText.addTextChangedListener(watcher);
        self.phoneEditText.addTextChangedListener(watcher);
        self.addressDetailsField.self.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides the Optional label once address details contain text, and shows it again
                // when the text is emptied.
                self.addressDetailsField.self.rightLabel.setVisibility(!self.addressDetailsField.self.editText.getText().toString().equals("") ? View.GONE : View.VISIBLE);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Starts from valid and clears the flag for an empty name, an empty or invalid phone, or any
     * empty required extra field. Each failing field gets an inline error and passing fields have
     * theirs cleared. The result updates the save button, goes to onValid and is cached for
     * isValid().
     */
    private boolean validateForm() {
        this.formValid = true;

        if (self.nameEditText.getText().toString().equals("")) {
            this.formValid = false;
            self.nameEditText.setError(Localization.capitalizedSentence(R.string.required));
        } else {
            self.nameEditText.setError(null);
        }

        if (self.phoneEditText.getText().toString().equals("")) {
            this.formValid = false;
            self.phoneEditText.setError(Localization.capitalizedSentence(R.string.required));
        } else if (!Utilities.isValidPhoneNumber(self.phoneEditText.getText().toString())) {
            this.formValid = false;
            self.phoneEditText.setError(Localization.capitalizedSentence(R.string.invalid_phone_number));
        } else {
            self.phoneEditText.setError(null);
        }


        for (IconEditText field : requiredExtraFields) {
            if (field.self.editText.getText().toString().equals("")) {
                this.formValid = false;
                field.self.editText.setError(Localization.capitalizedSentence(R.string.required));
            } else {
                field.self.editText.setError(null);
            }
        }

        // On the last entry a form that is otherwise valid stays invalid while the price spinner
        // is visible, so a booking can't be submitted with a price still being computed.
        if (this.formValid && isLastEntry) {
            this.formValid = self.paymentLoadingIndicator.getVisibility() == GONE;
        }

        toggleSaveButton(this.formValid);

        if (this.onValid != null) {
            this.onValid.onComplete(this.formValid);
        }

        return this.formValid;
    }

    public boolean isValid() {
        return this.formValid;
    }

    /**
     * Acts only when the requested state differs from the button's current one: green when
     * enabled, the labels colour when disabled.
     */
    private void toggleSaveButton(Boolean enable) {
        if (enable != self.saveTextView.isEnabled()) {
            final int backgroundColor = enable ? ColorManager.successColor : ColorManager.labelsColor;
            self.saveTextView.setEnabled(enable);
            self.saveTextView.setTextColor(ColorManager.secondaryThemeColor);
            ColorManager.setSimpleViewColor(self.saveTextView, backgroundColor, ColorManager.NORMAL_RADIUS);
        }
    }

    /**
     * Copies the visible values into the entry's checkpoint and runs the callback. It does not run
     * validateForm() again; the save button's enabled state is what gates it.
     */
    public void save() {
        this.simpleBookingEntry.routeCheckpoint.recipient_name = self.nameEditText.getText().toString();
        // The stored phone is the app's dialing prefix placed before the picker's full number.
        this.simpleBookingEntry.routeCheckpoint.phone_number = AppSettings.getInstance().CSLocalizationDialingPrefix + self.countryCodePicker.getFullNumber();
        this.simpleBookingEntry.routeCheckpoint.address_details = self.addressDetailsField.self.editText.getText().toString();
        this.simpleBookingEntry.routeCheckpoint.observations = self.observationsEditText.getText().toString();


        if (this.callback != null) {
            this.callback.onComplete();
        }
    }

    /**
     * Unregisters the price notifications set up for the last entry, so they stop updating this
     * view.
     */
    public void cleanup() {
        notificationObserver.unregisterNotifications();
    }

    public interface ControlActivatedCallback {
        void onComplete(boolean enabled, int nr);
    }

    /**
     * Working values for the phone-trimming loop in setupUI(): the candidate number being tested
     * and the one tested before it.
     */
    private String toValidate = null;
    private String lastValidate = null;

}
