package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;

public final class SimpleAddVoucherDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * buttonContainer1 and buttonContainer2 are RelativeLayouts, while buttonsContainer is a
   * LinearLayout; bind assigns each lookup to these exact types.
   */
  @NonNull
  public final RelativeLayout buttonContainer1;

  @NonNull
  public final RelativeLayout buttonContainer2;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final TextView confirmTextView;

  @NonNull
  public final TextView declineTextView;

  @NonNull
  public final TextView descriptionLabel;

  @NonNull
  public final EditText editText;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView subtitleLabel;

  @NonNull
  public final TextView titleLabel;

  /**
   * Called only from bind, after all eleven lookups succeed.
   */
  private SimpleAddVoucherDialogBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout buttonContainer1, @NonNull RelativeLayout buttonContainer2,
      @NonNull LinearLayout buttonsContainer, @NonNull TextView confirmTextView,
      @NonNull TextView declineTextView, @NonNull TextView descriptionLabel,
      @NonNull EditText editText, @NonNull ImageView imageView, @NonNull ProgressBar progressBar,
      @NonNull TextView subtitleLabel, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.buttonContainer1 = buttonContainer1;
    this.buttonContainer2 = buttonContainer2;
    this.buttonsContainer = buttonsContainer;
    this.confirmTextView = confirmTextView;
    this.declineTextView = declineTextView;
    this.descriptionLabel = descriptionLabel;
    this.editText = editText;
    this.imageView = imageView;
    this.progressBar = progressBar;
    this.subtitleLabel = subtitleLabel;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleAddVoucherDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no parent layout parameters and no attaching; the caller must place
    // getRoot() somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleAddVoucherDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False here leaves attaching to the addView below, which runs only when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.simple_add_voucher_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleAddVoucherDialogBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    // A failed lookup breaks out of this block, so the constructor at the end runs only when none
    // of the eleven lookups returned null.
    missingId: {
      id = R.id.buttonContainer1;
      RelativeLayout buttonContainer1 = rootView.findViewById(id);
      if (buttonContainer1 == null) {
        break missingId;
      }

      id = R.id.buttonContainer2;
      RelativeLayout buttonContainer2 = rootView.findViewById(id);
      if (buttonContainer2 == null) {
        break missingId;
      }

      id = R.id.buttonsContainer;
      LinearLayout buttonsContainer = rootView.findViewById(id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.confirmTextView;
      TextView confirmTextView = rootView.findViewById(id);
      if (confirmTextView == null) {
        break missingId;
      }

      id = R.id.declineTextView;
      TextView declineTextView = rootView.findViewById(id);
      if (declineTextView == null) {
        break missingId;
      }

      id = R.id.descriptionLabel;
      TextView descriptionLabel = rootView.findViewById(id);
      if (descriptionLabel == null) {
        break missingId;
      }

      id = R.id.editText;
      // The EditText field lets callers read the entered text; a view of a non-EditText class
      // under this ID fails the cast on assignment.
      EditText editText = rootView.findViewById(id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.subtitleLabel;
      TextView subtitleLabel = rootView.findViewById(id);
      if (subtitleLabel == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new SimpleAddVoucherDialogBinding((LinearLayout) rootView, buttonContainer1,
          buttonContainer2, buttonsContainer, confirmTextView, declineTextView, descriptionLabel,
          editText, imageView, progressBar, subtitleLabel, titleLabel);
    }
    // The error names only the first missing view. For example, with both confirmTextView and
    // titleLabel absent, confirmTextView is reported, since it is checked fifth and titleLabel
    // last.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
