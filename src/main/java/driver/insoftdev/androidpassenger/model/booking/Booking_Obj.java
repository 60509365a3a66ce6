/*
 * Holds one passenger booking as public fields: the flat Booking record, route info, waypoints,
 * charges and payment. It converts between the flat pickup and dropoff fields and an ordered list
 * of route checkpoints, and finds the checkpoint before or after a given one. prepareForPost
 * writes the edited RouteInfo.points_list back into Booking, JourneyWaypoint and the optional
 * details before the booking is sent. Several methods read the client and travel-service settings
 * from the AccountManager singleton. Dynamic keys in Overwrite and Booking, and deep copies, go
 * through Gson and JSONObject round trips.
 */
package driver.insoftdev.androidpassenger.model.booking;

import android.location.Location;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.model.Driver;
import driver.insoftdev.androidpassenger.model.enums.CSBookingStatus;
import driver.insoftdev.androidpassenger.model.enums.CSFlightType;
import driver.insoftdev.androidpassenger.model.enums.CSTransportType;
import driver.insoftdev.androidpassenger.model.mapData.ServerDistance;
import driver.insoftdev.androidpassenger.serverQuery.base.gsonUtils.CustomGson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Gson writes and reads these public fields by their field names in the copy and extra-field
 * helpers, so renaming a field changes the JSON key it maps to.
 */
public class Booking_Obj implements Serializable {
    public Overwrite Overwrite = new Overwrite();
    public Booking Booking = new Booking();
    /**
     * prepareForPost refills this list with the via points, typed "waypoint_0", "waypoint_1" and
     * so on. generateViaRouteCheckpoints reads it back, and its size shifts the dropoff index.
     */
    public ArrayList<RouteCheckpoint> JourneyWaypoint = new ArrayList<>();

    public RouteInfo RouteInfo = new RouteInfo();
    public Driver Driver = null;

    public Payment Payment = new Payment();
    public BookingCharge BookingCharge = new BookingCharge();
    /**
     * Stays null until prepareForPost or initOptionalDetails fills it.
     */
    public ArrayList<RouteCheckpointDetails> RouteCheckpointDetails = null;
    public List<BookingNotes> BookingNotes;

    public Double price_rate;
    public String old_payment_method;

    public ServerDistance serverDistance;
    public Long price_request_timestamp;
    public String price_error;
    public Boolean isCurrentBooking = false;
    /**
     * resetRoute sets this back to false together with a fresh BookingCharge.
     */
    public Boolean priceFetched = false;

    public static String CSBookingSourceNormal = "android-passenger";
    
    
    public List<ShuttleInterval> shuttleIntervals = null;


    /**
     * A missing latitude or longitude becomes 0, so a booking without pickup coordinates gives a
     * Location at (0, 0), never null.
     */
    public Location getPickupLocation () {
        Location loc = new Location("");
        loc.setLatitude(this.Booking.pickup_lat == null ? 0: this.Booking.pickup_lat);
        loc.setLongitude(this.Booking.pickup_lng == null ? 0: this.Booking.pickup_lng);
        return loc;
    }

    public Location getDropoffLocation () {
        Location loc = new Location("");
        loc.setLatitude(this.Booking.dropoff_lat == null ? 0: this.Booking.dropoff_lat);
        loc.setLongitude(this.Booking.dropoff_lng == null ? 0: this.Booking.dropoff_lng);
        return loc;
    }

    /**
     * Returns true when the other booking's status sits at the same or a later position in the
     * list below. Equal statuses also give true. A status not in the list gets index -1 and so
     * ranks before Allocated. For example, this Done (5) against another POB (4) gives false.
     */
    public Boolean statusIsLessThan(Booking_Obj booking) {

        ArrayList<String> orderedStatuses = new ArrayList<>();
        orderedStatuses.add(CSBookingStatus.Allocated);
        orderedStatuses.add(CSBookingStatus.Confirmed);
        orderedStatuses.add(CSBookingStatus.DOW);
        orderedStatuses.add(CSBookingStatus.DAP);
        orderedStatuses.add(CSBookingStatus.POB);
        orderedStatuses.add(CSBookingStatus.Done);
        orderedStatuses.add(CSBookingStatus.Cancelled);
        orderedStatuses.add(CSBookingStatus.Unallocated);


        Integer firstStatusIndex = orderedStatuses.indexOf(this.Booking.status);
        Integer secondStatusIndex = orderedStatuses.indexOf(booking.Booking.status);

        if (secondStatusIndex >= firstStatusIndex) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when the mobile number is null or empty. Otherwise it returns the number
     * encoded by Utilities.encodeBase64.
     */
    public String getQRString() {
        if (Booking.passenger_mobile == null || Booking.passenger_mobile.equals("")) {
            return null;
        }
        String encoded = Utilities.encodeBase64(Booking.passenger_mobile);
        return encoded;
    }

    /**
     * Without a checkpoint list, this falls back to the flat dropoff fields and returns false only
     * when both lat and lng are null or zero. With a list, the last point must be of dropoff type
     * with a non-zero coordinate. For example, [pickup, via] gives false. A null last element
     * counts as having a dropoff.
     */
    public boolean hasDropoff() {
        if (RouteInfo == null || RouteInfo.points_list == null || RouteInfo.points_list.size() <= 0) {
            if ((Booking.dropoff_lng == null || Booking.dropoff_lng == 0) && (Booking.dropoff_lat == null || Booking.dropoff_lat == 0))
                return false;
            return true;
        }

        RouteCheckpoint routeCheckpoint = RouteInfo.points_list.get(RouteInfo.points_list.size() - 1);

        if (routeCheckpoint != null) {
            if (routeCheckpoint.type.equals(RouteCheckpoint.TypeDropoff)) {
                if (routeCheckpoint.getGeoPoint().latitude != 0 || routeCheckpoint.getGeoPoint().longitude != 0)
                    return true;

                return false;
            }
            return false;
        }

        return true;
    }

    /**
     * True when the pickup is earlier than now plus the service's asap_threshold in minutes. For
     * example, with a threshold of 30 at 10:00, a pickup at 10:20 is ASAP and one at 10:45 is not.
     * It is false when pickupDate gives null, or when the service is unknown or asapAvailable is
     * false.
     */
    public boolean isAsap() {
        Date pickupDate = pickupDate();

        if (pickupDate == null)
            return false;


        TravelService travelService = AccountManager.getInstance().getTravelService(this.Booking.id_service);
        if (travelService != null && travelService.asapAvailable()) {
            Date currentDate = new Date();
            // The threshold is in minutes, so it is scaled by 60 * 1000 to milliseconds.
            Date asapDate = new Date(currentDate.getTime() + (travelService.asap_threshold * 60 * 1000));
            if (pickupDate.compareTo(asapDate) < 0) {
                // current date + asap threshold is bigger than pickup time
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Parses the stored string with Utilities.getDateFromString and returns null when no time is
     * set. dropoffDate below does the same for the dropoff time.
     */
    public Date pickupDate() {
        if (Booking.pickup_time != null)
            return Utilities.getDateFromString(Booking.pickup_time);
        return null;
    }
    public Date dropoffDate() {
        if (Booking.dropoff_time != null)
            return Utilities.getDateFromString(Booking.dropoff_time);
        return null;
    }

    

    /**
     * Applies only to delivery services or to services with enable_optional_details set to 1; all
     * others give false. Every checkpoint needs a non-null recipient name and phone number, and
     * empty strings pass. An empty points list gives true.
     */
    public boolean routeOptionalDetailsFilled() {
        TravelService travelService = AccountManager.getInstance().getTravelService(this.Booking.id_service);

        if (travelService != null &&
                (travelService.transport_type.equals(CSTransportType.Delivery) || travelService.enable_optional_details == 1)) {
            for (RouteCheckpoint checkpoint: RouteInfo.points_list) {
                if (checkpoint.recipient_name == null || checkpoint.phone_number == null) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    

    /**
     * Clears the values derived from the route so the price must be fetched again. Duration
     * survives only for hourly services.
     */
    public void resetRoute() {
        TravelService travelService = AccountManager.getInstance().getTravelService(this.Booking.id_service);
        if (travelService == null || !travelService.transport_type.equals(CSTransportType.Hourly)) {
            Booking.duration = null;
        }

        Booking.journey_distance = null;
        Booking.legs = null;
        Booking.id_pickup_zone = null;
        Booking.id_dropoff_zone = null;
        this.priceFetched = false;
        this.BookingCharge = new BookingCharge();
    }

    /**
     * The pickup always gets index 1.
     */
    public RouteCheckpoint generatePickupRouteCheckpoint() {
        RouteCheckpoint routeCheckpoint = new RouteCheckpoint();
        routeCheckpoint.type = RouteCheckpoint.TypePickup;
        routeCheckpoint.lat = this.Booking.pickup_lat;
        routeCheckpoint.lng = this.Booking.pickup_lng;
        routeCheckpoint.address = this.Booking.pickup_address;
        routeCheckpoint.id_zone = this.Booking.id_pickup_zone;

        routeCheckpoint.index = 1;

        return routeCheckpoint;
    }
    /**
     * The index is 2 plus the number of journey waypoints. For example, two waypoints give 4. The
     * via points from generateViaRouteCheckpoints are numbered from 0.
     */
    public RouteCheckpoint generateDropoffRouteCheckpoint() {
        RouteCheckpoint routeCheckpoint = new RouteCheckpoint();
        routeCheckpoint.type = RouteCheckpoint.TypeDropoff;
        routeCheckpoint.lat = this.Booking.dropoff_lat;
        routeCheckpoint.lng = this.Booking.dropoff_lng;
        routeCheckpoint.address = this.Booking.dropoff_address;
        routeCheckpoint.id_zone = this.Booking.id_dropoff_zone;

        Integer index = 2;
        if (JourneyWaypoint != null)
            index = index + JourneyWaypoint.size();
        routeCheckpoint.index = index;

        return routeCheckpoint;
    }

    /**
     * Each waypoint's copy() is retyped as a via point and given its 0-based position in
     * JourneyWaypoint.
     */
    public List<RouteCheckpoint> generateViaRouteCheckpoints() {
        List<RouteCheckpoint> checkpoints = new ArrayList<>();
        if (JourneyWaypoint != null) {
            for (int i = 0; i < JourneyWaypoint.size(); i++) {
                RouteCheckpoint routeCheckpoint = JourneyWaypoint.get(i).copy();

                routeCheckpoint.type = RouteCheckpoint.TypeVia;
                routeCheckpoint.index = i;
                checkpoints.add(routeCheckpoint);
            }
        }

        return checkpoints;
    }

    /**
     * Produces pickup, then the via points in order, then the dropoff only when hasDropoff is
     * true. When points_list is empty, hasDropoff decides from the flat dropoff fields.
     */
    public List<RouteCheckpoint> generateRouteCheckpoints() {
        List<RouteCheckpoint> generatedCheckpoints = new ArrayList<>();

        // add new pickup point
        generatedCheckpoints.add(generatePickupRouteCheckpoint());

        // add via checkpoints
        generatedCheckpoints.addAll(generateViaRouteCheckpoints());


        if (this.hasDropoff()) {
            generatedCheckpoints.add(generateDropoffRouteCheckpoint());
        }

        return generatedCheckpoints;
    }

    

    /**
     * Uses points_list, or a generated list when that is empty. A pickup has no previous point.
     * For a dropoff, it returns the second-to-last point, or the first point when there are at
     * most two. Via index 0 goes back to the first point. Any other via gets the last via in list
     * order with a smaller index; for example, current via 2 among vias 0, 1, 2 gives via 1. Vias
     * are matched by index, not by identity, and other types give null.
     */
    public RouteCheckpoint getPreviousCheckpoint(RouteCheckpoint currentCheckpoint) {
        if (currentCheckpoint == null)
            return null;

        List<RouteCheckpoint> points = RouteInfo.points_list;
        if (points == null || points.size() == 0) {
            points = generateRouteCheckpoints();
        }

        if (currentCheckpoint.type.equals(RouteCheckpoint.TypePickup) || points.size() == 0)
            return null;

        // A list holding only a dropoff has nothing before it.
        if (points.size() == 1 && points.get(0).type.equals(RouteCheckpoint.TypeDropoff))
            return null;

        if (currentCheckpoint.type.equals(RouteCheckpoint.TypeDropoff)) {
            if (points.size() <= 2)
                return points.get(0);
            else
                return points.get(points.size() - 2);
        }

        RouteCheckpoint return_checkpoint = null;
        if (currentCheckpoint.type.equals(RouteCheckpoint.TypeVia)) {
            if (currentCheckpoint.index == 0)
                return points.get(0);
            for (RouteCheckpoint checkpoint: points) {
                if (checkpoint.type.equals(RouteCheckpoint.TypeVia) && checkpoint.index < currentCheckpoint.index){
                    return_checkpoint = checkpoint;
                }
            }
        }

        return return_checkpoint;
    }

    /**
     * A pickup moves to points[1] when the list starts with a pickup, and to points[0] otherwise.
     * The size-1 pickup check above makes points[1] safe. For a via, the scan runs from the end,
     * and each later via or non-pickup point overwrites the result, so the earliest such point in
     * the list wins. For example, in [pickup, via0, via1, dropoff], via0 gives via1 and via1 gives
     * the dropoff.
     */
    public RouteCheckpoint getNextCheckpoint(RouteCheckpoint currentCheckpoint) {
        if (currentCheckpoint == null)
            return null;

        List<RouteCheckpoint> points = RouteInfo.points_list;
        if (points == null || points.size() == 0) {
            points = generateRouteCheckpoints();
        }

        if (currentCheckpoint.type.equals(RouteCheckpoint.TypeDropoff) || points.size() == 0)
            return null;

        if (points.size() == 1 && points.get(0).type.equals(RouteCheckpoint.TypePickup))
            return null;

        if (currentCheckpoint.type.equals(RouteCheckpoint.TypePickup)) {
            if (points.get(0).type.equals(RouteCheckpoint.TypePickup)) {
                return points.get(1);
            }
            else {
                return points.get(0);
            }
        }

        RouteCheckpoint return_checkpoint = null;
        if (currentCheckpoint.type.equals(RouteCheckpoint.TypeVia)) {
            for (int i = points.size() - 1; i >= 0; --i) {
                RouteCheckpoint checkpoint = points.get(i);

                if (checkpoint.type.equals(RouteCheckpoint.TypeVia)) {
                    if (checkpoint.index > currentCheckpoint.index)
                        return_checkpoint = checkpoint;
                }
                else if (!checkpoint.type.equals(RouteCheckpoint.TypePickup)) {
                    return_checkpoint = checkpoint;
                }
            }
        }

        return return_checkpoint;
    }

    /**
     * Returns early when Booking is null; otherwise it expects AccountManager's client to be set.
     * id_client is always overwritten. Email, name and mobile come from the account only when they
     * are null.
     */
    public void prepareForPost() {
        if (Booking == null)
            return;

        Booking.id_client = AccountManager.getInstance().client.id_client;

        if (Booking.passenger_email == null) {
            Booking.passenger_email = AccountManager.getInstance().client.email;
        }
        if (Booking.passenger_name == null) {
            Booking.passenger_name = AccountManager.getInstance().client.name;
        }

        if (Booking.passenger_mobile == null) {
            Booking.passenger_mobile = AccountManager.getInstance().client.mobile_number;
        }

        // Each point that is neither a pickup nor a dropoff is copied into JourneyWaypoint and
        // typed "waypoint_i", counting from 0 in list order.
        JourneyWaypoint.clear();

        int i = 0;

        ArrayList<RouteCheckpoint> points_list_copy = new ArrayList<>(RouteInfo.points_list);
        for(RouteCheckpoint point: points_list_copy) {
            if (!point.type.equals(RouteCheckpoint.TypePickup) && !point.type.equals(RouteCheckpoint.TypeDropoff)) {
                RouteCheckpoint wp = point.copy();
                wp.type = "waypoint_"+i;
                i++;
                JourneyWaypoint.add(wp);
            }
        }

        RouteCheckpoint pickupCheckpoint = null;
        // With an empty list, Booking keeps its existing pickup fields.
        if (RouteInfo.points_list.size() > 0) {
            pickupCheckpoint = RouteInfo.points_list.get(0);
        }

        RouteCheckpoint dropoffCheckpoint;
        // With no dropoff, the dropoff fields take the values of a new, empty RouteCheckpoint, and
        // the charge, distance, duration and legs are cleared. The generated branch is reached
        // only when the list is empty but the flat dropoff coordinates are set.
        if (!this.hasDropoff()) {
            dropoffCheckpoint = new RouteCheckpoint();
            this.BookingCharge = new BookingCharge();
            Booking.journey_distance = null;
            Booking.duration = null;
            Booking.legs = null;
        }
        else if (RouteInfo.points_list.size() > 0) {
            dropoffCheckpoint = RouteInfo.points_list.get(RouteInfo.points_list.size() - 1);
        }
        else {
            dropoffCheckpoint = generateDropoffRouteCheckpoint();
        }

        if (pickupCheckpoint != null) {
            Booking.pickup_address = pickupCheckpoint.address;
            Booking.pickup_lat = pickupCheckpoint.lat;
            Booking.pickup_lng = pickupCheckpoint.lng;
        }
        Booking.dropoff_address = dropoffCheckpoint.address;
        Booking.dropoff_lat = dropoffCheckpoint.lat;
        Booking.dropoff_lng = dropoffCheckpoint.lng;

        // Builds one details entry per checkpoint, in list order. This runs after the account
        // fallback, so the pickup's phone number overrides passenger_mobile.
        if (this.routeOptionalDetailsFilled()) {
            this.RouteCheckpointDetails = new ArrayList<>();
            for (RouteCheckpoint r: RouteInfo.points_list) {
                RouteCheckpointDetails checkpointDetails = new RouteCheckpointDetails();
                checkpointDetails.address_details = r.address_details;
                checkpointDetails.observations = r.observations;
                checkpointDetails.recipient_name = r.recipient_name;
                checkpointDetails.phone_number = r.phone_number;

                this.RouteCheckpointDetails.add(checkpointDetails);

                if (r.type.equals(RouteCheckpoint.TypePickup)) {
                    Booking.pickup_details = r.address_details;
                    Booking.passenger_mobile = r.phone_number;
                }
                else if (r.type.equals(RouteCheckpoint.TypeDropoff)) {
                    Booking.dropoff_details = r.address_details;
                }
            }
        }



        // For arrival flights, display_name copies passenger_name. When the name is still null, it
        // is filled from the account client instead.
        if (Booking.flight_type != null && Booking.flight_type.equals(CSFlightType.Arrival)) {
            if (Booking.passenger_name != null) {
                Booking.display_name = Booking.passenger_name;
            }
            else {
                Booking.passenger_name = AccountManager.getInstance().client.name;
            }
        }
    }

    /**
     * Parses the optional_details JSON string into the details list and replaces any existing
     * list. It does nothing when the string is null.
     */
    public void initOptionalDetails() {
        if (Booking.optional_details != null){
            RouteCheckpointDetails = new Gson().fromJson(Booking.optional_details, new TypeToken<List<RouteCheckpointDetails>>(){}.getType());
        }
    }

    

    /**
     * For example, getCustomCharge(3) reads the key "charge3".
     */
    public CustomCharge getCustomCharge(int i) {
        return getCustomChargeForName("charge"+i);
    }
    /**
     * Serializes Overwrite to JSON, takes the object stored under the name and decodes it as a
     * CustomCharge. Any failure returns null, including a missing key or a value that is not an
     * object. Plain Gson drops null fields, so a key whose value is null is absent and also gives
     * null.
     */
    public CustomCharge getCustomChargeForName(String name) {
        try {
            Gson gson = new Gson();

            CustomCharge customCharge = gson.fromJson(new JSONObject(gson.toJson(Overwrite)).getJSONObject(name).toString(), CustomCharge.class);
            return customCharge;

        }
        catch (Exception e) {

        }

        return null;
    }

    /**
     * serializeNulls keeps every Overwrite field in the JSON. The charge is inserted under the
     * name and the whole object is decoded into a new Overwrite instance. Gson drops keys that
     * match no Overwrite field. The assignment comes last, so a failure, such as a null charge
     * serializing to "null", leaves Overwrite unchanged.
     */
    public void setCustomCharge(CustomCharge customCharge, String name) {
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        try {
            JSONObject jsonObject = new JSONObject(gson.toJson(this.Overwrite));
            jsonObject.put(name, new JSONObject(gson.toJson(customCharge)));
            Overwrite = gson.fromJson(jsonObject.toString(), Overwrite.class);
        }
        catch (Exception e) {

        }
    }

    /**
     * Does the same round trip on Booking. A null value removes the key before decoding, and any
     * other value is stored as a string. The key must name a Booking field to survive decoding.
     * Booking is replaced by a new instance, so any reference to the old one no longer sees the
     * changes.
     */
    public void setBookingExtraField(String value, String key) {
        if (key == null)
            return;
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        try {
            JSONObject jsonObject = new JSONObject(gson.toJson(this.Booking));
            if (value == null)
                jsonObject.remove(key);
            else
                jsonObject.put(key, value);

            Booking = gson.fromJson(jsonObject.toString(), Booking.class);
        }
        catch (Exception e) {

        }
    }
    /**
     * serializeNulls keeps null fields present in the JSON, so CustomGson.getString sees them. Any
     * exception gives null.
     */
    public String getBookingExtraField(String key)
    {
        if (key == null)
            return null;
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();
        try {
            JSONObject jsonObject = new JSONObject(gson.toJson(this.Booking));
            String result = CustomGson.getString(jsonObject, key);
            return result;
        }
        catch (Exception e) {

        }

        return null;
    }

    /**
     * Makes a deep copy through a CustomGson JSON round trip. If that fails, it returns this same
     * instance, so callers cannot assume they got a separate object.
     */
    public Booking_Obj copy() {
        Gson gson = CustomGson.get();
        try {
            String jsonData = gson.toJson(this);
            Booking_Obj copy = gson.fromJson(jsonData, Booking_Obj.class);
            return copy;
        }
        catch (Exception e) {

        }
        return this;
    }
    
    /**
     * Joins the non-empty airline name and landing flight number with ", ". For example, airline
     * "A" and flight "12" give "A, 12", and when both are missing the result is an empty string.
     */
    public String getFlightDetailsString() {
        List<String> components = new ArrayList<>();
        if (Booking.airline_name != null && !Booking.airline_name.equals(""))
            components.add(Booking.airline_name);
        if (Booking.landing_flight_number != null && !Booking.landing_flight_number.equals(""))
            components.add(Booking.landing_flight_number);
        
        String value = TextUtils.join(", ", components);
        return value;
    }
}
