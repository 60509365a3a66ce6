/*
 * Shows a flight-details form inside an AlertDialog for an airport pickup (Arrival) or dropoff
 * (Departure), then writes the entered flight into the booking held by BookingManager. show()
 * records the flight type, prefills the fields from the current booking and opens the dialog. It
 * must run before updateView() or save(), because both call flightType.equals. The date picker and
 * the minutes field both feed updateDateFields(), which keeps selectedDate, minutesAfter and the
 * pickup label in step. save() validates the fields, optionally checks the flight through
 * FSValidateFlight, then posts the pickup time and duration through EventBusManager and reports to
 * completionBlock.
 */
package driver.insoftdev.androidpassenger.userInterface.booking;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;

import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleProgressDialog;
import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.databinding.AirportViewLayoutBinding;
import driver.insoftdev.androidpassenger.interfaces.BoolCallback;
import driver.insoftdev.androidpassenger.managers.BookingManager;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.notification.EventBusManager;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.model.Airline;
import driver.insoftdev.androidpassenger.model.FlightDetails;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.model.booking.RouteCheckpoint;
import driver.insoftdev.androidpassenger.model.booking.TravelService;
import driver.insoftdev.androidpassenger.model.booking.TravelServicePoint;
import driver.insoftdev.androidpassenger.model.enums.CSFlightType;
import driver.insoftdev.androidpassenger.serverQuery.FSValidateFlight;
import driver.insoftdev.androidpassenger.serverQuery.SQSearchAirlineNames;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.BookingTimePickerDialog;
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleMessageDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AirportView extends LinearLayout {

    /**
     * Holds the child views inflated from the layout; init() attaches them to this LinearLayout.
     */
    AirportViewLayoutBinding binding;

    /**
     * Created in show() and dismissed by cancel() or by a completed save(); null until show()
     * runs.
     */
    AlertDialog alert;
    /**
     * The pending debounce timer; each airline keystroke cancels it, so only the last edit within
     * 300 ms starts a search.
     */
    CountDownTimer autocompleteTimer = null;
    /**
     * Receives true after a completed save() and false after cancel() or delete().
     */
    BoolCallback completionBlock;
    private String flightType;

    /**
     * For Arrival this is the landing time and for Departure the pickup time; it comes from the
     * booking in show() or from the time picker.
     */
    Date selectedDate;
    /**
     * Only replaced when the picker returns a non-null duration; save() posts it only when it is
     * non-null.
     */
    Double selectedDuration;

    /**
     * The result of bookingObj.copy() taken in show(); the time picker gets this object instead of
     * the live booking.
     */
    private Booking_Obj tempBooking;
    /**
     * Parsed by updateDateFields() from the minutes field; save() reads this value without parsing
     * again, so it reflects the last updateDateFields() call.
     */
    Integer minutesAfter;
    /**
     * Cleared by any change to the airline text and set again only by a dropdown pick whose label
     * matches, or by show() restoring the stored airline.
     */
    Airline selectedAirline = null;

    public AirportView(Context context) {
        super(context);
        init();
    }

    public AirportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AirportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The binding is inflated from the default activity's inflater and attached to this view.
        LayoutInflater inflater = AppSettings.getDefaultActivity().getLayoutInflater();
        binding = AirportViewLayoutBinding.inflate(inflater, this, true);
        ColorManager.setViewColor(this, ColorManager.secondaryThemeColor);

        binding.minutesAfterLandingLayout.setHint(Localization.capitalizeEachWord(R.string.minutes_after_landing));
        binding.airlineNameLayout.setHint(Localization.capitalizeEachWord(R.string.airline_name));
        binding.flightNumberLayout.setHint(Localization.capitalizeEachWord(R.string.flight_number));
        binding.departureCityLayout.setHint(Localization.capitalizeEachWord(R.string.departure_city));
        binding.okButton.setText(Localization.capitalizeEachWord(R.string.save));
        binding.cancelButton.setText(Localization.capitalizeEachWord(R.string.cancel));
        binding.titleLabel.setText(Localization.capitalizeEachWord(R.string.flight_details));
        binding.subtitleLabel.setText(Localization.capitalizeEachWord(R.string.optional));
        binding.optionalLabel1.setText(Localization.capitalizeEachWord(R.string.optional));
        binding.optionalLabel2.setText(Localization.capitalizeEachWord(R.string.optional));

        binding.optionalLabel1.setTextColor(ColorManager.labelsColor);
        binding.optionalLabel2.setTextColor(ColorManager.labelsColor);

        // All five inputs share the labels color.
        ArrayList<EditText> allFields = new ArrayList<>();
        allFields.add(binding.dateField);
        allFields.add(binding.airlineName);
        allFields.add(binding.flightNumber);
        allFields.add(binding.departureCity);
        allFields.add(binding.minutesAfterLanding);
        for (EditText text : allFields) {
            text.setTextColor(ColorManager.labelsColor);
        }

        // Starts empty; updateDateFields() hides the label while its text is empty.
        binding.pickupTimeLabel.setText("");
        binding.pickupTimeLabel.setTextColor(ColorManager.labelsColor);

        binding.titleLabel.setTextColor(ColorManager.textColor);
        binding.subtitleLabel.setTextColor(ColorManager.labelsColor);

        ColorManager.setSimpleButtonColor(binding.okButton, ColorManager.controlsColor);
        binding.cancelButton.setTextColor(ColorManager.labelsColor);

        ColorManager.setTintedImage(binding.deleteIcon, R.drawable.simple_trash_icon, ColorManager.controlsColor);

        // Shared by the search callback, which refills it, and the item click listener, which
        // looks up the picked label in it; the reference never changes, so both lambdas can
        // capture it.
        List<Airline> airlines = new ArrayList<>();

        // An empty adapter until the first search result arrives.
        ArrayAdapter<String> constructor = new ArrayAdapter<>(
                AppSettings.getDefaultContext(), R.layout.address_selector_list_item, R.id.address, new ArrayList<>());
        binding.airlineName.setAdapter(constructor);
        binding.airlineName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String string = s.toString();
                // Cancelling first means that deleting text back to one character also drops a
                // search that was already scheduled.
                if (autocompleteTimer != null) {
                    autocompleteTimer.cancel();
                }
                // Searches need at least two characters: typing "B" schedules nothing, while "BA"
                // starts a 300 ms timer.
                if (string.length() < 2) {
                    return;
                }
                // Debounce the airline search while the user is typing
                autocompleteTimer = new CountDownTimer(300, 300) {
                    @Override
                    public void onTick(long millisUntilFinished) { }

                    @Override
                    public void onFinish() {
                        // Each timer expiry runs a new query; its callback replaces the airline
                        // list and builds labels as name, " - ", carrier, so name "X Air" with
                        // carrier "XA" becomes "X Air - XA".
                        SQSearchAirlineNames searchAirline = new SQSearchAirlineNames();
                        searchAirline.search(string, () -> {
                            airlines.clear();
                            airlines.addAll(searchAirline.airlines);

                            List<String> airlineNames = new ArrayList<>();
                            for (Airline airline : airlines) {
                                airlineNames.add(airline.name + " - " + airline.carrier);
                            }

                            ArrayAdapter<String> constructor = new ArrayAdapter<>(
                                    AppSettings.getDefaultContext(), R.layout.address_selector_list_item, R.id.address, airlineNames);
                            // A fresh adapter is set for each result and the dropdown is opened
                            // without waiting for more typing.
                            binding.airlineName.setAdapter(constructor);
                            binding.airlineName.showDropDown();
                        });
                    }
                }.start();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for every change, including programmatic setText and dropdown completion,
                // so the text alone never counts as a chosen airline.
                binding.airlineName.setError(null);
                selectedAirline = null;
            }
        });
        // The picked label is matched back to an Airline by the same "name - carrier" format; when
        // two airlines share a label, the first in the list wins. AutoCompleteTextView places the
        // picked text before calling this listener, so the clearing at the text watcher happens
        // first and this assignment stands.
        binding.airlineName.setOnItemClickListener((adapterView, view, i, l) -> {
            String picked = String.valueOf(adapterView.getItemAtPosition(i));
            selectedAirline = null;
            for (Airline airline : airlines) {
                if ((airline.name + " - " + airline.carrier).equals(picked)) {
                    selectedAirline = airline;
                    break;
                }
            }
        });

        // Not focusable, so a tap opens the picker instead of the keyboard.
        binding.dateField.setFocusable(false);
        binding.dateField.setOnClickListener(view -> {
            BookingTimePickerDialog dialog = new BookingTimePickerDialog();
            dialog.setAllowAsap(false);
            dialog.setTitle(Localization.capitalizeEachWord(CSFlightType.Arrival.equals(flightType) ?
                    R.string.flight_arrival_time : R.string.pickup_time));
            dialog.setLaterTitle(Localization.getString(R.string.continue_string).toUpperCase());
            // The date changes only when the picker reports selected; the fields are refreshed
            // either way.
            dialog.show(tempBooking, (date, duration, selected) -> {
                if (selected) {
                    selectedDate = date;
                    if (duration != null) {
                        selectedDuration = duration;
                    }
                }
                updateDateFields();
            });
        });

        // Each edit of the minutes recomputes minutesAfter and the shown pickup time.
        binding.minutesAfterLanding.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateDateFields();
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // Clears the required-field errors on both flight fields as soon as either one has text;
        // airlineName also has the search watcher above.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!binding.flightNumber.getText().toString().equals("")
                    ||!binding.airlineName.getText().toString().equals("")) {
                    binding.flightNumber.setError(null);
                    binding.airlineName.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        };

        binding.flightNumber.addTextChangedListener(watcher);
        binding.airlineName.addTextChangedListener(watcher);

        binding.cancelButton.setOnClickListener(view -> cancel());
        binding.okButton.setOnClickListener(view -> save());
    }

    /**
     * flightType picks Arrival or Departure handling, canDelete controls the trash icon, and
     * completionBlock is kept for the result.
     */
    public void show(String flightType, boolean canDelete, BoolCallback completionBlock) {
        this.completionBlock = completionBlock;
        this.flightType = flightType;

        // Flight details count as required only when a travel service exists and its pickup
        // (Arrival) or dropoff (Departure) point asks for them; any other flight type counts as
        // not required.
        TravelService service = BookingManager.getInstance().travelService;
        boolean hasFlightRequired;
        if (service != null) {
            if (flightType.equals(CSFlightType.Arrival)) {
                hasFlightRequired = service.pickup.flightDetailsRequired;
            } else if (flightType.equals(CSFlightType.Departure)) {
                hasFlightRequired = service.dropoff.flightDetailsRequired;
            } else {
                hasFlightRequired = false;
            }
        } else {
            hasFlightRequired = false;
        }

        // When details are required, the optional subtitle is hidden but keeps its space, and the
        // button reads Cancel; otherwise it reads Skip.
        binding.subtitleLabel.setVisibility(hasFlightRequired ? INVISIBLE : VISIBLE);
        if (hasFlightRequired) {
            binding.cancelButton.setText(Localization.capitalizeEachWord(R.string.cancel));
        } else {
            binding.cancelButton.setText(Localization.capitalizeEachWord(R.string.skip));
        }

        tempBooking = BookingManager.getInstance().bookingObj.copy();

        // Prefill uses the flight type already stored in the booking, not the flightType argument;
        // an Arrival is restored only when pickup_duration_delay is non-null.
        if (tempBooking.Booking.flight_type != null && !tempBooking.Booking.flight_type.equals("")) {
            binding.airlineName.setText(tempBooking.Booking.airline_name);
            binding.flightNumber.setText(tempBooking.Booking.landing_flight_number);
            // Must follow the setText calls, because setting the airline text fires the watcher
            // that clears selectedAirline.
            selectedAirline = BookingManager.getInstance().airline;

            if (tempBooking.Booking.flight_type.equals(CSFlightType.Arrival) && tempBooking.Booking.pickup_duration_delay != null) {
                selectedDate = Utilities.getDateFromString(tempBooking.Booking.landing_flight_time);
                // A zero delay leaves the minutes field empty, which updateDateFields() also reads
                // as 0.
                if (tempBooking.Booking.pickup_duration_delay != 0) {
                    binding.minutesAfterLanding.setText(tempBooking.Booking.pickup_duration_delay.toString());
                }
                binding.departureCity.setText(tempBooking.Booking.departure_city);
            } else if (tempBooking.Booking.flight_type.equals(CSFlightType.Departure)) {
                selectedDate = Utilities.getDateFromString(tempBooking.Booking.pickup_time);
            }
        }

        // updateDateFields() runs after updateView(), so it decides the pickup label's final
        // visibility for both flight types.
        updateView();
        updateDateFields();

        if (canDelete) {
            binding.deleteIcon.setOnClickListener(view -> delete());
        } else {
            binding.deleteIcon.setVisibility(GONE);
        }

        // Not cancelable, so the dialog closes only through the Save, Cancel/Skip or delete
        // actions; the transparent window shows the layout's own background.
        AlertDialog.Builder builder = new AlertDialog.Builder(AppSettings.getDefaultContext());
        builder.setView(this);
        alert = builder.create();
        alert.setCancelable(false);
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.show();
    }

    /**
     * Arrival shows the departure city and minutes inputs; Departure hides them with the pickup
     * label; any other type leaves the view unchanged.
     */
    public void updateView() {
        if (flightType.equals(CSFlightType.Arrival)) {
            binding.dateFieldLayout.setHint(Localization.capitalizeEachWord(R.string.flight_arrival_time));
            binding.departureCityContainer.setVisibility(VISIBLE);
            binding.minutesAfterLandingContainer.setVisibility(VISIBLE);
            updateDateFields();

        } else if (flightType.equals(CSFlightType.Departure)) {
            binding.dateFieldLayout.setHint(Localization.capitalizeEachWord(R.string.pickup_time));
            binding.departureCityContainer.setVisibility(GONE);
            binding.minutesAfterLandingContainer.setVisibility(GONE);
            binding.pickupTimeLabel.setVisibility(GONE);
        }
    }

    public void save() {
        Booking_Obj booking = BookingManager.getInstance().bookingObj;

        TravelServicePoint flightPoint;
        // Arrival checks the pickup point; every other flight type is treated as Departure and
        // checks the dropoff point.
        if (flightType.equals(CSFlightType.Arrival)) {
            if (BookingManager.getInstance().travelService != null) {
                flightPoint = BookingManager.getInstance().travelService.pickup;
            } else {
                flightPoint = null;
            }
        } else {
            if (BookingManager.getInstance().travelService != null) {
                flightPoint = BookingManager.getInstance().travelService.dropoff;
            } else {
                flightPoint = null;
            }
        }

        boolean isValid = true;

        // Date, flight number and airline are each marked "required" when empty, and their errors
        // are cleared otherwise.
        ArrayList<EditText> requiredFields = new ArrayList<>();
        requiredFields.add(binding.dateField);
        requiredFields.add(binding.flightNumber);
        requiredFields.add(binding.airlineName);
        for (EditText field: requiredFields) {
            if (field.getText().toString().equals("")) {
                field.setError(Localization.capitalizeEachWord(R.string.required));
                isValid = false;
            } else {
                field.setError(null);
            }
        }

        // With validation on, a typed airline that was never picked from the dropdown fails, even
        // when its text matches a real airline.
        if (flightPoint != null && flightPoint.validateFlightDetails && selectedAirline == null) {
            binding.airlineName.setError(Localization.capitalizedSentence(R.string.invalid_airline));
            isValid = false;
        }

        // These fields go into the live booking before any flight check, so they stay there even
        // if the check below fails or the user chooses Edit.
        if (isValid) {
            booking.Booking.airline_name = binding.airlineName.getText().toString();
            booking.Booking.landing_flight_number = binding.flightNumber.getText().toString();
            BookingManager.getInstance().airline = selectedAirline;

            Date pickupDate;
            if (flightType.equals(CSFlightType.Arrival)) {
                // Pickup is landing time plus minutesAfter minutes: landing at 14:00 with 45
                // minutes gives 14:45.
                pickupDate = new Date(selectedDate.getTime() + minutesAfter * 60 * 1000);
                booking.Booking.flight_type = CSFlightType.Arrival;
                booking.Booking.departure_city = binding.departureCity.getText().toString();
                booking.Booking.pickup_duration_delay = minutesAfter;
                booking.Booking.landing_flight_time = Utilities.getServerStringFromDate(selectedDate);
            } else {
                pickupDate = selectedDate;
                booking.Booking.flight_type = CSFlightType.Departure;
            }

            // A final copy lets the lambda below capture the pickup date.
            Date finalPickupDate = pickupDate;
            // Posts the pickup time and any duration, closes the dialog and reports success; it
            // runs only once the checks below pass or the user accepts a schedule mismatch.
            SQResult complete = () -> {
                EventBusManager.postNewBookingData(finalPickupDate, BookingData.PickupTime, 3);
                if (selectedDuration != null) {
                    EventBusManager.postNewBookingData(selectedDuration, BookingData.Duration, 3);
                }

                if (alert != null) {
                    alert.dismiss();
                }
                if (completionBlock != null) {
                    completionBlock.onComplete(true);
                }
            };

            if (flightPoint != null && flightPoint.validateFlightDetails) {
                SimpleProgressDialog progress = new SimpleProgressDialog();
                progress.show(Localization.capitalizedSentence(R.string.validating));

                FSValidateFlight flight = new FSValidateFlight();
                // selectedAirline is non-null here, because the validation rule above rejects a
                // null airline whenever validateFlightDetails is set.
                flight.check(binding.flightNumber.getText().toString(), selectedAirline.carrier, selectedDate, flightType.equals(CSFlightType.Arrival), () -> {
                    progress.close();
                    // On a query error the message is shown and the dialog stays open, so nothing
                    // is posted.
                    if (!flight.errorString.equals(SQError.NoErr)) {
                        GlobalNotifier.displayUserFailMessage(flight.errorString);
                    } else {
                        FlightDetails details = flight.flightDetails;
                        Date myDateTime;
                        if (flightType.equals(CSFlightType.Arrival)) {
                            myDateTime = details.arrivalDate;
                        } else {
                            myDateTime = details.departureDate;
                        }

                        // The schedule compares against arrival time for Arrival and departure
                        // time otherwise; a difference over one minute triggers a notice, e.g.
                        // entered 14:00 against scheduled 14:05 gives 300000 ms.
                        long timeDifference = Math.abs(selectedDate.getTime() - myDateTime.getTime());
                        if (timeDifference > 60 * 1000) {
                            @SuppressLint("StringFormatInvalid")
                            String message = String.format(Localization.capitalizedSentence(R.string.flight_scheduled_to_X_at_X_notice),
                                    Localization.capitalizedSentence(flightType.equals(CSFlightType.Arrival) ? R.string.arrive : R.string.depart),
                                    Utilities.getNiceStringFromDate(myDateTime));
                            String negativeButtonName = Localization.capitalizedSentence(R.string.edit);
                            String positiveButtonName = Localization.capitalizedSentence(R.string.continue_string);

                            SimpleMessageDialog dialog = new SimpleMessageDialog();
                            // Edit leaves the dialog open for changes; Continue completes with the
                            // user's own time, not the scheduled one.
                            dialog.show(Localization.capitalizedSentence(R.string.notice), message, negativeButtonName, positiveButtonName, editPressed -> {
                                if (!editPressed) {
                                    complete.onComplete();
                                }
                            });
                        } else {
                            complete.onComplete();
                        }
                    }
                });

            } else {
                complete.onComplete();
            }
        }
    }

    /**
     * Closes without writing anything and reports false.
     */
    private void cancel() {
        if (alert != null) {
            alert.dismiss();
        }
        if (completionBlock != null) {
            completionBlock.onComplete(false);
        }
    }

    /**
     * Removes the airport details of both pickup and dropoff, whatever flightType is, then reports
     * false through cancel().
     */
    private void delete() {
        BookingManager.getInstance().removeAirportDetails(RouteCheckpoint.TypePickup);
        BookingManager.getInstance().removeAirportDetails(RouteCheckpoint.TypeDropoff);

        cancel();
    }

    public void updateDateFields() {
        try {
            // Empty or non-numeric text falls back to 0; "30" gives 30.
            minutesAfter = new Integer(binding.minutesAfterLanding.getText().toString());
        } catch (Exception e) {
            minutesAfter = 0;
        }

        if (selectedDate != null) {
            binding.dateField.setText(Utilities.getNiceStringFromDate(selectedDate));
            // Arrival shows "Pickup : " and the landing time plus the minutes; Departure shows the
            // selected time itself.
            if (flightType.equals(CSFlightType.Arrival)) {
                Date pickupDate = new Date(selectedDate.getTime() + minutesAfter * 60 * 1000);
                binding.pickupTimeLabel.setText(Localization.capitalizedSentence(R.string.pickup) + " : " + Utilities.getNiceStringFromDate(pickupDate));
            } else {
                binding.pickupTimeLabel.setText(Utilities.getNiceStringFromDate(selectedDate));
            }
        } else {
            binding.pickupTimeLabel.setText("");
            binding.dateField.setText("");
        }

        // The label stays hidden while it has no text, which covers both a missing date and the
        // initial state.
        if (binding.pickupTimeLabel.getText().toString().equals("")) {
            binding.pickupTimeLabel.setVisibility(GONE);
        } else {
            binding.pickupTimeLabel.setVisibility(VISIBLE);
        }
    }
}
