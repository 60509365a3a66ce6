/*
 * Holds typed references to the views of the simple_job_layout_v2 layout, whose root must be a
 * RelativeLayout. The inflate overloads inflate that layout and pass the result to bind; bind can
 * also be called on a view that is already inflated. bind checks every view id in a fixed order
 * and either builds the binding through the private constructor or throws a NullPointerException
 * naming the first id it could not find. Besides platform widgets, some fields are typed as
 * SimpleRatingBar, CircleImageView and the project's FAIcon and SimpleTopBar, so the layout must
 * declare those ids on views of exactly those types or of their subclasses.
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

import de.hdodenhof.circleimageview.CircleImageView;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar;
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

public final class SimpleJobLayoutV2Binding implements ViewBinding {
  /**
   * Exposed only through getRoot. bind casts the root to RelativeLayout, so changing the layout's
   * root element type breaks binding with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView bookingID;

  @NonNull
  public final TextView bookingIDLabel;

  @NonNull
  public final TextView carDescription;

  /**
   * Typed as FAIcon. findViewById's generic return is cast on assignment, so if the layout changes
   * this id to a plain TextView, the lookup in bind throws ClassCastException.
   */
  @NonNull
  public final FAIcon carIcon;

  @NonNull
  public final TextView carRegistration;

  @NonNull
  public final TextView carType;

  @NonNull
  public final LinearLayout dataContainer;

  @NonNull
  public final LinearLayout driverContainer;

  /**
   * CircleImageView and SimpleRatingBar come from third-party view libraries; their ids must stay
   * on those view classes in the layout for the casts in bind to succeed.
   */
  @NonNull
  public final CircleImageView driverImage;

  @NonNull
  public final TextView driverLabel;

  @NonNull
  public final TextView driverName;

  @NonNull
  public final SimpleRatingBar driverRating;

  @NonNull
  public final LinearLayout extraChargesContainer;

  @NonNull
  public final FAIcon extraChargesIcon;

  @NonNull
  public final TextView extraChargesLabel;

  @NonNull
  public final LinearLayout extraChargesView;

  @NonNull
  public final LinearLayout fareDetailsRow;

  @NonNull
  public final TextView journeyDetails;

  /**
   * line1 to line5 and lineView are separate RelativeLayout references. Each is checked on its
   * own, so dropping any one of these ids from the layout makes every bind fail.
   */
  @NonNull
  public final RelativeLayout line1;

  @NonNull
  public final RelativeLayout line2;

  @NonNull
  public final RelativeLayout line3;

  @NonNull
  public final RelativeLayout line4;

  @NonNull
  public final RelativeLayout line5;

  @NonNull
  public final RelativeLayout lineView;

  @NonNull
  public final LinearLayout moreDetailsContainer;

  @NonNull
  public final FAIcon moreDetailsIcon;

  @NonNull
  public final TextView moreDetailsLabel;

  @NonNull
  public final LinearLayout moreDetailsRow;

  @NonNull
  public final LinearLayout notesContainer;

  @NonNull
  public final FAIcon notesIcon;

  /**
   * The field keeps the spelling of its layout id, R.id.notesLabe. Code that uses this binding
   * must use the same name, and renaming the id in the layout changes both.
   */
  @NonNull
  public final TextView notesLabe;

  @NonNull
  public final LinearLayout notesView;

  @NonNull
  public final TextView paymentMethod;

  @NonNull
  public final FAIcon priceDetailsIcon;

  @NonNull
  public final TextView priceDetailsLabel;

  @NonNull
  public final LinearLayout routeContainer;

  @NonNull
  public final TextView status;

  @NonNull
  public final RelativeLayout statusBar;

  /**
   * Unlike the other fields, this name does not match its id: it is looked up as R.id.top_bar, so
   * a missing-view message for it shows top_bar, not topBar.
   */
  @NonNull
  public final SimpleTopBar topBar;

  @NonNull
  public final TextView totalPrice;

  /**
   * Called only from bind, after each argument has been null-checked. Many neighbouring parameters
   * share a type, such as TextView, LinearLayout and RelativeLayout, so swapping two of them here
   * or in the call would compile and silently bind the wrong views.
   */
  private SimpleJobLayoutV2Binding(@NonNull RelativeLayout rootView, @NonNull TextView bookingID,
      @NonNull TextView bookingIDLabel, @NonNull TextView carDescription,
      @NonNull FAIcon carIcon, @NonNull TextView carRegistration, @NonNull TextView carType,
      @NonNull LinearLayout dataContainer, @NonNull LinearLayout driverContainer,
      @NonNull CircleImageView driverImage, @NonNull TextView driverLabel,
      @NonNull TextView driverName, @NonNull SimpleRatingBar driverRating,
      @NonNull LinearLayout extraChargesContainer, @NonNull FAIcon extraChargesIcon,
      @NonNull TextView extraChargesLabel, @NonNull LinearLayout extraChargesView,
      @NonNull LinearLayout fareDetailsRow, @NonNull TextView journeyDetails,
      @NonNull RelativeLayout line1, @NonNull RelativeLayout line2, @NonNull RelativeLayout line3,
      @NonNull RelativeLayout line4, @NonNull RelativeLayout line5, @NonNull RelativeLayout lineView,
      @NonNull LinearLayout moreDetailsContainer, @NonNull FAIcon moreDetailsIcon,
      @NonNull TextView moreDetailsLabel, @NonNull LinearLayout moreDetailsRow,
      @NonNull LinearLayout notesContainer, @NonNull FAIcon notesIcon, @NonNull TextView notesLabe,
      @NonNull LinearLayout notesView, @NonNull TextView paymentMethod,
      @NonNull FAIcon priceDetailsIcon, @NonNull TextView priceDetailsLabel,
      @NonNull LinearLayout routeContainer, @NonNull TextView status,
      @NonNull RelativeLayout statusBar, @NonNull SimpleTopBar topBar,
      @NonNull TextView totalPrice) {
    this.rootView = rootView;
    this.bookingID = bookingID;
    this.bookingIDLabel = bookingIDLabel;
    this.carDescription = carDescription;
    this.carIcon = carIcon;
    this.carRegistration = carRegistration;
    this.carType = carType;
    this.dataContainer = dataContainer;
    this.driverContainer = driverContainer;
    this.driverImage = driverImage;
    this.driverLabel = driverLabel;
    this.driverName = driverName;
    this.driverRating = driverRating;
    this.extraChargesContainer = extraChargesContainer;
    this.extraChargesIcon = extraChargesIcon;
    this.extraChargesLabel = extraChargesLabel;
    this.extraChargesView = extraChargesView;
    this.fareDetailsRow = fareDetailsRow;
    this.journeyDetails = journeyDetails;
    this.line1 = line1;
    this.line2 = line2;
    this.line3 = line3;
    this.line4 = line4;
    this.line5 = line5;
    this.lineView = lineView;
    this.moreDetailsContainer = moreDetailsContainer;
    this.moreDetailsIcon = moreDetailsIcon;
    this.moreDetailsLabel = moreDetailsLabel;
    this.moreDetailsRow = moreDetailsRow;
    this.notesContainer = notesContainer;
    this.notesIcon = notesIcon;
    this.notesLabe = notesLabe;
    this.notesView = notesView;
    this.paymentMethod = paymentMethod;
    this.priceDetailsIcon = priceDetailsIcon;
    this.priceDetailsLabel = priceDetailsLabel;
    this.routeContainer = routeContainer;
    this.status = status;
    this.statusBar = statusBar;
    this.topBar = topBar;
    this.totalPrice = totalPrice;
  }

  /**
   * Returns the view given to bind, narrowed to RelativeLayout. When inflate was called without
   * attaching, the caller must add this view to a parent or window.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ width, height and margin attributes are not applied,
   * because layout params are only built when a parent is given.
   */
  @NonNull
  public static SimpleJobLayoutV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, since addView is called on it unconditionally.
   */
  @NonNull
  public static SimpleJobLayoutV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed so that inflate returns the layout root itself. The parent, if any,
    // only shapes the root's layout params, and attaching happens separately below, so the value
    // given to bind is never the parent.
    View root = inflater.inflate(R.layout.simple_job_layout_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches the root and all its descendants, so bind works on any view inflated
   * from this layout, whether or not it is attached. Each call repeats every lookup and returns a
   * new binding.
   */
  @NonNull
  public static SimpleJobLayoutV2Binding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported by name.
    int id;
    // Lookups run in the order below. A break leaves id set to the id that failed, and only the
    // code after the block can run, which is the throw.
    missingId: {
      id = R.id.bookingID;
      TextView bookingID = rootView.findViewById(id);
      if (bookingID == null) {
        break missingId;
      }

      id = R.id.bookingIDLabel;
      TextView bookingIDLabel = rootView.findViewById(id);
      if (bookingIDLabel == null) {
        break missingId;
      }

      id = R.id.carDescription;
      TextView carDescription = rootView.findViewById(id);
      if (carDescription == null) {
        break missingId;
      }

      // This is the first lookup with a project view type. A view with this id but another type
      // fails the assignment cast here, before any later id is checked.
      id = R.id.carIcon;
      FAIcon carIcon = rootView.findViewById(id);
      if (carIcon == null) {
        break missingId;
      }

      id = R.id.carRegistration;
      TextView carRegistration = rootView.findViewById(id);
      if (carRegistration == null) {
        break missingId;
      }

      id = R.id.carType;
      TextView carType = rootView.findViewById(id);
      if (carType == null) {
        break missingId;
      }

      id = R.id.dataContainer;
      LinearLayout dataContainer = rootView.findViewById(id);
      if (dataContainer == null) {
        break missingId;
      }

      id = R.id.driverContainer;
      LinearLayout driverContainer = rootView.findViewById(id);
      if (driverContainer == null) {
        break missingId;
      }

      id = R.id.driverImage;
      CircleImageView driverImage = rootView.findViewById(id);
      if (driverImage == null) {
        break missingId;
      }

      id = R.id.driverLabel;
      TextView driverLabel = rootView.findViewById(id);
      if (driverLabel == null) {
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

      id = R.id.extraChargesContainer;
      LinearLayout extraChargesContainer = rootView.findViewById(id);
      if (extraChargesContainer == null) {
        break missingId;
      }

      id = R.id.extraChargesIcon;
      FAIcon extraChargesIcon = rootView.findViewById(id);
      if (extraChargesIcon == null) {
        break missingId;
      }

      id = R.id.extraChargesLabel;
      TextView extraChargesLabel = rootView.findViewById(id);
      if (extraChargesLabel == null) {
        break missingId;
      }

      id = R.id.extraChargesView;
      LinearLayout extraChargesView = rootView.findViewById(id);
      if (extraChargesView == null) {
        break missingId;
      }

      id = R.id.fareDetailsRow;
      LinearLayout fareDetailsRow = rootView.findViewById(id);
      if (fareDetailsRow == null) {
        break missingId;
      }

      id = R.id.journeyDetails;
      TextView journeyDetails = rootView.findViewById(id);
      if (journeyDetails == null) {
        break missingId;
      }

      id = R.id.line1;
      RelativeLayout line1 = rootView.findViewById(id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line2;
      RelativeLayout line2 = rootView.findViewById(id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.line3;
      RelativeLayout line3 = rootView.findViewById(id);
      if (line3 == null) {
        break missingId;
      }

      id = R.id.line4;
      RelativeLayout line4 = rootView.findViewById(id);
      if (line4 == null) {
        break missingId;
      }

      id = R.id.line5;
      RelativeLayout line5 = rootView.findViewById(id);
      if (line5 == null) {
        break missingId;
      }

      id = R.id.lineView;
      RelativeLayout lineView = rootView.findViewById(id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.moreDetailsContainer;
      LinearLayout moreDetailsContainer = rootView.findViewById(id);
      if (moreDetailsContainer == null) {
        break missingId;
      }

      id = R.id.moreDetailsIcon;
      FAIcon moreDetailsIcon = rootView.findViewById(id);
      if (moreDetailsIcon == null) {
        break missingId;
      }

      id = R.id.moreDetailsLabel;
      TextView moreDetailsLabel = rootView.findViewById(id);
      if (moreDetailsLabel == null) {
        break missingId;
      }

      id = R.id.moreDetailsRow;
      LinearLayout moreDetailsRow = rootView.findViewById(id);
      if (moreDetailsRow == null) {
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

      id = R.id.notesLabe;
      TextView notesLabe = rootView.findViewById(id);
      if (notesLabe == null) {
        break missingId;
      }

      id = R.id.notesView;
      LinearLayout notesView = rootView.findViewById(id);
      if (notesView == null) {
        break missingId;
      }

      id = R.id.paymentMethod;
      TextView paymentMethod = rootView.findViewById(id);
      if (paymentMethod == null) {
        break missingId;
      }

      id = R.id.priceDetailsIcon;
      FAIcon priceDetailsIcon = rootView.findViewById(id);
      if (priceDetailsIcon == null) {
        break missingId;
      }

      id = R.id.priceDetailsLabel;
      TextView priceDetailsLabel = rootView.findViewById(id);
      if (priceDetailsLabel == null) {
        break missingId;
      }

      id = R.id.routeContainer;
      LinearLayout routeContainer = rootView.findViewById(id);
      if (routeContainer == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = rootView.findViewById(id);
      if (status == null) {
        break missingId;
      }

      id = R.id.statusBar;
      RelativeLayout statusBar = rootView.findViewById(id);
      if (statusBar == null) {
        break missingId;
      }

      // The id uses an underscore while the field is topBar; keep R.id.top_bar if the layout id is
      // unchanged, or the lookup will miss.
      id = R.id.top_bar;
      SimpleTopBar topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.totalPrice;
      TextView totalPrice = rootView.findViewById(id);
      if (totalPrice == null) {
        break missingId;
      }

      // All lookups succeeded at this point. The root cast is the last step that can fail, and it
      // succeeds only when the view given to bind is a RelativeLayout.
      return new SimpleJobLayoutV2Binding((RelativeLayout) rootView, bookingID, bookingIDLabel,
          carDescription, carIcon, carRegistration, carType, dataContainer, driverContainer,
          driverImage, driverLabel, driverName, driverRating, extraChargesContainer,
          extraChargesIcon, extraChargesLabel, extraChargesView, fareDetailsRow, journeyDetails,
          line1, line2, line3, line4, line5, lineView, moreDetailsContainer, moreDetailsIcon,
          moreDetailsLabel, moreDetailsRow, notesContainer, notesIcon, notesLabe, notesView,
          paymentMethod, priceDetailsIcon, priceDetailsLabel, routeContainer, status, statusBar,
          topBar, totalPrice);
    }
    // Example: if the layout lacked carType but held every id before it, id holds R.id.carType at
    // the break. The message then reads the fixed prefix followed by the package:type/entry name,
    // ending in id/carType. Any later missing ids go unreported until this one is fixed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
