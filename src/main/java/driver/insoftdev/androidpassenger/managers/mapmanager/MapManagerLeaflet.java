/*
 * Drives a Leaflet map hosted in a WebView: it loads a local HTML page, exposes itself to the
 * page's scripts as "app", and keeps the pickup, dropoff and via checkpoints and the nearby
 * drivers in fields that drawMarkers redraws as pins. Input comes in three ways: JavaScript
 * callbacks for drags, which are moved onto the UI thread; EventBus onEvent handlers for booking
 * data, routes and via reorders; and NotificationCenter observers for tracking, logout and the
 * address-search flow. An address search runs from addressSearchStarted, through map drags or
 * coordinate updates, to addressSelectedEnded. While addressSearchRouteCheckpoint is set, the
 * matching pin is replaced by a fixed centre image and zooms to the route or to the annotations
 * are skipped. While tracking is active, pin drags, removals, via reorders and booking-data
 * updates are ignored, and the map shows the tracked booking, its remaining route and only the
 * tracked drivers.
 */
package driver.insoftdev.androidpassenger.managers.mapmanager;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.interfaces.StringCallback;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.BookingManager;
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
import driver.insoftdev.androidpassenger.model.mapData.ServerCoord;
import driver.insoftdev.androidpassenger.model.mapData.ServerDistance;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public class MapManagerLeaflet extends MapManager {
    private final static String separator = "@";
    /**
     * Drivers that drawMarkers draws. displayNearbyDrivers rebuilds this list by filtering, and it
     * stays null until a filter first runs.
     */
    private List<NearbyDriver> driversToDisplay;
    private WebView webView;
    private LeafletWrapper leafletMap;
    private Context context;
    private RouteCheckpoint pickupAddress, dropoffAddress;
    /**
     * Via checkpoints matched by their index field rather than by list position. Entries can be
     * removed and re-appended, so list order is not route order.
     */
    private ArrayList<RouteCheckpoint> viaAddresses = new ArrayList<>();
    private ProgressDialog progressDialog;
    /**
     * Centre-screen image that stands in for the pin being placed during an address search. It is
     * added to mainView in addressSearchStarted and removed in addressSelectedEnded.
     */
    ImageView addressSearchDummyPin;
    /**
     * Non-null only while an address search is running. drawMarkers hides the real pin of the same
     * type, and zoomToRoute and zoomToAnnotations do nothing while it is set.
     */
    RouteCheckpoint addressSearchRouteCheckpoint;
    NotificationObserver notificationObserver = new NotificationObserver();
    /**
     * Creates the WebView, fills mainView with it, starts loading the page and fetches the first
     * nearby drivers. The map is only drawn after the page finishes loading, through
     * onPageFinished.
     */
    public MapManagerLeaflet(Context context, ConstraintLayout mainView) {
        this.context = context;
        webView = new WebView(AppSettings.getDefaultContext());
        webView.setScrollContainer(false);
        webView.setWebChromeClient(new WebChromeClient()   {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Forwards the page's console output to logcat, because WebView JavaScript errors
                // are otherwise not visible.
                Log.d("WebViewConsole", consoleMessage.message() + " @ line : " + consoleMessage.lineNumber());
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // setupMap needs the page's JavaScript to exist, so it can only run once the page
                // has loaded.
                setupMap();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts can call the @JavascriptInterface methods below as app.methodName(...).
        // Those calls arrive on a WebView background thread, not on the UI thread.
        webView.addJavascriptInterface(this, "app");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the local file page load http resources, such as tiles from a configured tile
            // server, on API 21 and later.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        leafletMap = new LeafletWrapper(webView);
        webView.loadUrl("file:///android_asset/leaflet-mobile.html");

        progressDialog = new ProgressDialog(AppSettings.getDefaultContext());
        progressDialog.setMessage(Localization.capitalizeEachWord(R.string.loading));
        webView.setId(Utilities.getNextViewID());
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mainView);
        mainView.addView(webView);
        // The target id 0 is ConstraintSet.PARENT_ID, so these four connections stretch the
        // WebView over the whole parent.
        constraintSet.connect(webView.getId(), ConstraintSet.LEFT, 0, ConstraintSet.LEFT, 0);
        constraintSet.connect(webView.getId(), ConstraintSet.RIGHT, 0, ConstraintSet.RIGHT, 0);
        constraintSet.connect(webView.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, 0);
        constraintSet.connect(webView.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP, 0);
        constraintSet.applyTo(mainView);
        // A first driver fetch happens at construction. Later updates come through the
        // nearby-drivers notification registered in initNotificationListeners.
        AccountManager.getInstance().fetchNearbyDrivers((driversList, error) -> {
            if (driversList != null) {
                displayNearbyDrivers(driversList);
            }
        });
        initNotificationListeners();
    }

    @JavascriptInterface
    public void logMessage(String test) {
        Log.w("LeafletLog", test);
        GlobalNotifier.displayInfoMessage(test);
    }

    @JavascriptInterface
    public void mapDragStarted() {
        // The work is posted to the UI thread because JavaScript interface calls arrive on a
        // background thread and the notifications and map calls need the main thread.
        AppSettings.getDefaultActivity().runOnUiThread(new Runnable() { public void run() {
            NotificationCenter.postNotification(NotificationCenter.CSMapManagerUserInteractionStarted);
            if (addressSearchRouteCheckpoint != null) {
                // During an address search the old route line no longer matches the point under
                // the centre pin, so it is cleared as soon as dragging starts.
                removeCurrentRoute();
            }
        }});
    }

    @JavascriptInterface
    public void mapDragEnded() {
        // When a drag ends during an address search, the page is asked for its current centre, and
        // that point becomes the new coordinate of the checkpoint being searched.
        AppSettings.getDefaultActivity().runOnUiThread(() -> {
            NotificationCenter.postNotification(NotificationCenter.CSMapManagerUserInteractionEnded);
            if (addressSearchRouteCheckpoint != null) {
                leafletMap.callJavaScriptFunction("getMapCenter", null, new StringCallback() {
                    @Override
                    public void onComplete(String mapCenter) {
                        RouteCheckpoint mapCenterCheckpoint = new RouteCheckpoint();
                        try {
                            // The callback string is expected to be JSON with "lat" and "lng". If
                            // parsing fails, the checkpoint is nulled and the drag result is
                            // dropped with no other effect.
                            JSONObject mapCenterObj = new JSONObject(mapCenter);
                            mapCenterCheckpoint.lat = mapCenterObj.getDouble("lat");
                            mapCenterCheckpoint.lng = mapCenterObj.getDouble("lng");
                        } catch (Exception e) {
                            mapCenterCheckpoint = null;
                        }
                        if (mapCenterCheckpoint != null) {
                            // The address text is emptied, so the moved point is described only by
                            // its coordinates.
                            addressSearchRouteCheckpoint.address = "";
                            addressSearchRouteCheckpoint.lat = mapCenterCheckpoint.lat;
                            addressSearchRouteCheckpoint.lng = mapCenterCheckpoint.lng;
                            String pinType = "";
                            if (addressSearchRouteCheckpoint.type.equals(RouteCheckpoint.TypePickup)) {
                                pickupAddress = addressSearchRouteCheckpoint;
                                pinType = "Pickup";
                            } else if (addressSearchRouteCheckpoint.type.equals(RouteCheckpoint.TypeDropoff)) {
                                dropoffAddress = addressSearchRouteCheckpoint;
                                pinType = "Dropoff";
                            } else if (addressSearchRouteCheckpoint.type.equals(RouteCheckpoint.TypeVia)) {
                                RouteCheckpoint dupe = null;
                                // A via with the same index is removed and the search checkpoint
                                // is appended, so each index appears at most once.
                                for (RouteCheckpoint existingViaAddress : viaAddresses) {
                                    if (existingViaAddress.index.equals(addressSearchRouteCheckpoint.index)) {
                                        dupe = existingViaAddress;
                                    }
                                }
                                if (dupe != null) {
                                    viaAddresses.remove(dupe);
                                }
                                viaAddresses.add(addressSearchRouteCheckpoint);
                                pinType = "Via";
                            }
                            onRoutePinDragged(new LatLng(addressSearchRouteCheckpoint.lat, addressSearchRouteCheckpoint.lng), pinType, addressSearchRouteCheckpoint.index);
                        }
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void mapPinDragged(String pinLat, String pinLng, int markerID, int pinIndex) {
        AppSettings.getDefaultActivity().runOnUiThread(() -> {
            if (TrackingManager.getInstance().isTracking()) return; // User cannot move map when tracking
            RouteCheckpoint dragCheckpoint = new RouteCheckpoint();
            String targetType = null;
            if (markerID == 7) {
                //Pickup
                dragCheckpoint.type = RouteCheckpoint.TypePickup;
                targetType = "Pickup";
            } else if (markerID - 7 == viaAddresses.size() + 1) {
                //Dropoff
                dragCheckpoint.type = RouteCheckpoint.TypeDropoff;
                targetType = "Dropoff";
            } else {
                //Via
                dragCheckpoint.type = RouteCheckpoint.TypeVia;
                targetType = "Via";
            }
            if (targetType != null) {
                LatLng pinCoord = null;
                try {
                    // Coordinates come from JavaScript as strings. A parse failure leaves pinCoord
                    // null, and the drag is then ignored.
                    pinCoord = new LatLng(Double.parseDouble(pinLat), Double.parseDouble(pinLng));
                } catch (Exception e) {}
                if (pinCoord != null) {
                    dragCheckpoint.lat = pinCoord.latitude;
                    dragCheckpoint.lng = pinCoord.longitude;
                    dragCheckpoint.address = "";
                    dragCheckpoint.index = pinIndex;
                    if (targetType.equals("Pickup")) {
                        pickupAddress = dragCheckpoint;
                    } else if (targetType.equals("Dropoff")) {
                        dropoffAddress = dragCheckpoint;
                    } else if (targetType.equals("Via")) {
                        RouteCheckpoint dupe = null;
                        for (RouteCheckpoint existingViaAddress : viaAddresses) {
                            // The dragged via replaces any existing via with the same pinIndex
                            // instead of being added a second time.
                            if (existingViaAddress.index.equals(dragCheckpoint.index)) {
                                dupe = existingViaAddress;
                            }
                        }
                        if (dupe != null) {
                            viaAddresses.remove(dupe);
                        }
                        viaAddresses.add(dragCheckpoint);
                    }
                    // The steps run in this order: drop the stale route, publish the new point as
                    // booking data, let the base class handle the drag, then redraw pins from the
                    // updated fields.
                    removeCurrentRoute();
                    //Update the booking data manager to reflect the re-read address.
                    EventBusManager.postNewBookingData(dragCheckpoint, 18, 1);
                    onRoutePinDragged(pinCoord, targetType, pinIndex);
                    drawMarkers();
                }
            }
        });
    }

    @JavascriptInterface
    public void getDriverDetails(String id_driver_to_car_string, String callback) {
    }

    @JavascriptInterface
    public void mapLongPress() {
        Log.i("MapManager", "LongPress");
    }

    @Override
    public void initNotificationListeners() {
        EventBus.getDefault().register(this);
        super.initNotificationListeners();
        notificationObserver.registerNotification(NotificationCenter.CSNotificationAccountManagerLogout, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                MapManagerLeaflet.this.cleanUp();
                return null;
            }
        });
        notificationObserver.registerNotification(NotificationCenter.CSNotificationAccountManagerNearbyDrivers, (o) -> {
            displayNearbyDrivers(AccountManager.getInstance().nearbyDrivers);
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
            // Once the booking status is POB, the pickup pin is dropped, so only the remaining
            // route and the dropoff are shown.
            if (TrackingManager.getInstance().booking != null && TrackingManager.getInstance().booking.Booking.status.equals(CSBookingStatus.POB)) {
                pickupAddress = null;
            }
            drawRoute(TrackingManager.getInstance().remainingRoute);
            drawMarkers();
            return null;
        });
        notificationObserver.registerNotification(NotificationCenter.CSBookingFormViewRoute, () -> {
            zoomToAnnotations();
            return null;
        });
        // The payload's toString is parsed with Gson as a RouteCheckpoint. Malformed payloads are
        // ignored silently and no search starts.
        notificationObserver.registerNotification(NotificationCenter.CSBookingFormSearchAddressStart, (o) -> {
            RouteCheckpoint mapCenter = null;
            try {
                mapCenter = new Gson().fromJson(o.toString(), RouteCheckpoint.class);
            } catch (Exception e) {
            }
            if (mapCenter != null) {
                addressSearchStarted(mapCenter);
            }
            return null;
        });
        notificationObserver.registerNotification(NotificationCenter.CSBookingFormSearchAddressUpdate, (o) -> {
            // Coordinate updates only apply while a search is active. They move the search
            // checkpoint and recentre the map, but do not commit the point.
            if (addressSearchRouteCheckpoint != null) {
                ServerCoord serverCoord = null;
                try {
                    serverCoord = new Gson().fromJson(o.toString(), ServerCoord.class);
                } catch (Exception e) {
                }
                if (serverCoord != null) {
                    addressSearchRouteCheckpoint.lat = serverCoord.lat;
                    addressSearchRouteCheckpoint.lng = serverCoord.lng;
                    zoomMapToCoord(serverCoord.lat, serverCoord.lng);
                }
            }
            return null;
        });
        notificationObserver.registerNotification(NotificationCenter.CSBookingFormSearchAddressEnd, () -> {
            addressSelectedEnded();
            return null;
        });
    }
    /**
     * Runs after each page load. It does nothing when no user is logged in, so that case leaves
     * the default page view and draws no pins.
     */
    private void setupMap() {
        if (!AccountManager.getInstance().isLogged()) return;
        // A custom tile server is applied only when the setting is non-null and non-empty.
        // Otherwise the page keeps its own tile source.
        if (AppSettings.getInstance().CSLeafletTileServer != null && !AppSettings.getInstance().CSLeafletTileServer.equals("")) {
            leafletMap.setTileServer(AppSettings.getInstance().CSLeafletTileServer);
        }
        zoomToMapCenter();
        drawMarkers();
    }

    private void cleanUp() {
        // leafletMap and webView are nulled here. drawMarkers and the delayed zoom in
        // zoomToMapCenter check for null, but the other map calls do not.
        leafletMap = null;
        webView = null;
        EventBus.getDefault().unregister(this);
        super.unregisterNotificationListeners();
        notificationObserver.unregisterNotifications();
    }

    @Override
    public void resetMap() {
        super.resetMap();
        // Any active search is finished first, which commits its checkpoint. The clears below then
        // discard everything, including that committed point.
        addressSelectedEnded();
        pickupAddress = null;
        dropoffAddress = null;
        if (viaAddresses != null) {
            viaAddresses.clear();
        }
        leafletMap.removeMarkers();
        leafletMap.removePolygons();
        leafletMap.removePolylines();
        zoomToMapCenter();
    }

    /**
     * EventBus delivers events by parameter type to these onEvent methods. A ServerDistance event
     * is drawn as the route.
     */
    public void onEvent(BookingDataHolder bookingData) {
        setBookingDataFromNotification(bookingData);
    }

    public void onEvent(final ServerDistance wrapper) {
        drawRoute(wrapper);
    }

    public void onEvent(BookingDataViaStructure bookingDataViaStructure) {
        // Via lists whose dataSource is 1 are skipped.
        if (bookingDataViaStructure.dataSource != 1) {
            //should ignore new values from THIS class restructurations
            restructurateViaAddresses((ArrayList<RouteCheckpoint>) bookingDataViaStructure.data);
        }
    }

    private void removePickupAddress() {
        // Removal is blocked while tracking. Otherwise the route is dropped and the map centres on
        // the dropoff if one remains.
        if (TrackingManager.getInstance().isTracking()) return;
        pickupAddress = null;
        removeCurrentRoute(); // remove current route
        drawMarkers();
        if (dropoffAddress != null) {
            zoomMapToCoord(dropoffAddress.lat, dropoffAddress.lng);
        }
    }

    /**
     * Always clears the old polyline first, so an empty or null route leaves the map with no route
     * drawn.
     */
    private void drawRoute(ServerDistance routeWrapper) {
        removeCurrentRoute();
        if (routeWrapper == null || routeWrapper.routePoints == null || routeWrapper.routePoints.size() == 0) {
            return;
        }
        // Routes longer than 600 points are thinned by taking every stride-th point. For example,
        // 1500 points give stride ceil(2.5) = 3, so indices 0, 3, … 1497 are kept, 500 points, and
        // the last point 1499 is appended, for 501 in total.
        if (routeWrapper.routePoints.size() > 600) {
            ArrayList<ServerCoord> pointsToDraw = null;
            try {
                pointsToDraw = new ArrayList<>();
                int stride = Double.valueOf(Math.ceil(routeWrapper.routePoints.size() / 600.0)).intValue();
                for (int i = 0; i < routeWrapper.routePoints.size(); i += stride) {
                    pointsToDraw.add(routeWrapper.routePoints.get(i));
                }
                // The stride can skip the final point, so it is appended explicitly to keep the
                // line ending at the destination.
                pointsToDraw.add(routeWrapper.routePoints.get(routeWrapper.routePoints.size() - 1)); //Close the route with the destination point
            } catch (Exception e) {
                pointsToDraw = null;
            }
            if (pointsToDraw != null) {
                leafletMap.addPolyline(pointsToDraw, "#ff0000");
            }
        } else {
            leafletMap.addPolyline(routeWrapper.routePoints, "#ff0000");
        }
        // Only zooms when no address search is active, because zoomToRoute returns early
        // otherwise.
        zoomToRoute();

    }

    private void removeDropoffAddress() {
        // Removal is blocked while tracking. Otherwise the route is dropped and the map centres on
        // the pickup if one remains.
        if (TrackingManager.getInstance().isTracking()) return;
        dropoffAddress = null;
        removeCurrentRoute();
        drawMarkers();
        if (pickupAddress != null) {
            zoomMapToCoord(pickupAddress.lat, pickupAddress.lng);
        }
    }

    /**
     * Picks where to start the search. The fallback order for a missing or zero coordinate is: the
     * stored point of the same type, the first via (only for via searches), the pickup, the
     * dropoff, and finally CSMapCenter. A pickup search with no stored pickup but a stored dropoff
     * therefore starts at the dropoff.
     */
    private void addressSearchStarted(RouteCheckpoint mapCenterResult) {
        // A coordinate of exactly 0 is treated as unset, the same as null.
        if (mapCenterResult.lat == null || mapCenterResult.lng == null || mapCenterResult.lat == 0 || mapCenterResult.lng == 0) {
            if (mapCenterResult.type.equals(RouteCheckpoint.TypePickup) && pickupAddress != null) {
                mapCenterResult.lat = pickupAddress.lat;
                mapCenterResult.lng = pickupAddress.lng;
            } else {
                if (mapCenterResult.type.equals(RouteCheckpoint.TypeDropoff) && dropoffAddress != null) {
                    mapCenterResult.lat = dropoffAddress.lat;
                    mapCenterResult.lng = dropoffAddress.lng;
                } else {
                    if (mapCenterResult.type.equals(RouteCheckpoint.TypeVia) && viaAddresses.size() > 0) {
                        for (RouteCheckpoint viaAddress : viaAddresses) {
                            //Use the first via address when no coordinates were given
                            mapCenterResult.lat = viaAddress.lat;
                            mapCenterResult.lng = viaAddress.lng;
                            break;
                        }
                    } else {
                        if (this.pickupAddress != null) {
                            mapCenterResult.lat = pickupAddress.lat;
                            mapCenterResult.lng = pickupAddress.lng;
                        } else {
                            if (dropoffAddress != null) {
                                mapCenterResult.lat = dropoffAddress.lat;
                                mapCenterResult.lng = dropoffAddress.lng;
                            }
                        }
                    }
                }
            }
        }
        if (mapCenterResult.lat == null || mapCenterResult.lng == null || mapCenterResult.lat == 0 || mapCenterResult.lng == 0) {
            mapCenterResult.lat = AppSettings.getInstance().CSMapCenter.getLatitude();
            mapCenterResult.lng = AppSettings.getInstance().CSMapCenter.getLongitude();
        }
        addressSearchRouteCheckpoint = mapCenterResult;
        zoomMapToCoord(addressSearchRouteCheckpoint.lat, addressSearchRouteCheckpoint.lng);


        //Add the pin
        int pinIndex = 0;
        // pinIndex follows the marker numbering. Pickup is 7, and dropoff with three vias is 3 + 1
        // + 7 = 11. A via here uses index + 7.
        if (addressSearchRouteCheckpoint.type.equals(RouteCheckpoint.TypePickup)) {
            pinIndex = 7;
        } else if (addressSearchRouteCheckpoint.type.equals(RouteCheckpoint.TypeDropoff)) {
            pinIndex = (viaAddresses != null ? viaAddresses.size() + 1 : 0) + 7;
        } else if (addressSearchRouteCheckpoint.type.equals(RouteCheckpoint.TypeVia)) {
            pinIndex = addressSearchRouteCheckpoint.index + 7;
        }
        // Maps pinIndex - 6 (1 to 7) to route_pin_1 to route_pin_7. Pickup, with 7 - 6 = 1, gets
        // route_pin_1, and dropoff with two vias (10 - 6 = 4) gets route_pin_4.
        int pinImageID = pinIndex - 6;
        switch (pinIndex - 6) {
            case 1:
                pinImageID = R.drawable.route_pin_1;
                break;
            case 2:
                pinImageID = R.drawable.route_pin_2;
                break;
            case 3:
                pinImageID = R.drawable.route_pin_3;
                break;
            case 4:
                pinImageID = R.drawable.route_pin_4;
                break;
            case 5:
                pinImageID = R.drawable.route_pin_5;
                break;
            case 6:
                pinImageID = R.drawable.route_pin_6;
                break;
            case 7:
                pinImageID = R.drawable.route_pin_7;
                break;
        }
        // The image is centred on mainView and so sits over the map centre. A drag-end reads the
        // map centre as the chosen point.
        addressSearchDummyPin = new ImageView(context);
        addressSearchDummyPin.setImageResource(pinImageID);
        addressSearchDummyPin.setId(Utilities.getNextViewID());
        addressSearchDummyPin.setId(Utilities.getNextViewID());
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mainView);
        mainView.addView(addressSearchDummyPin);
        constraintSet.centerHorizontally(addressSearchDummyPin.getId(), ConstraintSet.PARENT_ID);
        constraintSet.centerVertically(addressSearchDummyPin.getId(), ConstraintSet.PARENT_ID);
        constraintSet.constrainHeight(addressSearchDummyPin.getId(), Utilities.getDPFromPixels(45));
        constraintSet.constrainWidth(addressSearchDummyPin.getId(), Utilities.getDPFromPixels(45));
        // The bottom margin raises the image above the exact centre by the amount
        // Utilities.getDPFromPixels(45) returns, the same amount as its size.
        constraintSet.setMargin(addressSearchDummyPin.getId(), ConstraintSet.BOTTOM, Utilities.getDPFromPixels(45));
        constraintSet.applyTo(mainView);
        addressSearchDummyPin.bringToFront();
        // Redrawing now hides the real pin of the searched type, leaving only the centre image for
        // it.
        drawMarkers();
    }

    /**
     * Commits the searched checkpoint to the matching field and then picks a zoom. Both ends set
     * zooms to the route, neither set recentres, and any other case fits the annotations.
     */
    private void addressSelectedEnded() {
        if (addressSearchDummyPin != null) {
            mainView.removeView(addressSearchDummyPin);
        }
        if (addressSearchRouteCheckpoint != null) {
            if (addressSearchRouteCheckpoint.type.equals(RouteCheckpoint.TypePickup)) {
                pickupAddress = addressSearchRouteCheckpoint;
            } else if (addressSearchRouteCheckpoint.type.equals(RouteCheckpoint.TypeDropoff)) {
                dropoffAddress = addressSearchRouteCheckpoint;
            } else if (addressSearchRouteCheckpoint.type.equals(RouteCheckpoint.TypeVia)) {
                int viaIndex = -1;
                for (RouteCheckpoint existingVia : viaAddresses) {
                    if (existingVia.index.equals(addressSearchRouteCheckpoint.index)) {
                        viaIndex = viaAddresses.indexOf(existingVia);
                    }
                }
                // An existing via with the same index is updated in place (lat and lng only).
                // Otherwise the search checkpoint is appended as a new via.
                if (viaIndex != -1) {
                    viaAddresses.get(viaIndex).lat = addressSearchRouteCheckpoint.lat;
                    viaAddresses.get(viaIndex).lng = addressSearchRouteCheckpoint.lng;
                } else {
                    viaAddresses.add(addressSearchRouteCheckpoint);
                }
            }
            // This must be cleared before the zoom calls below, since zoomToRoute and
            // zoomToAnnotations return early while a search checkpoint is set.
            addressSearchRouteCheckpoint = null;
        }
        drawMarkers();
        if (pickupAddress != null && dropoffAddress != null) {
            zoomToRoute();
        } else if (pickupAddress == null && dropoffAddress == null) {
            zoomToMapCenter();
        } else {
            zoomToAnnotations();
        }
    }

    private void removeCurrentRoute() {
        leafletMap.removePolylines();
    }

    /**
     * Takes the given list as the new via list directly. Later changes made through either
     * reference affect both.
     */
    private void restructurateViaAddresses(ArrayList<RouteCheckpoint> waypoints) {
        if (TrackingManager.getInstance().isTracking()) return;
        viaAddresses = waypoints;
        removeCurrentRoute();
        drawMarkers();
    }
    /**
     * dataType selects the action: 0 is pickup, 1 is via, 2 is dropoff, 8 refreshes the drivers
     * and 15 clears the route. Null data for 0 or 2 removes that point. Events with dataSource 1
     * and any event while tracking are ignored.
     */
    private void setBookingDataFromNotification(BookingDataHolder bookingData) {
        if (TrackingManager.getInstance().isTracking()) return;
        if (bookingData.dataSource != 1) {
            if (addressSearchRouteCheckpoint != null) {
                // During a search, incoming pickup, via or dropoff data only moves the search
                // checkpoint and the map. The stored addresses are not changed and markers are not
                // redrawn.
                if ((bookingData.dataType == 0
                        || bookingData.dataType == 1
                        || bookingData.dataType == 2) && bookingData.data != null) {
                    RouteCheckpoint newPickup = (RouteCheckpoint) bookingData.data;
                    addressSearchRouteCheckpoint.lat = newPickup.lat;
                    addressSearchRouteCheckpoint.lng = newPickup.lng;
                    zoomMapToCoord(addressSearchRouteCheckpoint.lat, addressSearchRouteCheckpoint.lng);
                }
            } else {
                if (bookingData.dataType == 8) {
                    displayNearbyDrivers(AccountManager.getInstance().nearbyDrivers);
                } else if (bookingData.dataType == 2 && bookingData.data == null){
                    removeDropoffAddress();
                } else if (bookingData.dataType == 0  && bookingData.data == null) {
                    removePickupAddress();
                } else if (bookingData.dataType == 15) {
                    removeCurrentRoute();
                    viaAddresses.clear();
                    pickupAddress = null;
                    dropoffAddress = null;
                    drawMarkers();
                } else if (bookingData.dataType == 0) {
                    pickupAddress = (RouteCheckpoint) bookingData.data;
                    zoomMapToCoord(pickupAddress.lat, pickupAddress.lng);
                    removeCurrentRoute();
                } else if (bookingData.dataType == 2) {
                    dropoffAddress = (RouteCheckpoint) bookingData.data;
                    zoomMapToCoord(dropoffAddress.lat, dropoffAddress.lng);
                    removeCurrentRoute();
                } else if (bookingData.dataType == 1 && viaAddresses != null) {
                    RouteCheckpoint newVia = (RouteCheckpoint) bookingData.data;
                    RouteCheckpoint dupe = null;
                    for (RouteCheckpoint via : viaAddresses) {
                        if (via.index.equals(newVia.index)) {
                            dupe = via;
                        }
                    }
                    if (dupe != null) {
                        viaAddresses.set(viaAddresses.indexOf(dupe), newVia);
                    } else {
                        viaAddresses.add(newVia);
                    }
                    zoomMapToCoord(newVia.lat, newVia.lng);
                    removeCurrentRoute();
                }
                drawMarkers();
            }
        }
    }

    /**
     * Loads a booking's route into the fields. RouteInfo.points_list is preferred when non-empty,
     * and vias are copied and renumbered from 0. Otherwise the fields are built from the booking's
     * pickup and dropoff values and JourneyWaypoint.
     */
    private void displayBooking(Booking_Obj booking) {
        int viaIndex = 0;
        drawBooking:
        {
            if (booking.RouteInfo != null && booking.RouteInfo.points_list != null && booking.RouteInfo.points_list.size() > 0) {
                pickupAddress = null;
                viaAddresses.clear();
                dropoffAddress = null;
                for (RouteCheckpoint checkpoint : booking.RouteInfo.points_list) {
                    if (checkpoint.type.equals(RouteCheckpoint.TypeVia)) {
                        RouteCheckpoint newCheckpoint = checkpoint.copy();
                        newCheckpoint.index = viaIndex;
                        viaAddresses.add(newCheckpoint);
                        viaIndex++;
                    } else if (checkpoint.type.equals(RouteCheckpoint.TypePickup)) {
                        pickupAddress = checkpoint.copy();
                    } else if (checkpoint.type.equals(RouteCheckpoint.TypeDropoff)){
                        dropoffAddress = checkpoint.copy();
                    }
                }
                // Leaving the labelled block skips the fallback that builds the points from the
                // flat booking fields.
                break drawBooking;
            }
            if (booking.Booking.pickup_lat != null && booking.Booking.pickup_lat != 0 && booking.Booking.pickup_lng != null && booking.Booking.pickup_lng != 0) {
                pickupAddress = new RouteCheckpoint();
                pickupAddress.lat = booking.Booking.pickup_lat;
                pickupAddress.lng = booking.Booking.pickup_lng;
                pickupAddress.address = booking.Booking.pickup_address;
                pickupAddress.type = RouteCheckpoint.TypePickup;
            }
            viaAddresses = new ArrayList<>();
            if (booking.JourneyWaypoint != null) {
                for (RouteCheckpoint checkpoint : booking.JourneyWaypoint) {
                    // In this path, the booking's own waypoint objects are renumbered and stored,
                    // not copies.
                    checkpoint.index = viaIndex;
                    viaAddresses.add(checkpoint);
                    viaIndex++;
                }
            }
            if (booking.hasDropoff()) {
                dropoffAddress = new RouteCheckpoint();
                dropoffAddress.lat = booking.Booking.dropoff_lat;
                dropoffAddress.lng = booking.Booking.dropoff_lng;
                dropoffAddress.address = booking.Booking.dropoff_address;
                dropoffAddress.type = RouteCheckpoint.TypeDropoff;
            }
        }
        // Without a pickup having non-zero coordinates, nothing is drawn or zoomed, even if other
        // points were loaded.
        if (pickupAddress == null || pickupAddress.lat == 0 || pickupAddress.lng == 0) return;
        drawMarkers();
        zoomToAnnotations();
    }

    /**
     * Filters drivers before drawing. While tracking, only tracked drivers are kept. When
     * CSDisplayDrivers is off, the list is empty. With a selected car type, the list keeps drivers
     * whose car type has at least as many seats and a rank no higher than the selected one. With
     * no car type selected, the previous list is left unchanged.
     */
    private void displayNearbyDrivers(List<NearbyDriver> drivers) {
        if (drivers == null) return;
        if (TrackingManager.getInstance().isTracking()) {
            driversToDisplay = new ArrayList<>();
            for (NearbyDriver driver : drivers) {
                if (TrackingManager.getInstance().isTracked(driver.id_driver_to_car)) {
                    driversToDisplay.add(driver);
                }
            }
        } else {
            if (!AppSettings.getInstance().CSDisplayDrivers) {
                driversToDisplay = new ArrayList<>();
            } else {
                if (BookingManager.getInstance().getSelectedCarType() != null) {
                    CarType carType = BookingManager.getInstance().getSelectedCarType();
                    driversToDisplay = new ArrayList<>();
                    for (NearbyDriver driver : drivers) {
                        CarType driverCarType = AccountManager.getInstance().getCarType(driver.id_car_type);
                        // For example, with a selected type of 4 seats and rank 2, a driver type
                        // with 6 seats and rank 1 is shown, while one with 4 seats and rank 3 is
                        // hidden. A null selected rank accepts any rank.
                        if (driverCarType != null && driverCarType.seats_number >= carType.seats_number) {
                            if (carType.rank == null || (driverCarType.rank <= carType.rank)) {
                                driversToDisplay.add(driver);
                            }
                        }
                    }
                }
            }
        }
        drawMarkers();
    }

    /**
     * Rebuilds every marker from the fields, since all markers are removed first. The marker
     * numbers used here must match those read in mapPinDragged.
     */
    private void drawMarkers() {
        if (leafletMap == null) return;
        leafletMap.removeMarkers();
        if (dropoffAddress != null) {
            dropoffAddress.annotationPopupMessage = Localization.capitalizedSentence(R.string.dropoff);
            if (TrackingManager.getInstance().isTracking() && TrackingManager.getInstance().remainingRoute != null
                    && TrackingManager.getInstance().booking != null && TrackingManager.getInstance().booking.Booking.status.equals(CSBookingStatus.POB)) {
                dropoffAddress.annotationPopupMessage =
                        Localization.capitalizedSentence(R.string.ETA) + " : " + Utilities.getPrettyCalendaristicDurationFromSeconds(TrackingManager.getInstance().remainingRoute.duration);
                dropoffAddress.showAnnotationCallOut = true;
            }
        }
        if (pickupAddress != null) {
            pickupAddress.annotationPopupMessage = Localization.capitalizedSentence(R.string.pickup);
            if (!TrackingManager.getInstance().isTracking()) {
                // The nearest driver's duration is multiplied by 60 before formatting, so a value
                // of 5 is shown as a 300-second duration. It is shown only for ASAP bookings.
                Double durationToPickup = AccountManager.getInstance().getDurationToNearestDriver(pickupAddress.getLocation(), BookingManager.getInstance().getSelectedCarType());
                if (durationToPickup != null && BookingManager.getInstance().bookingObj.isAsap()) {
                    pickupAddress.annotationPopupMessage = Utilities.getPrettyCalendaristicDurationFromSeconds(durationToPickup * 60);
                    pickupAddress.showAnnotationCallOut = true;
                }
            } else {
                // While tracking, the pickup shows the remaining-route ETA only when the booking
                // status is DOW. The dropoff uses it when the status is POB.
                if (TrackingManager.getInstance().remainingRoute != null && TrackingManager.getInstance().booking != null && TrackingManager.getInstance().booking.Booking.status.equals(CSBookingStatus.DOW)) {
                    pickupAddress.annotationPopupMessage =
                            Localization.capitalizedSentence(R.string.ETA) + " : " + Utilities.getPrettyCalendaristicDurationFromSeconds(TrackingManager.getInstance().remainingRoute.duration);
                    pickupAddress.showAnnotationCallOut = true;
                }
            }
            // The real pickup pin is left out while a pickup search is running, since the centre
            // image stands in for it. Pins are draggable only when not tracking and the checkpoint
            // allows it.
            if (addressSearchRouteCheckpoint == null || !addressSearchRouteCheckpoint.type.equals(pickupAddress.type)) {
                if (pickupAddress.lat != null && pickupAddress.lng != null) {
                    this.leafletMap.addMarker(pickupAddress.lat, pickupAddress.lng, 7, 0, pickupAddress.annotationPopupMessage, (TrackingManager.getInstance().isTracking() || !pickupAddress.draggable) ? false : true, pickupAddress.showAnnotationCallOut);
                }

            }
        }
        if (dropoffAddress != null && (addressSearchRouteCheckpoint == null || !addressSearchRouteCheckpoint.type.equals(dropoffAddress.type))) {
            // The dropoff number depends on the via count. With no vias it is 8, and with two vias
            // it is 10.
            int pinIndex = (viaAddresses != null ? viaAddresses.size() + 1 : 0) + 7;
            if (dropoffAddress.lat != null && dropoffAddress.lng != null) {
                this.leafletMap.addMarker(dropoffAddress.lat, dropoffAddress.lng, pinIndex, 0, dropoffAddress.annotationPopupMessage, (TrackingManager.getInstance().isTracking() || !dropoffAddress.draggable) ? false : true, dropoffAddress.showAnnotationCallOut);
            }
        }
        if (viaAddresses != null) {
            for (RouteCheckpoint viaAddress : viaAddresses) {
                if (viaAddress.getGeoPoint().latitude == 0 || viaAddress.getGeoPoint().longitude == 0) continue; //Prevent drawing pins in Ocean
                if (addressSearchRouteCheckpoint != null && addressSearchRouteCheckpoint.type.equals(viaAddress.type) && addressSearchRouteCheckpoint.index.equals(viaAddress.index)) continue;
                // Via markers are numbered index + 8, after pickup's 7, and the index is passed
                // separately as well. Vias are not draggable while tracking.
                this.leafletMap.addMarker(viaAddress.lat, viaAddress.lng, (viaAddress.index + 7) + 1, viaAddress.index, Localization.capitalizeEachWord(R.string.via), (TrackingManager.getInstance().isTracking()) ? false : true, viaAddress.showAnnotationCallOut);
            }
        }

        if (driversToDisplay != null) {
            for (NearbyDriver driver : driversToDisplay) {
                if (driver.lat != null && !driver.lat.equals(0d) && driver.lng != null && !driver.lng.equals(0d)) {
                    int driverPinIndex = 4;
                    // Drivers with available == 0 use pin 5, and all others use pin 4. A missing
                    // bearing is drawn as 0.
                    if (driver.available == 0) {
                        driverPinIndex = 5;
                    } else {
                        driverPinIndex = 4;
                    }
                    this.leafletMap.addDriverMarker(driver.lat, driver.lng, driverPinIndex, driver.id_driver_to_car, (driver.gps_bearing == null ? 0 : driver.gps_bearing));
                }
            }
        }
    }

    /**
     * Order matters: resetMap clears the form state, displayBooking loads the tracked booking, and
     * then the drivers are re-fetched. displayNearbyDrivers now filters them to tracked drivers
     * only.
     */
    private void startTracking() {
        resetMap();
        displayBooking(TrackingManager.getInstance().booking);
        AccountManager.getInstance().fetchNearbyDrivers((drivers, error) -> {
            if (drivers != null) {
                displayNearbyDrivers(drivers);
                zoomToAnnotations();
            }
        });
    }

    private void stopTracking() {
        // Clears the tracked booking from the map. The re-fetched drivers are filtered normally
        // again because tracking has stopped.
        resetMap();
        AccountManager.getInstance().fetchNearbyDrivers((drivers, error) -> {
            if (drivers != null) {
                displayNearbyDrivers(drivers);
            }
        });
    }

    public void zoomMapToCoord(double lat, double lng) {
        leafletMap.zoomToPosition(lat, lng);
    }

    public void zoomToAnnotations() {
        if (addressSearchRouteCheckpoint != null) return;
        leafletMap.zoomToAnnotations();
    }

    public void zoomToMapCenter() {
        // A single 100 ms countdown delays the zoom. onFinish checks leafletMap, so a map cleaned
        // up in the meantime is not touched.
        CountDownTimer timer = new CountDownTimer(100, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (MapManagerLeaflet.this.leafletMap != null) {
                    // The device's last known location is preferred, and CSMapCenter is the
                    // fallback. If both are null, the view is left where it is.
                    if (GPSManager.lastKnownDeviceLocation != null) {
                        leafletMap.zoomToPosition(GPSManager.lastKnownDeviceLocation.getLatitude(), GPSManager.lastKnownDeviceLocation.getLongitude());
                    } else if (AppSettings.getInstance().CSMapCenter != null) {
                        leafletMap.zoomToPosition(AppSettings.getInstance().CSMapCenter.getLatitude(), AppSettings.getInstance().CSMapCenter.getLongitude());
                    }
                }
            }
        };
        timer.start();
    }

    public void zoomToRoute() {
        if (addressSearchRouteCheckpoint != null) return;
        leafletMap.zoomToPolyline();
    }
}
