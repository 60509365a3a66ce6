/*
 * Gives typed access to the four labels of the service list item layout. Both inflate overloads
 * build the view tree from R.layout.service_list_item_layout and pass its root to bind. bind finds
 * each label by ID and hands them, with the root, to the private constructor. Callers can inflate
 * a fresh row or call bind on a root they already hold; either way the fields are final and never
 * null.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;

public final class ServiceListItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView carTypesLabel;

  @NonNull
  public final TextView servicePickupTimeLabel;

  @NonNull
  public final TextView serviceSubtitleLabel;

  @NonNull
  public final TextView serviceTitleLabel;

  private ServiceListItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView carTypesLabel, @NonNull TextView servicePickupTimeLabel,
      @NonNull TextView serviceSubtitleLabel, @NonNull TextView serviceTitleLabel) {
    this.rootView = rootView;
    this.carTypesLabel = carTypesLabel;
    this.servicePickupTimeLabel = servicePickupTimeLabel;
    this.serviceSubtitleLabel = serviceSubtitleLabel;
    this.serviceTitleLabel = serviceTitleLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServiceListItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the inflater has no parent to build layout
    // parameters from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServiceListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view itself, so a given parent only
    // supplies layout parameters and the addView below does the attaching.
    View root = inflater.inflate(R.layout.service_list_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServiceListItemLayoutBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    // Any failed lookup jumps past the return to the error code, so reaching the return means all
    // four views exist.
    missingId: {
      id = R.id.carTypesLabel;
      TextView carTypesLabel = rootView.findViewById(id);
      if (carTypesLabel == null) {
        break missingId;
      }

      id = R.id.servicePickupTimeLabel;
      TextView servicePickupTimeLabel = rootView.findViewById(id);
      if (servicePickupTimeLabel == null) {
        break missingId;
      }

      id = R.id.serviceSubtitleLabel;
      TextView serviceSubtitleLabel = rootView.findViewById(id);
      if (serviceSubtitleLabel == null) {
        break missingId;
      }

      id = R.id.serviceTitleLabel;
      TextView serviceTitleLabel = rootView.findViewById(id);
      if (serviceTitleLabel == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type fails here
      // with a ClassCastException.
      return new ServiceListItemLayoutBinding((LinearLayout) rootView, carTypesLabel,
          servicePickupTimeLabel, serviceSubtitleLabel, serviceTitleLabel);
    }
    // id still holds the last ID tried, so if carTypesLabel and serviceTitleLabel are both absent,
    // the message names carTypesLabel, the first in check order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
