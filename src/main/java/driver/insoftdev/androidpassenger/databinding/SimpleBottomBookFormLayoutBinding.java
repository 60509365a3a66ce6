/*
 * Connects code to the simple_bottom_book_form_layout view tree through one final field per child
 * view plus the LinearLayout root. Callers get a binding from inflate, which inflates the layout
 * and hands it to bind, or call bind directly on a view they already hold. bind looks up each
 * child by ID in field-declaration order and throws on the first one absent, so a returned binding
 * has no null fields. The root is cast to LinearLayout, so the layout must keep that root type.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.car.AdvancedCarPicker;
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

public final class SimpleBottomBookFormLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the app's AdvancedCarPicker; the view with this ID must be of that class, or the
   * assignment in bind() throws ClassCastException.
   */
  @NonNull
  public final AdvancedCarPicker advancedCarPicker;

  /**
   * bookButton and bookButtonContainer are distinct LinearLayouts with their own IDs, and both
   * must exist in the layout.
   */
  @NonNull
  public final LinearLayout bookButton;

  @NonNull
  public final LinearLayout bookButtonContainer;

  @NonNull
  public final TextView bookSubtitle;

  @NonNull
  public final TextView bookTitle;

  @NonNull
  public final FAIcon calendarIcon;

  @NonNull
  public final LinearLayout mainContainer;

  @NonNull
  public final TextView priceMessageLabel;

  /**
   * The rent pickup time and rent dropoff time parts each come as a container, an FAIcon and a
   * TextView, and all six are looked up separately.
   */
  @NonNull
  public final LinearLayout rentDropoffTimeContainer;

  @NonNull
  public final FAIcon rentDropoffTimeIcon;

  @NonNull
  public final TextView rentDropoffTimeLabel;

  @NonNull
  public final LinearLayout rentPickupTimeContainer;

  @NonNull
  public final FAIcon rentPickupTimeIcon;

  @NonNull
  public final TextView rentPickupTimeLabel;

  @NonNull
  public final LinearLayout rentalContainer;

  @NonNull
  public final LinearLayout serviceDescriptionContainer;

  /**
   * A plain ImageView, unlike the FAIcon fields, so any ImageView subclass in the layout satisfies
   * this lookup.
   */
  @NonNull
  public final ImageView serviceDescriptionIcon;

  @NonNull
  public final TextView serviceDescriptionLabel;

  @NonNull
  public final LinearLayout verifyButtonContainer;

  @NonNull
  public final TextView verifyLabel;

  /**
   * Private: bind() is the only caller, and it passes the views only after confirming every one is
   * non-null.
   */
  private SimpleBottomBookFormLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AdvancedCarPicker advancedCarPicker, @NonNull LinearLayout bookButton,
      @NonNull LinearLayout bookButtonContainer, @NonNull TextView bookSubtitle,
      @NonNull TextView bookTitle, @NonNull FAIcon calendarIcon,
      @NonNull LinearLayout mainContainer, @NonNull TextView priceMessageLabel,
      @NonNull LinearLayout rentDropoffTimeContainer, @NonNull FAIcon rentDropoffTimeIcon,
      @NonNull TextView rentDropoffTimeLabel, @NonNull LinearLayout rentPickupTimeContainer,
      @NonNull FAIcon rentPickupTimeIcon, @NonNull TextView rentPickupTimeLabel,
      @NonNull LinearLayout rentalContainer, @NonNull LinearLayout serviceDescriptionContainer,
      @NonNull ImageView serviceDescriptionIcon, @NonNull TextView serviceDescriptionLabel,
      @NonNull LinearLayout verifyButtonContainer, @NonNull TextView verifyLabel) {
    this.rootView = rootView;
    this.advancedCarPicker = advancedCarPicker;
    this.bookButton = bookButton;
    this.bookButtonContainer = bookButtonContainer;
    this.bookSubtitle = bookSubtitle;
    this.bookTitle = bookTitle;
    this.calendarIcon = calendarIcon;
    this.mainContainer = mainContainer;
    this.priceMessageLabel = priceMessageLabel;
    this.rentDropoffTimeContainer = rentDropoffTimeContainer;
    this.rentDropoffTimeIcon = rentDropoffTimeIcon;
    this.rentDropoffTimeLabel = rentDropoffTimeLabel;
    this.rentPickupTimeContainer = rentPickupTimeContainer;
    this.rentPickupTimeIcon = rentPickupTimeIcon;
    this.rentPickupTimeLabel = rentPickupTimeLabel;
    this.rentalContainer = rentalContainer;
    this.serviceDescriptionContainer = serviceDescriptionContainer;
    this.serviceDescriptionIcon = serviceDescriptionIcon;
    this.serviceDescriptionLabel = serviceDescriptionLabel;
    this.verifyButtonContainer = verifyButtonContainer;
    this.verifyLabel = verifyLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleBottomBookFormLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleBottomBookFormLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added afterwards, so parent may be null only when attachToParent is
    // false; otherwise addView throws NullPointerException.
    View root = inflater.inflate(R.layout.simple_bottom_book_form_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleBottomBookFormLayoutBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after a break, it still holds the ID that was not found.
    int id;
    // A failed lookup breaks out of this block, skipping the constructor and falling through to
    // the exception. Later lookups are not attempted, so only the first missing view is reported.
    missingId: {
      id = R.id.advancedCarPicker;
      AdvancedCarPicker advancedCarPicker = rootView.findViewById(id);
      if (advancedCarPicker == null) {
        break missingId;
      }

      id = R.id.bookButton;
      LinearLayout bookButton = rootView.findViewById(id);
      if (bookButton == null) {
        break missingId;
      }

      id = R.id.bookButtonContainer;
      LinearLayout bookButtonContainer = rootView.findViewById(id);
      if (bookButtonContainer == null) {
        break missingId;
      }

      id = R.id.bookSubtitle;
      TextView bookSubtitle = rootView.findViewById(id);
      if (bookSubtitle == null) {
        break missingId;
      }

      id = R.id.bookTitle;
      TextView bookTitle = rootView.findViewById(id);
      if (bookTitle == null) {
        break missingId;
      }

      id = R.id.calendarIcon;
      FAIcon calendarIcon = rootView.findViewById(id);
      if (calendarIcon == null) {
        break missingId;
      }

      id = R.id.mainContainer;
      LinearLayout mainContainer = rootView.findViewById(id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.priceMessageLabel;
      TextView priceMessageLabel = rootView.findViewById(id);
      if (priceMessageLabel == null) {
        break missingId;
      }

      id = R.id.rentDropoffTimeContainer;
      LinearLayout rentDropoffTimeContainer = rootView.findViewById(id);
      if (rentDropoffTimeContainer == null) {
        break missingId;
      }

      id = R.id.rentDropoffTimeIcon;
      FAIcon rentDropoffTimeIcon = rootView.findViewById(id);
      if (rentDropoffTimeIcon == null) {
        break missingId;
      }

      id = R.id.rentDropoffTimeLabel;
      TextView rentDropoffTimeLabel = rootView.findViewById(id);
      if (rentDropoffTimeLabel == null) {
        break missingId;
      }

      id = R.id.rentPickupTimeContainer;
      LinearLayout rentPickupTimeContainer = rootView.findViewById(id);
      if (rentPickupTimeContainer == null) {
        break missingId;
      }

      id = R.id.rentPickupTimeIcon;
      FAIcon rentPickupTimeIcon = rootView.findViewById(id);
      if (rentPickupTimeIcon == null) {
        break missingId;
      }

      id = R.id.rentPickupTimeLabel;
      TextView rentPickupTimeLabel = rootView.findViewById(id);
      if (rentPickupTimeLabel == null) {
        break missingId;
      }

      id = R.id.rentalContainer;
      LinearLayout rentalContainer = rootView.findViewById(id);
      if (rentalContainer == null) {
        break missingId;
      }

      id = R.id.serviceDescriptionContainer;
      LinearLayout serviceDescriptionContainer = rootView.findViewById(id);
      if (serviceDescriptionContainer == null) {
        break missingId;
      }

      id = R.id.serviceDescriptionIcon;
      ImageView serviceDescriptionIcon = rootView.findViewById(id);
      if (serviceDescriptionIcon == null) {
        break missingId;
      }

      id = R.id.serviceDescriptionLabel;
      TextView serviceDescriptionLabel = rootView.findViewById(id);
      if (serviceDescriptionLabel == null) {
        break missingId;
      }

      id = R.id.verifyButtonContainer;
      LinearLayout verifyButtonContainer = rootView.findViewById(id);
      if (verifyButtonContainer == null) {
        break missingId;
      }

      // Final lookup; when it succeeds every local is non-null, and the constructor below receives
      // them in field order.
      id = R.id.verifyLabel;
      TextView verifyLabel = rootView.findViewById(id);
      if (verifyLabel == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind() is handed a view that is not a LinearLayout,
      // even though every child was found.
      return new SimpleBottomBookFormLayoutBinding((LinearLayout) rootView, advancedCarPicker,
          bookButton, bookButtonContainer, bookSubtitle, bookTitle, calendarIcon, mainContainer,
          priceMessageLabel, rentDropoffTimeContainer, rentDropoffTimeIcon, rentDropoffTimeLabel,
          rentPickupTimeContainer, rentPickupTimeIcon, rentPickupTimeLabel, rentalContainer,
          serviceDescriptionContainer, serviceDescriptionIcon, serviceDescriptionLabel,
          verifyButtonContainer, verifyLabel);
    }
    // Turns the stored numeric ID into its package:id/name form, so a missing verifyLabel is named
    // as package:id/verifyLabel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
