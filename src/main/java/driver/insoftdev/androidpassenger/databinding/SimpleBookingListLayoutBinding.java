/*
 * Binds the simple_booking_list_layout view tree: inflate produces the layout and bind resolves
 * its child views by ID, returning a binding only when every one of them is present. The root is
 * kept as a LinearLayout and returned by getRoot().
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.LoadingListView;
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar;
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

public final class SimpleBookingListLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout lineView;

  /**
   * Typed as the app's LoadingListView, so the view with this ID must be of that class, or the
   * assignment in bind() throws ClassCastException.
   */
  @NonNull
  public final LoadingListView listView;

  @NonNull
  public final FAIcon noDataIcon;

  @NonNull
  public final TextView noDataLabel;

  @NonNull
  public final LinearLayout noDataView;

  @NonNull
  public final TextView status1;

  @NonNull
  public final TextView status2;

  @NonNull
  public final TextView status3;

  /**
   * Looked up by the resource ID top_bar, whose name differs from the field's.
   */
  @NonNull
  public final SimpleTopBar topBar;

  private SimpleBookingListLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout lineView, @NonNull LoadingListView listView,
      @NonNull FAIcon noDataIcon, @NonNull TextView noDataLabel, @NonNull LinearLayout noDataView,
      @NonNull TextView status1, @NonNull TextView status2, @NonNull TextView status3,
      @NonNull SimpleTopBar topBar) {
    this.rootView = rootView;
    this.lineView = lineView;
    this.listView = listView;
    this.noDataIcon = noDataIcon;
    this.noDataLabel = noDataLabel;
    this.noDataView = noDataView;
    this.status1 = status1;
    this.status2 = status2;
    this.status3 = status3;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleBookingListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root gets no parent layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleBookingListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation, so a true flag with a null parent throws
    // at addView.
    View root = inflater.inflate(R.layout.simple_booking_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleBookingListLayoutBinding bind(@NonNull View rootView) {
    // Records the ID being checked so that the exception below can name the first missing view in
    // this lookup order.
    int id;
    missingId: {
      id = R.id.lineView;
      RelativeLayout lineView = rootView.findViewById(id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.listView;
      LoadingListView listView = rootView.findViewById(id);
      if (listView == null) {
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

      id = R.id.status1;
      TextView status1 = rootView.findViewById(id);
      if (status1 == null) {
        break missingId;
      }

      id = R.id.status2;
      TextView status2 = rootView.findViewById(id);
      if (status2 == null) {
        break missingId;
      }

      id = R.id.status3;
      TextView status3 = rootView.findViewById(id);
      if (status3 == null) {
        break missingId;
      }

      // Last lookup; if it succeeds, every argument passed to the constructor is non-null,
      // matching the @NonNull annotations.
      id = R.id.top_bar;
      SimpleTopBar topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      return new SimpleBookingListLayoutBinding((LinearLayout) rootView, lineView, listView,
          noDataIcon, noDataLabel, noDataView, status1, status2, status3, topBar);
    }
    // getResourceName turns the numeric ID into package:type/name, so an absent status2 is
    // reported by its name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
