/*
 * Holds typed references to the views of the simple_booking_list_cell layout, whose root must be a
 * LinearLayout. Both inflate overloads inflate that layout and pass the result to bind. bind looks
 * up each child by ID in field-declaration order and either builds the binding from all of them or
 * throws on the first one absent. Every field is final and set once in the private constructor, so
 * a binding keeps pointing at the view tree it was bound to.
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

public final class SimpleBookingListCellBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot(), which returns the same LinearLayout that bind()
   * was given.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bookingID;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final TextView date;

  /**
   * dotImage1 to dotImage4 are four separate FAIcon views, each looked up by its own ID; none of
   * them may be missing.
   */
  @NonNull
  public final FAIcon dotImage1;

  @NonNull
  public final FAIcon dotImage2;

  @NonNull
  public final FAIcon dotImage3;

  @NonNull
  public final FAIcon dotImage4;

  @NonNull
  public final TextView dropoff;

  @NonNull
  public final TextView journey;

  @NonNull
  public final LinearLayout journeyContainer;

  @NonNull
  public final FAIcon moreDetailsIcon;

  @NonNull
  public final TextView paymentMethod;

  @NonNull
  public final TextView paymentStatus;

  @NonNull
  public final TextView pickup;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView travelServiceLabel;

  private SimpleBookingListCellBinding(@NonNull LinearLayout rootView, @NonNull TextView bookingID,
      @NonNull LinearLayout buttonsContainer, @NonNull TextView date, @NonNull FAIcon dotImage1,
      @NonNull FAIcon dotImage2, @NonNull FAIcon dotImage3, @NonNull FAIcon dotImage4,
      @NonNull TextView dropoff, @NonNull TextView journey, @NonNull LinearLayout journeyContainer,
      @NonNull FAIcon moreDetailsIcon, @NonNull TextView paymentMethod,
      @NonNull TextView paymentStatus, @NonNull TextView pickup, @NonNull TextView price,
      @NonNull TextView status, @NonNull TextView time, @NonNull TextView travelServiceLabel) {
    this.rootView = rootView;
    this.bookingID = bookingID;
    this.buttonsContainer = buttonsContainer;
    this.date = date;
    this.dotImage1 = dotImage1;
    this.dotImage2 = dotImage2;
    this.dotImage3 = dotImage3;
    this.dotImage4 = dotImage4;
    this.dropoff = dropoff;
    this.journey = journey;
    this.journeyContainer = journeyContainer;
    this.moreDetailsIcon = moreDetailsIcon;
    this.paymentMethod = paymentMethod;
    this.paymentStatus = paymentStatus;
    this.pickup = pickup;
    this.price = price;
    this.status = status;
    this.time = time;
    this.travelServiceLabel = travelServiceLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleBookingListCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleBookingListCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, with the parent, when given, only supplying layout params.
    // Attaching is done by addView instead, so passing attachToParent true with a null parent
    // throws NullPointerException there.
    View root = inflater.inflate(R.layout.simple_booking_list_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleBookingListCellBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names the view that was missing.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path below; reaching the
    // return means every lookup succeeded.
    missingId: {
      id = R.id.bookingID;
      // findViewById searches rootView and its descendants. The result is assigned to the declared
      // view type, so a view with this ID but an unrelated class throws ClassCastException rather
      // than the missing-view error.
      TextView bookingID = rootView.findViewById(id);
      if (bookingID == null) {
        break missingId;
      }

      id = R.id.buttonsContainer;
      LinearLayout buttonsContainer = rootView.findViewById(id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = rootView.findViewById(id);
      if (date == null) {
        break missingId;
      }

      id = R.id.dotImage1;
      FAIcon dotImage1 = rootView.findViewById(id);
      if (dotImage1 == null) {
        break missingId;
      }

      id = R.id.dotImage2;
      FAIcon dotImage2 = rootView.findViewById(id);
      if (dotImage2 == null) {
        break missingId;
      }

      id = R.id.dotImage3;
      FAIcon dotImage3 = rootView.findViewById(id);
      if (dotImage3 == null) {
        break missingId;
      }

      id = R.id.dotImage4;
      FAIcon dotImage4 = rootView.findViewById(id);
      if (dotImage4 == null) {
        break missingId;
      }

      id = R.id.dropoff;
      TextView dropoff = rootView.findViewById(id);
      if (dropoff == null) {
        break missingId;
      }

      id = R.id.journey;
      TextView journey = rootView.findViewById(id);
      if (journey == null) {
        break missingId;
      }

      id = R.id.journeyContainer;
      LinearLayout journeyContainer = rootView.findViewById(id);
      if (journeyContainer == null) {
        break missingId;
      }

      id = R.id.moreDetailsIcon;
      FAIcon moreDetailsIcon = rootView.findViewById(id);
      if (moreDetailsIcon == null) {
        break missingId;
      }

      id = R.id.paymentMethod;
      TextView paymentMethod = rootView.findViewById(id);
      if (paymentMethod == null) {
        break missingId;
      }

      id = R.id.paymentStatus;
      TextView paymentStatus = rootView.findViewById(id);
      if (paymentStatus == null) {
        break missingId;
      }

      id = R.id.pickup;
      TextView pickup = rootView.findViewById(id);
      if (pickup == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = rootView.findViewById(id);
      if (price == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = rootView.findViewById(id);
      if (status == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = rootView.findViewById(id);
      if (time == null) {
        break missingId;
      }

      id = R.id.travelServiceLabel;
      TextView travelServiceLabel = rootView.findViewById(id);
      if (travelServiceLabel == null) {
        break missingId;
      }

      // The cast requires the layout root itself to be a LinearLayout. Any other root type throws
      // ClassCastException here, even though every lookup succeeded.
      return new SimpleBookingListCellBinding((LinearLayout) rootView, bookingID, buttonsContainer,
          date, dotImage1, dotImage2, dotImage3, dotImage4, dropoff, journey, journeyContainer,
          moreDetailsIcon, paymentMethod, paymentStatus, pickup, price, status, time,
          travelServiceLabel);
    }
    // For example, if no view has R.id.date, id still holds that ID and the message ends with its
    // full resource name in package:id/date form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
