/*
 * Binds the tutorial_dialog_layout resource: a RelativeLayout root holding a ViewPager2, a
 * LinearLayout named dotsLayout and a skipLabel text view. inflate creates the tree and delegates
 * to bind, which resolves the three children by id and either returns the holder or throws naming
 * the first absent id. Nothing here sets the pager's adapter, adds dots or attaches listeners;
 * callers do that through the public fields after binding.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import driver.insoftdev.androidpassenger.R;

public final class TutorialDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout dotsLayout;

  @NonNull
  public final AppCompatTextView skipLabel;

  /**
   * bind only looks this pager up. It has no adapter until the caller sets one.
   */
  @NonNull
  public final ViewPager2 viewPager;

  private TutorialDialogLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout dotsLayout, @NonNull AppCompatTextView skipLabel,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.dotsLayout = dotsLayout;
    this.skipLabel = skipLabel;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree detached and without container layout params; the caller must add getRoot
    // to a parent or set it as dialog content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent supplies layout params here even when attachToParent is false. Attaching
    // is done separately below, and only when asked for.
    View root = inflater.inflate(R.layout.tutorial_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialDialogLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    // Stops at the first null lookup. If dotsLayout is missing, skipLabel and viewPager are never
    // searched for and the exception names dotsLayout.
    missingId: {
      id = R.id.dotsLayout;
      LinearLayout dotsLayout = rootView.findViewById(id);
      if (dotsLayout == null) {
        break missingId;
      }

      id = R.id.skipLabel;
      AppCompatTextView skipLabel = rootView.findViewById(id);
      if (skipLabel == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Requires the root to be a RelativeLayout; any other type throws ClassCastException after
      // all three children were found.
      return new TutorialDialogLayoutBinding((RelativeLayout) rootView, dotsLayout, skipLabel,
          viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
