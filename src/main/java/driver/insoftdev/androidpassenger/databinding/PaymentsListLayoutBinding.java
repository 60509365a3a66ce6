/*
 * Wraps a payments_list_layout tree that holds a ListView and a project SimpleTopBar under a
 * LinearLayout root. inflate loads the layout and passes it to bind. bind finds both children by
 * id or throws, naming the absent one.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar;

public final class PaymentsListLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView paymentsListView;

  @NonNull
  public final SimpleTopBar topBar;

  private PaymentsListLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ListView paymentsListView, @NonNull SimpleTopBar topBar) {
    this.rootView = rootView;
    this.paymentsListView = paymentsListView;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentsListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentsListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the layout's own root. A true attachToParent needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.payments_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentsListLayoutBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id set for the error message.
    int id;
    missingId: {
      id = R.id.paymentsListView;
      ListView paymentsListView = rootView.findViewById(id);
      if (paymentsListView == null) {
        break missingId;
      }

      // The id is top_bar while the field is topBar, so a missing bar is reported under the name
      // top_bar, in a message ending in :id/top_bar.
      id = R.id.top_bar;
      SimpleTopBar topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      // Reached only when both views are found. The cast to LinearLayout throws ClassCastException
      // if the layout root is another type.
      return new PaymentsListLayoutBinding((LinearLayout) rootView, paymentsListView, topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
