/*
 * Shows a dialog holding a full-size WebView that renders the HTML string assigned to
 * htmlStringToLoad; a null or empty string closes the dialog instead. Callers set the public
 * fields before the fragment builds its view, because onCreateView reads the content only once.
 * When the fragment is destroyed, dismissBlock is called if it was set.
 */
package driver.insoftdev.androidpassenger.userInterface.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment;

public class SimpleWebViewDialogFragment extends BaseDialogFragment {

    /** This variable hold the HTML content that is going to load on the screen **/
    public String htmlStringToLoad;
    /** This variable hold a callback that will trigger when the view is destroyed **/
    public SQResult dismissBlock;
    public boolean isFullScreen = true;

    //region LIFECYCLE METHODS
    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle bundle) {
        // The layout is built in code with the app-wide default context, so the inflater,
        // container and bundle passed in are not used.
        RelativeLayout container1 = new RelativeLayout(AppSettings.getDefaultContext());
        RelativeLayout.LayoutParams container1Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WebView pdfViewer = new WebView(AppSettings.getDefaultContext());
        pdfViewer.getSettings().setJavaScriptEnabled(true);
        pdfViewer.getSettings().setUseWideViewPort(true);
        pdfViewer.getSettings().setLoadWithOverviewMode(true);
        // A scale of 1 together with the wide viewport and overview mode zooms the page out so its
        // full width fits the screen.
        pdfViewer.setInitialScale(1);
        pdfViewer.getSettings().setLoadWithOverviewMode(true);
        pdfViewer.getSettings().setUseWideViewPort(true);
        pdfViewer.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        pdfViewer.setScrollbarFadingEnabled(false);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to an external browser.
        pdfViewer.setWebViewClient(new WebViewClient());
        container1.addView(pdfViewer , container1Params);

        WebSettings set = pdfViewer.getSettings();
        set.setJavaScriptEnabled(true);
        // The container is still returned after dismiss(), since onCreateView must hand back a
        // view.
        if (htmlStringToLoad == null || htmlStringToLoad.equals("")) {
            dismiss();
        } else {
            // The content is loaded as UTF-8 text/html with empty base and history URLs.
            pdfViewer.loadDataWithBaseURL("", htmlStringToLoad, String.valueOf("text/html"), String.valueOf("UTF-8"), "");
        }
        return container1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This runs after super.onDestroy, so the callback fires on every teardown, including the
        // one triggered by the empty-content check above.
        if (dismissBlock != null) { dismissBlock.onComplete(); }
    }
    //endregion
}
