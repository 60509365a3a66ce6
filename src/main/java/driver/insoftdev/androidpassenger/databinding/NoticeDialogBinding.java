/*
 * Holds the views of one inflated notice_dialog tree: two RelativeLayout containers, a close
 * ImageView and three TextViews, all under a RelativeLayout root. inflate builds the tree from the
 * layout and passes it to bind, which callers can also use on an existing tree. bind fetches six
 * children by id and returns an instance only when every one is present; otherwise it throws,
 * naming the first absent id.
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

public final class NoticeDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView button;

  @NonNull
  public final ImageView closeIcon;

  /**
   * closeIcon and closeIconContainer are looked up independently. bind does not check that one is
   * nested in the other.
   */
  @NonNull
  public final RelativeLayout closeIconContainer;

  @NonNull
  public final RelativeLayout contentView;

  @NonNull
  public final TextView messageLabel;

  @NonNull
  public final TextView titleLabel;

  private NoticeDialogBinding(@NonNull RelativeLayout rootView, @NonNull TextView button,
      @NonNull ImageView closeIcon, @NonNull RelativeLayout closeIconContainer,
      @NonNull RelativeLayout contentView, @NonNull TextView messageLabel,
      @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.button = button;
    this.closeIcon = closeIcon;
    this.closeIconContainer = closeIconContainer;
    this.contentView = contentView;
    this.messageLabel = messageLabel;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NoticeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NoticeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout's own RelativeLayout root. When attachToParent
    // is true, the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.notice_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NoticeDialogBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id set for the error message.
    int id;
    missingId: {
      // Ids such as button, messageLabel and titleLabel are also used by the payment-failed layout
      // with other view types (button is a LinearLayout there). Lookup is confined to rootView's
      // tree, so only this layout's declarations matter.
      id = R.id.button;
      TextView button = rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      id = R.id.closeIcon;
      ImageView closeIcon = rootView.findViewById(id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.closeIconContainer;
      RelativeLayout closeIconContainer = rootView.findViewById(id);
      if (closeIconContainer == null) {
        break missingId;
      }

      id = R.id.contentView;
      RelativeLayout contentView = rootView.findViewById(id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.messageLabel;
      TextView messageLabel = rootView.findViewById(id);
      if (messageLabel == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all six lookups pass. A wrong root type with
      // all ids present fails with ClassCastException instead of the missing-view error.
      return new NoticeDialogBinding((RelativeLayout) rootView, button, closeIcon,
          closeIconContainer, contentView, messageLabel, titleLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
