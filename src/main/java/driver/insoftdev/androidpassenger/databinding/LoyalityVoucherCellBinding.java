/*
 * Gives typed access to the views of the loyality_voucher_cell layout, whose root must be a
 * RelativeLayout. inflate builds the hierarchy and passes the root to bind. bind finds each child
 * by id in field order and only then constructs the binding, so a returned instance never has a
 * null field. The first missing id is reported through a NullPointerException carrying its
 * resource name.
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

import driver.insoftdev.androidpassenger.R;

public final class LoyalityVoucherCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView claimButton;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView descriptionLabel;

  @NonNull
  public final TextView discountLabel;

  /**
   * Looked up by id among the root's descendants, whereas rootView itself is obtained by casting
   * the view passed to bind.
   */
  @NonNull
  public final RelativeLayout fakeBackground;

  @NonNull
  public final ImageView gridImage;

  @NonNull
  public final TextView nameLabel;

  private LoyalityVoucherCellBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView claimButton, @NonNull LinearLayout container,
      @NonNull TextView descriptionLabel, @NonNull TextView discountLabel,
      @NonNull RelativeLayout fakeBackground, @NonNull ImageView gridImage,
      @NonNull TextView nameLabel) {
    this.rootView = rootView;
    this.claimButton = claimButton;
    this.container = container;
    this.descriptionLabel = descriptionLabel;
    this.discountLabel = discountLabel;
    this.fakeBackground = fakeBackground;
    this.gridImage = gridImage;
    this.nameLabel = nameLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoyalityVoucherCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only shapes the root's layout parameters during inflation. When attachToParent is
   * true, the root is appended with addView, which requires a non-null parent.
   */
  @NonNull
  public static LoyalityVoucherCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.loyality_voucher_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoyalityVoucherCellBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it names the view that was not
    // found. For example, with claimButton present and container absent, it ends as
    // R.id.container.
    int id;
    missingId: {
      id = R.id.claimButton;
      TextView claimButton = rootView.findViewById(id);
      if (claimButton == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.descriptionLabel;
      TextView descriptionLabel = rootView.findViewById(id);
      if (descriptionLabel == null) {
        break missingId;
      }

      id = R.id.discountLabel;
      TextView discountLabel = rootView.findViewById(id);
      if (discountLabel == null) {
        break missingId;
      }

      id = R.id.fakeBackground;
      RelativeLayout fakeBackground = rootView.findViewById(id);
      if (fakeBackground == null) {
        break missingId;
      }

      id = R.id.gridImage;
      ImageView gridImage = rootView.findViewById(id);
      if (gridImage == null) {
        break missingId;
      }

      id = R.id.nameLabel;
      TextView nameLabel = rootView.findViewById(id);
      if (nameLabel == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the cast of rootView throws
      // ClassCastException if the layout's top element is not a RelativeLayout.
      return new LoyalityVoucherCellBinding((RelativeLayout) rootView, claimButton, container,
          descriptionLabel, discountLabel, fakeBackground, gridImage, nameLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
