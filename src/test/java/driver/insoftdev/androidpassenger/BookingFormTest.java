/*
 * Drives the main booking screen through Robolectric. It covers route addresses from the address
 * search, the current position found by the geocoder, travel-service switching, pickup times,
 * flight details, car-type prices, extras, posting the booking and automatic dispatch. Each test
 * logs in through logIn, acts on the views, and checks the screen text and the bookings the
 * platform's store received. The static helpers share one job: tap, touch and idle run the main
 * looper forward so queued UI work happens, and routeCell lays out the route list so its rows
 * exist. textOf, row, find, fragment and shown search views, list rows, fragments and dialogs. The
 * store is shared by all tests, so tests that change car types, the dispatch rule or drivers put
 * them back in finally blocks, and closeMainScreen destroys the screen logIn opened.
 */
package driver.insoftdev.androidpassenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.widget.AutoCompleteTextView;
import android.widget.NumberPicker;
import com.google.gson.JsonParser;
import java.util.Date;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import android.app.Instrumentation;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import org.robolectric.RuntimeEnvironment;
import android.location.Geocoder;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter;
import driver.insoftdev.androidpassenger.managers.appSettings.Places;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.userInterface.booking.payment.PaymentsListDialogFragment;
import driver.insoftdev.androidpassenger.model.booking.Booking;
import driver.insoftdev.androidpassenger.model.booking.RouteCheckpoint;
import driver.insoftdev.androidpassenger.model.enums.CSFlightType;
import driver.insoftdev.androidpassenger.userInterface.booking.automaticdispatch.SimpleADDriverProfileView;
import driver.insoftdev.androidpassenger.userInterface.booking.automaticdispatch.SimpleADFailedDialog;
import driver.insoftdev.androidpassenger.userInterface.booking.pricelist.PriceListDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.car.AdvancedCarPicker;
import platformstandin.Store;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import driver.insoftdev.androidpassenger.managers.BookingManager;
import driver.insoftdev.androidpassenger.userInterface.address.SimpleAddressSelectorBottomView;
import driver.insoftdev.androidpassenger.userInterface.address.SimpleAddressSelectorView;
import driver.insoftdev.androidpassenger.userInterface.booking.form.RouteDetailsDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.booking.form.SimpleCheckpointDetailsView;

/** The main booking screen, from addresses to a booked ride, and the reverse-geocoded current position. */
@RunWith(RobolectricTestRunner.class)
public class BookingFormTest {

    /** A rental service and an airport service beside the seeded transfer (the platform offers all three). */
    @Before
    public void services() {
        // The platform object and its store are shared by every test in the run.
        Store s = AppHarness.platform().store;
        // Service 2 exists only if an earlier test already added both, so the additions happen
        // once per store.
        if (s.services.containsKey(2)) return;
        // A service's config is a JSON string. It is parsed afresh for the rental and again for
        // the airport service, so their edits never share one object.
        JsonObject rental = JsonParser.parseString(s.services.get(1).get("config").getAsString()).getAsJsonObject();
        rental.addProperty("transportType", "carRental");
        rental.addProperty("description", "Rent a car");
        rental.addProperty("optionalDetailsEnabled", 0);
        // The edited config is written back as a string under "config", in the same form service 1
        // uses.
        s.services.put(2, Store.obj("id", 2, "name", "Rental", "id_company", 1, "config", rental.toString()));
        JsonObject airport = JsonParser.parseString(s.services.get(1).get("config").getAsString()).getAsJsonObject();
        JsonObject pickUp = airport.getAsJsonObject("options").getAsJsonObject("pickUp");
        // Only the airport service's pickup asks for manual flight details and checks them, and it
        // searches only the custom airport source.
        pickUp.addProperty("manualAirportDetails", 1);
        pickUp.addProperty("validateFlightDetails", 1);
        pickUp.add("autocomplete", Store.arr("customAirport"));
        // The airport drop-off offers five outside sources. The providers test runs through each
        // of them.
        airport.getAsJsonObject("options").getAsJsonObject("dropOff").add("autocomplete",
                Store.arr("openstreet", "google", "here", "tomTom", "getAddress"));
        s.services.put(3, Store.obj("id", 3, "name", "Airport", "id_company", 1, "config", airport.toString()));
        // The order 1, 2, 3 sets the segmented control's children: tests click child 1 for the
        // rental and child 2 for the airport service.
        s.config.getAsJsonObject("passengerApplication").add("availableTravelServices", Store.arr(1, 2, 3));
    }

    @Test
    public void searchedPickupViaAndDropoffMakeTheRoute() {
        Activity main = logIn("route@example.com");
        pick(main, 0, "king", "King's Cross Station");
        pick(main, 1, "victoria", "Victoria Station");
        // Row 2 is the add-address row. Tapping its icon opens the search, and choose fills it
        // without tapping a row first.
        tap(routeCell(main, 2).findViewById(R.id.icon)); // "add another address": the drop-off becomes a via
        choose(main, "museum", "British Museum");
        assertEquals(List.of("King's Cross Station", "Victoria Station", "British Museum"), routeLabels(main));
        List<String> posted = new ArrayList<>();
        // Each checkpoint is written as type and address, so "p", "w" and "d" show the pickup, via
        // and drop-off order the booking holds.
        for (RouteCheckpoint c : BookingManager.getInstance().bookingObj.RouteInfo.points_list) posted.add(c.type + ":" + c.address);
        assertEquals(List.of("p:King's Cross Station", "w:Victoria Station", "d:British Museum"), posted);
    }

    @Test
    public void favouriteIsOfferedAndAnUnknownPlaceShowsTheEmptyState() {
        AppHarness.platform().registerClient("fav@example.com", "secret1");
        // The favourite belongs to this client's id, so the favourites source lists it under the
        // alias "Home".
        AppHarness.platform().store.favourites.put(900, Store.obj("id_favaddress", 900, "id_client", clientId("fav@example.com"),
                "alias", "Home", "address", "10 Gower Street, London", "lat", 51.5225, "lng", -0.1316));
        Activity main = logIn("fav@example.com");
        tap(routeCell(main, 0).findViewById(R.id.label));
        SimpleAddressSelectorView search = find(main.getWindow().getDecorView(), SimpleAddressSelectorView.class);
        // The query "zzqx" matches nothing, and the 700 of idle time lets the delayed search run.
        search.self.editText.setText("zzqx");
        idle(700);
        // The empty state shows as the source label set to the no-result text in capitals.
        assertTrue(AppHarness.waitFor(() -> search.self.currentAutocompleteSourceLabel.getText().toString()
                .equals(Localization.getString(R.string.no_address_by_search_criteria).toUpperCase()), 10000));
        assertEquals(0, search.self.addressesListView.getAdapter().getCount());
        // Clearing the query brings back the list of address sources.
        search.self.clearIcon.performClick();
        ListView sources = search.self.sourceListView;
        assertTrue(row(sources, "Airports") >= 0 && row(sources, "OpenStreetMap") >= 0); // the platform's names for its sources
        // The favourites source is found by its localised label, not by its position.
        sources.performItemClick(null, row(sources, Localization.capitalizedSentence(R.string.favorite_address)), 0);
        idle(300);
        ListView results = search.self.addressesListView;
        results.performItemClick(null, row(results, "Home"), 0);
        idle(300);
        // The bottom button confirms the chosen address into route row 0.
        find(main.getWindow().getDecorView(), SimpleAddressSelectorBottomView.class).bottomButton.performClick();
        idle(600);
        assertEquals("10 Gower Street, London", routeLabels(main).get(0));
    }

    @Test
    public void outsideProvidersRunToTheirRequestAndShowTheEmptyState() {
        Activity main = logIn("providers@example.com");
        ((ViewGroup) main.findViewById(R.id.travelServiceSegmentedControl)).getChildAt(2).performClick(); // its drop-off offers them
        idle(600);
        tap(routeCell(main, 1).findViewById(R.id.label));
        SimpleAddressSelectorView search = find(main.getWindow().getDecorView(), SimpleAddressSelectorView.class);
        String empty = Localization.getString(R.string.no_address_by_search_criteria).toUpperCase();
        // Each pass clears the search, selects one provider's source, searches and waits for the
        // empty state.
        for (String provider : List.of(Places.Google, Places.Here, Places.TomTom, Places.GetAddress, Places.OpenStreet)) {
            search.self.clearIcon.performClick();
            ListView sources = search.self.sourceListView;
            // Finds the source row by the alias AppSettings gives this provider. At -1 the row is
            // missing, which is the already-selected first source, so no click is needed.
            int at = row(sources, AppSettings.getInstance().createAutocompleteSets(List.of(provider)).get(0).alias);
            if (at >= 0) sources.performItemClick(null, at, 0); // the first one is already selected
            int before = AppHarness.platform().requestLog.size();
            // The label is blanked first, so the wait cannot pass on the previous pass's empty
            // state.
            search.self.currentAutocompleteSourceLabel.setText("");
            search.self.editText.setText("gower street");
            idle(700);
            assertTrue(provider, AppHarness.waitFor(() -> search.self.currentAutocompleteSourceLabel.getText().toString().equals(empty), 20000));
            // An unchanged request-log size shows the search was not sent to the platform.
            assertEquals(provider, before, AppHarness.platform().requestLog.size()); // it went to the provider, not the platform
        }
    }

    /** The device's geocoder, knowing the address of the position it is at (Robolectric's answers per instance only). */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, so a test can set the answer before the app creates its Geocoder, and every
         * shadowed instance returns the same list.
         */
        static List<Address> known = List.of();

        @Implementation
        protected static boolean isPresent() { return true; }

        /**
         * Ignores the coordinates and the limit, and returns whatever list the test set.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) { return known; }
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void myLocationFillsThePickupWithThatPositionsAddress() {
        Activity main = logIn("gps@example.com");
        // Location permissions are granted and GPS is enabled before the position is given, so the
        // app may read it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5246);
        here.setLongitude(-0.1340);
        // The fix is stamped with the current time and registered as the GPS provider's last known
        // location.
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Address address = new Address(Locale.UK);
        address.setAddressLine(0, "Gower Street, London WC1E 6BT");
        DeviceGeocoder.known = List.of(address);
        tap(routeCell(main, 0).findViewById(R.id.label));
        SimpleAddressSelectorView search = find(main.getWindow().getDecorView(), SimpleAddressSelectorView.class);
        // The search icon fills the field with the geocoder's address for that position.
        search.self.searchIcon.performClick();
        assertTrue(AppHarness.waitFor(() -> "Gower Street, London WC1E 6BT".equals(search.self.editText.getText().toString()), 10000));
        find(main.getWindow().getDecorView(), SimpleAddressSelectorBottomView.class).bottomButton.performClick();
        idle(600);
        assertEquals("Gower Street, London WC1E 6BT", routeLabels(main).get(0));
        RouteCheckpoint pickup = BookingManager.getInstance().bookingObj.RouteInfo.points_list.get(0);
        // The confirmed pickup keeps the fix's latitude, within 1e-6.
        assertEquals(51.5246, pickup.lat, 1e-6);
    }

    @Test
    public void switchingToRentalShowsTheRentalFields() {
        Activity main = logIn("service@example.com");
        ViewGroup services = main.findViewById(R.id.travelServiceSegmentedControl);
        // With three services available, the service control shows, and the rental fields start
        // hidden for the transfer.
        assertEquals(View.VISIBLE, services.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rentalContainer).getVisibility());
        services.getChildAt(1).performClick();
        idle(600);
        // Child 1 selects service id 2, the rental. It shows its rental fields, hides the car
        // picker, and renames the book button.
        assertEquals(Integer.valueOf(2), BookingManager.getInstance().bookingObj.Booking.id_service);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rentalContainer).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.advancedCarPicker).getVisibility());
        assertEquals(Localization.capitalizedSentence(R.string.show_offers), ((TextView) main.findViewById(R.id.bookTitle)).getText().toString());
        assertEquals("Rent a car", ((TextView) main.findViewById(R.id.serviceDescriptionLabel)).getText().toString());
        // The form view is read from the activity's private field bookingForm.
        View form = ReflectionHelpers.getField(main, "bookingForm");
        // The hide and show notifications switch the form between INVISIBLE and VISIBLE. The 100
        // of idle time lets each notification be handled before the check.
        NotificationCenter.postNotification(NotificationCenter.CSHideBookingForm);
        idle(100);
        assertEquals(View.INVISIBLE, form.getVisibility());
        NotificationCenter.postNotification(NotificationCenter.CSShowBookingForm);
        idle(100);
        assertEquals(View.VISIBLE, form.getVisibility());
    }

    @Test
    public void laterAndAsapPickupTimesBecomeTheBookingsPickupTime() {
        Activity main = logIn("time@example.com");
        main.findViewById(R.id.calendarIcon).performClick();
        idle(300);
        // The time picker is a dialog, so its views are found with shown.
        String firstLater = ((TextView) shown(R.id.laterSubtitle)).getText().toString(); // the earliest later pickup
        // One step on the day wheel keeps the time and moves the pickup to the next day, so the
        // subtitle text changes.
        scroll((NumberPicker) shown(R.id.datePicker), 1); // the next day, same time
        String later = ((TextView) shown(R.id.laterSubtitle)).getText().toString();
        assertTrue(!later.equals(firstLater));
        shown(R.id.laterButton).performClick();
        idle(600);
        Date pickup = Utilities.getDateFromString(BookingManager.getInstance().bookingObj.Booking.pickup_time);
        assertEquals(later, Utilities.getNiceStringFromDate(pickup));
        // A pickup on the next day lies more than 23 hours ahead, which is 82,800,000 ms.
        assertTrue(pickup.getTime() > System.currentTimeMillis() + 23 * 3600 * 1000L);
        assertTrue(((TextView) main.findViewById(R.id.bookSubtitle)).getText().toString().endsWith(later));
        main.findViewById(R.id.calendarIcon).performClick();
        idle(300);
        shown(R.id.asapButton).performClick();
        idle(600);
        // ASAP sets the pickup to the service's ASAP date, written in the server's date format.
        assertEquals(Utilities.getServerStringFromDate(BookingManager.getInstance().travelService.getAsapPickupDate()),
                BookingManager.getInstance().bookingObj.Booking.pickup_time);
    }

    @Test
    public void airportPickupAsksForTheFlightAndValidatesIt() {
        Activity main = logIn("flight@example.com");
        ((ViewGroup) main.findViewById(R.id.travelServiceSegmentedControl)).getChildAt(2).performClick();
        idle(600);
        tap(routeCell(main, 0).findViewById(R.id.label));
        SimpleAddressSelectorView search = find(main.getWindow().getDecorView(), SimpleAddressSelectorView.class);
        search.self.editText.setText("heathrow");
        idle(700);
        ListView results = search.self.addressesListView;
        // The airport pickup searches only the custom airport source, where the seeded airport
        // appears.
        assertTrue(AppHarness.waitFor(() -> row(results, "Heathrow Airport") >= 0, 10000));
        results.performItemClick(null, row(results, "Heathrow Airport"), 0);
        // Choosing an airport pickup opens the flight details dialog.
        assertTrue(AppHarness.waitFor(() -> shown(R.id.airlineName) != null, 10000));
        AutoCompleteTextView airline = (AutoCompleteTextView) shown(R.id.airlineName);
        // A partial name brings suggestions. Choosing the first puts "British Airways - BA" into
        // the field.
        airline.setText("brit");
        idle(400);
        assertTrue(AppHarness.waitFor(() -> airline.getAdapter().getCount() > 0, 10000));
        assertEquals("British Airways - BA", airline.getAdapter().getItem(0));
        airline.setListSelection(0);
        airline.performCompletion();
        ((EditText) shown(R.id.flightNumber)).setText("BA117");
        // The date field opens the time picker, and its later button sets the landing time.
        shown(R.id.dateField).performClick();
        idle(300);
        shown(R.id.laterButton).performClick();
        idle(600);
        shown(R.id.okButton).performClick();
        // The platform cannot check the flight, so the failure message is shown, but the booking
        // keeps every detail entered, and an airport pickup marks the flight as an arrival.
        assertTrue(AppHarness.waitFor(() -> screenText(main).contains(Localization.capitalizedSentence(R.string.get_airline_details_failed)), 20000));
        Booking booking = BookingManager.getInstance().bookingObj.Booking;
        assertEquals("BA117", booking.landing_flight_number);
        assertEquals("British Airways - BA", booking.airline_name);
        assertEquals(CSFlightType.Arrival, booking.flight_type);
        assertTrue(booking.landing_flight_time != null);
    }

    @Test
    public void eachCarTypeShowsItsPriceForTheRouteAndIsSelected() {
        Activity main = logIn("cars@example.com");
        pick(main, 0, "king", "King's Cross Station");
        pick(main, 1, "victoria", "Victoria Station");
        AdvancedCarPicker picker = find(main.getWindow().getDecorView(), AdvancedCarPicker.class);
        // Page 0 is car type 1 and page 1 is car type 2. Each page shows the price price() derives
        // from that type's rates.
        assertTrue(AppHarness.waitFor(() -> priceOnPage(picker, 0).equals(price(1)), 10000));
        picker.self.viewPager.setCurrentItem(1, true);
        idle(1000);
        assertTrue(AppHarness.waitFor(() -> priceOnPage(picker, 1).equals(price(2)), 10000));
        // Swiping to a page selects its car type in the booking.
        assertEquals(Integer.valueOf(2), BookingManager.getInstance().bookingObj.Booking.id_car_type);
    }

    @Test
    public void aCarTypeThePlatformCannotPriceShowsThePriceErrorAndCannotBeBooked() {
        Activity main = logIn("noprice@example.com");
        pick(main, 0, "king", "King's Cross Station");
        pick(main, 1, "victoria", "Victoria Station");
        AdvancedCarPicker picker = find(main.getWindow().getDecorView(), AdvancedCarPicker.class);
        assertTrue(AppHarness.waitFor(() -> priceOnPage(picker, 0).equals(price(1)), 10000));
        JsonObject minivan = AppHarness.platform().store.carTypes.get(2);
        // The car type is disabled after the login, so the app still lists it but the platform
        // refuses to price it.
        minivan.addProperty("enabled", 0); // withdrawn since the login
        try {
            picker.self.viewPager.setCurrentItem(1, true);
            idle(1000);
            String failed = Localization.capitalizedSentence(R.string.price_request_failed);
            // The failure text replaces the price on the page, and the book button stays disabled.
            assertTrue(priceOnPage(picker, 1), AppHarness.waitFor(() -> priceOnPage(picker, 1).equals(failed), 10000));
            assertTrue(!main.findViewById(R.id.bookButton).isEnabled());
        } finally {
            // Re-enabled even if an assertion fails, because the store is shared with later tests.
            minivan.addProperty("enabled", 1);
        }
    }

    @Test
    public void priceListShowsEveryCarTypeAndChoosingSelectsIt() {
        Activity main = logIn("list@example.com");
        pick(main, 0, "king", "King's Cross Station");
        pick(main, 1, "victoria", "Victoria Station");
        AdvancedCarPicker picker = find(main.getWindow().getDecorView(), AdvancedCarPicker.class);
        assertTrue(AppHarness.waitFor(() -> priceOnPage(picker, 0).equals(price(1)), 10000));
        page(picker, 0).performClick();
        // Tapping a page opens the price list. It has two rows, one for each car type.
        assertTrue(AppHarness.waitFor(() -> fragment(main, PriceListDialogFragment.class) != null
                && fragment(main, PriceListDialogFragment.class).self.listView.getAdapter().getCount() == 2, 10000));
        ListView list = fragment(main, PriceListDialogFragment.class).self.listView;
        // getView builds a fresh row, so its text shows the price even if the list has not been
        // laid out.
        assertTrue(AppHarness.waitFor(() -> textOf(list.getAdapter().getView(1, null, list)).contains(price(2)), 10000));
        assertTrue(textOf(list.getAdapter().getView(0, null, list)).contains(price(1)));
        list.performItemClick(null, row(list, "MINIVAN"), 0);
        idle(1000);
        assertEquals(Integer.valueOf(2), BookingManager.getInstance().bookingObj.Booking.id_car_type);
        // Choosing a row selects that car type, moves the picker to its page, and closes the list.
        assertEquals(1, picker.self.viewPager.getCurrentItem());
        assertTrue(fragment(main, PriceListDialogFragment.class) == null);
    }

    @Test
    public void detailsAndExtrasReachThePostedBooking() {
        Activity main = logIn("extras@example.com");
        pick(main, 0, "king", "King's Cross Station");
        pick(main, 1, "victoria", "Victoria Station");
        main.findViewById(R.id.passengersContainer).performClick();
        idle(300);
        View passengers = shown(R.id.passengersPicker);
        // Five taps give 4 passengers, because the count stops at the Saloon's seats, as the label
        // check below shows.
        for (int i = 0; i < 5; i++) passengers.findViewById(R.id.plusContainer).performClick(); // a Saloon seats 4
        shown(R.id.bigLuggagePicker).findViewById(R.id.plusContainer).performClick();
        shown(R.id.smallLuggagePicker).findViewById(R.id.plusContainer).performClick();
        shown(R.id.childPicker).findViewById(R.id.plusContainer).performClick();
        shown(R.id.confirmButton).performClick();
        idle(600);
        assertEquals("4", ((TextView) main.findViewById(R.id.passengerLabel)).getText().toString());
        View book = main.findViewById(R.id.bookButton);
        assertTrue(AppHarness.waitFor(book::isEnabled, 10000));
        book.performClick();
        assertTrue(AppHarness.waitFor(() -> fragment(main, RouteDetailsDialogFragment.class) != null, 10000));
        idle(300);
        RouteDetailsDialogFragment details = fragment(main, RouteDetailsDialogFragment.class);
        // Entry 0 is the pickup's details view and entry 1 is the drop-off's.
        SimpleCheckpointDetailsView pickup = details.getBookingEntriesViews().get(0), dropoff = details.getBookingEntriesViews().get(1);
        pickup.self.observationsEditText.setText("Ring the bell");
        dropoff.self.nameEditText.setText("Dana Drop");
        dropoff.self.phoneEditText.setText("7700900200");
        // The first text field among the drop-off's custom booking fields is the one posted as the
        // driver tip, 2.0 below.
        find(dropoff.self.customBookingFieldsContainer, EditText.class).setText("2");
        idle(500);
        dropoff.self.paymentButton.performClick();
        assertTrue(AppHarness.waitFor(() -> fragment(main, PaymentsListDialogFragment.class) != null, 5000));
        ListView methods = fragment(main, PaymentsListDialogFragment.class).self.paymentsListView;
        // The "Bank transfer" row is posted as "bankTransfer".
        methods.performItemClick(null, row(methods, "Bank transfer"), 0);
        assertTrue(AppHarness.waitFor(() -> details.self.confirmButton.isEnabled(), 10000));
        details.self.confirmButton.performClick();
        int client = clientId("extras@example.com");
        assertTrue(AppHarness.waitFor(() -> !AppHarness.platform().store.bookingsOf(client).isEmpty(), 15000));
        // The platform stores the booking as JSON, with the Booking and BookingCharge parts
        // checked separately.
        JsonObject posted = AppHarness.platform().store.bookingsOf(client).get(0);
        JsonObject b = posted.getAsJsonObject("Booking");
        assertEquals(4, b.get("passengers_number").getAsInt());
        assertEquals(1, b.get("checkin_luggage").getAsInt());
        assertEquals(1, b.get("hand_luggage").getAsInt());
        assertEquals(1, b.get("child_seats_number").getAsInt());
        assertEquals("Ring the bell", b.get("observations").getAsString());
        assertEquals("bankTransfer", b.get("payment_method").getAsString());
        assertEquals(2.0, posted.getAsJsonObject("BookingCharge").get("driver_tip").getAsDouble(), 1e-9);
    }

    @Test
    public void bookPostsTheRideAndShowsItRegistered() {
        Activity main = logIn("book@example.com");
        pick(main, 0, "king", "King's Cross Station");
        pick(main, 1, "victoria", "Victoria Station");
        book(main);
        // Once the platform accepts the booking, the thank-you text shows, along with the drop-off
        // contact that book() filled in.
        assertTrue(AppHarness.waitFor(() -> screenText(main).contains(Localization.capitalizedSentence(R.string.thank_you_for_using_our_services)), 15000));
        JsonObject posted = AppHarness.platform().store.bookingsOf(clientId("book@example.com")).get(0).getAsJsonObject("Booking");
        assertEquals("King's Cross Station", posted.get("pickup_address").getAsString());
        assertEquals("Victoria Station", posted.get("dropoff_address").getAsString());
        assertTrue(screenText(main).contains("Dana Drop"));
    }

    @Test
    public void incompleteRouteKeepsBookDisabledAndPostsNothing() {
        Activity main = logIn("incomplete@example.com");
        pick(main, 0, "king", "King's Cross Station");
        View book = main.findViewById(R.id.bookButton);
        // Without a drop-off, the book button stays disabled.
        assertTrue(!book.isEnabled());
        // A touch is used because performClick would call the listener even on a disabled view.
        touch(book);
        idle(1000);
        // Neither the route details nor the rental save view opens, no price is shown, and no
        // booking is stored.
        assertTrue(fragment(main, RouteDetailsDialogFragment.class) == null && shown(R.id.saveTextView) == null);
        assertEquals("", priceOnPage(find(main.getWindow().getDecorView(), AdvancedCarPicker.class), 0));
        assertTrue(AppHarness.platform().store.bookingsOf(clientId("incomplete@example.com")).isEmpty());
    }

    @Test
    public void aBookingThePlatformRefusesShowsItsMessage() {
        Activity main = logIn("refused@example.com");
        pick(main, 0, "king", "King's Cross Station");
        pick(main, 1, "victoria", "Victoria Station");
        Store s = AppHarness.platform().store;
        // Car type 1 is removed after its price was shown, so the platform refuses the booking
        // with its own message and stores nothing.
        JsonObject saloon = s.carTypes.remove(1); // withdrawn after the price was given
        try {
            book(main);
            assertTrue(AppHarness.waitFor(() -> screenText(main).contains("Please choose a car type"), 15000));
            assertTrue(screenText(main).contains(Localization.capitalizedSentence(R.string.failed)));
            assertTrue(s.bookingsOf(clientId("refused@example.com")).isEmpty());
        } finally {
            // Put back whatever the outcome, so later tests still find car type 1.
            s.carTypes.put(1, saloon);
        }
    }

    /** Opens the date picker of this control, turns its day wheel some days on and confirms the later time. */
    static void pickDay(Activity main, int control, int days) {
        // The 300 and 600 of idle time let the picker dialog open and let the chosen time be
        // applied.
        main.findViewById(control).performClick();
        idle(300);
        scroll((NumberPicker) shown(R.id.datePicker), days);
        shown(R.id.laterButton).performClick();
        idle(600);
    }

    /** Sets the rental's return date some days after its pickup, taps Show offers and waits for them. */
    static ListView offersForDays(Activity main, int days) {
        pickDay(main, R.id.rentDropoffTimeContainer, days); // the picker starts at the pickup
        main.findViewById(R.id.bookButton).performClick();
        // Waits for the list to open with both car types as offers.
        assertTrue(AppHarness.waitFor(() -> fragment(main, PriceListDialogFragment.class) != null
                && fragment(main, PriceListDialogFragment.class).self.listView.getAdapter().getCount() == 2, 10000));
        return fragment(main, PriceListDialogFragment.class).self.listView;
    }

    @Test
    public void rentalIsPricedPerDayAndBooksTheChosenCar() {
        Activity main = logIn("rent@example.com");
        ((ViewGroup) main.findViewById(R.id.travelServiceSegmentedControl)).getChildAt(1).performClick();
        idle(600);
        pick(main, 0, "king", "King's Cross Station");
        pick(main, 1, "victoria", "Victoria Station");
        // Pickup is moved one day on, so the later return date counts whole days from it.
        pickDay(main, R.id.rentPickupTimeContainer, 1); // tomorrow
        ListView twoDays = offersForDays(main, 2);
        // Two days of the minivan cost £140.00, and five cost £350.00: £70 a day in both cases.
        assertTrue(AppHarness.waitFor(() -> textOf(twoDays.getAdapter().getView(row(twoDays, "MINIVAN"), null, twoDays)).contains("£140.00"), 10000));
        // The list's left icon closes it, so offersForDays can open a new list for another return
        // date.
        fragment(main, PriceListDialogFragment.class).self.topBar.self.leftIcon.performClick();
        idle(600);
        ListView offers = offersForDays(main, 5);
        assertTrue(AppHarness.waitFor(() -> textOf(offers.getAdapter().getView(row(offers, "MINIVAN"), null, offers)).contains("£350.00"), 10000));
        offers.performItemClick(null, row(offers, "MINIVAN"), 0);
        // Choosing an offer opens a summary with a save view, which is enabled once it is ready
        // and names the car and the number of days.
        assertTrue(AppHarness.waitFor(() -> shown(R.id.saveTextView) != null, 10000));
        assertTrue(AppHarness.waitFor(() -> shown(R.id.saveTextView).isEnabled(), 10000));
        assertTrue(screenText(main).contains("Rent MINIVAN for 5 days"));
        shown(R.id.saveTextView).performClick();
        int client = clientId("rent@example.com");
        assertTrue(AppHarness.waitFor(() -> screenText(main).contains(Localization.capitalizedSentence(R.string.return_date)), 15000));
        JsonObject posted = AppHarness.platform().store.bookingsOf(client).get(0);
        JsonObject b = posted.getAsJsonObject("Booking");
        assertEquals(2, b.get("id_service").getAsInt());
        assertEquals(2, b.get("id_car_type").getAsInt());
        // The duration is posted in seconds: 5 × 86400 = 432000.
        assertEquals(5 * 86400.0, b.get("duration").getAsDouble(), 1e-6);
        assertEquals(350.0, posted.getAsJsonObject("BookingCharge").get("total_journey").getAsDouble(), 1e-9);
    }

    @Test
    public void automaticDispatchFindsADriverWhoConfirms() {
        Store s = AppHarness.platform().store;
        // Dispatch is switched on in the shared rule, then switched off again in the finally
        // block.
        s.adRule.addProperty("enabled", 1);
        try {
            Activity main = logIn("ad@example.com");
            pick(main, 0, "king", "King's Cross Station");
            pick(main, 1, "victoria", "Victoria Station");
            // The Minivan page is selected, so the booking asks for car type 2.
            find(main.getWindow().getDecorView(), AdvancedCarPicker.class).self.viewPager.setCurrentItem(1, true); // a Minivan
            idle(1000);
            book(main);
            int client = clientId("ad@example.com");
            assertTrue(AppHarness.waitFor(() -> !s.bookingsOf(client).isEmpty(), 15000));
            idle(500);
            int id = s.bookingsOf(client).get(0).getAsJsonObject("Booking").get("id_booking").getAsInt();
            // The platform sends the confirm-job event for the stored booking id, as a driver's
            // acceptance would.
            AppHarness.platform().bookingEvent("confirm_job", id);
            assertTrue(AppHarness.waitFor(() -> fragment(main, SimpleADDriverProfileView.class) != null, 15000));
            // The driver profile appears with the driver's name and this booking's id.
            assertTrue(AppHarness.waitFor(() -> screenText(main).contains("Ola Banks") && screenText(main).contains("Booking id: " + id), 5000));
        } finally {
            s.adRule.addProperty("enabled", 0);
        }
    }

    @Test
    public void automaticDispatchWithNoDriverNearbyShowsTheFailedDialog() {
        Store s = AppHarness.platform().store;
        s.adRule.addProperty("enabled", 1);
        // Every driver is set offline, so dispatch finds nobody. The finally block sets them
        // online again.
        s.driverToCars.values().forEach(d -> d.addProperty("online", 0));
        try {
            Activity main = logIn("noad@example.com");
            pick(main, 0, "king", "King's Cross Station");
            pick(main, 1, "victoria", "Victoria Station");
            book(main);
            assertTrue(AppHarness.waitFor(() -> fragment(main, SimpleADFailedDialog.class) != null, 15000));
            // The failed dialog appears even though the booking was stored.
            assertEquals(1, s.bookingsOf(clientId("noad@example.com")).size());
        } finally {
            s.adRule.addProperty("enabled", 0);
            s.driverToCars.values().forEach(d -> d.addProperty("online", 1));
        }
    }

    // ---- acting on the screen ----

    static String screenText(Activity main) {
        // Gathers the screen's visible text, then the text of each dialog still showing, tagged
        // with its class. Fragments are listed by class name only. The latest toast's text is
        // added if it has a view.
        StringBuilder b = new StringBuilder(textOf(main.getWindow().getDecorView()));
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) b.append("[dialog ").append(d.getClass().getSimpleName()).append("] ").append(textOf(d.getWindow().getDecorView()));
        }
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            b.append("[fragment ").append(f.getClass().getSimpleName()).append("] ");
        }
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t != null && t.getView() != null) b.append("[toast] ").append(textOf(t.getView()));
        return b.toString();
    }

    /**
     * Set by logIn and cleared after each test, so closeMainScreen knows which screen to destroy.
     */
    private static Activity current;

    /** Logs in on the login screen (registering the client first when the test has not) and returns the main screen. */
    static Activity logIn(String email) {
        // Clients that tests register themselves must use "secret1" too, because that is the
        // password typed below.
        if (AppHarness.platform().store.clientByEmail(email) == null) AppHarness.platform().registerClient(email, "secret1");
        Activity login = AppHarness.launch();
        ((EditText) login.findViewById(R.id.usernameField)).setText(email);
        ((EditText) login.findViewById(R.id.passwordField)).setText("secret1");
        login.findViewById(R.id.loginButton).performClick();
        assertTrue(AppHarness.waitFor(() -> AccountManager.getInstance().isLogged(), 15000));
        // The screen the login started becomes the main screen. The 1000 of idle time lets its
        // first loads finish.
        current = AppHarness.follow(login);
        idle(1000);
        return current;
    }

    /** The app runs one main screen at a time: close this test's one, as Android does when it goes away. */
    @After
    public void closeMainScreen() {
        // Only a test that logged in has a screen to destroy.
        if (current != null) new Instrumentation().callActivityOnDestroy(current);
        current = null;
    }

    static void idle(long millis) {
        // Robolectric's idleFor moves the main looper's clock forward by this long and runs the
        // tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger's tap; the route cells read raw touches and count them as a tap once the double-tap time is over. */
    static void tap(View v) {
        // Views with a click listener are clicked. Other views get raw touch events, followed by
        // 600 of idle time, longer than the double-tap wait.
        if (v.hasOnClickListeners()) v.performClick(); else touch(v);
        idle(600);
    }

    /** A finger's tap on a view, which a disabled view ignores. */
    static void touch(View v) {
        // Down and up 50 apart at the point (1, 1). Both use the same down time, so the view reads
        // them as one gesture.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(100);
    }

    static View routeCell(Activity main, int position) {
        ListView list = main.findViewById(R.id.routeListView);
        // The list is measured 1000 wide and at most 3000 tall, then laid out, so the ListView
        // creates its row views. The position is a child index, which matches the row only while
        // every row fits without scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        return list.getChildAt(position);
    }

    static List<String> routeLabels(Activity main) {
        ListView list = main.findViewById(R.id.routeListView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows with a null item have no label and are skipped. Any other index is both an
            // adapter position and a child index.
            Object e = list.getAdapter().getItem(i);
            if (e != null) out.add(((TextView) routeCell(main, i).findViewById(R.id.label)).getText().toString());
        }
        return out;
    }

    /** Taps a route row, searches, chooses the result, confirms it. */
    static void pick(Activity main, int position, String query, String result) {
        tap(routeCell(main, position).findViewById(R.id.label));
        // choose works on whichever address search is open, so the tap must open it first.
        choose(main, query, result);
    }

    static void choose(Activity main, String query, String result) {
        SimpleAddressSelectorView search = find(main.getWindow().getDecorView(), SimpleAddressSelectorView.class);
        search.self.editText.setText(query);
        idle(700);
        ListView results = search.self.addressesListView;
        assertTrue("no " + result, AppHarness.waitFor(() -> row(results, result) >= 0, 10000));
        int at = row(results, result);
        // A row view is built and passed in, because an item-click listener may read the clicked
        // view.
        results.performItemClick(results.getAdapter().getView(at, null, results), at, 0);
        idle(300);
        find(main.getWindow().getDecorView(), SimpleAddressSelectorBottomView.class).bottomButton.performClick();
        idle(600);
    }

    /** Taps Book once the price is in, fills what the route details ask for (a drop-off contact), saves. */
    static void book(Activity main) {
        View book = main.findViewById(R.id.bookButton);
        // The book button is enabled only once a price has come back.
        assertTrue(AppHarness.waitFor(book::isEnabled, 10000));
        book.performClick();
        assertTrue(AppHarness.waitFor(() -> fragment(main, RouteDetailsDialogFragment.class) != null, 10000));
        idle(300);
        RouteDetailsDialogFragment details = fragment(main, RouteDetailsDialogFragment.class);
        for (SimpleCheckpointDetailsView v : details.getBookingEntriesViews()) {
            // Only empty name and phone fields are filled, so any contact already set is kept.
            if (v.self.nameEditText.getText().length() == 0) v.self.nameEditText.setText("Dana Drop");
            if (v.self.phoneEditText.getText().length() == 0) v.self.phoneEditText.setText("7700900200");
        }
        details.self.confirmButton.performClick();
    }

    /**
     * Looks through the shown dialogs from newest to oldest and skips any that are no longer
     * showing. Returns the first view with the id, or null if none has it.
     */
    static View shown(int id) {
        List<android.app.Dialog> dialogs = new ArrayList<>(org.robolectric.shadows.ShadowDialog.getShownDialogs());
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (!dialogs.get(i).isShowing()) continue;
            View v = dialogs.get(i).findViewById(id);
            if (v != null) return v;
        }
        return null;
    }

    /** A finger turning a wheel picker by some steps (the picker tells its listener, as a scroll does). */
    static void scroll(NumberPicker picker, int steps) {
        // Calls NumberPicker's private setValueInternal with notify set to true, so the
        // value-change listener fires as it would after a scroll. The new value is the current one
        // plus steps.
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, picker.getValue() + steps),
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    /** The price the platform computes for King's Cross → Victoria with a car type's rates. */
    static String price(int carType) {
        JsonObject ct = AppHarness.platform().store.carTypes.get(carType);
        // Haversine gives metres between the pickup and the drop-off, so dividing by 1000 gives
        // km, roughly 4.2 here. For example, a base fare of 5 and 2 per km give 5 + 2 × 4.2 =
        // 13.40 before formatting.
        double km = Store.haversine(51.5308, -0.1238, 51.4952, -0.1441) / 1000.0;
        return Utilities.formatPrice(Store.round2(ct.get("base_fare").getAsDouble() + ct.get("price_per_km").getAsDouble() * km));
    }

    static View page(AdvancedCarPicker picker, int position) {
        // The car pager tags each page "View" plus its position, so page 1 is "View1".
        return picker.self.viewPager.findViewWithTag("View" + position);
    }

    static String priceOnPage(AdvancedCarPicker picker, int position) {
        View page = page(picker, position);
        // Returns "" when the page has not been built yet, for example before any price request.
        return page == null ? "" : ((TextView) page.findViewById(R.id.carPriceTextView)).getText().toString();
    }

    static int clientId(String email) {
        // Fails with an exception if no client has this e-mail.
        return AppHarness.platform().store.clientByEmail(email).get("id").getAsInt();
    }

    static <T> T fragment(Activity main, Class<T> cls) {
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            // Returns the first attached fragment of that class, or null if none is attached.
            if (cls.isInstance(f)) return cls.cast(f);
        }
        return null;
    }

    static int row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh and searched for the text as a substring. The first matching
            // position is returned, or -1 if none matches.
            if (textOf(list.getAdapter().getView(i, null, list)).contains(text)) return i;
        }
        return -1;
    }

    static String textOf(View v) {
        StringBuilder b = new StringBuilder();
        // A view that is not visible gives "", and so does everything under it.
        if (v.getVisibility() != View.VISIBLE) return "";
        // Every TextView adds its text and a newline, including edit fields and buttons. Groups
        // add their children's text depth-first.
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(textOf(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    static <T> T find(View v, Class<T> cls) {
        // Checks the view itself before its children, so the first match in a depth-first,
        // parent-first walk is returned, or null if there is none.
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }
}

