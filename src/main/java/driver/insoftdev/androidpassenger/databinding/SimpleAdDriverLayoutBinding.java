package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar;

public final class SimpleAdDriverLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView bookingLabel;

  @NonNull
  public final TextView bottomButton;

  @NonNull
  public final TextView carLabel;

  @NonNull
  public final LinearLayout detailsContainer;

  @NonNull
  public final TextView driverLabel;

  @NonNull
  public final SimpleRatingBar driverRating;

  @NonNull
  public final CircleImageView imageView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView titleLabel;

  /**
   * Found under R.id.top_bar, the one ID here whose spelling differs from its field name.
   */
  @NonNull
  public final SimpleTopBar topBar;

  /**
   * Reached only from bind, after all ten lookups have returned non-null views.
   */
  private SimpleAdDriverLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView bookingLabel, @NonNull TextView bottomButton, @NonNull TextView carLabel,
      @NonNull LinearLayout detailsContainer, @NonNull TextView driverLabel,
      @NonNull SimpleRatingBar driverRating, @NonNull CircleImageView imageView,
      @NonNull ProgressBar progressBar, @NonNull TextView titleLabel,
      @NonNull SimpleTopBar topBar) {
    this.rootView = rootView;
    this.bookingLabel = bookingLabel;
    this.bottomButton = bottomButton;
    this.carLabel = carLabel;
    this.detailsContainer = detailsContainer;
    this.driverLabel = driverLabel;
    this.driverRating = driverRating;
    this.imageView = imageView;
    this.progressBar = progressBar;
    this.titleLabel = titleLabel;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleAdDriverLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the caller must add
    // getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleAdDriverLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching; the parent, if any, only supplies layout
    // parameters, and addView below attaches when asked.
    View root = inflater.inflate(R.layout.simple_ad_driver_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleAdDriverLayoutBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    // The labelled block lets each failed check jump straight to the error code, skipping the
    // constructor call.
    missingId: {
      id = R.id.bookingLabel;
      TextView bookingLabel = rootView.findViewById(id);
      if (bookingLabel == null) {
        break missingId;
      }

      id = R.id.bottomButton;
      TextView bottomButton = rootView.findViewById(id);
      if (bottomButton == null) {
        break missingId;
      }

      id = R.id.carLabel;
      TextView carLabel = rootView.findViewById(id);
      if (carLabel == null) {
        break missingId;
      }

      id = R.id.detailsContainer;
      LinearLayout detailsContainer = rootView.findViewById(id);
      if (detailsContainer == null) {
        break missingId;
      }

      id = R.id.driverLabel;
      TextView driverLabel = rootView.findViewById(id);
      if (driverLabel == null) {
        break missingId;
      }

      id = R.id.driverRating;
      // Assigning to SimpleRatingBar casts the found view, so a view of another class under this
      // ID fails with a ClassCastException, not the missing-view error.
      SimpleRatingBar driverRating = rootView.findViewById(id);
      if (driverRating == null) {
        break missingId;
      }

      id = R.id.imageView;
      CircleImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.top_bar;
      SimpleTopBar topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout.
      return new SimpleAdDriverLayoutBinding((RelativeLayout) rootView, bookingLabel, bottomButton,
          carLabel, detailsContainer, driverLabel, driverRating, imageView, progressBar, titleLabel,
          topBar);
    }
    // id holds whichever ID failed first. For example, if detailsContainer and topBar are both
    // absent, the message names detailsContainer, because its check comes earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
