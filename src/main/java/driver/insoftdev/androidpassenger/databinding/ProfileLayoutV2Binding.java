/*
 * Binds the profile screen's RelativeLayout tree from R.layout.profile_layout_v2 to typed final
 * fields, so screen code reaches the text inputs, section containers, labels, favorites list,
 * segmented control, buttons and top bar without its own lookups. Both inflate overloads end in
 * bind, and bind can also be given a tree inflated elsewhere. bind searches the 27 child ids in
 * alphabetical order of field name and builds the binding only when every one is found. The first
 * missing id stops the search and raises a NullPointerException that names it.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.CustomSegmentedControl;
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar;
import driver.insoftdev.androidpassenger.userInterface.views.TextInputView;

public final class ProfileLayoutV2Binding implements ViewBinding {
  /**
   * Root of the tree the children were found under. It is private and handed out through getRoot,
   * which returns it as a RelativeLayout so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout addressDetailsContainer;

  @NonNull
  public final AppCompatTextView addressDetailsLabel;

  @NonNull
  public final TextInputView cityInput;

  @NonNull
  public final TextView confirmAccountButton;

  @NonNull
  public final LinearLayout contactDetailsContainer;

  @NonNull
  public final AppCompatTextView contactDetailsLabel;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextInputView costCenterInput;

  @NonNull
  public final TextInputView emailInput;

  @NonNull
  public final LinearLayout extrasDetailsContainer;

  @NonNull
  public final AppCompatTextView extrasDetailsLabel;

  @NonNull
  public final LinearLayout extrasStackView;

  @NonNull
  public final LinearLayout favoritesContainer;

  @NonNull
  public final SwipeMenuListView favoritesListView;

  @NonNull
  public final RelativeLayout lineView;

  @NonNull
  public final TextInputView nameInput;

  @NonNull
  public final TextInputView passwordInput;

  @NonNull
  public final TextInputView phoneInput;

  @NonNull
  public final TextInputView postCodeInput;

  @NonNull
  public final ScrollView profileContainer;

  @NonNull
  public final TextInputView residenceInput;

  @NonNull
  public final TextView saveButton;

  @NonNull
  public final LinearLayout securityDetailsContainer;

  @NonNull
  public final AppCompatTextView securityDetailsLabel;

  @NonNull
  public final CustomSegmentedControl segmentedControl;

  @NonNull
  public final TextInputView streetInput;

  @NonNull
  public final SimpleTopBar topBar;

  /**
   * Private, so a binding only comes from bind after all 27 lookups returned non-null. The
   * parameter order matches the order bind passes them in, and since each field is final a binding
   * keeps the same views for its whole life.
   */
  private ProfileLayoutV2Binding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout addressDetailsContainer,
      @NonNull AppCompatTextView addressDetailsLabel, @NonNull TextInputView cityInput,
      @NonNull TextView confirmAccountButton, @NonNull LinearLayout contactDetailsContainer,
      @NonNull AppCompatTextView contactDetailsLabel, @NonNull LinearLayout container,
      @NonNull TextInputView costCenterInput, @NonNull TextInputView emailInput,
      @NonNull LinearLayout extrasDetailsContainer, @NonNull AppCompatTextView extrasDetailsLabel,
      @NonNull LinearLayout extrasStackView, @NonNull LinearLayout favoritesContainer,
      @NonNull SwipeMenuListView favoritesListView, @NonNull RelativeLayout lineView,
      @NonNull TextInputView nameInput, @NonNull TextInputView passwordInput,
      @NonNull TextInputView phoneInput, @NonNull TextInputView postCodeInput,
      @NonNull ScrollView profileContainer, @NonNull TextInputView residenceInput,
      @NonNull TextView saveButton, @NonNull LinearLayout securityDetailsContainer,
      @NonNull AppCompatTextView securityDetailsLabel,
      @NonNull CustomSegmentedControl segmentedControl, @NonNull TextInputView streetInput,
      @NonNull SimpleTopBar topBar) {
    this.rootView = rootView;
    this.addressDetailsContainer = addressDetailsContainer;
    this.addressDetailsLabel = addressDetailsLabel;
    this.cityInput = cityInput;
    this.confirmAccountButton = confirmAccountButton;
    this.contactDetailsContainer = contactDetailsContainer;
    this.contactDetailsLabel = contactDetailsLabel;
    this.container = container;
    this.costCenterInput = costCenterInput;
    this.emailInput = emailInput;
    this.extrasDetailsContainer = extrasDetailsContainer;
    this.extrasDetailsLabel = extrasDetailsLabel;
    this.extrasStackView = extrasStackView;
    this.favoritesContainer = favoritesContainer;
    this.favoritesListView = favoritesListView;
    this.lineView = lineView;
    this.nameInput = nameInput;
    this.passwordInput = passwordInput;
    this.phoneInput = phoneInput;
    this.postCodeInput = postCodeInput;
    this.profileContainer = profileContainer;
    this.residenceInput = residenceInput;
    this.saveButton = saveButton;
    this.securityDetailsContainer = securityDetailsContainer;
    this.securityDetailsLabel = securityDetailsLabel;
    this.segmentedControl = segmentedControl;
    this.streetInput = streetInput;
    this.topBar = topBar;
  }

  /**
   * Covariant override of the ViewBinding method: it returns the same root object that was given
   * to bind, typed as RelativeLayout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileLayoutV2Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has no ViewGroup to make layout params from, so the root
    // element's layout_ attributes are not applied until the caller adds the root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false makes the inflater build layout params suited to parent without
    // attaching the root, which leaves the attaching to the step below.
    View root = inflater.inflate(R.layout.profile_layout_v2, parent, false);
    // attachToParent true with a null parent is not allowed: parent.addView would throw a
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches rootView and its descendants for each required id with findViewById, which walks the
   * tree depth first and returns the first match, so a duplicate id placed earlier in the tree is
   * the one bound. Each found view is cast to its field's type, and a view of another class with
   * the right id makes the cast throw ClassCastException instead of raising the missing-view
   * error.
   */
  @NonNull
  public static ProfileLayoutV2Binding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error below.
    int id;
    // The return at the end of the block is reached only when every lookup found its view. Any
    // break jumps past it, so the lines after the block run only for a missing view, and id still
    // holds the id that was being searched.
    missingId: {
      // Lookups run in alphabetical order of field name, so if several views are missing the error
      // names the first in that order; for example, cityInput is reported even when topBar is also
      // absent.
      id = R.id.addressDetailsContainer;
      LinearLayout addressDetailsContainer = (LinearLayout) rootView.findViewById(id);
      if (addressDetailsContainer == null) {
        break missingId;
      }

      id = R.id.addressDetailsLabel;
      AppCompatTextView addressDetailsLabel = (AppCompatTextView) rootView.findViewById(id);
      if (addressDetailsLabel == null) {
        break missingId;
      }

      id = R.id.cityInput;
      TextInputView cityInput = (TextInputView) rootView.findViewById(id);
      if (cityInput == null) {
        break missingId;
      }

      id = R.id.confirmAccountButton;
      TextView confirmAccountButton = (TextView) rootView.findViewById(id);
      if (confirmAccountButton == null) {
        break missingId;
      }

      id = R.id.contactDetailsContainer;
      LinearLayout contactDetailsContainer = (LinearLayout) rootView.findViewById(id);
      if (contactDetailsContainer == null) {
        break missingId;
      }

      id = R.id.contactDetailsLabel;
      AppCompatTextView contactDetailsLabel = (AppCompatTextView) rootView.findViewById(id);
      if (contactDetailsLabel == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = (LinearLayout) rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.costCenterInput;
      TextInputView costCenterInput = (TextInputView) rootView.findViewById(id);
      if (costCenterInput == null) {
        break missingId;
      }

      id = R.id.emailInput;
      TextInputView emailInput = (TextInputView) rootView.findViewById(id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.extrasDetailsContainer;
      LinearLayout extrasDetailsContainer = (LinearLayout) rootView.findViewById(id);
      if (extrasDetailsContainer == null) {
        break missingId;
      }

      id = R.id.extrasDetailsLabel;
      AppCompatTextView extrasDetailsLabel = (AppCompatTextView) rootView.findViewById(id);
      if (extrasDetailsLabel == null) {
        break missingId;
      }

      id = R.id.extrasStackView;
      LinearLayout extrasStackView = (LinearLayout) rootView.findViewById(id);
      if (extrasStackView == null) {
        break missingId;
      }

      id = R.id.favoritesContainer;
      LinearLayout favoritesContainer = (LinearLayout) rootView.findViewById(id);
      if (favoritesContainer == null) {
        break missingId;
      }

      id = R.id.favoritesListView;
      // Cast to the baoyz swipe-menu list type, so the layout's view with this id must be that
      // class or the cast throws ClassCastException.
      SwipeMenuListView favoritesListView = (SwipeMenuListView) rootView.findViewById(id);
      if (favoritesListView == null) {
        break missingId;
      }

      id = R.id.lineView;
      RelativeLayout lineView = (RelativeLayout) rootView.findViewById(id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.nameInput;
      TextInputView nameInput = (TextInputView) rootView.findViewById(id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.passwordInput;
      TextInputView passwordInput = (TextInputView) rootView.findViewById(id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.phoneInput;
      TextInputView phoneInput = (TextInputView) rootView.findViewById(id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.postCodeInput;
      TextInputView postCodeInput = (TextInputView) rootView.findViewById(id);
      if (postCodeInput == null) {
        break missingId;
      }

      id = R.id.profileContainer;
      ScrollView profileContainer = (ScrollView) rootView.findViewById(id);
      if (profileContainer == null) {
        break missingId;
      }

      id = R.id.residenceInput;
      TextInputView residenceInput = (TextInputView) rootView.findViewById(id);
      if (residenceInput == null) {
        break missingId;
      }

      id = R.id.saveButton;
      TextView saveButton = (TextView) rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.securityDetailsContainer;
      LinearLayout securityDetailsContainer = (LinearLayout) rootView.findViewById(id);
      if (securityDetailsContainer == null) {
        break missingId;
      }

      id = R.id.securityDetailsLabel;
      AppCompatTextView securityDetailsLabel = (AppCompatTextView) rootView.findViewById(id);
      if (securityDetailsLabel == null) {
        break missingId;
      }

      id = R.id.segmentedControl;
      CustomSegmentedControl segmentedControl = (CustomSegmentedControl) rootView.findViewById(id);
      if (segmentedControl == null) {
        break missingId;
      }

      id = R.id.streetInput;
      TextInputView streetInput = (TextInputView) rootView.findViewById(id);
      if (streetInput == null) {
        break missingId;
      }

      // This layout's top bar is searched by the id topBar, whereas the price list and register
      // bindings use top_bar, so the two names are not interchangeable between these layouts.
      id = R.id.topBar;
      SimpleTopBar topBar = (SimpleTopBar) rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      // rootView is cast to RelativeLayout only after every child is found, so a tree whose root
      // is another ViewGroup type fails here with ClassCastException, not with the missing-view
      // error below.
      return new ProfileLayoutV2Binding((RelativeLayout) rootView, addressDetailsContainer,
          addressDetailsLabel, cityInput, confirmAccountButton, contactDetailsContainer,
          contactDetailsLabel, container, costCenterInput, emailInput, extrasDetailsContainer,
          extrasDetailsLabel, extrasStackView, favoritesContainer, favoritesListView, lineView,
          nameInput, passwordInput, phoneInput, postCodeInput, profileContainer, residenceInput,
          saveButton, securityDetailsContainer, securityDetailsLabel, segmentedControl, streetInput,
          topBar);
    }
    // getResourceName turns the int id into its full name in the form package:id/entry, so a
    // missing cityInput gives a message ending in :id/cityInput instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception also leaves both inflate overloads, since they return bind's result directly;
    // no partial binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
