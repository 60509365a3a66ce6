/*
 * Gives typed access to the views of the simple_voucher_list_layout layout: a LinearLayout root
 * with a SimpleTopBar, a LoyalityVoucherView, a ListView, three text buttons, and a no-data view
 * with a FAIcon and a label. The inflate overloads create the tree and hand its root to bind. bind
 * resolves nine children by id, including the custom view classes, and throws on the first one
 * that is missing.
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
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar;
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;
import driver.insoftdev.androidpassenger.userInterface.voucher.LoyalityVoucherView;

public final class SimpleVoucherListLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView button1;

  @NonNull
  public final TextView button2;

  @NonNull
  public final TextView button3;

  @NonNull
  public final ListView listView;

  @NonNull
  public final LoyalityVoucherView loyalityVoucherView;

  @NonNull
  public final FAIcon noDataIcon;

  @NonNull
  public final TextView noDataLabel;

  @NonNull
  public final LinearLayout noDataView;

  /**
   * Looked up by the id R.id.top_bar rather than an id matching the field name, unlike every other
   * field here.
   */
  @NonNull
  public final SimpleTopBar topBar;

  private SimpleVoucherListLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView button1,
      @NonNull TextView button2, @NonNull TextView button3, @NonNull ListView listView,
      @NonNull LoyalityVoucherView loyalityVoucherView, @NonNull FAIcon noDataIcon,
      @NonNull TextView noDataLabel, @NonNull LinearLayout noDataView,
      @NonNull SimpleTopBar topBar) {
    this.rootView = rootView;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.listView = listView;
    this.loyalityVoucherView = loyalityVoucherView;
    this.noDataIcon = noDataIcon;
    this.noDataLabel = noDataLabel;
    this.noDataView = noDataView;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleVoucherListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is not attached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleVoucherListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and calling addView afterwards keeps bind working on this
    // layout's root in both cases, instead of on the parent the inflater would otherwise return.
    View root = inflater.inflate(R.layout.simple_voucher_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleVoucherListLayoutBinding bind(@NonNull View rootView) {
    int id;
    // findViewById searches the root and all its descendants, so views at any depth are found from
    // the root. Each null breaks out with id still holding that view's id, e.g. R.id.listView.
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

      id = R.id.button3;
      TextView button3 = rootView.findViewById(id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.loyalityVoucherView;
      LoyalityVoucherView loyalityVoucherView = rootView.findViewById(id);
      if (loyalityVoucherView == null) {
        break missingId;
      }

      id = R.id.noDataIcon;
      FAIcon noDataIcon = rootView.findViewById(id);
      if (noDataIcon == null) {
        break missingId;
      }

      id = R.id.noDataLabel;
      TextView noDataLabel = rootView.findViewById(id);
      if (noDataLabel == null) {
        break missingId;
      }

      id = R.id.noDataView;
      LinearLayout noDataView = rootView.findViewById(id);
      if (noDataView == null) {
        break missingId;
      }

      id = R.id.top_bar;
      SimpleTopBar topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a LinearLayout.
      return new SimpleVoucherListLayoutBinding((LinearLayout) rootView, button1, button2, button3,
          listView, loyalityVoucherView, noDataIcon, noDataLabel, noDataView, topBar);
    }
    // The id left by the failed lookup becomes a full resource name, so the exception says which
    // required view the inflated tree lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
