/*
 * Shows booking routes and nearby drivers on a Google map and keeps the pins in step with app
 * notifications and EventBus events. Every pin is a Marker kept in mapMarkers, and its
 * MapCheckpoint is kept in mapCheckpoints under the marker id; all lookups by type and index go
 * through these two collections. Booking data, via lists and route distances arrive through the
 * onEvent methods, and booking form, tracking and account events arrive through
 * notificationObserver. During an address search, a fixed pin is drawn at the screen centre and
 * the camera target becomes the address. Camera listeners, the ingoreThisCameraMovement flag and
 * addressSearchRouteCheckpoint coordinate this search.
 */
package driver.insoftdev.androidpassenger.managers.mapmanager;

import android.animation.ValueAnimator;
import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintSet;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.BookingManager;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.GPSManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.model.BookingDataHolder;
import driver.insoftdev.androidpassenger.managers.model.BookingDataViaStructure;
import driver.insoftdev.androidpassenger.managers.notification.EventBusManager;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter;
import driver.insoftdev.androidpassenger.managers.notification.NotificationObserver;
import driver.insoftdev.androidpassenger.managers.tracking.TrackingManager;
import driver.insoftdev.androidpassenger.model.NearbyDriver;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.model.booking.CarType;
import driver.insoftdev.androidpassenger.model.booking.RouteCheckpoint;
import driver.insoftdev.androidpassenger.model.enums.CSBookingStatus;
import driver.insoftdev.androidpassenger.model.mapData.GeoPoint;
import driver.insoftdev.androidpassenger.model.mapData.MapCheckpoint;
import driver.insoftdev.androidpassenger.model.mapData.ServerCoord;
import driver.insoftdev.androidpassenger.model.mapData.ServerDistance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapManagerGoogle extends MapManager
{
    /**
     * Context used to build the search pin ImageView and to initialise the maps library.
     */
    private Context context;
    /**
     * Public map instance, set to null by cleanUp after logout.
     */
    public GoogleMap map;

    /**
     * Animator that grows currentRoute point by point; removeCurrentRoute cancels it together with
     * the polyline.
     */
    private ValueAnimator currentRouteAnimation;
    /**
     * Polyline drawn for the latest animation frame, replaced on every frame.
     */
    private Polyline currentRoute;

    /**
     * Centre-screen pin view shown while an address search is active; it is added to and removed
     * from mainView.
     */
    ImageView addressSearchDummyPin;
    /**
     * Checkpoint being searched; while it is non-null, camera moves remove its marker and camera
     * idles move it to the camera target.
     */
    RouteCheckpoint addressSearchRouteCheckpoint;

    /**
     * Set just before the code moves the camera itself, so the next idle callback resets the flag
     * and is not taken as a user drag.
     */
    private boolean ingoreThisCameraMovement = false;
    private MapView mapView;

    /**
     * When true, zoomToAnnotations moves the camera even if the caller does not force it.
     */
    private boolean autoZoomEnabled = true;

    /**
     * Holds the notification registrations so cleanUp can drop them all at once.
     */
    private NotificationObserver notificationObserver = new NotificationObserver();

    /**
     * Markers in the order they were added; every entry should have a matching key in
     * mapCheckpoints.
     */
    private ArrayList<Marker> mapMarkers = new ArrayList<>();
    /**
     * Checkpoint data keyed by Marker.getId(), which is how type, index and coordinate are
     * recovered for a marker.
     */
    private Map<String,MapCheckpoint> mapCheckpoints = new HashMap<>();

    public MapManagerGoogle(MapView mapView, GoogleMap map, final Context context)
    {
        super();

        // Picks the map type from settings; any other style value keeps the default normal map.
        if (AppSettings.getInstance().CSDisplayedMapStyle.equals("satellite"))
            map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        else if (AppSettings.getInstance().CSDisplayedMapStyle.equals("hybrid"))
            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        else if (AppSettings.getInstance().CSDisplayedMapStyle.equals("standardDark"))
        {
            try
            {
                // If the night style resource fails to load or parse, the exception is swallowed
                // and the map keeps its default look.
                map.setMapStyle(MapStyleOptions.loadRawResourceStyle(AppSettings.getDefaultContext(), R.raw.google_map_night_style));
            }
            catch (Exception ex)
            {
                //nothing to do here, if the style is not correct, the map will just display with the default style
            }
        }

        this.context = context;
        this.mapView = mapView;
        this.map = map;

        // Initialises the maps library so BitmapDescriptorFactory can be used when markers are
        // added later.
        MapsInitializer.initialize(context);

        // During an address search, any camera move removes the real marker of the searched type,
        // because the centre pin stands in for it until the search ends.
        map.setOnCameraMoveStartedListener(i -> {
            //remove the existing marker for the address being searched, if it exists in the map
            if (addressSearchRouteCheckpoint != null)
            {
                String type = null;
                if(addressSearchRouteCheckpoint.type.equals(RouteCheckpoint.TypePickup))
                    type = "Pickup";
                else if(addressSearchRouteCheckpoint.type.equals(RouteCheckpoint.TypeDropoff))
                    type= "Dropoff";
                else if(addressSearchRouteCheckpoint.type.equals(RouteCheckpoint.TypeVia))
                    type = "Via";

                // Only Via checkpoints are matched by index; for pickup and dropoff, -1 selects
                // the first marker of that type.
                Marker markerToRemove = getMarkerForCheckpointType(type, "Via".equals(type) ? addressSearchRouteCheckpoint.index : -1);
                if (markerToRemove != null)
                    removeMarker(markerToRemove);
            }

            // Only user gestures count as the start of a map drag; moves caused by code or
            // animation still remove the marker but post nothing.
            if (i == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE)
                NotificationObserver.Companion.postNotification(NotificationCenter.CSMapManagerMapDragStart);
        });

        // Runs when the camera stops, which includes the end of camera animations started by this
        // class.
        map.setOnCameraIdleListener(() -> {
            // The flag swallows exactly one idle event, the one that ends the move started by
            // code.
            if (ingoreThisCameraMovement)
            {
                ingoreThisCameraMovement = false;
                return;
            }

            if (addressSearchRouteCheckpoint != null)
            {
                // The camera target becomes the searched address's coordinate, and the address
                // text is cleared so it can be resolved again from the new point.
                addressSearchRouteCheckpoint.lng = map.getCameraPosition().target.longitude;
                addressSearchRouteCheckpoint.lat = map.getCameraPosition().target.latitude;
                addressSearchRouteCheckpoint.address = "";
                String pinType = "";
                if(addressSearchRouteCheckpoint.type.equals(RouteCheckpoint.TypePickup))
                    pinType = "Pickup";
                else if(addressSearchRouteCheckpoint.type.equals(RouteCheckpoint.TypeDropoff))
                    pinType= "Dropoff";
                else if(addressSearchRouteCheckpoint.type.equals(RouteCheckpoint.TypeVia))
                    pinType = "Via";

                // Passes the new point to the base class as if that pin had been dragged there.
                onRoutePinDragged(new LatLng(addressSearchRouteCheckpoint.lat, addressSearchRouteCheckpoint.lng), pinType, addressSearchRouteCheckpoint.index);
            }

            NotificationObserver.Companion.postNotification(NotificationCenter.CSMapManagerMapDragEnd);
        });

        map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener()
        {
            @Override
            public void onMarkerDrag(Marker marker)
            {
            }

            @Override
            public void onMarkerDragStart(Marker marker)
            {
            }

            @Override
            public void onMarkerDragEnd(final Marker marker)
            {
                // Only markers recorded in mapCheckpoints can be handled; driver markers are added
                // as non-draggable.
                MapCheckpoint mapCheckpoint = mapCheckpoints.get(marker.getId());
                if (mapCheckpoint == null || mapCheckpoint.type.equals("Invalid"))
                    return;

                if (mapCheckpoint.type.equals("Pickup") || mapCheckpoint.type.equals("Dropoff") || mapCheckpoint.type.equals("Via"))
                {
                    // The old route no longer matches the moved pin, so it is cleared before the
                    // new booking data is posted.
                    removeCurrentRoute();

                    // Get the new address
                    EventBusManager.postNewBookingData(new RouteCheckpoint(mapCheckpoint), 18, 1);

                    //Compute the new route
                    onRoutePinDragged(marker.getPosition(), mapCheckpoint.type, mapCheckpoint.index);

                    // Titles can depend on the pickup position, such as the time to the nearest
                    // driver, so they are refreshed after the move.
                    updateMarkerTitles();
                }
            }
        });

        // Loads nearby drivers once when the map is created; a null list, for example after an
        // error, leaves the map without driver markers.
        AccountManager.getInstance().fetchNearbyDrivers((drivers, errorMessage) -> {
            if (drivers != null)
                displayNearbyDrivers(drivers);
        });

        initNotificationListeners();
    }

    @Override
    public void initNotificationListeners()
    {
        // Registers this object with EventBus so the onEvent overloads below receive
        // BookingDataHolder, ServerDistance and BookingDataViaStructure posts.
        EventBus.getDefault().register(this);

        super.initNotificationListeners();

        notificationObserver.registerNotification(NotificationCenter.CSNotificationAccountManagerLogout, () -> {
            // After logout the map and all listeners are released, so this instance should not be
            // used again.
            cleanUp();
            return null;
        });

        notificationObserver.registerNotification(NotificationCenter.CSBookingManagerPostingStarted, () -> {
            // Pins are locked while a booking is being posted, so the route cannot change
            // mid-post; they are unlocked when posting finishes.
            for(Marker marker : mapMarkers)
                marker.setDraggable(false);

            return null;
        });

        notificationObserver.registerNotification(NotificationCenter.CSBookingManagerPostingFinished, () -> {
            for(Marker marker : mapMarkers)
                marker.setDraggable(true);

            return null;
        });

        notificationObserver.registerNotification(NotificationCenter.CSBookingManagerStartedPriceRequest, () -> {
            // A new price request means the route will be sent again, so the drawn one is cleared.
            removeCurrentRoute();

            return null;
        });

        notificationObserver.registerNotification(NotificationCenter.CSNotificationAccountManagerNearbyDrivers, () -> {
            // Redraws drivers from the cached list, then updates titles, because the pickup title
            // shows the time to the nearest driver.
            displayNearbyDrivers(AccountManager.getInstance().nearbyDrivers);
            updateMarkerTitles();
            return null;
        });

        notificationObserver.registerNotification(NotificationCenter.CSTrackingManagerRequestedTrackingStart, () -> {
            startTracking();
            return null;
        });

        notificationObserver.registerNotification(NotificationCenter.CSTrackingManagerRequestedTrackingStop, () -> {
            stopTracking();
            return null;
        });

        notificationObserver.registerNotification(NotificationCenter.CSTrackingManagerRouteUpdated, () -> {
            //remove the pickup address from the map, as soon as the booking status is POB
            if (TrackingManager.getInstance().booking != null && TrackingManager.getInstance().booking.Booking.status.equals(CSBookingStatus.POB))
                removePickupAddress();

            drawRoute(TrackingManager.getInstance().remainingRoute);
            updateMarkerTitles();
            return null;
        });

        notificationObserver.registerNotification(NotificationCenter.CSBookingFormViewRoute, () -> {
            zoomToAnnotations();
            return null;
        });

        // The payload is turned into text and parsed as a RouteCheckpoint JSON string; if parsing
        // fails, the search is not started.
        notificationObserver.registerNotification(NotificationCenter.CSBookingFormSearchAddressStart, object -> {
            RouteCheckpoint routeCheckpoint = null;
            try
            {
                Gson gson = new Gson();
                String json = object.toString();
                routeCheckpoint = gson.fromJson(json, RouteCheckpoint.class);
            }
            catch ( Exception ex)
            {

            }

            if(routeCheckpoint != null)
                addressSearchStarted(routeCheckpoint);
            return null;
        });

        notificationObserver.registerNotification(NotificationCenter.CSBookingFormSearchAddressUpdate, object -> {
            // Updates are ignored unless a search is active, so a late update cannot move the
            // camera after the search has ended.
            if (addressSearchRouteCheckpoint == null)
            {
                return null;
            }

            ServerCoord serverCoord = null;
            try
            {
                Gson gson = new Gson();
                String json = object.toString();
                serverCoord = gson.fromJson(json, ServerCoord.class);
            }
            catch ( Exception ex)
            {

            }
            // The flag is set before the camera moves, so the idle that follows keeps the
            // checkpoint's own coordinate instead of reporting a drag.
            ingoreThisCameraMovement = true;
            if(serverCoord != null)
                zoomMapToCoord(serverCoord.lat, serverCoord.lng);

            return null;
        });

        notificationObserver.registerNotification(NotificationCenter.CSBookingFormSearchAddressEnd, () -> {
            addressSearchEnded();
            return null;
        });
    }

    /**
     * Releases the map, clears both marker collections and unregisters from EventBus, the base
     * class listeners and the notification observer.
     */
    private void cleanUp()
    {
        mapView = null;
        map = null;

        mapMarkers.clear();
        mapCheckpoints.clear();

        // removeCurrentRoute does not use the map, so it can still run after map has been set to
        // null.
        removeCurrentRoute();

        EventBus.getDefault().unregister(this);
        super.unregisterNotificationListeners();
        notificationObserver.unregisterNotifications();
    }

    /**
     * Removes the polyline and cancels the animator, so no later frame can draw the route again;
     * it is safe to call when nothing is drawn.
     */
    public void removeCurrentRoute()
    {
        if (currentRoute != null)
            currentRoute.remove();

        if (currentRouteAnimation != null)
            currentRouteAnimation.cancel();

        currentRouteAnimation = null;
        currentRoute = null;
    }

    @Override
    public void resetMap()
    {
        // Removes every marker, drivers included, and the route, then centres the camera on the
        // device location or the configured centre.
        super.resetMap();

        for (Marker marker : mapMarkers)
            marker.remove();

        removeCurrentRoute();

        mapMarkers.clear();

        zoomToMapCenter();
    }

    /**
     * EventBus delivery of booking field changes; filtering by source and type happens in
     * setBookingDataFromNotification.
     */
    public void onEvent(BookingDataHolder notification)
    {
        setBookingDataFromNotification(notification);
    }

    public void onEvent(ServerDistance structure)
    {
        // EventBus delivery of a computed route; a null value is ignored by drawRoute.
        drawRoute(structure);
    }

    public void onEvent(BookingDataViaStructure structure)
    {
        // Events with dataSource 1 are skipped, matching the same check on booking data.
        if (structure.dataSource != 1)
        {
            //the icon of the dropoff marker is updated to reflect the number of via addresses
            ArrayList<RouteCheckpoint> viaAddresses = (ArrayList<RouteCheckpoint>) structure.data;

            // Replaces all Via markers with the located entries of the new list, then renumbers
            // the dropoff icon: two vias pass 4 to getRouteIcon.
            restructurateViaAddresses(viaAddresses);
            Marker dropoffMarker = getMarkerForCheckpointType("Dropoff");
            if(dropoffMarker != null) {
                BitmapDescriptor icon = (BitmapDescriptorFactory.fromBitmap(MapManager.getRouteIcon(viaAddresses.size() + 2)));
                dropoffMarker.setIcon(icon);
            }
            // The old route no longer matches the new via list, so it is removed until a new
            // distance arrives.
            removeCurrentRoute();
        }
    }

    /**
     * Draws the route as a polyline that grows over one second. Each frame rebuilds the line from
     * the first animated-value points, so with 200 points the frame at 500 ms shows about the
     * first 100.
     */
    public void drawRoute(ServerDistance serverDistance)
    {
        if (serverDistance == null)
            return;

        // Cancels any running animation first, so two animators never draw at the same time.
        removeCurrentRoute();

        // ofInt ends at size(), so the last frame includes every point; the loop reads indices
        // below the animated value.
        currentRouteAnimation = ValueAnimator.ofInt(0, serverDistance.routePoints.size());

        currentRouteAnimation.setInterpolator(new LinearInterpolator());
        currentRouteAnimation.setDuration(1000);

        currentRouteAnimation.addUpdateListener(animation -> {
            // Removing the previous frame's polyline before adding the next one keeps only one
            // route line on the map.
            if (currentRoute != null)
                currentRoute.remove();

            currentRoute = null;

            ArrayList<LatLng> routePoints = new ArrayList<>();

            for (int i = 0; i < (int) currentRouteAnimation.getAnimatedValue(); i++)
            {
                ServerCoord c = serverDistance.routePoints.get(i);

                LatLng point = new LatLng(c.lat, c.lng);
                routePoints.add(point);
            }

            // Width 12 in the theme color; the polyline is stored so removeCurrentRoute and the
            // next frame can remove it.
            currentRoute = map.addPolyline(new PolylineOptions().addAll(routePoints).width(12).color(ColorManager.themeColor).visible(true));
        });

        currentRouteAnimation.start();
    }

    /**
     * Starts address search mode: chooses a start coordinate, moves the camera there and draws a
     * numbered pin fixed at the screen centre.
     */
    private void addressSearchStarted(RouteCheckpoint routeCheckpoint)
    {
        // If there is no coordinates, so does not exist marker in map for that address
        if (routeCheckpoint.lat == null || routeCheckpoint.lng == null || routeCheckpoint.lat == 0 || routeCheckpoint.lng == 0)
        {
            //verify if there is already a marker for that type of address
            Marker markerForAddressSearch = null;
            String pinType = null;

            if(routeCheckpoint.type.equals(RouteCheckpoint.TypePickup))
            {
                pinType = "Pickup";
            }
            else if(routeCheckpoint.type.equals(RouteCheckpoint.TypeDropoff))
            {
                pinType = "Dropoff";
            }
            else if(routeCheckpoint.type.equals(RouteCheckpoint.TypeVia))
            {
                pinType = "Via";
            }

            // Looks for this type's own marker using the checkpoint's index and removes it, since
            // the centre pin replaces it.
            markerForAddressSearch = getMarkerForCheckpointType(pinType, routeCheckpoint.index);


            if (markerForAddressSearch != null)
            {
                removeMarker(markerForAddressSearch);
            }

            //if there is no marker for this address, take the coordinates of another route marker
            //the order is : Pickup->Dropoff->Via
            if (markerForAddressSearch == null)
            {
                // The fallback lookups run only when no marker of the searched type was found;
                // because removeMarker has already dropped that marker's checkpoint, only a
                // fallback marker can supply mpc.
                markerForAddressSearch = getMarkerForCheckpointType("Pickup");
            }

            if (markerForAddressSearch == null)
            {
                markerForAddressSearch = getMarkerForCheckpointType("Dropoff");
            }

            if (markerForAddressSearch == null)
            {
                markerForAddressSearch = getMarkerForCheckpointType("Via");
            }

            MapCheckpoint mpc = null;
            if (markerForAddressSearch != null)
                mpc = mapCheckpoints.get(markerForAddressSearch.getId());

            if (mpc != null)
            {
                routeCheckpoint.lat = mpc.coordinate.latitude;
                routeCheckpoint.lng = mpc.coordinate.longitude;
            }
        }

        // If nothing supplied a coordinate, the configured map centre is used, so the camera
        // always has a target.
        if (routeCheckpoint.lat == null || routeCheckpoint.lng == null || routeCheckpoint.lat == 0 || routeCheckpoint.lng == 0)
        {
            routeCheckpoint.lat = AppSettings.getInstance().CSMapCenter.getLatitude();
            routeCheckpoint.lng = AppSettings.getInstance().CSMapCenter.getLongitude();
        }

        addressSearchRouteCheckpoint = routeCheckpoint;

        //Use this flag in order to not consider the current camera movement as a map drag, because we want to set a new position of the pin on the map
        ingoreThisCameraMovement = true;

        //move the camera to the coordinates of the searched address
        zoomMapToCoord(addressSearchRouteCheckpoint.lat, addressSearchRouteCheckpoint.lng);

        //Display the correct pin
        int pinDrawable = 0;
        int index = 0;

        // The pin number comes from an offset of 7 minus 6: pickup gives 1, a dropoff with two
        // vias gives 7+2+1-6 = 4, and a via with index 2 gives 3.
        if (addressSearchRouteCheckpoint.type.equals(RouteCheckpoint.TypePickup))
        {
            index = 7;
        }
        else if (addressSearchRouteCheckpoint.type.equals(RouteCheckpoint.TypeDropoff))
        {
            index = 7 + getMarkersForCheckpointType("Via").size() + 1;
        }
        else if (addressSearchRouteCheckpoint.type.equals(RouteCheckpoint.TypeVia))
        {
            index = 7 + addressSearchRouteCheckpoint.index;
        }

        index = index - 6;

        if (index == 1)
            pinDrawable = R.drawable.route_pin_1;
        else if (index == 2)
            pinDrawable = R.drawable.route_pin_2;
        else if (index == 3)
            pinDrawable = R.drawable.route_pin_3;
        else if (index == 4)
            pinDrawable = R.drawable.route_pin_4;
        else if (index == 5)
            pinDrawable = R.drawable.route_pin_5;
        else if (index == 6)
            pinDrawable = R.drawable.route_pin_6;
        else if (index == 7)
            pinDrawable = R.drawable.route_pin_7;
        else
            pinDrawable = index;

        // The centre pin is an ImageView over the map, not a map marker, so it stays in place
        // while the user pans.
        addressSearchDummyPin = new ImageView(context);
        addressSearchDummyPin.setImageResource(pinDrawable);
        addressSearchDummyPin.setId(Utilities.getNextViewID());

        //put the pin in the middle of the screen
        addressSearchDummyPin.setId(Utilities.getNextViewID());
        ConstraintSet set = new ConstraintSet();
        // The set is cloned before the view is added and then applied, so the new view gets the
        // centring, 45 size and bottom margin constraints.
        set.clone(mainView);

        mainView.addView(addressSearchDummyPin);

        set.centerHorizontally(addressSearchDummyPin.getId(), 0);
        set.centerVertically(addressSearchDummyPin.getId(), 0);

        set.constrainHeight(addressSearchDummyPin.getId(), Utilities.getDPFromPixels(45));
        set.constrainWidth(addressSearchDummyPin.getId(), Utilities.getDPFromPixels(45));
        // The bottom margin moves the image upward, so its lower tip, not its middle, sits over
        // the camera target.
        set.setMargin(addressSearchDummyPin.getId(), ConstraintSet.BOTTOM, Utilities.getDPFromPixels(45));

        set.applyTo(mainView);

        addressSearchDummyPin.bringToFront();

        // The route no longer matches while an address is being chosen, so it is cleared.
        removeCurrentRoute();
    }

    /**
     * Ends search mode: removes the centre pin and adds a real marker at the chosen coordinate.
     */
    private void addressSearchEnded()
    {
        if (addressSearchDummyPin != null)
            mainView.removeView(addressSearchDummyPin);

        if (addressSearchRouteCheckpoint != null)
        {
            MapCheckpoint mapCheckpoint = new MapCheckpoint(addressSearchRouteCheckpoint);

            // The search reference is cleared before addMarker, because addMarker can zoom the
            // camera, and the camera listeners would otherwise remove the new marker or treat the
            // zoom as a drag.
            addressSearchRouteCheckpoint = null;

            addMarker(mapCheckpoint);
            zoomToAnnotations();
        }
    }

    /**
     * Prefers the last known device location and falls back to the configured centre; if both are
     * null, the camera stays put.
     */
    public void zoomToMapCenter()
    {
        if (GPSManager.lastKnownDeviceLocation != null)
            zoomMapToCoord(GPSManager.lastKnownDeviceLocation.getLatitude(), GPSManager.lastKnownDeviceLocation.getLongitude());
        else if (AppSettings.getInstance().CSMapCenter != null)
            zoomMapToCoord(AppSettings.getInstance().CSMapCenter.getLatitude(), AppSettings.getInstance().CSMapCenter.getLongitude());
    }

    /**
     * Replaces all route markers with those of the booking: pickup, then the waypoints numbered
     * from 0, then dropoff only when the booking has one.
     */
    public void displayBooking(Booking_Obj booking)
    {
        if (booking == null)
            return;

        //remove the existing route markers, then add all required markers: pickup, dropoff and waypoints
        for (Marker m : new ArrayList<>(mapMarkers))
        {
            MapCheckpoint mapCheckpoint = mapCheckpoints.get(m.getId());

            if (mapCheckpoint != null && (mapCheckpoint.type.equals("Pickup") || mapCheckpoint.type.equals("Dropoff") || mapCheckpoint.type.equals("Via")))
                removeMarker(m);
        }

        MapCheckpoint pickupMapCheckpoint = new MapCheckpoint(booking.generatePickupRouteCheckpoint());
        addMarker(pickupMapCheckpoint);

        int index = 0;
        if(booking.JourneyWaypoint != null)
            for(RouteCheckpoint routeCheckpoint : booking.JourneyWaypoint)
            {
                // Waypoint indexes are overwritten on the booking's own objects so that Via
                // lookups by index match their order.
                routeCheckpoint.index = index;
                MapCheckpoint mapCheckpoint = new MapCheckpoint(routeCheckpoint);
                addMarker(mapCheckpoint);
                index++;
            }

        if (booking.hasDropoff())
        {
            MapCheckpoint dropoffMapCheckpoint = new MapCheckpoint(booking.generateDropoffRouteCheckpoint());
            addMarker(dropoffMapCheckpoint);
        }
    }

    /**
     * Removes pickup address and marker from the map
     */
    private void removePickupAddress()
    {
        Marker pickupMarker = getMarkerForCheckpointType("Pickup");
        // removeMarker ignores null, so it is fine if no pickup pin exists.
        removeMarker(pickupMarker);

        zoomToAnnotations();
        removeCurrentRoute();
    }

    /**
     * Clears the dropoff pin and the route, then fits the camera to the pins that remain.
     */
    private void removeDropoffAddress()
    {
        Marker dropoffMarker = getMarkerForCheckpointType("Dropoff");
        if(dropoffMarker != null)
        {
            removeMarker(dropoffMarker);
        }

        zoomToAnnotations();
        removeCurrentRoute();
    }

    /** Removes all Via markers from the map and only displays the
     * markers sent as parameters ( if they have the latitude and longitude set)
     */
    private void restructurateViaAddresses(ArrayList<RouteCheckpoint> viaAddresses)
    {
        //delete all existing via markers
        ArrayList<Marker> viaMarkers = getMarkersForCheckpointType("Via");
        for(Marker marker : viaMarkers)
        {
            removeMarker(marker);
        }

        //add all the via markers in viaAddressses, if they have a valid latitude and longitude ( != 0)
        for(RouteCheckpoint routeCheckpoint : viaAddresses)
        {
            if(routeCheckpoint.getGeoPoint().latitude != 0 && routeCheckpoint.getGeoPoint().longitude != 0)
            {
                MapCheckpoint mapCheckpoint = new MapCheckpoint(routeCheckpoint);
                addMarker(mapCheckpoint);
            }
        }
    }

    private void setBookingDataFromNotification(BookingDataHolder bookingData)
    {
        // Changes whose dataSource is 1 are ignored.
        if (bookingData.dataSource == 1)
            return;

        // Type 8 only redraws drivers from the cached list.
        if (bookingData.dataType == 8)
        {
            displayNearbyDrivers(AccountManager.getInstance().nearbyDrivers);
            return;
        }
        else //If the dropoff address was changed to default, delete the marker and remove the route between pickup and dropoff
        if(bookingData.dataType == 2 && bookingData.data == null)
        {
            removeDropoffAddress();
            return;
        } //If the pickup address was changed to default, delete the marker
        else if(bookingData.dataType == 0 && bookingData.data == null)
        {
            removePickupAddress();
            return;
        }
        else
        if (bookingData.dataType != 0 && bookingData.dataType != 2 && bookingData.dataType != 1)
            return;

        RouteCheckpoint rc = (RouteCheckpoint) bookingData.data;
        // Outside search mode the checkpoint becomes a marker; addMarker removes any marker of the
        // same type and index first.
        if (addressSearchRouteCheckpoint == null)
        {
            MapCheckpoint mapCheckpoint = new MapCheckpoint(rc);
            addMarker(mapCheckpoint);
        }
        else
        {
            // During a search, no marker is added: the searched coordinate and the camera move to
            // the resolved point, and the flag keeps the next idle from overwriting it.
            ingoreThisCameraMovement = true;

            addressSearchRouteCheckpoint.lat = rc.lat;
            addressSearchRouteCheckpoint.lng = rc.lng;

            zoomMapToCoord(rc.lat, rc.lng);
        }
    }

    /**
     * Removes every driver marker first, so a null list or an empty filter leaves no drivers on
     * the map.
     */
    private void displayNearbyDrivers(List<NearbyDriver> drivers)
    {
        ArrayList<Marker> greenMarkers = getMarkersForCheckpointType("Driver_Green");
        ArrayList<Marker> redMarkers = getMarkersForCheckpointType("Driver_Red");
        ArrayList<Marker> diff = new ArrayList<Marker>();
        diff.addAll(greenMarkers);
        diff.addAll(redMarkers);

        for (Marker m : diff)
            removeMarker(m);

        if (drivers == null)
            return;

        List<NearbyDriver> filteredDrivers = new ArrayList<>();

        // While tracking, only the tracked driver-to-car entries are kept, whatever the display
        // setting or the selected car type.
        if (drivers != null && TrackingManager.getInstance().isTracking())
        {
            for (NearbyDriver driver : drivers)
            {
                //display the drivers which have driver_to_car selected when tracking
                if (TrackingManager.getInstance().isTracked(driver.id_driver_to_car))
                    filteredDrivers.add(driver);
            }
        }
        else if (AppSettings.getInstance().CSDisplayDrivers == false)
        {
            //no drivers are displayed
            filteredDrivers = new ArrayList<>();
        }
        else if (BookingManager.getInstance().getSelectedCarType() != null)
        {
            CarType selectedCarType = BookingManager.getInstance().getSelectedCarType();
            filteredDrivers = new ArrayList<>();

            for (NearbyDriver driver : drivers)
            {
                CarType carType = AccountManager.getInstance().getCarType(driver.id_car_type);

                //if the current driver selected the same car type or the higher car type,then add the driver
                if (carType != null && carType.seats_number >= selectedCarType.seats_number && (selectedCarType.rank == null || (carType.rank != null && carType.rank <= selectedCarType.rank)))
                    filteredDrivers.add(driver);
            }
        }

        // If no case above applied, for example no car type is selected, filteredDrivers is still
        // empty and no driver marker is added.
        for (NearbyDriver driver : filteredDrivers)
        {
            // Drivers without a usable position, null or exactly 0.0, are skipped.
            if (driver.lat == null || driver.lat.equals(0.0) || driver.lng == null || driver.lng.equals(0.0))
                continue;

            MapCheckpoint dropoffMapCheckpoint = null;

            try
            {
                dropoffMapCheckpoint = new MapCheckpoint();
                dropoffMapCheckpoint.coordinate = new GeoPoint(driver.lat, driver.lng);
                dropoffMapCheckpoint.id_driver_to_car = driver.id_driver_to_car;
                // Using id_driver_to_car as the index makes addMarker replace that driver's old
                // marker instead of stacking a second one.
                dropoffMapCheckpoint.index = driver.id_driver_to_car;
                dropoffMapCheckpoint.angle = driver.gps_bearing;

                // available equal to 1 gives the green driver type; any other value gives red.
                if (driver.available == 1)
                    dropoffMapCheckpoint.type = "Driver_Green";
                else
                    dropoffMapCheckpoint.type = "Driver_Red";
            }
            catch (Exception ex)
            {
                dropoffMapCheckpoint = null;
            }

            if (dropoffMapCheckpoint == null)
                continue;

            addMarker(dropoffMapCheckpoint);
        }
    }

    /**
     * Sets pickup and dropoff titles and opens their info window when a time can be shown; outside
     * those cases the plain localized label is used.
     */
    private void updateMarkerTitles()
    {
        Marker pickupMarker = getMarkerForCheckpointType("Pickup");
        Marker dropoffMarker = getMarkerForCheckpointType("Dropoff");

        if(dropoffMarker != null)
        {
            //set title for dropoff address marker
            dropoffMarker.setTitle(Localization.capitalizedSentence(R.string.dropoff));
            // The dropoff shows the remaining route duration only while tracking and after pickup
            // (status POB).
            if (TrackingManager.getInstance().isTracking() && TrackingManager.getInstance().remainingRoute != null)
            {
                if (TrackingManager.getInstance().booking != null && TrackingManager.getInstance().booking.Booking.status.equals(CSBookingStatus.POB))
                {
                    dropoffMarker.setTitle(Localization.capitalizedSentence(R.string.ETA) + " : " + Utilities.getPrettyCalendaristicDurationFromSeconds(TrackingManager.getInstance().remainingRoute.duration));
                    dropoffMarker.showInfoWindow();
                }
            }
        }

        //set title for pickup address marker
        if (pickupMarker != null)
        {
            Location location = new Location("");
            location.setLatitude(pickupMarker.getPosition().latitude);
            location.setLongitude(pickupMarker.getPosition().longitude);

            pickupMarker.setTitle(Localization.capitalizedSentence(R.string.pickup));

            if (TrackingManager.getInstance().isTracking() == false)
            {
                // When not tracking, the pickup title shows the time to the nearest matching
                // driver; the value is multiplied by 60 before formatting as seconds, so 5 becomes
                // 300 seconds.
                Double driverDuration = AccountManager.getInstance().getDurationToNearestDriver(location, BookingManager.getInstance().getSelectedCarType());

                // The driver time is shown only for an ASAP booking.
                if (driverDuration != null && BookingManager.getInstance().bookingObj.isAsap())
                {
                    pickupMarker.setTitle(Utilities.getPrettyCalendaristicDurationFromSeconds(driverDuration * 60));
                    pickupMarker.showInfoWindow();
                }
            }
            else if (TrackingManager.getInstance().remainingRoute != null)
            {
                //ETA should be calculated only till the status is DOW
                if (TrackingManager.getInstance().booking != null && TrackingManager.getInstance().booking.Booking.status.equals(CSBookingStatus.DOW))
                {
                    pickupMarker.setTitle(Localization.capitalizedSentence(R.string.ETA) + " : " + Utilities.getPrettyCalendaristicDurationFromSeconds(TrackingManager.getInstance().remainingRoute.duration));
                    pickupMarker.showInfoWindow();
                }
            }
        }
    }

    /**
     * Adds one marker and records its checkpoint; any marker with the same type and index is
     * replaced, so each type and index pair maps to at most one pin.
     */
    private void addMarker(MapCheckpoint mapCheckpoint)
    {
        //If that type of pin exists, is removed and a new marker with the new position is added
        Marker markerToRemove = getMarkerForCheckpointType(mapCheckpoint.type, mapCheckpoint.index);
        if (markerToRemove != null)
            removeMarker(markerToRemove);

        if(mapCheckpoint.type.equals("Dropoff") && mapCheckpoint.index <= 0)
        {
            // A dropoff with no positive index takes the size of the booking's points_list as its
            // index.
            mapCheckpoint.index = + BookingManager.getInstance().bookingObj.RouteInfo.points_list.size();
        }

        Log.w("pindraw",mapCheckpoint.coordinate.latitude + " , " + mapCheckpoint.coordinate.longitude);
        // A null angle becomes 0, so rotation can unbox it without failing.
        if(mapCheckpoint.angle == null)
        {
            mapCheckpoint.angle = 0.0;
        }

        MarkerOptions markerOptions = new MarkerOptions().
                position(new LatLng(mapCheckpoint.coordinate.latitude,mapCheckpoint.coordinate.longitude)).
                title(mapCheckpoint.getTitle()).
                icon(BitmapDescriptorFactory.fromBitmap(mapCheckpoint.getIconBitmap())).
                rotation(mapCheckpoint.angle.floatValue());

        // Pickup and dropoff can always be dragged, Via only when not tracking, and driver markers
        // never.
        if(mapCheckpoint.type.equals("Dropoff") || mapCheckpoint.type.equals("Pickup") || (mapCheckpoint.type.equals("Via") && !TrackingManager.getInstance().isTracking()))
            markerOptions = markerOptions.draggable(true);
        else
            markerOptions = markerOptions.draggable(false);

        Marker marker = map.addMarker(markerOptions);

        mapMarkers.add(marker);
        // The checkpoint is stored under the id of the marker the map created, which is the key
        // every later lookup uses.
        mapCheckpoints.put(marker.getId(), mapCheckpoint);

        // Only route pins refit the camera; driver markers do not move it.
        if(mapCheckpoint.type.equals("Pickup") || mapCheckpoint.type.equals("Via") || mapCheckpoint.type.equals("Dropoff"))
            zoomToAnnotations();

        updateMarkerTitles();
    }

    /**
     * Removes the marker from the map and from both collections; null is ignored.
     */
    private void removeMarker(Marker markerToRemove)
    {
        if ( markerToRemove == null)
            return;

        mapCheckpoints.remove(markerToRemove.getId());
        markerToRemove.remove();
        mapMarkers.remove(markerToRemove);
    }

    /**
     * Returns the list of markers that have checkpointType set as mapCheckpoint.type
     * If index is specified (i.e. != -1), it returns the list of markers that have checkpointType set as mapCheckpoint.type and marker.index = index
     * @param checkpointType (can be : Pickup, Dropoff, Via, Driver_Red or Driver_Green)
     */
    private ArrayList<Marker> getMarkersForCheckpointType(String checkpointType)
    {
        return getMarkersForCheckpointType(checkpointType, -1);
    }

    /** checkpointType is as defined in mapCheckpoint.type
     *
     * index is specified only for "Via" marker type, in other cases is -1*/
    private ArrayList<Marker> getMarkersForCheckpointType(String checkpointType, int index)
    {
        // Scans the markers in insertion order, so the result follows the order in which they were
        // added.
        ArrayList<Marker> result = new ArrayList<>();
        for (Marker m : mapMarkers)
        {
            MapCheckpoint mapCheckpoint = mapCheckpoints.get(m.getId());
            if (mapCheckpoint != null && mapCheckpoint.type.equals(checkpointType))
            {
                // An index of -1 matches any index; any other value must equal the checkpoint's
                // index.
                if((index == -1) || (index != -1 && mapCheckpoint.index == index))
                    result.add(m);
            }
        }

        return result;
    }

    private Marker getMarkerForCheckpointType(String checkpointType)
    {
        return getMarkerForCheckpointType(checkpointType, -1);
    }

    /**
     * If the index is specified for the marker type(only used for Via markers), this function returns the marker from the list of markers for that type
     * that has the index specified. Otherwise, from the list of markers found only the first one is returned.
     */
    private Marker getMarkerForCheckpointType(String checkpointType, int index)
    {
        // Returns the first match in insertion order, or null when no marker matches.
        ArrayList<Marker> markers = getMarkersForCheckpointType(checkpointType, index);

        if (markers != null && markers.size() > 0)
            return markers.get(0);

        return null;
    }

    /**
     * Clears the map and shows only the tracked booking's pins, then reloads drivers;
     * displayNearbyDrivers will keep only the tracked ones.
     */
    private void startTracking()
    {
        resetMap();

        displayBooking(TrackingManager.getInstance().booking);

        AccountManager.getInstance().fetchNearbyDrivers((drivers, errorMessage) -> {
            if (drivers != null)
                displayNearbyDrivers(drivers);
        });
    }

    /**
     * Clears the map, including the tracked route, and reloads drivers, which are filtered again
     * by settings and car type.
     */
    private void stopTracking()
    {
        resetMap();

        AccountManager.getInstance().fetchNearbyDrivers((drivers, errorMessage) -> {
            if (drivers != null)
                displayNearbyDrivers(drivers);
        });
    }

    /**
     * Sets auto zoom silently; toggleAutoZoom also shows the user an info message.
     */
    public void setAutoZoom(boolean autoZoom)
    {
        autoZoomEnabled = autoZoom;
    }

    public void toggleAutoZoom()
    {
        if (autoZoomEnabled == true)
        {
            autoZoomEnabled = false;
            GlobalNotifier.displayInfoMessage(Localization.capitalizedSentence(R.string.auto_zoom_disabled));
        }
        else
        {
            autoZoomEnabled = true;
            GlobalNotifier.displayInfoMessage(Localization.capitalizedSentence(R.string.auto_zoom_enabled));
        }
    }

    /**
     * Animates to a fixed zoom of 13 around the point.
     */
    public void zoomMapToCoord(double latitude, double longitude)
    {
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 13.0f);
        map.animateCamera(cu);
    }

    public void zoomToAnnotations()
    {
        zoomToAnnotations(false);
    }

    /**
     * Fits the camera to the pickup, dropoff and Via pins only; with none it returns at once, and
     * it moves only if forced or auto zoom is on.
     */
    public void zoomToAnnotations(boolean forceZoom)
    {
        ArrayList<Marker> markersToZoom = new ArrayList<>();
        for (Marker m : mapMarkers)
        {
            String type = "";

            if (mapCheckpoints.get(m.getId()) != null)
                type = mapCheckpoints.get(m.getId()).type;

            if (type.equals("Pickup") || type.equals("Dropoff") || type.equals("Via"))
                markersToZoom.add(m);
        }

        int size = markersToZoom.size();

        if (size == 0)
            return;

        boolean shouldZoom = forceZoom;
        if (autoZoomEnabled)
            shouldZoom = true;

        if (shouldZoom)
        {
            int padding = Utilities.getDPFromPixels(100);
            CameraUpdate cu;
            // Two or more pins use a bounds fit with 100 padding; a single pin is centred at the
            // closer zoom of 17.
            if (size > 1)
            {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (Marker m : markersToZoom)
                    builder.include(m.getPosition());

                LatLngBounds bounds = builder.build();

                cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
            }
            else
            {
                cu = CameraUpdateFactory.newLatLngZoom(new LatLng(markersToZoom.get(0).getPosition().latitude, markersToZoom.get(0).getPosition().longitude), 17.0f);
            }

            // A failing camera update is swallowed, so the camera simply stays where it was.
            try
            {
                map.animateCamera(cu);
            }
            catch (Exception ex)
            {

            }
        }
    }
}
