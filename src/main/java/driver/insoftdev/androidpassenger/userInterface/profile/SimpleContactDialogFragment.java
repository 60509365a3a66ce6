/*
 * Shows the company's contact screen from AppSettings: logo, name, address, two phone numbers,
 * email, website and an optional customer service link. Tapping the email starts an email through
 * Utilities. The website and customer service entries open their URL with an ACTION_VIEW intent.
 * Terms and conditions are fetched from AccountManager and shown as HTML in a web view dialog.
 */
package driver.insoftdev.androidpassenger.userInterface.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.databinding.SimpleContactLayoutBinding;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.views.SimpleWebViewDialogFragment;

public class SimpleContactDialogFragment extends BaseDialogFragment {

    SimpleContactLayoutBinding self;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        self = SimpleContactLayoutBinding.inflate(inflater);
        self.getRoot().setBackgroundColor(ColorManager.themeColor);

        self.topBar.setTitle(Localization.capitalizeEachWord(R.string.contact));
        // The back icon only dismisses the dialog; no result is reported to anyone.
        self.topBar.setLeftIcon(R.string.fa_chevron_left_solid, new SQResult() {
            @Override
            public void onComplete() {
                dismiss();
            }
        });

        self.companyName.setTextColor(ColorManager.secondaryThemeColor);
        self.address.setTextColor(ColorManager.secondaryThemeColor);
        self.phone.setTextColor(ColorManager.secondaryThemeColor);
        self.email.setTextColor(ColorManager.secondaryThemeColor);
        self.website.setTextColor(ColorManager.secondaryThemeColor);
        self.termsAndConditions.setTextColor(ColorManager.secondaryThemeColor);
        self.customerServiceLabel.setTextColor(ColorManager.secondaryThemeColor);
        self.poweredByLabel.setTextColor(ColorManager.secondaryThemeColor);

        // The generic logo stays in place until the remote logo from CSCompanyLogoURL loads, or
        // for good if it never does.
        self.companyLogo.setImageResource(R.drawable.generic_logo);
        Utilities.loadImage(AppSettings.getInstance().CSCompanyLogoURL, self.companyLogo);
        self.companyName.setText(AppSettings.getInstance().CSCompanyName);
        self.address.setText(AppSettings.getInstance().CSCompanyAddress);

        // Both phone numbers are shown on one line below the label, separated by " / ".
        self.phone.setText(Localization.capitalizeEachWord(R.string.phone_numbers) + "\n" + AppSettings.getInstance().CSCompanyPhoneNumber1 + " / " + AppSettings.getInstance().CSCompanyPhoneNumber2);
        self.email.setText(Localization.capitalizeEachWord(R.string.email) + "\n" + AppSettings.getInstance().CSCompanyEmail);
        self.website.setText(Localization.capitalizeEachWord(R.string.website) + "\n" + AppSettings.getInstance().CSCompanyWebsite);

        self.termsAndConditions.setText(Localization.capitalizeEachWord(R.string.terms_andsimbol_conditions));

        // This setting hides both the text and the image of the credit line.
        if (AppSettings.getInstance().CSHideDevCredit) {
            self.poweredByLabel.setVisibility(View.GONE);
            self.poweredByImage.setVisibility(View.GONE);
        }

        // A null customer service URL hides the label; otherwise tapping the label opens the URL.
        if (AppSettings.getInstance().CSCompanyCustomerServiceURL != null) {
            self.customerServiceLabel.setText(Localization.capitalizeEachWord(R.string.live_customer_service));
            self.customerServiceLabel.setOnClickListener((view) -> {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.getInstance().CSCompanyCustomerServiceURL));
                    // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an
                    // activity. Any failure, such as no app for the URL or a null context, is
                    // caught and the tap simply does nothing.
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(browserIntent);
                } catch (Exception e) {
                }
            });
        } else {
            self.customerServiceLabel.setVisibility(View.GONE);
        }

        self.termsAndConditions.setOnClickListener((view) -> {
            // Content is fetched on every tap. On success it is cast to String and loaded as HTML;
            // on any error, a page-unavailable warning is shown instead.
            AccountManager.getInstance().getTermsAndConditions((content, error) -> {
                if (error.equals(SQError.NoErr)) {
                    SimpleWebViewDialogFragment d = new SimpleWebViewDialogFragment();
                    d.htmlStringToLoad = (String) content;
                    d.show();
                } else {
                    GlobalNotifier.displayWarningMessage(Localization.capitalizedSentence(R.string.page_unavailable));
                }
            });
        });

        self.email.setOnClickListener((view) -> {
            Utilities.sendEmail(null, AppSettings.getInstance().CSCompanyEmail, null);
        });

        self.website.setOnClickListener((view) -> {
            // Uses the fragment's own startActivity without the new-task flag; failures are
            // ignored the same way.
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.getInstance().CSCompanyWebsite));
                startActivity(browserIntent);
            } catch (Exception e) {
            }
        });

        return self.getRoot();
    }

}
