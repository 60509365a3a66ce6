/*
 * Holds typed references to the fourteen named child views of the simple_route_cell_layout
 * hierarchy together with its RelativeLayout root. Both inflate overloads create the hierarchy
 * from that layout and pass its root to bind, which can also be called on a root inflated
 * elsewhere. bind resolves every child once by id, in the order of its checks, and throws on the
 * first absent one. A built instance therefore never holds a null view, and callers read the
 * public fields instead of searching the tree again.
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

/**
 * Construction goes only through bind because the constructor is private, and the fields are
 * final, so one instance stays tied to the one hierarchy it was bound to.
 */
public final class SimpleRouteCellLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bottomLineView;

  @NonNull
  public final ImageView flightDetailsIcon;

  @NonNull
  public final LinearLayout flightDetailsLayout;

  @NonNull
  public final TextView flightDetailsText;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  @NonNull
  public final RelativeLayout leftView;

  @NonNull
  public final RelativeLayout lineView;

  @NonNull
  public final RelativeLayout lineView2;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ImageView rightButton;

  @NonNull
  public final RelativeLayout rightView;

  @NonNull
  public final ImageView switchIcon;

  @NonNull
  public final TextView text;

  /**
   * Arguments are positional and several share a type, such as the five RelativeLayout parameters
   * after the root, so bind must pass them in this order; swapping two would compile yet wire the
   * wrong views.
   */
  private SimpleRouteCellLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomLineView, @NonNull ImageView flightDetailsIcon,
      @NonNull LinearLayout flightDetailsLayout, @NonNull TextView flightDetailsText,
      @NonNull ImageView icon, @NonNull TextView label, @NonNull RelativeLayout leftView,
      @NonNull RelativeLayout lineView, @NonNull RelativeLayout lineView2,
      @NonNull LinearLayout linearLayout, @NonNull ImageView rightButton,
      @NonNull RelativeLayout rightView, @NonNull ImageView switchIcon, @NonNull TextView text) {
    this.rootView = rootView;
    this.bottomLineView = bottomLineView;
    this.flightDetailsIcon = flightDetailsIcon;
    this.flightDetailsLayout = flightDetailsLayout;
    this.flightDetailsText = flightDetailsText;
    this.icon = icon;
    this.label = label;
    this.leftView = leftView;
    this.lineView = lineView;
    this.lineView2 = lineView2;
    this.linearLayout = linearLayout;
    this.rightButton = rightButton;
    this.rightView = rightView;
    this.switchIcon = switchIcon;
    this.text = text;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleRouteCellLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root receives no layout params from a container and stays detached, so
    // the caller adds it to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleRouteCellLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can build the root's layout params; attaching is a
    // separate addView call, so the returned binding wraps the layout root rather than the parent.
    View root = inflater.inflate(R.layout.simple_route_cell_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleRouteCellLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Lookups run in field order and stop at the first miss, so the exception names only that view
    // even when several are absent.
    missingId: {
      id = R.id.bottomLineView;
      RelativeLayout bottomLineView = rootView.findViewById(id);
      if (bottomLineView == null) {
        break missingId;
      }

      id = R.id.flightDetailsIcon;
      ImageView flightDetailsIcon = rootView.findViewById(id);
      if (flightDetailsIcon == null) {
        break missingId;
      }

      id = R.id.flightDetailsLayout;
      LinearLayout flightDetailsLayout = rootView.findViewById(id);
      if (flightDetailsLayout == null) {
        break missingId;
      }

      id = R.id.flightDetailsText;
      TextView flightDetailsText = rootView.findViewById(id);
      if (flightDetailsText == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      id = R.id.leftView;
      RelativeLayout leftView = rootView.findViewById(id);
      if (leftView == null) {
        break missingId;
      }

      id = R.id.lineView;
      RelativeLayout lineView = rootView.findViewById(id);
      if (lineView == null) {
        break missingId;
      }

      // lineView and lineView2 are separate ids, each checked on its own, so a layout holding only
      // one of them still fails here.
      id = R.id.lineView2;
      RelativeLayout lineView2 = rootView.findViewById(id);
      if (lineView2 == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.rightButton;
      ImageView rightButton = rootView.findViewById(id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.rightView;
      RelativeLayout rightView = rootView.findViewById(id);
      if (rightView == null) {
        break missingId;
      }

      id = R.id.switchIcon;
      ImageView switchIcon = rootView.findViewById(id);
      if (switchIcon == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; another root type ends in a ClassCastException,
      // not the missing-view message.
      return new SimpleRouteCellLayoutBinding((RelativeLayout) rootView, bottomLineView,
          flightDetailsIcon, flightDetailsLayout, flightDetailsText, icon, label, leftView, lineView,
          lineView2, linearLayout, rightButton, rightView, switchIcon, text);
    }
    // Only reached through a break, when id holds the failing lookup; getResourceName turns it
    // into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
