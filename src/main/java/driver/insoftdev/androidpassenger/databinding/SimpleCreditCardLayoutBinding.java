/*
 * Binds R.layout.simple_credit_card_layout, a tree rooted in a LinearLayout, to seven typed,
 * non-null view fields. The inflate overloads inflate the layout and pass its root to bind. bind
 * finds each id under the root in turn and throws a NullPointerException naming the first one it
 * cannot find. The instance holds references to the views in the inflated tree, so text set
 * through cardNumberEditText or the labels changes those views directly.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;

public final class SimpleCreditCardLayoutBinding implements ViewBinding {
  /**
   * Private; exposed only through getRoot, which returns the LinearLayout that bind received.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText cardNumberEditText;

  @NonNull
  public final TextView cardNumberLabel;

  /**
   * confirmButton and deleteButton are typed as TextView, so any TextView subclass under these ids
   * passes the implicit cast in bind.
   */
  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final TextView deleteButton;

  @NonNull
  public final ImageView lockIcon;

  @NonNull
  public final TextView subtitleLabel;

  @NonNull
  public final TextView titleLabel;

  /**
   * Private so the only way in is through bind, after all seven views are confirmed present.
   */
  private SimpleCreditCardLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull EditText cardNumberEditText, @NonNull TextView cardNumberLabel,
      @NonNull TextView confirmButton, @NonNull TextView deleteButton, @NonNull ImageView lockIcon,
      @NonNull TextView subtitleLabel, @NonNull TextView titleLabel) {
    this.rootView = rootView;
    this.cardNumberEditText = cardNumberEditText;
    this.cardNumberLabel = cardNumberLabel;
    this.confirmButton = confirmButton;
    this.deleteButton = deleteButton;
    this.lockIcon = lockIcon;
    this.subtitleLabel = subtitleLabel;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleCreditCardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back detached and without layout parameters from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleCreditCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the new root, not the parent, is returned and handed to bind.
    View root = inflater.inflate(R.layout.simple_credit_card_layout, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it unchecked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects a LinearLayout root; another root type gets through the lookups and fails at the cast
   * below.
   */
  @NonNull
  public static SimpleCreditCardLayoutBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // findViewById also matches rootView itself, then searches its descendants.
      id = R.id.cardNumberEditText;
      EditText cardNumberEditText = rootView.findViewById(id);
      if (cardNumberEditText == null) {
        break missingId;
      }

      id = R.id.cardNumberLabel;
      TextView cardNumberLabel = rootView.findViewById(id);
      if (cardNumberLabel == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      TextView confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      TextView deleteButton = rootView.findViewById(id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.lockIcon;
      ImageView lockIcon = rootView.findViewById(id);
      if (lockIcon == null) {
        break missingId;
      }

      id = R.id.subtitleLabel;
      TextView subtitleLabel = rootView.findViewById(id);
      if (subtitleLabel == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = rootView.findViewById(id);
      if (titleLabel == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned a view.
      return new SimpleCreditCardLayoutBinding((LinearLayout) rootView, cardNumberEditText,
          cardNumberLabel, confirmButton, deleteButton, lockIcon, subtitleLabel, titleLabel);
    }
    // For example, with titleLabel missing and the other six present, id is R.id.titleLabel when
    // the block is left, and that name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
