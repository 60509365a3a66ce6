/*
 * Gives typed access to six child views of the text_input_container layout under a RelativeLayout
 * root: a bottom line, a Material TextInputEditText and TextInputLayout, an FAIcon, an icon
 * container and an inner text view. inflate creates the tree and delegates to bind. bind resolves
 * every child by id in a fixed order and either returns a holder with all six fields set or throws
 * naming the first id it could not find. No view is configured here; the caller handles text,
 * icons and listeners through the public fields.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

public final class TextInputContainerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bottomLine;

  @NonNull
  public final TextInputEditText editText;

  @NonNull
  public final FAIcon icon;

  @NonNull
  public final LinearLayout iconContainer;

  @NonNull
  public final AppCompatTextView innerTextView;

  @NonNull
  public final TextInputLayout inputLayout;

  /**
   * Private, so bind is the only way to get an instance, and it only gets one once all six lookups
   * have succeeded.
   */
  private TextInputContainerBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomLine, @NonNull TextInputEditText editText,
      @NonNull FAIcon icon, @NonNull LinearLayout iconContainer,
      @NonNull AppCompatTextView innerTextView, @NonNull TextInputLayout inputLayout) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.editText = editText;
    this.icon = icon;
    this.iconContainer = iconContainer;
    this.innerTextView = innerTextView;
    this.inputLayout = inputLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the outer RelativeLayout, not inputLayout; to place this container inside another
    // layout, add this view.
    return rootView;
  }

  @NonNull
  public static TextInputContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no layout params from a container until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextInputContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params at this point; the addView below
    // attaches the root only when attachToParent is true, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.text_input_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextInputContainerBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    // findViewById searches the root and all its descendants, so these ids can sit at any depth.
    // How the views are nested relative to each other is not checked.
    missingId: {
      id = R.id.bottomLine;
      RelativeLayout bottomLine = rootView.findViewById(id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.editText;
      // Assigning to a typed local casts the result, so a view with this id that is not a
      // TextInputEditText throws ClassCastException rather than reaching the missing-view path.
      TextInputEditText editText = rootView.findViewById(id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.icon;
      FAIcon icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iconContainer;
      LinearLayout iconContainer = rootView.findViewById(id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.innerTextView;
      AppCompatTextView innerTextView = rootView.findViewById(id);
      if (innerTextView == null) {
        break missingId;
      }

      id = R.id.inputLayout;
      TextInputLayout inputLayout = rootView.findViewById(id);
      if (inputLayout == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast; a different root type throws
      // ClassCastException even though all six children were found.
      return new TextInputContainerBinding((RelativeLayout) rootView, bottomLine, editText, icon,
          iconContainer, innerTextView, inputLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
