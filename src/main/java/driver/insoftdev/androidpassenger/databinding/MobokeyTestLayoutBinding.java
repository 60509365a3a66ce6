/*
 * Wraps one inflated mobokey_test_layout tree and keeps direct references to its twelve buttons
 * and its message list, so callers can reach them without repeated lookups. Both inflate methods
 * build the tree from the layout resource and hand it to bind. Callers can also call bind directly
 * when the tree already exists. bind finds every child by id under the given root, in a fixed
 * order. It either builds a fully populated instance or throws, naming the first id it could not
 * find. All fields are final and set once in the private constructor, so an instance never changes
 * after bind returns.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;

public final class MobokeyTestLayoutBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and exposed only through getRoot. bind casts the view it
   * receives to LinearLayout, so any other root type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAcc;

  @NonNull
  public final Button btnAutoLockOff;

  @NonNull
  public final Button btnAutoLockOn;

  @NonNull
  public final Button btnCarTypePush;

  @NonNull
  public final Button btnCarTypeSelf;

  @NonNull
  public final Button btnConnect;

  @NonNull
  public final Button btnDisonnect;

  @NonNull
  public final Button btnLock;

  @NonNull
  public final Button btnPushPowerOff;

  @NonNull
  public final Button btnPushPowerOn;

  @NonNull
  public final Button btnStart;

  @NonNull
  public final Button btnUnlock;

  /**
   * This is the only child here that is not a button, and it is still required: a layout without
   * this id makes bind throw rather than leave the field null.
   */
  @NonNull
  public final ListView messagesListView;

  private MobokeyTestLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button btnAcc,
      @NonNull Button btnAutoLockOff, @NonNull Button btnAutoLockOn, @NonNull Button btnCarTypePush,
      @NonNull Button btnCarTypeSelf, @NonNull Button btnConnect, @NonNull Button btnDisonnect,
      @NonNull Button btnLock, @NonNull Button btnPushPowerOff, @NonNull Button btnPushPowerOn,
      @NonNull Button btnStart, @NonNull Button btnUnlock, @NonNull ListView messagesListView) {
    this.rootView = rootView;
    this.btnAcc = btnAcc;
    this.btnAutoLockOff = btnAutoLockOff;
    this.btnAutoLockOn = btnAutoLockOn;
    this.btnCarTypePush = btnCarTypePush;
    this.btnCarTypeSelf = btnCarTypeSelf;
    this.btnConnect = btnConnect;
    this.btnDisonnect = btnDisonnect;
    this.btnLock = btnLock;
    this.btnPushPowerOff = btnPushPowerOff;
    this.btnPushPowerOn = btnPushPowerOn;
    this.btnStart = btnStart;
    this.btnUnlock = btnUnlock;
    this.messagesListView = messagesListView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MobokeyTestLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent, so the root gets no layout params from a container and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MobokeyTestLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets a given parent supply layout params while returning the layout's own root
    // rather than the parent. Attaching is then done by hand below. A true flag with a null parent
    // reaches parent.addView and fails there.
    View root = inflater.inflate(R.layout.mobokey_test_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MobokeyTestLayoutBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id set for the error message.
    int id;
    missingId: {
      id = R.id.btnAcc;
      // findViewById searches rootView and its descendants, and its generic result is assigned to
      // Button without an explicit cast. A view with this id but another type fails here with
      // ClassCastException, not with the missing-view error.
      Button btnAcc = rootView.findViewById(id);
      if (btnAcc == null) {
        break missingId;
      }

      id = R.id.btnAutoLockOff;
      Button btnAutoLockOff = rootView.findViewById(id);
      if (btnAutoLockOff == null) {
        break missingId;
      }

      id = R.id.btnAutoLockOn;
      Button btnAutoLockOn = rootView.findViewById(id);
      if (btnAutoLockOn == null) {
        break missingId;
      }

      id = R.id.btnCarTypePush;
      Button btnCarTypePush = rootView.findViewById(id);
      if (btnCarTypePush == null) {
        break missingId;
      }

      id = R.id.btnCarTypeSelf;
      Button btnCarTypeSelf = rootView.findViewById(id);
      if (btnCarTypeSelf == null) {
        break missingId;
      }

      id = R.id.btnConnect;
      Button btnConnect = rootView.findViewById(id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btnDisonnect;
      Button btnDisonnect = rootView.findViewById(id);
      if (btnDisonnect == null) {
        break missingId;
      }

      id = R.id.btnLock;
      Button btnLock = rootView.findViewById(id);
      if (btnLock == null) {
        break missingId;
      }

      id = R.id.btnPushPowerOff;
      Button btnPushPowerOff = rootView.findViewById(id);
      if (btnPushPowerOff == null) {
        break missingId;
      }

      id = R.id.btnPushPowerOn;
      Button btnPushPowerOn = rootView.findViewById(id);
      if (btnPushPowerOn == null) {
        break missingId;
      }

      id = R.id.btnStart;
      Button btnStart = rootView.findViewById(id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.btnUnlock;
      Button btnUnlock = rootView.findViewById(id);
      if (btnUnlock == null) {
        break missingId;
      }

      id = R.id.messagesListView;
      ListView messagesListView = rootView.findViewById(id);
      if (messagesListView == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded. The arguments follow the constructor's
      // parameter order.
      return new MobokeyTestLayoutBinding((LinearLayout) rootView, btnAcc, btnAutoLockOff,
          btnAutoLockOn, btnCarTypePush, btnCarTypeSelf, btnConnect, btnDisonnect, btnLock,
          btnPushPowerOff, btnPushPowerOn, btnStart, btnUnlock, messagesListView);
    }
    // getResourceName turns the int id back into its full resource name. A missing btnLock yields
    // a message ending in :id/btnLock after the package name, not a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
