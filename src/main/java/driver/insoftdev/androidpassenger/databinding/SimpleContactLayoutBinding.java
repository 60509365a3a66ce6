/*
 * Turns the simple_contact_layout view tree, rooted in a RelativeLayout, into an object with
 * twelve typed, non-null view fields. Callers either call inflate, which inflates
 * R.layout.simple_contact_layout and passes the root to bind, or call bind on a tree they already
 * have. bind looks up each required id under the root in a fixed order and builds the object only
 * when all twelve are found. The fields hold the same view objects as the tree, not copies, so
 * changes made through a field show in the layout.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar;

public final class SimpleContactLayoutBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and reached only through getRoot, so callers add or show
   * the whole layout through this one view.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final ImageView companyLogo;

  @NonNull
  public final TextView companyName;

  @NonNull
  public final TextView customerServiceLabel;

  @NonNull
  public final TextView email;

  @NonNull
  public final TextView phone;

  @NonNull
  public final ImageView poweredByImage;

  @NonNull
  public final TextView poweredByLabel;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView termsAndConditions;

  /**
   * Found under the id top_bar, the one field here whose id spelling differs from the field name.
   */
  @NonNull
  public final SimpleTopBar topBar;

  @NonNull
  public final TextView website;

  /**
   * Private so instances come only from bind, which has already null-checked every argument it
   * passes in.
   */
  private SimpleContactLayoutBinding(@NonNull RelativeLayout rootView, @NonNull TextView address,
      @NonNull ImageView companyLogo, @NonNull TextView companyName,
      @NonNull TextView customerServiceLabel, @NonNull TextView email, @NonNull TextView phone,
      @NonNull ImageView poweredByImage, @NonNull TextView poweredByLabel,
      @NonNull ScrollView scrollView, @NonNull TextView termsAndConditions,
      @NonNull SimpleTopBar topBar, @NonNull TextView website) {
    this.rootView = rootView;
    this.address = address;
    this.companyLogo = companyLogo;
    this.companyName = companyName;
    this.customerServiceLabel = customerServiceLabel;
    this.email = email;
    this.phone = phone;
    this.poweredByImage = poweredByImage;
    this.poweredByLabel = poweredByLabel;
    this.scrollView = scrollView;
    this.termsAndConditions = termsAndConditions;
    this.topBar = topBar;
    this.website = website;
  }

  /**
   * Returns the exact RelativeLayout given to bind, typed narrower than ViewBinding requires so
   * callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleContactLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the XML root's layout attributes are dropped until the caller adds the root
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleContactLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the new root rather than the parent, which
    // bind needs; parent still lets the inflater build matching layout parameters.
    View root = inflater.inflate(R.layout.simple_contact_layout, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it with no
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree whose root is a RelativeLayout; a root of another type passes every lookup
   * and then fails the cast at the end with a ClassCastException.
   */
  @NonNull
  public static SimpleContactLayoutBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // findViewById checks rootView and all its descendants, so each id may sit at any depth.
      id = R.id.address;
      TextView address = rootView.findViewById(id);
      if (address == null) {
        break missingId;
      }

      id = R.id.companyLogo;
      ImageView companyLogo = rootView.findViewById(id);
      if (companyLogo == null) {
        break missingId;
      }

      id = R.id.companyName;
      TextView companyName = rootView.findViewById(id);
      if (companyName == null) {
        break missingId;
      }

      id = R.id.customerServiceLabel;
      TextView customerServiceLabel = rootView.findViewById(id);
      if (customerServiceLabel == null) {
        break missingId;
      }

      id = R.id.email;
      TextView email = rootView.findViewById(id);
      if (email == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = rootView.findViewById(id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.poweredByImage;
      ImageView poweredByImage = rootView.findViewById(id);
      if (poweredByImage == null) {
        break missingId;
      }

      id = R.id.poweredByLabel;
      TextView poweredByLabel = rootView.findViewById(id);
      if (poweredByLabel == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.termsAndConditions;
      TextView termsAndConditions = rootView.findViewById(id);
      if (termsAndConditions == null) {
        break missingId;
      }

      id = R.id.top_bar;
      SimpleTopBar topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.website;
      TextView website = rootView.findViewById(id);
      if (website == null) {
        break missingId;
      }

      // Every lookup passed its null check, which backs the @NonNull fields.
      return new SimpleContactLayoutBinding((RelativeLayout) rootView, address, companyLogo,
          companyName, customerServiceLabel, email, phone, poweredByImage, poweredByLabel,
          scrollView, termsAndConditions, topBar, website);
    }
    // Reached only through a break, with id holding the failed lookup. For example, if address
    // through email are found but phone is not, id is R.id.phone and getResourceName returns the
    // package-qualified name ending in id/phone.
    String missingId = rootView.getResources().getResourceName(id);
    // Not caught here, so a layout missing any listed id fails at bind time rather than at first
    // use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
