/*
 * A full-screen dialog where the user searches for an address, sees it as a marker on a map and
 * returns it through addressSelected on Save. The map is either a Google SupportMapFragment or a
 * Leaflet page in a WebView, chosen by CSDisplayedMap and kept in the untyped field map, and every
 * map helper branches on its runtime class. When the searcher reports a successful selection, the
 * map is cleared, a marker is added, the checkpoint is stored in selectedAddress and the save bar
 * is shown. Clearing the input hides the save bar. The map becomes usable asynchronously, after
 * which setupMap centers it.
 */
package driver.insoftdev.androidpassenger.userInterface.address;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.databinding.SimpleAddressSelectorDialogBinding;
import driver.insoftdev.androidpassenger.interfaces.RouteCheckpointCallback;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.GPSManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.mapmanager.LeafletWrapper;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.model.booking.RouteCheckpoint;
import driver.insoftdev.androidpassenger.model.mapData.MapCheckpoint;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment;

public class SimpleAddressSelectorDialogFragment extends BaseDialogFragment
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment styles must be set before the dialog is created, which is why this runs
        // in onCreate rather than onCreateView.
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogFragment);
    }

    /**
     * Receives selectedAddress with SQError.NoErr on Save; when left null, Save only dismisses.
     */
    public RouteCheckpointCallback addressSelected;
    /**
     * Null until the searcher reports a successful selection; since the save bar is hidden until
     * then, Save normally passes a non-null checkpoint.
     */
    RouteCheckpoint selectedAddress;

    public boolean allowFavorites = true;

    SimpleAddressSelectorDialogBinding binding;

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        binding = SimpleAddressSelectorDialogBinding.inflate(inflater);

        // MULTIPLY tints the indeterminate spinner with the app's controls color.
        binding.progressBar.getIndeterminateDrawable().setColorFilter(ColorManager.controlsColor, PorterDuff.Mode.MULTIPLY);

        binding.topBar.setLeftIcon(R.string.fa_chevron_left_solid, () ->
        {
            // Hiding the keyboard first keeps the soft keyboard from staying open after the dialog
            // closes.
            binding.addressSearcher.hideKeyboard();
            dismiss();
        });

        binding.topBar.setTitle(Localization.capitalizeEachWord(R.string.add_favorite));
        addMap();

        addAddressSearcher();

        binding.saveContainer.setBackgroundColor(Color.TRANSPARENT);
        ColorManager.setSimpleButtonColor(binding.saveButton, ColorManager.successColor);
        binding.saveButton.setText(Localization.getString(R.string.save).toUpperCase());
        binding.saveButton.setOnClickListener(view ->
        {
            if(addressSelected != null)
            {
                addressSelected.onComplete(selectedAddress, SQError.NoErr);
            }
            dismiss();
        });
        // Hidden at start; shown only after a valid selection and hidden again by onClear.
        binding.saveContainer.setVisibility(View.GONE);

        return binding.getRoot();
    }

    /**
     * Holds a GoogleMap or a LeafletWrapper; it stays null for any other CSDisplayedMap value, and
     * every helper then does nothing.
     */
    Object map;

    @SuppressWarnings("IfCanBeSwitch")
    @SuppressLint("SetJavaScriptEnabled")
    private void addMap()
    {
        // CSDisplayedMap must be non-null, since equals is called on it; a value other than
        // "google" or "openstreet" creates no map and hides neither container.
        if(AppSettings.getInstance().CSDisplayedMap.equals("google"))
        {
            binding.leafletContainer.setVisibility(View.GONE);

            FragmentManager fm = getChildFragmentManager();
            SupportMapFragment supportMapFragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.googleContainer, supportMapFragment).commit();
            // The callback runs once the Google map is ready; until then map stays null, so
            // searcher selections made earlier draw nothing.
            supportMapFragment.getMapAsync(googleMap ->
            {
                googleMap.getUiSettings().setZoomControlsEnabled(false);
                this.map = googleMap;
                setupMap();
            });
        }
        else if(AppSettings.getInstance().CSDisplayedMap.equals("openstreet"))
        {
            binding.googleContainer.setVisibility(View.GONE);

            // Built with the app's default context rather than the fragment's activity.
            WebView webView = new WebView(AppSettings.getDefaultContext());

            binding.leafletContainer.addView(webView,  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            webView.setScrollContainer(false);

            webView.setWebChromeClient(new WebChromeClient()
            {
                @Override
                public boolean onConsoleMessage(ConsoleMessage cm)
                {
                    Log.d("WebViewConsole", cm.message() + " @ line : " + cm.lineNumber());
                    // Returning true marks the message as handled after it has been copied to
                    // logcat.
                    return true;
                }
            });

            webView.setWebViewClient(new WebViewClient()
            {
                @Override
                public void onPageFinished(WebView view, String url)
                {
                    // Unlike the Google branch, map is assigned right away below, so centering
                    // waits for the page load instead of for the assignment.
                    setupMap();
                }
            });

            webView.getSettings().setJavaScriptEnabled(true);
            // Exposes mapDragStarted / mapDragEnded to the page's scripts
            webView.addJavascriptInterface(this, "app");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                // The setting exists only from Lollipop; it lets the page load http and https
                // resources together.
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

            map = new LeafletWrapper(webView);

            webView.loadUrl("file:///android_asset/leaflet-mobile.html");
        }
    }

    @JavascriptInterface
    public void mapDragStarted()
    {

    }

    @JavascriptInterface
    public void mapDragEnded()
    {

    }

    private void setupMap()
    {
        LatLng zoomLocation = null;

        if(GPSManager.lastKnownDeviceLocation != null)
        {
            zoomLocation = new LatLng(GPSManager.lastKnownDeviceLocation.getLatitude(), GPSManager.lastKnownDeviceLocation.getLongitude());
        }
        else if(AppSettings.getInstance().CSMapCenter != null)
        {
            zoomLocation = new LatLng(AppSettings.getInstance().CSMapCenter.getLatitude(), AppSettings.getInstance().CSMapCenter.getLongitude());
        }

        zoomToLocation(zoomLocation);
    }

    @SuppressWarnings("IfCanBeSwitch")
    private void zoomToLocation(LatLng zoomLocation)
    {
        if(map != null)
        {
            // Exact class comparison, so only these two concrete types are handled; any other
            // object is ignored.
            if(map.getClass().equals(LeafletWrapper.class))
            {
                LeafletWrapper leafletWrapper = (LeafletWrapper)map;
                // The tile server is only overridden when a non-empty value is configured;
                // otherwise the wrapper is left as it is.
                if(AppSettings.getInstance().CSLeafletTileServer != null && !AppSettings.getInstance().CSLeafletTileServer.equals(""))
                {
                    leafletWrapper.setTileServer(AppSettings.getInstance().CSLeafletTileServer);
                }

                if(zoomLocation != null)
                {
                    // With a null location the Leaflet branch still applies the tile server but
                    // does not move the view.
                    leafletWrapper.zoomToPosition(zoomLocation.latitude, zoomLocation.longitude);
                }
            }
            else if(map.getClass().equals(GoogleMap.class))
            {
                GoogleMap googleMap = (GoogleMap)map;
                if(zoomLocation != null)
                {
                    // Zoom level 13 for Google; the Leaflet branch leaves the zoom level to
                    // zoomToPosition.
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(zoomLocation, 13));
                }
            }
        }
    }

    @SuppressWarnings("IfCanBeSwitch")
    private void clearMap()
    {
        if(map != null)
        {
            if(map.getClass().equals(LeafletWrapper.class))
            {
                LeafletWrapper leafletWrapper = (LeafletWrapper)map;
                leafletWrapper.clearMap();
            }
            else if(map.getClass().equals(GoogleMap.class))
            {
                GoogleMap googleMap = (GoogleMap)map;
                googleMap.clear();
            }
        }
    }

    private void addMarker(RouteCheckpoint routeCheckpoint)
    {
        if(map != null)
        {
            if(map.getClass().equals(LeafletWrapper.class))
            {
                LeafletWrapper leafletWrapper = (LeafletWrapper) map;
                // Old markers are removed here, so Leaflet shows at most one; the Google branch
                // relies on clearMap having run first in onSelect.
                leafletWrapper.removeMarkers();

                leafletWrapper.addMarker(routeCheckpoint.lat, routeCheckpoint.lng, 14, 0, routeCheckpoint.address, false, false);
                leafletWrapper.zoomToPosition(routeCheckpoint.lat, routeCheckpoint.lng);
            }
            else if(map.getClass().equals(GoogleMap.class))
            {
                GoogleMap googleMap = (GoogleMap) map;
                // MapCheckpoint supplies the coordinate, title, icon bitmap and rotation angle for
                // the Google marker.
                MapCheckpoint mapCheckpoint = new MapCheckpoint(routeCheckpoint);

                MarkerOptions markerOptions = new MarkerOptions()
                        .position(new LatLng(mapCheckpoint.coordinate.latitude, mapCheckpoint.coordinate.longitude))
                        .title(mapCheckpoint.getTitle())
                        .icon(BitmapDescriptorFactory.fromBitmap(mapCheckpoint.getIconBitmap()))
                        .rotation(mapCheckpoint.angle.floatValue())
                        .draggable(false);

                // Moves the camera through zoomToLocation, at zoom 13, before the marker is added.
                zoomToLocation(new LatLng(routeCheckpoint.lat, routeCheckpoint.lng));
                googleMap.addMarker(markerOptions);
            }
        }
    }

    private void addAddressSearcher()
    {
        // Disables favorites in the searcher no matter what this fragment's allowFavorites holds.
        binding.addressSearcher.allowFavorites = false;

        binding.addressSearcher.onSelect = (requestAddress, error) ->
        {
            if(error.equals(SQError.NoErr))
            {
                clearMap();
                // The returned checkpoint always carries an empty type, set before it is drawn or
                // stored.
                requestAddress.type = "";
                addMarker(requestAddress);

                // Each successful selection replaces the previous one, and Save returns the most
                // recent.
                selectedAddress = requestAddress;
                binding.saveContainer.setVisibility(View.VISIBLE);
                binding.addressSearcher.clearInputFocus();
            }
            else
            {
                // On failure a warning is shown, and the previous selection, marker and save bar
                // stay as they were.
                GlobalNotifier.displayWarningMessage(error);
            }
        };

        binding.addressSearcher.show(0);
        // Hides Save but leaves selectedAddress holding the last selection.
        binding.addressSearcher.onClear = () -> binding.saveContainer.setVisibility(View.GONE);
        binding.addressSearcher.requestInputFocus();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // Assumes onCreateView has run, since binding is only set there.
        binding.addressSearcher.cleanup();
    }
}
