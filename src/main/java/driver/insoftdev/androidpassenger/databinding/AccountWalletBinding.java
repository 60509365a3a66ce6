/*
 * Binds the account_wallet layout to typed fields: a SimpleTopBar, a LinearLayout content list and
 * three AccountWalletCell views. Both inflate overloads build the view tree and hand its root to
 * bind, which can also wrap a tree inflated elsewhere. bind looks up every child by id before it
 * constructs anything. A binding therefore either holds all five non-null children or is never
 * created.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar;
import driver.insoftdev.androidpassenger.userInterface.wallet.AccountWalletCell;

public final class AccountWalletBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AccountWalletCell cardsCell;

  @NonNull
  public final LinearLayout contentListView;

  @NonNull
  public final SimpleTopBar topBar;

  @NonNull
  public final AccountWalletCell vouchersCell;

  @NonNull
  public final AccountWalletCell walletCell;

  /**
   * Private, so instances come only from bind, after each view has passed its null check.
   */
  private AccountWalletBinding(@NonNull LinearLayout rootView, @NonNull AccountWalletCell cardsCell,
      @NonNull LinearLayout contentListView, @NonNull SimpleTopBar topBar,
      @NonNull AccountWalletCell vouchersCell, @NonNull AccountWalletCell walletCell) {
    this.rootView = rootView;
    this.cardsCell = cardsCell;
    this.contentListView = contentListView;
    this.topBar = topBar;
    this.vouchersCell = vouchersCell;
    this.walletCell = walletCell;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountWalletBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's layout params. Attaching is
    // done by the flag below, and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.account_wallet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountWalletBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out while id still holds the id of the missing
    // view, and the code after the block turns that id into the error.
    missingId: {
      id = R.id.cardsCell;
      AccountWalletCell cardsCell = rootView.findViewById(id);
      if (cardsCell == null) {
        break missingId;
      }

      id = R.id.contentListView;
      LinearLayout contentListView = rootView.findViewById(id);
      if (contentListView == null) {
        break missingId;
      }

      id = R.id.top_bar;
      SimpleTopBar topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.vouchersCell;
      AccountWalletCell vouchersCell = rootView.findViewById(id);
      if (vouchersCell == null) {
        break missingId;
      }

      id = R.id.walletCell;
      AccountWalletCell walletCell = rootView.findViewById(id);
      if (walletCell == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, so a tree with another root class throws
      // ClassCastException here.
      return new AccountWalletBinding((LinearLayout) rootView, cardsCell, contentListView, topBar,
          vouchersCell, walletCell);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
