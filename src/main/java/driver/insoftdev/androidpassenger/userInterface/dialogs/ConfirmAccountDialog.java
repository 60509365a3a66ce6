/*
 * Runs a two-step account verification dialog. First the user picks email or SMS and the server is
 * asked to send a code; then a 4-digit input posts the typed code back for confirmation. show()
 * stores the client, credentials and callback, inflates and styles the layout, wires the buttons
 * and opens step one, so it must run before any other method, since they all use the binding and
 * client it sets. A successful code request moves to step two and starts a 60-second resend
 * cooldown. The callback gets true when confirmation succeeds and false on cancel, and dismiss()
 * stops any running timer before closing.
 */
package driver.insoftdev.androidpassenger.userInterface.dialogs;

import android.os.CountDownTimer;
import android.view.View;

import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleDialogContainer;
import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.databinding.ConfirmAccountDialogBinding;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.model.booking.Client;
import driver.insoftdev.androidpassenger.serverQuery.base.LoginCredentials;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;

import org.json.JSONObject;

public class ConfirmAccountDialog extends SimpleDialogContainer {
    private static final String EMAIL = "email";
    private static final String SMS = "sms";
    /**
     * Account whose id_client forms the path of both server requests; set by show().
     */
    Client client;
    /**
     * Credentials attached to every server query this dialog sends.
     */
    LoginCredentials loginCredentials;
    /**
     * May be null; both the confirm and cancel paths check it before calling.
     */
    ConfirmCallback completionBlock;
    /**
     * View binding inflated in show(); every view access below goes through it, so nothing works
     * before show().
     */
    ConfirmAccountDialogBinding self;
    CountDownTimer cooldownTimer; // 60 second cooldown before a code can be resent


    /**
     * Reports the outcome once: true after a confirmed code, false after cancel.
     */
    public interface ConfirmCallback {
        void onComplete(boolean confirmed);
    }

    /**
     * Fields are assigned before the binding is built because the button listeners and server
     * callbacks read them later.
     */
    public void show(Client client, LoginCredentials loginCredentials, ConfirmCallback completionBlock) {
        this.client = client;
        this.loginCredentials = loginCredentials;
        this.completionBlock = completionBlock;
        this.self = ConfirmAccountDialogBinding.inflate(AppSettings.getDefaultActivity().getLayoutInflater());


        ColorManager.setViewColor(self.getRoot(), ColorManager.secondaryThemeColor);
        self.titleLabel.setTextColor(ColorManager.labelsColor);
        self.titleLabel.setText(Localization.capitalizeEachWord(R.string.verify_account));

        self.image.setIcon(R.string.fa_user_check_solid, 70, ColorManager.themeColor, 2);
        self.messageLabel.setTextColor(ColorManager.textColor);

        ColorManager.setButtonColor(self.phoneButton, ColorManager.controlsColor);
        ColorManager.setButtonColor(self.emailButton, ColorManager.controlsColor);
        ColorManager.setButtonColor(self.cancelButton, ColorManager.failColor);
        ColorManager.setButtonColor(self.resendButton, ColorManager.controlsColor);

        self.cancelButtonTitle.setTextColor(ColorManager.secondaryThemeColor);
        self.cancelButtonSubtitle.setTextColor(ColorManager.secondaryThemeColor);
        self.resendTitle.setTextColor(ColorManager.secondaryThemeColor);
        self.phoneTitle.setTextColor(ColorManager.secondaryThemeColor);
        self.emailTitle.setTextColor(ColorManager.secondaryThemeColor);

        // Four digits are expected. The first callback receives the completed code and sends it to
        // the server. The second restores the label color, undoing the fail color painted on a
        // rejected code.
        self.digiInputView.setup(4, (code) -> {
            confirmVerificationCode(code);
            return null;
        }, () -> {
            self.digiInputView.setTextColor(ColorManager.labelsColor);
            return null;
        });
        self.digiInputView.setTextColor(ColorManager.labelsColor);
        self.digiInputView.setTextSize(24);

        self.phoneTitle.setText(Localization.capitalizedSentence(R.string.use_my_phone_number));
        self.emailTitle.setText(Localization.capitalizedSentence(R.string.use_my_email));
        self.resendTitle.setText(Localization.capitalizedSentence(R.string.resend));
        self.cancelButtonTitle.setText(Localization.capitalizedSentence(R.string.cancel));
        self.cancelButtonSubtitle.setText(Localization.getString(R.string.verify_later));


        self.phoneIcon.setIcon(R.string.fa_phone_solid, 30, ColorManager.secondaryThemeColor, 2);
        self.emailIcon.setIcon(R.string.fa_envelope_solid, 30, ColorManager.secondaryThemeColor, 2);

        self.emailButton.setOnClickListener((View v) -> {
            requestVerificationCode(EMAIL);
        });

        self.phoneButton.setOnClickListener((View v) -> {
            requestVerificationCode(SMS);
        });

        // Resend returns to the method choice rather than resending directly, so the user can
        // switch between email and SMS.
        self.resendButton.setOnClickListener((View v) -> {
            showStepOne();
        });

        self.cancelButton.setOnClickListener((View v) -> {
            cancel();
        });

        setCancelable(false);
        showAlertDialog(self.getRoot());
        // Starting at step one also runs cooldownFinished, leaving no timer and a fresh resend
        // title.
        showStepOne();
    }



    /**
     * cooldownFinished runs first because it makes the resend button visible; the later GONE line
     * hides it again, so the button never shows in step one.
     */
    private void showStepOne() {
        cooldownFinished();
        Utilities.dismissKeyboard();
        self.loadingIndicator.setVisibility(View.GONE);
        self.digiInputView.setVisibility(View.GONE);
        self.resendButton.setVisibility(View.GONE);
        self.emailButton.setVisibility(View.VISIBLE);
        self.phoneButton.setVisibility(View.VISIBLE);
        self.messageLabel.setText(Localization.capitalizedSentence(R.string.verify_account_for_booking_notice));
    }


    /**
     * messageLabel is left alone, so the "code sent to email/phone" text set by
     * requestVerificationCode stays on screen. The resend button stays hidden until
     * startCodeCooldown, which is called right after this, shows it.
     */
    private void showStepTwo() {
        self.digiInputView.setVisibility(View.VISIBLE);
        self.loadingIndicator.setVisibility(View.GONE);
        self.resendButton.setVisibility(View.GONE);
        self.emailButton.setVisibility(View.GONE);
        self.phoneButton.setVisibility(View.GONE);
    }


    /**
     * A null method returns without a request. An unrecognised method shows the error text but is
     * still posted to the server.
     */
    public void requestVerificationCode(String method) {
        if (method == null) {
            return;
        }
        if (method.equals(EMAIL)) {
            self.messageLabel.setText(Localization.capitalizedSentence(R.string.sent_code_to_email));
        }
        else if (method.equals(SMS)) {
            self.messageLabel.setText(Localization.capitalizedSentence(R.string.sent_code_to_phone));
        }
        else {
            self.messageLabel.setText(Localization.capitalizedSentence(R.string.unexpected_error));
        }
        JSONObject json = new JSONObject();
        try { json.put("method", method); } catch (Exception ignored) { }

        self.loadingIndicator.setVisibility(View.VISIBLE);
        ServerQuery query = new ServerQuery(AppSettings.getDefaultContext(), 1);
        query.setPath("client/confirmation/" + client.id_client);
        query.setCredentials(loginCredentials);
        query.setPostJson(json);
        // The loading indicator is hidden on either outcome. On success the view moves to step two
        // and the cooldown starts. On failure it stays on step one and shows a warning with the
        // server's error string.
        query.start(() -> {
            self.loadingIndicator.setVisibility(View.GONE);
            if (query.errorString.equals(SQError.NoErr)) {
                showStepTwo();
                startCodeCooldown();
            }
            else {
                GlobalNotifier.displayWarningMessage(query.errorString);
            }
        });
    }


    /**
     * Does nothing while a timer exists, so repeated successful requests never stack timers. The
     * resend button is shown disabled and greyed for the countdown.
     */
    public void startCodeCooldown() {
        if (cooldownTimer == null) {
            self.resendButton.setVisibility(View.VISIBLE);
            self.resendButton.setEnabled(false);
            ColorManager.setButtonColor(self.resendButton, ColorManager.labelsColor);

            int quarantineSeconds = 60;
            // 60 × 1000 = 60000 ms in total, with a tick every 1000 ms.
            cooldownTimer = new CountDownTimer(quarantineSeconds * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    // The cast binds before the division, so 45000 ms left becomes 45000 / 1000 =
                    // 45 and shows "RESEND 45".
                    self.resendTitle.setText(Localization.getString(R.string.resend).toUpperCase() + " " + (int)millisUntilFinished / 1000);
                }
                public void onFinish() {
                    cooldownFinished();
                }
            }.start();
        }
    }

    /**
     * Called by the timer's own onFinish and by showStepOne. Nulling the field lets
     * startCodeCooldown start a new timer next time. The button is re-enabled and recoloured, and
     * the title loses its countdown number.
     */
    public void cooldownFinished() {
        if (cooldownTimer != null) {
            cooldownTimer.cancel();
        }
        cooldownTimer = null;
        self.resendButton.setVisibility(View.VISIBLE);
        self.resendButton.setEnabled(true);
        ColorManager.setButtonColor(self.resendButton, ColorManager.controlsColor);
        self.resendTitle.setText(Localization.capitalizedSentence(R.string.resend).toUpperCase());
    }


    /**
     * The input is hidden while the request runs, so the code cannot be submitted twice, and it is
     * shown again whatever the response.
     */
    public void confirmVerificationCode(String code) {
        JSONObject json = new JSONObject();
        try { json.put("confirmation_code", code); } catch (Exception ignored) { }

        self.digiInputView.setVisibility(View.GONE);
        self.loadingIndicator.setVisibility(View.VISIBLE);
        ServerQuery query = new ServerQuery(AppSettings.getDefaultContext(), 1);
        query.setCredentials(loginCredentials);
        query.setPath("/client/confirm/" + client.id_client);
        query.setPostJson(json);
        query.start(() -> {
            self.digiInputView.setVisibility(View.VISIBLE);
            self.loadingIndicator.setVisibility(View.GONE);
            // Any response without error, or HTTP 407, reports true and closes the dialog.
            if (query.errorString.equals(SQError.NoErr) || query.httpResponseCode == 407){ // 407 also counts as confirmed
                if (completionBlock != null) {
                    completionBlock.onComplete(true);
                }
                dismiss();
            }
            else {
                // HTTP 408 shakes the input and paints the digits in the fail color, leaving the
                // user on the input to retype. Any other failure only shows the error message.
                if (query.httpResponseCode == 408){
                    Utilities.shake(self.digiInputView);
                    self.digiInputView.setTextColor(ColorManager.failColor);
                }
                else {
                    GlobalNotifier.displayUserFailMessage(query.errorString);
                }
            }
        });
    }


    /**
     * Reports false before closing, so a caller waiting on the callback always hears back.
     */
    public void cancel() {
        if (completionBlock != null) {
            completionBlock.onComplete(false);
        }
        dismiss();
    }

    /**
     * The timer is cancelled first so onTick/onFinish no longer touch the views of a closed
     * dialog.
     */
    public void dismiss() {
        if (cooldownTimer != null) {
            cooldownTimer.cancel();
            cooldownTimer = null;
        }
        close();
    }
}
