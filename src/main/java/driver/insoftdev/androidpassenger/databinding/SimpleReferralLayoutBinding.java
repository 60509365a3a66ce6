/*
 * Holds typed references to the nine named child views of the simple_referral_layout hierarchy
 * together with its LinearLayout root. Callers either inflate the layout through one of the two
 * inflate overloads, both of which end in bind, or hand an already inflated root to bind directly.
 * bind looks each child up once by id and throws on the first one absent, so every field of a
 * built instance refers to a view inside that hierarchy.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar;

public final class SimpleReferralLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bottomButton;

  @NonNull
  public final LinearLayout codeContainer;

  @NonNull
  public final TextView codeDescriptionLabel;

  @NonNull
  public final TextView codeLabel;

  @NonNull
  public final TextView descriptionLabel;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView noteLabel;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final SimpleTopBar topBar;

  /**
   * Parameters are positional and several share the TextView type, so the argument order in bind
   * must match this list exactly or views would be swapped without any compile error.
   */
  private SimpleReferralLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bottomButton, @NonNull LinearLayout codeContainer,
      @NonNull TextView codeDescriptionLabel, @NonNull TextView codeLabel,
      @NonNull TextView descriptionLabel, @NonNull ImageView imageView,
      @NonNull TextView noteLabel, @NonNull TextView titleLabel, @NonNull SimpleTopBar topBar) {
    this.rootView = rootView;
    this.bottomButton = bottomButton;
    this.codeContainer = codeContainer;
    this.codeDescriptionLabel = codeDescriptionLabel;
    this.codeLabel = codeLabel;
    this.descriptionLabel = descriptionLabel;
    this.imageView = imageView;
    this.noteLabel = noteLabel;
    this.titleLabel = titleLabel;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleReferralLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleReferralLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater derive layout params for the root, while false keeps it
    // from attaching; attaching is done below instead, so the value handed to bind is the layout
    // root and not the parent.
    View root = inflater.inflate(R.layout.simple_referral_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleReferralLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Control leaves this block either by the return with all views found or by a break that
    // leaves id at the failing lookup; if noteLabel and titleLabel were both absent, id would hold
    // R.id.noteLabel, because that lookup runs first and the break skips the rest.
    missingId: {
      id = R.id.bottomButton;
      TextView bottomButton = rootView.findViewById(id);
      if (bottomButton == null) {
        break missingId;
      }

      id = R.id.codeContainer;
      LinearLayout codeContainer = rootView.findViewById(id);
      if (codeContainer == null) {
        break missingId;
      }

      id = R.id.codeDescriptionLabel;
      TextView codeDescriptionLabel = rootView.findViewById(id);
      if (codeDescriptionLabel == null) {
        break missingId;
      }

      id = R.id.codeLabel;
      TextView codeLabel = rootView.findViewById(id);
      if (codeLabel == null) {
        break missingId;
      }

      id = R.id.descriptionLabel;
      TextView descriptionLabel = rootView.findViewById(id);
      if (descriptionLabel == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.noteLabel;
      TextView noteLabel = rootView.findViewById(id);
      if (noteLabel == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      // The layout id is top_bar while the field is topBar, so an id rename in the layout changes
      // only this constant.
      id = R.id.top_bar;
      SimpleTopBar topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other type fails here with a
      // ClassCastException instead of the missing-view message.
      return new SimpleReferralLayoutBinding((LinearLayout) rootView, bottomButton, codeContainer,
          codeDescriptionLabel, codeLabel, descriptionLabel, imageView, noteLabel, titleLabel,
          topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
