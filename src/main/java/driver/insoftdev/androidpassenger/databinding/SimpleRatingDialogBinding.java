/*
 * Gives typed access to the views of the simple_rating_dialog layout, whose RelativeLayout root
 * holds a CircleImageView, driver name and car description labels, two SimpleRatingBar widgets
 * with their labels, a feedback EditText, a TextView named saveButton, a title and two containers.
 * The inflate overloads create the layout and pass its root to bind, which looks up all twelve
 * children by id and builds the holder only if every one is found. The holder reads no ratings and
 * handles no clicks; it only stores references for other code.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

import driver.insoftdev.androidpassenger.R;

public final class SimpleRatingDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView carDescription;

  @NonNull
  public final LinearLayout container;

  /**
   * driverImage must be a CircleImageView from the imported library; a plain ImageView under this
   * id would fail the cast in bind.
   */
  @NonNull
  public final CircleImageView driverImage;

  @NonNull
  public final TextView driverName;

  @NonNull
  public final SimpleRatingBar driverRating;

  @NonNull
  public final TextView driverRatingLabel;

  @NonNull
  public final RelativeLayout fakeBackground;

  @NonNull
  public final EditText feedback;

  @NonNull
  public final TextView saveButton;

  @NonNull
  public final SimpleRatingBar serviceRating;

  @NonNull
  public final TextView serviceRatingLabel;

  @NonNull
  public final TextView titleLabel;

  private SimpleRatingDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView carDescription, @NonNull LinearLayout container,
      @NonNull CircleImageView driverImage, @NonNull TextView driverName,
      @NonNull SimpleRatingBar driverRating, @NonNull TextView driverRatingLabel,
      @NonNull RelativeLayout fakeBackground, @NonNull EditText feedback,
      @NonNull TextView saveButton, @NonNull SimpleRatingBar serviceRating,
      @NonNull TextView serviceRatingLabel, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.carDescription = carDescription;
    this.container = container;
    this.driverImage = driverImage;
    this.driverName = driverName;
    this.driverRating = driverRating;
    this.driverRatingLabel = driverRatingLabel;
    this.fakeBackground = fakeBackground;
    this.feedback = feedback;
    this.saveButton = saveButton;
    this.serviceRating = serviceRating;
    this.serviceRatingLabel = serviceRatingLabel;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleRatingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated without a parent, so the root is detached and gets no layout parameters from a
    // container until callers add it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleRatingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.simple_rating_dialog, parent, false);
    // parent.addView runs only here, so a true attachToParent must come with a non-null parent.
    // With false, parent may be null and is used only for layout parameters.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleRatingDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The twelve lookups run in field order and stop at the first null. For example, if feedback
    // is absent, saveButton through titleLabel are never searched, and id stays R.id.feedback for
    // the message below.
    missingId: {
      id = R.id.carDescription;
      TextView carDescription = rootView.findViewById(id);
      if (carDescription == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.driverImage;
      CircleImageView driverImage = rootView.findViewById(id);
      if (driverImage == null) {
        break missingId;
      }

      id = R.id.driverName;
      TextView driverName = rootView.findViewById(id);
      if (driverName == null) {
        break missingId;
      }

      id = R.id.driverRating;
      // Both rating bars must be SimpleRatingBar instances. The result of findViewById is cast on
      // assignment, so another view class under this id throws ClassCastException instead of
      // taking the missing-view path.
      SimpleRatingBar driverRating = rootView.findViewById(id);
      if (driverRating == null) {
        break missingId;
      }

      id = R.id.driverRatingLabel;
      TextView driverRatingLabel = rootView.findViewById(id);
      if (driverRatingLabel == null) {
        break missingId;
      }

      id = R.id.fakeBackground;
      RelativeLayout fakeBackground = rootView.findViewById(id);
      if (fakeBackground == null) {
        break missingId;
      }

      id = R.id.feedback;
      EditText feedback = rootView.findViewById(id);
      if (feedback == null) {
        break missingId;
      }

      id = R.id.saveButton;
      TextView saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.serviceRating;
      SimpleRatingBar serviceRating = rootView.findViewById(id);
      if (serviceRating == null) {
        break missingId;
      }

      id = R.id.serviceRatingLabel;
      TextView serviceRatingLabel = rootView.findViewById(id);
      if (serviceRatingLabel == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      // The root cast requires a RelativeLayout. The holder is built only after all twelve lookups
      // succeed, so none of its fields is null.
      return new SimpleRatingDialogBinding((RelativeLayout) rootView, carDescription, container,
          driverImage, driverName, driverRating, driverRatingLabel, fakeBackground, feedback,
          saveButton, serviceRating, serviceRatingLabel, titleLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
