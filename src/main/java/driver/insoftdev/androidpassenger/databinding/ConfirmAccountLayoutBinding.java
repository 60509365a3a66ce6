/*
 * Binds the confirm_account_layout tree to public final fields: three buttons, title and
 * description labels, a text input and a progress bar under a LinearLayout root. Either inflate
 * overload builds the tree and passes it to bind. bind looks up seven ids in a fixed order and
 * returns a holder only when all are present; otherwise it throws with the first absent id.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;

public final class ConfirmAccountLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button1;

  @NonNull
  public final Button button2;

  @NonNull
  public final Button button3;

  @NonNull
  public final TextView descriptionLabel;

  @NonNull
  public final EditText inputTextField;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final TextView titleLabel;

  /**
   * Only bind calls this constructor, and only with references it has already checked for null, so
   * the NonNull markers on the fields hold for every instance.
   */
  private ConfirmAccountLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button button1,
      @NonNull Button button2, @NonNull Button button3, @NonNull TextView descriptionLabel,
      @NonNull EditText inputTextField, @NonNull ProgressBar loadingIndicator,
      @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.descriptionLabel = descriptionLabel;
    this.inputTextField = inputTextField;
    this.loadingIndicator = loadingIndicator;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmAccountLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfirmAccountLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches by itself; a given parent only shapes the layout parameters.
    // Attaching with addView is done separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.confirm_account_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmAccountLayoutBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first missing view for the error.
    int id;
    missingId: {
      // The three buttons are told apart only by their ids, button1 to button3. Only presence and
      // type are checked, so ids swapped in the layout would silently swap which Button each field
      // holds.
      id = R.id.button1;
      Button button1 = rootView.findViewById(id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button2;
      Button button2 = rootView.findViewById(id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button3;
      Button button3 = rootView.findViewById(id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.descriptionLabel;
      TextView descriptionLabel = rootView.findViewById(id);
      if (descriptionLabel == null) {
        break missingId;
      }

      id = R.id.inputTextField;
      EditText inputTextField = rootView.findViewById(id);
      if (inputTextField == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      ProgressBar loadingIndicator = rootView.findViewById(id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException after every
      // lookup has passed.
      return new ConfirmAccountLayoutBinding((LinearLayout) rootView, button1, button2, button3,
          descriptionLabel, inputTextField, loadingIndicator, titleLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
