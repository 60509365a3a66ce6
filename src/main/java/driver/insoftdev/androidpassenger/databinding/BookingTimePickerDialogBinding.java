/*
 * Binds the booking_time_picker_dialog layout to typed references, giving callers one final field
 * per widget, among them five NumberPicker fields and several RelativeLayout rows. Either inflate
 * method builds the tree from that resource and passes it to bind, and bind can also wrap a tree
 * the caller inflated separately. bind checks all thirty ids in a fixed order, throws on the first
 * one that is absent, and casts the root to LinearLayout, so an instance exists only with every
 * field non-null. No listener, value, range or visibility is set here.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

/**
 * Keeps references to views inside the tree handed to bind, not copies, so every change made
 * through a field shows directly in the displayed layout.
 */
public final class BookingTimePickerDialogBinding implements ViewBinding {
  /**
   * The very View passed to bind, cast to LinearLayout; a root of any other class makes bind throw
   * before this field is ever set.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is the view bind found for the matching id, typed as requested from
   * findViewById. A different widget class in the layout resource for that id makes binding throw
   * ClassCastException instead of the missing-view exception.
   */
  @NonNull
  public final RelativeLayout asapButton;

  @NonNull
  public final LinearLayout asapContainer;

  @NonNull
  public final AppCompatTextView asapSubtitle;

  @NonNull
  public final AppCompatTextView asapTitle;

  @NonNull
  public final FAIcon backIcon;

  /**
   * bind only locates the five NumberPicker fields. Their minimum, maximum, displayed values and
   * current value remain as the layout resource leaves them until a caller sets them.
   */
  @NonNull
  public final NumberPicker datePicker;

  @NonNull
  public final FAIcon durationBackIcon;

  @NonNull
  public final RelativeLayout durationButton;

  @NonNull
  public final AppCompatTextView durationButtonSubtitle;

  @NonNull
  public final AppCompatTextView durationButtonTitle;

  @NonNull
  public final LinearLayout durationContainer;

  @NonNull
  public final AppCompatTextView durationDescriptionLabel;

  @NonNull
  public final LinearLayout durationLabelsContainer;

  @NonNull
  public final NumberPicker durationPicker;

  @NonNull
  public final LinearLayout durationPickerContainer;

  @NonNull
  public final AppCompatTextView durationTitleLabel;

  @NonNull
  public final AppCompatTextView durationValueLabel;

  @NonNull
  public final NumberPicker hourPicker;

  @NonNull
  public final RelativeLayout laterButton;

  @NonNull
  public final LinearLayout laterContainer;

  @NonNull
  public final AppCompatTextView laterSubtitle;

  @NonNull
  public final AppCompatTextView laterTitle;

  @NonNull
  public final LinearLayout mainSeparator;

  @NonNull
  public final AppCompatTextView messageLabel;

  @NonNull
  public final NumberPicker minutePicker;

  @NonNull
  public final RelativeLayout pickupTimeTitleContainer;

  @NonNull
  public final NumberPicker timeIntervalsPicker;

  @NonNull
  public final AppCompatTextView timeSeparatorLabel;

  @NonNull
  public final AppCompatTextView titleLabel;

  @NonNull
  public final LinearLayout topSeparator;

  /**
   * Private, so instances come only from bind, which passes each found view in field declaration
   * order after checking it is not null.
   */
  private BookingTimePickerDialogBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout asapButton, @NonNull LinearLayout asapContainer,
      @NonNull AppCompatTextView asapSubtitle, @NonNull AppCompatTextView asapTitle,
      @NonNull FAIcon backIcon, @NonNull NumberPicker datePicker, @NonNull FAIcon durationBackIcon,
      @NonNull RelativeLayout durationButton, @NonNull AppCompatTextView durationButtonSubtitle,
      @NonNull AppCompatTextView durationButtonTitle, @NonNull LinearLayout durationContainer,
      @NonNull AppCompatTextView durationDescriptionLabel,
      @NonNull LinearLayout durationLabelsContainer, @NonNull NumberPicker durationPicker,
      @NonNull LinearLayout durationPickerContainer, @NonNull AppCompatTextView durationTitleLabel,
      @NonNull AppCompatTextView durationValueLabel, @NonNull NumberPicker hourPicker,
      @NonNull RelativeLayout laterButton, @NonNull LinearLayout laterContainer,
      @NonNull AppCompatTextView laterSubtitle, @NonNull AppCompatTextView laterTitle,
      @NonNull LinearLayout mainSeparator, @NonNull AppCompatTextView messageLabel,
      @NonNull NumberPicker minutePicker, @NonNull RelativeLayout pickupTimeTitleContainer,
      @NonNull NumberPicker timeIntervalsPicker, @NonNull AppCompatTextView timeSeparatorLabel,
      @NonNull AppCompatTextView titleLabel, @NonNull LinearLayout topSeparator) {
    // Direct assignments with no validation here; all arguments are trusted to be non-null because
    // bind has already checked them.
    this.rootView = rootView;
    this.asapButton = asapButton;
    this.asapContainer = asapContainer;
    this.asapSubtitle = asapSubtitle;
    this.asapTitle = asapTitle;
    this.backIcon = backIcon;
    this.datePicker = datePicker;
    this.durationBackIcon = durationBackIcon;
    this.durationButton = durationButton;
    this.durationButtonSubtitle = durationButtonSubtitle;
    this.durationButtonTitle = durationButtonTitle;
    this.durationContainer = durationContainer;
    this.durationDescriptionLabel = durationDescriptionLabel;
    this.durationLabelsContainer = durationLabelsContainer;
    this.durationPicker = durationPicker;
    this.durationPickerContainer = durationPickerContainer;
    this.durationTitleLabel = durationTitleLabel;
    this.durationValueLabel = durationValueLabel;
    this.hourPicker = hourPicker;
    this.laterButton = laterButton;
    this.laterContainer = laterContainer;
    this.laterSubtitle = laterSubtitle;
    this.laterTitle = laterTitle;
    this.mainSeparator = mainSeparator;
    this.messageLabel = messageLabel;
    this.minutePicker = minutePicker;
    this.pickupTimeTitleContainer = pickupTimeTitleContainer;
    this.timeIntervalsPicker = timeIntervalsPicker;
    this.timeSeparatorLabel = timeSeparatorLabel;
    this.titleLabel = titleLabel;
    this.topSeparator = topSeparator;
  }

  /**
   * Fulfils ViewBinding by returning the root given to bind, already typed as LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout parameters from the resource are not resolved against any
   * container, so the caller places the view with whatever defaults the adding container applies.
   */
  @NonNull
  public static BookingTimePickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing the intended parent, even without attaching, gives LayoutInflater a container whose
   * rules it can use to build the root's layout parameters.
   */
  @NonNull
  public static BookingTimePickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach argument is fixed at false so inflate returns the dialog's own root rather than
    // the parent, which is the view bind expects.
    View root = inflater.inflate(R.layout.booking_time_picker_dialog, parent, false);
    // A true attachToParent with a null parent fails at addView with a NullPointerException;
    // otherwise the root is appended after the parent's existing children.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after the optional addView, so a missing id throws only once the root is
    // already attached.
    return bind(root);
  }

  /**
   * Needs a LinearLayout root that contains views with all thirty ids below, at any depth, since
   * findViewById searches the root and everything beneath it. Where an id appears twice, the first
   * view the search reaches is bound.
   */
  @NonNull
  public static BookingTimePickerDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    // Control reaches the lines after this block only through a break, because the block ends with
    // a return.
    missingId: {
      // The order here matches the constructor, and only the first absent view is named. Example:
      // with both datePicker and topSeparator missing, the break comes at datePicker, the sixth
      // lookup, and topSeparator is never checked.
      id = R.id.asapButton;
      RelativeLayout asapButton = rootView.findViewById(id);
      if (asapButton == null) {
        break missingId;
      }

      id = R.id.asapContainer;
      LinearLayout asapContainer = rootView.findViewById(id);
      if (asapContainer == null) {
        break missingId;
      }

      id = R.id.asapSubtitle;
      AppCompatTextView asapSubtitle = rootView.findViewById(id);
      if (asapSubtitle == null) {
        break missingId;
      }

      id = R.id.asapTitle;
      AppCompatTextView asapTitle = rootView.findViewById(id);
      if (asapTitle == null) {
        break missingId;
      }

      id = R.id.backIcon;
      FAIcon backIcon = rootView.findViewById(id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.datePicker;
      NumberPicker datePicker = rootView.findViewById(id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.durationBackIcon;
      FAIcon durationBackIcon = rootView.findViewById(id);
      if (durationBackIcon == null) {
        break missingId;
      }

      id = R.id.durationButton;
      RelativeLayout durationButton = rootView.findViewById(id);
      if (durationButton == null) {
        break missingId;
      }

      id = R.id.durationButtonSubtitle;
      AppCompatTextView durationButtonSubtitle = rootView.findViewById(id);
      if (durationButtonSubtitle == null) {
        break missingId;
      }

      id = R.id.durationButtonTitle;
      AppCompatTextView durationButtonTitle = rootView.findViewById(id);
      if (durationButtonTitle == null) {
        break missingId;
      }

      id = R.id.durationContainer;
      LinearLayout durationContainer = rootView.findViewById(id);
      if (durationContainer == null) {
        break missingId;
      }

      id = R.id.durationDescriptionLabel;
      AppCompatTextView durationDescriptionLabel = rootView.findViewById(id);
      if (durationDescriptionLabel == null) {
        break missingId;
      }

      id = R.id.durationLabelsContainer;
      LinearLayout durationLabelsContainer = rootView.findViewById(id);
      if (durationLabelsContainer == null) {
        break missingId;
      }

      id = R.id.durationPicker;
      NumberPicker durationPicker = rootView.findViewById(id);
      if (durationPicker == null) {
        break missingId;
      }

      id = R.id.durationPickerContainer;
      LinearLayout durationPickerContainer = rootView.findViewById(id);
      if (durationPickerContainer == null) {
        break missingId;
      }

      id = R.id.durationTitleLabel;
      AppCompatTextView durationTitleLabel = rootView.findViewById(id);
      if (durationTitleLabel == null) {
        break missingId;
      }

      id = R.id.durationValueLabel;
      AppCompatTextView durationValueLabel = rootView.findViewById(id);
      if (durationValueLabel == null) {
        break missingId;
      }

      id = R.id.hourPicker;
      NumberPicker hourPicker = rootView.findViewById(id);
      if (hourPicker == null) {
        break missingId;
      }

      id = R.id.laterButton;
      RelativeLayout laterButton = rootView.findViewById(id);
      if (laterButton == null) {
        break missingId;
      }

      id = R.id.laterContainer;
      LinearLayout laterContainer = rootView.findViewById(id);
      if (laterContainer == null) {
        break missingId;
      }

      id = R.id.laterSubtitle;
      AppCompatTextView laterSubtitle = rootView.findViewById(id);
      if (laterSubtitle == null) {
        break missingId;
      }

      id = R.id.laterTitle;
      AppCompatTextView laterTitle = rootView.findViewById(id);
      if (laterTitle == null) {
        break missingId;
      }

      id = R.id.mainSeparator;
      LinearLayout mainSeparator = rootView.findViewById(id);
      if (mainSeparator == null) {
        break missingId;
      }

      id = R.id.messageLabel;
      AppCompatTextView messageLabel = rootView.findViewById(id);
      if (messageLabel == null) {
        break missingId;
      }

      id = R.id.minutePicker;
      NumberPicker minutePicker = rootView.findViewById(id);
      if (minutePicker == null) {
        break missingId;
      }

      id = R.id.pickupTimeTitleContainer;
      RelativeLayout pickupTimeTitleContainer = rootView.findViewById(id);
      if (pickupTimeTitleContainer == null) {
        break missingId;
      }

      id = R.id.timeIntervalsPicker;
      NumberPicker timeIntervalsPicker = rootView.findViewById(id);
      if (timeIntervalsPicker == null) {
        break missingId;
      }

      id = R.id.timeSeparatorLabel;
      AppCompatTextView timeSeparatorLabel = rootView.findViewById(id);
      if (timeSeparatorLabel == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      AppCompatTextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.topSeparator;
      LinearLayout topSeparator = rootView.findViewById(id);
      if (topSeparator == null) {
        break missingId;
      }

      // The root is cast last, after all thirty children are found, and a root that is not a
      // LinearLayout raises ClassCastException here.
      return new BookingTimePickerDialogBinding((LinearLayout) rootView, asapButton, asapContainer,
          asapSubtitle, asapTitle, backIcon, datePicker, durationBackIcon, durationButton,
          durationButtonSubtitle, durationButtonTitle, durationContainer, durationDescriptionLabel,
          durationLabelsContainer, durationPicker, durationPickerContainer, durationTitleLabel,
          durationValueLabel, hourPicker, laterButton, laterContainer, laterSubtitle, laterTitle,
          mainSeparator, messageLabel, minutePicker, pickupTimeTitleContainer, timeIntervalsPicker,
          timeSeparatorLabel, titleLabel, topSeparator);
    }
    // getResourceName yields the package:type/entry form, so a missing hourPicker gives a message
    // ending in :id/hourPicker after the package name.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers receive either a fully populated binding or this exception; no binding with some
    // fields absent is ever built.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
