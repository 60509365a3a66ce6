/*
 * Binds the views of the wallet_list layout to typed final fields: a top bar, a swipe-refresh
 * container with a loading list, a line view, and a total-balance label and value inside their
 * container. Both inflate overloads inflate the layout and pass its root to bind. bind finds all
 * seven children by ID and builds the holder only if none is missing, so the fields are never
 * null. getRoot returns the root view that bind received.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.LoadingListView;
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar;

public final class WalletListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout lineView;

  @NonNull
  public final LoadingListView listView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final SimpleTopBar topBar;

  @NonNull
  public final LinearLayout totalBalanceContainer;

  @NonNull
  public final AppCompatTextView totalBalanceLabel;

  @NonNull
  public final AppCompatTextView totalBalanceValue;

  private WalletListBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout lineView,
      @NonNull LoadingListView listView, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull SimpleTopBar topBar, @NonNull LinearLayout totalBalanceContainer,
      @NonNull AppCompatTextView totalBalanceLabel, @NonNull AppCompatTextView totalBalanceValue) {
    this.rootView = rootView;
    this.lineView = lineView;
    this.listView = listView;
    this.refreshLayout = refreshLayout;
    this.topBar = topBar;
    this.totalBalanceContainer = totalBalanceContainer;
    this.totalBalanceLabel = totalBalanceLabel;
    this.totalBalanceValue = totalBalanceValue;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalletListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens by hand below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.wallet_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The id variable is updated before each lookup, so breaking out leaves it naming the first
    // missing view. For example, if refreshLayout is absent, lineView and listView were already
    // found but the message names refreshLayout, and the top bar and balance views are never
    // searched.
    missingId: {
      id = R.id.lineView;
      RelativeLayout lineView = rootView.findViewById(R.id.lineView);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.listView;
      LoadingListView listView = rootView.findViewById(R.id.listView);
      if (listView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = rootView.findViewById(R.id.refreshLayout);
      if (refreshLayout == null) {
        break missingId;
      }

      // The field topBar maps to the layout ID top_bar, while the other fields use IDs that match
      // their names.
      id = R.id.top_bar;
      SimpleTopBar topBar = rootView.findViewById(R.id.top_bar);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.totalBalanceContainer;
      LinearLayout totalBalanceContainer = rootView.findViewById(R.id.totalBalanceContainer);
      if (totalBalanceContainer == null) {
        break missingId;
      }

      id = R.id.totalBalanceLabel;
      AppCompatTextView totalBalanceLabel = rootView.findViewById(R.id.totalBalanceLabel);
      if (totalBalanceLabel == null) {
        break missingId;
      }

      id = R.id.totalBalanceValue;
      AppCompatTextView totalBalanceValue = rootView.findViewById(R.id.totalBalanceValue);
      if (totalBalanceValue == null) {
        break missingId;
      }

      // The root is cast only after all seven lookups succeed. A root that is not a RelativeLayout
      // throws ClassCastException here instead of reaching the constructor.
      return new WalletListBinding((RelativeLayout) rootView, lineView, listView, refreshLayout,
          topBar, totalBalanceContainer, totalBalanceLabel, totalBalanceValue);
    }
    // Reached only through a break. It turns the stored ID into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
