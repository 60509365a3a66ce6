/*
 * Gives typed access to the views of the simple_top_bar layout: a RelativeLayout root with a label
 * and, on each side, a FAIcon and a text view. inflate creates the tree and passes it to bind,
 * which resolves all five children by id. A tree missing any of them is rejected with an exception
 * naming the first absent id.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

public final class SimpleTopBarBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout because bind casts the given root to that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView label;

  @NonNull
  public final FAIcon leftIcon;

  @NonNull
  public final TextView leftText;

  @NonNull
  public final FAIcon rightIcon;

  @NonNull
  public final TextView rightText;

  private SimpleTopBarBinding(@NonNull RelativeLayout rootView, @NonNull TextView label,
      @NonNull FAIcon leftIcon, @NonNull TextView leftText, @NonNull FAIcon rightIcon,
      @NonNull TextView rightText) {
    this.rootView = rootView;
    this.label = label;
    this.leftIcon = leftIcon;
    this.leftText = leftText;
    this.rightIcon = rightIcon;
    this.rightText = rightText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleTopBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleTopBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done by addView, so the root
    // passed to bind is the layout's own.
    View root = inflater.inflate(R.layout.simple_top_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleTopBarBinding bind(@NonNull View rootView) {
    int id;
    // Because id is set before every findViewById, the exception text after the block always names
    // the view that was not found, never a later one.
    missingId: {
      id = R.id.label;
      TextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      id = R.id.leftIcon;
      FAIcon leftIcon = rootView.findViewById(id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.leftText;
      TextView leftText = rootView.findViewById(id);
      if (leftText == null) {
        break missingId;
      }

      id = R.id.rightIcon;
      FAIcon rightIcon = rootView.findViewById(id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.rightText;
      TextView rightText = rootView.findViewById(id);
      if (rightText == null) {
        break missingId;
      }

      return new SimpleTopBarBinding((RelativeLayout) rootView, label, leftIcon, leftText,
          rightIcon, rightText);
    }
    // Builds the message from the full resource name, e.g. one ending in ":id/rightText".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
