/*
 * Binds main_menu_layout, a RelativeLayout root holding a logo image and a ListView, and also
 * exposes the root as menuLayout. bind looks up companyLogo and then listView by id, raising a
 * NullPointerException with the resource name of the first one missing. Once both are found, it
 * casts the root and builds the binding.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;

public final class MainMenuLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView companyLogo;

  @NonNull
  public final ListView listView;

  /**
   * Refers to the same view as rootView; both come from casting the view passed to bind.
   */
  @NonNull
  public final RelativeLayout menuLayout;

  private MainMenuLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView companyLogo,
      @NonNull ListView listView, @NonNull RelativeLayout menuLayout) {
    this.rootView = rootView;
    this.companyLogo = companyLogo;
    this.listView = listView;
    this.menuLayout = menuLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.main_menu_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainMenuLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.companyLogo;
      ImageView companyLogo = rootView.findViewById(id);
      if (companyLogo == null) {
        break missingId;
      }

      id = R.id.listView;
      ListView listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      // Taken from the root after the lookups, so a root of the wrong type fails with
      // ClassCastException only once both child ids are found.
      RelativeLayout menuLayout = (RelativeLayout) rootView;

      return new MainMenuLayoutBinding((RelativeLayout) rootView, companyLogo, listView,
          menuLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
