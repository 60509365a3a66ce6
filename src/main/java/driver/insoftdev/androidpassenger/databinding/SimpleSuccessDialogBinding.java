/*
 * Gives typed access to the views of the simple_success_dialog layout: a LinearLayout root holding
 * two text buttons, a button container, a FAIcon, and title and message labels. Both inflate
 * overloads build the view tree and pass its root to bind. bind finds each required child by id
 * and throws as soon as one is absent.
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

public final class SimpleSuccessDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView button1;

  @NonNull
  public final TextView button2;

  @NonNull
  public final RelativeLayout buttonContainer2;

  @NonNull
  public final FAIcon icon;

  @NonNull
  public final TextView messageLabel;

  @NonNull
  public final TextView titleLabel;

  private SimpleSuccessDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView button1,
      @NonNull TextView button2, @NonNull RelativeLayout buttonContainer2, @NonNull FAIcon icon,
      @NonNull TextView messageLabel, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.button1 = button1;
    this.button2 = button2;
    this.buttonContainer2 = buttonContainer2;
    this.icon = icon;
    this.messageLabel = messageLabel;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleSuccessDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleSuccessDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching lets the parent supply layout params. The
    // root is attached afterwards through addView only when asked, so bind always gets the
    // layout's own root.
    View root = inflater.inflate(R.layout.simple_success_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleSuccessDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so breaking out on the first null view leaves that
    // view's id for the error message, and later views are not searched.
    missingId: {
      id = R.id.button1;
      TextView button1 = rootView.findViewById(id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button2;
      TextView button2 = rootView.findViewById(id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.buttonContainer2;
      RelativeLayout buttonContainer2 = rootView.findViewById(id);
      if (buttonContainer2 == null) {
        break missingId;
      }

      id = R.id.icon;
      FAIcon icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.messageLabel;
      TextView messageLabel = rootView.findViewById(id);
      if (messageLabel == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a LinearLayout.
      return new SimpleSuccessDialogBinding((LinearLayout) rootView, button1, button2,
          buttonContainer2, icon, messageLabel, titleLabel);
    }
    // getResourceName returns package, type and entry, so a missing titleLabel gives a message
    // ending in ":id/titleLabel".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
