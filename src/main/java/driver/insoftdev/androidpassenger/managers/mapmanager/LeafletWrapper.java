/*
 * Drives a Leaflet map running inside an Android WebView by turning Java calls into "javascript:"
 * URLs that invoke named functions on the page. Each map operation builds a comma-separated
 * argument list through the addParam overloads, quoting strings after escapeJs and turning
 * coordinate lists into nested arrays, then passes it to callJavaScriptFunction, which posts
 * loadUrl to the WebView. When a StringCallback is given, a CallbackSet with a new numeric ID is
 * stored and that ID becomes the last argument. The page answers through jsCallback, exposed to
 * JavaScript as "wrapper", which looks the ID up and runs the matching callback.
 */
package driver.insoftdev.androidpassenger.managers.mapmanager;

import android.os.CountDownTimer;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import driver.insoftdev.androidpassenger.interfaces.StringCallback;
import driver.insoftdev.androidpassenger.model.mapData.ServerCoord;

import java.util.ArrayList;

public class LeafletWrapper {
    private WebView webView;

    /**
     * Static, so callback IDs count up across every wrapper instance in the process; only
     * CallbackSet reads and increments it.
     */
    private static int currentCallbackID = 0;
    /**
     * Searched linearly by ID in getCallbackSet; entries stay after they fire, so a repeated
     * jsCallback with the same ID runs the same callback again.
     */
    private ArrayList<CallbackSet> callbacks = new ArrayList<>();

    /**
     * Icon codes sent as the icon argument of addMarker and addDriverMarker; the page script
     * decides what each code draws.
     */
    public static final int PIN = 14;
    public static final int PIN_1 = 7;
    public static final int PIN_2 = 8;
    public static final int PIN_3 = 9;
    public static final int PIN_4 = 10;
    public static final int PIN_5 = 11;
    public static final int PIN_6 = 12;
    public static final int PIN_7 = 13;
    public static final int DRIVER_ICON_GREEN = 4;
    public static final int DRIVER_ICON_RED = 5;


    public LeafletWrapper(WebView webView){
        this.webView = webView;
        // Android only exposes an interface added this way to pages loaded afterwards, so the map
        // page must be loaded after this constructor runs for jsCallback to be reachable.
        webView.addJavascriptInterface(this, "wrapper");
    }

    public void setTileServer(String url){
        // escapeJs adds no quotes itself, so every string argument is wrapped in single quotes
        // here and in the other callers.
        callJavaScriptFunction("setTileServer", "'"+escapeJs(url)+"'");
    }

    public void zoomToPosition(String lat, String lng){
        // Any parse failure, including a null string, is swallowed, so bad input leaves the map
        // unchanged.
        try{
            double latDouble = Double.parseDouble(lat);
            double lngDouble = Double.parseDouble(lng);
            zoomToPosition(latDouble, lngDouble);

        }catch (Exception e){

        }
    }

    public void zoomToPosition(double lat, double lng){
        // Default zoom level of 13 when the caller gives none.
        zoomToPosition(lat, lng, 13);
    }

    public void zoomToPosition(double lat, double lng, int zoom){

        String params = "";
        // For lat 45.5, lng 25.1 and zoom 13 this builds "45.5,25.1,13", giving
        // javascript:zoomToPosition(45.5,25.1,13); very small doubles print in forms like 1.0E-5,
        // which JavaScript also reads as a number.
        params = addParam(params, lat);
        params = addParam(params, lng);
        params = addParam(params, zoom);
        callJavaScriptFunction("zoomToPosition", params);
    }

    public void zoomToPolyline(){
        callJavaScriptFunction("zoomToPolyline", null);
    }

    public void addMarker(double lat, double lng, int icon, int id, String text){
        String params = "";
        params = addParam(params, lat);
        params = addParam(params, lng);
        params = addParam(params, icon);
        params = addParam(params, id);
        params = addParam(params, "'"+escapeJs(text)+"'");
        callJavaScriptFunction("addMarker", params);
    }


    public void addMarker(double lat, double lng, int icon, int id, String text, Boolean draggable, Boolean callOut){
        String params = "";
        params = addParam(params, lat);
        params = addParam(params, lng);
        params = addParam(params, icon);
        params = addParam(params, id);
        params = addParam(params, "'"+escapeJs(text)+"'");
        // A Boolean concatenates as true, false or null, all valid JavaScript literals.
        params = addParam(params, draggable);
        params = addParam(params, callOut);

        callJavaScriptFunction("addMarker", params);
    }

    public void addDriverMarker(double lat, double lng, int icon, int id, double angle){
        String params = "";
        params = addParam(params, lat);
        params = addParam(params, lng);
        params = addParam(params, icon);
        params = addParam(params, id);
        // The heading angle is sent as the fifth argument, after the marker id.
        params = addParam(params, angle);
        callJavaScriptFunction("addDriverMarker", params);
    }

    public void addPolyline(ArrayList<ServerCoord> coords, String color){
        String params = "";
        params = addParam(params, getArrayStringFromPoints(coords));
        params = addParam(params, "'"+escapeJs(color)+"'");
        callJavaScriptFunction("addPolyline", params);
    }

    public void addPolygon(ArrayList<ServerCoord> coords, String color, String popupMessage){
        String params = "";
        params = addParam(params, getArrayStringFromPoints(coords));
        params = addParam(params, "'"+escapeJs(color)+"'");
        params = addParam(params, "'"+escapeJs(popupMessage)+"'");
        callJavaScriptFunction("addPolygon", params);
    }

    public void zoomToAnnotations(){


        // Duration and tick interval are both 200 ms, so onTick does no useful work and
        // zoomToMarkers runs once, about 200 ms later, after map calls already posted in the same
        // pass; CountDownTimer must be created on a thread with a Looper.
        CountDownTimer timer = new CountDownTimer(200, 200) {
            @Override
            public void onTick(long l) {

            }


            @Override
            public void onFinish() {
                callJavaScriptFunction("zoomToMarkers", null);
            }
        };
        timer.start();

    }

    public void clearMap(){
        // The page function is named cleanMap, not clearMap.
        callJavaScriptFunction("cleanMap", null);
    }

    public void removePolygons(){
        callJavaScriptFunction("removePolygons", null);
    }

    public void removeMarkers(){
        callJavaScriptFunction("removeMarkers", null);
    }

    public void removePolylines(){
        callJavaScriptFunction("removePolylines", null);
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private String escapeJs(String value){
        if(value == null){
            return "null";
        }
        // Backslashes are doubled first so the backslashes added for quotes and line breaks are
        // not doubled again; for example it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    private String addParam(String originalParams, String newParam){
        // An empty list means no argument yet, so the first value goes in without a leading comma:
        // "" plus 13 gives "13", then "13" plus 4 gives "13,4".
        if(originalParams.equals("")){
            originalParams+= newParam;
        } else{
            originalParams+=","+newParam;
        }
        return originalParams;
    }

    private String addParam(String originalParams, double newParam){
        if(originalParams.equals("")){
            originalParams+= newParam;
        } else{
            originalParams+=","+newParam;
        }
        return originalParams;
    }

    private String addParam(String originalParams, int newParam){
        if(originalParams.equals("")){
            originalParams+= newParam;
        } else{
            originalParams+=","+newParam;
        }
        return originalParams;
    }

    private String addParam(String originalParams, Boolean newParam){
        if(originalParams.equals("")){
            originalParams+= newParam;
        } else{
            originalParams+=","+newParam;
        }
        return originalParams;
    }

    /**
     * Two points (1.0, 2.0) and (3.0, 4.0) become "[[1.0,2.0],[3.0,4.0]]"; an empty list becomes
     * "[]".
     */
    private String getArrayStringFromPoints(ArrayList<ServerCoord> coords){
        String array = "[";

        for(int i = 0; i <coords.size();i++){
            String arg = "";
            arg+="["+ coords.get(i).lat + "," + coords.get(i).lng +"]";
            array+=arg;
            if(i!=coords.size()-1){
                array+=",";
            }
        }
        array+="]";
        return array;
    }

    public void callJavaScriptFunction(String func, String params){
        callJavaScriptFunction(func, params, null);
    }
    public void callJavaScriptFunction(String func, String params, StringCallback callback){

        // A null list is treated as empty so the callback ID, if any, becomes the only argument,
        // e.g. javascript:f(3).
        if(params ==null){
            params = "";
        }

        String URL = "javascript:"+func +"(";
        if(callback!=null){
            CallbackSet callbackSet = new CallbackSet(callback);
            callbacks.add(callbackSet);
            params = addParam(params, callbackSet.callbackID);

        }
        URL += params;
        URL +=")";
        final String url = URL;
        // Posting to the WebView lets this be called from any thread while loadUrl runs on the
        // WebView's own thread.
        webView.post(() -> webView.loadUrl(url));
    }

    /**
     * Android calls JavascriptInterface methods on a WebView background thread, so callbacks run
     * there, not on the UI thread; an unknown ID is ignored.
     */
    @JavascriptInterface
    public void jsCallback(int callbackID, String parameter){
        CallbackSet callbackSet = getCallbackSet(callbackID);
        if(callbackSet!=null && callbackSet.callback!=null){
            callbackSet.callback.onComplete(parameter);
        }
    }
    private CallbackSet getCallbackSet(int callbackID){
        CallbackSet callbackSet = null;
        for(CallbackSet set: callbacks){
            if(set.callbackID == callbackID){
                callbackSet = set;
                break;
            }
        }
        return callbackSet;
    }


    class CallbackSet{
        /**
         * Field initializer runs at construction, so successive CallbackSets get IDs 0, 1, 2 and
         * so on.
         */
        public int callbackID = getNextCallbackID();
        public StringCallback callback;

        private int getNextCallbackID(){
            int currentID;
            currentID = currentCallbackID;
            currentCallbackID++;
            return currentID;
        }
        public CallbackSet(StringCallback completion){
            this.callback = completion;
        }
    }

}
