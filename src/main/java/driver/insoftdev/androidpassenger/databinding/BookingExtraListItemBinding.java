/*
 * Wraps the booking_extra_list_item layout, a LinearLayout row with three AppCompatTextView views
 * for a name, a separator and a value. The inflate methods create the row and hand it to bind,
 * which looks the three views up by id in a fixed order and builds the binding only when all
 * exist, otherwise throwing with the name of the first missing id.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;

public final class BookingExtraListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView nameLabel;

  @NonNull
  public final AppCompatTextView separatorLabel;

  @NonNull
  public final AppCompatTextView valueLabel;

  /**
   * Private, so instances come only from bind with views it has already checked; the two labels
   * after rootView share a type, so their order must match the call in bind.
   */
  private BookingExtraListItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView nameLabel, @NonNull AppCompatTextView separatorLabel,
      @NonNull AppCompatTextView valueLabel) {
    this.rootView = rootView;
    this.nameLabel = nameLabel;
    this.separatorLabel = separatorLabel;
    this.valueLabel = valueLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookingExtraListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookingExtraListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated against parent only for layout parameters and is added below only when
    // attachToParent is true, in which case parent must be non-null.
    View root = inflater.inflate(R.layout.booking_extra_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookingExtraListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      id = R.id.nameLabel;
      // If nameLabel is missing, id still holds R.id.nameLabel at the break, so the error names it
      // even though the other two views were never looked up.
      AppCompatTextView nameLabel = rootView.findViewById(id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.separatorLabel;
      AppCompatTextView separatorLabel = rootView.findViewById(id);
      if (separatorLabel == null) {
        break missingId;
      }

      id = R.id.valueLabel;
      AppCompatTextView valueLabel = rootView.findViewById(id);
      if (valueLabel == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the row root is not a LinearLayout.
      return new BookingExtraListItemBinding((LinearLayout) rootView, nameLabel, separatorLabel,
          valueLabel);
    }
    // The resource name is only looked up on this failure path, to put a readable id into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
