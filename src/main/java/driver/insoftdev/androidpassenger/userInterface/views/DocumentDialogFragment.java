/*
 * Shows the document at documentUrl under a top bar titled with fileName, whose left icon closes
 * the dialog and whose right text downloads the file. Both public fields must be set before the
 * view is created, since onCreateView reads them once. Image file names get a small HTML page that
 * centers the picture, and any other URL is loaded as is. Saving hands the URL to the system
 * DownloadManager and reports the outcome through GlobalNotifier.
 */
package driver.insoftdev.androidpassenger.userInterface.views;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment;

/**
 * Shows a document (for example the booking's QR code image) from an URL in a web view,
 * with an action that saves it to the device's downloads under {@link #fileName}.
 */
public class DocumentDialogFragment extends BaseDialogFragment {

    /** This variable hold the URL of the document that is going to load on the screen **/
    public String documentUrl;
    /** This variable hold the name of the file the document is saved as **/
    public String fileName;

    //region LIFECYCLE METHODS
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        LinearLayout content = new LinearLayout(AppSettings.getDefaultContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(ColorManager.secondaryThemeColor);

        SimpleTopBar topBar = new SimpleTopBar(getContext());
        topBar.setTitle(fileName);
        topBar.setLeftIcon(R.string.fa_chevron_left_solid, this::dismiss);
        topBar.setRightText(Localization.capitalizeEachWord(R.string.save), this::saveDocument);
        content.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        WebView webView = new WebView(AppSettings.getDefaultContext());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient());
        // A height of 0 with weight 1 makes the web view fill all the space left under the top
        // bar.
        content.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // With no URL the dialog dismisses itself, but the built layout is still returned to the
        // fragment.
        if (TextUtils.isEmpty(documentUrl)) {
            dismiss();
        } else if (isImage()) {
            // The image is wrapped in a page that centers it and caps its width at the screen. The
            // URL is HTML-encoded so a quote in it cannot close the src attribute.
            String html = "<html><head><meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" /></head>"
                    + "<body style=\"margin:0;display:flex;align-items:center;justify-content:center;min-height:100vh;\">"
                    + "<img src=\"" + TextUtils.htmlEncode(documentUrl) + "\" style=\"max-width:100%;\" /></body></html>";
            webView.loadDataWithBaseURL(documentUrl, html, "text/html", "UTF-8", null);
        } else {
            webView.loadUrl(documentUrl);
        }
        return content;
    }
    //endregion

    private boolean isImage() {
        // fileName wins when it is non-null, even if empty, and then the URL's last path segment
        // is used. For example, a null fileName and a path "/files/Code.PNG" give "code.png",
        // which counts as an image.
        String name = (fileName != null ? fileName : Uri.parse(documentUrl).getLastPathSegment());
        if (name == null) { return false; }
        name = name.toLowerCase();
        return name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".gif");
    }

    /**
     * This method will download the document into the device's downloads folder.
     */
    private void saveDocument() {
        try {
            // Unlike isImage, an empty fileName also falls back to the URL's last path segment.
            String name = !TextUtils.isEmpty(fileName) ? fileName : Uri.parse(documentUrl).getLastPathSegment();
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(documentUrl));
            request.setTitle(name);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file goes to the public Downloads folder under that name, with a system
            // notification shown while it downloads and after it completes.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);

            DownloadManager downloadManager = (DownloadManager) AppSettings.getDefaultContext().getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.enqueue(request);
            // The download runs in the system service after enqueue, so only failures to build or
            // queue the request reach the catch, such as a null URL or a non-HTTP scheme.
            GlobalNotifier.displayInfoMessage(name);
        } catch (Exception e) {
            GlobalNotifier.displayWarningMessage(Localization.capitalizedSentence(R.string.failed));
        }
    }
}
