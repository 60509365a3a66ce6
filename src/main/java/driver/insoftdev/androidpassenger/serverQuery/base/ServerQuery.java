/*
 * Builds and runs one HTTP call through a shared Volley queue and reports back by filling public
 * fields (serverResponseString, serverResponse, errorString, serverError, httpResponseCode) before
 * calling the SQResult callback. Callers configure an instance with a path, URL params, JSON
 * filters, a JSON or multipart body, credentials and cache flags, then call start. start assembles
 * the final URL, derives a cache key and either serves a cached string or calls executeRequest.
 * Success bodies are parsed on a background task and finished on the UI thread. Offline, a cached
 * body is used when caching is allowed.
 */
package driver.insoftdev.androidpassenger.serverQuery.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.interfaces.StringCallback;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.DefaultsManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerQuery {
    /**
     * Shared by all instances; it is created by the first constructor call that receives a
     * non-null context.
     */
    private static RequestQueue mRequestQueue;

    public static void initRequestQueue(Context ctx){
        // The cap is 1024 * 1024 * 10 = 10,485,760 bytes, stored in a "volley" folder inside the
        // context's cache directory.
        Cache cache = new DiskBasedCache(new File(ctx.getCacheDir(), "volley"), 1024 * 1024 * 10); // 10MB cap

        Network network = new BasicNetwork(new HurlStack());

        mRequestQueue = new RequestQueue(cache, network);
        // The queue dispatches added requests only after it has been started.
        mRequestQueue.start();
    }
    /**
     * Holds the request most recently built by executeRequest.
     */
    Request request;

    /**
     * Assigned only in the error listener, from the parsed error body plus the HTTP status; it
     * stays null after a successful response.
     */
    public SQError serverError;

    private Context context;
    public int requestNumber;

    public RetryPolicy retryPolicy;

    /**
     * Holds the filter objects added by addQuery; start serializes them into the "q" URL param.
     */
    private JSONArray queryArray;

    private int method;

    protected String resourceURL;
    /**
     * Raw map whose values are String, Double or Integer; start turns each value into text with
     * String.valueOf.
     */
    private Map queryMap; //query params
    private Map<String, DataPart> filesMap; //used for form post
    protected String postJsonString; //this is used for post json
    public Integer httpResponseCode;
    private LoginCredentials loginCredentials;
    private Boolean isForm;
    public Boolean disableErrorReporting;
    /**
     * Stays true unless overwriteResource is called. It controls both the fallback to the
     * logged-in account's credentials and adding the company id to the cache key.
     */
    public Boolean useDefaultApi;
    /**
     * Base64 of the method, URL, username, company id (default API only) and post body; it stays
     * null unless allowCache is on when start runs.
     */
    private String cacheKey;

    private String cachedResponseString;
    /**
     * When true, getCachedStringResponse keeps the cachedResponseString it already holds instead
     * of reading the file again.
     */
    private Boolean didReadCachedResponse;

    protected Boolean allowCache;
    protected Boolean forcedCache;

    protected Date cacheExpireDate;

    /**
     * Status codes passed to errorReportIgnore; the constructor seeds 0, 400, 401 and 404 when it
     * gets a context.
     */
    ArrayList<Integer> errCodesToIgnore;
    public String serverResponseString;
    public JSONObject serverResponse;
    public String errorString;
    protected SQResult sqBaseCallback;


    public ServerQuery(Context ctx, int method) {
        // The timeout is 7000 ms, with Volley's default retry count and backoff. Callers may
        // replace retryPolicy any time before start, because it is read only when the request is
        // built.
        retryPolicy = new DefaultRetryPolicy(7000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        
        queryArray = new JSONArray();
        
        resourceURL = AppSettings.apiURL();
        queryMap = new HashMap<>();
        filesMap = new HashMap<>();
        postJsonString = null;

        httpResponseCode = 0;
        isForm = false;
        disableErrorReporting = false;
        useDefaultApi = true;

        cachedResponseString = null;
        didReadCachedResponse = false; //we didn't read a response yet

        allowCache = false;
        forcedCache = false;
        cacheExpireDate = null;

        errCodesToIgnore = new ArrayList<>();

        serverResponseString = "";
        serverResponse = new JSONObject();
        // errorString also works as the success flag: start and the success listener continue only
        // while it equals SQError.NoErr.
        errorString = SQError.NoErr;

        // With a null context the queue, context and method are left unset and errorString is
        // filled, so start skips the network and finishes at once.
        if(ctx != null){
            if(mRequestQueue == null){
                initRequestQueue(ctx);
            }

            context = ctx;
            // The method is assigned only in this branch, so a query built without a context keeps
            // the int default 0.
            this.method = method;
            //always ignore 0 (undetermined), 400 Bad request, 401 - Unauthorized and 404 - Invalid path errors
            errorReportIgnore(0);
            errorReportIgnore(400);
            errorReportIgnore(401);
            errorReportIgnore(404);
        }
        else{
            errorString = Localization.getString(R.string.invalid_application_context);
        }
    }


    ////
    ////  Interface
    ////
    public void setResultCallback(SQResult sqResult){
        this.sqBaseCallback = sqResult;
    }

    public ServerQuery(int method){
        // Uses the app's default context, so the null-context rule of the other constructor
        // applies if that context is null.
        this(AppSettings.getDefaultContext(), method);
    }

    /**
     * Overwrite the default AppSettings.apiURL() with custom resourceURL specified to the base class
     * @param resourceURL - String with resource URL
     */
    public void overwriteResource(String resourceURL) {
        // Replaces the whole base URL. Call it before setPath and start, because both of those
        // append to resourceURL.
        this.resourceURL = resourceURL;

        //set api to custom
        useDefaultApi = false;

        //disable error reporting on custom api
        this.disableErrorReporting = true;
    }

    /**
     * A set of characters that will be added to the URL
     * @param pathVar - String, example: /chat
     */
    public void setPath(String pathVar) {
        try {
            // All of pathVar is percent-encoded, slashes included: "/chat" is appended as
            // "%2Fchat".
            this.resourceURL = this.resourceURL + URLEncoder.encode(pathVar, "UTF-8");
        }
        catch (Exception e){
            errorString = e.getLocalizedMessage();
            // Finishing here calls the callback only if one is already set. start will also skip
            // the request, because errorString is no longer NoErr.
            requestFinished();
        }
    }

    /**
     * Used for setting up Post Image
     * @param isForm - Boolean
     */
    public void setToForm(Boolean isForm){
        this.isForm = isForm;
    }

    /**
     * Add a param to the URL query string
     * @param key - String, the key to be added
     * @param string - String, the value to be added
     */
    public void addURLParam(String key, String string){
        // A repeated key replaces the earlier value, because queryMap is a HashMap.
        this.queryMap.put(key, string);
    }

    /**
     * Add a param to the URL query string
     * @param key - String, the key to be added
     * @param number - Double, the value to be added
     */
    public void addURLParam(String key, Double number){
        this.queryMap.put(key, number);
    }

    /**
     * Add a param to the URL query string
     * @param key - String, the key to be added
     * @param number - Integer, the value to be added
     */
    public void addURLParam(String key, Integer number){
        this.queryMap.put(key, number);
    }

    /**
     * Add a query to the URL query string
     * @param key - String, the key to be added
     * @param value - Integer, the value to be added
     * @param op - String, the operator
     */
    public void addQuery(String key, Integer value, String op){
        // Wraps the single value in a one-element list, so "value" is always sent as a JSON array.
        this.addQuery(key, Arrays.asList(value), op);
    }

    /**
     * Add a query to the URL query string
     * @param key - String, the key to be added
     * @param value - String, the value to be added
     * @param op - String, the operator
     */
    public void addQuery(String key, String value, String op){
        this.addQuery(key, Arrays.asList(value), op);
    }

    // values can be anything, and op can be anything
    public void addQuery(String key, List values, String op){
        this.queryArray.put(queryJson(key, values, op));
    }

    /**
     * Example: key "status", values [1, 2] and op "in" give an object with key "status", value
     * [1,2] and op "in".
     */
    public JSONObject queryJson(String key, List values, String op){
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("key", key);
            jsonObj.put("value", new JSONArray(values));
            jsonObj.put("op", op);
        }
        catch (Exception e){
            // The partly filled object is still returned, and the error text stops start from
            // sending the request.
            errorString = Localization.capitalizedSentence(R.string.invalid_request_parameters);
        }

        return jsonObj;
    }

    /**
     * Sets the login credentials that is sent during the query
     * @param credentials - LoginCredentials, object with credentials information
     */
    public void setCredentials(LoginCredentials credentials){
        this.loginCredentials = credentials;
    }

    /**
     * Sets an image to be sent to the server
     * @param image - Bitmap - the image for upload
     */
    public void addPostImage(Bitmap image){
        // Default names count the parts already added: with two files present, the image is stored
        // as picture3 with file name picture3.png. A name that is already used replaces the
        // earlier part.
        this.addPostImage(image, "picture" + (this.filesMap.size() + 1));
    }

    /**
     * Sets an image to be sent to the server
     * @param image - Bitmap - the image for upload
     * @param imageName - String - the image name to be uploaded
     */
    public void addPostImage(Bitmap image, String imageName){
        this.setToForm(true);         // set isForm to true

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 0 does not reduce the image.
        image.compress(Bitmap.CompressFormat.PNG, 0 , bos);
        byte[] data = bos.toByteArray();
        this.filesMap.put(imageName, new DataPart(imageName+".png" , data, "image/jpeg"));
    }

    /**
     * Adds a file to the Query
     * @param file - File - the file for upload
     * @param filename - String - the file field name on the server side
     */
    public void addPostFile(File file, String filename){
        this.setToForm(true);

        // The buffer is sized from the file length and filled by a single read call. If the file
        // is missing or unreadable, the exception is printed and the zero-filled buffer is still
        // attached below.
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        try {
            new FileInputStream(file).read(bytes);

            for (int i = 0; i < size; i++) {
                System.out.print((char) bytes[i]);
            }
        } catch (FileNotFoundException e) {
            System.out.println("File Not Found.");
            e.printStackTrace();
        } catch (IOException e1) {
            System.out.println("Error Reading The File.");
            e1.printStackTrace();
        }
        // The MIME type is guessed from the file extension and can be null for an unknown
        // extension.
        String mimeType = URLConnection.guessContentTypeFromName(file.getName());

        String fileName = Utilities.getFileNameFromPath(file.getPath());

        // The part is keyed by the server-side field name, while the file name sent in the part
        // comes from the file's path.
        this.filesMap.put(filename, new DataPart(fileName , bytes, mimeType));

    }

    /**
     * Sets a JSON to be sent to the server
     * @param jsonObject - JsonObject
     */
    public void setPostJson(JSONObject jsonObject){
        // A null argument is ignored and any earlier body is kept; setPostJson and
        // setPostJsonArray overwrite each other.
        if (jsonObject != null) {
            this.postJsonString = jsonObject.toString();
        }
    }

    public void setPostJsonArray(JSONArray array){
        if (array != null) {
            this.postJsonString = array.toString();
        }
    }

    /**
     * The callback is stored before any work starts, so even an early failure inside start reaches
     * it.
     */
    public void start(SQResult sqBaseCallback){
        //set the complition
        this.setResultCallback(sqBaseCallback);

        //we call start
        start();
    }

    public void start(){
        // All filters travel as one JSON array string under "q", for example an array holding one
        // object with key "id", value [5] and op "=", which is then URL-encoded like any other
        // value.
        if (this.queryArray != null && this.queryArray.length() > 0) {
            this.addURLParam("q", this.queryArray.toString());
        }

        String queryString = "";
        if (this.queryMap.size() > 0){
            Iterator<Object> itr = this.queryMap.keySet().iterator();

            while(itr.hasNext()) {
                String key = (String) itr.next();
                try {
                    // The first key gets "?" and the rest get "&"; only the values are encoded.
                    // Example: page=2 and name="a b" give ?page=2&name=a+b, in HashMap iteration
                    // order.
                    queryString = queryString + (queryString.equals("") ? "?" : "&") + key + "=" + URLEncoder.encode(String.valueOf(this.queryMap.get(key)), "UTF-8");
                }
                catch (UnsupportedEncodingException e) {
                    errorString = e.getLocalizedMessage();
                }
            }
        }

        // resourceURL is rewritten in place and becomes the full URL used for the request, the
        // logs and the cache key.
        this.resourceURL = this.resourceURL + queryString;

        this.resourceURL = Utilities.convertToURLEscapingIllegalCharacters(this.resourceURL).toString();
        // The logged-in account's credentials are used only for the default API, and only when
        // none were set explicitly.
        if (AccountManager.getInstance().isLogged() && this.loginCredentials == null && useDefaultApi) {
            this.loginCredentials = AccountManager.getInstance().loginCredentials;
        }

        if(allowCache){
            cacheKey = this.method+resourceURL+ (loginCredentials != null ? loginCredentials.username : "");

            if(useDefaultApi){
                cacheKey += AppSettings.getCSCompanyID();
            }

            if(postJsonString != null){
                cacheKey += postJsonString;
            }

            cacheKey = Base64.encodeToString(cacheKey.trim().getBytes(), Base64.NO_WRAP);
        }

        //if we had error while serilizing the params we don't do the request
        if (errorString.equalsIgnoreCase(SQError.NoErr)) {
            // Forced cache serves a stored response without going to the network. A missing or
            // expired entry comes back as null and falls back to a real request.
            if(forcedCache && cacheKey != null){
                getCachedStringResponse((String response) -> {
                    if(response == null){
                        executeRequest();
                    }
                    else{
                        this.serverResponseString = response;

                        // A null parse result is replaced with an empty object below, so callers
                        // never see a null serverResponse.
                        serverResponse = Utilities.jsonObjcectFromJsonString(this.serverResponseString);

                        if(serverResponse == null){
                            serverResponse = new JSONObject();
                        }

                        requestFinished();
                    }
                });
            }
            else{
                executeRequest();
            }
        }
        else{
            requestFinished();
        }
    }

    /**
     * When online, sends the request through the shared queue. When offline, it reads the cache if
     * caching is allowed, or else finishes with SQError.NoConnectionError.
     */
    private void executeRequest(){
        if (Utilities.hasInternetConnection()) {
            // Volley delivers errors on the main thread. This listener fills the response fields
            // and serverError, then finishes.
            Response.ErrorListener errorListener = error -> {
                // error
                if(error != null){
                    try {
                        // Errors with no network response, such as timeouts, throw here and set
                        // the generic message. The timeout and no-connection checks below may then
                        // overwrite it.
                        this.serverResponseString = new String(error.networkResponse.data, "UTF-8");
                    }
                    catch (Exception ex){
                        errorString = Localization.getString(R.string.uderstand_server_response_failed);
                    }

                    try {
                        this.httpResponseCode = error.networkResponse.statusCode;
                    }
                    catch (Exception ex){
                        // 0 means no HTTP status was received.
                        this.httpResponseCode = 0;
                    }

                    if (error instanceof TimeoutError) {
                        errorString = Localization.capitalizedSentence(R.string.request_timeout);
                    }
                    else if (error instanceof NoConnectionError) {
                        errorString = Localization.capitalizedSentence(R.string.no_internet);
                    }
                    else {


                        try {
                            this.serverResponseString = new String(error.networkResponse.data, "UTF-8");
                            // The message shown to the user is records.userMessage from the JSON
                            // error body; any other shape falls back to the generic message.
                            this.serverResponse = new JSONObject(this.serverResponseString);

                            JSONObject records = serverResponse.getJSONObject("records");
                            errorString = records.getString("userMessage");
                        }
                        catch (Exception ex){
                            errorString = Localization.getString(R.string.uderstand_server_response_failed);
                        }
                    }
                }

                if(serverResponse == null){
                    serverResponse = new JSONObject(); // so we don't have null objects
                }

                // serverError is built from whatever body was parsed, possibly the empty object
                // set in the constructor, and then tagged with the HTTP status.
                this.serverError = SQError.fromResponse(serverResponse);
                this.serverError.httpCode = this.httpResponseCode;

                requestFinished();
            };

            // Parsing and the cache write happen on a background task; finishing is posted back to
            // the UI thread through the default activity.
            Response.Listener<String> rListener = response -> AsyncTask.execute(() -> {
                this.serverResponseString = response;

                try {
                    // A body that is not JSON sets errorString, which also stops the caching
                    // below; serverResponse keeps its earlier value.
                    serverResponse = new JSONObject(this.serverResponseString);
                } catch (Exception e) {
                    errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                }

                if(errorString.equals(SQError.NoErr)){
                    //save this response to cache
                    if(this.serverResponseString != null && allowCache && cacheKey != null){
                        // The body is saved under cacheKey, and the expiry, if any, under cacheKey
                        // + "-expireDate", which getCachedStringResponse checks before reading.
                        DefaultsManager.writeStringToFile(this.serverResponseString, cacheKey);

                        if(cacheExpireDate != null){
                            DefaultsManager.writeStringToFile(
                                    Utilities.getServerStringFromDate(cacheExpireDate),
                                    cacheKey+"-expireDate"
                            );
                        }
                    }
                }

                if(serverResponse == null){
                    serverResponse = new JSONObject(); // so we don't have null objects
                }

                AppSettings.getDefaultActivity().runOnUiThread(() -> requestFinished());
            });

            // The multipart form is used once an image or file has been added or setToForm(true)
            // has been called; the JSON body then becomes form fields.
            if(isForm){
                // creates the multi-part POST request with the added files
                this.request = new VolleyMultipartRequest(method, resourceURL, getHeader(), response -> {
                    // The raw bytes are decoded with the platform default charset and then passed
                    // to the shared success listener.
                    rListener.onResponse(new String(response.data));
                }, errorListener)
                {
                    @Override
                    protected Map<String, String> getParams() {
                            // The post JSON is read as a flat string map, so {"a":"1"} becomes the
                            // field a=1. A null postJsonString makes Gson return null, which is
                            // replaced with an empty map.
                            Map params = new Gson().fromJson(postJsonString,
                                    new TypeToken<HashMap<String, String>>() {
                                    }.getType());
                            if (params == null) {
                                params = new HashMap<String, String>();
                            }
                            return checkParams(params);
                    }

                    @Override
                    protected Map<String, DataPart> getByteData() {
                        return filesMap;
                    }
                };
            }
            else {
                this.request = new StringRequest(method, resourceURL, rListener, errorListener) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return getHeader();
                    }

                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        try {
                            // The JSON body is sent as UTF-8 bytes; returning null means the
                            // request is sent with no body.
                            if (postJsonString != null) {
                                return postJsonString.getBytes("utf-8");
                            } else {
                                return null;
                            }
                        } catch (Exception e) {
                            return null;
                        }
                    }

                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        String resp = "";
                        try {
                            // The charset comes from the Content-Type response header and defaults
                            // to UTF-8.
                            resp = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));

                            return Response.success(resp, HttpHeaderParser.parseCacheHeaders(response));
                        }
                        catch (UnsupportedEncodingException e) {
                            return Response.error(new ParseError(e));
                        }
                        catch (Exception e) {
                            return Response.error(new ParseError(e));
                        }
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
            }

            // Volley's own HTTP caching is turned off because responses are cached in files keyed
            // by cacheKey.
            this.request.setShouldCache(false);//cache will be set by us
            this.request.setRetryPolicy(retryPolicy);

            mRequestQueue.add(request);

            try {
                Log.i("request-log-start", method + " " + URLDecoder.decode(resourceURL, "UTF-8"));
            } catch (Exception ex) {
                //do nothing
            }
        }
        else{
            // Offline with caching allowed, the cached string, possibly null, becomes the response
            // and errorString is left unchanged.
            if(allowCache && cacheKey != null){
                //we read the cache response
                getCachedStringResponse((String response) -> {
                    this.serverResponseString = response;

                    serverResponse = Utilities.jsonObjcectFromJsonString(this.serverResponseString);

                    if(serverResponse == null){
                        serverResponse = new JSONObject();
                    }

                    requestFinished();
                });
            }
            else {
                // Offline with no cache, the result is an empty JSON body and the no-connection
                // error code.
                this.serverResponseString = "{}";
                this.serverResponse = new JSONObject();
                this.errorString = SQError.NoConnectionError;
                requestFinished();
            }
        }
    }

    public void setAllowCache(Boolean allowCache){
        this.setAllowCache(allowCache, null);
    }

    /**
     * A null expireDate writes no expiry file, so the stored response stays valid until it is
     * overwritten.
     */
    public void setAllowCache(Boolean allowCache, Date expireDate){
        this.allowCache = allowCache;
        this.cacheExpireDate = expireDate;
    }

    public void setForcedCache(Boolean allowCache){
        this.setForcedCache(allowCache, null);
    }

    public void setForcedCache(Boolean allowCache, Date expireDate){
        this.cacheExpireDate = expireDate;
        this.forcedCache = allowCache;

        // Turning forced cache on also turns on allowCache, because start builds a cacheKey only
        // when allowCache is set. Turning it off leaves allowCache as it was.
        if(allowCache){
            this.allowCache = true;
        }
    }

    /**
     * Reads the cached body on a background task and passes it to the callback on the UI thread.
     * cacheKey must already have been set by start.
     */
    public void getCachedStringResponse(StringCallback stringCallback){

        AsyncTask.execute(() -> {
            Date expireDate = Utilities.getDateFromString(DefaultsManager.readStringFromFile(cacheKey+"-expireDate"));

            // A past expiry date clears the stored body, and the callback gets
            // cachedResponseString as it stands, which is null unless it was read earlier; start
            // then falls back to a network request.
            if(expireDate != null && expireDate.compareTo(new Date()) < 0) {
                //remove anything that we have saved using this key
                DefaultsManager.writeStringToFile(null, cacheKey);
            }
            else{
                if(!didReadCachedResponse){
                    cachedResponseString = DefaultsManager.readStringFromFile(cacheKey);
                }
            }

            AppSettings.getDefaultActivity().runOnUiThread(() -> {
                if(stringCallback != null){
                    stringCallback.onComplete(cachedResponseString);
                }
            });
        });
    }

    /**
     * Builds the Authorization header from loginCredentials.type; with no credentials or an
     * unmatched type, the map is empty. Example: Basic with user u and password p encodes "u:p".
     * The SmartCar, Google and Account forms append "@|@" and the company.
     */
    final Map<String, String> getHeader() {
        Map<String, String> header = new HashMap<>();

        if (loginCredentials != null) {
            if (loginCredentials.type.equals(LoginCredentials.TypeOAuth)) {
                header.put("Authorization", "Bearer " + loginCredentials.token);
            } else if (loginCredentials.type.equals(LoginCredentials.TypeSmartCar)) {
                header.put("Authorization", "Basic " + Utilities.encodeBase64(loginCredentials.username + ":"+loginCredentials.password +"@|@"+loginCredentials.company));
            } else if (loginCredentials.type.equals(LoginCredentials.TypeGoogle) && Localization.getString(R.string.default_web_client_id) != null) {
                header.put("Authorization", "Google " + Utilities.encodeBase64(Localization.getString(R.string.default_web_client_id) + ":" + loginCredentials.token+"@|@"+loginCredentials.company));
            } else if (loginCredentials.type.equals(LoginCredentials.TypeBasic)) {
                header.put("Authorization", "Basic " + Utilities.encodeBase64(loginCredentials.username + ":" + loginCredentials.password));
            } else if (loginCredentials.type.equals(LoginCredentials.TypeAccount)) {
                header.put("Authorization", "Account "+Utilities.encodeBase64(loginCredentials.username + ":"+ loginCredentials.token+"@|@"+loginCredentials.company));
            }
        }

        return header;
    }

    /**
     * Replaces null values with empty strings in place. Putting a value for an existing key while
     * iterating the entries is not a structural change, so the loop does not throw
     * ConcurrentModificationException.
     */
    private Map<String, String> checkParams(Map<String, String> map){
        for(Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue() == null) {
                map.put(entry.getKey(), "");
            }
        }

        return map;
    }

    private void sendErrorReport(){
    }

    /**
     * Common end point for setup errors, cache hits and network results. The result fields must be
     * filled before this call, because the callback reads them.
     */
    private void requestFinished(){
        if (this.sqBaseCallback != null){
            this.sqBaseCallback.onComplete();
        }

        try {
            Log.i("request-log-finish", method+" "+ URLDecoder.decode(resourceURL, "UTF-8"));
        }catch (Exception ex){
            //do nothing
        }
    }

    // You need to manually set this if the endpoint expects some nonError status code to ignore
    public void errorReportIgnore(Integer status){
        // Codes are only collected here, and a duplicate is appended again because the list does
        // not remove repeats.
        this.errCodesToIgnore.add(status);
    }

    /**
     * Returns a verifier that passes each check to the platform's default hostname verifier and
     * returns its verdict unchanged.
     */
    private static HostnameVerifier getHostnameVerifier(final Context context) {
        HostnameVerifier hostnameVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                return defaultVerifier.verify(hostname, session);
            }
        };

        return hostnameVerifier;
    }

    /**
     * Only the first trust manager from the factory is wrapped, and it is cast to
     * X509TrustManager.
     */
    private static TrustManager[] getWrappedTrustManagers(TrustManager[] trustManagers) {
        final X509TrustManager originalTrustManager = (X509TrustManager) trustManagers[0];
        return new TrustManager[] {
                new X509TrustManager() {
                    public X509Certificate[] getAcceptedIssuers() {
                        return originalTrustManager.getAcceptedIssuers();
                    }
                    public void checkClientTrusted(X509Certificate[] certs, String authType) {
                        try {
                            if (certs != null && certs.length > 0){
                                certs[0].checkValidity();
                            } else {
                                originalTrustManager.checkClientTrusted(certs, authType);
                            }
                        } catch (CertificateException e) {
                            Log.w("checkClientTrusted",
                                    e.toString());
                        }
                    }
                    // Server chains get a validity-date check on the first certificate, then the
                    // full check by the wrapped manager; a failure is logged and rethrown.
                    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                        try {
                            if (certs != null && certs.length > 0){
                                certs[0].checkValidity();
                            }
                            originalTrustManager.checkServerTrusted(certs, authType);
                        } catch (CertificateException e) {
                            Log.w("checkServerTrusted",
                                    e.toString());
                            throw e;
                        }
                    }
                }};
    }

    /**
     * Builds a TLS socket factory whose trust store holds only the certificate bundled as a raw
     * resource, kept in an in-memory BKS key store.
     */
    private static SSLSocketFactory getSSLSocketFactory(Context context) throws CertificateException, KeyStoreException, IOException, NoSuchAlgorithmException, KeyManagementException {

        CertificateFactory cf = CertificateFactory.getInstance("X.509");

        InputStream caInput = context.getResources().openRawResource(R.raw.insoftd_cert);

        Certificate ca = cf.generateCertificate(caInput);

        caInput.close();

        KeyStore keyStore = KeyStore.getInstance("BKS");
        // Loading with null arguments creates an empty store before the CA entry is added.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);

        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(keyStore);

        TrustManager[]    wrappedTrustManagers = getWrappedTrustManagers(tmf.getTrustManagers());

        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, wrappedTrustManagers, null);

        return sslContext.getSocketFactory();
    }


}
