/*
 * Binds the topup_dialog layout: a LinearLayout root with eight children found by id, namely two
 * button containers, an outer buttons container, confirm and decline text views, title and
 * subtitle labels, and a CurrencyEditText. inflate creates the tree and passes the root to bind.
 * bind checks each id in turn and builds the holder only when all eight resolve. The class only
 * exposes views; it does not show a dialog or wire any clicks.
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

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.CurrencyEditText;

public final class TopupDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout buttonContainer1;

  @NonNull
  public final RelativeLayout buttonContainer2;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final TextView confirmTextView;

  @NonNull
  public final TextView declineTextView;

  @NonNull
  public final TextView subtitleLabel;

  @NonNull
  public final TextView titleLabel;

  /**
   * The view with this id must be the custom CurrencyEditText class; a plain EditText under the
   * same id fails the typed assignment in bind with ClassCastException.
   */
  @NonNull
  public final CurrencyEditText valueEditText;

  private TopupDialogBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout buttonContainer1, @NonNull RelativeLayout buttonContainer2,
      @NonNull LinearLayout buttonsContainer, @NonNull TextView confirmTextView,
      @NonNull TextView declineTextView, @NonNull TextView subtitleLabel,
      @NonNull TextView titleLabel, @NonNull CurrencyEditText valueEditText) {
    this.rootView = rootView;
    this.buttonContainer1 = buttonContainer1;
    this.buttonContainer2 = buttonContainer2;
    this.buttonsContainer = buttonsContainer;
    this.confirmTextView = confirmTextView;
    this.declineTextView = declineTextView;
    this.subtitleLabel = subtitleLabel;
    this.titleLabel = titleLabel;
    this.valueEditText = valueEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopupDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is neither attached nor given layout params by a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopupDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so a non-null parent only shapes the layout
    // params; the manual addView below attaches the root, and calling with attachToParent true and
    // a null parent throws there.
    View root = inflater.inflate(R.layout.topup_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopupDialogBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    // Lookups follow field order. For example, if buttonsContainer and titleLabel are both
    // missing, the third lookup breaks out first and the exception names buttonsContainer.
    missingId: {
      id = R.id.buttonContainer1;
      RelativeLayout buttonContainer1 = rootView.findViewById(id);
      if (buttonContainer1 == null) {
        break missingId;
      }

      id = R.id.buttonContainer2;
      RelativeLayout buttonContainer2 = rootView.findViewById(id);
      if (buttonContainer2 == null) {
        break missingId;
      }

      id = R.id.buttonsContainer;
      LinearLayout buttonsContainer = rootView.findViewById(id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.confirmTextView;
      TextView confirmTextView = rootView.findViewById(id);
      if (confirmTextView == null) {
        break missingId;
      }

      id = R.id.declineTextView;
      TextView declineTextView = rootView.findViewById(id);
      if (declineTextView == null) {
        break missingId;
      }

      id = R.id.subtitleLabel;
      TextView subtitleLabel = rootView.findViewById(id);
      if (subtitleLabel == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.valueEditText;
      // This is the last lookup, so a missing valueEditText is only reported after the other seven
      // views have been found.
      CurrencyEditText valueEditText = rootView.findViewById(id);
      if (valueEditText == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; another root type throws ClassCastException here
      // even when every child exists.
      return new TopupDialogBinding((LinearLayout) rootView, buttonContainer1, buttonContainer2,
          buttonsContainer, confirmTextView, declineTextView, subtitleLabel, titleLabel,
          valueEditText);
    }
    // The resource name is looked up only on this failure path, so a successful bind never queries
    // Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
