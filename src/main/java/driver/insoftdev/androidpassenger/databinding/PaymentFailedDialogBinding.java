/*
 * Collects references to the nine named children of one inflated payment_failed_dialog tree,
 * ranging from LinearLayout and RelativeLayout containers to TextViews and an FAIcon. The inflate
 * overloads load the layout and forward its root to bind, while bind alone serves trees inflated
 * elsewhere. bind looks each id up in turn, stops at the first one that is absent and throws with
 * that id's resource name. Only when all are found does it build the immutable instance.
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

public final class PaymentFailedDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Named button yet typed LinearLayout, unlike the TextView fields below. bind assigns the lookup
   * result to this type, so the layout must declare a LinearLayout for this id.
   */
  @NonNull
  public final LinearLayout button;

  @NonNull
  public final RelativeLayout cancelButton;

  @NonNull
  public final TextView cancelButtonSubtitle;

  @NonNull
  public final TextView cancelButtonTitle;

  @NonNull
  public final TextView changeButton;

  /**
   * FAIcon is a project view class and is found by id like any other view. A view of another type
   * under this id fails the assignment in bind with ClassCastException.
   */
  @NonNull
  public final FAIcon image;

  @NonNull
  public final TextView messageLabel;

  @NonNull
  public final TextView retryButton;

  @NonNull
  public final TextView titleLabel;

  private PaymentFailedDialogBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout button,
      @NonNull RelativeLayout cancelButton, @NonNull TextView cancelButtonSubtitle,
      @NonNull TextView cancelButtonTitle, @NonNull TextView changeButton, @NonNull FAIcon image,
      @NonNull TextView messageLabel, @NonNull TextView retryButton, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.button = button;
    this.cancelButton = cancelButton;
    this.cancelButtonSubtitle = cancelButtonSubtitle;
    this.cancelButtonTitle = cancelButtonTitle;
    this.changeButton = changeButton;
    this.image = image;
    this.messageLabel = messageLabel;
    this.retryButton = retryButton;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentFailedDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentFailedDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root itself. addView below attaches it only on request
    // and then needs a non-null parent.
    View root = inflater.inflate(R.layout.payment_failed_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentFailedDialogBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id set for the error message.
    int id;
    missingId: {
      // The lookup order decides which id is reported when several are missing. With both
      // cancelButton and titleLabel absent, the message names cancelButton.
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

      id = R.id.changeButton;
      TextView changeButton = rootView.findViewById(id);
      if (changeButton == null) {
        break missingId;
      }

      id = R.id.image;
      FAIcon image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.messageLabel;
      TextView messageLabel = rootView.findViewById(id);
      if (messageLabel == null) {
        break missingId;
      }

      id = R.id.retryButton;
      TextView retryButton = rootView.findViewById(id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      return new PaymentFailedDialogBinding((LinearLayout) rootView, button, cancelButton,
          cancelButtonSubtitle, cancelButtonTitle, changeButton, image, messageLabel, retryButton,
          titleLabel);
    }
    // The message is fixed text plus the full resource name, for example ending in :id/retryButton
    // when that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
