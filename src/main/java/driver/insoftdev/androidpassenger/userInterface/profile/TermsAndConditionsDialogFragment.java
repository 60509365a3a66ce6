/*
 * Shows the terms and conditions page in a dialog whose layout is built in code: a top bar with a
 * back chevron and a web view below it. It starts a loading animation and asks AccountManager for
 * the page. The callback stops the animation and loads the returned HTML into the web view. If an
 * error is returned or the page is null or empty, it closes the dialog and shows a
 * page-unavailable warning.
 */
package driver.insoftdev.androidpassenger.userInterface.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.interfaces.ObjectCallback;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar;

public class TermsAndConditionsDialogFragment extends BaseDialogFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A RelativeLayout root is built in code instead of inflating a layout resource.
        RelativeLayout content = new RelativeLayout(AppSettings.getDefaultContext());
        SimpleTopBar titleBar = new SimpleTopBar(getContext());
        titleBar.setTitle(Localization.capitalizeEachWord(R.string.terms_andsimbol_conditions));
        // The top bar gets a generated id so the web view can be placed BELOW it.
        titleBar.setId(Utilities.getNextViewID());
        titleBar.setLeftIcon(R.string.fa_chevron_left_solid,
                new SQResult() {
                    @Override
                    public void onComplete()
                    {
                        dismiss();
                    }
                }
        );
        RelativeLayout.LayoutParams titleBarLp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,  RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleBarLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        titleBarLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        titleBarLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        content.addView(titleBar,titleBarLp);

        final WebView webView = new WebView(AppSettings.getDefaultContext());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // An initial scale of 1 asks for the smallest zoom, so with wide viewport and overview
        // mode the page opens zoomed out to fit its width.
        webView.setInitialScale(1);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);

        // With a plain WebViewClient set, links open inside this web view instead of being handed
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

        // BELOW the top bar plus ALIGN_PARENT_BOTTOM stretches the web view over the rest of the
        // dialog.
        RelativeLayout.LayoutParams webViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,  RelativeLayout.LayoutParams.WRAP_CONTENT);
        webViewLayout.addRule(RelativeLayout.BELOW, titleBar.getId());
        webViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        webViewLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        webViewLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        content.addView(webView, webViewLayout);

        showLoadingAnimation();
        AccountManager.getInstance().getTermsAndConditions(new ObjectCallback() {
            @Override
            public void onComplete(Object result, String errorString) {
                // The animation is stopped first, so it ends whatever the outcome.
                stopLoadingAnimation();
                if (errorString.equals(SQError.NoErr)) {
                    // The result is cast to String and used only when it is non-null and not
                    // empty. It is loaded as UTF-8 HTML with an empty base URL and history URL.
                    String page = (String)result;
                    if (page != null && !page.equals("")) {
                        webView.loadDataWithBaseURL("", page, "text/html", "UTF-8", "");
                    } else {
                        // Empty content and an error answer both close the dialog before the
                        // warning is shown.
                        dismiss();
                        GlobalNotifier.displayWarningMessage(Localization.capitalizedSentence(R.string.page_unavailable));
                    }
                } else {
                    dismiss();
                    GlobalNotifier.displayWarningMessage(Localization.capitalizedSentence(R.string.page_unavailable));
                }
            }
        });



        return content;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
