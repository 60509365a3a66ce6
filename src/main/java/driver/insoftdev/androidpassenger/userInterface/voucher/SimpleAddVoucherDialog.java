/*
 * Asks the user for a promo code, validates it against the server and saves it. show must run
 * first: it inflates and styles the layout and stores the views that validateVoucher later
 * updates. Each edit restarts a 900 ms timer, and only when it finishes is the code sent to
 * AccountManager. Responses carry a request number, so only the newest one changes the UI. A
 * successful check stores the voucher and enables Save, which passes it to addVoucher and
 * dismisses the dialog. A voucher given through setCurrentVoucher before show is filled in and
 * validated at once.
 */
package driver.insoftdev.androidpassenger.userInterface.voucher;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.model.voucher.Voucher;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;

public class SimpleAddVoucherDialog {

    /**
     * Holds the preset voucher or the last one the server accepted; a failed check sets it to
     * null, and saveVoucher passes on whatever it holds.
     */
    Voucher voucher;
    View dialogView;
    AlertDialog alert;
    TextView confirmButton;
    ProgressBar progressBar;
    TextView descriptionLabel;
    ImageView validationImage;

    /**
     * Pending debounce timer, replaced on every edit.
     */
    CountDownTimer executeValidate;
    /**
     * Raised for each validation; callbacks compare their captured copy against it to drop answers
     * for outdated codes.
     */
    int latestRequestNumber = 0;

    public void setCurrentVoucher(Voucher currentVoucher) {
        this.voucher = currentVoucher;
    }

    public void show() {
        dialogView = AppSettings.getDefaultActivity().getLayoutInflater().inflate(R.layout.simple_add_voucher_dialog , null);
        ColorManager.setViewColor(dialogView, ColorManager.secondaryThemeColor);

        TextView titleLabel = dialogView.findViewById(R.id.titleLabel);
        confirmButton = dialogView.findViewById(R.id.confirmTextView);
        TextView declineButton = dialogView.findViewById(R.id.declineTextView);
        TextView subtitleLabel = dialogView.findViewById(R.id.subtitleLabel);
        progressBar = dialogView.findViewById(R.id.progressBar);
        descriptionLabel = dialogView.findViewById(R.id.descriptionLabel);
        EditText editText = dialogView.findViewById(R.id.editText);
        validationImage = dialogView.findViewById(R.id.imageView);

        titleLabel.setText(Localization.capitalizeEachWord(R.string.got_promo_code_question));
        subtitleLabel.setText(Localization.capitalizeEachWord(R.string.promo_code));
        confirmButton.setText(Localization.capitalizeEachWord(R.string.save));
        declineButton.setText(Localization.capitalizeEachWord(R.string.cancel));
        descriptionLabel.setVisibility(View.GONE);
        progressBar.setVisibility(View.INVISIBLE);

        titleLabel.setTextColor(ColorManager.textColor);
        subtitleLabel.setTextColor(ColorManager.textColor);
        descriptionLabel.setTextColor(ColorManager.controlsColor);
        declineButton.setTextColor(ColorManager.labelsColor);

        progressBar.getIndeterminateDrawable().setColorFilter(ColorManager.themeColor, PorterDuff.Mode.SRC_IN);
        ColorManager.setSimpleButtonColor(confirmButton, ColorManager.labelsColor);
        // Save starts disabled; only a successful validation turns it on, through
        // toggleConfirmButton.
        confirmButton.setEnabled(false);
        ColorManager.setInputColor(editText);

        validationImage.setImageResource(R.drawable.simple_delete_icon);
        ColorManager.setColorForImageView(validationImage, ColorManager.failColor);

        // The preset code is validated right away. The text watcher is attached afterwards, so
        // setting the text here does not also start the timer.
        if (voucher != null) {
            editText.setText(voucher.code);
            validateVoucher(voucher.code);
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Cancelling the earlier timer means only the last edit in a 900 ms window is
                // checked; typing "ABC" quickly sends one request, for "ABC".
                if (executeValidate != null)
                    executeValidate.cancel();

                executeValidate = new CountDownTimer(900, 900) {
                    @Override
                    public void onTick(long l) {}

                    @Override
                    public void onFinish() {
                        // Reads the field when the timer fires, not when the edit happened, so the
                        // latest text is checked.
                        validateVoucher(editText.getText().toString());
                    }
                };
                executeValidate.start();
            }
        });

        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveVoucher();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(AppSettings.getDefaultContext());
        builder.setView(dialogView);
        alert = builder.create();
        // Back presses and outside taps do not dismiss it; Cancel and Save both go through close.
        alert.setCancelable(false);
        // A transparent window lets the inflated layout's own background define the dialog's look.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.show();
    }

    private void validateVoucher(String code) {
        // The number is copied into a local before the asynchronous call so the callback can tell
        // whether it is still the newest request.
        latestRequestNumber++;
        int thisRequestNumber = latestRequestNumber;

        // Puts the UI in a pending state: spinner on, fail icon prepared but hidden, message
        // hidden, Save disabled.
        progressBar.setVisibility(View.VISIBLE);
        validationImage.setVisibility(View.INVISIBLE);
        validationImage.setImageResource(R.drawable.simple_delete_icon);

        ColorManager.setColorForImageView(validationImage, ColorManager.failColor);
        descriptionLabel.setVisibility(View.GONE);
        toggleConfirmButton(false);

        AccountManager.getInstance().validateVoucher(code, (voucher, errorString) -> {
            if (thisRequestNumber == latestRequestNumber) {
                // Any error string other than NoErr is shown as the message and clears the stored
                // voucher.
                if (errorString.equals(SQError.NoErr)) {
                    this.voucher = voucher;
                    toggleConfirmButton(true);

                    validationImage.setImageResource(R.drawable.simple_ok_icon);
                    ColorManager.setColorForImageView(validationImage, ColorManager.successColor);
                    descriptionLabel.setVisibility(View.VISIBLE);
                    descriptionLabel.setText(String.format(Localization.capitalizedSentence(R.string.X_off_your_next_booking_fee), this.voucher.getDiscountString()));
                }
                else {
                    this.voucher = null;
                    toggleConfirmButton(false);
                    descriptionLabel.setVisibility(View.VISIBLE);
                    descriptionLabel.setText(errorString);
                }
                // Both outcomes end by hiding the spinner and showing the icon, which is green
                // tick on success and red delete on failure.
                progressBar.setVisibility(View.INVISIBLE);
                validationImage.setVisibility(View.VISIBLE);
            }
        });
    }

    private void toggleConfirmButton(Boolean enabled) {
        // Restyles only when the state actually changes; the Boolean argument is unboxed for the
        // comparison.
        if (confirmButton.isEnabled() != enabled) {
            int enabledColor = enabled ? ColorManager.successColor : ColorManager.labelsColor;
            ColorManager.setSimpleButtonColor(confirmButton, enabledColor);
            confirmButton.setEnabled(enabled);
        }
    }

    /**
     * Reachable only while Save is enabled, which happens only after a successful check has stored
     * a voucher.
     */
    private void saveVoucher() {
        AccountManager.getInstance().addVoucher(voucher);
        close();
    }

    public void close() {
        // alert is null until show has built it, so closing earlier does nothing.
        if (alert != null) {
            alert.dismiss();
        }
    }
}
