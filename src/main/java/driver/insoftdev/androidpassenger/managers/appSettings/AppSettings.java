/*
 * Process-wide singleton that holds the passenger app's server-driven configuration and the URLs
 * used to reach the API. At startup, initSettings restores the company ID, the app version name,
 * the last environment and the cached endpoint URLs, and prepares several managers. fetchSettings
 * then downloads the endpoint URLs, then the config records, picks live or test with
 * setupAPIEndpoint, and copies the records into public fields and PaymentManager through
 * readApplicationSettings and readPaymentMethodsFromJson. baseURL and apiURL depend on
 * CSEnvironment and the session URLs, so they are usable once those are restored or fetched; the
 * remaining helpers read the fields filled here.
 */
package driver.insoftdev.androidpassenger.managers.appSettings;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import driver.insoftdev.androidpassenger.Config;
import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.interfaces.ADRuleBlock;
import driver.insoftdev.androidpassenger.interfaces.DateCallback;
import driver.insoftdev.androidpassenger.interfaces.StringCallback;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.DefaultsManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.calling.CallingManager;
import driver.insoftdev.androidpassenger.managers.model.BookingExtraField;
import driver.insoftdev.androidpassenger.managers.model.CustomClientField;
import driver.insoftdev.androidpassenger.managers.model.PaymentMethod;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter;
import driver.insoftdev.androidpassenger.managers.notification.SNotificationManager;
import driver.insoftdev.androidpassenger.managers.payment.PaymentManager;
import driver.insoftdev.androidpassenger.managers.tracking.TrackingManager;
import driver.insoftdev.androidpassenger.model.CancelReason;
import driver.insoftdev.androidpassenger.model.TutorialPage;
import driver.insoftdev.androidpassenger.model.booking.ADRule;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.model.booking.CustomChargeLabel;
import driver.insoftdev.androidpassenger.model.booking.TravelService;
import driver.insoftdev.androidpassenger.model.enums.CSBookingStatus;
import driver.insoftdev.androidpassenger.model.enums.CSCarRentalUnit;
import driver.insoftdev.androidpassenger.model.enums.CSPaymentMethod;
import driver.insoftdev.androidpassenger.model.enums.CSTrackingRoute;
import driver.insoftdev.androidpassenger.model.enums.CSTransportType;
import driver.insoftdev.androidpassenger.model.voucher.Voucher;
import driver.insoftdev.androidpassenger.serverQuery.SQGetADRule;
import driver.insoftdev.androidpassenger.serverQuery.SQGetConfig;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;
import driver.insoftdev.androidpassenger.serverQuery.base.gsonUtils.CustomGson;
import driver.insoftdev.androidpassenger.userInterface.base.BaseActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Eagerly created singleton: every caller shares the one instance held in INSTANCE, and the static
 * fields hold state shared across the whole process.
 */
public class AppSettings{

    public static final String LIVE = "live";
    public static final String TEST = "test";

    public static AppSettings INSTANCE = new AppSettings();

    /**
     * INSTANCE is still null while the static initializer runs this constructor, so the first
     * construction passes the check and any later attempt throws.
     */
    private AppSettings(){
        if(INSTANCE != null){
            throw new IllegalStateException("Already instantiated");
        }
    }

    public static AppSettings getInstance(){ return INSTANCE; }
    private static Context defaultContext;
    public static Context getDefaultContext(){ return defaultContext; }
    private static BaseActivity defaultActivity;
    public static BaseActivity getDefaultActivity(){ return defaultActivity; }
    public static void setDefaultActivity(BaseActivity defaultActivity){ AppSettings.defaultActivity = defaultActivity; }
    private static String CSCompanyID;
    public static boolean isTablet;
    public static boolean appInBackground = false;
    public static boolean appIsRunning = false;

    public static String CSAppVersion = "";
    public static String CSBookingSource = "android-passenger";

    /**
     * Also refreshes isTablet from the current resources and posts
     * CSNotificationAppSettingsNewContext so listeners can react; initSettings assigns
     * defaultContext directly and skips both steps.
     */
    public static void setDefaultContext(Context newContext){
        defaultContext = newContext;
        isTablet = newContext.getResources().getBoolean(R.bool.isTablet);
        NotificationCenter.postNotification(NotificationCenter.CSNotificationAppSettingsNewContext);
    }

    public static String getCSCompanyID(){return CSCompanyID;}
    /**
     * Stored lower-cased and trimmed, so " Abc " becomes "abc"; a null ID is stored as null.
     */
    public static void setCSCompanyID(String newCompanyID) { CSCompanyID = newCompanyID !=null?newCompanyID.toLowerCase().trim(): newCompanyID;}
    /**
     * Starts as LIVE, then is replaced by the persisted value in initSettings, by setupAPIEndpoint
     * after a config fetch, or by toggleAPI.
     */
    private String CSEnvironment = LIVE;
    /**
     * Null until initSettings reads the cached copies or fetchAPIEndpoints resolves them; baseURL
     * returns whichever one matches CSEnvironment.
     */
    private String CSSessionLiveURL = null;
    private String CSSessionTestURL = null;
    public String CSLocalizationCountryShort;
    public String CSLocalizationCountryLong;
    public String CSLocalizationCountryISO3;
    public String CSLocalizationDialingPrefix;
    public String CSCompanyTimeZone;
    public String CSLocalizationLanguage;
    public String CSLocalizationCurrencyCode;
    public String CSLocalizationCurrencySymbol;
    public String CSLocalizationCurrencySymbolPosition;
    /**
     * 1 for metric (km) and 2 for imperial (mi), as set by readApplicationSettings from the global
     * unitOfMeasure value.
     */
    public int CSUnitSystem;
    public String CSUnitOfMeasureSymbol;
    public String CSWeightSymbol;
    public String CSCarRentalSystem = CSCarRentalUnit.Day;
    public String CSAppBackgroundPortraitURL = "";
    public String CSAppBackgroundLandscapeURL = "";
    public String CSCompanyName;
    public String CSCompanyLogoURL;
    public String CSCompanyEmail;
    public String CSCompanyWebsite;
    public String CSCompanyAddress;
    public String CSCompanyPhoneNumber1;
    public String CSCompanyPhoneNumber2;
    public String CSCompanyPhoneNumber3;
    public String CSCompanySupportEmail;
    public String CSApiKeyGoogle;
    public String CSApiKeyTomTom;
    public String CSDisplayedMap;
    public String CSDisplayedMapStyle = "standard";
    public String CSLeafletTileServer;
    public String CSPriceNotice;
    public boolean CSEnableSMSConfirmation = false;
    public boolean CSEnableEmailConfirmation = false;
    public int CSNotificationServerPort;
    public String CSNotificationServerHost;
    public String CSNotificationServerProtocol;
    public boolean CSDisableRegistration = false;
    public boolean CSEnableLoyaltyVoucher = false;
    public String CSCompanyCustomerServiceURL = null;
    public boolean CSEnableGoogleSignIn = false;
    public boolean CSTutorialEnabled = false;
    public ArrayList<TutorialPage> CSTutorialPages = new ArrayList<>();
    public boolean CSAutoDetectCompany = true;
    public boolean CSAskForRatingOnlyWhenTracking;
    public static boolean CSShouldAskForFavoritesAlias = true;
    public boolean CSSimpleBookingFormDisplayCarShortDescription;
    public boolean CSHideDevCredit = false;
    public String CSCustomSupportEmail = "";
    public String CSFacebookAppID;
    public boolean CSSimpleFormEnableMyLocationSearchBarIcon;
    public boolean CSHideDriverRating = false;
    public String CSTrackingRouteType = CSTrackingRoute.Hubble;
    public boolean CSBookRequiresCreditCard;
    public String CSFlightStatusID;
    public String CSFlightStatusKey;
    public String CSGetAddressApiKey;

    /**
     * The endpoints are resolved first so the session URLs are in place before the config query
     * runs. The forced-cache expiry is seven days ahead: 1000*60*60*24*7 = 604,800,000 ms, which
     * still fits in an int. The environment is chosen from the records before they are read. The
     * callback gets NoErr on success or the query's error string otherwise.
     */
    public void fetchSettings(StringCallback completionBlock){
        fetchAPIEndpoints(()->{
            SQGetConfig getConfig = new SQGetConfig(getDefaultContext());
            getConfig.setForcedCache(true, new Date(new Date().getTime() + (1000 * 60 * 60 * 24 * 7)));
            getConfig.getConfig(()-> {
                if (getConfig.errorString.equals(SQError.NoErr)) {
                    setupAPIEndpoint(getConfig.records);
                    getConfig.errorString = readApplicationSettings(getConfig.records);
                }
                if(completionBlock!=null) completionBlock.onComplete(getConfig.errorString);
            });
        });
    }

    /**
     * Reads the "live" and "test" URLs from the remote descriptor, falling back to the Config
     * defaults when a key is absent or the request fails. Either way both URLs are written to
     * CSLastApiLive and CSLastApiTest so initSettings can restore them on the next launch, and the
     * callback runs in both cases.
     */
    public void fetchAPIEndpoints(SQResult callback){
        ServerQuery query = new ServerQuery(0);
        query.overwriteResource("https://config.example/API/driver_api_uri.json");
        query.start(()->{
            if(query.errorString.equals(SQError.NoErr)){
                CSSessionLiveURL = CustomGson.optString(query.serverResponse,"live", Config.CSServerLiveURL);
                CSSessionTestURL = CustomGson.optString(query.serverResponse,"test", Config.CSServerTestURL);
            } else {
                CSSessionLiveURL = Config.CSServerLiveURL;
                CSSessionTestURL = Config.CSServerTestURL;
            }
            DefaultsManager.writeStringToFile(CSSessionLiveURL, "CSLastApiLive");
            DefaultsManager.writeStringToFile(CSSessionTestURL, "CSLastApiTest");
            if(callback!=null)callback.onComplete();
        });
    }

    /**
     * Looks up the installed version name (CSAppVersion) as a key in the objects of
     * app.mobile.versionControl.android.passenger. The first object holding that key decides the
     * environment, and versionControl.default applies when none does. For example, CSAppVersion
     * "2.1" with an entry {"2.1":"test"} selects TEST. Any value other than "live" maps to TEST,
     * and a structural failure anywhere falls back to LIVE.
     */
    private void setupAPIEndpoint(JSONObject records){
        try{
            String environment = null;
            JSONObject app = records.getJSONObject("app").getJSONObject("mobile");
            String base = app.getJSONObject("versionControl").getString("default");
            if(base == null) base = LIVE;
            JSONArray versions = app.getJSONObject("versionControl").getJSONObject("android").getJSONArray("passenger");
            if(versions!=null){
                for(int i=0;i<versions.length();i++){
                    JSONObject item = versions.getJSONObject(i);
                    // getString throws when this object lacks the version key, so the exception is
                    // swallowed and the loop moves on to the next object.
                    try{
                        environment = item.getString(CSAppVersion);
                        if(environment!=null)break;
                    } catch (Exception ignore){}
                }
            }
            if(environment == null){
                environment = base;
            }
            if(environment.equals(LIVE)){
                CSEnvironment = LIVE;
            }else{
                CSEnvironment = TEST;
            }
        } catch(Exception e){
            CSEnvironment = LIVE;
        }
    }

    /**
     * Copies each config section into the fields of this instance and into ColorManager,
     * Localization, DefaultsManager and PaymentManager. The global, passengerApplication,
     * localization, map, node, driverApplication, backofficeApplication and booking sections are
     * dereferenced without a null check, so a missing one throws NullPointerException to the
     * caller. Optional parts are wrapped in try blocks so that they fall back to defaults.
     */
    public String readApplicationSettings(JSONObject records){
        String errorString = SQError.NoErr;

        JSONObject global = records.optJSONObject("global");
        JSONObject companyInfo = global.optJSONObject("company");
        JSONObject app = records.optJSONObject("passengerApplication");
        JSONObject localization = records.optJSONObject("localization");
        JSONObject map = records.optJSONObject("map");
        JSONObject backoffice = records.optJSONObject("backofficeApplication");
        JSONObject clientApplication = records.optJSONObject("clientApplication");
        JSONObject booking = records.optJSONObject("booking");

        // Substituting an empty object lets every later opt call on clientApplication return its
        // fallback instead of failing.
        if(clientApplication == null) clientApplication = new JSONObject();

        CSCarRentalSystem = CustomGson.optString(global,"durationUnitOfMeasure", CSCarRentalUnit.Day);
        CSCompanyLogoURL = companyInfo.optString("logo",null);
        CSCompanyName = companyInfo.optString("name", Localization.capitalizedSentence(R.string.unspecified));
        CSCompanyEmail = companyInfo.optString("email",Localization.capitalizedSentence(R.string.unspecified));
        CSCompanyWebsite = companyInfo.optString("website",Localization.capitalizedSentence(R.string.unspecified));
        CSCompanyAddress = companyInfo.optString("address",Localization.capitalizedSentence(R.string.unspecified));
        CSCompanyPhoneNumber1 = companyInfo.optString("phoneNumber1",Localization.capitalizedSentence(R.string.unspecified));
        CSCompanyPhoneNumber2 = companyInfo.optString("phoneNumber2",Localization.capitalizedSentence(R.string.unspecified));
        CSCompanyPhoneNumber3 = companyInfo.optString("phoneNumber3",Localization.capitalizedSentence(R.string.unspecified));
        CSCompanyWebsite = companyInfo.optString("webSiteAddress",Localization.capitalizedSentence(R.string.unspecified));
        // Uses the passengerApplication displayedMap list, or map.displayedMap when that list is
        // absent, and the first supported entry wins. For example, ["other","openstreet","google"]
        // selects openstreet with the standard style. The Google map type is read only when google
        // is chosen, and any parsing failure reverts to openstreet/standard.
        try{
            ArrayList<String> supportedMaps = new ArrayList<>();
            supportedMaps.add("google");
            supportedMaps.add("openstreet");
            JSONArray displayedMapArray = app.optJSONArray("displayedMap");
            if(displayedMapArray == null) displayedMapArray = map.getJSONArray("displayedMap");
            for(int i=0;i<displayedMapArray.length();i++){
                String candidate = displayedMapArray.getString(i);
                if(supportedMaps.contains(candidate)){
                    CSDisplayedMap = candidate;
                    break;
                }
            }
            if(CSDisplayedMap == null){
                CSDisplayedMap = "openstreet";
                CSDisplayedMapStyle = "standard";
            } else if(CSDisplayedMap.equals("google")){
                CSDisplayedMapStyle = CustomGson.optString(map,"googleMapType","standard");
            } else {
                CSDisplayedMapStyle = "standard";
            }
        } catch(Exception e){
            CSDisplayedMap = "openstreet";
            CSDisplayedMapStyle = "standard";
        }
        // Falls back to 15 when the map section has no driverUpdateThreshold.
        CSGPSOfflineRemovalTreshold = map.optLong("driverUpdateThreshold", 15);
        try {
            // Read from the separate top-level app section; if that section is missing, the
            // exception is ignored and the previous value stays.
            CSCompanySupportEmail = records.getJSONObject("app").optString("email", Localization.capitalizedSentence(R.string.unspecified));
        } catch (Exception ignore){}

        // The flag defaults to 1, so custom colors apply only when the server explicitly sends 0.
        boolean ui_default_color_settings = app.optInt("useDefaultColors", 1) == 1;
        JSONObject custom = app.optJSONObject("advancedCustomization");
        // The support email falls back to CSCompanySupportEmail, which is why that field is read
        // first. hideDevCredit defaults to 1, so the credit is hidden when the key is absent.
        if(custom!=null){
            CSAppBackgroundPortraitURL = custom.optString("appBackgroundPortraitURL", "");
            CSAppBackgroundLandscapeURL = custom.optString("appBackgroundLandscapeURL", "");
            CSCustomSupportEmail = custom.optString("supportEmail", CSCompanySupportEmail);
            CSHideDevCredit = custom.optInt("hideDevCredit", 1) == 1;
        }

        JSONObject newLayout = app.optJSONObject("newLayout");
        // An empty object makes the three layout flags below take their defaults.
        if(newLayout == null) newLayout = new JSONObject();
        CSSimpleFormEnableMyLocationSearchBarIcon = newLayout.optInt("enableMyLocationPicker", 0) == 1;
        CSAskForRatingOnlyWhenTracking = newLayout.optInt("askForDriverRatingOnlyAfterTracking", 1) == 1;
        CSSimpleBookingFormDisplayCarShortDescription = newLayout.optInt("displayCarTypeDescription", 1) == 1;

        JSONObject colors = newLayout.optJSONObject("colors");
        // Color.parseColor throws IllegalArgumentException on a malformed value, which sends
        // control to initDefaultColors. saveCachedColors is reached only after all eight values
        // parse, so a cached palette, later reloaded by initSettings, is written only from a full
        // parse.
        if(ui_default_color_settings || colors == null){
            ColorManager.initDefaultColors();
        }else{
            try{
            ColorManager.successColor = Color.parseColor(colors.optString("success", "#A9C300"));
            ColorManager.failColor = Color.parseColor(colors.optString("fail", "#D75A4D"));
            ColorManager.controlsColor = Color.parseColor(colors.optString("controls", "#FF7900"));
            ColorManager.themeColor = Color.parseColor(colors.optString("theme", "#0773BB"));
            ColorManager.secondaryThemeColor = Color.parseColor(colors.optString("secondaryTheme", "#FFFFFF"));
            ColorManager.labelsColor = Color.parseColor(colors.optString("labels", "#888888"));
            ColorManager.textColor = Color.parseColor(colors.optString("text", "#000000"));
            ColorManager.menuTextColor = Color.parseColor(colors.optString("menu", "#FFFFFF"));
            ColorManager.saveCachedColors();
            }catch(IllegalArgumentException e){
                ColorManager.initDefaultColors();
            }
        }


        // optString without a fallback yields an empty string for a missing key, so these fields
        // are never null once the localization section exists.
        CSCompanyTimeZone = localization.optString("timezone");
        CSLocalizationCountryLong = localization.optString("countryLongName");
        CSLocalizationCountryShort = localization.optString("countryShortCode");
        CSLocalizationCountryISO3 = localization.optString("3ISOCode");
        CSLocalizationDialingPrefix = localization.optString("internationalPrefix", "00");
        CSLocalizationLanguage = localization.optString("language");
        CSLocalizationCurrencyCode = localization.optString("currencyStringCode");
        CSLocalizationCurrencySymbol = localization.optString("currencySymbol");
        CSLocalizationCurrencySymbolPosition = localization.optString("currencySymbolLocation", "left");

        // If availableLanguages is missing, calling toString on null throws, the exception is
        // swallowed, and setupAvailableLanguages receives null.
        ArrayList<String> availableLanguages = null;
        try{
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>(){}.getType();
            availableLanguages = gson.fromJson(localization.optJSONArray("availableLanguages").toString(), type);
        } catch (Exception ignore){}
        Localization.setupAvailableLanguages(availableLanguages);

        CSBookRequiresCreditCard = app.optInt("book_requires_credit_card", 0) == 1;
        CSPriceNotice = app.optString("priceNotice", null);
        CSAutocompleteCenteredMapPin = app.optInt("centeredAutocompleteMapPin", 1) == 1;
        CSDisableRegistration = app.optInt("disableRegistration", 0) == 1;
        CSAutoDetectCompany = app.optInt("autoDetectCompany", 1) == 1;
        // The check is case-insensitive and uses substring matching, so "Imperial" selects miles;
        // any other value, including an absent one, selects kilometres.
        if(global.optString("unitOfMeasure").toLowerCase().contains("imperial")){
            CSUnitSystem = 2;
            CSUnitOfMeasureSymbol = "mi";
        } else {
            CSUnitSystem = 1;
            CSUnitOfMeasureSymbol = "km";
        }
        CSWeightSymbol = CustomGson.optString(global,"weightUnitOfMeasure","kg");

        CSGPSPickup = app.optInt("useGpsForPickup", 0) == 1;
        // A missing array throws on toString, which leaves a one-element fixed-size list holding
        // Unallocated.
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>(){}.getType();
            CSBookingCancelStatuses = gson.fromJson(app.optJSONArray("bookingCancelStatuses").toString(), type);
        }catch(Exception e){
            CSBookingCancelStatuses = Arrays.asList(CSBookingStatus.Unallocated);
        }
        // A missing or malformed array leaves an empty list rather than null.
        try{
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<Integer>>(){}.getType();
            CSAvailableTravelServices = gson.fromJson(app.optJSONArray("availableTravelServices").toString(), type);
        }catch (Exception e){
            CSAvailableTravelServices = new ArrayList<>();
        }
        // The server flag is inverted: hideDriversOnMap = 1 makes CSDisplayDrivers false.
        CSDisplayDrivers = app.optInt("hideDriversOnMap", 0) != 1;
        CSEnableGoogleSignIn = app.optInt("enableGoogleLogin", 0) == 1;
        // All three radii read the same cornerRadiusUI key and default to 3.
        ColorManager.INPUT_RADIUS = app.optInt("cornerRadiusUI", 03);
        ColorManager.SIMPLE_RADIUS = app.optInt("cornerRadiusUI", 3);
        ColorManager.NORMAL_RADIUS = app.optInt("cornerRadiusUI", 3);
        CSHideDriverRating = app.optInt("hideDriverRating", 0) == 1;
        CSTutorialEnabled = app.optInt("tutorialEnabled", 0) == 1;
        // If the pages fail to parse, CSTutorialPages keeps its previous value (an empty list on
        // first run), and the check below then turns the tutorial off.
        if(CSTutorialEnabled){
            try{
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<TutorialPage>>(){}.getType();
                CSTutorialPages = gson.fromJson(app.optJSONArray("tutorialPages").toString(), type);
            } catch (Exception ignore){}
            if(CSTutorialPages == null || CSTutorialPages.size() == 0) CSTutorialEnabled = false;
        }
        CSTrackingRouteType = CustomGson.optString(app, "trackingRouteType", CSTrackingRoute.Line);
        // The server sends a disable flag, so 0 or an absent key means tracking is on.
        CSTrackingEnabled = app.optInt("trackingDisabled", 0) == 0;
        // Absent means "email", and any unrecognized value is forced to "fingerprint"; the result
        // is persisted under CSFancyFingerprint for readers outside this class.
        String fingerprint = CustomGson.optString(app, "fancyFingerprintLogin", "email");
        if(!fingerprint.equals("fingerprint") && !fingerprint.equals("email")) fingerprint = "fingerprint";
        DefaultsManager.writeStringToFile(fingerprint, "CSFancyFingerprint");

        JSONObject api = records.optJSONObject("api");
        // These keys share one try block. If an earlier sub-object is missing, for example
        // developerHere, the NullPointerException skips the TomTom and Facebook reads, so those
        // keep their previous values. The flight status and getAddress blocks below are separate,
        // so they do not depend on this one.
        try{
            CSApiKeyGoogle = api.optJSONObject("google").optString("apiKeyPassengerAndroid", "");
            CSAppIDHere = api.optJSONObject("developerHere").optString("app_id", "");
            CSAppCodeHere = api.optJSONObject("developerHere").optString("app_code", "");
            CSApiKeyTomTom = api.optJSONObject("tomtom").optString("apiKey", "");
            CSFacebookAppID = api.optJSONObject("facebook").optString("appId","");
        } catch (Exception ignore){}
        try{
            CSFlightStatusID = api.optJSONObject("flightStatus").optString("appId", "");
            CSFlightStatusKey = api.optJSONObject("flightStatus").optString("appKey", "");
        } catch (Exception ignore){}
        try{
            CSGetAddressApiKey = api.optJSONObject("getAddress").optString("app_key", "");
        } catch (Exception ignore){}
        try {
            // Accepts either numeric or boolean form. optInt returns -1 when the value is absent
            // or not numeric, and optBoolean is then tried, so both 1 and true enable vouchers. A
            // missing api or vouchersRules object disables them.
            int loyaltyInt = records.optJSONObject("api").optJSONObject("vouchersRules").optInt("enabled", -1);
            if(loyaltyInt == -1){
                CSEnableLoyaltyVoucher = records.optJSONObject("api").optJSONObject("vouchersRules").optBoolean("enabled", false);
            } else {
                CSEnableLoyaltyVoucher =  loyaltyInt == 1;
            }
        } catch (Exception e){
            CSEnableLoyaltyVoucher = false;
        }
        CSLeafletTileServer = records.optJSONObject("map").optString("openStreetTileServerDNS",null);
        // Missing coordinates give 0,0; a missing map section throws out of the method.
        CSMapCenter = new Location("");
        CSMapCenter.setLatitude(records.optJSONObject("map").optDouble("centerLat",0));
        CSMapCenter.setLongitude(records.optJSONObject("map").optDouble("centerLng",0));

        CSNotificationServerHost = records.optJSONObject("node").optString("host","");
        CSNotificationServerPort = records.optJSONObject("node").optInt("port",0);
        CSNotificationServerProtocol = records.optJSONObject("node").optString("protocol","");

        // Picks the first enabled cancel reason whose key equals
        // clientApplication.autoDispatchCancelReasonKey. For example, {"k":4,"e":1} with key 4 is
        // chosen. If that setting is missing, getInt throws before the loop and CSADCancelReason
        // keeps its previous value.
        try{
            JSONArray cancel_reasons = booking.getJSONArray("cancelReasons");
            Integer auto_dispatch_cancel_reason_key = clientApplication.getInt("autoDispatchCancelReasonKey");
            for(int i=0;i<cancel_reasons.length();i++){
                JSONObject obj = cancel_reasons.getJSONObject(i);
                CancelReason cancelReason = new CancelReason();
                cancelReason.key = obj.optInt("k", 0);
                cancelReason.enabled = obj.optInt("e", 0) == 1;
                cancelReason.reason = obj.optString("r", "INVALID_REASON");
                cancelReason.driver_invisible = obj.optInt("driver_invisible", 0) == 1;
                if(cancelReason.enabled && cancelReason.key != null && cancelReason.key.equals(auto_dispatch_cancel_reason_key)){
                    CSADCancelReason = cancelReason;
                    break;
                }
            }
        }catch(Exception ignore){}

        // Another inverted flag: disableMobileAppsChat = 0 or absent enables chat.
        CSEnableChat = clientApplication.optInt("disableMobileAppsChat", 0) == 0;
        CSWalletEnabled = clientApplication.optInt("walletEnabled", 0) == 1;
        CSWalletRechargeMinValue = clientApplication.optDouble("walletMinRecharge", 10);
        CSRechargeWalletPaymentMethod = CustomGson.optString(clientApplication, "walletRechargePaymentMethod");
        // The wallet needs a recharge payment method; readPaymentMethodsFromJson relies on these
        // two fields, so they must be set before it runs at the end.
        if(CSRechargeWalletPaymentMethod == null) CSWalletEnabled = false;

        CSPaymentPreauthEnabled = clientApplication.optInt("preauthorization_enabled",0) == 1;

        try{
            // If the top-level app section is missing, both values keep whatever they held before,
            // which is null on first run.
            CSAutocompleteLetterCompletion = records.getJSONObject("app").optInt("minimumLetterCompletition", 3);
            CSAutocompleteWaitingTimeCompletion = records.getJSONObject("app").optInt("minimumWaittingTimeCompletition", 500);
        }catch(Exception ignore){}

        // Recreated on every call so that values from an earlier config do not carry over into
        // this one.
        CSAutocompleteCenter = new Location("");
        CSAutocompleteRadius = 0;
        CSAutocompleteCountries = new ArrayList<>();

        JSONObject autocomplete = records.optJSONObject("autocomplete");
        try{
            JSONObject boundRegion = autocomplete.getJSONObject("boundRegion");
            CSAutocompleteCenter.setLatitude(boundRegion.optDouble("lat", 0));
            CSAutocompleteCenter.setLongitude(boundRegion.optDouble("lng", 0));
            CSAutocompleteRadius = boundRegion.optInt("radius", 0);
        }catch(Exception e){
            CSAutocompleteCenter.setLatitude(0.0);
            CSAutocompleteCenter.setLongitude(0.0);
            CSAutocompleteRadius = 0;
        }

        // One try surrounds the whole loop, so a malformed country stops parsing of the entries
        // after it; entries that parse to null are skipped.
        try{
            Gson gson = CustomGson.get();
            JSONArray countries = autocomplete.getJSONArray("countries");
            for(int i=0;i<countries.length();i++){
                JSONObject obj = countries.getJSONObject(i);
                Country country = gson.fromJson(obj.toString(), Country.class);
                if(country!=null) CSAutocompleteCountries.add(country);
            }
        }catch(Exception ignore){}

        CSAutocompleteAliases = records.optJSONObject("autocompleteAliases");
        // Defaults to Unallocated; readPaymentMethodsFromJson compares against this value to
        // filter pay-later methods, so it must be read first.
        CSPaymentAutomaticCreditStatus = records.optJSONObject("driverApplication").optString("automatic_credit_payment_status", CSBookingStatus.Unallocated);
        JSONObject sms = records.optJSONObject("sms");
        try {
            // Any missing level of sms.conf.twilio.enabled disables Twilio.
            CSEnableTwilio = sms.getJSONObject("conf").getJSONObject("twilio").getInt("enabled") == 1;
        } catch (Exception e){
            CSEnableTwilio = false;
        }

        // referral
        try {
            JSONObject referralVoucher = backoffice.getJSONObject("referralVoucher");
            CSReferalEnabled = referralVoucher.getInt("enabled") == 1;
            CSReferalVoucherType = referralVoucher.getInt("type");
            CSReferalVoucherForFriend = referralVoucher.optInt("voucherForParent",0) == 1;
            CSReferalVoucherValue = referralVoucher.getDouble("value");
        } catch (Exception e){
            CSReferalEnabled = false;
            CSReferalVoucherType = Voucher.TYPE_VALUE;
            CSReferalVoucherValue = 0.0;
        }
        CSEnableSMSConfirmation = backoffice.optInt("enableConfirmation",0) == 1;
        CSEnableEmailConfirmation = backoffice.optInt("enableEmailConfirmation",0) == 1;
        CSCompanyCustomerServiceURL = CustomGson.optString(backoffice,"customerServiceURL",null);

        boolean enableExtraClientField = backoffice.optInt("enableExtraClientField", 0) == 1;
        // Rebuilt on each call. Each label is parsed in its own try block, so a malformed entry is
        // dropped without affecting the others.
        CSCustomClientFields = new ArrayList<>();
        if(enableExtraClientField) {
            JSONObject customClientLabels = records.optJSONObject("customClientLabels");
            if (customClientLabels != null) {
                Iterator<String> keys = customClientLabels.keys();
                while (keys.hasNext()) {
                    try {
                        String key = keys.next();
                        CustomClientField newClientField = new CustomClientField();
                        newClientField.name = key;
                        newClientField.label = customClientLabels.getJSONObject(key).getString("label");
                        newClientField.unique = customClientLabels.getJSONObject(key).getInt("unique");
                        CSCustomClientFields.add(newClientField);
                    } catch (Exception ignore){ }
                }
            }
        }
        // Each extra field is decoded with CustomGson and stripped of null values, so
        // ["a",null,"b"] becomes ["a","b"]. A field whose values list is null throws and is
        // skipped, and the field takes its name from its key.
        boolean enableExtraBookingFields = booking.optInt("enableExtraFields",0) == 1;
        CSCustomBookingFields = new ArrayList<>();
        if(enableExtraBookingFields){
            JSONObject extraFields = booking.optJSONObject("extraFields");
            if(extraFields!=null){
                Iterator<String> keys = extraFields.keys();
                Gson customGson = CustomGson.get();
                while (keys.hasNext()){
                    try{
                        String key = keys.next();
                        BookingExtraField newExtraField = customGson.fromJson(extraFields.getJSONObject(key).toString(), BookingExtraField.class);
                        List<String> cleanValues = new ArrayList<>();
                        for(int i=0;i<newExtraField.values.size();i++){
                            if(newExtraField.values.get(i)!=null){
                                cleanValues.add(newExtraField.values.get(i));
                            }
                        }
                        newExtraField.values = cleanValues;
                        newExtraField.name = key;
                        CSCustomBookingFields.add(newExtraField);
                    }catch (Exception ignore){}
                }
            }
        }

        // Prefers passengerApplication.passengerProduction.android and otherwise uses
        // app.mobile.passengerProduction.android. If neither exists, the version fields keep their
        // previous values.
        try{
            JSONObject passengerProduction;
            if(app.optJSONObject("passengerProduction")==null){
                passengerProduction = records.getJSONObject("app").getJSONObject("mobile").getJSONObject("passengerProduction").getJSONObject("android");
            } else {
                passengerProduction = app.getJSONObject("passengerProduction").getJSONObject("android");
            }

            CSServerAppVersion = CustomGson.optString(passengerProduction, "version");
            CSServerAppVersionUpdateLimit = CustomGson.optString(passengerProduction, "updateTimeLimit");
            CSServerAppVersionRelease = CustomGson.optString(passengerProduction, "releaseDate");
            CSServerAppVersionMessage = CustomGson.optString(passengerProduction, "message");
        } catch(Exception ignore){}

        // Runs last because it reads CSWalletEnabled, CSRechargeWalletPaymentMethod and
        // CSPaymentAutomaticCreditStatus set above. Its own error string is not merged into the
        // value returned here.
        readPaymentMethodsFromJson(records);
        return errorString;
    }

    /**
     * Calls completionBlock exactly once, with null when auto dispatch does not apply: a rental
     * service, a service without enable_automatic_dispatch == 1, or a client whose disable_ad is
     * non-null and non-zero. Otherwise it fetches the rule for the pickup date and passes it on
     * only if it is enabled, allocates "auto", has acceptJobTimeout > 0, and the current time
     * falls inside the dispatch window when a window is configured. completionBlock must not be
     * null.
     */
    public void getADRule(final Booking_Obj someBooking, final ADRuleBlock completionBlock){
        TravelService selectedService = AccountManager.getInstance().getTravelService(someBooking.Booking.id_service);
        // An unknown service (null) skips the service checks, so only the client's disable_ad flag
        // can stop the query.
        if(
                (selectedService != null && (
                    selectedService.transport_type.equals(CSTransportType.Rental) ||
                    selectedService.enable_automatic_dispatch != 1
                    )) ||
                (AccountManager.getInstance().client.disable_ad != null &&
                AccountManager.getInstance().client.disable_ad != 0)
        ){
            completionBlock.onComplete(null);
        }else{
            SQGetADRule getADRule = new SQGetADRule();
            getADRule.Start(someBooking.pickupDate(), ()->{
                ADRule currentRule = getADRule.rule;
                if(currentRule == null || currentRule.rules == null || currentRule.enabled != 1 || currentRule.rules.allocate == null || !currentRule.rules.allocate.equals("auto")){
                    completionBlock.onComplete(null);
                } else {
                    try{
                        if(currentRule.rules.acceptJobTimeout > 0){
                            // When startDispatchBeforePickupTime is not positive there is no
                            // window and the rule applies at once.
                            if(currentRule.rules.startDispatchBeforePickupTime > 0){
                                Date pickupTime = someBooking.pickupDate();
                                Date startTime = currentRule.startDispatchDateForPickup(pickupTime);
                                Date stopTime = currentRule.stopDispatchDateForPickup(pickupTime);
                                Date now = new Date();
                                // Both comparisons are strict, so a time exactly at the start or
                                // stop instant yields null.
                                if(now.compareTo(startTime) > 0 && now.compareTo(stopTime) < 0){
                                    completionBlock.onComplete(currentRule);
                                } else {
                                    completionBlock.onComplete(null);
                                }
                            } else {
                                completionBlock.onComplete(currentRule);
                            }
                        } else {
                            completionBlock.onComplete(null);
                        }
                    } catch(Exception e){
                        completionBlock.onComplete(null);
                    }
                }
            });
        }
    }

    public String CSAppCodeHere;
    public String CSAppIDHere;
    public List<String> CSBookingCancelStatuses;
    public List<Integer> CSAvailableTravelServices;
    public boolean CSDisplayDrivers;
    /**
     * Set from map.driverUpdateThreshold with a fallback of 15.
     */
    public Long CSGPSOfflineRemovalTreshold;
    public String CSServerAppVersion;
    public String CSServerAppVersionUpdateLimit;
    public String CSServerAppVersionRelease;
    public String CSServerAppVersionMessage;
    public boolean CSGPSPickup;
    public CancelReason CSADCancelReason;
    public boolean CSEnableChat;
    public boolean CSWalletEnabled;
    public Double CSWalletRechargeMinValue;
    /**
     * True by default; readApplicationSettings sets it from trackingDisabled.
     */
    public boolean CSTrackingEnabled = true;

    /**
     * Queries config/public and parses its records with readPaymentMethodsFromJson, whose result
     * replaces the network error string. A response without records passes null and yields the
     * localized parse-failure message. The result callback is registered before start so the
     * response is not missed.
     */
    public void getPaymentDetails(final StringCallback completionBlock){
        ServerQuery getPaymentDetails = new ServerQuery(getDefaultContext(), 0);
        getPaymentDetails.setPath("config/public");
        getPaymentDetails.setResultCallback(()->{
            if(getPaymentDetails.errorString.equals(SQError.NoErr)){
                getPaymentDetails.errorString = readPaymentMethodsFromJson(getPaymentDetails.serverResponse.optJSONObject("records"));
            }
            if(completionBlock!=null){
                completionBlock.onComplete(getPaymentDetails.errorString);
            }
        });
        getPaymentDetails.start();
    }

    public String CSRechargeWalletPaymentMethod;
    public boolean CSPaymentPreauthEnabled;
    public Integer CSAutocompleteLetterCompletion;
    public Integer CSAutocompleteWaitingTimeCompletion;
    public Location CSAutocompleteCenter;
    public Integer CSAutocompleteRadius;
    public List<Country> CSAutocompleteCountries;
    public JSONObject CSAutocompleteAliases;
    public boolean CSAutocompleteCenteredMapPin;
    public Location CSMapCenter = null;
    public String CSPaymentAutomaticCreditStatus;
    public Boolean CSEnableTwilio = true;
    public List<CustomClientField> CSCustomClientFields = new ArrayList<>();
    public List<BookingExtraField> CSCustomBookingFields = new ArrayList<>();
    public boolean CSReferalEnabled;
    public Integer CSReferalVoucherType;
    public double CSReferalVoucherValue;
    public boolean CSReferalVoucherForFriend;
    public String CSPaymentStripePublicKey;
    public String CSPaymentStripeSecretKey;
    public String CSPaymentWorldPayClientKey;
    public String CSPaymentPayHostID;
    public String CSPaymentPayHostPassword;
    public String CSMyTMoneyAppID;
    public String CSMyTMoneyPublicKey;
    public String CSMyTMoneyApiKey;
    public String CSPayTabsMerchantEmail;
    public String CSPayTabsSecretKey;
    public List<CustomChargeLabel> CSCustomCharges;
    /**
     * Rebuilds CSCustomCharges and the three PaymentManager lists from the records. It expects
     * passengerApplication to be present (otherwise it throws) and CSPaymentAutomaticCreditStatus
     * to have been set by readApplicationSettings. If records or paymentMethods is missing,
     * nothing changes and a localized two-line error is returned.
     */
    public String readPaymentMethodsFromJson(JSONObject records){
        String errorString = SQError.NoErr;

        if(records!=null && records.optJSONObject("paymentMethods") != null){
            List<PaymentMethod> availablePaymentMethods = new ArrayList<>();
            List<PaymentMethod> availablePayLaterMethods = new ArrayList<>();
            List<PaymentMethod> availableWalletMethods = new ArrayList<>();

            JSONObject jsonCustomCharges = records.optJSONObject("customChargesLabels");
            CSCustomCharges = new ArrayList<>();
            // Each charge takes its name from its key; a failing entry is logged and skipped.
            if(jsonCustomCharges != null){
                Gson gson = new Gson();
                Iterator iterator = jsonCustomCharges.keys();
                while(iterator.hasNext()){
                    String label = (String) iterator.next();
                    try {
                        CustomChargeLabel newItem = gson.fromJson(jsonCustomCharges.getJSONObject(label).toString(), CustomChargeLabel.class);
                        newItem.name = label;
                        CSCustomCharges.add(newItem);
                    } catch (Exception e) {
                        Log.e("Parse Error", "cannot decode travel service charges");
                    }
                }
            }


            // Server keys not in this list are ignored entirely.
            List<String> allKnownMethods = new ArrayList<>();
            allKnownMethods.add(CSPaymentMethod.Cash);
            allKnownMethods.add(CSPaymentMethod.Braintree);
            allKnownMethods.add(CSPaymentMethod.Instapago);
            allKnownMethods.add(CSPaymentMethod.MCB);
            allKnownMethods.add(CSPaymentMethod.Account);
            allKnownMethods.add(CSPaymentMethod.Stripe);
            allKnownMethods.add(CSPaymentMethod.WorldPay);
            allKnownMethods.add(CSPaymentMethod.BankTransfer);
            allKnownMethods.add(CSPaymentMethod.MyTMoney);
            allKnownMethods.add(CSPaymentMethod.PayHost);
            allKnownMethods.add(CSPaymentMethod.PayTabs);
            allKnownMethods.add(CSPaymentMethod.Wallet);

            List<String> allowedPaymentMethods = new ArrayList<>();
            List<String> payLaterPaymentMethods = new ArrayList<>();

            JSONArray allowed = records.optJSONObject("passengerApplication").optJSONArray("allowedPaymentMethods");
            if(allowed!=null){
                for(int i=0;i<allowed.length();i++){
                    allowedPaymentMethods.add(allowed.optString(i,""));
                }
            }

            JSONArray allowedPayLater = records.optJSONObject("passengerApplication").optJSONArray("payLaterPaymentMethods");
            if(allowedPayLater!=null){
                for(int i=0;i<allowedPayLater.length();i++){
                    payLaterPaymentMethods.add(allowedPayLater.optString(i,""));
                }
            }

            JSONObject paymentMethods = records.optJSONObject("paymentMethods");
            Iterator keys = paymentMethods.keys();
            while (keys.hasNext()) {
                PaymentMethod nuovoPagamento = new PaymentMethod();

                String candidatePaymentMethod = (String) keys.next();
                if (allKnownMethods.contains(candidatePaymentMethod)) {
                    // enabled and name are required, and a missing one discards this method. For
                    // enabled gateways, the credentials are read from the fixed sub-objects
                    // stripe, worldPay, mytmoney, payHost and payTabs, and a missing credential
                    // also discards the method through the catch.
                    try {
                        JSONObject obj = paymentMethods.getJSONObject(candidatePaymentMethod);
                        nuovoPagamento.enabled = obj.getInt("enabled") == 1;
                        nuovoPagamento.friendlyName = obj.getString("name");
                        nuovoPagamento.name = candidatePaymentMethod;
                        nuovoPagamento.icon = obj.optString("icon", "");
                        nuovoPagamento.type = obj.optString("type", CSPaymentMethod.TypeCard);
                        nuovoPagamento.paymentDescription = obj.optString("description","");
                        nuovoPagamento.discount_type = obj.optString("discount_type", CSPaymentMethod.DiscountNone);
                        nuovoPagamento.discount_value = obj.optDouble("discount_value", 0);

                        if (nuovoPagamento.enabled) {
                            if (candidatePaymentMethod.equals(CSPaymentMethod.Stripe)) {
                                CSPaymentStripeSecretKey = paymentMethods.getJSONObject("stripe").getString("secretKey");
                                CSPaymentStripePublicKey = paymentMethods.getJSONObject("stripe").getString("publishableKey");

                            } else if (candidatePaymentMethod.equals(CSPaymentMethod.WorldPay)) {
                                CSPaymentWorldPayClientKey = paymentMethods.getJSONObject("worldPay").getString("clientKey");

                            } else if (candidatePaymentMethod.equals(CSPaymentMethod.MyTMoney)) {
                                CSMyTMoneyApiKey = paymentMethods.getJSONObject("mytmoney").getString("apiKey");
                                CSMyTMoneyPublicKey = paymentMethods.getJSONObject("mytmoney").getString("publicKey");
                                CSMyTMoneyAppID = paymentMethods.getJSONObject("mytmoney").getString("appId");

                            } else if (candidatePaymentMethod.equals(CSPaymentMethod.PayHost)) {
                                CSPaymentPayHostID = paymentMethods.getJSONObject("payHost").getString("id");
                                CSPaymentPayHostPassword = paymentMethods.getJSONObject("payHost").getString("password");

                            } else if (candidatePaymentMethod.equals(CSPaymentMethod.PayTabs)) {
                                CSPayTabsSecretKey = paymentMethods.getJSONObject("payTabs").getString("secretKey");
                                CSPayTabsMerchantEmail = paymentMethods.getJSONObject("payTabs").getString("merchantEmail");
                            } else if (candidatePaymentMethod.equals(CSPaymentMethod.Wallet)){
                                // The wallet method stays enabled only if readApplicationSettings
                                // kept the wallet on and found a recharge method.
                                if(!CSWalletEnabled || CSRechargeWalletPaymentMethod == null){
                                    nuovoPagamento.enabled = false;
                                }
                            }
                        }
                    } catch (Exception e) {
                        nuovoPagamento = null;
                    }

                    // One enabled method can be added to several lists. It goes to the main list
                    // if it is allowed, to the pay-later list if it is listed there and is not
                    // cash-type, and to the wallet list if it is the recharge method.
                    if(nuovoPagamento!=null && nuovoPagamento.enabled){
                        if(allowedPaymentMethods.contains(nuovoPagamento.name)){
                            availablePaymentMethods.add(nuovoPagamento);
                        }
                        if(payLaterPaymentMethods.contains(nuovoPagamento.name) && !nuovoPagamento.type.equals(CSPaymentMethod.TypeCash)){
                            // When bookings are credited automatically at a status other than
                            // Unallocated, methods that canPayAtTheEnd are left out of pay later;
                            // with Unallocated, every eligible method is kept.
                            if(!getInstance().CSPaymentAutomaticCreditStatus.equals(CSBookingStatus.Unallocated)){
                                if(!nuovoPagamento.canPayAtTheEnd()){
                                    availablePayLaterMethods.add(nuovoPagamento);
                                }
                            } else {
                                availablePayLaterMethods.add(nuovoPagamento);
                            }
                        }
                        if(nuovoPagamento.name.equals(CSRechargeWalletPaymentMethod)){
                            availableWalletMethods.add(nuovoPagamento);
                        }
                    }
                }
            }
            PaymentManager.setPaymentMethods(availablePaymentMethods);
            PaymentManager.setPayLaterMethods(availablePayLaterMethods);
            PaymentManager.setWalletMethods(availableWalletMethods);
            // Without any method able to recharge it, the wallet is switched off even if the
            // server enabled it.
            if(availableWalletMethods.size() == 0) CSWalletEnabled = false;

        } else {
            errorString = Localization.capitalizedSentence(R.string.get_payment_details_failed) + "\n" + Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
        }
        return errorString;
    }

    /**
     * Linear search returning the first charge with a matching name, or null. It expects
     * CSCustomCharges to have been built by readPaymentMethodsFromJson, since the field stays null
     * until then.
     */
    public CustomChargeLabel getCharge(String label){
        for(CustomChargeLabel item : CSCustomCharges){
            if(item.name.equals(label)) return item;
        }return null;
    }

    public static String CSApplicationType = "Psg";

    /**
     * Returns the first extra field whose key equals name, or null; the list is empty until
     * readApplicationSettings fills it.
     */
    public BookingExtraField getCustomBookingField(String name){
        for (BookingExtraField extra : CSCustomBookingFields){
            if(extra.name.equals(name)) return extra;
        }return null;
    }

    /**
     * Returns null when no aliases object was configured.
     */
    public String getAutocompleteAlias(String value){
        if(CSAutocompleteAliases!=null){
            return CustomGson.optString(CSAutocompleteAliases, value);
        } else return null;
    }

    /**
     * Pairs each value with its display alias and uses the value itself when the lookup yields
     * null. For example, "x" with aliases {"x":"Home"} gives alias "Home", while an unknown "y"
     * gives alias "y". The order of the input is preserved.
     */
    public List<AutocompleteAliasSet> createAutocompleteSets(List<String> values){
        List<AutocompleteAliasSet> result = new ArrayList<>();
        for(String value : values){
            AutocompleteAliasSet set = new AutocompleteAliasSet();
            set.value = value;
            set.alias = getAutocompleteAlias(value);
            if(set.alias == null) set.alias = value;
            result.add(set);
        }
        return result;
    }

    /**
     * Requests the server time under the current baseURL. The timestamp is in seconds and is
     * multiplied by 1000 for Date. On any failure the callback still receives the device's current
     * time together with the error string.
     */
    public static void getServerDate(DateCallback dateCallback){
        final ServerQuery getServerDateQuery = new ServerQuery(0);
        getServerDateQuery.overwriteResource(baseURL()+"v1/global/public/time");
        getServerDateQuery.setResultCallback(()-> {
            Date serverDate = new Date();
            if (getServerDateQuery.errorString.equals(SQError.NoErr)) {
                try{
                    serverDate = new Date(getServerDateQuery.serverResponse.getJSONObject("records").getLong("timestamp") * 1000);
                }catch(Exception e){
                    getServerDateQuery.errorString = e.getLocalizedMessage();
                }
            }
            if(dateCallback!=null) dateCallback.onComplete(serverDate, getServerDateQuery.errorString);
        });
        getServerDateQuery.start();
    }

    /**
     * Flips between LIVE and TEST and persists the choice under CSLastEnvironment so initSettings
     * restores it. It does not refetch settings, but baseURL switches URL at once.
     */
    public static void toggleAPI(){
        if(AppSettings.getInstance().CSEnvironment.equals(LIVE)){
            AppSettings.getInstance().CSEnvironment = TEST;
            GlobalNotifier.displayInfoMessage("Switched to TEST");
        }else{
            AppSettings.getInstance().CSEnvironment = LIVE;
            GlobalNotifier.displayInfoMessage("Switched to LIVE");
        }
        DefaultsManager.writeStringToFile(AppSettings.getInstance().CSEnvironment, "CSLastEnvironment");
    }

    /**
     * Any environment other than LIVE returns the test URL. The result is null if neither
     * initSettings nor fetchAPIEndpoints has supplied it yet.
     */
    public static String baseURL(){
        if(AppSettings.getInstance().CSEnvironment.equals(LIVE)){
            return AppSettings.getInstance().CSSessionLiveURL;
        } else {
            return AppSettings.getInstance().CSSessionTestURL;
        }
    }


    public static String apiURL(){
        return baseURL()+"v1/client/";
    }

    public static String documentsURL(){ return baseURL(); }

    /**
     * Must run before fetchSettings, since setupAPIEndpoint reads the CSAppVersion captured here.
     * An empty stored company ID is seeded from Config, and the persisted environment and URLs are
     * restored. The default colors are set before the cached ones are loaded so that a saved
     * palette takes effect, and the manager singletons are created up front.
     */
    public static void initSettings(Context context){
        defaultContext = context;
        if(DefaultsManager.getDefaultCompanyID().equals("")) DefaultsManager.setDefaultCompanyID(Config.CSHCompanyID);
        AppSettings.setCSCompanyID(DefaultsManager.getDefaultCompanyID());
        try{
            // If the version lookup fails, CSAppVersion keeps its initial value.
            CSAppVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }catch (Exception ignore){}

        String environment = DefaultsManager.readStringFromFile("CSLastEnvironment");
        if(environment!=null){
            AppSettings.getInstance().CSEnvironment = environment;
        }
        AppSettings.getInstance().CSSessionLiveURL = DefaultsManager.readStringFromFile("CSLastApiLive");
        AppSettings.getInstance().CSSessionTestURL = DefaultsManager.readStringFromFile("CSLastApiTest");
        TrackingManager.getInstance();
        SNotificationManager.getInstance();
        ColorManager.initDefaultColors();
        ColorManager.loadCachedColors();
        CallingManager.initialize();
    }
}
