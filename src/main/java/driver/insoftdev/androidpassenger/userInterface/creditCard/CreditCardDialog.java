/*
 * Shows a modal dialog for a saved credit card, themed with ColorManager colours and Localization
 * strings. The card number is shown redacted and read-only, and three buttons each run an optional
 * caller callback before dismissing. The payment flag switches the title and the first button
 * between a pay-and-cancel wording and a card-management wording with delete. Each call to show
 * builds a new view and dialog and stores them in the shared fields, and close dismisses whichever
 * dialog was stored last.
 */
package driver.insoftdev.androidpassenger.userInterface.creditCard;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.databinding.SimpleCreditCardLayoutBinding;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.model.payment.CardDetails;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;

public class CreditCardDialog {

    /**
     * View binding for the dialog layout, replaced on every call to show.
     */
    SimpleCreditCardLayoutBinding self;
    /**
     * The most recently created dialog. It stays null until show runs, so close does nothing
     * before then.
     */
    AlertDialog alert;

    /**
     * Every callback may be null, but cardDetails must not be, because its redacted number is read
     * unconditionally.
     */
    public void show(boolean payment, CardDetails cardDetails, final SQResult okCallback,
                     final SQResult negativeCallback,
                     final SQResult replaceCallback) {
        self = SimpleCreditCardLayoutBinding.inflate(AppSettings.getDefaultActivity().getLayoutInflater());
        ColorManager.setViewColor(self.getRoot(), ColorManager.secondaryThemeColor);
        self.titleLabel.setTextColor(ColorManager.textColor);
        self.cardNumberLabel.setTextColor(ColorManager.textColor);
        self.subtitleLabel.setTextColor(ColorManager.themeColor);
        self.cardNumberEditText.setTextColor(ColorManager.labelsColor);
        self.deleteButton.setTextColor(ColorManager.labelsColor);
        self.lockIcon.setImageResource(R.drawable.simple_lock_icon);
        ColorManager.setColorForImageView(self.lockIcon, ColorManager.labelsColor);
        ColorManager.setSimpleButtonColor(self.confirmButton, ColorManager.controlsColor);
        ColorManager.setInputColor(self.cardNumberEditText);
        // With payment true the dialog reads as a payment prompt with Cancel. Otherwise it reads
        // as card management with Delete, and both labels map to negativeCallback.
        if(payment){
            self.titleLabel.setText(Localization.capitalizedSentence(R.string.pay_with_credit_card));
            self.deleteButton.setText(Localization.capitalizeEachWord(R.string.cancel));
        }
        else {
            self.titleLabel.setText(Localization.capitalizeEachWord(R.string.credit_card));
            self.deleteButton.setText(Localization.capitalizeEachWord(R.string.delete));
        }
        self.cardNumberLabel.setText(Localization.capitalizeEachWord(R.string.card_number));
        self.confirmButton.setText(Localization.capitalizeEachWord(R.string.ok));
        self.subtitleLabel.setText(Localization.capitalizedSentence(R.string.use_another_credit_card));
        self.cardNumberEditText.setHint(Localization.capitalizedSentence(R.string.card_number_hint));
        self.cardNumberEditText.setText(cardDetails.getRedactedCardNumber());
        // Disabled so the redacted number can be viewed but never edited.
        self.cardNumberEditText.setEnabled(false);
        // Each handler runs its callback first and then closes, so the callback still runs while
        // the dialog is on screen.
        self.deleteButton.setOnClickListener(view -> {
            if(negativeCallback != null){
                negativeCallback.onComplete();
            }
            close();
        });
        self.confirmButton.setOnClickListener(view -> {
            if(okCallback != null){
                okCallback.onComplete();
            }
            close();
        });
        // The subtitle acts as a third button that asks the caller to replace the card.
        self.subtitleLabel.setOnClickListener(view -> {
            if(replaceCallback != null){
                replaceCallback.onComplete();
            }
            close();
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(AppSettings.getDefaultContext());
        builder.setView(self.getRoot());
        alert = builder.create();
        // Back presses and outside taps cannot dismiss the dialog, so one of the three handlers is
        // the only way to close it.
        alert.setCancelable(false);
        // A transparent window background lets the layout's own themed colour show without the
        // default dialog frame.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.show();
    }

    /**
     * This is safe to call repeatedly, and it does nothing if show has never run.
     */
    public void close() {
        if(alert != null) {
            alert.dismiss();
        }
    }

}
