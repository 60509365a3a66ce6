package driver.insoftdev.androidpassenger.managers.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.interfaces.BookingCallback;
import driver.insoftdev.androidpassenger.interfaces.DriverProfileCallback;
import driver.insoftdev.androidpassenger.interfaces.StringCallback;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter;
import driver.insoftdev.androidpassenger.managers.notification.NotificationObserver;
import driver.insoftdev.androidpassenger.model.Car;
import driver.insoftdev.androidpassenger.model.Driver;
import driver.insoftdev.androidpassenger.model.DriverRating;
import driver.insoftdev.androidpassenger.model.DriverToCar;
import driver.insoftdev.androidpassenger.model.NearbyDriver;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.model.booking.CarType;
import driver.insoftdev.androidpassenger.model.booking.RouteCheckpoint;
import driver.insoftdev.androidpassenger.model.enums.CSBookingStatus;
import driver.insoftdev.androidpassenger.model.enums.CSTrackingRoute;
import driver.insoftdev.androidpassenger.model.mapData.ServerCoord;
import driver.insoftdev.androidpassenger.model.mapData.ServerDistance;
import driver.insoftdev.androidpassenger.serverQuery.SQGetBookings;
import driver.insoftdev.androidpassenger.serverQuery.SQGetDistance;
import driver.insoftdev.androidpassenger.serverQuery.SQGetDriverToCar;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.json.JSONObject;

/**
 * Holds the one booking being tracked, its driver's profile and the route progress. It posts
 * notifications when tracking starts, stops or the route changes.
 */
public class TrackingManager {

    /*Singleton stuff*/
    private static TrackingManager INSTANCE = new TrackingManager();
    /**
     * The listeners are registered once, when the single instance is built.
     */
    private TrackingManager(){

        // INSTANCE is still null while the static field is being initialised, so only a second
        // construction throws.
        if(INSTANCE != null)
            throw new IllegalStateException("Already instantiated");

        // Observe notifiactions
        this.setNotificationListeners();
    }
    public static TrackingManager getInstance(){
        return INSTANCE;
    }


    /*Instance variables*/
    public Booking_Obj booking = null;
    /**
     * Null means the route still has to be built; it is set again only after tracking stops.
     */
    public ServerDistance completeRoute = null;
    /**
     * Rebuilt on every route update from the driver's position on completeRoute.
     */
    public ServerDistance remainingRoute = null;
    public DriverProfile driverProfile = null;

    /**
     * Time of the last manual coordinate refresh, used to limit refreshes to one per 300 s; null
     * allows the next one.
     */
    public Date lastManualRefreshDate = null;


    /*--------------*/
    /* Public Setup */
    /*--------------*/

    public void trackBookingWithId(final Integer bookingID, StringCallback completionBlock){

        if(bookingID == null){
            if(completionBlock != null)
                completionBlock.onComplete(Localization.capitalizedSentence(R.string.get_booking_failed_tracking_aborted));
            return;
        }

        // Already tracked: success is reported without fetching the booking again.
        if(this.isTrackingBooking(bookingID)) {
            if (completionBlock != null)
                completionBlock.onComplete(SQError.NoErr);
            return;
        }

        fetchBooking(bookingID, (gotBooking, errorString) -> {
            if(errorString.equals(SQError.NoErr))
                trackBooking(gotBooking, completionBlock);
            else if(completionBlock != null)
                completionBlock.onComplete(Localization.capitalizedSentence(R.string.get_booking_failed_tracking_aborted));
        });

    }
    public void trackBooking(final Booking_Obj someBooking, StringCallback completionBlock) {

        // A booking with no assigned driver cannot be tracked.
        if(someBooking.Booking.id_driver_to_car == null){
            if(completionBlock != null)
                completionBlock.onComplete(Localization.capitalizedSentence(R.string.no_driver_found));
            return;
        }

        // If we're already tracking a booking, but not the booking obj that was passed in abort that one and use this one
        if(this.isTracking() && !this.isTrackingBooking(someBooking.Booking.id_booking))
            stopTracking();

        // If we're already tracking this booking, no need to continue on
        if(this.isTrackingBooking(someBooking.Booking.id_booking)){
            if(completionBlock != null)
                completionBlock.onComplete(SQError.NoErr);
           return;
        }

        // Set before the profile fetch so that repeated calls for the same booking return NoErr at
        // once while the fetch is running.
        this.booking = someBooking;

        fetchDriverProfile(someBooking.Booking.id_driver_to_car, (driverProfile, errorString) -> {

            if(errorString.equals(SQError.NoErr)) {
                this.driverProfile = driverProfile;

                // Success is reported before the route is built, so the caller may see
                // completeRoute still null.
                if(completionBlock != null)
                    completionBlock.onComplete(SQError.NoErr);

                // Save the driver info to the NearbyDrivers, if not present
                // This is so that we can update the driver locations from the existing driver locations process
                if (AccountManager.getInstance().nearbyDrivers != null && AccountManager.getInstance().getNearbyDriverToCar(this.driverProfile.driverToCar.id_driver_to_car) == null)
                    AccountManager.getInstance().nearbyDrivers.add(this.driverProfile.driverToCar.toNearbyDriver(this.driverProfile.carType.id_type));

                // Sent a notification
                NotificationCenter.postNotification(NotificationCenter.CSTrackingManagerRequestedTrackingStart);

                // If the route type is already the total route update the route as well
                // (IF route is total, this will result in a distance fetch...)
                updateTrackedBookingRoute();

            }else{
                // Cleared only if it is still this object, so a booking that another call set in
                // the meantime is kept.
                if(this.booking == someBooking)
                    this.booking = null;
                if(completionBlock != null)
                    completionBlock.onComplete(errorString);
            }

        });


    }

    /**
     * Fetch the booking with the given details
     *
     * @param id_booking
     * @param completetionBlock run this completetion block when the booking is retrieven
     */
    public void fetchBooking(final Integer id_booking, final BookingCallback completetionBlock){
        final SQGetBookings getBookingsServerQuery = new SQGetBookings(AppSettings.getDefaultContext());
        getBookingsServerQuery.fetchForIDs(Arrays.asList(id_booking), () -> {

            // bookings.get(0) is read only on success, which expects the query to return at least
            // one booking for the id.
            if(completetionBlock != null)
                completetionBlock.onComplete(getBookingsServerQuery.errorString.equals(SQError.NoErr)?getBookingsServerQuery.bookings.get(0):null, getBookingsServerQuery.errorString);

        });
    }

    /**
     * Set the route points on the booking tracingg and remove the previous tracked dots travelled
     */
    public void updateTrackedBookingRoute(){

        // If we're not tracking a booking, there's no newly tracked location to use to determine the route points
        if(this.booking == null)
            return;

        // If we have no route points at all, we have to load a complete route
        if(this.completeRoute == null){

            // Depending on the route display we'll have a different number of pick points
            ArrayList<RouteCheckpoint> routePickPoints = new ArrayList<>();

            // if the booking is on the way to pickup, bring this up to the pickup location
            if(this.booking.Booking.status.equals(CSBookingStatus.DOW) ||
                    this.booking.Booking.status.equals(CSBookingStatus.DAP) ||
                    this.booking.Booking.status.equals(CSBookingStatus.POB)){

                // Every checkpoint in this list must have a non-null, non-zero lat and lng.
                // Otherwise the update ends without posting, completeRoute stays null, and a later
                // location update tries again.
                RouteCheckpoint driverPoint = new RouteCheckpoint();
                driverPoint.lat = this.driverProfile.driverToCar.lat;
                driverPoint.lng = this.driverProfile.driverToCar.lng;
                driverPoint.type = RouteCheckpoint.TypePickup;
                routePickPoints.add(driverPoint);

                // Add pickup
                RouteCheckpoint pickupPoint = new RouteCheckpoint();
                pickupPoint.lat = this.booking.Booking.pickup_lat;
                pickupPoint.lng = this.booking.Booking.pickup_lng;
                pickupPoint.address = this.booking.Booking.pickup_address;
                pickupPoint.type = RouteCheckpoint.TypeVia;
                routePickPoints.add(pickupPoint);

                // Add via points
                if(this.booking.JourneyWaypoint != null)
                    for(RouteCheckpoint via : this.booking.JourneyWaypoint){
                        RouteCheckpoint viaPoint = new RouteCheckpoint();
                        viaPoint.lat = via.lat;
                        viaPoint.lng = via.lng;
                        viaPoint.address = via.address;
                        viaPoint.type = RouteCheckpoint.TypeVia;
                        routePickPoints.add(viaPoint);
                    }

                // Add dropoff, if there is one
                if(this.booking.hasDropoff()) {
                    RouteCheckpoint dropoffPoint = new RouteCheckpoint();
                    dropoffPoint.lat = this.booking.Booking.dropoff_lat;
                    dropoffPoint.lng = this.booking.Booking.dropoff_lng;
                    dropoffPoint.address = this.booking.Booking.dropoff_address;
                    dropoffPoint.type = RouteCheckpoint.TypeDropoff;
                    routePickPoints.add(dropoffPoint);
                }

            }

            // Check that all points have valid coordinates
            for(RouteCheckpoint rcp : routePickPoints)
                if(rcp.lat == null || rcp.lat == 0 ||
                        rcp.lng == null || rcp.lng == 0)
                    return;

            // Get & save route if possible
            if(routePickPoints.size() > 1){

                // Get many route points
                if(AppSettings.getInstance().CSTrackingRouteType.equals(CSTrackingRoute.Hubble)) {

                    // The fetch is asynchronous. The booking is captured so that a result arriving
                    // after tracking changed or stopped is dropped by the identity check.
                    final Booking_Obj routeBooking = this.booking;
                    fetchRoute(routePickPoints, (completeRoute, errorString) -> {

                        // Check that the same booking is still tracked and that the route fetch was successfull
                        if (this.booking != routeBooking || !errorString.equals(SQError.NoErr) || completeRoute.routePoints.size() <= 0)
                            return;

                        // Save the new route and igain attempt to update the tracked location with the newly determined route
                        this.completeRoute = completeRoute;
                        // completeRoute is now set, so this call takes the update branch and does
                        // not fetch again.
                        updateTrackedBookingRoute();
                    });

                // Get simple route / distance Only
                }else{

                    // Set complete route distance and proposed duraiton based on distance
                    this.completeRoute = new ServerDistance();
                    // Straight-line distance in metres from the first checkpoint to the last, not
                    // the road distance. The duration is stored in seconds.
                    this.completeRoute.distance = (double) routePickPoints.get(0).getLocation().distanceTo(routePickPoints.get(routePickPoints.size()-1).getLocation());
                    this.completeRoute.duration = Utilities.getMinutesFromDistance(this.completeRoute.distance) * 60;
                    // The empty point list still makes completeRoute non-null. The recursive call
                    // below then takes the update branch and uses the straight-line estimates
                    // instead of building the route again.
                    this.completeRoute.routePoints = new ArrayList<>();

                    // Attempt to update the tracked location with the newly determined route
                    updateTrackedBookingRoute();

                    NotificationCenter.postNotification(NotificationCenter.CSTrackingManagerRouteUpdated);
                }


            }else {
                // Statuses other than DOW, DAP and POB leave the list empty. Listeners are told of
                // the update, and completeRoute stays null.
                NotificationCenter.postNotification(NotificationCenter.CSTrackingManagerRouteUpdated);
            }



            // If we have route coordinaets, just update where the driver is
        }else{

            Location driverLocation = this.driverProfile.driverToCar.getLocation();
            ServerCoord closestRoutePoint = null;
            double closestRoutePointDistance = 0;

            // Works on a copy, so reversing it for POB leaves completeRoute.routePoints in route
            // order.
            ArrayList<ServerCoord> routeCoords = new ArrayList<>(this.completeRoute.routePoints);
            // Only a strictly smaller distance replaces the current choice, so with POB the search
            // runs from the end and a later point wins ties.
            if(this.booking.Booking.status.equals(CSBookingStatus.POB))
                Collections.reverse(routeCoords);

            for(ServerCoord rpcp : routeCoords) {

                // Get the distance of this route point to the driver location
                double distance = driverLocation.distanceTo(rpcp.getLocation());

                // If we have'nt determined the closest point yet, thake this one, otherwise only take if it's closer
                if(closestRoutePoint == null || distance < closestRoutePointDistance){
                    closestRoutePoint = rpcp;
                    closestRoutePointDistance = distance;
                }
            }

            // Set up the remaining distance
            this.remainingRoute = new ServerDistance();
            // With POB the points come from the reversed copy, so they run from the route's last
            // point back to the closest point, which is left out. If the closest point is the
            // route's last point, no points are added. closestRoutePoint is null only when the
            // route has no points.
            this.remainingRoute.routePoints = new ArrayList<ServerCoord>();


            // We found the closest route point, update remaining route only for the route points from this one on!
            // This has to be a routepoint that's on the route
            if(closestRoutePoint == null)
                this.remainingRoute.routePoints.addAll(this.completeRoute.routePoints);
            else if(this.completeRoute.routePoints.indexOf(closestRoutePoint) < this.completeRoute.routePoints.size() - 1) {

                // Remaining route = closestRoute to Dropoff point
                if(this.booking.Booking.status.equals(CSBookingStatus.POB))
                    this.remainingRoute.routePoints.addAll(routeCoords.subList(0, routeCoords.indexOf(closestRoutePoint)));
                    // Remaining route = closestRoute to the end of the route
                 else
                    this.remainingRoute.routePoints.addAll(routeCoords.subList(routeCoords.indexOf(closestRoutePoint), routeCoords.size()));
            }

            // If there are routepoints, calculate the duration or calculate the distance
            if(this.completeRoute.routePoints.size() > 0) {

                // Claculate how much has been run so far
                ServerCoord previouspoint = null;
                double distanceRun = 0;
                // Sums the along-route distance from the first point up to and including the
                // segment that ends at the closest point found above.
                for(ServerCoord crp : this.completeRoute.routePoints){

                    // If we havent a last coord, we cannot calculate the distance run
                    if(previouspoint != null)
                        distanceRun += previouspoint.getLocation().distanceTo(crp.getLocation());

                    // We have now finished calculating the distance between routepoints until the closest route point calculated before
                    // Stop calculating the distance
                    if(this.completeRoute.routePoints.indexOf(closestRoutePoint) == this.completeRoute.routePoints.indexOf(crp))
                        break;

                    previouspoint = crp;
                }

                // Only if we know the route coords duration and distance can we get a remaining duration and
                // Dependend on the type of booking we're making the calculations change
                if(this.booking.Booking.status.equals(CSBookingStatus.DOW)){


                    // completeRoute.duration covers the whole route, so the first leg's share is
                    // estimated by distance: a duration of 1200 s, a distance of 10000 m and
                    // legs[0] of 4000 m give 480 s.
                    double estimatedDurationForRouteLeg = this.completeRoute.duration * (this.completeRoute.legs.get(0) / this.completeRoute.distance );
                    double remainingRouteDistance = this.completeRoute.legs.get(0) - distanceRun;
                    // distanceRun is measured to the closest point on the whole route, so it can
                    // pass the end of the first leg; the remainder is clamped at zero.
                    if (remainingRouteDistance < 0)
                        remainingRouteDistance = 0;

                    // Scales the leg estimate by the part of the leg still left; in the example,
                    // 1000 m run leaves 3000 m and 360 s.
                    double estimateForRemainingRouteLegDistance = estimatedDurationForRouteLeg * (remainingRouteDistance / this.completeRoute.legs.get(0));

                    // Set the remaining route
                    this.remainingRoute.distance = remainingRouteDistance;
                    this.remainingRoute.duration = estimateForRemainingRouteLegDistance;


                    // Otherwise use the complete Distance / Duration
                }else if(this.booking.Booking.status.equals(CSBookingStatus.POB) && this.booking.hasDropoff()){

                    // We know the total distance of the route and the durationonly for a part of the route
                    // The duration is calculated relative to the total distance and estimated
                    double remainingRouteDistance = this.completeRoute.distance - distanceRun;
                    // distanceRun can exceed the stored total distance, so the remainder is
                    // clamped at zero.
                    if (remainingRouteDistance < 0) remainingRouteDistance = 0;
                    // The duration is scaled by the share of the total distance still left: 1200 s
                    // and 10000 m in total with 2500 m run give 7500 m and 900 s.
                    double estimateForRemainingRouteDuration = this.completeRoute.duration * (remainingRouteDistance / this.completeRoute.distance);

                    // Set the remaining route
                    this.remainingRoute.distance = remainingRouteDistance;
                    this.remainingRoute.duration = estimateForRemainingRouteDuration;
                }else{
                    // Statuses other than DOW, or POB with a dropoff, report no remaining distance
                    // or time.
                    this.remainingRoute.distance = 0d;
                    this.remainingRoute.duration = 0d;
                }


            }else {

                // If there are no route coords, we don't have a complete route distance etc but we might be able to get a feeling for a remianing route
                if(this.booking.Booking.status.equals(CSBookingStatus.DOW)){
                    // Without route points, the estimate is the straight line from the driver to
                    // the pickup, and the duration is in seconds.
                    this.remainingRoute.distance = (double) this.driverProfile.driverToCar.getLocation().distanceTo(this.booking.getPickupLocation());
                    this.remainingRoute.duration = Utilities.getMinutesFromDistance(this.remainingRoute.distance) * 60;
                }else if(this.booking.Booking.status.equals(CSBookingStatus.POB) && this.booking.hasDropoff()){
                    this.remainingRoute.distance = (double) this.driverProfile.driverToCar.getLocation().distanceTo(this.booking.getDropoffLocation());
                    this.remainingRoute.duration = Utilities.getMinutesFromDistance(this.remainingRoute.distance) * 60;
                }else{
                    this.remainingRoute.distance = 0d;
                    this.remainingRoute.duration = 0d;
                }
            }

            // Posted after every update of the remaining route, even when it has no points.
            NotificationCenter.postNotification(NotificationCenter.CSTrackingManagerRouteUpdated);

        }

    }

    /*--------------*/
    /* Driver Loc Update*/
    /*--------------*/

    /**
     * Goes through the given array of driverdetails & locations & updates the tracked bookings driver location
     *
     * @param nearbyDrivers
     */
    public void updateTrackingDriverLocations(ArrayList<NearbyDriver> nearbyDrivers){

        // driverProfile is null until the profile fetch succeeds, so location lists arriving
        // before then are ignored.
        if(this.driverProfile == null)
            return;

        for(NearbyDriver nd : nearbyDrivers)
            if(nd.id_driver_to_car.equals(this.driverProfile.driverToCar.id_driver_to_car))
                updateTrackedDriverLocation(nd);

    }
    /**
     * Update the tracked driver's coordinates
     * Will also call a route update afterwards with the new coordinates
     *
     * @param nearbyDriverToCar
     */
    public void updateTrackedDriverLocation(NearbyDriver nearbyDriverToCar){

        if(nearbyDriverToCar == null || !this.isTracking())
            return;

        // Copies only the location and status fields into the tracked profile; the rest of the
        // driver-to-car data is kept.
        this.driverProfile.driverToCar.lat = nearbyDriverToCar.lat;
        this.driverProfile.driverToCar.lng = nearbyDriverToCar.lng;
        this.driverProfile.driverToCar.accuracy = nearbyDriverToCar.accuracy;
        this.driverProfile.driverToCar.gps_bearing = nearbyDriverToCar.gps_bearing;
        this.driverProfile.driverToCar.speed = nearbyDriverToCar.speed;
        this.driverProfile.driverToCar.status = nearbyDriverToCar.status;

        this.updateTrackedBookingRoute();
    }

    /**
     * Update a tracked bookingis satatus & sent out a notification to make sure the rest of the system is aware of the status change
     * @param status
     */
    public void bookingStatusUpdated(String status, Integer id_booking){

        // Only the tracked booking is updated. The new status can change which route legs apply,
        // so the route is recalculated before the booking JSON is posted.
        if(this.booking != null && this.booking.Booking.id_booking.equals(id_booking)) {
            this.booking.Booking.status = status;
            this.updateTrackedBookingRoute();
            NotificationObserver.Companion.postNotification(NotificationCenter.CSTrackingManagerBookingUpdated, new Gson().toJson(this.booking));
        }

    }


    /*--------------*/
    /* Server Calls */
    /*--------------*/

    public void fetchDriverProfile(Integer id_driver_to_car, final DriverProfileCallback completion){

        if(id_driver_to_car == null) {
            if(completion != null)
                completion.onComplete(null, Localization.capitalizedSentence(R.string.cannot_find_driver));
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("id_driver_to_car", id_driver_to_car);
        }catch (Exception e){}

        ServerQuery sq = new ServerQuery(AppSettings.getDefaultContext(), 1);
        sq.setPath("driver/profile_information");
        sq.setPostJson(params);

        sq.start(() -> {

            // The profile object is passed even on failure, possibly partly filled; callers must
            // check errorString first.
            DriverProfile driverProfile = new DriverProfile();

            if(sq.errorString.equals(SQError.NoErr)) {
                Gson gson = new Gson();

                try {
                    JSONObject tmpJSON = sq.serverResponse.getJSONObject("records");

                    driverProfile.driver = gson.fromJson(tmpJSON.getJSONObject("Driver").toString(), Driver.class);
                    driverProfile.driverToCar = gson.fromJson(tmpJSON.getJSONObject("DriverToCar").toString(), DriverToCar.class);
                    driverProfile.carType = gson.fromJson(tmpJSON.getJSONObject("CarType").toString(), CarType.class);
                    driverProfile.car = gson.fromJson(tmpJSON.getJSONObject("Car").toString(), Car.class);

                    ArrayList<DriverRating> driverRatings = gson.fromJson(tmpJSON.getJSONArray("DriverRating").toString(), new TypeToken<ArrayList<DriverRating>>(){}.getType());
                    driverProfile.driver.setRatings(driverRatings);

                    driverProfile.driver.complete_picture_url = driverProfile.driver.getPicturePath();

                }catch(Exception e){
                    // Any missing key or parse failure is turned into an error, so the callback
                    // sees a failure, not an exception.
                    sq.errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                }
            }

            // Every failure, including a server error, is prefixed with the profile-failure
            // sentence.
            if(!sq.errorString.equals(SQError.NoErr))
                sq.errorString = Localization.capitalizedSentence(R.string.get_driver_profile_failed) + "\n" + sq.errorString;

            if(completion != null)
                completion.onComplete(driverProfile, sq.errorString);

        });
    }
    public void fetchRoute(ArrayList<RouteCheckpoint> routeCheckpoints, final RouteCallback completion){

        final SQGetDistance fetchRoutePointsServerQuery = new SQGetDistance(AppSettings.getDefaultContext());
        fetchRoutePointsServerQuery.fetchRoute(routeCheckpoints, () -> {

            if(completion != null)
                completion.onComplete(fetchRoutePointsServerQuery.serverDistance, fetchRoutePointsServerQuery.errorString);

        });

    }
    // Driver coord refreshing
    public void refreshDriverCoordinates(RefreshResultCallback callback){

        // Check if the last refresh date is less than 5 minutes ago, of so, don't refresh
        if(this.lastManualRefreshDate != null && ((new Date().getTime() - this.lastManualRefreshDate.getTime()) / 1000) < 300){
            // Reached when less than 300 s have passed since the last manual refresh. The
            // whole-second division truncates, so 299.9 s counts as 299.
            if(callback != null)
                callback.onComplete(RefreshResult.toEarly);
            return;
        }

        // Stamped before the query starts, so further calls within 300 s are refused while it
        // runs.
        this.lastManualRefreshDate = new Date();

        final SQGetDriverToCar sqGetDriverToCar = new SQGetDriverToCar(AppSettings.getDefaultContext());
        // Expects a booking to be tracked when called.
        sqGetDriverToCar.Start(booking.Booking.id_driver_to_car, () -> {

            // On success with no driver returned, or with tracking stopped meanwhile, the callback
            // is never called and the refresh date stays set.
            if (sqGetDriverToCar.errorString.equals(SQError.NoErr)) {

                // If we couldn't get the driver, or if we're not tracking anything anymore
                if (sqGetDriverToCar.driverToCar == null || !isTracking())
                    return;

                DriverToCar newDTC = sqGetDriverToCar.driverToCar;

                driverProfile.driverToCar.lat = newDTC.lat;
                driverProfile.driverToCar.lng = newDTC.lng;
                driverProfile.driverToCar.accuracy = newDTC.accuracy;
                driverProfile.driverToCar.gps_bearing = newDTC.gps_bearing;
                driverProfile.driverToCar.speed = newDTC.speed;
                driverProfile.driverToCar.status = newDTC.status;

                updateTrackedBookingRoute();

                if(callback != null)
                    callback.onComplete(RefreshResult.refreshed);

            } else {
                // A failed refresh clears the stamp so the next call can retry at once.
                this.lastManualRefreshDate = null;
                if(callback != null)
                    callback.onComplete(RefreshResult.error);
            }

        });

    }

    /*----------*/
    /* Info */
    /*----------*/

    public boolean isTracked(Integer id_driver_to_car){

        // Compares against the driver-to-car id of the tracked booking, not against the booking
        // id.
        if(this.booking == null)
            return false;
        else if(this.booking.Booking.id_driver_to_car.equals(id_driver_to_car)) return true;

        return false;
    }
    public boolean isTrackingBooking(Integer id_booking){

        if(this.booking == null)
            return false;
        else if(this.booking.Booking.id_booking.equals(id_booking)) return true;

        return false;
    }
    public boolean isTracking(){
        return this.booking != null;
    }


    /*--------------*/
    /* Stop Tracking*/
    /*--------------*/

    /**
     * Stop tracking all bookings)
     */
    public void stopTracking(){
        this.stopTrackingReason(null);
    }
    public void stopTrackingDisconnected(){
        this.stopTrackingReason(Localization.capitalizedSentence(R.string.disconnected));
    }
    public void stopTrackingForBookingID(Integer bookingID){
        // If the passed in booking ID is the booing that's being tracked, stop tracking it!
        if(this.booking != null && this.booking.Booking.id_booking.equals(bookingID)){
            this.stopTrackingReason(null);
        }
    }
    /**
     * A null reason stops tracking without showing a message.
     */
    public void stopTrackingReason(String reason){

        // There is a booking being tracked, stop tracking it!
        if(this.booking != null){
            this.booking = null;
            this.completeRoute = null;
            this.driverProfile = null;

            // Notify the rest of the system
            this.notifiTrackStopForAllBookingsReason(reason);
        }

    }
    private void notifiTrackStopForAllBookingsReason(String reason){

        // The reason is appended straight after the stopped-tracking sentence, with no separator.
        if(reason != null)
            GlobalNotifier.displayInfoMessage(Localization.capitalizedSentence(R.string.tracking_stopped) + reason);

        // Posted only when a booking was actually being tracked.
        NotificationCenter.postNotification(NotificationCenter.CSTrackingManagerRequestedTrackingStop);
    }







    /*-----------*/
    /* Observers */
    /*-----------*/

    private void setNotificationListeners(){

        // ON logout / disconnect, the tracking should stop!
        NotificationCenter.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stopTracking();
            }
        }, NotificationCenter.CSNotificationAccountManagerLogout);

        NotificationCenter.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stopTrackingDisconnected();
            }
        }, NotificationCenter.CSNotificationNetworkDisconnected);


        // AccountManager / Nearby drivers update listener
        NotificationCenter.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateTrackingDriverLocations(AccountManager.getInstance().nearbyDrivers);
            }
        }, NotificationCenter.CSNotificationAccountManagerNearbyDrivers);


    }


    /*--------------*/
    /* Inner Classes*/
    /*--------------*/

    public interface RouteCallback {
        /**
         * errorString equal to SQError.NoErr means the fetch succeeded.
         */
        void onComplete(ServerDistance completeRoute, String errorString);
    }

}
