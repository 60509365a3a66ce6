/*
 * Binds the route details view from R.layout.route_details_view. inflate builds the tree and
 * passes it to bind, which finds the confirm button, the route container and the top bar under a
 * LinearLayout root. The binding is created only when all three exist; otherwise bind throws a
 * NullPointerException naming the first missing id in that order.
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
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar;

public final class RouteDetailsViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView confirmButton;

  @NonNull
  public final LinearLayout routeContainer;

  @NonNull
  public final SimpleTopBar topBar;

  private RouteDetailsViewBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView confirmButton, @NonNull LinearLayout routeContainer,
      @NonNull SimpleTopBar topBar) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.routeContainer = routeContainer;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteDetailsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RouteDetailsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only so the inflater can build matching layout params. Attaching happens
    // below and needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.route_details_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RouteDetailsViewBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.confirmButton;
      AppCompatTextView confirmButton = (AppCompatTextView) rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.routeContainer;
      LinearLayout routeContainer = (LinearLayout) rootView.findViewById(id);
      if (routeContainer == null) {
        break missingId;
      }

      // This layout uses the id topBar, unlike the top_bar id searched in the price list and
      // register layouts.
      id = R.id.topBar;
      SimpleTopBar topBar = (SimpleTopBar) rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after the three children are found, so a root of
      // another type fails with ClassCastException.
      return new RouteDetailsViewBinding((LinearLayout) rootView, confirmButton, routeContainer,
          topBar);
    }
    // For example, a missing routeContainer yields a message ending in :id/routeContainer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
