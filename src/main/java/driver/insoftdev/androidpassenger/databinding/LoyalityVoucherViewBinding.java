/*
 * Binds the loyality_voucher_view layout, a LinearLayout root with a details area and a ListView,
 * to final fields. The inflate methods hand the inflated root to bind. bind looks up the four
 * child ids in order and constructs the binding only when all are present; otherwise it throws a
 * NullPointerException naming the missing id.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;

public final class LoyalityVoucherViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout detailsContainer;

  @NonNull
  public final TextView detailsIntervalLabel;

  @NonNull
  public final TextView detailsValueLabel;

  /**
   * bind's typed assignment casts the found view to ListView. A different view class under this id
   * therefore fails with ClassCastException rather than with the missing-id exception.
   */
  @NonNull
  public final ListView tableView;

  private LoyalityVoucherViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout detailsContainer, @NonNull TextView detailsIntervalLabel,
      @NonNull TextView detailsValueLabel, @NonNull ListView tableView) {
    this.rootView = rootView;
    this.detailsContainer = detailsContainer;
    this.detailsIntervalLabel = detailsIntervalLabel;
    this.detailsValueLabel = detailsValueLabel;
    this.tableView = tableView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoyalityVoucherViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoyalityVoucherViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the returned view is this layout's root rather than parent,
    // which bind needs for its lookups and its cast to LinearLayout.
    View root = inflater.inflate(R.layout.loyality_voucher_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoyalityVoucherViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.detailsContainer;
      LinearLayout detailsContainer = rootView.findViewById(id);
      if (detailsContainer == null) {
        break missingId;
      }

      id = R.id.detailsIntervalLabel;
      TextView detailsIntervalLabel = rootView.findViewById(id);
      if (detailsIntervalLabel == null) {
        break missingId;
      }

      id = R.id.detailsValueLabel;
      TextView detailsValueLabel = rootView.findViewById(id);
      if (detailsValueLabel == null) {
        break missingId;
      }

      id = R.id.tableView;
      ListView tableView = rootView.findViewById(id);
      if (tableView == null) {
        break missingId;
      }

      return new LoyalityVoucherViewBinding((LinearLayout) rootView, detailsContainer,
          detailsIntervalLabel, detailsValueLabel, tableView);
    }
    // Runs only after a break, with id still holding the failed lookup's id, which getResourceName
    // turns into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
