/*
 * Binds the account_wallet_cell layout and exposes its twelve child views as public final fields:
 * a RelativeLayout button with buttonIcon and buttonTitle, a ProgressBar, title and subtitle
 * texts, and two LinearLayout containers with value texts, labels and an FAIcon. Both inflate
 * overloads build the tree and delegate to bind, which can also be used on a tree inflated
 * elsewhere. A binding is returned only when all twelve ids resolve; otherwise bind throws a
 * NullPointerException naming the missing id.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

/**
 * Each field is set once in the constructor and never reassigned, so the references stay tied to
 * the single view tree passed to bind.
 */
public final class AccountWalletCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout button;

  @NonNull
  public final FAIcon buttonIcon;

  @NonNull
  public final AppCompatTextView buttonTitle;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final AppCompatTextView secondValue;

  @NonNull
  public final LinearLayout secondValueContainer;

  @NonNull
  public final AppCompatTextView secondValueLabel;

  @NonNull
  public final AppCompatTextView subtitle;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final LinearLayout valueContainer;

  @NonNull
  public final FAIcon valueIcon;

  @NonNull
  public final AppCompatTextView valueLabel;

  /**
   * Called only from bind, which supplies views already checked for null, in the same order as
   * these parameters.
   */
  private AccountWalletCellBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout button,
      @NonNull FAIcon buttonIcon, @NonNull AppCompatTextView buttonTitle,
      @NonNull ProgressBar loadingIndicator, @NonNull AppCompatTextView secondValue,
      @NonNull LinearLayout secondValueContainer, @NonNull AppCompatTextView secondValueLabel,
      @NonNull AppCompatTextView subtitle, @NonNull AppCompatTextView title,
      @NonNull LinearLayout valueContainer, @NonNull FAIcon valueIcon,
      @NonNull AppCompatTextView valueLabel) {
    this.rootView = rootView;
    this.button = button;
    this.buttonIcon = buttonIcon;
    this.buttonTitle = buttonTitle;
    this.loadingIndicator = loadingIndicator;
    this.secondValue = secondValue;
    this.secondValueContainer = secondValueContainer;
    this.secondValueLabel = secondValueLabel;
    this.subtitle = subtitle;
    this.title = title;
    this.valueContainer = valueContainer;
    this.valueIcon = valueIcon;
    this.valueLabel = valueLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountWalletCellBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root keeps no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountWalletCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false lets the inflater only read layout params from parent. The
    // addView below decides attachment, and it requires a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.account_wallet_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountWalletCellBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run from button through valueLabel. If several views are missing, the message names
    // the first one in this order, for example buttonIcon before title.
    missingId: {
      id = R.id.button;
      // findViewById takes its target type from the variable. A view with this id but of another
      // class throws ClassCastException instead of reaching the null check.
      RelativeLayout button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.buttonIcon;
      FAIcon buttonIcon = rootView.findViewById(id);
      if (buttonIcon == null) {
        break missingId;
      }

      id = R.id.buttonTitle;
      AppCompatTextView buttonTitle = rootView.findViewById(id);
      if (buttonTitle == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      ProgressBar loadingIndicator = rootView.findViewById(id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.secondValue;
      AppCompatTextView secondValue = rootView.findViewById(id);
      if (secondValue == null) {
        break missingId;
      }

      id = R.id.secondValueContainer;
      LinearLayout secondValueContainer = rootView.findViewById(id);
      if (secondValueContainer == null) {
        break missingId;
      }

      id = R.id.secondValueLabel;
      AppCompatTextView secondValueLabel = rootView.findViewById(id);
      if (secondValueLabel == null) {
        break missingId;
      }

      id = R.id.subtitle;
      AppCompatTextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.valueContainer;
      LinearLayout valueContainer = rootView.findViewById(id);
      if (valueContainer == null) {
        break missingId;
      }

      id = R.id.valueIcon;
      FAIcon valueIcon = rootView.findViewById(id);
      if (valueIcon == null) {
        break missingId;
      }

      id = R.id.valueLabel;
      AppCompatTextView valueLabel = rootView.findViewById(id);
      if (valueLabel == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; a root of any other class fails here with
      // ClassCastException.
      return new AccountWalletCellBinding((LinearLayout) rootView, button, buttonIcon, buttonTitle,
          loadingIndicator, secondValue, secondValueContainer, secondValueLabel, subtitle, title,
          valueContainer, valueIcon, valueLabel);
    }
    // id still holds the last value assigned before the break, and getResourceName turns that
    // number into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
