/*
 * Builds a sign-up dialog with two modes picked on a segmented control: a personal form, and a
 * business step that checks a corporate identifier and email with the server. After a successful
 * check, the personal form reappears tied to that account. onCreateView wires the views into
 * parallel lists and adds one input per configured custom client field. validatedCorporateEmail,
 * validatedCorporateAccount and registeringClient carry state between the forms. registerUser
 * sends registeringClient with the custom values and reports through RegisterClientCallback. With
 * a supplied Client, the password step is dropped and its name, email and phone prefill the form.
 */
package driver.insoftdev.androidpassenger.userInterface.profile;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.databinding.RegisterLayoutBinding;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.model.CustomClientField;
import driver.insoftdev.androidpassenger.managers.model.CustomRegisterClientField;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.model.Account;
import driver.insoftdev.androidpassenger.model.AccountClientType;
import driver.insoftdev.androidpassenger.model.booking.Client;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleListDialog;
import driver.insoftdev.androidpassenger.userInterface.views.TextInputView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Full-screen dialog opened through the static show methods, which set suppliedClient and callback
 * before showing it.
 */
public class RegisterDialogFragment extends BaseDialogFragment {

    /**
     * Every text input, including the custom field inputs. Used to apply the shared text style and
     * to clear errors whenever the form is switched.
     */
    private List<EditText> allFields = new ArrayList<>();
    /**
     * Inputs that must be non-empty on the personal form. Index-aligned with
     * requiredFieldsAnimationTargets, so every add or remove must happen on both lists together.
     */
    private List<EditText> requiredFields = new ArrayList<>();
    /**
     * View shaken for the required field at the same index. For the phone, this is the container
     * rather than the EditText.
     */
    private List<View> requiredFieldsAnimationTargets = new ArrayList<>();
    /**
     * Entry i here and entry i of registerClientCustomFields describe the same configured field;
     * registerUser relies on this when copying values.
     */
    private List<AppCompatEditText> customClientEditTexts = new ArrayList<>();
    private List<CustomRegisterClientField> registerClientCustomFields = new ArrayList<>();
    private Client suppliedClient;
    /**
     * Set only after a successful corporate validation. While it is non-null, the personal form
     * shows this email locked and isValidInput skips the corporate checks.
     */
    private String validatedCorporateEmail = null;
    /**
     * Account returned by that validation; it supplies id_account, the title text and the cost
     * center choices.
     */
    private Account validatedCorporateAccount = null;
    RegisterLayoutBinding self;
    /**
     * Filled over the dialog's lifetime: id_account and account_client_type come from
     * showPersonalForm and the cost center picker, the other fields from registerUser.
     */
    private Client registeringClient = new Client();
    /**
     * Receives (client, false) after a successful sign-up, or (null, true) when the back icon
     * closes the dialog.
     */
    public RegisterClientCallback callback;

    public interface RegisterClientCallback {
        void onComplete(Client client, boolean userCanceled);
    }

    public RegisterDialogFragment() {
    }

    public static void show(RegisterClientCallback callback) {
        show(null, callback);
    }

    /**
     * suppliedClient must be assigned before show(), because onCreateView reads it to decide which
     * fields exist.
     */
    public static void show(final Client suppliedClient, RegisterClientCallback callback) {
        RegisterDialogFragment f = new RegisterDialogFragment();
        f.suppliedClient = suppliedClient;
        f.callback = callback;
        f.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedIntanceState) {
        self = RegisterLayoutBinding.inflate(inflater);
        self.getRoot().setBackgroundColor(Color.WHITE);

        self.registerTitleLabel.setTextColor(ColorManager.labelsColor);
        self.corporateTitleLabel.setTextColor(ColorManager.labelsColor);
        self.corporateTitleLabel.setText(Localization.capitalizedSentence(R.string.corporate_account_register_description));

        self.corporateIdentifierInput.inputLayout.setHint(Localization.capitalizedSentence(R.string.identifier));
        self.corporateEmailInput.inputLayout.setHint(Localization.capitalizedSentence(R.string.email));
        self.nameInput.inputLayout.setHint(Localization.capitalizedSentence(R.string.name));
        self.emailInput.inputLayout.setHint(Localization.capitalizedSentence(R.string.email));
        self.costCenterInput.inputLayout.setHint(Localization.capitalizedSentence(R.string.cost_center));

        self.phoneEditText.setHint(Localization.capitalizedSentence(R.string.phone_number));
        self.passwordInput.inputLayout.setHint(Localization.capitalizedSentence(R.string.password));
        self.retypePasswordInput.inputLayout.setHint(Localization.capitalizedSentence(R.string.ui_retype_password));
        self.referralInput.inputLayout.setHint(Localization.capitalizeEachWord(R.string.referral_code) + "(" + Localization.capitalizedSentence(R.string.optional) + ")");

        self.passwordInput.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        self.retypePasswordInput.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // Password fields are collected only for a new client. With a supplied client they stay
        // hidden and are kept out of all three lists.
        allFields.add(self.nameInput.editText);
        allFields.add(self.phoneEditText);
        allFields.add(self.emailInput.editText);
        if (suppliedClient == null) {
            allFields.add(self.passwordInput.editText);
            allFields.add(self.retypePasswordInput.editText);
        }
        allFields.add(self.referralInput.editText);
        allFields.add(self.corporateEmailInput.editText);
        allFields.add(self.corporateIdentifierInput.editText);
        allFields.add(self.costCenterInput.editText);

        requiredFields.add(self.nameInput.editText);
        requiredFields.add(self.phoneEditText);
        requiredFields.add(self.emailInput.editText);
        if (suppliedClient == null) {
            requiredFields.add(self.passwordInput.editText);
            requiredFields.add(self.retypePasswordInput.editText);
        }

        requiredFieldsAnimationTargets.add(self.nameInput);
        requiredFieldsAnimationTargets.add(self.phoneEditTextContainer);
        requiredFieldsAnimationTargets.add(self.emailInput);
        if (suppliedClient == null) {
            requiredFieldsAnimationTargets.add(self.passwordInput);
            requiredFieldsAnimationTargets.add(self.retypePasswordInput);
        }

        ColorManager.setSimpleViewColor(self.segmentedControl, Color.TRANSPARENT, ColorManager.controlsColor, 1, ColorManager.NORMAL_RADIUS);
        self.segmentedControl.setCornerRadius(ColorManager.NORMAL_RADIUS);
        self.segmentedControl.setSelectedBackgroundColor(ColorManager.controlsColor);
        self.segmentedControl.setUnselectedBackgroundColor(Color.TRANSPARENT);
        self.segmentedControl.setUnselectedTextColor(ColorManager.controlsColor);
        self.segmentedControl.setSelectedTextColor(ColorManager.secondaryThemeColor);
        self.segmentedControl.setOptions(Arrays.asList(Localization.getString(R.string.personal).toUpperCase(), Localization.getString(R.string.business).toUpperCase()));
        // Index 0 is personal and 1 is business. Choosing personal discards any corporate
        // validation, so the personal form goes back to a plain account.
        self.segmentedControl.setOptionSelected((index) -> {
            if (index == 0) {
                validatedCorporateEmail = null;
                validatedCorporateAccount = null;
                showPersonalForm();
            } else {
                showCorporateForm();
            }
            return null;
        });
        self.segmentedControl.selectButton(0);

        self.corporateValidateButton.setOnClickListener((view) -> {
            validateCorporate();
        });

        // Typing in a required field clears its error. The cost center input joins requiredFields
        // later in showPersonalForm, so it gets no watcher here; its error is cleared when an
        // option is picked instead.
        for (EditText et : requiredFields) {
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    et.setError(null);
                }
            });
        }

        // For each configured custom client field, a TextInputView is appended along with a
        // CustomRegisterClientField holding its label and name. The value is filled in only at
        // submit time.
        for (CustomClientField field : AppSettings.getInstance().CSCustomClientFields) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = Utilities.getDPFromPixels(10);
            TextInputView extraField = new TextInputView(getContext());
            extraField.inputLayout.setHint(field.label);
            extraField.editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
            self.extraFieldsLayout.addView(extraField, params);
            allFields.add(extraField.editText);

            customClientEditTexts.add(extraField.editText);

            CustomRegisterClientField registerClientField = new CustomRegisterClientField();
            registerClientField.label = field.label;
            registerClientField.name = field.name;
            registerClientCustomFields.add(registerClientField);
        }

        self.topBar.setTitle(Localization.capitalizeEachWord(R.string.create_account));
        // The back icon closes the dialog and reports a cancel. The isVisible check guards only
        // the dismiss; the callback runs either way.
        self.topBar.setLeftIcon(R.string.fa_chevron_left_solid, () -> {
            if (isVisible()) {
                dismiss();
            }
            if (callback != null) {
                callback.onComplete(null, true);
            }
        });

        ColorManager.setViewColor(self.registerButton, ColorManager.controlsColor);
        ColorManager.setViewColor(self.corporateValidateButton, ColorManager.controlsColor);

        self.registerButton.setText(Localization.getString(R.string.signup).toUpperCase());
        self.corporateValidateButton.setText(Localization.getString(R.string.validate).toUpperCase());

        self.countryCodePicker.setContentColor(ColorManager.labelsColor);
        self.countryCodePicker.setDialogTextColor(ColorManager.labelsColor);
        self.countryCodePicker.setDialogBackgroundColor(ColorManager.secondaryThemeColor);
        // Links the picker to the phone input so that getFullNumber in registerUser combines the
        // chosen country code with the typed number. The default country comes from app settings.
        self.countryCodePicker.registerCarrierNumberEditText(self.phoneEditText);
        self.countryCodePicker.setDefaultCountryUsingNameCode(AppSettings.getInstance().CSLocalizationCountryShort);
        self.countryCodePicker.resetToDefaultCountry();

        for (EditText et : allFields) {
            et.setTextColor(ColorManager.labelsColor);
            et.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppSettings.getDefaultContext().getResources().getDimension(R.dimen.text_18));
        }

        // Hiding the referral input is enough, because it is optional and not part of
        // requiredFields.
        if (!AppSettings.getInstance().CSReferalEnabled) {
            self.referralInput.setVisibility(View.GONE);
        }

        self.registerButton.setOnClickListener((view) -> registerUser());

        // The localized template receives the quoted button title and the terms title. The
        // clickable, colored and underlined spans cover only the terms title, from its first index
        // in termsText to that index plus its length.
        String firstPart = "\"" + Localization.capitalizeEachWord(R.string.create_account) + "\"";
        String secondPart = Localization.capitalizeEachWord(R.string.terms_of_service);
        String termsText = String.format(Localization.capitalizedSentence(R.string.by_clicking_X_i_agree_to_the_Y), firstPart, secondPart);

        SpannableString ss = new SpannableString(termsText);

        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                showTermsAndConditions();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Turns off the link underline drawn by ClickableSpan; the separate UnderlineSpan
                // below draws it instead.
                ds.setUnderlineText(false);
            }
        }, termsText.indexOf(secondPart), termsText.indexOf(secondPart) + secondPart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ColorManager.themeColor), termsText.indexOf(secondPart), termsText.indexOf(secondPart) + secondPart.length(), 0);
        ss.setSpan(new UnderlineSpan(), termsText.indexOf(secondPart), termsText.indexOf(secondPart) + secondPart.length(), 0);

        self.termsAndConditionsTextView.setTextColor(ColorManager.labelsColor);
        self.termsAndConditionsTextView.setText(ss);
        // LinkMovementMethod is needed for taps on the ClickableSpan to reach onClick.
        self.termsAndConditionsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        self.termsAndConditionsTextView.setClickable(true);

        if (suppliedClient != null) {
            //If a client object was supplied, fill in the information we already have,
            //skip the password and don't allow the email to be edited.
            self.passwordInput.setVisibility(View.GONE);
            self.retypePasswordInput.setVisibility(View.GONE);

            // The corporate email is locked too, so corporate validation uses the supplied
            // client's email, which showCorporateForm writes into it.
            self.emailInput.editText.setEnabled(false);
            self.corporateEmailInput.editText.setEnabled(false);

            self.nameInput.editText.setText(suppliedClient.name);
            self.emailInput.editText.setText(suppliedClient.email);
            self.phoneEditText.setText(suppliedClient.mobile_number);
        }

        return self.getRoot();
    }

    /**
     * Shows the personal form. With a validated account, it locks the email to the validated one,
     * names the account in the title and sets id_account. It also shows a required cost center
     * picker, but only if the account has client types. Without a validated account, it clears
     * id_account and hides the cost center and removes it from the required fields. In every case,
     * a previous cost center choice is cleared.
     */
    private void showPersonalForm() {
        for (EditText et : allFields) {
            et.setError(null);
        }

        if (validatedCorporateEmail != null) {
            self.emailInput.editText.setText(validatedCorporateEmail);
            self.emailInput.editText.setEnabled(false);
        } else {
            if (suppliedClient == null) {
                self.emailInput.editText.setText("");
            } else {
                self.emailInput.editText.setText(suppliedClient.email);
            }
            // Email is editable only when no client was supplied.
            self.emailInput.editText.setEnabled(suppliedClient == null);
        }

        registeringClient.account_client_type = null;
        self.costCenterInput.editText.setText("");
        if (validatedCorporateAccount != null) {
            self.registerTitleLabel.setText(String.format(Localization.capitalizedSentence(R.string.account_for_X), validatedCorporateAccount.name));
            self.registerTitleLabel.setVisibility(View.VISIBLE);

            registeringClient.id_account = validatedCorporateAccount.id_account;

            if (validatedCorporateAccount != null &&
                    validatedCorporateAccount.account_client_types != null &&
                    validatedCorporateAccount.account_client_types.size() > 0
            ) {
                self.costCenterInput.setVisibility(View.VISIBLE);
                // The contains guard stops the field and its target from being added twice when
                // this runs again after another validation.
                if (!requiredFields.contains(self.costCenterInput.editText)) {
                    requiredFields.add(self.costCenterInput.editText);
                    requiredFieldsAnimationTargets.add(self.costCenterInput);
                }

                List<String> labels = new ArrayList<>();
                for (AccountClientType acl : validatedCorporateAccount.account_client_types) {
                    labels.add(acl.label);
                }
                // Not focusable, so a tap opens the list instead of the keyboard; the text changes
                // only through the picker.
                self.costCenterInput.editText.setFocusable(false);
                self.costCenterInput.editText.setOnClickListener((view) -> {
                    SimpleListDialog d = new SimpleListDialog();
                    // The picked index points to the same entry in account_client_types as in
                    // labels, since labels was built in that order. Its value goes to the client
                    // and its label into the field, and the non-empty text satisfies the required
                    // check.
                    d.show(labels, (index) -> {
                        self.costCenterInput.editText.setError(null);
                        registeringClient.account_client_type = validatedCorporateAccount.account_client_types.get(index).value;
                        self.costCenterInput.editText.setText(validatedCorporateAccount.account_client_types.get(index).label);
                    });
                });
            } else {
                self.costCenterInput.setVisibility(View.GONE);
                requiredFields.remove(self.costCenterInput.editText);
                requiredFieldsAnimationTargets.remove(self.costCenterInput);
            }
        } else {
            registeringClient.id_account = null;
            self.registerTitleLabel.setVisibility(View.GONE);
            self.costCenterInput.setVisibility(View.GONE);
            requiredFields.remove(self.costCenterInput.editText);
            requiredFieldsAnimationTargets.remove(self.costCenterInput);
        }
        self.registerContainer.setVisibility(View.VISIBLE);
        self.corporateContainer.setVisibility(View.GONE);
    }

    /**
     * Entering business mode while the corporate container is hidden resets the identifier,
     * refills the corporate email (the supplied client's, or empty) and drops any earlier
     * validation. If the container is already visible, the entries are kept.
     */
    private void showCorporateForm() {
        for (EditText et : allFields) {
            et.setError(null);
        }

        if (self.corporateContainer.getVisibility() == View.GONE) {
            self.corporateIdentifierInput.editText.setText("");
            if (suppliedClient == null) {
                self.corporateEmailInput.editText.setText("");
            } else {
                self.corporateEmailInput.editText.setText(suppliedClient.email);
            }
            validatedCorporateEmail = null;
            validatedCorporateAccount = null;
        }
        self.registerContainer.setVisibility(View.GONE);
        self.corporateContainer.setVisibility(View.VISIBLE);
    }

    /**
     * isValidInput runs the corporate checks here because the corporate container is the one
     * shown. On success, the email and account are stored before showPersonalForm, which reads
     * them. On failure, the corporate form stays open and the error is shown.
     */
    private void validateCorporate() {
        Utilities.dismissKeyboard();
        if (isValidInput()) {
            showLoadingAnimation();
            String identifier = self.corporateIdentifierInput.editText.getText().toString();
            // The email is trimmed, but the identifier is sent exactly as typed.
            final String email = self.corporateEmailInput.editText.getText().toString().trim();

            AccountManager.getInstance().validateCorporateAccount(email, identifier, (account, error) -> {
                stopLoadingAnimation();
                if (error.equals(SQError.NoErr)) {
                    validatedCorporateEmail = email;
                    validatedCorporateAccount = account;
                    showPersonalForm();
                } else {
                    GlobalNotifier.displayUserFailMessage(error);
                }
            });
        }
    }

    private void registerUser() {
        Utilities.dismissKeyboard();
        if (isValidInput()) {
            registeringClient.name = self.nameInput.editText.getText().toString().trim();
            registeringClient.email = self.emailInput.editText.getText().toString().trim();
            // The mobile number is the dialing prefix from settings followed by the picker's full
            // number, not the raw phone text.
            registeringClient.mobile_number = AppSettings.getInstance().CSLocalizationDialingPrefix + self.countryCodePicker.getFullNumber();
            // With a supplied client the password fields are hidden, so this copies whatever they
            // hold.
            registeringClient.password = self.passwordInput.editText.getText().toString().trim();
            // Referral is set only when the field is non-empty; otherwise registeringClient keeps
            // whatever value it already had.
            if (!self.referralInput.editText.getText().toString().equals("")) {
                registeringClient.referral_user = self.referralInput.editText.getText().toString().trim();
            }
            // Copies each custom input into the field description at the same index.
            for (int i = 0; i < customClientEditTexts.size(); i++) {
                registerClientCustomFields.get(i).value = customClientEditTexts.get(i).getText().toString().trim();
            }
            showLoadingAnimation();
            AccountManager.getInstance().registerClient(registeringClient, registerClientCustomFields, (client, error) -> {
                stopLoadingAnimation();
                if (error.equals(SQError.NoErr)) {
                    //Registration succeeded, close dialog.
                    if (isVisible()) {
                        dismiss();
                    }
                    if (callback != null) {
                        callback.onComplete(client, false);
                    }
                } else {
                    GlobalNotifier.displayUserFailMessage(error);
                }
            });
        }
    }

    /**
     * Checks only the visible form. On the personal form, every empty required field gets an error
     * and a shake in one pass. Only if none are empty does it check the email format, then, if the
     * password is visible, a trimmed length of at least 6 and an exact untrimmed match with the
     * retype field. Example: " abcdef" trims to 6 characters and passes the length check, but
     * differs from "abcdef" and fails the match. On the business form before validation, it checks
     * identifier, email presence and email format, stopping at the first failure, with no shake.
     */
    public boolean isValidInput() {
        boolean result = true;
        if (self.registerContainer.getVisibility() == View.VISIBLE) {
            for (EditText editText : requiredFields) {
                if (editText.getText().toString().trim().equals("")) {
                    editText.setError(Localization.capitalizedSentence(R.string.required));
                    // indexOf finds the shake target at the same position, which depends on the
                    // two lists staying aligned.
                    Utilities.shake(requiredFieldsAnimationTargets.get(requiredFields.indexOf(editText)));
                    result = false;
                }
            }
            if (result) {
                if (!Utilities.validateEmail(self.emailInput.editText.getText().toString().trim())) {
                    self.emailInput.editText.setError(Localization.capitalizedSentence(R.string.email_invalid));
                    Utilities.shake(self.emailInput);
                    result = false;
                } else if (self.passwordInput.getVisibility() == View.VISIBLE) {
                    if (self.passwordInput.editText.getText().toString().trim().length() < 6) {
                        self.passwordInput.editText.setError(Localization.capitalizedSentence(R.string.password_needs_six_characters));
                        Utilities.shake(self.passwordInput);
                        result = false;
                    } else if (!self.passwordInput.editText.getText().toString().equals(self.retypePasswordInput.editText.getText().toString())) {
                        self.passwordInput.editText.setError(Localization.capitalizedSentence(R.string.passwords_did_not_match));
                        Utilities.shake(self.passwordInput);
                        result = false;
                    }
                }
            }
        }

        if (self.corporateContainer.getVisibility() == View.VISIBLE) {
            if (validatedCorporateEmail == null) {
                if (self.corporateIdentifierInput.editText.getText().toString().trim().equals("")) {
                    self.corporateIdentifierInput.editText.setError(Localization.capitalizedSentence(R.string.required));
                    return false;
                }
                if (self.corporateEmailInput.editText.getText().toString().trim().equals("")) {
                    self.corporateEmailInput.editText.setError(Localization.capitalizedSentence(R.string.required));
                    return false;
                }
                if (!Utilities.validateEmail(self.corporateEmailInput.editText.getText().toString().trim())) {
                    self.corporateEmailInput.editText.setError(Localization.capitalizedSentence(R.string.email_invalid));
                    return false;
                }
            }
        }

        return result;
    }

    private void showTermsAndConditions() {
        TermsAndConditionsDialogFragment d = new TermsAndConditionsDialogFragment();
        d.show();
    }

}
