/*
 * Binds the registration screen from R.layout.register_layout to typed final fields. These cover a
 * corporate section with email, identifier, title and validate button, and personal inputs for
 * name, email, password, retyped password, cost center and referral. They also cover a phone row
 * made of a country code picker and an edit text, plus the register button, terms text, segmented
 * control, scroll view and top bar. Both inflate overloads end in bind, which finds the 22 child
 * views under a RelativeLayout root and otherwise throws a NullPointerException naming the first
 * missing id.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.hbb20.CountryCodePicker;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.CustomSegmentedControl;
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar;
import driver.insoftdev.androidpassenger.userInterface.views.TextInputView;

public final class RegisterLayoutBinding implements ViewBinding {
  /**
   * Private root exposed only through getRoot, typed as RelativeLayout because bind casts the
   * passed view to that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout corporateContainer;

  @NonNull
  public final TextInputView corporateEmailInput;

  @NonNull
  public final TextInputView corporateIdentifierInput;

  @NonNull
  public final AppCompatTextView corporateTitleLabel;

  @NonNull
  public final TextView corporateValidateButton;

  @NonNull
  public final TextInputView costCenterInput;

  /**
   * Typed as the hbb20 country code picker, so the layout's view with this id must be that library
   * class or the cast in bind fails.
   */
  @NonNull
  public final CountryCodePicker countryCodePicker;

  @NonNull
  public final TextInputView emailInput;

  @NonNull
  public final LinearLayout extraFieldsLayout;

  @NonNull
  public final TextInputView nameInput;

  @NonNull
  public final TextInputView passwordInput;

  /**
   * The phone number field is an AppCompatEditText rather than one of the TextInputView inputs, so
   * its text goes through the EditText API directly.
   */
  @NonNull
  public final AppCompatEditText phoneEditText;

  @NonNull
  public final LinearLayout phoneEditTextContainer;

  @NonNull
  public final TextInputView referralInput;

  @NonNull
  public final TextView registerButton;

  @NonNull
  public final LinearLayout registerContainer;

  @NonNull
  public final AppCompatTextView registerTitleLabel;

  @NonNull
  public final TextInputView retypePasswordInput;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final CustomSegmentedControl segmentedControl;

  @NonNull
  public final TextView termsAndConditionsTextView;

  @NonNull
  public final SimpleTopBar topBar;

  /**
   * Private, so it only receives views that bind has already found non-null, in the same
   * alphabetical order bind passes them, and it stores each in a final field.
   */
  private RegisterLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout corporateContainer, @NonNull TextInputView corporateEmailInput,
      @NonNull TextInputView corporateIdentifierInput,
      @NonNull AppCompatTextView corporateTitleLabel, @NonNull TextView corporateValidateButton,
      @NonNull TextInputView costCenterInput, @NonNull CountryCodePicker countryCodePicker,
      @NonNull TextInputView emailInput, @NonNull LinearLayout extraFieldsLayout,
      @NonNull TextInputView nameInput, @NonNull TextInputView passwordInput,
      @NonNull AppCompatEditText phoneEditText, @NonNull LinearLayout phoneEditTextContainer,
      @NonNull TextInputView referralInput, @NonNull TextView registerButton,
      @NonNull LinearLayout registerContainer, @NonNull AppCompatTextView registerTitleLabel,
      @NonNull TextInputView retypePasswordInput, @NonNull ScrollView scrollView,
      @NonNull CustomSegmentedControl segmentedControl,
      @NonNull TextView termsAndConditionsTextView, @NonNull SimpleTopBar topBar) {
    this.rootView = rootView;
    this.corporateContainer = corporateContainer;
    this.corporateEmailInput = corporateEmailInput;
    this.corporateIdentifierInput = corporateIdentifierInput;
    this.corporateTitleLabel = corporateTitleLabel;
    this.corporateValidateButton = corporateValidateButton;
    this.costCenterInput = costCenterInput;
    this.countryCodePicker = countryCodePicker;
    this.emailInput = emailInput;
    this.extraFieldsLayout = extraFieldsLayout;
    this.nameInput = nameInput;
    this.passwordInput = passwordInput;
    this.phoneEditText = phoneEditText;
    this.phoneEditTextContainer = phoneEditTextContainer;
    this.referralInput = referralInput;
    this.registerButton = registerButton;
    this.registerContainer = registerContainer;
    this.registerTitleLabel = registerTitleLabel;
    this.retypePasswordInput = retypePasswordInput;
    this.scrollView = scrollView;
    this.segmentedControl = segmentedControl;
    this.termsAndConditionsTextView = termsAndConditionsTextView;
    this.topBar = topBar;
  }

  /**
   * Returns the same root that was passed to bind, narrowed from the interface's View to
   * RelativeLayout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegisterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the inflater cannot build layout params, so the root's layout_ attributes
    // are dropped until the caller adds the root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to build fitting layout params. Attaching is left to the next
    // step, so it happens once and only when requested.
    View root = inflater.inflate(R.layout.register_layout, parent, false);
    // A true flag with a null parent makes addView throw a NullPointerException before any lookup
    // runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each findViewById searches rootView and its descendants depth first and returns the first view
   * with the id, so duplicate ids resolve to the earliest one in the tree. A view of the wrong
   * class for a field makes the cast throw ClassCastException instead of raising the missing-view
   * error.
   */
  @NonNull
  public static RegisterLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error below.
    int id;
    // Only when all 22 lookups succeed does control reach the return inside the block. Any break
    // skips that return, so the code after the block always throws.
    missingId: {
      // Lookups follow alphabetical field order, so with several views absent the message names
      // the earliest; for example, corporateContainer is reported even if
      // termsAndConditionsTextView is also missing.
      id = R.id.corporateContainer;
      LinearLayout corporateContainer = (LinearLayout) rootView.findViewById(id);
      if (corporateContainer == null) {
        break missingId;
      }

      id = R.id.corporateEmailInput;
      TextInputView corporateEmailInput = (TextInputView) rootView.findViewById(id);
      if (corporateEmailInput == null) {
        break missingId;
      }

      id = R.id.corporateIdentifierInput;
      TextInputView corporateIdentifierInput = (TextInputView) rootView.findViewById(id);
      if (corporateIdentifierInput == null) {
        break missingId;
      }

      id = R.id.corporateTitleLabel;
      AppCompatTextView corporateTitleLabel = (AppCompatTextView) rootView.findViewById(id);
      if (corporateTitleLabel == null) {
        break missingId;
      }

      id = R.id.corporateValidateButton;
      TextView corporateValidateButton = (TextView) rootView.findViewById(id);
      if (corporateValidateButton == null) {
        break missingId;
      }

      id = R.id.costCenterInput;
      TextInputView costCenterInput = (TextInputView) rootView.findViewById(id);
      if (costCenterInput == null) {
        break missingId;
      }

      id = R.id.countryCodePicker;
      CountryCodePicker countryCodePicker = (CountryCodePicker) rootView.findViewById(id);
      if (countryCodePicker == null) {
        break missingId;
      }

      id = R.id.emailInput;
      TextInputView emailInput = (TextInputView) rootView.findViewById(id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.extraFieldsLayout;
      LinearLayout extraFieldsLayout = (LinearLayout) rootView.findViewById(id);
      if (extraFieldsLayout == null) {
        break missingId;
      }

      id = R.id.nameInput;
      TextInputView nameInput = (TextInputView) rootView.findViewById(id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.passwordInput;
      TextInputView passwordInput = (TextInputView) rootView.findViewById(id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.phoneEditText;
      AppCompatEditText phoneEditText = (AppCompatEditText) rootView.findViewById(id);
      if (phoneEditText == null) {
        break missingId;
      }

      id = R.id.phoneEditTextContainer;
      LinearLayout phoneEditTextContainer = (LinearLayout) rootView.findViewById(id);
      if (phoneEditTextContainer == null) {
        break missingId;
      }

      id = R.id.referralInput;
      TextInputView referralInput = (TextInputView) rootView.findViewById(id);
      if (referralInput == null) {
        break missingId;
      }

      id = R.id.registerButton;
      TextView registerButton = (TextView) rootView.findViewById(id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.registerContainer;
      LinearLayout registerContainer = (LinearLayout) rootView.findViewById(id);
      if (registerContainer == null) {
        break missingId;
      }

      id = R.id.registerTitleLabel;
      AppCompatTextView registerTitleLabel = (AppCompatTextView) rootView.findViewById(id);
      if (registerTitleLabel == null) {
        break missingId;
      }

      id = R.id.retypePasswordInput;
      TextInputView retypePasswordInput = (TextInputView) rootView.findViewById(id);
      if (retypePasswordInput == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = (ScrollView) rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.segmentedControl;
      CustomSegmentedControl segmentedControl = (CustomSegmentedControl) rootView.findViewById(id);
      if (segmentedControl == null) {
        break missingId;
      }

      id = R.id.termsAndConditionsTextView;
      TextView termsAndConditionsTextView = (TextView) rootView.findViewById(id);
      if (termsAndConditionsTextView == null) {
        break missingId;
      }

      // The top bar here is searched by the id top_bar, not topBar, matching the price list layout
      // rather than the profile and route layouts.
      id = R.id.top_bar;
      SimpleTopBar topBar = (SimpleTopBar) rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all children are found, so a root of another
      // type fails here with ClassCastException.
      return new RegisterLayoutBinding((RelativeLayout) rootView, corporateContainer,
          corporateEmailInput, corporateIdentifierInput, corporateTitleLabel,
          corporateValidateButton, costCenterInput, countryCodePicker, emailInput,
          extraFieldsLayout, nameInput, passwordInput, phoneEditText, phoneEditTextContainer,
          referralInput, registerButton, registerContainer, registerTitleLabel, retypePasswordInput,
          scrollView, segmentedControl, termsAndConditionsTextView, topBar);
    }
    // getResourceName yields the full name package:id/entry, so a missing registerButton produces
    // a message ending in :id/registerButton.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown straight out of bind, and so also out of both inflate overloads; no partial binding
    // is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
