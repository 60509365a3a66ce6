/*
 * Binds one inflated payments_list_cell_layout tree: a RelativeLayout root with a LinearLayout
 * content container, an ImageView and two TextViews. inflate creates the tree and delegates to
 * bind, which can also wrap a tree the caller already has. bind requires all four ids and throws
 * on the first absent one.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;

public final class PaymentsListCellLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout paymentContentView;

  @NonNull
  public final TextView paymentDescription;

  @NonNull
  public final ImageView paymentIcon;

  @NonNull
  public final TextView paymentName;

  private PaymentsListCellLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout paymentContentView, @NonNull TextView paymentDescription,
      @NonNull ImageView paymentIcon, @NonNull TextView paymentName) {
    this.rootView = rootView;
    this.paymentContentView = paymentContentView;
    this.paymentDescription = paymentDescription;
    this.paymentIcon = paymentIcon;
    this.paymentName = paymentName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentsListCellLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so no container layout params apply and the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentsListCellLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. Attaching happens through addView
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.payments_list_cell_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentsListCellLayoutBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id set for the error message.
    int id;
    missingId: {
      // Each bind call repeats these four lookups and nothing is cached, so a binding instance
      // refers only to the tree it was given.
      id = R.id.paymentContentView;
      LinearLayout paymentContentView = rootView.findViewById(id);
      if (paymentContentView == null) {
        break missingId;
      }

      id = R.id.paymentDescription;
      TextView paymentDescription = rootView.findViewById(id);
      if (paymentDescription == null) {
        break missingId;
      }

      id = R.id.paymentIcon;
      ImageView paymentIcon = rootView.findViewById(id);
      if (paymentIcon == null) {
        break missingId;
      }

      id = R.id.paymentName;
      TextView paymentName = rootView.findViewById(id);
      if (paymentName == null) {
        break missingId;
      }

      // The cast of the root to RelativeLayout happens last. A tree whose root is another type but
      // has all four ids fails here with ClassCastException.
      return new PaymentsListCellLayoutBinding((RelativeLayout) rootView, paymentContentView,
          paymentDescription, paymentIcon, paymentName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
