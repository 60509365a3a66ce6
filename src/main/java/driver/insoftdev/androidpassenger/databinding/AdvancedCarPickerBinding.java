/*
 * Binds the advanced_car_picker layout and exposes twenty-one child views. These are a ViewPager2
 * with a RelativeLayout container and two arrow ImageViews, price views including a TextView and
 * an AVLoadingIndicatorView, payment method views, and FAIcon and label pairs for passengers,
 * packages and weight, along with their LinearLayout containers. Both inflate overloads end in
 * bind, which resolves the ids in a fixed order and builds the binding only when none is missing.
 * Otherwise it throws a NullPointerException naming the first absent id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.wang.avi.AVLoadingIndicatorView;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

/**
 * Holds references only: bind sets no adapter on viewPager and adds no listeners, so any setup
 * must be applied to the fields after bind returns.
 */
public final class AdvancedCarPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bookingDetailsContainer;

  @NonNull
  public final LinearLayout middleSeparatorLine;

  @NonNull
  public final LinearLayout packagesContainer;

  @NonNull
  public final FAIcon packagesIcon;

  @NonNull
  public final TextView packagesLabel;

  @NonNull
  public final FAIcon passengerIcon;

  @NonNull
  public final TextView passengerLabel;

  @NonNull
  public final LinearLayout passengerNumberContainer;

  @NonNull
  public final LinearLayout passengersContainer;

  @NonNull
  public final LinearLayout paymentMethodContainer;

  @NonNull
  public final TextView paymentMethodValue;

  @NonNull
  public final RelativeLayout priceContainer;

  /**
   * A library loading-indicator class, so the view with this id in the layout must be of this
   * class or a subclass for the typed lookup to succeed.
   */
  @NonNull
  public final AVLoadingIndicatorView priceProgressBar;

  @NonNull
  public final TextView priceTextView;

  @NonNull
  public final ImageView smallArrowLeft;

  @NonNull
  public final ImageView smallArrowRight;

  /**
   * The androidx ViewPager2 type; the view in the layout must be of this class, not another pager
   * class.
   */
  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final RelativeLayout viewPagerContainer;

  @NonNull
  public final LinearLayout weightContainer;

  @NonNull
  public final FAIcon weightIcon;

  @NonNull
  public final TextView weightLabel;

  /**
   * Parameter order matches the single call in bind. Many parameters share the LinearLayout,
   * TextView or FAIcon type, so reordering one side without the other would still compile and
   * silently swap views.
   */
  private AdvancedCarPickerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bookingDetailsContainer, @NonNull LinearLayout middleSeparatorLine,
      @NonNull LinearLayout packagesContainer, @NonNull FAIcon packagesIcon,
      @NonNull TextView packagesLabel, @NonNull FAIcon passengerIcon,
      @NonNull TextView passengerLabel, @NonNull LinearLayout passengerNumberContainer,
      @NonNull LinearLayout passengersContainer, @NonNull LinearLayout paymentMethodContainer,
      @NonNull TextView paymentMethodValue, @NonNull RelativeLayout priceContainer,
      @NonNull AVLoadingIndicatorView priceProgressBar, @NonNull TextView priceTextView,
      @NonNull ImageView smallArrowLeft, @NonNull ImageView smallArrowRight,
      @NonNull ViewPager2 viewPager, @NonNull RelativeLayout viewPagerContainer,
      @NonNull LinearLayout weightContainer, @NonNull FAIcon weightIcon,
      @NonNull TextView weightLabel) {
    // Plain assignments with no null checks, because bind has already rejected every null view.
    this.rootView = rootView;
    this.bookingDetailsContainer = bookingDetailsContainer;
    this.middleSeparatorLine = middleSeparatorLine;
    this.packagesContainer = packagesContainer;
    this.packagesIcon = packagesIcon;
    this.packagesLabel = packagesLabel;
    this.passengerIcon = passengerIcon;
    this.passengerLabel = passengerLabel;
    this.passengerNumberContainer = passengerNumberContainer;
    this.passengersContainer = passengersContainer;
    this.paymentMethodContainer = paymentMethodContainer;
    this.paymentMethodValue = paymentMethodValue;
    this.priceContainer = priceContainer;
    this.priceProgressBar = priceProgressBar;
    this.priceTextView = priceTextView;
    this.smallArrowLeft = smallArrowLeft;
    this.smallArrowRight = smallArrowRight;
    this.viewPager = viewPager;
    this.viewPagerContainer = viewPagerContainer;
    this.weightContainer = weightContainer;
    this.weightIcon = weightIcon;
    this.weightLabel = weightLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdvancedCarPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached root that has no layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdvancedCarPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params for the root from the
    // parent's type. Attachment then follows the flag, and a true flag with a null parent throws
    // at addView.
    View root = inflater.inflate(R.layout.advanced_car_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdvancedCarPickerBinding bind(@NonNull View rootView) {
    int id;
    // All lookups share id, so after a break it names the view that was not found. For example, if
    // priceProgressBar is absent, every check before it has passed and the ones after it never
    // run.
    missingId: {
      id = R.id.bookingDetailsContainer;
      LinearLayout bookingDetailsContainer = rootView.findViewById(id);
      if (bookingDetailsContainer == null) {
        break missingId;
      }

      id = R.id.middleSeparatorLine;
      LinearLayout middleSeparatorLine = rootView.findViewById(id);
      if (middleSeparatorLine == null) {
        break missingId;
      }

      id = R.id.packagesContainer;
      LinearLayout packagesContainer = rootView.findViewById(id);
      if (packagesContainer == null) {
        break missingId;
      }

      id = R.id.packagesIcon;
      FAIcon packagesIcon = rootView.findViewById(id);
      if (packagesIcon == null) {
        break missingId;
      }

      id = R.id.packagesLabel;
      TextView packagesLabel = rootView.findViewById(id);
      if (packagesLabel == null) {
        break missingId;
      }

      id = R.id.passengerIcon;
      FAIcon passengerIcon = rootView.findViewById(id);
      if (passengerIcon == null) {
        break missingId;
      }

      id = R.id.passengerLabel;
      TextView passengerLabel = rootView.findViewById(id);
      if (passengerLabel == null) {
        break missingId;
      }

      id = R.id.passengerNumberContainer;
      LinearLayout passengerNumberContainer = rootView.findViewById(id);
      if (passengerNumberContainer == null) {
        break missingId;
      }

      id = R.id.passengersContainer;
      LinearLayout passengersContainer = rootView.findViewById(id);
      if (passengersContainer == null) {
        break missingId;
      }

      id = R.id.paymentMethodContainer;
      LinearLayout paymentMethodContainer = rootView.findViewById(id);
      if (paymentMethodContainer == null) {
        break missingId;
      }

      id = R.id.paymentMethodValue;
      TextView paymentMethodValue = rootView.findViewById(id);
      if (paymentMethodValue == null) {
        break missingId;
      }

      id = R.id.priceContainer;
      RelativeLayout priceContainer = rootView.findViewById(id);
      if (priceContainer == null) {
        break missingId;
      }

      id = R.id.priceProgressBar;
      AVLoadingIndicatorView priceProgressBar = rootView.findViewById(id);
      if (priceProgressBar == null) {
        break missingId;
      }

      id = R.id.priceTextView;
      TextView priceTextView = rootView.findViewById(id);
      if (priceTextView == null) {
        break missingId;
      }

      id = R.id.smallArrowLeft;
      ImageView smallArrowLeft = rootView.findViewById(id);
      if (smallArrowLeft == null) {
        break missingId;
      }

      id = R.id.smallArrowRight;
      ImageView smallArrowRight = rootView.findViewById(id);
      if (smallArrowRight == null) {
        break missingId;
      }

      id = R.id.viewPager;
      // The typed assignment casts the found view, so a view with this id of another class throws
      // ClassCastException before the null check.
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.viewPagerContainer;
      RelativeLayout viewPagerContainer = rootView.findViewById(id);
      if (viewPagerContainer == null) {
        break missingId;
      }

      id = R.id.weightContainer;
      LinearLayout weightContainer = rootView.findViewById(id);
      if (weightContainer == null) {
        break missingId;
      }

      id = R.id.weightIcon;
      FAIcon weightIcon = rootView.findViewById(id);
      if (weightIcon == null) {
        break missingId;
      }

      id = R.id.weightLabel;
      TextView weightLabel = rootView.findViewById(id);
      if (weightLabel == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups succeeded; the root cast additionally requires a
      // LinearLayout root.
      return new AdvancedCarPickerBinding((LinearLayout) rootView, bookingDetailsContainer,
          middleSeparatorLine, packagesContainer, packagesIcon, packagesLabel, passengerIcon,
          passengerLabel, passengerNumberContainer, passengersContainer, paymentMethodContainer,
          paymentMethodValue, priceContainer, priceProgressBar, priceTextView, smallArrowLeft,
          smallArrowRight, viewPager, viewPagerContainer, weightContainer, weightIcon, weightLabel);
    }
    // Runs only after a break. getResourceName gives the id's package:type/name form for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
