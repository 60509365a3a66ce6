/*
 * Holds the single in-progress booking that the passenger is editing, and keeps its route,
 * service, car type, dates, payment and extras consistent as edits arrive through direct calls or
 * EventBus events. Almost every setter ends in checkForValidBooking. That call validates the route
 * and required fields, schedules a debounced price request when the booking is valid, and rebuilds
 * the per-car-type offer cache. Price results flow back from the server query into bookingObj and
 * the offer cache, and progress is broadcast through NotificationCenter posts. The same instance
 * also sends cancel and post requests for bookings and shows a booking's QR pass.
 */
package driver.insoftdev.androidpassenger.managers;

import android.os.CountDownTimer;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.comparators.ViaRouteCheckpointComparator;
import driver.insoftdev.androidpassenger.interfaces.BookingPriceCallback;
import driver.insoftdev.androidpassenger.interfaces.BookingsCallback;
import driver.insoftdev.androidpassenger.interfaces.BookingsPriceCallback;
import driver.insoftdev.androidpassenger.interfaces.QueryCallback;
import driver.insoftdev.androidpassenger.interfaces.StringCallback;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.model.BookingDataCheckpointDetails;
import driver.insoftdev.androidpassenger.managers.model.BookingDataHolder;
import driver.insoftdev.androidpassenger.managers.model.BookingExtraField;
import driver.insoftdev.androidpassenger.managers.model.PaymentMethod;
import driver.insoftdev.androidpassenger.managers.notification.EventBusManager;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter;
import driver.insoftdev.androidpassenger.managers.notification.NotificationObserver;
import driver.insoftdev.androidpassenger.managers.payment.PaymentManager;
import driver.insoftdev.androidpassenger.model.Airline;
import driver.insoftdev.androidpassenger.model.CancelReason;
import driver.insoftdev.androidpassenger.model.booking.BookingCharge;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.model.booking.CarType;
import driver.insoftdev.androidpassenger.model.booking.CustomCharge;
import driver.insoftdev.androidpassenger.model.booking.RouteCheckpoint;
import driver.insoftdev.androidpassenger.model.booking.RouteInfo;
import driver.insoftdev.androidpassenger.model.booking.TravelService;
import driver.insoftdev.androidpassenger.model.booking.TravelServicePoint;
import driver.insoftdev.androidpassenger.model.enums.CSBookingStatus;
import driver.insoftdev.androidpassenger.model.enums.CSFlightType;
import driver.insoftdev.androidpassenger.model.enums.CSTransportType;
import driver.insoftdev.androidpassenger.model.voucher.Voucher;
import driver.insoftdev.androidpassenger.serverQuery.SQGetPriceDistance;
import driver.insoftdev.androidpassenger.serverQuery.SQPostBooking;
import driver.insoftdev.androidpassenger.serverQuery.SQUpdateBooking;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.userInterface.booking.form.SimpleBookingEntry;
import driver.insoftdev.androidpassenger.userInterface.views.DocumentDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class BookingManager {

    /**
     * Created eagerly when the class initialises. While this constructor runs the field is still
     * null, so the guard passes once and throws on any later construction.
     */
    private static BookingManager INSTANCE = new BookingManager();
    public Booking_Obj bookingObj;
    /**
     * Number of cancel requests sent by the latest cancelBookings call and the responses counted
     * so far; together they decide when the final callback fires.
     */
    int nrOfCancelRequests;
    int nrOfCancelResponses;
    public Airline airline;
    public PaymentMethod chosenPaymentMethod;
    /**
     * Set true only when a request is about to go to the server; every finish and failure path
     * sets it back to false.
     */
    public boolean priceRequestInProgress;
    public TravelService travelService;
    public boolean postBookingRequestInProgress;
    /**
     * One copy of the booking per car type of the current service, each flagged priceFetched once
     * a price is stored. checkForValidBooking(true) rebuilds it unflagged and updatePriceList
     * fills it.
     */
    private ArrayList<Booking_Obj> cachedOffers = new ArrayList<>();
    /**
     * Pending debounce timer for requestPriceForCurrentBookings; it is non-null only between
     * scheduling and firing.
     */
    private CountDownTimer priceTimer = null;
    /**
     * Callback of the latest scheduled price request. It is told to retry if a newer request
     * supersedes it before the timer fires.
     */
    private BookingPriceCallback priceCallback = null;

    private BookingManager() {
        if (INSTANCE != null) {
            throw new IllegalStateException("Already instantiated");
        }

        init();
    }

    public static BookingManager getInstance() {
        return INSTANCE;
    }

    private void init() {
        // Registration makes EventBus deliver BookingDataHolder and BookingDataCheckpointDetails
        // posts to the onEvent methods below, chosen by parameter type.
        EventBus.getDefault().register(this);
        resetAllBookingData();

        //add notification listeners
        setNotificationListeners();
    }

    /**
     * Starts a fresh booking for one passenger, prefilled from the logged-in client when there is
     * one. It picks a payment method by falling back from the saved default, to the client's own
     * method, to the company's first method.
     */
    public void resetAllBookingData() {
        cachedOffers.clear();
        bookingObj = new Booking_Obj();
        bookingObj.Booking.passengers_number = 1;
        travelService = null;
        chosenPaymentMethod = null;
        bookingObj.isCurrentBooking = true;

        //set user values
        if (AccountManager.getInstance().client != null) {
            bookingObj.Booking.passenger_email = AccountManager.getInstance().client.email;
            bookingObj.Booking.passenger_name = AccountManager.getInstance().client.name;
            bookingObj.Booking.passenger_mobile = AccountManager.getInstance().client.mobile_number;
            bookingObj.Booking.id_client = AccountManager.getInstance().client.id_client;
        }

        PaymentMethod defaultPayment = null;

        //use the saved default payment method, otherwise the client's own payment method
        defaultPayment = DefaultsManager.getDefaultPaymentMethod();
        if (defaultPayment == null && AccountManager.getInstance().client != null) {
            defaultPayment = PaymentManager.getPaymentForName(AccountManager.getInstance().client.payment_method);
        }
        if (defaultPayment != null) {
            //check to see that payment method is still available at company
            defaultPayment = PaymentManager.getPaymentForName(defaultPayment.name);
            if (defaultPayment != null && !defaultPayment.enabled) {
                defaultPayment = null;
            }
        }

        // Example: the saved default is missing and the client's method is disabled, so the first
        // entry of the method list is used. An empty list leaves the choice null.
        if (defaultPayment == null && PaymentManager.getPaymentMethods().size() > 0) {
            defaultPayment = PaymentManager.getPaymentMethods().get(0);
        }

        // With a null method setPaymentMethod does nothing, so the new booking keeps no payment
        // method and no price is requested from here.
        setPaymentMethod(defaultPayment);
    }


    /**
     * Delivered by EventBus; posts whose dataSource is 2 are ignored and leave the booking
     * unchanged.
     */
    public void onEvent(BookingDataHolder eventData) {
        if (eventData.dataSource != 2) {
            setBookingDataFromNotification(eventData);
        }
    }

    public void onEvent(BookingDataCheckpointDetails eventData) {
        if (eventData.dataSource != 2) {
            setBookingCheckpointDetails(eventData);
        }
    }

    // VIA ADDRESSES
    public void restructurateViaAddresses(ArrayList<RouteCheckpoint> checkpoints) {
        // Replaces every via checkpoint with the given list. Old vias are collected first and
        // removed after the loop, because removing while iterating the same list would throw
        // ConcurrentModificationException. The new ones are then appended and the list reordered
        // to pickup, vias, dropoff.
        ArrayList<RouteCheckpoint> checkpointsToDelete = new ArrayList<RouteCheckpoint>();
        for (RouteCheckpoint rc : bookingObj.RouteInfo.points_list) {
            if (rc.type.equals(RouteCheckpoint.TypeVia)) {
                checkpointsToDelete.add(rc);
            }
        }
        bookingObj.RouteInfo.points_list.removeAll(checkpointsToDelete);
        // With an empty list the route simply loses its vias; no reorder is needed because removal
        // keeps the remaining order.
        if (checkpoints.size() > 0) {
            for (RouteCheckpoint rc : checkpoints) {
                bookingObj.RouteInfo.points_list.add(rc);
            }
            reorderRouteInfoCheckpoints();
        }
        bookingObj.resetRoute();

        checkForValidBooking();
        // Listeners receive the vias as they now stand in the route, in sorted order.
        EventBusManager.postNewViaStructure(getViaRouteCheckpoints(), 0);
    }

    /**
     * Collects vias in list order, which after reorderRouteInfoCheckpoints is comparator order.
     */
    private ArrayList<RouteCheckpoint> getViaRouteCheckpoints() {
        ArrayList<RouteCheckpoint> viaCheckpoints = new ArrayList<>();
        for (RouteCheckpoint rc : bookingObj.RouteInfo.points_list) {
            if (rc.type.equals(RouteCheckpoint.TypeVia)) {
                viaCheckpoints.add(rc);
            }
        }
        return viaCheckpoints;
    }

    // PAYMENT METHOD
    public void setPaymentMethod(PaymentMethod method) {
        // A null method is stored but changes nothing else: the booking's payment name, the saved
        // default and the price stay as they were.
        chosenPaymentMethod = method;
        if (chosenPaymentMethod != null) {
            bookingObj.Booking.payment_method = method.name;
            // Persisting the method makes it the default picked by the next resetAllBookingData.
            DefaultsManager.setDefaultPaymentMethod(method);
            NotificationObserver.Companion.postNotification(NotificationCenter.CSBookingManagerPaymentMethodChanged);

            //we want to recompute price since payment method has changed (can have different taxes etc.)
            checkForValidBooking();
        }
    }

    // TIP
    public void setDriverTip(Double tip) {
        // Null or negative tips are ignored and trigger no recompute. Zero is accepted and sets
        // the tip to 0.
        if (tip != null && tip >= 0) {
            bookingObj.BookingCharge.driver_tip = tip;
            //we want to recompute price if tip changed
            checkForValidBooking();
        }
    }

    // CUSTOM CHARGES
    public void setCustomCharge(CustomCharge charge, String chargeName) {
        // Custom charges affect the price, so the booking is revalidated and repriced.
        bookingObj.setCustomCharge(charge, chargeName);
        checkForValidBooking();
    }

    // CUSTOM FIELDS
    public void setBookingExtraField(String value, String fieldName) {
        // Unlike charges, extra fields do not trigger revalidation or a price request.
        bookingObj.setBookingExtraField(value, fieldName);
    }

    public String getBookingExtraField(String fieldName) {
        return bookingObj.getBookingExtraField(fieldName);
    }

    public void resetBookingExtras() {
        // Sets every custom field configured in app settings to null; setTravelService calls this
        // when the service changes.
        for (BookingExtraField field : AppSettings.getInstance().CSCustomBookingFields) {
            setBookingExtraField(null, field.name);
        }
    }

    /**
     * Copies recipient, phone, address details and observations from a form entry onto the
     * matching route checkpoint, and mirrors pickup details into the booking's passenger fields.
     */
    public void setBookingCheckpointDetails(BookingDataCheckpointDetails checkpointDetails) {
        SimpleBookingEntry data = checkpointDetails.data;

        // Per-checkpoint details are kept only for delivery services or for services with optional
        // details enabled; other services ignore them.
        if (travelService != null && (travelService.transport_type.equals(CSTransportType.Delivery) || travelService.enable_optional_details == 1)) {
            for (RouteCheckpoint checkpoint : bookingObj.RouteInfo.points_list) {
                // A checkpoint matches on type alone, except vias, which must also match the
                // entry's via index, so editing one stop leaves the others untouched.
                if (data.routeCheckpoint.type.equals(checkpoint.type) &&
                        (!checkpoint.type.equals(RouteCheckpoint.TypeVia) || (checkpoint.type.equals(RouteCheckpoint.TypeVia) && checkpoint.index == data.viaIndex))) {
                    checkpoint.recipient_name = data.routeCheckpoint.recipient_name;
                    checkpoint.phone_number = data.routeCheckpoint.phone_number;
                    checkpoint.address_details = data.routeCheckpoint.address_details;
                    checkpoint.observations = data.routeCheckpoint.observations;
                }
            }
        }

        // Pickup details always overwrite the passenger name, mobile, pickup details and
        // observations, whatever the service, so the pickup entry doubles as the passenger
        // contact.
        if (data.routeCheckpoint.type.equals(RouteCheckpoint.TypePickup)) {
            bookingObj.Booking.passenger_name = data.routeCheckpoint.recipient_name;
            bookingObj.Booking.passenger_mobile = data.routeCheckpoint.phone_number;
            bookingObj.Booking.pickup_details = data.routeCheckpoint.address_details;
            bookingObj.Booking.observations = data.routeCheckpoint.observations;
        }
    }

    public void setBookingDataFromNotification(BookingDataHolder eventData) {
        // Dispatches on dataType. Type 18 and the null-data cases for types 2 and 0 are checked
        // before the generic 0/1/2 branch, so a null with type 0 or 2 removes a checkpoint instead
        // of being ignored.
        if (eventData.dataType == 18
                && eventData.data != null) {
            invalidateRouteCheckpoint((RouteCheckpoint) eventData.data);
        } else if (eventData.dataType == 2
                && eventData.data == null) {//specific situations for setting booking values
            removeDropoffAddress();
        } else if (eventData.dataType == 0
                && eventData.data == null) {//specific situations for setting booking values
            removePickupAddress();
        } else if (eventData.dataType == 0 ||
                eventData.dataType == 1 ||
                eventData.dataType == 2) {
            // Type 1 with null data reaches this branch and does nothing.
            if (eventData.data != null) {
                addRouteCheckpoint((RouteCheckpoint) eventData.data);
            }
        } else if (eventData.dataType == 8) {
            if (eventData.data != null) {
                setJourneyCarType((CarType) eventData.data);
            }
        } else if (eventData.dataType == 4) {
            setPickupDate(eventData.data != null ? (Date) eventData.data : null);
        } else if (eventData.dataType == 5) {
            setDuration(eventData.data != null ? (Double) eventData.data : null);
        } else if (eventData.dataType == 17) {
            if (eventData.data == null) {
                setDropoffDate(null);
            } else {
                setDropoffDate((Date) eventData.data);
            }
        } else if (eventData.dataType == 15) {
            // Type 15 passes its data through unchecked, so null clears the service and the whole
            // route.
            setTravelService((TravelService) eventData.data);
        }
    }

    /**
     * Inserts or replaces a route checkpoint. The first existing one of the same type (and, for
     * vias, the same index) is replaced in place; otherwise the new one is appended and the list
     * reordered.
     */
    private void addRouteCheckpoint(RouteCheckpoint checkpoint) {
        RouteCheckpoint checkpointToRemove = null;
        int indexToUpdate = -1;
        for (int ix = 0; ix < bookingObj.RouteInfo.points_list.size(); ix++) {
            RouteCheckpoint rc = bookingObj.RouteInfo.points_list.get(ix);
            if ((rc.type.equals(checkpoint.type) && !rc.type.equals(RouteCheckpoint.TypeVia)) ||
                    (rc.type.equals(checkpoint.type) && rc.type.equals(RouteCheckpoint.TypeVia) && rc.index == checkpoint.index)) {
                checkpointToRemove = rc;
                indexToUpdate = ix;
                break;
            }
        }

        // Example: a route [pickup, dropoff] receiving a via with index 0 has no match, so the via
        // is appended and then moved between pickup and dropoff by the reorder.
        if (checkpointToRemove == null || indexToUpdate == -1) {
            bookingObj.RouteInfo.points_list.add(checkpoint);
            reorderRouteInfoCheckpoints();
        } else {
            bookingObj.RouteInfo.points_list.set(indexToUpdate, checkpoint);
        }

        //check to see if the next checkpoint is still available for this checkpoint
        //if so, don't do anything, else remove it
        RouteCheckpoint nextCheckpoint = bookingObj.getNextCheckpoint(checkpoint);

        // Only a dropoff that falls outside the zones allowed from this checkpoint's zone is
        // removed. A via found as the next checkpoint is looked up but never removed here.
        if (nextCheckpoint != null && travelService != null) {

            TravelServicePoint servicePoint = null;
            if (nextCheckpoint.type.equals(RouteCheckpoint.TypeVia)) {
                servicePoint = travelService.via;
            } else if (nextCheckpoint.type.equals(RouteCheckpoint.TypeDropoff)) {
                servicePoint = travelService.dropoff;
            }

            if (servicePoint != null) {
                // An empty restriction list means any zone pair is allowed, so nothing is checked.
                if (servicePoint.zoneRestrictions.size() > 0) {//there are zone restrictions
                    if (!servicePoint.getAvailableZones(checkpoint.id_zone).contains(nextCheckpoint.id_zone)) {
                        // remove/notify that dropoff address was reset
                        if (nextCheckpoint.type.equals(RouteCheckpoint.TypeDropoff)) {
                            removeDropoffAddress();
                            // Listeners learn that the dropoff is gone through a post with null
                            // data and type 2.
                            EventBusManager.postNewBookingData(null, 2, 2);
                        }
                    }
                }
            }
        }

        bookingObj.resetRoute();
        bookingObj.prepareForPost();
        checkForValidBooking();
        // Each added checkpoint bumps its favorite weight by one, including one that replaced an
        // existing checkpoint.
        FavoritesManager.getInstance().incrementWeightForCheckpoint(checkpoint, 1);
    }

    /**
     * Removes the last checkpoint only when it is a dropoff, so a route ending in a via or a
     * pickup keeps all its points. Departure airport details are cleared either way.
     */
    private void removeDropoffAddress() {
        RouteCheckpoint rcToRemove = null;
        if (bookingObj.RouteInfo.points_list.size() > 0) {
            rcToRemove = bookingObj.RouteInfo.points_list.get(bookingObj.RouteInfo.points_list.size() - 1);
        }
        if (rcToRemove != null && rcToRemove.type.equals(RouteCheckpoint.TypeDropoff)) {
            bookingObj.RouteInfo.points_list.remove(rcToRemove);
        }
        removeAirportDetails(RouteCheckpoint.TypeDropoff);
        bookingObj.resetRoute();
        checkForValidBooking();
        // The taxi-regime notification is posted on every call, even when there was no dropoff to
        // remove.
        NotificationCenter.postNotification(NotificationCenter.CSBookingManagerTaxiRegimeBooking);
    }

    private void removeViaAddresses() {
        // Uses the same collect-then-remove pattern as restructurateViaAddresses, but without
        // reordering, validation or posting an event.
        List<RouteCheckpoint> checkpointsToDelete = new ArrayList<RouteCheckpoint>();
        for (RouteCheckpoint rc : bookingObj.RouteInfo.points_list) {
            if (rc.type.equals(RouteCheckpoint.TypeVia)) {
                checkpointsToDelete.add(rc);
            }
        }
        bookingObj.RouteInfo.points_list.removeAll(checkpointsToDelete);
    }

    /**
     * Removes the first checkpoint only when it is a pickup, and clears arrival airport details.
     * Unlike removeDropoffAddress it neither resets the route nor posts a notification.
     */
    private void removePickupAddress() {
        RouteCheckpoint rcToRemove = null;
        if (bookingObj.RouteInfo.points_list.size() > 0) {
            rcToRemove = bookingObj.RouteInfo.points_list.get(0);
        }
        if (rcToRemove != null && rcToRemove.type.equals(RouteCheckpoint.TypePickup)) {
            bookingObj.RouteInfo.points_list.remove(rcToRemove);
        }
        removeAirportDetails(RouteCheckpoint.TypePickup);
        checkForValidBooking();
    }

    /**
     * Keeps the matching checkpoint in the list but clears its coordinates and address, so its
     * place in the route survives while its location is gone.
     */
    private void invalidateRouteCheckpoint(RouteCheckpoint checkpoint) {
        if (checkpoint == null) {
            return;
        }
        RouteCheckpoint checkpointToInvalidate = null;
        // The loop does not stop at a match, so with duplicates the last matching checkpoint is
        // the one cleared.
        for (RouteCheckpoint rc : bookingObj.RouteInfo.points_list) {
            if ((checkpoint.type.equals(rc.type) && !checkpoint.type.equals(RouteCheckpoint.TypeVia)) ||
                    (checkpoint.type.equals(rc.type) && checkpoint.type.equals(RouteCheckpoint.TypeVia) && checkpoint.index.equals(rc.index))) {
                checkpointToInvalidate = rc;
            }
        }
        if (checkpointToInvalidate != null) {
            checkpointToInvalidate.lat = null;
            checkpointToInvalidate.lng = null;
            checkpointToInvalidate.address = null;
        }
        checkForValidBooking();
    }

    // AIRPORT
    public void setAirportType(String type) {
        bookingObj.Booking.flight_type = type;
    }

    /**
     * Airport details are tied to one end of the route: arrival flights to the pickup, departure
     * flights to the dropoff. Removing the other end leaves them in place, and with no flight type
     * there is nothing to clear.
     */
    public void removeAirportDetails(String absolutePosition) {
        if (bookingObj.Booking.flight_type == null) {
            return;
        }
        if ((absolutePosition.equals(RouteCheckpoint.TypePickup) && bookingObj.Booking.flight_type.equals(CSFlightType.Arrival)) ||
                (absolutePosition.equals(RouteCheckpoint.TypeDropoff) && bookingObj.Booking.flight_type.equals(CSFlightType.Departure))) {
            bookingObj.Booking.flight_type = null;
            bookingObj.Booking.airline_name = null;
            bookingObj.Booking.landing_flight_number = null;
            bookingObj.Booking.departure_city = null;
            bookingObj.Booking.display_name = null;
            bookingObj.Booking.pickup_duration_delay = null;
            bookingObj.Booking.landing_flight_time = null;
            airline = null;
        }
    }

    // TRAVEL SERVICE
    public void setTravelService(TravelService service) {
        // Changing service discards the route, duration, distance and extras, since they were
        // chosen under the old service.
        travelService = service;
        if (travelService != null) {
            bookingObj.Booking.id_service = travelService.id_travel_service;
            bookingObj.Booking.duration = null;
            bookingObj.Booking.journey_distance = null;
            removeViaAddresses();
            removePickupAddress();
            removeDropoffAddress();
            resetBookingExtras();

            // A service with exactly one car type gets that type. Otherwise the first car type
            // known to the account is chosen, whether or not it appears in this service's list.
            if (travelService.available_car_types.size() == 1) {
                setJourneyCarTypeID(travelService.available_car_types.get(0));
            } else {//otherwise default to the first known car type
                if (AccountManager.getInstance().carTypes.size() > 0) {
                    Integer id_car_type = AccountManager.getInstance().carTypes.get(0).id_type;
                    setJourneyCarTypeID(id_car_type);
                }
            }

            // Every call above already revalidated. Because they run back to back, the debounce in
            // requestPriceForCurrentBookings cancels the earlier scheduled requests, and only this
            // last one reaches the server.
            checkForValidBooking();
        } else {
            // A null service clears the whole route, vias included, without revalidating.
            bookingObj.RouteInfo.points_list.clear();
            bookingObj.Booking.id_service = null;
        }
    }

    // GENERIC
    public void reorderRouteInfoCheckpoints() {
        // Rebuilds the list as pickup, then vias sorted by ViaRouteCheckpointComparator, then
        // dropoff. Only one pickup and one dropoff are kept: if several exist the last one seen
        // wins, and checkpoints of any other type are dropped.
        ArrayList<RouteCheckpoint> viaCheckpoints = new ArrayList<>();
        RouteCheckpoint pickupCheckpoint = null, dropoffCheckpoint = null;
        for (RouteCheckpoint rc : bookingObj.RouteInfo.points_list) {
            if (rc.type.equals(RouteCheckpoint.TypeVia)) {
                viaCheckpoints.add(rc);
            } else if (rc.type.equals(RouteCheckpoint.TypePickup)) {
                pickupCheckpoint = rc;
            } else if (rc.type.equals(RouteCheckpoint.TypeDropoff)) {
                dropoffCheckpoint = rc;
            }
        }
        Collections.sort(viaCheckpoints, new ViaRouteCheckpointComparator());

        bookingObj.RouteInfo.points_list.clear();
        if (pickupCheckpoint != null) {
            bookingObj.RouteInfo.points_list.add(pickupCheckpoint);
        }
        bookingObj.RouteInfo.points_list.addAll(viaCheckpoints);
        if (dropoffCheckpoint != null) {
            bookingObj.RouteInfo.points_list.add(dropoffCheckpoint);
        }
    }

    // VALIDATIONS
    public boolean checkForCompleteRoute() {
        return checkForCompleteRouteAndNotify(true);
    }

    /**
     * A route is complete when it is non-empty, starts with a pickup, ends with a dropoff unless
     * the selected service marks dropoff as not required, and every point is valid. Example:
     * [pickup, via] is complete only with a service whose dropoff is optional.
     */
    public boolean checkForCompleteRouteAndNotify(boolean shouldNotify) {
        boolean isCompleteRoute = bookingObj.RouteInfo.points_list.size() != 0;
        if (isCompleteRoute) {
            isCompleteRoute = bookingObj.RouteInfo.points_list.get(0).type.equals(RouteCheckpoint.TypePickup);
            if (isCompleteRoute && !bookingObj.RouteInfo.points_list.get(bookingObj.RouteInfo.points_list.size() - 1).type.equals(RouteCheckpoint.TypeDropoff)) {
                //check for service -> for service we could not have a dropoff if dropoff is not required
                isCompleteRoute = travelService != null && !travelService.dropoff.required;
            }
            if (isCompleteRoute) {
                for (RouteCheckpoint rc : bookingObj.RouteInfo.points_list) {
                    if (!rc.isValid()) {
                        isCompleteRoute = false;
                        break;
                    }
                }
            }
        }

        // With notification on, each call posts exactly one of the complete or incomplete
        // notifications.
        if (shouldNotify) {
            if (isCompleteRoute) {
                NotificationCenter.postNotification(NotificationCenter.CSBookingManagerRouteComplete);
            } else {
                NotificationCenter.postNotification(NotificationCenter.CSBookingManagerRouteIncomplete);
            }
        }
        return isCompleteRoute;
    }

    public boolean checkForValidBooking() {
        return checkForValidBooking(true);
    }

    /**
     * Valid means a complete route, a pickup time and a car type, plus a dropoff time for rental
     * services and a duration for hourly ones. The route check posts its own notification even
     * when shouldRequestPriceIfOk is false.
     */
    public boolean checkForValidBooking(boolean shouldRequestPriceIfOk) {
        boolean isValidBooking = checkForCompleteRoute()
                && bookingObj.Booking.pickup_time != null
                && bookingObj.Booking.id_car_type != null;

        if (isValidBooking && this.travelService != null && travelService.transport_type.equals(CSTransportType.Rental)) {
            isValidBooking = bookingObj.Booking.dropoff_time != null;
        }

        //check for rent mandatory fields: needed for auto-price computing and post booking
        if (this.travelService != null && this.travelService.transport_type.equals(CSTransportType.Hourly)) {
            if (bookingObj.Booking.duration == null) {
                isValidBooking = false;
            }
        }

        if (isValidBooking) {
            // The price request is deferred by the debounce timer, so its body runs after the
            // offer cache below has been rebuilt, not before.
            if (shouldRequestPriceIfOk) {
                requestPriceForCurrentBookings(null);
            }
        } else {
            NotificationCenter.postNotification(NotificationCenter.CSBookingManagerBookingIncomplete, null);
        }

        // The cache is rebuilt on every pricing call, valid or not: one unfetched copy of the
        // booking per car type the service offers. Earlier prices are therefore forgotten once the
        // booking changes.
        if (shouldRequestPriceIfOk) {
            cachedOffers.clear();
            if (this.travelService != null) {
                for (Integer carType : this.travelService.available_car_types) {
                    Booking_Obj copyBooking = bookingObj.copy();
                    copyBooking.Booking.id_car_type = carType;
                    copyBooking.priceFetched = false;
                    cachedOffers.add(copyBooking);
                }
            }
        }

        return isValidBooking;
    }

    // CAR TYPE
    private void setJourneyCarTypeID(Integer id_car_type) {
        CarType carType = AccountManager.getInstance().getCarType(id_car_type);
        setJourneyCarType(carType);
    }

    /**
     * Changes car type without losing prices: the cache is saved before checkForValidBooking wipes
     * it and restored afterwards. Because the price request runs only when the debounce timer
     * fires, it finds the restored cache and reuses an already fetched offer for the new car type
     * instead of asking the server.
     */
    private void setJourneyCarType(CarType carType) {
        ArrayList<Booking_Obj> tempObjs = new ArrayList<>();
        tempObjs.addAll(cachedOffers);

        if (carType != null) {
            bookingObj.Booking.id_car_type = carType.id_type;
            checkForValidBooking();
        } else {
            bookingObj.Booking.id_car_type = null;
            checkForValidBooking();
        }

        cachedOffers.clear();
        cachedOffers.addAll(tempObjs);
    }

    public CarType getSelectedCarType() {
        CarType carType = AccountManager.getInstance().getCarType(bookingObj.Booking.id_car_type);
        return carType;
    }

    // PICKUP DATE
    public void setPickupDate(Date date) {
        if (date == null) {
            bookingObj.Booking.pickup_time = null;
        } else {
            bookingObj.Booking.pickup_time = Utilities.getServerStringFromDate(date);
            // For hourly services with a known duration, the dropoff time follows from the pickup.
            // Duration is in seconds, so a pickup at 10:00 with duration 3600 gives a dropoff at
            // 11:00.
            if (travelService != null && travelService.transport_type.equals(CSTransportType.Hourly)) {
                if (bookingObj.Booking.duration != null) {
                    bookingObj.Booking.dropoff_time = Utilities.getServerStringFromDate(new Date(bookingObj.pickupDate().getTime() + bookingObj.Booking.duration.longValue() * 1000));
                }
            }
        }
        checkForValidBooking();
    }

    //DURATION
    public void setDuration(Double dur) {
        bookingObj.Booking.duration = dur;
        // Unlike setPickupDate, this recomputes the dropoff for any service type once both values
        // are set. A null duration leaves the previous dropoff time in place.
        if (bookingObj.Booking.duration != null && bookingObj.pickupDate() != null) {
            bookingObj.Booking.dropoff_time = Utilities.getServerStringFromDate(new Date(bookingObj.pickupDate().getTime() + bookingObj.Booking.duration.longValue() * 1000));
        }
        checkForValidBooking();
    }

    private void setDropoffDate(Date date) {
        if (date == null) {
            bookingObj.Booking.dropoff_time = null;
        } else {
            bookingObj.Booking.dropoff_time = Utilities.getServerStringFromDate(date);
        }
        checkForValidBooking();
    }

    // NETWORKING
    public void requestPriceForCurrentBookings(final BookingPriceCallback completionBlock) {
        // Runs only when the debounce timer fires. It first reuses a fetched cached offer for the
        // current car type, then asks the server when the booking has a dropoff, and otherwise
        // finishes with the current charges.
        final SQResult startPriceRequest = () -> {
            // A logged-out user gets a zero price and an error message; no notification is posted
            // and priceRequestInProgress is unchanged.
            if (!AccountManager.getInstance().isLogged()) {
                if (completionBlock != null) {
                    completionBlock.onComplete(0D, Localization.capitalizedSentence(R.string.unexpected_error));
                }
                return;
            }

            for (Booking_Obj offer : cachedOffers) {
                if (offer.Booking.id_car_type.equals(bookingObj.Booking.id_car_type) && offer.priceFetched) {
                    // The booking becomes a copy of the cache entry, so later edits to bookingObj
                    // do not alter the cached offer.
                    bookingObj = offer.copy(); // update booking
                    if (completionBlock != null) {
                        completionBlock.onComplete(bookingObj.BookingCharge.total_journey, bookingObj.price_error == null ? SQError.NoErr : bookingObj.price_error);
                    }
                    if (bookingObj.price_error == null) {
                        notifyManagerFinishedComputingPrice();
                    } else {
                        notifyManagerFailedComputingPriceWithError(bookingObj.price_error);
                    }
                    return;
                }
            }

            ArrayList<Booking_Obj> bookingsList = new ArrayList<Booking_Obj>();
            bookingsList.add(bookingObj);

            if (bookingObj.hasDropoff()) {
                notifyManagerStartedComputingPrice();
                // The stamp is set before requestPriceForBookings copies the booking. It is later
                // compared with the stamp on the first result to recognise responses to older
                // requests.
                bookingObj.price_request_timestamp = new Date().getTime();
                requestPriceForBookings(bookingsList, (resultBookings, price, error) -> {
                    if (error.equals(SQError.NoErr)) {
                        Booking_Obj firstResultedBooking = resultBookings.get(0);
                        //verify that the timestamp is correct otherwise,
                        //drop the response as it is for a previous request
                        if (bookingObj.price_request_timestamp != null &&
                                firstResultedBooking.price_request_timestamp != null &&
                                !bookingObj.price_request_timestamp.equals(firstResultedBooking.price_request_timestamp)) {
                            // A stale response is still reported to the caller, with the current
                            // total and no error, but it changes no state and posts nothing.
                            if (completionBlock != null) {
                                completionBlock.onComplete(bookingObj.BookingCharge.total_journey, error);
                            }
                            return;
                        }

                        // bookingsList holds only bookingObj, so this writes the server's booking,
                        // charges, price error and shuttle intervals back into the current
                        // booking. Only the first result's server distance is posted as a new
                        // route.
                        for (int i=0; i<bookingsList.size(); i++) {
                            Booking_Obj resultedBooking = resultBookings.get(i);
                            Booking_Obj currentBooking = bookingsList.get(i);
                            // Update bookingObj with computed values
                            currentBooking.Booking = resultedBooking.Booking;
                            currentBooking.BookingCharge = resultedBooking.BookingCharge;
                            currentBooking.price_error = resultedBooking.price_error;
                            currentBooking.shuttleIntervals = resultedBooking.shuttleIntervals;
                            if (i == 0 && resultedBooking.serverDistance != null) {
                                currentBooking.serverDistance = resultedBooking.serverDistance;
                                EventBusManager.postNewRoute(currentBooking.serverDistance);
                            }
                        }

                        // Caching the priced booking lets a later switch back to this car type
                        // skip the server.
                        updatePriceList(bookingObj);
                        if (bookingObj.price_error == null) {
                            notifyManagerFinishedComputingPrice();
                        } else {
                            notifyManagerFailedComputingPriceWithError(bookingObj.price_error);
                        }
                    } else {
                        notifyManagerFailedComputingPriceWithError(error);
                    }
                    if (completionBlock != null) {
                        completionBlock.onComplete(bookingObj.BookingCharge.total_journey, error);
                    }
                });
            } else {
                // Without a dropoff nothing is sent; the current charges are cached as fetched and
                // reported as a success.
                updatePriceList(bookingObj);
                notifyManagerFinishedComputingPrice();
                if (completionBlock != null) {
                    completionBlock.onComplete(bookingObj.BookingCharge.total_journey, SQError.NoErr);
                }
            }
        };

        // Debounce: a call within 100 ms of the previous one cancels it and tells its callback to
        // retry, with a null price, so a burst of edits sends one request. Example: three setters
        // called back to back schedule three timers; the first two are cancelled and only the
        // third runs the request.
        if (priceTimer != null) {//invalidate old calls after a new call is made
            if (priceCallback != null) {
                priceCallback.onComplete(null, Localization.capitalizedSentence(R.string.please_try_again_shortly));
            }

            priceTimer.cancel();
            priceTimer = null;
        }
        priceCallback = completionBlock;

        // Fires once after 100 ms. Clearing priceTimer before running the request means the
        // finished call is no longer treated as pending by the next call.
        priceTimer = new CountDownTimer(100, 100) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                priceTimer = null;
                startPriceRequest.onComplete();
            }
        };

        priceTimer.start();
    }

    /**
     * Stores a copy of the priced booking, flagged fetched, in the cache slot with the same car
     * type. A car type without a slot is not added.
     */
    private void updatePriceList(Booking_Obj bookingData) {
        int indexToUpdate = -1;
        for (Booking_Obj obj : cachedOffers) {
            if (bookingData.Booking.id_car_type.equals(obj.Booking.id_car_type)) {
                indexToUpdate = cachedOffers.indexOf(obj);
                break;
            }
        }

        if (indexToUpdate != -1) {
            Booking_Obj cachedBooking = bookingData.copy();
            cachedBooking.priceFetched = true;
            cachedOffers.remove(indexToUpdate);
            cachedOffers.add(indexToUpdate, cachedBooking);
        }
    }

    /**
     * Builds the offer list for the service's car types. Non-rentals that are incomplete or lack a
     * dropoff get unpriced placeholders; otherwise only the car types whose cached offer is not
     * yet fetched are priced.
     */
    public void fetchPriceListForCurrentBooking(final BookingsCallback completionBlock) {
        final TravelService service = AccountManager.getInstance().getTravelService(bookingObj.Booking.id_service);
        ArrayList<Booking_Obj> bookingsList = new ArrayList<>();
        bookingsList.add(bookingObj);

        //if booking is not a rental and is incomplete or has no dropoff, set just car type names
        if (!service.transport_type.equals(CSTransportType.Rental)
                && (!getInstance().checkForValidBooking(false) || !bookingObj.hasDropoff())) {
            cachedOffers.clear();
            for (Integer carType : service.available_car_types) {
                Booking_Obj copyBooking = bookingObj.copy();
                copyBooking.Booking.id_car_type = carType;
                // Empty charges marked as fetched make these placeholders reusable without a
                // server call.
                copyBooking.BookingCharge = new BookingCharge();
                copyBooking.priceFetched = true;
                cachedOffers.add(copyBooking);
            }
            if (completionBlock != null) {
                completionBlock.onComplete(cachedOffers, SQError.NoErr);
            }
        } else {
            //request prices only for cached car types that have no price yet
            ArrayList<Integer> carTypes = new ArrayList<>();
            // Example: service car types [1,2,3] with cached offers 1 fetched and 2 unfetched
            // requests only [2]. Type 3 has no cache entry and is not requested.
            for (Integer carType : service.available_car_types) {
                for (Booking_Obj offer : cachedOffers) {
                    if (offer.Booking.id_car_type.equals(carType)) {
                        if (!offer.priceFetched) {
                            carTypes.add(carType);
                        }
                        break;
                    }
                }
            }

            // When every cached offer is already priced, the cache is returned as is.
            if (carTypes.size() == 0) {
                if (completionBlock != null) {
                    completionBlock.onComplete(cachedOffers, SQError.NoErr);
                }
            } else {
                // Only bookingObj is sent, along with the car types to compute; each returned
                // booking is merged into the cache by car type.
                getInstance().requestPriceForBookings(bookingsList, carTypes, (resultBookings, price, error) -> {
                    if (error.equals(SQError.NoErr)) {
                        if (resultBookings != null && resultBookings.size() > 0) {
                            for (Booking_Obj object : resultBookings) {//update received car types
                                updatePriceList(object);
                            }
                        } else {
                            // A successful response that returns no bookings is reported as a
                            // no-offers error.
                            error = Localization.capitalizedSentence(R.string.sorry_no_offers_available);
                        }
                    }
                    if (completionBlock != null) {
                        completionBlock.onComplete(cachedOffers, error);
                    }
                });
            }
        }
    }

    public void requestPriceForBookings(List<Booking_Obj> bookingsList, final BookingsPriceCallback completionBlock) {
        requestPriceForBookings(bookingsList, null, completionBlock);
    }

    /**
     * Prices copies of the given bookings, so the preparation below never changes the caller's
     * objects. Bookings without a dropoff are left out. An empty input, or an input with no
     * dropoffs, ends in an error callback with null results.
     */
    public void requestPriceForBookings(List<Booking_Obj> bookingsList, ArrayList<Integer> carTypeIDsToCompute, final BookingsPriceCallback completionBlock) {
        if (bookingsList.size() == 0) {
            if (completionBlock != null) {
                completionBlock.onComplete(null, null, Localization.capitalizedSentence(R.string.unexpected_error));
            }
            return;
        }

        ArrayList<Booking_Obj> bookingArrayList = new ArrayList<Booking_Obj>();
        for (Booking_Obj booking : bookingsList) {
            if (booking.hasDropoff()) {
                booking = booking.copy();
                bookingArrayList.add(booking);
            }
        }

        Voucher activeVoucher = AccountManager.getInstance().getActiveVoucher();

        // we need to be sure that we have the required information for each booking: prepare pickup, via and dropoff objects
        for (Booking_Obj booking : bookingArrayList) {//cannot update timestamp since we attach it to the current booking as a response id, not on the cached/copied ones

            TravelService serviceFromBooking = AccountManager.getInstance().getTravelService(booking.Booking.id_service);
            Date pickup = booking.pickupDate();
            Date dropoff = booking.dropoffDate();
            if (serviceFromBooking != null &&
                    serviceFromBooking.transport_type.equals(CSTransportType.Rental) &&
                    pickup != null && dropoff != null) {
                // Rental duration is the pickup-to-dropoff gap in seconds: a 2-hour rental gives
                // 7200.0.
                Double difference = (booking.dropoffDate().getTime() - booking.pickupDate().getTime()) / 1000.0;
                booking.Booking.duration = difference;
            }

            // A booking with no route points gets a route built from its own pickup, via and
            // dropoff data.
            if (booking.RouteInfo == null || booking.RouteInfo.points_list.size() == 0) {
                booking.RouteInfo = new RouteInfo();
                booking.RouteInfo.points_list.add(booking.generatePickupRouteCheckpoint());
                booking.RouteInfo.points_list.addAll(booking.generateViaRouteCheckpoints());
                booking.RouteInfo.points_list.add(booking.generateDropoffRouteCheckpoint());
            }
            // The request always carries the account's active voucher code. The voucher ID is
            // cleared whenever the code is newly set or changed, and both fields are cleared when
            // no voucher is active.
            if (activeVoucher != null) {
                if (booking.Booking.voucher_code != null) {//if code differs, reset id
                    if (!booking.Booking.voucher_code.equals(activeVoucher.code)) {
                        booking.Booking.voucher_code = activeVoucher.code;
                        booking.Booking.id_voucher = null;
                    }
                } else {
                    booking.Booking.voucher_code = activeVoucher.code;
                    booking.Booking.id_voucher = null;
                }
            } else {
                booking.Booking.voucher_code = null;
                booking.Booking.id_voucher = null;
            }

            // Without leg data, the journey distance is split evenly over the gaps between route
            // points and sent as a JSON array: a distance of 30 over four points gives
            // [10.0,10.0,10.0]. A single point gives an empty array.
            if (booking.Booking.legs == null && booking.Booking.journey_distance != null && booking.Booking.journey_distance > 0) {
                List<Double> legsDistance = new ArrayList<>();
                int numberOfLegs = booking.RouteInfo.points_list.size() - 1;
                if (numberOfLegs > 0) {
                    for (int i=0; i<numberOfLegs; i++) {
                        legsDistance.add(booking.Booking.journey_distance/(double) numberOfLegs);
                    }
                }
                Gson gson = new Gson();
                booking.Booking.legs = gson.toJson(legsDistance);
            }
        }

        if (bookingArrayList.size() > 0) {
            SQGetPriceDistance bookingPriceDistance = new SQGetPriceDistance();
            bookingPriceDistance.getPrice(bookingArrayList, carTypeIDsToCompute, () -> {
                // A voucher error on the first computed booking deactivates the voucher and shows
                // the server's message before the caller is answered.
                if (bookingPriceDistance.computedBookings.size() > 0) {
                    Booking_Obj computedBooking = bookingPriceDistance.computedBookings.get(0);
                    if (computedBooking.Booking.voucher_error_message != null) {
                        AccountManager.getInstance().deactivateVoucher(activeVoucher);
                        GlobalNotifier.displayUserInfoMessage(computedBooking.Booking.voucher_error_message);
                    }
                }

                if (completionBlock != null) {
                    completionBlock.onComplete(bookingPriceDistance.computedBookings, bookingPriceDistance.totalPrice, bookingPriceDistance.errorString);
                }
            });
        } else {
            if (completionBlock != null) {
                completionBlock.onComplete(null, null, Localization.capitalizedSentence(R.string.cannot_compute_price_need_pickup_dropoff));
            }
        }

    }

    public void cancelBookings(List<Booking_Obj> bookingsList, final StringCallback completionBlock) {
        cancelBookings(bookingsList, null, completionBlock);
    }

    /**
     * Sends one status update per booking, marking it cancelled with an optional reason, and
     * counts the responses to decide when to report.
     */
    public void cancelBookings(List<Booking_Obj> bookingsList, CancelReason cancelReason, final StringCallback completionBlock) {
        nrOfCancelRequests = bookingsList.size();
        nrOfCancelResponses = 0;

        for (Booking_Obj booking : bookingsList) {
            JSONObject bookingJsonObject = new JSONObject();
            JSONObject valuesObject = new JSONObject();
            try {
                // If building the JSON throws, the update is still sent with whatever was built.
                valuesObject.put("status", CSBookingStatus.Cancelled);
                if (cancelReason != null) {
                    valuesObject.put("cancel_reason", cancelReason.key);
                }
                bookingJsonObject.put("Booking", valuesObject);
            } catch (Exception exception) {
            }

            SQUpdateBooking updateBookingStatus = new SQUpdateBooking(AppSettings.getDefaultContext());
            updateBookingStatus.update(booking.Booking.id_booking, bookingJsonObject, () -> {
                // On an error the callback gets that error and the counter drops to -1, so the
                // remaining responses can never reach the request count and no success callback
                // follows. Example: three requests where the second fails give counts 1, 2 then
                // -1, then 0, never 3. An empty list sends nothing and never calls back.
                nrOfCancelResponses++;
                if (!updateBookingStatus.errorString.equals(SQError.NoErr)) {
                    if (completionBlock != null) {
                        completionBlock.onComplete(updateBookingStatus.errorString);
                    }
                    nrOfCancelResponses = -1;
                }

                if (nrOfCancelRequests == nrOfCancelResponses && completionBlock != null) {
                    completionBlock.onComplete(updateBookingStatus.errorString);
                }
            });
        }
    }

    /**
     * Posts the current booking. On success it copies the server's Booking section back into it by
     * index and counts a voucher use wherever the server assigned a voucher.
     */
    public void postCurrentBookings(final QueryCallback completionBlock) {
        NotificationCenter.postNotification(NotificationCenter.CSBookingManagerPostingStarted);

        final List<Booking_Obj> currentBookings = getCurrentBookings();

        SQPostBooking postBookingNetworkRequest = new SQPostBooking(AppSettings.getDefaultContext());
        postBookingNetworkRequest.postBooking(currentBookings, () -> {
            if (postBookingNetworkRequest.errorString.equals(SQError.NoErr)) {
                for (int idx = 0; idx < currentBookings.size(); idx++) {
                    Booking_Obj copyBooking = currentBookings.get(idx);
                    copyBooking.Booking = postBookingNetworkRequest.postedBookings.get(idx).Booking;
                    if (copyBooking.Booking.id_voucher != null) {
                        AccountManager.getInstance().incrementUsesForVoucherWithID(copyBooking.Booking.id_voucher, copyBooking.BookingCharge.voucher_discount);
                    }
                }
            }
            // completionBlock is called unconditionally, so callers must pass one; the finished
            // notification is posted after the callback.
            completionBlock.onComplete(postBookingNetworkRequest.serverError);
            NotificationCenter.postNotification(NotificationCenter.CSBookingManagerPostingFinished);
        });
    }

    // UTILITY
    public static ArrayList<Booking_Obj> getCurrentBookings() {
        // Always a one-item list wrapping the live bookingObj itself, not a copy.
        ArrayList<Booking_Obj> currentBookings = new ArrayList<>();
        currentBookings.add(BookingManager.getInstance().bookingObj);
        return currentBookings;
    }

    /**
     * Joins booking IDs with commas: IDs 12 and 15 give 12,15, and an empty list gives an empty
     * string.
     */
    public static String getBookingIDsForBookings(List<Booking_Obj> bookingsList) {
        String bookingIDsList = "";
        for (Booking_Obj booking : bookingsList) {
            if (bookingIDsList.equals("")) {
                bookingIDsList += booking.Booking.id_booking;
            } else {
                bookingIDsList += "," + booking.Booking.id_booking;
            }
        }
        return bookingIDsList;
    }

    public static void showBookingQR(Booking_Obj booking) {
        // The QR text is placed into a chart-service image URL with newlines stripped, and the
        // image is offered as board_pass_<id>_<pickup date>.png. A booking with no QR string only
        // shows a warning.
        if (booking.getQRString() != null) {
            String qrUrl = String.format("https://chart.googleapis.com/chart?chs=300x300&cht=qr&chl=%s&choe=UTF-8", booking.getQRString()).replaceAll("\n", "");

            DocumentDialogFragment fragment = new DocumentDialogFragment();
            fragment.documentUrl = qrUrl;
            fragment.fileName = String.format("board_pass_%d_%s.png", booking.Booking.id_booking, Utilities.getServerDateStringFromDate(booking.pickupDate()));
            fragment.show();
        } else {
            GlobalNotifier.displayWarningMessage(Localization.capitalizedSentence(R.string.invalid_value));
        }
    }

    // DELEGATES
    private void notifyManagerFinishedComputingPrice() {
        // Clears the in-progress flag and broadcasts the price, voucher discount and payment
        // method, adding distance and duration only when they are set. org.json's put removes a
        // key given null, and errors while building the object are ignored, so listeners can
        // receive a partial object.
        priceRequestInProgress = false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("price", bookingObj.BookingCharge.total_journey);
            jsonObject.put("discount", bookingObj.BookingCharge.voucher_discount);
            jsonObject.put("paymentMethod", bookingObj.Booking.payment_method);
            if (bookingObj.Booking.journey_distance != null) {
                jsonObject.put("distance", bookingObj.Booking.journey_distance);
            }
            if (bookingObj.Booking.duration != null) {
                jsonObject.put("duration", bookingObj.Booking.duration);
            }
        } catch (Exception ignored) {
        }

        NotificationCenter.postNotificationWithJsonObject(NotificationCenter.CSBookingManagerFinishedComputingPriceOk, jsonObject);
    }

    private void notifyManagerStartedComputingPrice() {
        // Set only here, just before a server price request is sent.
        priceRequestInProgress = true;
        NotificationCenter.postNotification(NotificationCenter.CSBookingManagerStartedPriceRequest);
    }

    private void notifyManagerFailedComputingPriceWithError(String errorString) {
        // Listeners receive the error string together with the failure post.
        priceRequestInProgress = false;
        NotificationCenter.postNotification(NotificationCenter.CSBookingManagerFinishedComputingPriceFail, errorString);
    }

    // SETUP
    private void setNotificationListeners() {
    }
}
