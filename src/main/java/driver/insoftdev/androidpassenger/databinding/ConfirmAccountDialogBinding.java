/*
 * Binds the confirm_account_dialog tree to public final fields under a LinearLayout root. The
 * views are title and message labels, a DigiTextField input, a loading indicator and FAIcon views,
 * plus several RelativeLayout rows for cancel, email, phone and resend, each with its own text or
 * icon children. The inflate overloads create the tree and pass it to bind, which also accepts a
 * view that already exists. bind checks seventeen ids one after another in a fixed order. It
 * either returns a fully populated holder or throws, so a caller never receives a binding with a
 * null field.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.wang.avi.AVLoadingIndicatorView;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.DigiTextField;
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

public final class ConfirmAccountDialogBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same object that was passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout button;

  @NonNull
  public final RelativeLayout cancelButton;

  @NonNull
  public final TextView cancelButtonSubtitle;

  @NonNull
  public final TextView cancelButtonTitle;

  @NonNull
  public final DigiTextField digiInputView;

  @NonNull
  public final RelativeLayout emailButton;

  @NonNull
  public final FAIcon emailIcon;

  @NonNull
  public final TextView emailTitle;

  @NonNull
  public final FAIcon image;

  @NonNull
  public final AVLoadingIndicatorView loadingIndicator;

  @NonNull
  public final TextView messageLabel;

  @NonNull
  public final RelativeLayout phoneButton;

  @NonNull
  public final FAIcon phoneIcon;

  @NonNull
  public final TextView phoneTitle;

  @NonNull
  public final RelativeLayout resendButton;

  @NonNull
  public final TextView resendTitle;

  @NonNull
  public final TextView titleLabel;

  /**
   * Private so that instances come only from bind, after every one of the seventeen views has been
   * found non-null.
   */
  private ConfirmAccountDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout button, @NonNull RelativeLayout cancelButton,
      @NonNull TextView cancelButtonSubtitle, @NonNull TextView cancelButtonTitle,
      @NonNull DigiTextField digiInputView, @NonNull RelativeLayout emailButton,
      @NonNull FAIcon emailIcon, @NonNull TextView emailTitle, @NonNull FAIcon image,
      @NonNull AVLoadingIndicatorView loadingIndicator, @NonNull TextView messageLabel,
      @NonNull RelativeLayout phoneButton, @NonNull FAIcon phoneIcon, @NonNull TextView phoneTitle,
      @NonNull RelativeLayout resendButton, @NonNull TextView resendTitle,
      @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.button = button;
    this.cancelButton = cancelButton;
    this.cancelButtonSubtitle = cancelButtonSubtitle;
    this.cancelButtonTitle = cancelButtonTitle;
    this.digiInputView = digiInputView;
    this.emailButton = emailButton;
    this.emailIcon = emailIcon;
    this.emailTitle = emailTitle;
    this.image = image;
    this.loadingIndicator = loadingIndicator;
    this.messageLabel = messageLabel;
    this.phoneButton = phoneButton;
    this.phoneIcon = phoneIcon;
    this.phoneTitle = phoneTitle;
    this.resendButton = resendButton;
    this.resendTitle = resendTitle;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmAccountDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmAccountDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater means the parent, if given, only provides layout parameters.
    // The actual attach happens through addView just below.
    View root = inflater.inflate(R.layout.confirm_account_dialog, parent, false);
    if (attachToParent) {
      // The parent is dereferenced only on this branch, so a null parent with attachToParent true
      // fails inside addView rather than with the descriptive missing-view error.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmAccountDialogBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first missing view for the error.
    int id;
    missingId: {
      // This is the first check, and the block exits at the first null it meets. The error
      // therefore names only the earliest missing id: if both emailIcon and phoneIcon are absent,
      // only emailIcon is reported.
      id = R.id.button;
      LinearLayout button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      RelativeLayout cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.cancelButtonSubtitle;
      TextView cancelButtonSubtitle = rootView.findViewById(id);
      if (cancelButtonSubtitle == null) {
        break missingId;
      }

      id = R.id.cancelButtonTitle;
      TextView cancelButtonTitle = rootView.findViewById(id);
      if (cancelButtonTitle == null) {
        break missingId;
      }

      id = R.id.digiInputView;
      DigiTextField digiInputView = rootView.findViewById(id);
      if (digiInputView == null) {
        break missingId;
      }

      id = R.id.emailButton;
      RelativeLayout emailButton = rootView.findViewById(id);
      if (emailButton == null) {
        break missingId;
      }

      id = R.id.emailIcon;
      FAIcon emailIcon = rootView.findViewById(id);
      if (emailIcon == null) {
        break missingId;
      }

      id = R.id.emailTitle;
      TextView emailTitle = rootView.findViewById(id);
      if (emailTitle == null) {
        break missingId;
      }

      id = R.id.image;
      FAIcon image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      // findViewById returns a generic type that is cast on assignment. An id that is bound to a
      // different view class therefore throws ClassCastException here instead of the missing-view
      // exception.
      id = R.id.loadingIndicator;
      AVLoadingIndicatorView loadingIndicator = rootView.findViewById(id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.messageLabel;
      TextView messageLabel = rootView.findViewById(id);
      if (messageLabel == null) {
        break missingId;
      }

      id = R.id.phoneButton;
      RelativeLayout phoneButton = rootView.findViewById(id);
      if (phoneButton == null) {
        break missingId;
      }

      id = R.id.phoneIcon;
      FAIcon phoneIcon = rootView.findViewById(id);
      if (phoneIcon == null) {
        break missingId;
      }

      id = R.id.phoneTitle;
      TextView phoneTitle = rootView.findViewById(id);
      if (phoneTitle == null) {
        break missingId;
      }

      id = R.id.resendButton;
      RelativeLayout resendButton = rootView.findViewById(id);
      if (resendButton == null) {
        break missingId;
      }

      id = R.id.resendTitle;
      TextView resendTitle = rootView.findViewById(id);
      if (resendTitle == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeeded. Casting the root to LinearLayout
      // throws ClassCastException for any other root type.
      return new ConfirmAccountDialogBinding((LinearLayout) rootView, button, cancelButton,
          cancelButtonSubtitle, cancelButtonTitle, digiInputView, emailButton, emailIcon, emailTitle,
          image, loadingIndicator, messageLabel, phoneButton, phoneIcon, phoneTitle, resendButton,
          resendTitle, titleLabel);
    }
    // Converts the id left by the last failed step into its resource name, so the exception states
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
