/*
 * Binds the voucher_list_entry_layout resource: a RelativeLayout root with a checkmark icon and
 * code, discount, expiry and uses labels found by id. inflate creates the tree and passes it to
 * bind, which resolves those five children in order and throws naming the first one that is
 * absent. mainItemLayout is not a child: it is the root itself, so it and getRoot always return
 * the same object.
 */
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

import driver.insoftdev.androidpassenger.R;

public final class VoucherListEntryLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView checkmarkIcon;

  @NonNull
  public final TextView codeLabel;

  @NonNull
  public final TextView discountLabel;

  @NonNull
  public final TextView expireLabel;

  /**
   * The same object as rootView, not a separate child, so changes made through either reference
   * affect the same view.
   */
  @NonNull
  public final RelativeLayout mainItemLayout;

  @NonNull
  public final TextView usesLabel;

  private VoucherListEntryLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView checkmarkIcon, @NonNull TextView codeLabel,
      @NonNull TextView discountLabel, @NonNull TextView expireLabel,
      @NonNull RelativeLayout mainItemLayout, @NonNull TextView usesLabel) {
    this.rootView = rootView;
    this.checkmarkIcon = checkmarkIcon;
    this.codeLabel = codeLabel;
    this.discountLabel = discountLabel;
    this.expireLabel = expireLabel;
    this.mainItemLayout = mainItemLayout;
    this.usesLabel = usesLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoucherListEntryLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the entry is created detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoucherListEntryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps attaching separate. A non-null parent still shapes the root's layout
    // params, and attachToParent true needs that parent for the addView below.
    View root = inflater.inflate(R.layout.voucher_list_entry_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoucherListEntryLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    // Five ids are looked up here; mainItemLayout is the one field that is never looked up.
    missingId: {
      id = R.id.checkmarkIcon;
      ImageView checkmarkIcon = rootView.findViewById(id);
      if (checkmarkIcon == null) {
        break missingId;
      }

      id = R.id.codeLabel;
      TextView codeLabel = rootView.findViewById(id);
      if (codeLabel == null) {
        break missingId;
      }

      id = R.id.discountLabel;
      TextView discountLabel = rootView.findViewById(id);
      if (discountLabel == null) {
        break missingId;
      }

      id = R.id.expireLabel;
      TextView expireLabel = rootView.findViewById(id);
      if (expireLabel == null) {
        break missingId;
      }

      // This step reuses the root instead of searching for it, so id is not updated and no
      // missing-view path exists for it. Because the cast runs before usesLabel is checked, a root
      // that is not a RelativeLayout throws ClassCastException even when usesLabel is also
      // missing.
      RelativeLayout mainItemLayout = (RelativeLayout) rootView;

      id = R.id.usesLabel;
      TextView usesLabel = rootView.findViewById(id);
      if (usesLabel == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as mainItemLayout, and both fields end
      // up pointing to the same view.
      return new VoucherListEntryLayoutBinding((RelativeLayout) rootView, checkmarkIcon, codeLabel,
          discountLabel, expireLabel, mainItemLayout, usesLabel);
    }
    // id is never set for mainItemLayout, so the name reported here is always one of the five
    // looked-up ids.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
