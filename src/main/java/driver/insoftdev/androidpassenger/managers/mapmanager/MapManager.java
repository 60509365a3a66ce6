/*
 * Holds the app's current map implementation in a static INSTANCE that starts as a base MapManager
 * with no-op map hooks; initMapManager swaps in a Google or Leaflet subclass chosen by a type
 * string. Shared behaviour lives here: onRoutePinDragged reverse-geocodes a dragged route pin,
 * validates it against the booking's previous checkpoint and posts either an invalid-area notice
 * or new booking data; showLoading and stopLoading show and hide one lazily created spinner
 * centred in mainView; getRouteIcon renders numbered pin drawables to bitmaps. Because the Google
 * path replaces INSTANCE asynchronously, callers should fetch getInstance each time rather than
 * keep a reference.
 */
package driver.insoftdev.androidpassenger.managers.mapmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.BookingManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.autocomplete.POIManager;
import driver.insoftdev.androidpassenger.managers.model.ZoneCheck;
import driver.insoftdev.androidpassenger.managers.notification.EventBusManager;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter;
import driver.insoftdev.androidpassenger.managers.notification.NotificationObserver;
import driver.insoftdev.androidpassenger.model.booking.RouteCheckpoint;
import driver.insoftdev.androidpassenger.model.enums.CSFlightType;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;

public class MapManager {

    ConstraintLayout mainView;
    /**
     * Values accepted by initMapManager; only the google and openstreet strings have a branch
     * there, any other value keeps the current INSTANCE.
     */
    public static final String TypeGoogle  = "google";
    public static final String TypeLeafLet  = "openstreet";
    public static final String TypeApple  = "apple";


    /**
     * Public and not final, so initMapManager can replace it at any time.
     */
    public static MapManager INSTANCE = new MapManager();
    public static MapManager getInstance(){return INSTANCE;}

    public static void initMapManager(String managerType, Bundle bundle, ConstraintLayout mainView){

        // The MapView is built in code, pinned to all four parent edges, and given onCreate and
        // onResume at once; the Google manager only becomes INSTANCE inside the getMapAsync
        // callback, so until then getInstance still returns the previous manager.
        if(managerType.equals(TypeGoogle)){

            MapView mapView = new MapView(AppSettings.getDefaultContext());
            mapView.setId(Utilities.getNextViewID());

            ConstraintSet constraintSet = new ConstraintSet();
            // The set is cloned from the existing children, the view is added, then applyTo runs
            // last so the new constraints reach the added child.
            constraintSet.clone(mainView);

            mainView.addView(mapView);

            constraintSet.connect(mapView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
            constraintSet.connect(mapView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
            constraintSet.connect(mapView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
            constraintSet.connect(mapView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);

            constraintSet.applyTo(mainView);

            mapView.onCreate(bundle);
            mapView.onResume();

            mapView.getMapAsync(googleMap -> {
                googleMap.getUiSettings().setZoomControlsEnabled(false);
                MapManagerGoogle mapManagerGoogle =  new MapManagerGoogle(mapView, googleMap, AppSettings.getDefaultContext());
                // By the time this callback runs, the last statement of initMapManager has already
                // set mainView on the old instance, so this copies the new layout.
                mapManagerGoogle.mainView = INSTANCE.mainView;
                mapManagerGoogle.resetMap();
                INSTANCE = mapManagerGoogle;
            });

        } else if(managerType.equals(TypeLeafLet)){
            MapManagerLeaflet mapManagerLeaflet = new MapManagerLeaflet(AppSettings.getDefaultContext(), mainView);
            INSTANCE = mapManagerLeaflet;

        }

        INSTANCE.mainView = mainView;
    }


    /**
     * Hooks that are empty here, so calling them on the base instance does nothing.
     */
    protected void initNotificationListeners(){}
    protected void unregisterNotificationListeners(){}

    public void resetMap(){}

    /**
     * Created once by showLoading and reused, hidden rather than removed.
     */
    ProgressBar progressBar;

    public void onRoutePinDragged(final LatLng coord, final String pinType, final int index){
        // The spinner stays visible until the geocode result arrives; stopLoading runs first in
        // the callback whatever the outcome.
        showLoading();
        Location location = new Location("");
        location.setLatitude(coord.latitude);
        location.setLongitude(coord.longitude);
        POIManager.geocode(location, (address, err) -> {
            stopLoading();

            RouteCheckpoint mapCheckPoint = new RouteCheckpoint();
            mapCheckPoint.lat = coord.latitude;
            mapCheckPoint.lng = coord.longitude;


            if(err.equals(SQError.NoErr)){
                mapCheckPoint.address = address;
            }  else{
                // When geocoding fails the address falls back to plain coordinates, e.g.
                // "44.4,26.1".
                mapCheckPoint.address = location.getLatitude()+","+location.getLongitude();
            }
            // An unrecognized pinType keeps these defaults: index -100 and an empty checkpoint
            // type.
            int pinIndex = -100;
            String pinTypeReal = "";
            mapCheckPoint.index = index;

            // Pin types map to booking slots Pickup 0, Via 1 and Dropoff 2, while the caller's
            // index is stored separately on the checkpoint.
            if(pinType.equals("Pickup")){
                pinTypeReal = RouteCheckpoint.TypePickup;
                pinIndex = 0;
            } else if(pinType.equals("Dropoff")){
                pinTypeReal = RouteCheckpoint.TypeDropoff;
                pinIndex = 2;
            } else if(pinType.equals("Via")){
                pinTypeReal = RouteCheckpoint.TypeVia;
                pinIndex = 1;
            }

            mapCheckPoint.type = pinTypeReal;
            // Validation needs the preceding checkpoint of the booking route as well as the
            // dragged one.
            RouteCheckpoint prevCheckPoint = BookingManager.getInstance().bookingObj.getPreviousCheckpoint(mapCheckPoint);
            ZoneCheck validation  = AccountManager.getInstance().validateRouteCheckpoint(mapCheckPoint, prevCheckPoint,BookingManager.getInstance().travelService);
            // An invalid area only informs the user and posts a notification; no booking data is
            // sent.
            if(!validation.isValid){
                GlobalNotifier.displayUserMessage(Localization.capitalizedSentence(R.string.sorry_not_operating_in_area));
                NotificationObserver.Companion.postNotification(NotificationCenter.CSMapManagerDragInvalidAddress);
            } else if(validation.showAirportDetails){
                // A pickup sets the flight type to Arrival; Dropoff and Via both set Departure.
                BookingManager.getInstance().setAirportType(mapCheckPoint.type.equals(RouteCheckpoint.TypePickup)? CSFlightType.Arrival: CSFlightType.Departure);
                EventBusManager.postNewBookingData(mapCheckPoint, pinIndex, 1);
            } else{
                BookingManager.getInstance().removeAirportDetails(mapCheckPoint.type);
                EventBusManager.postNewBookingData(mapCheckPoint, pinIndex, 1);
            }

        });
    }


    protected void showLoading(){
        // Views may only be touched on the UI thread, and this is reached from the geocode
        // callback, so the work is posted to the default activity.
        AppSettings.getDefaultActivity().runOnUiThread(() -> {

            if(progressBar == null && mainView != null){
                progressBar = new ProgressBar(AppSettings.getDefaultContext());
                progressBar.setId(Utilities.getNextViewID());

                ConstraintSet constraintSet =new ConstraintSet();
                constraintSet.clone(mainView);

                mainView.addView(progressBar);

                constraintSet.centerHorizontally(progressBar.getId(), ConstraintSet.PARENT_ID);
                constraintSet.centerVertically(progressBar.getId(), ConstraintSet.PARENT_ID);

                constraintSet.constrainHeight(progressBar.getId(), ConstraintSet.WRAP_CONTENT);
                constraintSet.constrainWidth(progressBar.getId(), ConstraintSet.WRAP_CONTENT);

                constraintSet.applyTo(mainView);
                // Brought to the front so it draws above the map view added earlier to the same
                // layout.
                progressBar.bringToFront();

            }
            progressBar.setVisibility(View.VISIBLE);
        });
    }

    protected void stopLoading(){
        AppSettings.getDefaultActivity().runOnUiThread(() -> {
            if(progressBar!=null){
                // INVISIBLE keeps the spinner in the layout so the next showLoading just shows it
                // again.
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    public static Bitmap getRouteIcon(int index){


        Context activity =  AppSettings.getDefaultContext();

        Drawable drawable = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.route_pin,null);

        // Indexes 1 to 6 select route_pin_1 to route_pin_6; every other index, including 0 and
        // negatives, gets route_pin_7.
        if(index ==1){
            drawable = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.route_pin_1,null);
        } else if(index ==2){
            drawable = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.route_pin_2,null);
        }else if(index ==3){
            drawable = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.route_pin_3,null);
        }else if(index ==4){
            drawable = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.route_pin_4,null);
        }else if(index ==5){
            drawable = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.route_pin_5,null);
        }else if(index ==6){
            drawable = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.route_pin_6,null);
        }else{
            drawable = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.route_pin_7,null);
        }

        // Square bitmap whose side is Utilities.getDPFromPixels(40); the drawable is stretched to
        // fill it.
        Bitmap b = Bitmap.createBitmap(Utilities.getDPFromPixels(40),
                Utilities.getDPFromPixels(40),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return b;
    }
    /**
     * Map style names exposed for callers; nothing in this class reads them.
     */
    public static final String StyleDark  = "standardDark";
    public static final String StyleStandard  = "standard";
    public static final String StyleSatellite  = "satellite";
    public static final String StyledHybrid  = "hybrid";

    private BroadcastReceiver distanceStarted;
    private BroadcastReceiver distanceEnded;



}
