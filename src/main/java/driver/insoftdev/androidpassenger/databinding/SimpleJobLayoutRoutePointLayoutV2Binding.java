/*
 * Holds typed references to the views of the simple_job_layout_route_point_layout_v2 layout, whose
 * root must be a LinearLayout. Both inflate overloads end in bind, and callers that already have
 * an inflated view can call bind directly. bind looks up every required id under the root once, in
 * a fixed order, and either returns a binding whose fields are final or throws on the first id it
 * cannot find. The binding keeps no other state, so reading its fields later costs no further view
 * lookups.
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

public final class SimpleJobLayoutRoutePointLayoutV2Binding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; it is typed LinearLayout because bind casts the
   * root to that type, so a layout with any other root type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * label1 to label6 and value1 to value6 are numbered TextView references; this class never reads
   * or sets their text, so what each shows is up to the code holding the binding.
   */
  @NonNull
  public final TextView label1;

  @NonNull
  public final TextView label2;

  @NonNull
  public final TextView label3;

  @NonNull
  public final TextView label4;

  @NonNull
  public final TextView label5;

  @NonNull
  public final TextView label6;

  @NonNull
  public final ImageView pointIcon;

  @NonNull
  public final TextView pointLabel;

  /**
   * If the layout puts one of the pointLine ids on a view that is not a RelativeLayout, the typed
   * assignment in bind throws ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final RelativeLayout pointLine1;

  @NonNull
  public final RelativeLayout pointLine2;

  @NonNull
  public final RelativeLayout pointLine3;

  @NonNull
  public final RelativeLayout pointLine4;

  @NonNull
  public final RelativeLayout pointLine5;

  @NonNull
  public final RelativeLayout pointLine6;

  @NonNull
  public final TextView pointSecondLabel;

  @NonNull
  public final LinearLayout routePointHeader;

  @NonNull
  public final TextView value1;

  @NonNull
  public final TextView value2;

  @NonNull
  public final TextView value3;

  @NonNull
  public final TextView value4;

  @NonNull
  public final TextView value5;

  @NonNull
  public final TextView value6;

  /**
   * Private so that instances come only from bind, which has already null-checked each argument.
   * Many parameters share a type and are matched by position, so reordering them without
   * reordering the call in bind would still compile but wire the wrong views.
   */
  private SimpleJobLayoutRoutePointLayoutV2Binding(@NonNull LinearLayout rootView,
      @NonNull TextView label1, @NonNull TextView label2, @NonNull TextView label3,
      @NonNull TextView label4, @NonNull TextView label5, @NonNull TextView label6,
      @NonNull ImageView pointIcon, @NonNull TextView pointLabel,
      @NonNull RelativeLayout pointLine1, @NonNull RelativeLayout pointLine2,
      @NonNull RelativeLayout pointLine3, @NonNull RelativeLayout pointLine4,
      @NonNull RelativeLayout pointLine5, @NonNull RelativeLayout pointLine6,
      @NonNull TextView pointSecondLabel, @NonNull LinearLayout routePointHeader,
      @NonNull TextView value1, @NonNull TextView value2, @NonNull TextView value3,
      @NonNull TextView value4, @NonNull TextView value5, @NonNull TextView value6) {
    this.rootView = rootView;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.label4 = label4;
    this.label5 = label5;
    this.label6 = label6;
    this.pointIcon = pointIcon;
    this.pointLabel = pointLabel;
    this.pointLine1 = pointLine1;
    this.pointLine2 = pointLine2;
    this.pointLine3 = pointLine3;
    this.pointLine4 = pointLine4;
    this.pointLine5 = pointLine5;
    this.pointLine6 = pointLine6;
    this.pointSecondLabel = pointSecondLabel;
    this.routePointHeader = routePointHeader;
    this.value1 = value1;
    this.value2 = value2;
    this.value3 = value3;
    this.value4 = value4;
    this.value5 = value5;
    this.value6 = value6;
  }

  /**
   * Returns the exact view passed to bind; after inflate with attachToParent false, the caller
   * must add this view to a hierarchy itself.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is passed, so the root's layout_ attributes are not turned into layout params; use
   * the three-argument form when the container is known.
   */
  @NonNull
  public static SimpleJobLayoutRoutePointLayoutV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleJobLayoutRoutePointLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout root rather than the
    // parent; a non-null parent only supplies the root's layout params, and attaching is done by
    // hand below.
    View root = inflater.inflate(R.layout.simple_job_layout_route_point_layout_v2, parent, false);
    // Passing true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleJobLayoutRoutePointLayoutV2Binding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    // Each lookup either yields a typed view or breaks out of this labeled block. Reaching the
    // return means every view was found, while any break falls through to the throw with id still
    // holding the failing resource id.
    missingId: {
      id = R.id.label1;
      TextView label1 = rootView.findViewById(id);
      if (label1 == null) {
        break missingId;
      }

      id = R.id.label2;
      TextView label2 = rootView.findViewById(id);
      if (label2 == null) {
        break missingId;
      }

      id = R.id.label3;
      TextView label3 = rootView.findViewById(id);
      if (label3 == null) {
        break missingId;
      }

      id = R.id.label4;
      TextView label4 = rootView.findViewById(id);
      if (label4 == null) {
        break missingId;
      }

      id = R.id.label5;
      TextView label5 = rootView.findViewById(id);
      if (label5 == null) {
        break missingId;
      }

      id = R.id.label6;
      TextView label6 = rootView.findViewById(id);
      if (label6 == null) {
        break missingId;
      }

      id = R.id.pointIcon;
      ImageView pointIcon = rootView.findViewById(id);
      if (pointIcon == null) {
        break missingId;
      }

      id = R.id.pointLabel;
      TextView pointLabel = rootView.findViewById(id);
      if (pointLabel == null) {
        break missingId;
      }

      id = R.id.pointLine1;
      RelativeLayout pointLine1 = rootView.findViewById(id);
      if (pointLine1 == null) {
        break missingId;
      }

      id = R.id.pointLine2;
      RelativeLayout pointLine2 = rootView.findViewById(id);
      if (pointLine2 == null) {
        break missingId;
      }

      id = R.id.pointLine3;
      RelativeLayout pointLine3 = rootView.findViewById(id);
      if (pointLine3 == null) {
        break missingId;
      }

      id = R.id.pointLine4;
      RelativeLayout pointLine4 = rootView.findViewById(id);
      if (pointLine4 == null) {
        break missingId;
      }

      id = R.id.pointLine5;
      RelativeLayout pointLine5 = rootView.findViewById(id);
      if (pointLine5 == null) {
        break missingId;
      }

      id = R.id.pointLine6;
      RelativeLayout pointLine6 = rootView.findViewById(id);
      if (pointLine6 == null) {
        break missingId;
      }

      id = R.id.pointSecondLabel;
      TextView pointSecondLabel = rootView.findViewById(id);
      if (pointSecondLabel == null) {
        break missingId;
      }

      id = R.id.routePointHeader;
      LinearLayout routePointHeader = rootView.findViewById(id);
      if (routePointHeader == null) {
        break missingId;
      }

      id = R.id.value1;
      TextView value1 = rootView.findViewById(id);
      if (value1 == null) {
        break missingId;
      }

      id = R.id.value2;
      TextView value2 = rootView.findViewById(id);
      if (value2 == null) {
        break missingId;
      }

      id = R.id.value3;
      TextView value3 = rootView.findViewById(id);
      if (value3 == null) {
        break missingId;
      }

      id = R.id.value4;
      TextView value4 = rootView.findViewById(id);
      if (value4 == null) {
        break missingId;
      }

      id = R.id.value5;
      TextView value5 = rootView.findViewById(id);
      if (value5 == null) {
        break missingId;
      }

      id = R.id.value6;
      TextView value6 = rootView.findViewById(id);
      if (value6 == null) {
        break missingId;
      }

      // The cast runs only after every lookup has succeeded, so a missing id is reported before a
      // wrong root type would be.
      return new SimpleJobLayoutRoutePointLayoutV2Binding((LinearLayout) rootView, label1, label2,
          label3, label4, label5, label6, pointIcon, pointLabel, pointLine1, pointLine2, pointLine3,
          pointLine4, pointLine5, pointLine6, pointSecondLabel, routePointHeader, value1, value2,
          value3, value4, value5, value6);
    }
    // Only the first missing id in lookup order is reported. If label3 and value2 were both
    // absent, id holds R.id.label3, and the message ends in that resource's package:type/entry
    // name, whose entry is label3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
