/*
 * Wraps the booking_options_layout, whose root LinearLayout is the only view it exposes, through
 * getRoot; no child views are bound.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;

public final class BookingOptionsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private BookingOptionsLayoutBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookingOptionsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookingOptionsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; when attachToParent is true the root is added here instead, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.booking_options_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookingOptionsLayoutBinding bind(@NonNull View rootView) {
    // With no child lookups, this check is the only guard against a null argument, since casting
    // null below would succeed and leave the binding with a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a LinearLayout.
    return new BookingOptionsLayoutBinding((LinearLayout) rootView);
  }
}
