/*
 * Holds typed references to the twenty-five named child views of the
 * simple_route_checkpoint_details_layout hierarchy together with its LinearLayout root, mixing
 * platform widgets, AppCompat text and edit fields, a CountryCodePicker from the hbb20 library and
 * the app's own IconEditText. Both inflate overloads create the hierarchy from that layout and
 * hand its root to bind, which also accepts a root inflated elsewhere. bind finds every child once
 * by id in a fixed order and throws on the first one absent, so a built instance carries no null
 * views. Callers then read and change the views through the public final fields rather than
 * searching the tree again.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.hbb20.CountryCodePicker;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.IconEditText;

/**
 * The constructor is private, so bind is the only way to get an instance, and it either returns a
 * fully populated binding or throws.
 */
public final class SimpleRouteCheckpointDetailsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the app's IconEditText, so the view under this id in the layout has to be that class
   * or a subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final IconEditText addressDetailsField;

  @NonNull
  public final CountryCodePicker countryCodePicker;

  @NonNull
  public final ImageView currentPaymentIcon;

  @NonNull
  public final AppCompatTextView currentPaymentLabel;

  @NonNull
  public final LinearLayout customBookingFieldsContainer;

  @NonNull
  public final AppCompatTextView customBookingFieldsLabel;

  @NonNull
  public final LinearLayout customChargesContainer;

  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final AppCompatTextView leftTextView;

  @NonNull
  public final AppCompatEditText nameEditText;

  @NonNull
  public final AppCompatEditText observationsEditText;

  @NonNull
  public final LinearLayout paymentButton;

  @NonNull
  public final AppCompatTextView paymentLabel;

  @NonNull
  public final RelativeLayout paymentLayout;

  @NonNull
  public final ProgressBar paymentLoadingIndicator;

  @NonNull
  public final LinearLayout paymentValueContainer;

  @NonNull
  public final AppCompatTextView paymentValueLabel;

  @NonNull
  public final LinearLayout phoneContainer;

  @NonNull
  public final AppCompatEditText phoneEditText;

  @NonNull
  public final AppCompatTextView promoLabel;

  @NonNull
  public final AppCompatTextView rightTextView;

  @NonNull
  public final LinearLayout routeDetailsLayout;

  @NonNull
  public final AppCompatTextView routePointDetailsLabel;

  /**
   * Unlike the other labels this one is a plain TextView, so the layout may declare any TextView
   * subclass under this id.
   */
  @NonNull
  public final TextView saveTextView;

  @NonNull
  public final IconEditText seccondaryPassengerNumber;

  /**
   * Arguments are positional and many share a type, for instance eight AppCompatTextView, seven
   * LinearLayout and three AppCompatEditText parameters after the root, so bind must pass them in
   * exactly this order; swapping two of the same type compiles yet wires the wrong views.
   */
  private SimpleRouteCheckpointDetailsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull IconEditText addressDetailsField, @NonNull CountryCodePicker countryCodePicker,
      @NonNull ImageView currentPaymentIcon, @NonNull AppCompatTextView currentPaymentLabel,
      @NonNull LinearLayout customBookingFieldsContainer,
      @NonNull AppCompatTextView customBookingFieldsLabel,
      @NonNull LinearLayout customChargesContainer, @NonNull LinearLayout headerContainer,
      @NonNull AppCompatTextView leftTextView, @NonNull AppCompatEditText nameEditText,
      @NonNull AppCompatEditText observationsEditText, @NonNull LinearLayout paymentButton,
      @NonNull AppCompatTextView paymentLabel, @NonNull RelativeLayout paymentLayout,
      @NonNull ProgressBar paymentLoadingIndicator, @NonNull LinearLayout paymentValueContainer,
      @NonNull AppCompatTextView paymentValueLabel, @NonNull LinearLayout phoneContainer,
      @NonNull AppCompatEditText phoneEditText, @NonNull AppCompatTextView promoLabel,
      @NonNull AppCompatTextView rightTextView, @NonNull LinearLayout routeDetailsLayout,
      @NonNull AppCompatTextView routePointDetailsLabel, @NonNull TextView saveTextView,
      @NonNull IconEditText seccondaryPassengerNumber) {
    this.rootView = rootView;
    this.addressDetailsField = addressDetailsField;
    this.countryCodePicker = countryCodePicker;
    this.currentPaymentIcon = currentPaymentIcon;
    this.currentPaymentLabel = currentPaymentLabel;
    this.customBookingFieldsContainer = customBookingFieldsContainer;
    this.customBookingFieldsLabel = customBookingFieldsLabel;
    this.customChargesContainer = customChargesContainer;
    this.headerContainer = headerContainer;
    this.leftTextView = leftTextView;
    this.nameEditText = nameEditText;
    this.observationsEditText = observationsEditText;
    this.paymentButton = paymentButton;
    this.paymentLabel = paymentLabel;
    this.paymentLayout = paymentLayout;
    this.paymentLoadingIndicator = paymentLoadingIndicator;
    this.paymentValueContainer = paymentValueContainer;
    this.paymentValueLabel = paymentValueLabel;
    this.phoneContainer = phoneContainer;
    this.phoneEditText = phoneEditText;
    this.promoLabel = promoLabel;
    this.rightTextView = rightTextView;
    this.routeDetailsLayout = routeDetailsLayout;
    this.routePointDetailsLabel = routePointDetailsLabel;
    this.saveTextView = saveTextView;
    this.seccondaryPassengerNumber = seccondaryPassengerNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleRouteCheckpointDetailsLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout params from a container and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleRouteCheckpointDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; the false
    // flag stops it from attaching, which is done below so the binding wraps the layout root
    // rather than the parent.
    View root = inflater.inflate(R.layout.simple_route_checkpoint_details_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleRouteCheckpointDetailsLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Lookups run in the order the fields are listed, and the first miss breaks out with id still
    // set to that lookup, so later views are never checked; with both phoneContainer and
    // promoLabel absent, the message names phoneContainer only.
    missingId: {
      id = R.id.addressDetailsField;
      IconEditText addressDetailsField = rootView.findViewById(id);
      if (addressDetailsField == null) {
        break missingId;
      }

      // The picker comes from the hbb20 library; a layout that declares a different class under
      // this id makes this assignment throw ClassCastException instead of producing the
      // missing-view message.
      id = R.id.countryCodePicker;
      CountryCodePicker countryCodePicker = rootView.findViewById(id);
      if (countryCodePicker == null) {
        break missingId;
      }

      id = R.id.currentPaymentIcon;
      ImageView currentPaymentIcon = rootView.findViewById(id);
      if (currentPaymentIcon == null) {
        break missingId;
      }

      id = R.id.currentPaymentLabel;
      AppCompatTextView currentPaymentLabel = rootView.findViewById(id);
      if (currentPaymentLabel == null) {
        break missingId;
      }

      id = R.id.customBookingFieldsContainer;
      LinearLayout customBookingFieldsContainer = rootView.findViewById(id);
      if (customBookingFieldsContainer == null) {
        break missingId;
      }

      id = R.id.customBookingFieldsLabel;
      AppCompatTextView customBookingFieldsLabel = rootView.findViewById(id);
      if (customBookingFieldsLabel == null) {
        break missingId;
      }

      id = R.id.customChargesContainer;
      LinearLayout customChargesContainer = rootView.findViewById(id);
      if (customChargesContainer == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      LinearLayout headerContainer = rootView.findViewById(id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.leftTextView;
      AppCompatTextView leftTextView = rootView.findViewById(id);
      if (leftTextView == null) {
        break missingId;
      }

      id = R.id.nameEditText;
      AppCompatEditText nameEditText = rootView.findViewById(id);
      if (nameEditText == null) {
        break missingId;
      }

      id = R.id.observationsEditText;
      AppCompatEditText observationsEditText = rootView.findViewById(id);
      if (observationsEditText == null) {
        break missingId;
      }

      // paymentButton is looked up as a LinearLayout, so the view under this id is a container
      // rather than a Button subclass.
      id = R.id.paymentButton;
      LinearLayout paymentButton = rootView.findViewById(id);
      if (paymentButton == null) {
        break missingId;
      }

      id = R.id.paymentLabel;
      AppCompatTextView paymentLabel = rootView.findViewById(id);
      if (paymentLabel == null) {
        break missingId;
      }

      id = R.id.paymentLayout;
      RelativeLayout paymentLayout = rootView.findViewById(id);
      if (paymentLayout == null) {
        break missingId;
      }

      id = R.id.paymentLoadingIndicator;
      ProgressBar paymentLoadingIndicator = rootView.findViewById(id);
      if (paymentLoadingIndicator == null) {
        break missingId;
      }

      id = R.id.paymentValueContainer;
      LinearLayout paymentValueContainer = rootView.findViewById(id);
      if (paymentValueContainer == null) {
        break missingId;
      }

      id = R.id.paymentValueLabel;
      AppCompatTextView paymentValueLabel = rootView.findViewById(id);
      if (paymentValueLabel == null) {
        break missingId;
      }

      id = R.id.phoneContainer;
      LinearLayout phoneContainer = rootView.findViewById(id);
      if (phoneContainer == null) {
        break missingId;
      }

      id = R.id.phoneEditText;
      AppCompatEditText phoneEditText = rootView.findViewById(id);
      if (phoneEditText == null) {
        break missingId;
      }

      id = R.id.promoLabel;
      AppCompatTextView promoLabel = rootView.findViewById(id);
      if (promoLabel == null) {
        break missingId;
      }

      id = R.id.rightTextView;
      AppCompatTextView rightTextView = rootView.findViewById(id);
      if (rightTextView == null) {
        break missingId;
      }

      // The layout id is route_details_layout while the field is routeDetailsLayout; renaming the
      // id in the layout changes this constant only.
      id = R.id.route_details_layout;
      LinearLayout routeDetailsLayout = rootView.findViewById(id);
      if (routeDetailsLayout == null) {
        break missingId;
      }

      id = R.id.routePointDetailsLabel;
      AppCompatTextView routePointDetailsLabel = rootView.findViewById(id);
      if (routePointDetailsLabel == null) {
        break missingId;
      }

      id = R.id.saveTextView;
      TextView saveTextView = rootView.findViewById(id);
      if (saveTextView == null) {
        break missingId;
      }

      id = R.id.seccondaryPassengerNumber;
      IconEditText seccondaryPassengerNumber = rootView.findViewById(id);
      if (seccondaryPassengerNumber == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type fails here
      // with a ClassCastException rather than the missing-view message.
      return new SimpleRouteCheckpointDetailsLayoutBinding((LinearLayout) rootView,
          addressDetailsField, countryCodePicker, currentPaymentIcon, currentPaymentLabel,
          customBookingFieldsContainer, customBookingFieldsLabel, customChargesContainer,
          headerContainer, leftTextView, nameEditText, observationsEditText, paymentButton,
          paymentLabel, paymentLayout, paymentLoadingIndicator, paymentValueContainer,
          paymentValueLabel, phoneContainer, phoneEditText, promoLabel, rightTextView,
          routeDetailsLayout, routePointDetailsLabel, saveTextView, seccondaryPassengerNumber);
    }
    // Reached only by a break; getResourceName turns the numeric id into its full
    // package:type/entry name so the exception tells which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
