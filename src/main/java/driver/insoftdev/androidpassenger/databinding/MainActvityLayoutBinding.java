/*
 * Binds the main_actvity_layout layout, whose root is a DrawerLayout, exposing the root itself as
 * drawer along with two children found by id. inflate passes the inflated root to bind. bind casts
 * the root, looks up main_layout and menu_layout, and throws a NullPointerException naming the
 * first one that is absent.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;

public final class MainActvityLayoutBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Same object as rootView: bind casts the root instead of looking it up, so no id is checked for
   * it.
   */
  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final RelativeLayout menuLayout;

  private MainActvityLayoutBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawer,
      @NonNull ConstraintLayout mainLayout, @NonNull RelativeLayout menuLayout) {
    this.rootView = rootView;
    this.drawer = drawer;
    this.mainLayout = mainLayout;
    this.menuLayout = menuLayout;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActvityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActvityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.main_actvity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActvityLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes first and needs no break, because the root cannot be missing; a root that
      // is not a DrawerLayout throws ClassCastException before any lookup.
      DrawerLayout drawer = (DrawerLayout) rootView;

      id = R.id.main_layout;
      ConstraintLayout mainLayout = rootView.findViewById(id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.menu_layout;
      RelativeLayout menuLayout = rootView.findViewById(id);
      if (menuLayout == null) {
        break missingId;
      }

      return new MainActvityLayoutBinding((DrawerLayout) rootView, drawer, mainLayout, menuLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
