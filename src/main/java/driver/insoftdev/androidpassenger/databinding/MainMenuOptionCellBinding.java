/*
 * Binds main_menu_option_cell, a LinearLayout row with an FAIcon and a TextView label. The inflate
 * methods produce the row and hand it to bind. bind finds icon and then label by id, throwing a
 * NullPointerException that names any missing id. Otherwise it wraps the three views in a new
 * binding.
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
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

public final class MainMenuOptionCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FAIcon icon;

  @NonNull
  public final TextView label;

  private MainMenuOptionCellBinding(@NonNull LinearLayout rootView, @NonNull FAIcon icon,
      @NonNull TextView label) {
    this.rootView = rootView;
    this.icon = icon;
    this.label = label;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainMenuOptionCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attachToRoot false keeps the returned view the row's own root, while a non-null
   * parent still gives it layout parameters of the parent's type. Pass true for attachToParent
   * only with a non-null parent.
   */
  @NonNull
  public static MainMenuOptionCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.main_menu_option_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainMenuOptionCellBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.icon;
      FAIcon icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      // Reached only when both lookups returned a view; the cast throws ClassCastException if the
      // row's top element is not a LinearLayout.
      return new MainMenuOptionCellBinding((LinearLayout) rootView, icon, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
