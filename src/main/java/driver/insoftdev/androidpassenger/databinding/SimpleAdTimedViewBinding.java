package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.timqi.sectorprogressview.ColorfulRingProgressView;

import driver.insoftdev.androidpassenger.R;

public final class SimpleAdTimedViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cancelTextView;

  @NonNull
  public final TextView footerLabel;

  @NonNull
  public final ImageView imageView;

  /**
   * Despite its name, this field holds a ColorfulRingProgressView from an outside library, not the
   * platform ProgressBar, so ProgressBar methods are not available on it.
   */
  @NonNull
  public final ColorfulRingProgressView progressBar;

  /**
   * seconds and secondsLabel are two separate TextViews, each with its own ID, and both must be
   * present.
   */
  @NonNull
  public final TextView seconds;

  @NonNull
  public final TextView secondsLabel;

  @NonNull
  public final TextView titleLabel;

  /**
   * bind is the only caller, so a binding never exists with any of these views null.
   */
  private SimpleAdTimedViewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView cancelTextView, @NonNull TextView footerLabel,
      @NonNull ImageView imageView, @NonNull ColorfulRingProgressView progressBar,
      @NonNull TextView seconds, @NonNull TextView secondsLabel, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.cancelTextView = cancelTextView;
    this.footerLabel = footerLabel;
    this.imageView = imageView;
    this.progressBar = progressBar;
    this.seconds = seconds;
    this.secondsLabel = secondsLabel;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleAdTimedViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleAdTimedViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view; the explicit addView below does it
    // only when the caller asks.
    View root = inflater.inflate(R.layout.simple_ad_timed_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleAdTimedViewBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    // Each lookup sets id before it runs, so a break carries out the ID of the view that failed.
    missingId: {
      id = R.id.cancelTextView;
      TextView cancelTextView = rootView.findViewById(id);
      if (cancelTextView == null) {
        break missingId;
      }

      id = R.id.footerLabel;
      TextView footerLabel = rootView.findViewById(id);
      if (footerLabel == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // The declared type casts the found view, so a plain ProgressBar under R.id.progressBar
      // fails with a ClassCastException, not the missing-view error.
      ColorfulRingProgressView progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.seconds;
      TextView seconds = rootView.findViewById(id);
      if (seconds == null) {
        break missingId;
      }

      id = R.id.secondsLabel;
      TextView secondsLabel = rootView.findViewById(id);
      if (secondsLabel == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout.
      return new SimpleAdTimedViewBinding((RelativeLayout) rootView, cancelTextView, footerLabel,
          imageView, progressBar, seconds, secondsLabel, titleLabel);
    }
    // If, say, footerLabel and seconds are both absent, footerLabel is reported because it is
    // checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
