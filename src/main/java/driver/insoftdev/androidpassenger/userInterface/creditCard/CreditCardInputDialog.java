/*
 * Shows a dialog for entering a new payment card, or for changing only the expiry of an existing
 * one, and sends the result to AccountManager. onCreateView builds the form, reformats the card
 * number and expiry as they are typed, and mirrors each field onto a card preview. When prefilled
 * details are given, every input except the expiry is hidden and disabled. save runs validateForm,
 * which checks only visible inputs, then calls addCreditCard or updateCreditCard behind a progress
 * dialog. The callback gets the saved card on success, or null when the dialog is dismissed any
 * other way.
 */
package driver.insoftdev.androidpassenger.userInterface.creditCard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleProgressDialog;
import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.databinding.SimpleCreditCardInputLayoutBinding;
import driver.insoftdev.androidpassenger.interfaces.BoolCallback;
import driver.insoftdev.androidpassenger.interfaces.SimpleCreditCardCallback;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.model.payment.CardDetails;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CreditCardInputDialog extends BaseDialogFragment {

    private static final int CARD_NUMBER_TOTAL_SYMBOLS = 19; // size of pattern 0000 0000 0000 0000
    private static final int CARD_NUMBER_TOTAL_DIGITS = 16; // max numbers of digits in pattern: 0000 x 4
    private static final int CARD_NUMBER_DIVIDER_MODULO = 5; // means divider position is every 5th symbol beginning with 1
    private static final int CARD_NUMBER_DIVIDER_POSITION = CARD_NUMBER_DIVIDER_MODULO - 1; // means divider position is every 4th symbol beginning with 0
    private static final char CARD_NUMBER_DIVIDER = ' ';

    private static final int CARD_DATE_TOTAL_SYMBOLS = 5; // size of pattern MM/YY
    private static final int CARD_DATE_TOTAL_DIGITS = 4; // max numbers of digits in pattern: MM + YY
    private static final int CARD_DATE_DIVIDER_MODULO = 3; // means divider position is every 3rd symbol beginning with 1
    private static final int CARD_DATE_DIVIDER_POSITION = CARD_DATE_DIVIDER_MODULO - 1; // means divider position is every 2nd symbol beginning with 0
    private static final char CARD_DATE_DIVIDER = '/';

    private static final int CARD_CVC_TOTAL_SYMBOLS = 4;

    /**
     * View binding created in onCreateView; every other method reads the inputs through it, so
     * none of them may run before the view exists.
     */
    SimpleCreditCardInputLayoutBinding self;

    /**
     * Receives the saved card on success or null on dismiss. It is cleared after success so that
     * onDismiss does not report a second result.
     */
    SimpleCreditCardCallback callback;

    String title = Localization.capitalizedSentence(R.string.add_credit_card);

    /**
     * Null means add mode; non-null means edit mode, where only the expiry can be changed and the
     * object itself is sent back with the new expiry.
     */
    CardDetails prefiledDetails;

    public void show(SimpleCreditCardCallback callback){
        show(Localization.capitalizedSentence(R.string.add_credit_card), callback);
    }

    public void show(String title, SimpleCreditCardCallback callback){
        show(title, null, callback);
    }

    /**
     * The fields must be set before show(), because onCreateView reads title and prefiledDetails
     * when the view is built.
     */
    public void show(String title, CardDetails details, SimpleCreditCardCallback callback){
        this.callback = callback;
        this.title = title;
        this.prefiledDetails = details;
        show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        self = SimpleCreditCardInputLayoutBinding.inflate(inflater);

        ColorManager.setViewColor(self.getRoot(), ColorManager.secondaryThemeColor);

        self.cardNumberInput.editText.setKeyListener(DigitsKeyListener.getInstance("0123456789 "));
        self.expiryInput.editText.setKeyListener(DigitsKeyListener.getInstance("0123456789/"));
        self.securityInput.editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        self.cardNumberInput.editText.setMaxLines(1);
        self.expiryInput.editText.setMaxLines(1);
        self.securityInput.editText.setMaxLines(1);
        self.cardholderInput.editText.setMaxLines(1);
        self.postCodeInput.editText.setMaxLines(1);
        self.addressInput.editText.setMaxLines(1);
        self.topBar.setTitle(title);
        self.topBar.setLeftIcon(R.string.fa_times_solid, () -> dismiss());
        ColorManager.setSimpleButtonColor(self.saveButton, ColorManager.controlsColor);

        //Set card size
        DisplayMetrics displayMetrics = new DisplayMetrics();
        AppSettings.getDefaultActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        LinearLayout.LayoutParams cardParams = (LinearLayout.LayoutParams) self.cardView.getLayoutParams();
        // Example: a 1080 px wide screen with a 40 px left margin gives a width of 1000 and a
        // height of 650 (0.65 of the width). The margin is counted twice, as if the right margin
        // matched the left.
        cardParams.height = (int) (((float) (displayMetrics.widthPixels - cardParams.leftMargin*2)) * 0.65f);
        cardParams.width = (displayMetrics.widthPixels - cardParams.leftMargin*2);
        self.cardView.setLayoutParams(cardParams);


        self.cardholderInput.setHint(Localization.capitalizeEachWord(R.string.cardholder_name));
        self.cardNumberInput.setHint(Localization.capitalizeEachWord(R.string.card_number));
        self.expiryInput.setHint(Localization.capitalizeEachWord(R.string.expiry));
        self.securityInput.setHint(Localization.capitalizeEachWord(R.string.security_label));
        self.addressInput.setHint(Localization.capitalizeEachWord(R.string.address));
        self.postCodeInput.setHint(Localization.capitalizeEachWord(R.string.postcode));
        self.saveButton.setText(Localization.capitalizeEachWord(R.string.save));

        //region CALLBACKS BY CREDIT CARD INPUTS
        BoolCallback securityFocusCallback = isFocused -> {
            if(isFocused){
                self.cardView.showBack();
            }
        };

        BoolCallback mainFocusCallback = isFocused -> {
            if(isFocused){
                self.cardView.showFront();
            }
        };

        self.cardNumberInput.onFocusChange = mainFocusCallback;
        self.expiryInput.onFocusChange = mainFocusCallback;
        self.cardholderInput.onFocusChange = mainFocusCallback;
        self.securityInput.onFocusChange = securityFocusCallback;
        //endregion

        if(prefiledDetails != null){
            self.cardView.setNumber(prefiledDetails.getRedactedCardNumber());
            self.cardView.setName(prefiledDetails.card_owner);
            self.cardView.setSecurity(prefiledDetails.cvc);

            self.cardNumberInput.setVisibility(View.GONE);
            self.securityInput.setVisibility(View.GONE);
            self.addressInput.setVisibility(View.GONE);
            self.postCodeInput.setVisibility(View.GONE);
            self.cardholderInput.setVisibility(View.GONE);

            self.cardNumberInput.setEnabled(false);
            self.cardholderInput.setEnabled(false);
            self.securityInput.setEnabled(false);
            self.addressInput.setEnabled(false);
            self.postCodeInput.setEnabled(false);
        }

        //region CALLBACKS BY INPUTS
        self.cardNumberInput.onEdit = text -> {
            // Text that breaks the pattern is rebuilt from its first 16 digits. Example: "12345"
            // fails because index 4 must be a space; it is rebuilt as "1234 5".
            if(!isInputCorrect(text, CARD_NUMBER_TOTAL_SYMBOLS, CARD_NUMBER_DIVIDER_MODULO, CARD_NUMBER_DIVIDER)){
                self.cardNumberInput.setText(concatString(
                        getDigitArray(text, CARD_NUMBER_TOTAL_DIGITS),
                        CARD_NUMBER_DIVIDER_POSITION, CARD_NUMBER_DIVIDER));
            }
            // The divider spaces are removed before counting. Focus only moves on at exactly 16
            // digits, so shorter valid numbers (13 to 15 digits) stay in this field.
            if(self.cardNumberInput.getText().replace(" ", "").length() == 16)
                self.expiryInput.editText.requestFocus();
            self.cardView.setNumber(self.cardNumberInput.getText());
            onTheFlyValidation();
        };

        self.expiryInput.onEdit = text -> {
            // Uses the same check and rebuild as the card number, with a "/" after the second
            // digit. Example: "1225" becomes "12/25", and a full "MM/YY" of length 5 moves focus
            // to the security code.
            if(!isInputCorrect(text, CARD_DATE_TOTAL_SYMBOLS, CARD_DATE_DIVIDER_MODULO, CARD_DATE_DIVIDER)){
                self.expiryInput.setText(concatString(
                        getDigitArray(text, CARD_DATE_TOTAL_DIGITS),
                        CARD_DATE_DIVIDER_POSITION, CARD_DATE_DIVIDER));
            }
            if(self.expiryInput.getText().length() == 5)
                self.securityInput.requestFocus();
            self.cardView.setExpiry(self.expiryInput.getText());
            onTheFlyValidation();
        };

        self.securityInput.onEdit = text -> {
            // Once a fifth character is typed, the last one is dropped, so the code never exceeds
            // 4 digits. The key listener allows digits only.
            if(text.length() > 4)
                self.securityInput.setText(text.substring(0, text.length() - 1));
            self.cardView.setSecurity(self.securityInput.getText());
            onTheFlyValidation();
        };

        // The name is only mirrored onto the preview here; it is checked for emptiness in
        // validateForm.
        self.cardholderInput.onEdit = text -> {
            self.cardView.setName(self.cardholderInput.getText());
        };
        //endregion

        self.saveButton.setOnClickListener(view -> {save();});

        if(prefiledDetails != null){
            // Month and short year are joined without a divider, for example "12" and "25" give
            // "1225". Calling onEdit by hand then reformats this to "12/25" and updates the
            // preview, as if the user had typed it.
            String updateMonth = prefiledDetails.expiry_month + prefiledDetails.getShortExpiryYear();
            self.cardView.setExpiry(updateMonth);
            self.expiryInput.setText(updateMonth);
            self.expiryInput.onEdit.onComplete(updateMonth);
        }
        return self.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns the preview to its front 250 ms after the dialog resumes. Any exception from the
        // view at that point is ignored.
        new CountDownTimer(250, 250) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                try{
                    self.cardView.showFront();
                }
                catch (Exception e){

                }
            }
        }.start();
    }

    public void save(){
        // Nothing happens when validation fails; validateForm has already put error messages on
        // the failing inputs.
        if(validateForm()){
            String date = self.expiryInput.getText();
            String year;
            try {
                // Only reached after validateForm, which in both modes has required a
                // five-character expiry, so indexes 3 to 5 hold the year. SimpleDateFormat reads a
                // two-digit "yy" year into a four-digit year near the current date. If parsing
                // fails, the two digits are stored as they are.
                Date d = new SimpleDateFormat("yy").parse(date.substring(3, 5));
                year = new SimpleDateFormat("yyyy").format(d);
            } catch(Exception e) {
                year = date.substring(3, 5);
            }

            // Edit mode changes only the month and year on the passed-in object and sends that
            // same object to updateCreditCard.
            if(prefiledDetails != null){
                prefiledDetails.expiry_month = date.substring(0, 2);
                prefiledDetails.expiry_year = year;

                SimpleProgressDialog dialog = new SimpleProgressDialog();
                dialog.show();
                AccountManager.getInstance().updateCreditCard(prefiledDetails, (result, error) -> {
                    dialog.close();
                    if(error.equals(SQError.NoErr)){
                        if(callback != null){
                            callback.onComplete(result);
                        }
                        // Clearing the callback before dismiss() keeps onDismiss from also calling
                        // onComplete(null). On failure the dialog stays open, so the user can
                        // correct the input and retry.
                        callback = null;
                        dismiss();
                    } else {
                        GlobalNotifier.displayUserFailMessage(error);
                    }
                });
            }
            else{
                CardDetails details = new CardDetails();
                // The spaces added for display are removed, so only the digits are sent.
                details.card_number = self.cardNumberInput.getText().replace(" ", "");
                details.cvc = self.securityInput.getText();
                details.expiry_month = date.substring(0, 2);
                details.expiry_year = year;
                details.card_owner = self.cardholderInput.getText();
                details.address = self.addressInput.getText();
                details.postal_code = self.postCodeInput.getText();
                details.id_client = AccountManager.getInstance().client.id_client;

                SimpleProgressDialog dialog = new SimpleProgressDialog();
                dialog.show();
                AccountManager.getInstance().addCreditCard(details, (result, error) -> {
                    dialog.close();
                    if(error.equals(SQError.NoErr)){
                        if(callback != null){
                            callback.onComplete(result);
                        }
                        callback = null;
                        dismiss();
                    } else {
                        GlobalNotifier.displayUserFailMessage(error);
                    }
                });
            }

        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(callback != null){
            callback.onComplete(null);
        }
    }

    /**
     * Every visible input is checked without stopping at the first failure, so all errors show at
     * once. Valid inputs have their earlier error cleared, and hidden ones are skipped entirely.
     */
    public boolean validateForm(){
        boolean allInputsValid = true;
        if(self.cardholderInput.getVisibility() == View.VISIBLE) {
            if (self.cardholderInput.getText().trim().equals("")) {
                self.cardholderInput.setError(Localization.capitalizedSentence(R.string.required));
                allInputsValid = false;
            } else
                self.cardholderInput.setError(null);
        }

        if(self.addressInput.getVisibility() == View.VISIBLE) {
            if (self.addressInput.getText().trim().equals("")) {
                self.addressInput.setError(Localization.capitalizedSentence(R.string.required));
                allInputsValid = false;
            } else
                self.addressInput.setError(null);
        }

        if(self.postCodeInput.getVisibility() == View.VISIBLE) {
            if (self.postCodeInput.getText().trim().equals("")) {
                self.postCodeInput.setError(Localization.capitalizedSentence(R.string.required));
                allInputsValid = false;
            } else
                self.postCodeInput.setError(null);
        }

        if(self.cardNumberInput.getVisibility() == View.VISIBLE) {
            if (!isValidCreditCardNumber(self.cardNumberInput.getText())) {
                self.cardNumberInput.setError(Localization.capitalizedSentence(R.string.invalid_value));
                allInputsValid = false;
            } else
                self.cardNumberInput.setError(null);
        }

        if(self.expiryInput.getVisibility() == View.VISIBLE) {
            // Strict "MM/yy" parsing rejects months such as 13. The card counts as valid through
            // the end of its month: "03/yy" parses to the first of March, monthAfter moves that to
            // the first of April, and that moment must still be in the future.
            if (self.expiryInput.getText().length() == 5) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/yy");
                dateFormat.setLenient(false);
                Date expiry = null;
                try {
                    expiry = dateFormat.parse(self.expiryInput.getText().toString());
                } catch (Exception e) {

                }
                if (expiry == null || !monthAfter(expiry).after(new Date())) {
                    self.expiryInput.setError(Localization.capitalizedSentence(R.string.invalid_date));
                    allInputsValid = false;
                } else
                    self.expiryInput.setError(null);
            } else {
                // An empty field reports "required"; any other length that is not 5 reports an
                // invalid date. Both cases fail the form.
                if(self.expiryInput.getText().length() == 0)
                    self.expiryInput.setError(Localization.capitalizedSentence(R.string.required));
                else
                    self.expiryInput.setError(Localization.capitalizedSentence(R.string.invalid_date));
                allInputsValid = false;
            }
        }

        if(self.securityInput.getVisibility() == View.VISIBLE) {
            // Accepts 3 or 4 characters. The key listener already limits the input to digits, and
            // onEdit cuts it at 4.
            if (self.securityInput.getText().length() == 0) {
                allInputsValid = false;
                self.securityInput.setError(Localization.capitalizedSentence(R.string.required));
            }
            else if (self.securityInput.getText().length() < 3 || self.securityInput.getText().length() > 4) {
                allInputsValid = false;
                self.securityInput.setError(Localization.capitalizedSentence(R.string.invalid_value));
            } else
                self.securityInput.setError(null);
        }

        return allInputsValid;
    }

    public void onTheFlyValidation(){
        if(!self.cardholderInput.getText().trim().equals("") && isValidCreditCardNumber(self.cardNumberInput.getText())){
            if (self.expiryInput.getText().length() == 5) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/yy");
                dateFormat.setLenient(false);
                Date expiry = null;
                try {
                    expiry = dateFormat.parse(self.expiryInput.getText().toString());
                } catch (Exception e) {

                }
                if (expiry == null || expiry.before(new Date())) {

                } else {
                    ;
                }
            }
            else if(self.expiryInput.getText().length() == 5){
                int len = self.securityInput.getText().length();
                if(len >= 3) {
                    int maxLen = self.securityInput.getText().length();
                    for(int i = len; i < maxLen; i ++){

                    }
                }
            }
        }
    }

    /**
     * Checks the text against the typed pattern. The dividerPosition argument is the divider
     * modulo, so with 5 the characters at indexes 4, 9 and 14 must be the divider and all others
     * digits, with a total length of at most size. Empty text is correct.
     */
    private boolean isInputCorrect(final String s, final int size, final int dividerPosition, final char divider) {
        boolean isCorrect = s.length() <= size;
        for (int i = 0; i < s.length(); i++) {
            if (!(i > 0 && (i + 1) % dividerPosition == 0 ? divider == s.charAt(i) : Character.isDigit(s.charAt(i)))) {
                isCorrect = false;
                break;
            }
        }
        return isCorrect;
    }

    /**
     * Here dividerPosition is the zero-based position (4 for the card number, 2 for the date). The
     * divider is added after digit i when (i + 1) is a multiple of it, except after the last slot
     * of the array. Zero chars left by getDigitArray are skipped, and they also get no divider.
     */
    private String concatString(final char[] digits, final int dividerPosition, final char divider) {
        final StringBuilder formatted = new StringBuilder();

        for (int i = 0; i < digits.length; i++) {
            if (digits[i] != 0) {
                formatted.append(digits[i]);
                if ((i > 0) && (i < (digits.length - 1)) && (((i + 1) % dividerPosition) == 0)) {
                    formatted.append(divider);
                }
            }
        }

        return formatted.toString();
    }

    /**
     * Calendar.add rolls the year over, so December moves to January of the next year.
     */
    private static Date monthAfter(final Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, 1);
        return calendar.getTime();
    }

    /**
     * Copies up to size digits and ignores everything else. Unused slots keep the char value 0,
     * which concatString treats as empty; for example "12/3" with size 4 gives '1', '2', '3', 0.
     */
    private char[] getDigitArray(final String s, final int size) {
        char[] result = new char[size];
        int count = 0 ;
        for (int i = 0; i < s.length() && count< size; i ++) {
            char c = s.charAt(i);
            if (Character.isDigit(c)) {
                result[count++] = c;
            }
        }
        return result;
    }

    /**
     * Only the length is checked: after every non-digit is removed, 13 to 19 digits pass. Example:
     * "1234 5678 9012 3" has 13 digits and passes.
     */
    public boolean isValidCreditCardNumber(final String cardIn) {

        String cardNumber = cardIn;

        // Allow only digits and remove all whitespace
        cardNumber = cardNumber.replaceAll("[^0-9]+", "");

        if(cardNumber == null || cardNumber.length() < 13 || cardNumber.length() > 19)
            return false;

        return true;
    }
}
