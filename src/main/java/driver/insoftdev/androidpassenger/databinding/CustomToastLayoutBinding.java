/*
 * Binds custom_toast_layout, a RelativeLayout root with an icon and title and message text views,
 * to public final fields. Both inflate overloads end in bind. bind looks up three child ids and
 * throws, naming the first one that is absent.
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

public final class CustomToastLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * customToastRoot is the very same object as rootView. It is offered as a public field, while
   * rootView is reached through getRoot.
   */
  @NonNull
  public final RelativeLayout customToastRoot;

  @NonNull
  public final ImageView notificationIcon;

  @NonNull
  public final TextView notificationMessageTextView;

  @NonNull
  public final TextView notificationTitleTextView;

  private CustomToastLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout customToastRoot, @NonNull ImageView notificationIcon,
      @NonNull TextView notificationMessageTextView,
      @NonNull TextView notificationTitleTextView) {
    this.rootView = rootView;
    this.customToastRoot = customToastRoot;
    this.notificationIcon = notificationIcon;
    this.notificationMessageTextView = notificationMessageTextView;
    this.notificationTitleTextView = notificationTitleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomToastLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomToastLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters here. Attaching waits for addView
    // and requires a non-null parent.
    View root = inflater.inflate(R.layout.custom_toast_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomToastLayoutBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first missing view for the error.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a RelativeLayout throws
      // ClassCastException even if all children exist. The root needs no id check because it is
      // the view passed in.
      RelativeLayout customToastRoot = (RelativeLayout) rootView;

      id = R.id.notificationIcon;
      ImageView notificationIcon = rootView.findViewById(id);
      if (notificationIcon == null) {
        break missingId;
      }

      id = R.id.notificationMessageTextView;
      TextView notificationMessageTextView = rootView.findViewById(id);
      if (notificationMessageTextView == null) {
        break missingId;
      }

      id = R.id.notificationTitleTextView;
      TextView notificationTitleTextView = rootView.findViewById(id);
      if (notificationTitleTextView == null) {
        break missingId;
      }

      return new CustomToastLayoutBinding((RelativeLayout) rootView, customToastRoot,
          notificationIcon, notificationMessageTextView, notificationTitleTextView);
    }
    // Reports the id from the last failed lookup by its resource name rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
