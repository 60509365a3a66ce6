/*
 * Holds the sixteen named children of one inflated price_list_item_layout tree under a
 * LinearLayout root: three containers, an ImageView, nine TextViews and three FAIcon views.
 * inflate loads the layout and forwards its root to bind, and bind also serves trees inflated by
 * other code. bind fetches the children one by one in field order. It returns an instance only
 * when all sixteen exist; otherwise it throws, naming the first absent id. Every field is final,
 * so the references stay fixed for the life of the instance.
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
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

public final class PriceListItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the only RelativeLayout among the containers; priceContainer and priceRateContainer
   * are LinearLayouts. bind assigns lookups to these exact types, so the layout must match them.
   */
  @NonNull
  public final RelativeLayout carCapacityContainer;

  @NonNull
  public final ImageView carImageView;

  @NonNull
  public final TextView carSubtitleLabel;

  @NonNull
  public final TextView carTitleLabel;

  @NonNull
  public final LinearLayout priceContainer;

  @NonNull
  public final TextView priceLabel;

  @NonNull
  public final TextView priceLabelSufix;

  @NonNull
  public final LinearLayout priceRateContainer;

  @NonNull
  public final TextView priceRateLabel;

  @NonNull
  public final TextView priceRateLabelSufix;

  /**
   * The three FAIcon fields and the three small labels are separate lookups, and bind links none
   * of them to each other.
   */
  @NonNull
  public final FAIcon smallIcon1;

  @NonNull
  public final FAIcon smallIcon2;

  @NonNull
  public final FAIcon smallIcon3;

  @NonNull
  public final TextView smallLabel1;

  @NonNull
  public final TextView smallLabel2;

  @NonNull
  public final TextView smallLabel3;

  private PriceListItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout carCapacityContainer, @NonNull ImageView carImageView,
      @NonNull TextView carSubtitleLabel, @NonNull TextView carTitleLabel,
      @NonNull LinearLayout priceContainer, @NonNull TextView priceLabel,
      @NonNull TextView priceLabelSufix, @NonNull LinearLayout priceRateContainer,
      @NonNull TextView priceRateLabel, @NonNull TextView priceRateLabelSufix,
      @NonNull FAIcon smallIcon1, @NonNull FAIcon smallIcon2, @NonNull FAIcon smallIcon3,
      @NonNull TextView smallLabel1, @NonNull TextView smallLabel2, @NonNull TextView smallLabel3) {
    this.rootView = rootView;
    this.carCapacityContainer = carCapacityContainer;
    this.carImageView = carImageView;
    this.carSubtitleLabel = carSubtitleLabel;
    this.carTitleLabel = carTitleLabel;
    this.priceContainer = priceContainer;
    this.priceLabel = priceLabel;
    this.priceLabelSufix = priceLabelSufix;
    this.priceRateContainer = priceRateContainer;
    this.priceRateLabel = priceRateLabel;
    this.priceRateLabelSufix = priceRateLabelSufix;
    this.smallIcon1 = smallIcon1;
    this.smallIcon2 = smallIcon2;
    this.smallIcon3 = smallIcon3;
    this.smallLabel1 = smallLabel1;
    this.smallLabel2 = smallLabel2;
    this.smallLabel3 = smallLabel3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PriceListItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PriceListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false yields the item's own LinearLayout root, with layout params from the
    // parent when one is passed. addView attaches it only when asked and then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.price_list_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PriceListItemLayoutBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id set for the error message.
    int id;
    missingId: {
      // The first failing lookup ends the block. If priceLabel and smallLabel3 are both absent,
      // only priceLabel is reported, and later ids are never searched.
      id = R.id.carCapacityContainer;
      RelativeLayout carCapacityContainer = rootView.findViewById(id);
      if (carCapacityContainer == null) {
        break missingId;
      }

      id = R.id.carImageView;
      ImageView carImageView = rootView.findViewById(id);
      if (carImageView == null) {
        break missingId;
      }

      id = R.id.carSubtitleLabel;
      TextView carSubtitleLabel = rootView.findViewById(id);
      if (carSubtitleLabel == null) {
        break missingId;
      }

      id = R.id.carTitleLabel;
      TextView carTitleLabel = rootView.findViewById(id);
      if (carTitleLabel == null) {
        break missingId;
      }

      id = R.id.priceContainer;
      LinearLayout priceContainer = rootView.findViewById(id);
      if (priceContainer == null) {
        break missingId;
      }

      id = R.id.priceLabel;
      TextView priceLabel = rootView.findViewById(id);
      if (priceLabel == null) {
        break missingId;
      }

      id = R.id.priceLabelSufix;
      TextView priceLabelSufix = rootView.findViewById(id);
      if (priceLabelSufix == null) {
        break missingId;
      }

      id = R.id.priceRateContainer;
      LinearLayout priceRateContainer = rootView.findViewById(id);
      if (priceRateContainer == null) {
        break missingId;
      }

      id = R.id.priceRateLabel;
      TextView priceRateLabel = rootView.findViewById(id);
      if (priceRateLabel == null) {
        break missingId;
      }

      id = R.id.priceRateLabelSufix;
      TextView priceRateLabelSufix = rootView.findViewById(id);
      if (priceRateLabelSufix == null) {
        break missingId;
      }

      id = R.id.smallIcon1;
      // FAIcon lookups work like the others. A view of a different class under this id throws
      // ClassCastException at the assignment rather than taking the missing-view path.
      FAIcon smallIcon1 = rootView.findViewById(id);
      if (smallIcon1 == null) {
        break missingId;
      }

      id = R.id.smallIcon2;
      FAIcon smallIcon2 = rootView.findViewById(id);
      if (smallIcon2 == null) {
        break missingId;
      }

      id = R.id.smallIcon3;
      FAIcon smallIcon3 = rootView.findViewById(id);
      if (smallIcon3 == null) {
        break missingId;
      }

      id = R.id.smallLabel1;
      TextView smallLabel1 = rootView.findViewById(id);
      if (smallLabel1 == null) {
        break missingId;
      }

      id = R.id.smallLabel2;
      TextView smallLabel2 = rootView.findViewById(id);
      if (smallLabel2 == null) {
        break missingId;
      }

      id = R.id.smallLabel3;
      TextView smallLabel3 = rootView.findViewById(id);
      if (smallLabel3 == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which matches the field order.
      // Swapping two of the same type, such as two TextViews, would still compile but store the
      // wrong views.
      return new PriceListItemLayoutBinding((LinearLayout) rootView, carCapacityContainer,
          carImageView, carSubtitleLabel, carTitleLabel, priceContainer, priceLabel,
          priceLabelSufix, priceRateContainer, priceRateLabel, priceRateLabelSufix, smallIcon1,
          smallIcon2, smallIcon3, smallLabel1, smallLabel2, smallLabel3);
    }
    // Turns the int id left by the block into its resource name, so the exception text names the
    // view, for example ending in :id/smallIcon2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
