/*
 * Gives typed access to the views of the simple_number_picker layout: a LinearLayout root with an
 * icon, a description label, a value label, a mainContainer, and minus and plus containers each
 * holding an icon. The inflate overloads create the layout and pass its root to bind, which looks
 * up all eight children by id and wraps them in the holder. bind can also take a view inflated
 * elsewhere. Nothing here reacts to taps or changes the value label; the holder only stores
 * references for other code to use.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;

public final class SimpleNumberPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView descriptionLabel;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout mainContainer;

  @NonNull
  public final RelativeLayout minusContainer;

  @NonNull
  public final ImageView minusIcon;

  @NonNull
  public final RelativeLayout plusContainer;

  @NonNull
  public final ImageView plusIcon;

  @NonNull
  public final AppCompatTextView valueLabel;

  private SimpleNumberPickerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView descriptionLabel, @NonNull ImageView icon,
      @NonNull LinearLayout mainContainer, @NonNull RelativeLayout minusContainer,
      @NonNull ImageView minusIcon, @NonNull RelativeLayout plusContainer,
      @NonNull ImageView plusIcon, @NonNull AppCompatTextView valueLabel) {
    this.rootView = rootView;
    this.descriptionLabel = descriptionLabel;
    this.icon = icon;
    this.mainContainer = mainContainer;
    this.minusContainer = minusContainer;
    this.minusIcon = minusIcon;
    this.plusContainer = plusContainer;
    this.plusIcon = plusIcon;
    this.valueLabel = valueLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleNumberPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root stays detached and gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleNumberPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.simple_number_picker, parent, false);
    // parent is dereferenced here, so a true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleNumberPickerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Views are checked in declaration order, descriptionLabel through valueLabel. If, say,
    // minusIcon and valueLabel are both absent, id is R.id.minusIcon at the break, and only that
    // one is reported.
    missingId: {
      id = R.id.descriptionLabel;
      TextView descriptionLabel = rootView.findViewById(id);
      if (descriptionLabel == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.mainContainer;
      LinearLayout mainContainer = rootView.findViewById(id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.minusContainer;
      RelativeLayout minusContainer = rootView.findViewById(id);
      if (minusContainer == null) {
        break missingId;
      }

      id = R.id.minusIcon;
      ImageView minusIcon = rootView.findViewById(id);
      if (minusIcon == null) {
        break missingId;
      }

      id = R.id.plusContainer;
      RelativeLayout plusContainer = rootView.findViewById(id);
      if (plusContainer == null) {
        break missingId;
      }

      id = R.id.plusIcon;
      ImageView plusIcon = rootView.findViewById(id);
      if (plusIcon == null) {
        break missingId;
      }

      id = R.id.valueLabel;
      // The declared type is AppCompatTextView, so the view under this id must be that class or a
      // subclass. A plain TextView would fail the implicit cast with ClassCastException.
      AppCompatTextView valueLabel = rootView.findViewById(id);
      if (valueLabel == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException here rather than the missing-view error.
      return new SimpleNumberPickerBinding((LinearLayout) rootView, descriptionLabel, icon,
          mainContainer, minusContainer, minusIcon, plusContainer, plusIcon, valueLabel);
    }
    // getResourceName turns the integer id into its package-qualified name ending in id/ and the
    // entry name, which makes the exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
