/*
 * Binds the credit_card_list_cell_layout tree to public final fields under a RelativeLayout root.
 * It holds ten views: four LinearLayout containers, three AppCompatTextView labels and three
 * FAIcon views. Both inflate overloads produce the tree and delegate to bind, which also accepts
 * an existing view. bind looks up each id in turn and builds the holder only if all ten are found;
 * otherwise it throws with the first missing id's resource name.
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
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

public final class CreditCardListCellLayoutBinding implements ViewBinding {
  /**
   * The root type is RelativeLayout, and getRoot narrows the ViewBinding return type to match, so
   * callers get it without casting.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView activeCardLabel;

  @NonNull
  public final FAIcon cardIcon;

  @NonNull
  public final LinearLayout cardNumberContainer;

  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final LinearLayout deleteContainer;

  @NonNull
  public final FAIcon deleteIcon;

  @NonNull
  public final FAIcon editIcon;

  @NonNull
  public final LinearLayout expiryContainer;

  @NonNull
  public final AppCompatTextView expiryLabel;

  @NonNull
  public final AppCompatTextView expiryValue;

  /**
   * Private, so construction happens only in bind and only with views it has already found
   * non-null.
   */
  private CreditCardListCellLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatTextView activeCardLabel, @NonNull FAIcon cardIcon,
      @NonNull LinearLayout cardNumberContainer, @NonNull LinearLayout contentView,
      @NonNull LinearLayout deleteContainer, @NonNull FAIcon deleteIcon, @NonNull FAIcon editIcon,
      @NonNull LinearLayout expiryContainer, @NonNull AppCompatTextView expiryLabel,
      @NonNull AppCompatTextView expiryValue) {
    this.rootView = rootView;
    this.activeCardLabel = activeCardLabel;
    this.cardIcon = cardIcon;
    this.cardNumberContainer = cardNumberContainer;
    this.contentView = contentView;
    this.deleteContainer = deleteContainer;
    this.deleteIcon = deleteIcon;
    this.editIcon = editIcon;
    this.expiryContainer = expiryContainer;
    this.expiryLabel = expiryLabel;
    this.expiryValue = expiryValue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditCardListCellLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreditCardListCellLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false the inflater uses a given parent only for layout parameters. addView
    // attaches the root afterwards when requested, and then the parent must not be null.
    View root = inflater.inflate(R.layout.credit_card_list_cell_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreditCardListCellLayoutBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps the id of the first missing view for the error.
    int id;
    missingId: {
      id = R.id.activeCardLabel;
      AppCompatTextView activeCardLabel = rootView.findViewById(id);
      if (activeCardLabel == null) {
        break missingId;
      }

      id = R.id.cardIcon;
      FAIcon cardIcon = rootView.findViewById(id);
      if (cardIcon == null) {
        break missingId;
      }

      // Only the container itself is bound. A view inside it gets a field only if its id is listed
      // in these lookups.
      id = R.id.cardNumberContainer;
      LinearLayout cardNumberContainer = rootView.findViewById(id);
      if (cardNumberContainer == null) {
        break missingId;
      }

      id = R.id.contentView;
      LinearLayout contentView = rootView.findViewById(id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.deleteContainer;
      LinearLayout deleteContainer = rootView.findViewById(id);
      if (deleteContainer == null) {
        break missingId;
      }

      id = R.id.deleteIcon;
      FAIcon deleteIcon = rootView.findViewById(id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.editIcon;
      FAIcon editIcon = rootView.findViewById(id);
      if (editIcon == null) {
        break missingId;
      }

      id = R.id.expiryContainer;
      LinearLayout expiryContainer = rootView.findViewById(id);
      if (expiryContainer == null) {
        break missingId;
      }

      id = R.id.expiryLabel;
      AppCompatTextView expiryLabel = rootView.findViewById(id);
      if (expiryLabel == null) {
        break missingId;
      }

      id = R.id.expiryValue;
      AppCompatTextView expiryValue = rootView.findViewById(id);
      if (expiryValue == null) {
        break missingId;
      }

      // Reached only once all ten views exist. A root of any type other than RelativeLayout throws
      // ClassCastException at this cast.
      return new CreditCardListCellLayoutBinding((RelativeLayout) rootView, activeCardLabel,
          cardIcon, cardNumberContainer, contentView, deleteContainer, deleteIcon, editIcon,
          expiryContainer, expiryLabel, expiryValue);
    }
    // Builds the message from the id stored by the step that failed, so the error names the first
    // absent view even if several are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
