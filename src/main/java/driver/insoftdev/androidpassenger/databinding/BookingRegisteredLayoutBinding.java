/*
 * Binds the booking_registered_layout resource to typed references, one final field per widget the
 * screen needs, so callers reach each view without repeated lookups. Callers either use one of the
 * two inflate methods, which build the view tree from that resource and pass it to bind, or call
 * bind directly on a tree they already hold. bind looks up all thirty-one ids in a fixed order and
 * throws at the first one it cannot find, naming that id. It then casts the root to
 * RelativeLayout, so an instance exists only when every field has been found.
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
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

/**
 * Holds references into the tree given to bind rather than copies, so setting text, images or
 * visibility through a field changes the views actually shown.
 */
public final class BookingRegisteredLayoutBinding implements ViewBinding {
  /**
   * The same object that bind received, narrowed to RelativeLayout; getRoot hands it back so
   * callers can add or show the whole layout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field below is one view found by id in bind, and its declared type is the type
   * bind requests from findViewById. If a widget's class in the layout resource changes and this
   * field does not, binding fails with a ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final AppCompatTextView bookingExtasLabel;

  @NonNull
  public final LinearLayout bookingExtrasContainer;

  @NonNull
  public final FAIcon bookingExtrasIcon;

  @NonNull
  public final LinearLayout bookingExtrasValuesContainer;

  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final ImageView carImageView;

  @NonNull
  public final TextView carLabel;

  @NonNull
  public final ImageView companyLogo;

  @NonNull
  public final TextView confirmLabel;

  @NonNull
  public final LinearLayout dropoffContainer;

  @NonNull
  public final FAIcon dropoffIcon;

  @NonNull
  public final AppCompatTextView dropoffLabel;

  @NonNull
  public final TextView journeyLabel;

  @NonNull
  public final TextView messageLabel;

  @NonNull
  public final LinearLayout notesContainer;

  @NonNull
  public final FAIcon notesIcon;

  @NonNull
  public final LinearLayout notesView;

  @NonNull
  public final FAIcon passengerDetailsIcon;

  @NonNull
  public final AppCompatTextView passengerDetailsLabel;

  @NonNull
  public final LinearLayout passengerDetailsView;

  @NonNull
  public final LinearLayout paymentContainer;

  @NonNull
  public final TextView paymentMethodLabel;

  @NonNull
  public final TextView paymentValueLabel;

  @NonNull
  public final LinearLayout pickupContainer;

  @NonNull
  public final FAIcon pickupIcon;

  @NonNull
  public final AppCompatTextView pickupLabel;

  @NonNull
  public final TextView qrCodeLabel;

  @NonNull
  public final FAIcon timeDetailsIcon;

  @NonNull
  public final AppCompatTextView timeDetailsLabel;

  @NonNull
  public final LinearLayout timeDetailsView;

  @NonNull
  public final TextView titleLabel;

  /**
   * Private, so bind is the only way to build an instance; the arguments arrive already checked
   * for null and in the same order as the fields are declared.
   */
  private BookingRegisteredLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatTextView bookingExtasLabel,
      @NonNull LinearLayout bookingExtrasContainer, @NonNull FAIcon bookingExtrasIcon,
      @NonNull LinearLayout bookingExtrasValuesContainer, @NonNull LinearLayout bottomContainer,
      @NonNull ImageView carImageView, @NonNull TextView carLabel, @NonNull ImageView companyLogo,
      @NonNull TextView confirmLabel, @NonNull LinearLayout dropoffContainer,
      @NonNull FAIcon dropoffIcon, @NonNull AppCompatTextView dropoffLabel,
      @NonNull TextView journeyLabel, @NonNull TextView messageLabel,
      @NonNull LinearLayout notesContainer, @NonNull FAIcon notesIcon, @NonNull LinearLayout notesView,
      @NonNull FAIcon passengerDetailsIcon, @NonNull AppCompatTextView passengerDetailsLabel,
      @NonNull LinearLayout passengerDetailsView, @NonNull LinearLayout paymentContainer,
      @NonNull TextView paymentMethodLabel, @NonNull TextView paymentValueLabel,
      @NonNull LinearLayout pickupContainer, @NonNull FAIcon pickupIcon,
      @NonNull AppCompatTextView pickupLabel, @NonNull TextView qrCodeLabel,
      @NonNull FAIcon timeDetailsIcon, @NonNull AppCompatTextView timeDetailsLabel,
      @NonNull LinearLayout timeDetailsView, @NonNull TextView titleLabel) {
    // Plain assignments with no checks of their own; the non-null guarantee on every field rests
    // entirely on bind.
    this.rootView = rootView;
    this.bookingExtasLabel = bookingExtasLabel;
    this.bookingExtrasContainer = bookingExtrasContainer;
    this.bookingExtrasIcon = bookingExtrasIcon;
    this.bookingExtrasValuesContainer = bookingExtrasValuesContainer;
    this.bottomContainer = bottomContainer;
    this.carImageView = carImageView;
    this.carLabel = carLabel;
    this.companyLogo = companyLogo;
    this.confirmLabel = confirmLabel;
    this.dropoffContainer = dropoffContainer;
    this.dropoffIcon = dropoffIcon;
    this.dropoffLabel = dropoffLabel;
    this.journeyLabel = journeyLabel;
    this.messageLabel = messageLabel;
    this.notesContainer = notesContainer;
    this.notesIcon = notesIcon;
    this.notesView = notesView;
    this.passengerDetailsIcon = passengerDetailsIcon;
    this.passengerDetailsLabel = passengerDetailsLabel;
    this.passengerDetailsView = passengerDetailsView;
    this.paymentContainer = paymentContainer;
    this.paymentMethodLabel = paymentMethodLabel;
    this.paymentValueLabel = paymentValueLabel;
    this.pickupContainer = pickupContainer;
    this.pickupIcon = pickupIcon;
    this.pickupLabel = pickupLabel;
    this.qrCodeLabel = qrCodeLabel;
    this.timeDetailsIcon = timeDetailsIcon;
    this.timeDetailsLabel = timeDetailsLabel;
    this.timeDetailsView = timeDetailsView;
    this.titleLabel = titleLabel;
  }

  /**
   * Fulfils ViewBinding by returning the exact root bind was given, typed as RelativeLayout so
   * callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout parameters the resource declares on its root have no
   * parent to be resolved against.
   */
  @NonNull
  public static BookingRegisteredLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Supplying a parent even with attachToParent false lets LayoutInflater build the root's layout
   * parameters from that parent's type.
   */
  @NonNull
  public static BookingRegisteredLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so the returned view is the new root itself and
    // not the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.booking_registered_layout, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException; the root is added as the parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a lookup fails the exception is raised with the root
    // already inside the parent.
    return bind(root);
  }

  /**
   * Accepts any tree whose root is a RelativeLayout and which holds views with all thirty-one ids
   * below. findViewById searches the root and all its descendants, so the views may sit at any
   * depth. If an id occurs more than once, the first match the search finds is the one bound.
   */
  @NonNull
  public static BookingRegisteredLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    // The block's final statement returns, so the code after it runs only when a break leaves it
    // early.
    missingId: {
      // Lookups run in constructor argument order, and only the first missing view is reported.
      // Example: if carLabel and titleLabel are both absent, the break happens at carLabel, the
      // seventh lookup, and the message names carLabel alone.
      id = R.id.bookingExtasLabel;
      AppCompatTextView bookingExtasLabel = rootView.findViewById(id);
      if (bookingExtasLabel == null) {
        break missingId;
      }

      id = R.id.bookingExtrasContainer;
      LinearLayout bookingExtrasContainer = rootView.findViewById(id);
      if (bookingExtrasContainer == null) {
        break missingId;
      }

      id = R.id.bookingExtrasIcon;
      FAIcon bookingExtrasIcon = rootView.findViewById(id);
      if (bookingExtrasIcon == null) {
        break missingId;
      }

      id = R.id.bookingExtrasValuesContainer;
      LinearLayout bookingExtrasValuesContainer = rootView.findViewById(id);
      if (bookingExtrasValuesContainer == null) {
        break missingId;
      }

      id = R.id.bottomContainer;
      LinearLayout bottomContainer = rootView.findViewById(id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.carImageView;
      ImageView carImageView = rootView.findViewById(id);
      if (carImageView == null) {
        break missingId;
      }

      id = R.id.carLabel;
      TextView carLabel = rootView.findViewById(id);
      if (carLabel == null) {
        break missingId;
      }

      id = R.id.companyLogo;
      ImageView companyLogo = rootView.findViewById(id);
      if (companyLogo == null) {
        break missingId;
      }

      id = R.id.confirmLabel;
      TextView confirmLabel = rootView.findViewById(id);
      if (confirmLabel == null) {
        break missingId;
      }

      id = R.id.dropoffContainer;
      LinearLayout dropoffContainer = rootView.findViewById(id);
      if (dropoffContainer == null) {
        break missingId;
      }

      id = R.id.dropoffIcon;
      FAIcon dropoffIcon = rootView.findViewById(id);
      if (dropoffIcon == null) {
        break missingId;
      }

      id = R.id.dropoffLabel;
      AppCompatTextView dropoffLabel = rootView.findViewById(id);
      if (dropoffLabel == null) {
        break missingId;
      }

      id = R.id.journeyLabel;
      TextView journeyLabel = rootView.findViewById(id);
      if (journeyLabel == null) {
        break missingId;
      }

      id = R.id.messageLabel;
      TextView messageLabel = rootView.findViewById(id);
      if (messageLabel == null) {
        break missingId;
      }

      id = R.id.notesContainer;
      LinearLayout notesContainer = rootView.findViewById(id);
      if (notesContainer == null) {
        break missingId;
      }

      id = R.id.notesIcon;
      FAIcon notesIcon = rootView.findViewById(id);
      if (notesIcon == null) {
        break missingId;
      }

      id = R.id.notesView;
      LinearLayout notesView = rootView.findViewById(id);
      if (notesView == null) {
        break missingId;
      }

      id = R.id.passengerDetailsIcon;
      FAIcon passengerDetailsIcon = rootView.findViewById(id);
      if (passengerDetailsIcon == null) {
        break missingId;
      }

      id = R.id.passengerDetailsLabel;
      AppCompatTextView passengerDetailsLabel = rootView.findViewById(id);
      if (passengerDetailsLabel == null) {
        break missingId;
      }

      id = R.id.passengerDetailsView;
      LinearLayout passengerDetailsView = rootView.findViewById(id);
      if (passengerDetailsView == null) {
        break missingId;
      }

      id = R.id.paymentContainer;
      LinearLayout paymentContainer = rootView.findViewById(id);
      if (paymentContainer == null) {
        break missingId;
      }

      id = R.id.paymentMethodLabel;
      TextView paymentMethodLabel = rootView.findViewById(id);
      if (paymentMethodLabel == null) {
        break missingId;
      }

      id = R.id.paymentValueLabel;
      TextView paymentValueLabel = rootView.findViewById(id);
      if (paymentValueLabel == null) {
        break missingId;
      }

      id = R.id.pickupContainer;
      LinearLayout pickupContainer = rootView.findViewById(id);
      if (pickupContainer == null) {
        break missingId;
      }

      id = R.id.pickupIcon;
      FAIcon pickupIcon = rootView.findViewById(id);
      if (pickupIcon == null) {
        break missingId;
      }

      id = R.id.pickupLabel;
      AppCompatTextView pickupLabel = rootView.findViewById(id);
      if (pickupLabel == null) {
        break missingId;
      }

      id = R.id.qrCodeLabel;
      TextView qrCodeLabel = rootView.findViewById(id);
      if (qrCodeLabel == null) {
        break missingId;
      }

      id = R.id.timeDetailsIcon;
      FAIcon timeDetailsIcon = rootView.findViewById(id);
      if (timeDetailsIcon == null) {
        break missingId;
      }

      id = R.id.timeDetailsLabel;
      AppCompatTextView timeDetailsLabel = rootView.findViewById(id);
      if (timeDetailsLabel == null) {
        break missingId;
      }

      id = R.id.timeDetailsView;
      LinearLayout timeDetailsView = rootView.findViewById(id);
      if (timeDetailsView == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      // The cast comes only after every child has been found, and it throws ClassCastException if
      // the root is any class other than RelativeLayout.
      return new BookingRegisteredLayoutBinding((RelativeLayout) rootView, bookingExtasLabel,
          bookingExtrasContainer, bookingExtrasIcon, bookingExtrasValuesContainer, bottomContainer,
          carImageView, carLabel, companyLogo, confirmLabel, dropoffContainer, dropoffIcon,
          dropoffLabel, journeyLabel, messageLabel, notesContainer, notesIcon, notesView,
          passengerDetailsIcon, passengerDetailsLabel, passengerDetailsView, paymentContainer,
          paymentMethodLabel, paymentValueLabel, pickupContainer, pickupIcon, pickupLabel,
          qrCodeLabel, timeDetailsIcon, timeDetailsLabel, timeDetailsView, titleLabel);
    }
    // getResourceName returns the full package:type/entry form, so a missing carLabel produces a
    // message ending in :id/carLabel after the package name.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned; a caller gets either an object with every field set or
    // this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
