/*
 * Binds the chat_messages_layout tree to typed fields: a message input, a message list, a
 * quick-messages icon and a top bar under a LinearLayout root. Both inflate overloads funnel into
 * bind, which resolves the four views in a fixed order. It either builds the holder or throws,
 * naming the first id it could not find. Keeping the binding lets callers reach these views
 * without repeating the lookups.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar;

public final class ChatMessagesLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MessageInput inputView;

  @NonNull
  public final MessagesList messageList;

  @NonNull
  public final ImageView quickMessagesIcon;

  @NonNull
  public final SimpleTopBar topBar;

  private ChatMessagesLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull MessageInput inputView, @NonNull MessagesList messageList,
      @NonNull ImageView quickMessagesIcon, @NonNull SimpleTopBar topBar) {
    this.rootView = rootView;
    this.inputView = inputView;
    this.messageList = messageList;
    this.quickMessagesIcon = quickMessagesIcon;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatMessagesLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatMessagesLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets the parent shape the layout parameters while the
    // attach itself waits for addView below. addView runs only when attachToParent is true, and
    // then the parent must not be null.
    View root = inflater.inflate(R.layout.chat_messages_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatMessagesLayoutBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first missing view for the error.
    int id;
    missingId: {
      id = R.id.inputView;
      MessageInput inputView = rootView.findViewById(id);
      if (inputView == null) {
        break missingId;
      }

      id = R.id.messageList;
      MessagesList messageList = rootView.findViewById(id);
      if (messageList == null) {
        break missingId;
      }

      id = R.id.quickMessagesIcon;
      ImageView quickMessagesIcon = rootView.findViewById(id);
      if (quickMessagesIcon == null) {
        break missingId;
      }

      // The id resource is named top_bar while the field is topBar, so a missing bar is reported
      // under top_bar.
      id = R.id.top_bar;
      SimpleTopBar topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      return new ChatMessagesLayoutBinding((LinearLayout) rootView, inputView, messageList,
          quickMessagesIcon, topBar);
    }
    // getResourceName turns the numeric id into its full resource name, so the exception message
    // names the view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
