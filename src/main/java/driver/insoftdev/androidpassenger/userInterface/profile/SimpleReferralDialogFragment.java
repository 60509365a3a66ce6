/*
 * Shows a refer-a-friend dialog that displays the signed-in client's referral code and a
 * description of the referral voucher, and lets the user copy the code or invite a friend by
 * email. The voucher text comes from two app settings. The voucher type picks either a price
 * format or a percent format, and the for-friend flag picks which description and which success
 * message are shown. Tapping the code box copies the code to the clipboard. The bottom button
 * opens an email-input dialog, then builds an email notification for the entered address and posts
 * it through a server query. The user then sees either a success message or the returned error
 * string.
 */
package driver.insoftdev.androidpassenger.userInterface.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.model.NotificationTemplate;
import driver.insoftdev.androidpassenger.model.SNotification;
import driver.insoftdev.androidpassenger.model.voucher.Voucher;
import driver.insoftdev.androidpassenger.serverQuery.SQPostEmailNotification;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleMultiInputDialog;
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class SimpleReferralDialogFragment extends BaseDialogFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog must ask for no title before any content is added, so this is the first step
        // of onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        View fragmentView = inflater.inflate(R.layout.simple_referral_layout, container, false);

        SimpleTopBar topBar = fragmentView.findViewById(R.id.top_bar);
        View codeContainer = fragmentView.findViewById(R.id.codeContainer);
        ImageView imageView = fragmentView.findViewById(R.id.imageView);
        TextView titleLabel = fragmentView.findViewById(R.id.titleLabel);
        TextView codeDescriptionLabel = fragmentView.findViewById(R.id.codeDescriptionLabel);
        TextView codeLabel = fragmentView.findViewById(R.id.codeLabel);
        TextView descriptionLabel = fragmentView.findViewById(R.id.descriptionLabel);
        TextView bottomButton = fragmentView.findViewById(R.id.bottomButton);
        TextView noteLabel = fragmentView.findViewById(R.id.noteLabel);

        topBar.setTitle(Localization.capitalizeEachWord(R.string.refer_a_friend));
        // The left chevron's SQResult callback closes the dialog.
        topBar.setLeftIcon(R.string.fa_chevron_left_solid, new SQResult() {
            @Override
            public void onComplete() {
                dismiss();
            }
        });

        fragmentView.setBackgroundColor(ColorManager.secondaryThemeColor);

        imageView.setImageResource(R.drawable.simple_gift_icon);
        ColorManager.setColorForImageView(imageView, ColorManager.themeColor);
        titleLabel.setTextColor(ColorManager.themeColor);
        codeDescriptionLabel.setTextColor(ColorManager.themeColor);
        codeLabel.setTextColor(ColorManager.themeColor);
        descriptionLabel.setTextColor(ColorManager.labelsColor);
        noteLabel.setTextColor(ColorManager.labelsColor);
        bottomButton.setTextColor(ColorManager.secondaryThemeColor);

        ColorManager.setSimpleViewColor(bottomButton, ColorManager.controlsColor);
        ColorManager.setSimpleViewColor(codeContainer, ColorManager.manipulateColor(ColorManager.labelsColor, 1.5f));


        // The confirmation appears only when copyToClipboard returns true, so a copy that reports
        // failure shows nothing.
        codeContainer.setOnClickListener(v -> {
            if (Utilities.copyToClipboard(AccountManager.getInstance().client.referral_code)) {
                GlobalNotifier.displayInfoMessage(Localization.capitalizedSentence(R.string.referral_code_copied));
            }
        });

        noteLabel.setText(Localization.capitalizedSentence(R.string.referral_view_footer));
        titleLabel.setText(Localization.capitalizeEachWord(R.string.voucher));
        codeDescriptionLabel.setText(Localization.capitalizedSentence(R.string.your_referral_code_is) + ":");
        // Reads the referral code from the shared client held by AccountManager, the same value
        // the copy action uses.
        codeLabel.setText(AccountManager.getInstance().client.referral_code);

        String referralVoucherValue;

        // With TYPE_VALUE the amount goes through formatPrice after a cast to double; any other
        // type shows the raw number plus "%", so 10 becomes "10%".
        if(AppSettings.getInstance().CSReferalVoucherType.equals(Voucher.TYPE_VALUE)) {
            referralVoucherValue = Utilities.formatPrice((double)AppSettings.getInstance().CSReferalVoucherValue);
        } else {
            referralVoucherValue = AppSettings.getInstance().CSReferalVoucherValue + "%";
        }

        // The formatted value is the single format argument of either template, and the
        // with-friend template is used when CSReferalVoucherForFriend is true.
        if (!AppSettings.getInstance().CSReferalVoucherForFriend) {
            descriptionLabel.setText(
                    String.format(Localization.capitalizedSentence(R.string.simple_referral_description) , referralVoucherValue));
        } else {
            descriptionLabel.setText( String.format(Localization.capitalizedSentence(R.string.simple_referral_description_with_friend), referralVoucherValue));
        }

        bottomButton.setText(Localization.getString(R.string.refer_now).toUpperCase());
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteFriend();
            }
        });

        return fragmentView;
    }

    /**
     * Opens a dialog with OK and Cancel buttons and one email field whose initial text is empty.
     * The callback gets the index of the pressed button and the entered texts in field order.
     */
    private void inviteFriend() {
        new SimpleMultiInputDialog(Localization.capitalizedSentence(R.string.invite_a_friend), Localization.capitalizedSentence(R.string.enter_friends_email_address),
                Arrays.asList(Localization.capitalizedSentence(R.string.ok), Localization.capitalizedSentence(R.string.cancel)),
                Arrays.asList(Localization.capitalizedSentence(R.string.email)), new ArrayList<String>() {{
            add("");
        }}).show((action, inputs) -> {
            // Index 0 is OK, the first entry of the button list; any other index, such as Cancel
            // at 1, does nothing.
            if (action == 0) {
                // Addresses that fail validateEmail get a warning and never reach the server.
                if (Utilities.validateEmail(inputs.get(0))) {
                    SNotification sNot = null;
                    try {
                        sNot = new SNotification();
                        // The notification uses the referral-invite email template and carries the
                        // current client id as its object id.
                        sNot.template_name = NotificationTemplate.EmailReferralInvite;
                        sNot.template_type = "email";
                        sNot.id_object = AccountManager.getInstance().client.id_client;

                        // The recipient map's key is the entered address and its value is the
                        // localized referral text.
                        JSONObject newTo = new JSONObject();
                        newTo.put(inputs.get(0), Localization.capitalizedSentence(R.string.referral));
                        sNot.to = newTo;
                    } catch (Exception e) {}


                    // The completion lambda reads errorString from the query itself, so it
                    // captures this local query.
                    SQPostEmailNotification query = new SQPostEmailNotification(AppSettings.getDefaultContext());
                    query.Start(sNot, () -> {
                        // On success, the sent confirmation and the voucher note matching the
                        // for-friend setting are joined by a newline. On failure, the raw error
                        // string is shown instead.
                        if (query.errorString.equals(SQError.NoErr)) {
                            String msg = Localization.capitalizedSentence(R.string.invitation_successfully_sent) + "\n";

                            if (AppSettings.getInstance().CSReferalVoucherForFriend) {
                                msg += Localization.capitalizedSentence(R.string.you_and_friend_receive_voucher_email);
                            } else {
                                msg += Localization.capitalizedSentence(R.string.you_receive_voucher_email);
                            }
                            GlobalNotifier.displayUserSuccessMessage(msg);
                        } else {
                            GlobalNotifier.displayUserFailMessage(query.errorString);
                        }
                    });
                } else {
                    GlobalNotifier.displayWarningMessage(Localization.capitalizedSentence(R.string.email_invalid));
                }
            }
        });
    }
}
