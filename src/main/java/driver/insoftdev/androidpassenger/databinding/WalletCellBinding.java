/*
 * Binds the views of the wallet_cell layout, whose root is a RelativeLayout, to typed final
 * fields. Both inflate overloads inflate the layout and pass its root to bind, which finds each
 * child by ID. The holder is built only when every lookup succeeds, so callers can read the fields
 * without null checks. The root view backs both getRoot and mainItemLayout.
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
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

public final class WalletCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout backgroundView;

  @NonNull
  public final FAIcon disclosureIcon;

  @NonNull
  public final RelativeLayout mainItemLayout;

  @NonNull
  public final TextView topupEntrySubtitle;

  @NonNull
  public final TextView topupEntryTitle;

  @NonNull
  public final TextView topupEntryValue;

  private WalletCellBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout backgroundView,
      @NonNull FAIcon disclosureIcon, @NonNull RelativeLayout mainItemLayout,
      @NonNull TextView topupEntrySubtitle, @NonNull TextView topupEntryTitle,
      @NonNull TextView topupEntryValue) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.disclosureIcon = disclosureIcon;
    this.mainItemLayout = mainItemLayout;
    this.topupEntrySubtitle = topupEntrySubtitle;
    this.topupEntryTitle = topupEntryTitle;
    this.topupEntryValue = topupEntryValue;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletCellBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalletCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are resolved against it. Attaching is
    // done by hand below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.wallet_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletCellBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores its ID in id before searching, so a break out of this labelled block leaves
    // id naming the first missing view. For example, if disclosureIcon is absent, the message
    // names R.id.disclosureIcon and the later views are never looked up.
    missingId: {
      id = R.id.backgroundView;
      LinearLayout backgroundView = rootView.findViewById(R.id.backgroundView);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.disclosureIcon;
      FAIcon disclosureIcon = rootView.findViewById(R.id.disclosureIcon);
      if (disclosureIcon == null) {
        break missingId;
      }

      // This is the root itself, not a child lookup, so it can never be missing. A root that is
      // not a RelativeLayout fails here with ClassCastException.
      RelativeLayout mainItemLayout = (RelativeLayout) rootView;

      id = R.id.topupEntrySubtitle;
      TextView topupEntrySubtitle = rootView.findViewById(R.id.topupEntrySubtitle);
      if (topupEntrySubtitle == null) {
        break missingId;
      }

      id = R.id.topupEntryTitle;
      TextView topupEntryTitle = rootView.findViewById(R.id.topupEntryTitle);
      if (topupEntryTitle == null) {
        break missingId;
      }

      id = R.id.topupEntryValue;
      TextView topupEntryValue = rootView.findViewById(R.id.topupEntryValue);
      if (topupEntryValue == null) {
        break missingId;
      }

      return new WalletCellBinding((RelativeLayout) rootView, backgroundView, disclosureIcon,
          mainItemLayout, topupEntrySubtitle, topupEntryTitle, topupEntryValue);
    }
    // Reached only through a break. It turns the stored ID into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
