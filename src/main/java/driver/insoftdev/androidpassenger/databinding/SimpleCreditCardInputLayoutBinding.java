/*
 * Gives typed, non-null access to the nine views of R.layout.simple_credit_card_input_layout,
 * whose root is a LinearLayout. Both inflate overloads create the tree and route it through bind,
 * and bind can also be called on a tree inflated elsewhere. bind goes through the ids in a fixed
 * order, stops at the first one absent, and reports it by resource name; only a complete set
 * reaches the private constructor. The fields reference the live views in the tree, so what
 * callers set through them appears in the layout.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.FancyCreditCard;
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar;
import driver.insoftdev.androidpassenger.userInterface.views.TextInputView;

public final class SimpleCreditCardInputLayoutBinding implements ViewBinding {
  /**
   * Private root; getRoot is the only accessor and returns the exact LinearLayout that bind
   * received.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputView addressInput;

  @NonNull
  public final TextInputView cardNumberInput;

  /**
   * The type is checked only by the implicit cast when findViewById's result is assigned, so a
   * view of another class under cardView makes bind throw ClassCastException.
   */
  @NonNull
  public final FancyCreditCard cardView;

  @NonNull
  public final TextInputView cardholderInput;

  @NonNull
  public final TextInputView expiryInput;

  @NonNull
  public final TextInputView postCodeInput;

  @NonNull
  public final AppCompatTextView saveButton;

  @NonNull
  public final TextInputView securityInput;

  /**
   * Looked up under top_bar; every other field matches its id exactly.
   */
  @NonNull
  public final SimpleTopBar topBar;

  /**
   * Private; bind is the only caller and reaches it only after every lookup succeeded.
   */
  private SimpleCreditCardInputLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputView addressInput, @NonNull TextInputView cardNumberInput,
      @NonNull FancyCreditCard cardView, @NonNull TextInputView cardholderInput,
      @NonNull TextInputView expiryInput, @NonNull TextInputView postCodeInput,
      @NonNull AppCompatTextView saveButton, @NonNull TextInputView securityInput,
      @NonNull SimpleTopBar topBar) {
    this.rootView = rootView;
    this.addressInput = addressInput;
    this.cardNumberInput = cardNumberInput;
    this.cardView = cardView;
    this.cardholderInput = cardholderInput;
    this.expiryInput = expiryInput;
    this.postCodeInput = postCodeInput;
    this.saveButton = saveButton;
    this.securityInput = securityInput;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleCreditCardInputLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the root detached, so the caller must place getRoot into a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleCreditCardInputLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the new root itself, which bind needs; parent is
    // used only to build layout parameters.
    View root = inflater.inflate(R.layout.simple_credit_card_input_layout, parent, false);
    // With attachToParent true, parent must not be null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a LinearLayout root, since the final cast assumes one.
   */
  @NonNull
  public static SimpleCreditCardInputLayoutBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // When several ids are absent, only the first in this sequence is reported; for example,
      // with expiryInput and securityInput both missing, the message names expiryInput.
      id = R.id.addressInput;
      TextInputView addressInput = rootView.findViewById(id);
      if (addressInput == null) {
        break missingId;
      }

      id = R.id.cardNumberInput;
      TextInputView cardNumberInput = rootView.findViewById(id);
      if (cardNumberInput == null) {
        break missingId;
      }

      id = R.id.cardView;
      FancyCreditCard cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.cardholderInput;
      TextInputView cardholderInput = rootView.findViewById(id);
      if (cardholderInput == null) {
        break missingId;
      }

      id = R.id.expiryInput;
      TextInputView expiryInput = rootView.findViewById(id);
      if (expiryInput == null) {
        break missingId;
      }

      id = R.id.postCodeInput;
      TextInputView postCodeInput = rootView.findViewById(id);
      if (postCodeInput == null) {
        break missingId;
      }

      id = R.id.saveButton;
      AppCompatTextView saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.securityInput;
      TextInputView securityInput = rootView.findViewById(id);
      if (securityInput == null) {
        break missingId;
      }

      id = R.id.top_bar;
      SimpleTopBar topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      // All nine locals passed their null checks, matching the @NonNull fields.
      return new SimpleCreditCardInputLayoutBinding((LinearLayout) rootView, addressInput,
          cardNumberInput, cardView, cardholderInput, expiryInput, postCodeInput, saveButton,
          securityInput, topBar);
    }
    // id holds the last value assigned before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
