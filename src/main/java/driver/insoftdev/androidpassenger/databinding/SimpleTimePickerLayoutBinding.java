/*
 * Gives typed access to the views of the simple_time_picker_layout layout: a LinearLayout root
 * with a title label, a TimePicker, a NumberPicker for time intervals and a footer label. The
 * inflate overloads create the tree and hand its root to bind. bind resolves the four children by
 * id and throws if any is missing.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;

public final class SimpleTimePickerLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView footerLabel;

  @NonNull
  public final NumberPicker timeIntervalsPicker;

  @NonNull
  public final TimePicker timePicker;

  @NonNull
  public final TextView titleLabel;

  private SimpleTimePickerLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView footerLabel, @NonNull NumberPicker timeIntervalsPicker,
      @NonNull TimePicker timePicker, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.footerLabel = footerLabel;
    this.timeIntervalsPicker = timeIntervalsPicker;
    this.timePicker = timePicker;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleTimePickerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleTimePickerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView below rather than by the inflater, so the value
    // returned here is always the layout root that bind needs.
    View root = inflater.inflate(R.layout.simple_time_picker_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleTimePickerLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, footerLabel first. The first one that returns null breaks out
    // with id still naming that view, e.g. R.id.timePicker if only the picker is absent.
    missingId: {
      id = R.id.footerLabel;
      TextView footerLabel = rootView.findViewById(id);
      if (footerLabel == null) {
        break missingId;
      }

      id = R.id.timeIntervalsPicker;
      NumberPicker timeIntervalsPicker = rootView.findViewById(id);
      if (timeIntervalsPicker == null) {
        break missingId;
      }

      id = R.id.timePicker;
      TimePicker timePicker = rootView.findViewById(id);
      if (timePicker == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; otherwise it throws ClassCastException.
      return new SimpleTimePickerLayoutBinding((LinearLayout) rootView, footerLabel,
          timeIntervalsPicker, timePicker, titleLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
