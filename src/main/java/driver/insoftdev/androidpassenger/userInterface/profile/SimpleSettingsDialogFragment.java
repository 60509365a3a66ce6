/*
 * Shows the settings dialog, built through view binding and themed from ColorManager. It displays
 * the app version and offers a language picker only when more than one language is available. It
 * also has three checkboxes. Automatic tracking is stored on the device through DefaultsManager.
 * Automatic invoices and live notifications mirror fields of the shared client and are sent to the
 * server with SQUpdateClient. Each checkbox gets its initial state before its listener is
 * attached. The local client field changes only after the server reports no error.
 */
package driver.insoftdev.androidpassenger.userInterface.profile;

import android.content.pm.PackageInfo;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.widget.CompoundButtonCompat;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.databinding.SimpleSettingsLayoutBinding;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.DefaultsManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.model.Language;
import driver.insoftdev.androidpassenger.serverQuery.SQUpdateClient;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment;

import java.util.ArrayList;

import org.json.JSONObject;

public class SimpleSettingsDialogFragment extends BaseDialogFragment {
    /**
     * Set in onCreateView and read later by the language picker callback to update the label.
     */
    SimpleSettingsLayoutBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        binding = SimpleSettingsLayoutBinding.inflate(inflater);

        binding.topBar.setTitle(Localization.capitalizeEachWord(R.string.ui_settings));
        binding.topBar.setLeftIcon(R.string.fa_chevron_left_solid,() -> dismiss());

        int iconsColor = ColorManager.themeColor;
        // The three section boxes share one fill color, a fixed border color, a width argument of
        // 1 and NORMAL_RADIUS.
        ColorManager.setSimpleViewColor(binding.languageContainer, ColorManager.secondaryThemeColor, 0xffcccccc, 1, ColorManager.NORMAL_RADIUS);
        ColorManager.setSimpleViewColor(binding.otherContainer, ColorManager.secondaryThemeColor, 0xffcccccc, 1, ColorManager.NORMAL_RADIUS);
        ColorManager.setSimpleViewColor(binding.infoContainer, ColorManager.secondaryThemeColor, 0xffcccccc, 1, ColorManager.NORMAL_RADIUS);
        binding.container.setBackgroundColor(ColorManager.secondaryThemeColor);
        binding.informationLabel.setTextColor(ColorManager.labelsColor);
        binding.versionDescriptionLabel.setTextColor(ColorManager.labelsColor);
        binding.versionLabel.setTextColor(ColorManager.labelsColor);

        binding.localizationLabel.setTextColor(ColorManager.labelsColor);
        binding.languageDescriptionLabel.setTextColor(ColorManager.labelsColor);
        binding.languageLabel.setTextColor(iconsColor);

        binding.otherLabel.setTextColor(ColorManager.labelsColor);
        binding.trackingLabel.setTextColor(ColorManager.labelsColor);
        binding.trackingCheckbox.setTextColor(ColorManager.labelsColor);
        binding.automaticInvoicesLabel.setTextColor(ColorManager.labelsColor);
        binding.liveNotificationsLabel.setTextColor(ColorManager.labelsColor);


        // A ColorStateList takes the first matching state set. The checked state comes first and
        // gets iconsColor, and the empty set matches everything else and gets labelsColor. If the
        // order were swapped, the empty set would also match checked boxes.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{}
        };

        int[] colors = new int[]{
                iconsColor,
                ColorManager.labelsColor
        };

        CompoundButtonCompat.setButtonTintList(binding.trackingCheckbox, new ColorStateList(states, colors));
        CompoundButtonCompat.setButtonTintList(binding.automaticInvoicesCheckbox, new ColorStateList(states, colors));
        CompoundButtonCompat.setButtonTintList(binding.liveNotificationsCheckbox, new ColorStateList(states, colors));
        binding.liveNotificationsLabel.setText(Localization.capitalizedSentence(R.string.notifications_email_sms));
        binding.automaticInvoicesLabel.setText(Localization.capitalizedSentence(R.string.automatic_invoice_each_trip));
        binding.informationLabel.setText(Localization.capitalizedSentence(R.string.information));
        binding.versionDescriptionLabel.setText(Localization.capitalizeEachWord(R.string.current_version));

        // The version name comes from the package manager, and any exception shows a fixed
        // fallback text instead.
        try {
            PackageInfo pInfo = AppSettings.getDefaultContext().getPackageManager().getPackageInfo(AppSettings.getDefaultContext().getPackageName(), 0);
            String version = pInfo.versionName;
            binding.versionLabel.setText(version);
        } catch (Exception e) {
            binding.versionLabel.setText("N\\A");
        }

        ArrayList<Language> languages = Localization.getAvailableLanguages();
        // The language box is shown only with two or more languages. A null saved language means
        // the device default is used, so that case shows the system-default label.
        if (languages.size() > 1) {
            binding.languageContainer.setVisibility(View.VISIBLE);
            Language displayedLanguage = DefaultsManager.getLanguage();
            binding.localizationLabel.setText(Localization.capitalizedSentence(R.string.localization));
            binding.languageDescriptionLabel.setText(Localization.capitalizeEachWord(R.string.language));

            if (displayedLanguage != null) {
                binding.languageLabel.setText(displayedLanguage.getLongString());
            } else {
                binding.languageLabel.setText(Localization.capitalizeEachWord(R.string.system_default));
            }
        } else {
            binding.languageContainer.setVisibility(View.GONE);
        }

        // Item names are built in the same order as languages, so the picked index maps straight
        // back to a Language.
        binding.languageLabel.setOnClickListener(v -> {
            ArrayList<String> items = new ArrayList<>();
            for(Language l : languages) {
                items.add(l.getLongString());
            }

            GlobalNotifier.displayListPicker(Localization.capitalizedSentence(R.string.language), items, which -> {
                // Indexes outside the list, such as a negative one, are ignored. A valid pick
                // saves the language, updates the label and tells the user it applies after
                // signing in again.
                if (which < languages.size() && which >= 0) {
                    DefaultsManager.setLanguage(languages.get(which));
                    binding.languageLabel.setText(languages.get(which).getLongString());
                    GlobalNotifier.displayUserMessage(Localization.capitalizedSentence(R.string.language),
                            Localization.capitalizedSentence(R.string.changes_applied_after_relog), Localization.capitalizedSentence(R.string.ok), null);
                }
            });
        });

        binding.otherLabel.setText(Localization.capitalizedSentence(R.string.other));
        binding.trackingLabel.setText(Localization.capitalizeEachWord(R.string.automatic_tracking));
        // Defaults to checked when nothing is stored under "CSAutoTracking". Each toggle is
        // written to the file right away, with no server call.
        binding.trackingCheckbox.setChecked(DefaultsManager.readBoolFromFile("CSAutoTracking", true));
        binding.trackingCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            DefaultsManager.writeBoolToFile(isChecked, "CSAutoTracking");
        });

        // Only the row is hidden when tracking is off in app settings, and the checkbox keeps its
        // stored value.
        if (!AppSettings.getInstance().CSTrackingEnabled) {
            binding.trackingCell.setVisibility(View.GONE);
        }

        // Checked only when auto_email is exactly 1. The listener is attached after setChecked, so
        // setting the initial state sends no update.
        binding.automaticInvoicesCheckbox.setChecked((AccountManager.getInstance().client.auto_email == 1));
        binding.automaticInvoicesCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            JSONObject updateClientJson = new JSONObject();
            try {
                updateClientJson.put("auto_email", (isChecked ? 1 : 0));
            } catch (Exception e) {}

            SQUpdateClient query = new SQUpdateClient();
            // auto_email in the shared client is updated only when the server answers with NoErr.
            // On an error nothing changes locally and no message is shown.
            query.update(AccountManager.getInstance().client.id_client, updateClientJson, () -> {
                if (query.errorString.equals(SQError.NoErr)) {
                    AccountManager.getInstance().client.auto_email = (isChecked ? 1 : 0);
                }
            });
        });

        // A null disable_notifications shows the box unchecked. Otherwise the box is checked only
        // when the value is 0, because the checkbox means enabled while the field means disabled.
        if (AccountManager.getInstance().client.disable_notifications == null) {
            binding.liveNotificationsCheckbox.setChecked(false);
        } else {
            int isOn = AccountManager.getInstance().client.disable_notifications;
            binding.liveNotificationsCheckbox.setChecked( (isOn == 0) );
        }

        binding.liveNotificationsCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            JSONObject updateClientJson = new JSONObject();
            try {
                // The flag is inverted: a checked box sends 0 and a cleared box sends 1.
                updateClientJson.put("disable_notifications", (isChecked ? 0 : 1));
            } catch (Exception e) {}

            SQUpdateClient query = new SQUpdateClient();
            query.update(AccountManager.getInstance().client.id_client, updateClientJson, () -> {
                if (query.errorString.equals(SQError.NoErr)) {
                    // The local value is stored only after a NoErr answer and is the same inverted
                    // value that was sent.
                    AccountManager.getInstance().client.disable_notifications = (!isChecked ? 1 : 0);
                }
            });
        });

        return binding.getRoot();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
