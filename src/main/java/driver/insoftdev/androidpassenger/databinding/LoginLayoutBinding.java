/*
 * Holds direct references to the views of the login_layout resource so callers can reach them
 * without their own lookups. The inflate overloads build the hierarchy through a LayoutInflater
 * and hand its root to bind. bind finds every child view by resource id and passes them all to the
 * private constructor. Because bind checks each lookup for null before construction, any instance
 * it returns has every field set. A hierarchy lacking one of the ids yields a NullPointerException
 * naming the first id that failed, and a root that is not a RelativeLayout yields a
 * ClassCastException.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.EditTextBackEvent;
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

/**
 * All view fields are final and public, so callers read them directly; the binding keeps no state
 * beyond these references and never reassigns them after construction.
 */
public final class LoginLayoutBinding implements ViewBinding {
  /**
   * Top of the inflated hierarchy, kept private and exposed only through getRoot; bind casts the
   * view it received to RelativeLayout before storing it here.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backgroundImageView;

  @NonNull
  public final Button bossButton;

  @NonNull
  public final EditTextBackEvent companyField;

  @NonNull
  public final LinearLayout companyFieldContainer;

  @NonNull
  public final FAIcon companyFieldIcon;

  @NonNull
  public final ImageView companyLogoImageView;

  @NonNull
  public final TextView companySaveButton;

  @NonNull
  public final FAIcon fingerprintIcon;

  @NonNull
  public final AppCompatTextView forgotPasswordLabel;

  @NonNull
  public final LinearLayout googleButton;

  @NonNull
  public final AppCompatTextView googleButtonText;

  @NonNull
  public final ImageView googleIcon;

  @NonNull
  public final AppCompatTextView loginButton;

  @NonNull
  public final LinearLayout loginButtonsContainer;

  @NonNull
  public final LinearLayout loginInputsContainer;

  @NonNull
  public final AppCompatEditText passwordField;

  @NonNull
  public final LinearLayout passwordFieldContainer;

  @NonNull
  public final FAIcon passwordFieldIcon;

  @NonNull
  public final TextView registerButton;

  @NonNull
  public final AppCompatImageView showPasswordButton;

  @NonNull
  public final Button toggleServer;

  @NonNull
  public final AppCompatEditText usernameField;

  @NonNull
  public final LinearLayout usernameFieldContainer;

  @NonNull
  public final FAIcon usernameFieldIcon;

  /**
   * A RelativeLayout below the root that bind looks up by id like the other children, unlike
   * rootView, which bind takes by casting the view it was given.
   */
  @NonNull
  public final RelativeLayout vanilaLoginContainer;

  @NonNull
  public final TextView versionLabel;

  @NonNull
  public final AppCompatTextView welcomeBackButton;

  @NonNull
  public final LinearLayout welcomeBackContainer;

  @NonNull
  public final FAIcon welcomeBackFingerprint;

  @NonNull
  public final AppCompatTextView welcomeBackSubtitle;

  @NonNull
  public final AppCompatTextView welcomeBackTitle;

  /**
   * Private so that instances come only from bind, which has already checked that no argument is
   * null. The argument order must match the call at the end of bind, since many parameters share a
   * type and a swap would still compile.
   */
  private LoginLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backgroundImageView, @NonNull Button bossButton,
      @NonNull EditTextBackEvent companyField, @NonNull LinearLayout companyFieldContainer,
      @NonNull FAIcon companyFieldIcon, @NonNull ImageView companyLogoImageView,
      @NonNull TextView companySaveButton, @NonNull FAIcon fingerprintIcon,
      @NonNull AppCompatTextView forgotPasswordLabel, @NonNull LinearLayout googleButton,
      @NonNull AppCompatTextView googleButtonText, @NonNull ImageView googleIcon,
      @NonNull AppCompatTextView loginButton, @NonNull LinearLayout loginButtonsContainer,
      @NonNull LinearLayout loginInputsContainer, @NonNull AppCompatEditText passwordField,
      @NonNull LinearLayout passwordFieldContainer, @NonNull FAIcon passwordFieldIcon,
      @NonNull TextView registerButton, @NonNull AppCompatImageView showPasswordButton,
      @NonNull Button toggleServer, @NonNull AppCompatEditText usernameField,
      @NonNull LinearLayout usernameFieldContainer, @NonNull FAIcon usernameFieldIcon,
      @NonNull RelativeLayout vanilaLoginContainer, @NonNull TextView versionLabel,
      @NonNull AppCompatTextView welcomeBackButton, @NonNull LinearLayout welcomeBackContainer,
      @NonNull FAIcon welcomeBackFingerprint, @NonNull AppCompatTextView welcomeBackSubtitle,
      @NonNull AppCompatTextView welcomeBackTitle) {
    // Each argument is stored exactly as passed, with no checks here; all validation happens in
    // bind before this runs.
    this.rootView = rootView;
    this.backgroundImageView = backgroundImageView;
    this.bossButton = bossButton;
    this.companyField = companyField;
    this.companyFieldContainer = companyFieldContainer;
    this.companyFieldIcon = companyFieldIcon;
    this.companyLogoImageView = companyLogoImageView;
    this.companySaveButton = companySaveButton;
    this.fingerprintIcon = fingerprintIcon;
    this.forgotPasswordLabel = forgotPasswordLabel;
    this.googleButton = googleButton;
    this.googleButtonText = googleButtonText;
    this.googleIcon = googleIcon;
    this.loginButton = loginButton;
    this.loginButtonsContainer = loginButtonsContainer;
    this.loginInputsContainer = loginInputsContainer;
    this.passwordField = passwordField;
    this.passwordFieldContainer = passwordFieldContainer;
    this.passwordFieldIcon = passwordFieldIcon;
    this.registerButton = registerButton;
    this.showPasswordButton = showPasswordButton;
    this.toggleServer = toggleServer;
    this.usernameField = usernameField;
    this.usernameFieldContainer = usernameFieldContainer;
    this.usernameFieldIcon = usernameFieldIcon;
    this.vanilaLoginContainer = vanilaLoginContainer;
    this.versionLabel = versionLabel;
    this.welcomeBackButton = welcomeBackButton;
    this.welcomeBackContainer = welcomeBackContainer;
    this.welcomeBackFingerprint = welcomeBackFingerprint;
    this.welcomeBackSubtitle = welcomeBackSubtitle;
    this.welcomeBackTitle = welcomeBackTitle;
  }

  /**
   * Returns the same RelativeLayout on every call; this is the view to attach to a window or
   * container, since every child field sits beneath it.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's own layout attributes have no container to turn them
   * into layout parameters, and the view is left unattached for the caller to place.
   */
  @NonNull
  public static LoginLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is given to the inflater only so it can build layout parameters of the parent's
   * type for the root. Attaching is always done separately through addView, so bind receives the
   * layout's root rather than the parent. When attachToParent is true, parent must be non-null.
   */
  @NonNull
  public static LoginLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.login_layout, parent, false);
    // Example: inflate(inflater, list, true) inflates using list for parameters, then
    // list.addView(root) appends the root as list's last child, and bind runs on that root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose hierarchy contains the expected ids, including one inflated elsewhere.
   * Each lookup searches rootView and its descendants, and the lookups run in field order, so the
   * first missing id in that order is the one reported.
   */
  @NonNull
  public static LoginLayoutBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, when a lookup fails and the block is left, it still
    // holds the id that failed; the message after the block depends on this order of assignment.
    int id;
    // Leaving this block by break is the only way to reach the exception below, because the
    // success path returns from inside it. Example: if usernameField is absent but every earlier
    // view exists, id equals R.id.usernameField at the break, and the message names that id.
    missingId: {
      id = R.id.backgroundImageView;
      // The generic findViewById result is cast to the declared local type. A view of another
      // class under this id therefore throws ClassCastException here instead of taking the null
      // break.
      ImageView backgroundImageView = rootView.findViewById(id);
      if (backgroundImageView == null) {
        break missingId;
      }

      id = R.id.bossButton;
      Button bossButton = rootView.findViewById(id);
      if (bossButton == null) {
        break missingId;
      }

      id = R.id.companyField;
      EditTextBackEvent companyField = rootView.findViewById(id);
      if (companyField == null) {
        break missingId;
      }

      id = R.id.companyFieldContainer;
      LinearLayout companyFieldContainer = rootView.findViewById(id);
      if (companyFieldContainer == null) {
        break missingId;
      }

      id = R.id.companyFieldIcon;
      FAIcon companyFieldIcon = rootView.findViewById(id);
      if (companyFieldIcon == null) {
        break missingId;
      }

      id = R.id.companyLogoImageView;
      ImageView companyLogoImageView = rootView.findViewById(id);
      if (companyLogoImageView == null) {
        break missingId;
      }

      id = R.id.companySaveButton;
      TextView companySaveButton = rootView.findViewById(id);
      if (companySaveButton == null) {
        break missingId;
      }

      id = R.id.fingerprintIcon;
      FAIcon fingerprintIcon = rootView.findViewById(id);
      if (fingerprintIcon == null) {
        break missingId;
      }

      id = R.id.forgotPasswordLabel;
      AppCompatTextView forgotPasswordLabel = rootView.findViewById(id);
      if (forgotPasswordLabel == null) {
        break missingId;
      }

      id = R.id.googleButton;
      LinearLayout googleButton = rootView.findViewById(id);
      if (googleButton == null) {
        break missingId;
      }

      id = R.id.googleButtonText;
      AppCompatTextView googleButtonText = rootView.findViewById(id);
      if (googleButtonText == null) {
        break missingId;
      }

      id = R.id.googleIcon;
      ImageView googleIcon = rootView.findViewById(id);
      if (googleIcon == null) {
        break missingId;
      }

      id = R.id.loginButton;
      AppCompatTextView loginButton = rootView.findViewById(id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.loginButtonsContainer;
      LinearLayout loginButtonsContainer = rootView.findViewById(id);
      if (loginButtonsContainer == null) {
        break missingId;
      }

      id = R.id.loginInputsContainer;
      LinearLayout loginInputsContainer = rootView.findViewById(id);
      if (loginInputsContainer == null) {
        break missingId;
      }

      id = R.id.passwordField;
      AppCompatEditText passwordField = rootView.findViewById(id);
      if (passwordField == null) {
        break missingId;
      }

      id = R.id.passwordFieldContainer;
      LinearLayout passwordFieldContainer = rootView.findViewById(id);
      if (passwordFieldContainer == null) {
        break missingId;
      }

      id = R.id.passwordFieldIcon;
      FAIcon passwordFieldIcon = rootView.findViewById(id);
      if (passwordFieldIcon == null) {
        break missingId;
      }

      id = R.id.registerButton;
      TextView registerButton = rootView.findViewById(id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.showPasswordButton;
      AppCompatImageView showPasswordButton = rootView.findViewById(id);
      if (showPasswordButton == null) {
        break missingId;
      }

      id = R.id.toggleServer;
      Button toggleServer = rootView.findViewById(id);
      if (toggleServer == null) {
        break missingId;
      }

      id = R.id.usernameField;
      AppCompatEditText usernameField = rootView.findViewById(id);
      if (usernameField == null) {
        break missingId;
      }

      id = R.id.usernameFieldContainer;
      LinearLayout usernameFieldContainer = rootView.findViewById(id);
      if (usernameFieldContainer == null) {
        break missingId;
      }

      id = R.id.usernameFieldIcon;
      FAIcon usernameFieldIcon = rootView.findViewById(id);
      if (usernameFieldIcon == null) {
        break missingId;
      }

      id = R.id.vanilaLoginContainer;
      RelativeLayout vanilaLoginContainer = rootView.findViewById(id);
      if (vanilaLoginContainer == null) {
        break missingId;
      }

      id = R.id.versionLabel;
      TextView versionLabel = rootView.findViewById(id);
      if (versionLabel == null) {
        break missingId;
      }

      id = R.id.welcomeBackButton;
      AppCompatTextView welcomeBackButton = rootView.findViewById(id);
      if (welcomeBackButton == null) {
        break missingId;
      }

      id = R.id.welcomeBackContainer;
      LinearLayout welcomeBackContainer = rootView.findViewById(id);
      if (welcomeBackContainer == null) {
        break missingId;
      }

      id = R.id.welcomeBackFingerprint;
      FAIcon welcomeBackFingerprint = rootView.findViewById(id);
      if (welcomeBackFingerprint == null) {
        break missingId;
      }

      id = R.id.welcomeBackSubtitle;
      AppCompatTextView welcomeBackSubtitle = rootView.findViewById(id);
      if (welcomeBackSubtitle == null) {
        break missingId;
      }

      id = R.id.welcomeBackTitle;
      AppCompatTextView welcomeBackTitle = rootView.findViewById(id);
      if (welcomeBackTitle == null) {
        break missingId;
      }

      // The cast of rootView runs only after every lookup has succeeded, so a root that is not a
      // RelativeLayout is reported only when all ids are present.
      return new LoginLayoutBinding((RelativeLayout) rootView, backgroundImageView, bossButton,
          companyField, companyFieldContainer, companyFieldIcon, companyLogoImageView,
          companySaveButton, fingerprintIcon, forgotPasswordLabel, googleButton, googleButtonText,
          googleIcon, loginButton, loginButtonsContainer, loginInputsContainer, passwordField,
          passwordFieldContainer, passwordFieldIcon, registerButton, showPasswordButton,
          toggleServer, usernameField, usernameFieldContainer, usernameFieldIcon,
          vanilaLoginContainer, versionLabel, welcomeBackButton, welcomeBackContainer,
          welcomeBackFingerprint, welcomeBackSubtitle, welcomeBackTitle);
    }
    // getResourceName turns the numeric id into its full package, type and entry name, so the
    // message identifies the view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null so that bind keeps its @NonNull result, and every caller
    // gets either a complete binding or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
