/*
 * Gives typed access to the views of the booking_details_dialog layout: a LinearLayout root
 * holding eight row groups, each with a container, a label and an InlineNumberPickerView, plus a
 * title label, a buttons container and two button text views. Callers either inflate the layout
 * through one of the two inflate methods, which both end in bind, or call bind on a view tree they
 * already hold. bind resolves every required view by id, and only when all of them are found does
 * it call the private constructor, so a finished instance never holds a null view. The fields are
 * final, so a binding stays tied to one view tree for its whole life.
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
import driver.insoftdev.androidpassenger.userInterface.views.InlineNumberPickerView;

public final class BookingDetailsDialogBinding implements ViewBinding {
  /**
   * The view passed to bind, kept as a LinearLayout; it is not looked up by id, and getRoot
   * returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each of the eight row groups, starting here, has a LinearLayout container, a TextView label
   * and an InlineNumberPickerView, and bind finds each of the three by its own id.
   */
  @NonNull
  public final LinearLayout bigLuggageContainer;

  @NonNull
  public final TextView bigLuggageLabel;

  @NonNull
  public final InlineNumberPickerView bigLuggagePicker;

  @NonNull
  public final LinearLayout boosterContainer;

  @NonNull
  public final TextView boosterLabel;

  @NonNull
  public final InlineNumberPickerView boosterPicker;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final LinearLayout childContainer;

  @NonNull
  public final TextView childLabel;

  @NonNull
  public final InlineNumberPickerView childPicker;

  /**
   * confirmButton and declineButton are typed as plain TextView rather than Button, so only
   * TextView methods are available on them without a cast.
   */
  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final TextView declineButton;

  @NonNull
  public final LinearLayout infantContainer;

  @NonNull
  public final TextView infantLabel;

  @NonNull
  public final InlineNumberPickerView infantPicker;

  @NonNull
  public final LinearLayout packagesContainer;

  @NonNull
  public final TextView packagesLabel;

  @NonNull
  public final InlineNumberPickerView packagesPicker;

  @NonNull
  public final LinearLayout passengersContainer;

  @NonNull
  public final TextView passengersLabel;

  @NonNull
  public final InlineNumberPickerView passengersPicker;

  @NonNull
  public final LinearLayout smallLuggageContainer;

  @NonNull
  public final TextView smallLuggageLabel;

  @NonNull
  public final InlineNumberPickerView smallLuggagePicker;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final LinearLayout weightContainer;

  @NonNull
  public final TextView weightLabel;

  @NonNull
  public final InlineNumberPickerView weightPicker;

  /**
   * Private, so the only way to get an instance is through bind, which passes views it has already
   * checked for null; many parameters share a type, so the argument order must match the call in
   * bind, where a swap would still compile but wire the wrong view to a field.
   */
  private BookingDetailsDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bigLuggageContainer, @NonNull TextView bigLuggageLabel,
      @NonNull InlineNumberPickerView bigLuggagePicker, @NonNull LinearLayout boosterContainer,
      @NonNull TextView boosterLabel, @NonNull InlineNumberPickerView boosterPicker,
      @NonNull LinearLayout buttonsContainer, @NonNull LinearLayout childContainer,
      @NonNull TextView childLabel, @NonNull InlineNumberPickerView childPicker,
      @NonNull TextView confirmButton, @NonNull TextView declineButton,
      @NonNull LinearLayout infantContainer, @NonNull TextView infantLabel,
      @NonNull InlineNumberPickerView infantPicker, @NonNull LinearLayout packagesContainer,
      @NonNull TextView packagesLabel, @NonNull InlineNumberPickerView packagesPicker,
      @NonNull LinearLayout passengersContainer, @NonNull TextView passengersLabel,
      @NonNull InlineNumberPickerView passengersPicker,
      @NonNull LinearLayout smallLuggageContainer, @NonNull TextView smallLuggageLabel,
      @NonNull InlineNumberPickerView smallLuggagePicker, @NonNull TextView titleLabel,
      @NonNull LinearLayout weightContainer, @NonNull TextView weightLabel,
      @NonNull InlineNumberPickerView weightPicker) {
    this.rootView = rootView;
    this.bigLuggageContainer = bigLuggageContainer;
    this.bigLuggageLabel = bigLuggageLabel;
    this.bigLuggagePicker = bigLuggagePicker;
    this.boosterContainer = boosterContainer;
    this.boosterLabel = boosterLabel;
    this.boosterPicker = boosterPicker;
    this.buttonsContainer = buttonsContainer;
    this.childContainer = childContainer;
    this.childLabel = childLabel;
    this.childPicker = childPicker;
    this.confirmButton = confirmButton;
    this.declineButton = declineButton;
    this.infantContainer = infantContainer;
    this.infantLabel = infantLabel;
    this.infantPicker = infantPicker;
    this.packagesContainer = packagesContainer;
    this.packagesLabel = packagesLabel;
    this.packagesPicker = packagesPicker;
    this.passengersContainer = passengersContainer;
    this.passengersLabel = passengersLabel;
    this.passengersPicker = passengersPicker;
    this.smallLuggageContainer = smallLuggageContainer;
    this.smallLuggageLabel = smallLuggageLabel;
    this.smallLuggagePicker = smallLuggagePicker;
    this.titleLabel = titleLabel;
    this.weightContainer = weightContainer;
    this.weightLabel = weightLabel;
    this.weightPicker = weightPicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root for the life of the binding, the view that was handed to bind, not a
    // fresh lookup.
    return rootView;
  }

  @NonNull
  public static BookingDetailsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the inflater does not build layout parameters for the root until
    // the caller adds it to some container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookingDetailsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true; passing parent still
    // lets the inflater build layout parameters for the root from that parent, and the add itself
    // happens below.
    View root = inflater.inflate(R.layout.booking_details_dialog, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because it is dereferenced here.
      parent.addView(root);
    }
    // Binding runs after the add, so if a required view is missing the exception is thrown with
    // the root already inside parent.
    return bind(root);
  }

  @NonNull
  public static BookingDetailsDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    // Each step stores the next id before looking it up, so a null result leaves id naming that
    // view; for example, if bigLuggageContainer is found but bigLuggageLabel is not, id holds
    // R.id.bigLuggageLabel when control reaches the throw below.
    missingId: {
      id = R.id.bigLuggageContainer;
      // findViewById searches rootView itself and all its descendants; the typed assignment throws
      // ClassCastException if the view under this id is not a LinearLayout.
      LinearLayout bigLuggageContainer = rootView.findViewById(id);
      if (bigLuggageContainer == null) {
        break missingId;
      }

      id = R.id.bigLuggageLabel;
      TextView bigLuggageLabel = rootView.findViewById(id);
      if (bigLuggageLabel == null) {
        break missingId;
      }

      id = R.id.bigLuggagePicker;
      // The picker rows rely on the custom InlineNumberPickerView type, so a view of any other
      // class under a picker id fails at this assignment, not later.
      InlineNumberPickerView bigLuggagePicker = rootView.findViewById(id);
      if (bigLuggagePicker == null) {
        break missingId;
      }

      id = R.id.boosterContainer;
      LinearLayout boosterContainer = rootView.findViewById(id);
      if (boosterContainer == null) {
        break missingId;
      }

      id = R.id.boosterLabel;
      TextView boosterLabel = rootView.findViewById(id);
      if (boosterLabel == null) {
        break missingId;
      }

      id = R.id.boosterPicker;
      InlineNumberPickerView boosterPicker = rootView.findViewById(id);
      if (boosterPicker == null) {
        break missingId;
      }

      id = R.id.buttonsContainer;
      LinearLayout buttonsContainer = rootView.findViewById(id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.childContainer;
      LinearLayout childContainer = rootView.findViewById(id);
      if (childContainer == null) {
        break missingId;
      }

      id = R.id.childLabel;
      TextView childLabel = rootView.findViewById(id);
      if (childLabel == null) {
        break missingId;
      }

      id = R.id.childPicker;
      InlineNumberPickerView childPicker = rootView.findViewById(id);
      if (childPicker == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      TextView confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.declineButton;
      TextView declineButton = rootView.findViewById(id);
      if (declineButton == null) {
        break missingId;
      }

      id = R.id.infantContainer;
      LinearLayout infantContainer = rootView.findViewById(id);
      if (infantContainer == null) {
        break missingId;
      }

      id = R.id.infantLabel;
      TextView infantLabel = rootView.findViewById(id);
      if (infantLabel == null) {
        break missingId;
      }

      id = R.id.infantPicker;
      InlineNumberPickerView infantPicker = rootView.findViewById(id);
      if (infantPicker == null) {
        break missingId;
      }

      id = R.id.packagesContainer;
      LinearLayout packagesContainer = rootView.findViewById(id);
      if (packagesContainer == null) {
        break missingId;
      }

      id = R.id.packagesLabel;
      TextView packagesLabel = rootView.findViewById(id);
      if (packagesLabel == null) {
        break missingId;
      }

      id = R.id.packagesPicker;
      InlineNumberPickerView packagesPicker = rootView.findViewById(id);
      if (packagesPicker == null) {
        break missingId;
      }

      id = R.id.passengersContainer;
      LinearLayout passengersContainer = rootView.findViewById(id);
      if (passengersContainer == null) {
        break missingId;
      }

      id = R.id.passengersLabel;
      TextView passengersLabel = rootView.findViewById(id);
      if (passengersLabel == null) {
        break missingId;
      }

      id = R.id.passengersPicker;
      InlineNumberPickerView passengersPicker = rootView.findViewById(id);
      if (passengersPicker == null) {
        break missingId;
      }

      id = R.id.smallLuggageContainer;
      LinearLayout smallLuggageContainer = rootView.findViewById(id);
      if (smallLuggageContainer == null) {
        break missingId;
      }

      id = R.id.smallLuggageLabel;
      TextView smallLuggageLabel = rootView.findViewById(id);
      if (smallLuggageLabel == null) {
        break missingId;
      }

      id = R.id.smallLuggagePicker;
      InlineNumberPickerView smallLuggagePicker = rootView.findViewById(id);
      if (smallLuggagePicker == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.weightContainer;
      LinearLayout weightContainer = rootView.findViewById(id);
      if (weightContainer == null) {
        break missingId;
      }

      id = R.id.weightLabel;
      TextView weightLabel = rootView.findViewById(id);
      if (weightLabel == null) {
        break missingId;
      }

      id = R.id.weightPicker;
      InlineNumberPickerView weightPicker = rootView.findViewById(id);
      if (weightPicker == null) {
        break missingId;
      }

      // Reached only when all 28 lookups have succeeded; the cast throws ClassCastException if the
      // layout root is not a LinearLayout.
      return new BookingDetailsDialogBinding((LinearLayout) rootView, bigLuggageContainer,
          bigLuggageLabel, bigLuggagePicker, boosterContainer, boosterLabel, boosterPicker,
          buttonsContainer, childContainer, childLabel, childPicker, confirmButton, declineButton,
          infantContainer, infantLabel, infantPicker, packagesContainer, packagesLabel,
          packagesPicker, passengersContainer, passengersLabel, passengersPicker,
          smallLuggageContainer, smallLuggageLabel, smallLuggagePicker, titleLabel, weightContainer,
          weightLabel, weightPicker);
    }
    // getResourceName turns the numeric id into its full resource name so the message says which
    // view is missing; it is only called on this failure path.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned; a missing view always ends in this
    // NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
