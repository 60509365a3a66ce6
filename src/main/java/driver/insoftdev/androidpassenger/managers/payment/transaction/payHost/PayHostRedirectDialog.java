/*
 * Shows a dialog holding a WebView that POSTs URL-encoded form fields to a given URL. It then
 * waits for a navigation to a URL containing INSOFT_RETURN, whose Base64-encoded JSON query string
 * is decoded and passed to the TransactionCallback. A 15-second timer starts once a finished page
 * or an intercepted request matches RETURN_URL. If that timer runs out before the INSOFT_RETURN
 * navigation cancels it, the callback gets a timeout message instead. Both outcomes close the
 * dialog.
 */
package driver.insoftdev.androidpassenger.managers.payment.transaction.payHost;

import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleDialogContainer;
import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.databinding.ActivityCardPaymentBinding;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;

public class PayHostRedirectDialog extends SimpleDialogContainer {

    public static String NOTIFY_URL = "http://LOCALHOST/NOTIFY";
    /**
     * show() overwrites this shared static with AppSettings.baseURL() plus the redirect path, and
     * PayHostTransaction reads it for the ReturnUrl it sends.
     */
    public static String RETURN_URL = "https://api-test.example/v1/global/payment/pay_host/redirect";
    public static String INSOFT_RETURN = "insoftdev.payhost.redirect";
    /**
     * Set on each show() call and nulled on timeout, so a later INSOFT_RETURN navigation does not
     * report a second result.
     */
    TransactionCallback callback;
    ActivityCardPaymentBinding self;

    public void show(HashMap<String, String> formData, String url, TransactionCallback completion) {
        callback = completion;
        RETURN_URL = AppSettings.baseURL() + "v1/global/payment/pay_host/redirect";

        // The builder is used only for URL encoding, and the scheme never reaches the request. For
        // example, {a: "1", b: "x y"} yields the body a=1&b=x%20y, with pairs in map iteration
        // order.
        Uri.Builder formBody = new Uri.Builder();
        formBody.scheme("https");
        for(String key : formData.keySet()) {
            formBody.appendQueryParameter(key, formData.get(key));
        }

        // WebView and dialog work must run on the UI thread, and PayHostTransaction calls show()
        // from an OkHttp response thread.
        AppSettings.getDefaultActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                self = ActivityCardPaymentBinding.inflate(AppSettings.getDefaultActivity().getLayoutInflater());

                showDialog(self.getRoot(), true);

                // A single 15-second countdown that acts only in onFinish, reporting
                // request_timeout with a null result and then closing.
                CountDownTimer timeoutTimer = new CountDownTimer(15000, 15000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                    @Override
                    public void onFinish() {
                        if (callback != null) {
                            callback.onComplete(null, Localization.capitalizedSentence(R.string.request_timeout));
                        }
                        callback = null;
                        close();
                    }
                };

                // Remote WebView debugging is turned on only when the app is a debuggable build.
                WebView.setWebContentsDebuggingEnabled((AppSettings.getDefaultActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
                self.web.getSettings().setJavaScriptEnabled(true);
                self.web.getSettings().setDomStorageEnabled(true);
                self.web.addJavascriptInterface(new FormDataInterface(), "android");
                self.web.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Both page-finish and request interception compare against RETURN_URL
                        // case-insensitively, so the timer starts on whichever sees it first;
                        // shouldInterceptRequest also sees subresource requests.
                        if (url.toLowerCase().contains(RETURN_URL.toLowerCase())) {
                            timeoutTimer.start();
                        }
                        super.onPageFinished(view, url);
                    }
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        if (request.getUrl().toString().toLowerCase().contains(RETURN_URL.toLowerCase())) {
                            timeoutTimer.start();
                        }
                        return super.shouldInterceptRequest(view, request);
                    }
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        // The URL is lowercased and the marker is already lowercase, so the match
                        // ignores case.
                        if (request.getUrl().toString().toLowerCase().contains(INSOFT_RETURN)) {
                            timeoutTimer.cancel();
                            JSONObject json = null;
                            String error = SQError.NoErr;
                            try {
                                // The result is passed as a Base64 encoded JSON query string
                                String[] urlparts = request.getUrl().toString().split("\\?");
                                if (urlparts.length == 2) {
                                    json = new JSONObject(new String(Base64.decode(urlparts[1], Base64.DEFAULT), StandardCharsets.UTF_8));
                                }
                            }
                            catch (Exception ex) {
                                // A Base64 or JSON failure sends the exception message as the
                                // error, with json null.
                                error = ex.getLocalizedMessage();
                            }
                            if (callback != null) {
                                callback.onComplete(json, error);
                            }
                            // The dialog closes after the result is handled, even when the
                            // callback was already cleared.
                            close();
                        }
                        return super.shouldOverrideUrlLoading(view, request);
                    }
                });
                // The encoded query is pure ASCII, so the default charset of getBytes() yields the
                // same bytes.
                self.web.postUrl(url, formBody.build().getEncodedQuery().getBytes());
            }
        });
    }

    /**
     * Receives one of three things: decoded JSON with SQError.NoErr, null with an exception or
     * timeout message, or null with NoErr when the URL had no single query string.
     */
    public interface TransactionCallback {
        void onComplete(JSONObject result, String error);
    }

    private class FormDataInterface {
        @JavascriptInterface
        public void processFormData(String url, String formDataJson) {
        }
    }
}
