package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.address.SimpleAddressSelectorView;
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar;

public final class SimpleAddressSelectorDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SimpleAddressSelectorView addressSearcher;

  @NonNull
  public final RelativeLayout container;

  /**
   * googleContainer is a FrameLayout while leafletContainer is a RelativeLayout; both are
   * required, so bind fails if either is absent from the layout.
   */
  @NonNull
  public final FrameLayout googleContainer;

  @NonNull
  public final RelativeLayout leafletContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final RelativeLayout saveContainer;

  @NonNull
  public final SimpleTopBar topBar;

  /**
   * Only bind calls this, and only after every argument is confirmed non-null.
   */
  private SimpleAddressSelectorDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull SimpleAddressSelectorView addressSearcher, @NonNull RelativeLayout container,
      @NonNull FrameLayout googleContainer, @NonNull RelativeLayout leafletContainer,
      @NonNull ProgressBar progressBar, @NonNull Button saveButton,
      @NonNull RelativeLayout saveContainer, @NonNull SimpleTopBar topBar) {
    this.rootView = rootView;
    this.addressSearcher = addressSearcher;
    this.container = container;
    this.googleContainer = googleContainer;
    this.leafletContainer = leafletContainer;
    this.progressBar = progressBar;
    this.saveButton = saveButton;
    this.saveContainer = saveContainer;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleAddressSelectorDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleAddressSelectorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; a given parent only lends layout parameters until the addView
    // below.
    View root = inflater.inflate(R.layout.simple_address_selector_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleAddressSelectorDialogBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its resource name.
    int id;
    // Failed lookups break out before the constructor, with id left at the ID that failed.
    missingId: {
      id = R.id.addressSearcher;
      SimpleAddressSelectorView addressSearcher = rootView.findViewById(id);
      if (addressSearcher == null) {
        break missingId;
      }

      id = R.id.container;
      RelativeLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.googleContainer;
      FrameLayout googleContainer = rootView.findViewById(id);
      if (googleContainer == null) {
        break missingId;
      }

      id = R.id.leafletContainer;
      RelativeLayout leafletContainer = rootView.findViewById(id);
      if (leafletContainer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.saveContainer;
      RelativeLayout saveContainer = rootView.findViewById(id);
      if (saveContainer == null) {
        break missingId;
      }

      // topBar is looked up under R.id.top_bar, whose spelling differs from the field name.
      id = R.id.top_bar;
      SimpleTopBar topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout.
      return new SimpleAddressSelectorDialogBinding((RelativeLayout) rootView, addressSearcher,
          container, googleContainer, leafletContainer, progressBar, saveButton, saveContainer,
          topBar);
    }
    // If addressSearcher is absent, it is reported even when later views are also missing, because
    // it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
