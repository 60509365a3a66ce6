/*
 * Gives typed access to the simple_settings_layout view tree: inflate creates the layout, and bind
 * resolves each child by ID into a final field next to the LinearLayout root returned by
 * getRoot(). bind checks the IDs in field-declaration order and throws on the first one not found,
 * naming it, so a returned binding has all fields non-null. The constructor is private, so a
 * binding can only come from bind, either directly or through inflate.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar;

public final class SimpleSettingsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * automaticInvoicesCheckbox, liveNotificationsCheckbox and trackingCheckbox are the three
   * CheckBox fields, each with its own ID and a TextView field sharing its prefix.
   */
  @NonNull
  public final CheckBox automaticInvoicesCheckbox;

  @NonNull
  public final TextView automaticInvoicesLabel;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final TextView informationLabel;

  @NonNull
  public final LinearLayout languageContainer;

  @NonNull
  public final TextView languageDescriptionLabel;

  @NonNull
  public final TextView languageLabel;

  @NonNull
  public final CheckBox liveNotificationsCheckbox;

  @NonNull
  public final TextView liveNotificationsLabel;

  @NonNull
  public final TextView localizationLabel;

  @NonNull
  public final LinearLayout otherContainer;

  @NonNull
  public final TextView otherLabel;

  @NonNull
  public final SimpleTopBar topBar;

  /**
   * trackingCell is a LinearLayout separate from trackingCheckbox and trackingLabel, and all three
   * must be present for bind to succeed.
   */
  @NonNull
  public final LinearLayout trackingCell;

  @NonNull
  public final CheckBox trackingCheckbox;

  @NonNull
  public final TextView trackingLabel;

  @NonNull
  public final TextView versionDescriptionLabel;

  @NonNull
  public final TextView versionLabel;

  /**
   * Every argument is the view bind() found for that field; the constructor itself checks nothing.
   */
  private SimpleSettingsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox automaticInvoicesCheckbox, @NonNull TextView automaticInvoicesLabel,
      @NonNull LinearLayout container, @NonNull LinearLayout infoContainer,
      @NonNull TextView informationLabel, @NonNull LinearLayout languageContainer,
      @NonNull TextView languageDescriptionLabel, @NonNull TextView languageLabel,
      @NonNull CheckBox liveNotificationsCheckbox, @NonNull TextView liveNotificationsLabel,
      @NonNull TextView localizationLabel, @NonNull LinearLayout otherContainer,
      @NonNull TextView otherLabel, @NonNull SimpleTopBar topBar,
      @NonNull LinearLayout trackingCell, @NonNull CheckBox trackingCheckbox,
      @NonNull TextView trackingLabel, @NonNull TextView versionDescriptionLabel,
      @NonNull TextView versionLabel) {
    this.rootView = rootView;
    this.automaticInvoicesCheckbox = automaticInvoicesCheckbox;
    this.automaticInvoicesLabel = automaticInvoicesLabel;
    this.container = container;
    this.infoContainer = infoContainer;
    this.informationLabel = informationLabel;
    this.languageContainer = languageContainer;
    this.languageDescriptionLabel = languageDescriptionLabel;
    this.languageLabel = languageLabel;
    this.liveNotificationsCheckbox = liveNotificationsCheckbox;
    this.liveNotificationsLabel = liveNotificationsLabel;
    this.localizationLabel = localizationLabel;
    this.otherContainer = otherContainer;
    this.otherLabel = otherLabel;
    this.topBar = topBar;
    this.trackingCell = trackingCell;
    this.trackingCheckbox = trackingCheckbox;
    this.trackingLabel = trackingLabel;
    this.versionDescriptionLabel = versionDescriptionLabel;
    this.versionLabel = versionLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without container layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by addView after inflation, so a true flag requires a non-null
    // parent, or NullPointerException is thrown.
    View root = inflater.inflate(R.layout.simple_settings_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleSettingsLayoutBinding bind(@NonNull View rootView) {
    // Overwritten before each lookup; after a break it identifies the view that failed.
    int id;
    // Any missing view breaks out of this block; the return inside is reached only when every
    // lookup succeeded.
    missingId: {
      id = R.id.automaticInvoicesCheckbox;
      // findViewById searches rootView and all its descendants. A view found under this ID that is
      // not a CheckBox makes the assignment throw ClassCastException.
      CheckBox automaticInvoicesCheckbox = rootView.findViewById(id);
      if (automaticInvoicesCheckbox == null) {
        break missingId;
      }

      id = R.id.automaticInvoicesLabel;
      TextView automaticInvoicesLabel = rootView.findViewById(id);
      if (automaticInvoicesLabel == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.infoContainer;
      LinearLayout infoContainer = rootView.findViewById(id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.informationLabel;
      TextView informationLabel = rootView.findViewById(id);
      if (informationLabel == null) {
        break missingId;
      }

      id = R.id.languageContainer;
      LinearLayout languageContainer = rootView.findViewById(id);
      if (languageContainer == null) {
        break missingId;
      }

      id = R.id.languageDescriptionLabel;
      TextView languageDescriptionLabel = rootView.findViewById(id);
      if (languageDescriptionLabel == null) {
        break missingId;
      }

      id = R.id.languageLabel;
      TextView languageLabel = rootView.findViewById(id);
      if (languageLabel == null) {
        break missingId;
      }

      id = R.id.liveNotificationsCheckbox;
      CheckBox liveNotificationsCheckbox = rootView.findViewById(id);
      if (liveNotificationsCheckbox == null) {
        break missingId;
      }

      id = R.id.liveNotificationsLabel;
      TextView liveNotificationsLabel = rootView.findViewById(id);
      if (liveNotificationsLabel == null) {
        break missingId;
      }

      id = R.id.localizationLabel;
      TextView localizationLabel = rootView.findViewById(id);
      if (localizationLabel == null) {
        break missingId;
      }

      id = R.id.otherContainer;
      LinearLayout otherContainer = rootView.findViewById(id);
      if (otherContainer == null) {
        break missingId;
      }

      id = R.id.otherLabel;
      TextView otherLabel = rootView.findViewById(id);
      if (otherLabel == null) {
        break missingId;
      }

      // Looked up by top_bar, whose name differs from the field name topBar.
      id = R.id.top_bar;
      SimpleTopBar topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.trackingCell;
      LinearLayout trackingCell = rootView.findViewById(id);
      if (trackingCell == null) {
        break missingId;
      }

      id = R.id.trackingCheckbox;
      CheckBox trackingCheckbox = rootView.findViewById(id);
      if (trackingCheckbox == null) {
        break missingId;
      }

      id = R.id.trackingLabel;
      TextView trackingLabel = rootView.findViewById(id);
      if (trackingLabel == null) {
        break missingId;
      }

      id = R.id.versionDescriptionLabel;
      TextView versionDescriptionLabel = rootView.findViewById(id);
      if (versionDescriptionLabel == null) {
        break missingId;
      }

      id = R.id.versionLabel;
      TextView versionLabel = rootView.findViewById(id);
      if (versionLabel == null) {
        break missingId;
      }

      // The root cast requires the bound view itself to be a LinearLayout, or ClassCastException
      // is thrown.
      return new SimpleSettingsLayoutBinding((LinearLayout) rootView, automaticInvoicesCheckbox,
          automaticInvoicesLabel, container, infoContainer, informationLabel, languageContainer,
          languageDescriptionLabel, languageLabel, liveNotificationsCheckbox,
          liveNotificationsLabel, localizationLabel, otherContainer, otherLabel, topBar,
          trackingCell, trackingCheckbox, trackingLabel, versionDescriptionLabel, versionLabel);
    }
    // For a layout lacking versionLabel, id still holds R.id.versionLabel, and the message reads
    // "Missing required view with ID: " followed by its package:id/versionLabel name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
