/*
 * Binds the version_notification_dialog layout: a RelativeLayout root with seven children found by
 * id, namely title and message labels, a buttons container, an update button and a skip button
 * with its own title and subtitle text views. inflate creates the tree and hands it to bind. bind
 * checks the ids in a fixed order and builds the holder only when all seven resolve, otherwise
 * throwing with the first missing id. Clicks and texts are left to the caller.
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

import driver.insoftdev.androidpassenger.R;

public final class VersionNotificationDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final TextView messageLabel;

  /**
   * The skip button is a RelativeLayout that acts as a container, so clicks are set on this view
   * while its text goes into skipButtonTitle and skipButtonSubtitle.
   */
  @NonNull
  public final RelativeLayout skipButton;

  @NonNull
  public final TextView skipButtonSubtitle;

  @NonNull
  public final TextView skipButtonTitle;

  @NonNull
  public final TextView titleLabel;

  /**
   * Typed as a TextView, so a button widget with this id must still be a TextView subclass for the
   * typed assignment in bind to succeed.
   */
  @NonNull
  public final TextView updateButton;

  private VersionNotificationDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttonsContainer, @NonNull TextView messageLabel,
      @NonNull RelativeLayout skipButton, @NonNull TextView skipButtonSubtitle,
      @NonNull TextView skipButtonTitle, @NonNull TextView titleLabel,
      @NonNull TextView updateButton) {
    this.rootView = rootView;
    this.buttonsContainer = buttonsContainer;
    this.messageLabel = messageLabel;
    this.skipButton = skipButton;
    this.skipButtonSubtitle = skipButtonSubtitle;
    this.skipButtonTitle = skipButtonTitle;
    this.titleLabel = titleLabel;
    this.updateButton = updateButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VersionNotificationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached tree with no container layout params; the caller places or shows getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VersionNotificationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never handed to the inflater; the parent only supplies layout params here,
    // and the addView below attaches on request, which fails with a null parent.
    View root = inflater.inflate(R.layout.version_notification_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VersionNotificationDialogBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be named in the exception.
    int id;
    // Seven lookups, each of which can break to the throw. For example, with skipButton missing,
    // buttonsContainer and messageLabel are found, the third lookup breaks out, and the exception
    // names skipButton.
    missingId: {
      id = R.id.buttonsContainer;
      LinearLayout buttonsContainer = rootView.findViewById(id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.messageLabel;
      TextView messageLabel = rootView.findViewById(id);
      if (messageLabel == null) {
        break missingId;
      }

      // Looked up by its own id like any other child; its nested title and subtitle are then found
      // separately from the root, not from this view.
      id = R.id.skipButton;
      RelativeLayout skipButton = rootView.findViewById(id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.skipButtonSubtitle;
      TextView skipButtonSubtitle = rootView.findViewById(id);
      if (skipButtonSubtitle == null) {
        break missingId;
      }

      id = R.id.skipButtonTitle;
      TextView skipButtonTitle = rootView.findViewById(id);
      if (skipButtonTitle == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.updateButton;
      TextView updateButton = rootView.findViewById(id);
      if (updateButton == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; a different root type throws ClassCastException
      // after every child was found.
      return new VersionNotificationDialogBinding((RelativeLayout) rootView, buttonsContainer,
          messageLabel, skipButton, skipButtonSubtitle, skipButtonTitle, titleLabel, updateButton);
    }
    // id holds the id of the last lookup attempted, which is the one that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
