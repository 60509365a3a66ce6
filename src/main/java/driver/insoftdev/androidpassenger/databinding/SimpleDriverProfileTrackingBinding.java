/*
 * Maps R.layout.simple_driver_profile_tracking, whose root is a RelativeLayout, onto seventeen
 * typed, non-null fields: LinearLayout and RelativeLayout containers as well as text, icon,
 * rating, loading-indicator and image views. inflate builds the tree and feeds its root to bind,
 * and bind checks each of the seventeen ids in turn, throwing on the first absent one, so a partly
 * bound instance is never returned. Several fields use library view classes (SimpleRatingBar,
 * AVLoadingIndicatorView, CircleImageView) or FAIcon, and each lookup casts to that exact type, so
 * the layout must declare classes assignable to them. Fields and tree share the same view objects.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.wang.avi.AVLoadingIndicatorView;

import de.hdodenhof.circleimageview.CircleImageView;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

public final class SimpleDriverProfileTrackingBinding implements ViewBinding {
  /**
   * Private root, returned as-is by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The field and its id are both spelled bookingDecriptionTitle; renaming one side alone makes
   * bind fail with this id as missing.
   */
  @NonNull
  public final TextView bookingDecriptionTitle;

  @NonNull
  public final TextView bookingDescription;

  @NonNull
  public final LinearLayout bookingDetailsContainer;

  /**
   * Typed as a RelativeLayout, not a button class, so a view of any other type under bottomButton
   * fails the implicit cast in bind.
   */
  @NonNull
  public final RelativeLayout bottomButton;

  @NonNull
  public final AVLoadingIndicatorView bottomButtonLoadingIndicator;

  /**
   * Spelled bottomButtonSubitle in both the field and the id, and the two must stay in step.
   */
  @NonNull
  public final TextView bottomButtonSubitle;

  @NonNull
  public final TextView bottomButtonTitle;

  /**
   * button1 to button3 are all FAIcon and are checked in numeric order, so if button2 and button3
   * are both missing, the error names button2.
   */
  @NonNull
  public final FAIcon button1;

  @NonNull
  public final FAIcon button2;

  @NonNull
  public final FAIcon button3;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final TextView carDescription;

  @NonNull
  public final LinearLayout driverDetailsContainer;

  @NonNull
  public final TextView driverName;

  /**
   * The lookup casts to SimpleRatingBar, so the layout must use that class or a subclass under
   * driverRating.
   */
  @NonNull
  public final SimpleRatingBar driverRating;

  @NonNull
  public final RelativeLayout fakeBackground;

  /**
   * The last id checked, so it appears in an error only when all sixteen earlier ids were found.
   */
  @NonNull
  public final CircleImageView imageView;

  /**
   * Parameters follow the order in which bind collects the views, so adding a view means changing
   * the field, this list and the lookup together.
   */
  private SimpleDriverProfileTrackingBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView bookingDecriptionTitle, @NonNull TextView bookingDescription,
      @NonNull LinearLayout bookingDetailsContainer, @NonNull RelativeLayout bottomButton,
      @NonNull AVLoadingIndicatorView bottomButtonLoadingIndicator,
      @NonNull TextView bottomButtonSubitle, @NonNull TextView bottomButtonTitle,
      @NonNull FAIcon button1, @NonNull FAIcon button2, @NonNull FAIcon button3,
      @NonNull LinearLayout buttonsContainer, @NonNull TextView carDescription,
      @NonNull LinearLayout driverDetailsContainer, @NonNull TextView driverName,
      @NonNull SimpleRatingBar driverRating, @NonNull RelativeLayout fakeBackground,
      @NonNull CircleImageView imageView) {
    this.rootView = rootView;
    this.bookingDecriptionTitle = bookingDecriptionTitle;
    this.bookingDescription = bookingDescription;
    this.bookingDetailsContainer = bookingDetailsContainer;
    this.bottomButton = bottomButton;
    this.bottomButtonLoadingIndicator = bottomButtonLoadingIndicator;
    this.bottomButtonSubitle = bottomButtonSubitle;
    this.bottomButtonTitle = bottomButtonTitle;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.buttonsContainer = buttonsContainer;
    this.carDescription = carDescription;
    this.driverDetailsContainer = driverDetailsContainer;
    this.driverName = driverName;
    this.driverRating = driverRating;
    this.fakeBackground = fakeBackground;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleDriverProfileTrackingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the root's XML layout attributes are dropped and the caller
    // places the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleDriverProfileTrackingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the new root, not the parent, comes back for bind; parent only
    // shapes the layout parameters.
    View root = inflater.inflate(R.layout.simple_driver_profile_tracking, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any tree with a RelativeLayout root; another root type passes every lookup and then
   * throws ClassCastException at the cast below.
   */
  @NonNull
  public static SimpleDriverProfileTrackingBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in this fixed sequence, and findViewById searches rootView and every
      // descendant for each id.
      id = R.id.bookingDecriptionTitle;
      TextView bookingDecriptionTitle = rootView.findViewById(id);
      if (bookingDecriptionTitle == null) {
        break missingId;
      }

      id = R.id.bookingDescription;
      TextView bookingDescription = rootView.findViewById(id);
      if (bookingDescription == null) {
        break missingId;
      }

      id = R.id.bookingDetailsContainer;
      LinearLayout bookingDetailsContainer = rootView.findViewById(id);
      if (bookingDetailsContainer == null) {
        break missingId;
      }

      id = R.id.bottomButton;
      RelativeLayout bottomButton = rootView.findViewById(id);
      if (bottomButton == null) {
        break missingId;
      }

      id = R.id.bottomButtonLoadingIndicator;
      AVLoadingIndicatorView bottomButtonLoadingIndicator = rootView.findViewById(id);
      if (bottomButtonLoadingIndicator == null) {
        break missingId;
      }

      id = R.id.bottomButtonSubitle;
      TextView bottomButtonSubitle = rootView.findViewById(id);
      if (bottomButtonSubitle == null) {
        break missingId;
      }

      id = R.id.bottomButtonTitle;
      TextView bottomButtonTitle = rootView.findViewById(id);
      if (bottomButtonTitle == null) {
        break missingId;
      }

      id = R.id.button1;
      FAIcon button1 = rootView.findViewById(id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button2;
      FAIcon button2 = rootView.findViewById(id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button3;
      FAIcon button3 = rootView.findViewById(id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.buttonsContainer;
      LinearLayout buttonsContainer = rootView.findViewById(id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.carDescription;
      TextView carDescription = rootView.findViewById(id);
      if (carDescription == null) {
        break missingId;
      }

      id = R.id.driverDetailsContainer;
      LinearLayout driverDetailsContainer = rootView.findViewById(id);
      if (driverDetailsContainer == null) {
        break missingId;
      }

      id = R.id.driverName;
      TextView driverName = rootView.findViewById(id);
      if (driverName == null) {
        break missingId;
      }

      id = R.id.driverRating;
      SimpleRatingBar driverRating = rootView.findViewById(id);
      if (driverRating == null) {
        break missingId;
      }

      id = R.id.fakeBackground;
      RelativeLayout fakeBackground = rootView.findViewById(id);
      if (fakeBackground == null) {
        break missingId;
      }

      id = R.id.imageView;
      CircleImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      // All seventeen lookups passed their null checks, so every @NonNull field gets a view.
      return new SimpleDriverProfileTrackingBinding((RelativeLayout) rootView, bookingDecriptionTitle,
          bookingDescription, bookingDetailsContainer, bottomButton, bottomButtonLoadingIndicator,
          bottomButtonSubitle, bottomButtonTitle, button1, button2, button3, buttonsContainer,
          carDescription, driverDetailsContainer, driverName, driverRating, fakeBackground,
          imageView);
    }
    // id still holds the failed lookup; for example, if all views up to carDescription are found
    // but driverDetailsContainer is not, the message ends with the package-qualified name of
    // id/driverDetailsContainer.
    String missingId = rootView.getResources().getResourceName(id);
    // Not caught here, so a layout lacking any of these ids fails when bind runs, before any field
    // is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
