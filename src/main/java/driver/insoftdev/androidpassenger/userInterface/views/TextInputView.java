/*
 * Wraps a Material text input layout with an edit field, an optional icon and an inner label,
 * coloured from ColorManager when built. Focus changes and text changes are forwarded to the
 * optional onFocusChange and onEdit callbacks. setText raises the pauseNotifier flag so that text
 * set in code does not reach onEdit. The static helpers chain a list of inputs so that pressing
 * Enter moves focus to the next one in list order.
 */
package driver.insoftdev.androidpassenger.userInterface.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.databinding.TextInputContainerBinding;
import driver.insoftdev.androidpassenger.interfaces.BoolCallback;
import driver.insoftdev.androidpassenger.interfaces.StringCallback;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;

import java.util.List;

public class TextInputView extends RelativeLayout {


    public TextInputEditText editText;


    public TextInputLayout inputLayout;

    public AppCompatTextView innerTextView;

    public StringCallback onEdit;
    public BoolCallback onFocusChange;
    /**
     * While true, afterTextChanged skips onEdit; only setText sets it.
     */
    private boolean pauseNotifier = false;

    TextInputContainerBinding self;

    public TextInputView(Context context) {
        super(context);
        init();
    }

    public TextInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, and each setter relies on the binding assigned here; the inner
     * label and the icon container start hidden.
     */
    private void init() {
        self = TextInputContainerBinding.inflate(AppSettings.getDefaultActivity().getLayoutInflater(), this, true);

        editText = self.editText;
        inputLayout = self.inputLayout;
        innerTextView = self.innerTextView;

        self.bottomLine.setBackgroundColor(ColorManager.labelsColor);
        self.editText.setTextColor(ColorManager.textColor);
        self.editText.setHintTextColor(ColorManager.labelsColor);
        self.inputLayout.setHintTextColor(ColorStateList.valueOf(ColorManager.labelsColor));
        self.innerTextView.setTextColor(ColorManager.labelsColor);
        self.innerTextView.setVisibility(GONE);

        // Reports both focus gain and focus loss.
        self.editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (onFocusChange != null) { onFocusChange.onComplete(hasFocus); }
        });
        self.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each change to the text; onEdit receives the full current text, not
                // the changed range.
                if (!pauseNotifier) {
                    if (onEdit != null && self.editText.getText() != null) { onEdit.onComplete(self.editText.getText().toString()); }
                }
            }
        });

        self.iconContainer.setVisibility(GONE);
        ColorManager.setInputTextLayoutColor(self.inputLayout);
    }

    /**
     * Shows the icon and pads the text on the left by Utilities.getDPFromPixels(35) so it clears
     * the icon.
     */
    public void setFAIcon(int icon, int color, int sizeInPixels, int style) {
        self.iconContainer.setVisibility(VISIBLE);
        self.icon.setIcon(icon, sizeInPixels, color, style);
        self.editText.setPadding(Utilities.getDPFromPixels(35), 0, Utilities.getDPFromPixels(0), 0);
    }
    public void setHint(String hint) {
        self.inputLayout.setHint(hint);
    }
    /**
     * With both true, the hint moves from the floating label into the field itself, so it vanishes
     * while typing; with false, only the floating label shows it.
     */
    public void setHint(String hint, Boolean both) {
        if (both) {
            self.inputLayout.setHint(null);
            self.editText.setHint(hint);
        } else {
            self.inputLayout.setHint(hint);
            self.editText.setHint(null);
        }
    }
    /**
     * A null error clears the message without shaking; any other value shows it and shakes the
     * whole view.
     */
    public void setError(String error) {
        self.editText.setError(error);
        if (error != null) {
            Utilities.shake(this);
        }
    }
    /**
     * Text must be non-null because its length is read; the cursor goes to the end, so "abc"
     * leaves the selection at 3.
     */
    public void setText(String text) {
        pauseNotifier = true;
        editText.setText(text);
        editText.setSelection(text.length());
        pauseNotifier = false;
    }
    public String getText() {
        return editText.getText().toString();
    }

    /**
     * Passing the state on to the edit field makes disabling the wrapper block typing too.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
    }

    /**
     * The listener is attached to each wrapper view; only the Enter key-down is consumed, and
     * every other key event returns false so it continues on.
     */
    public static void setupLinearInputs(List<TextInputView> items) {
        for (TextInputView item: items) {
            item.setOnKeyListener((v, keyCode, event) -> {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    focusNext(item, items);
                    return true;
                } else {
                    return false;
                }
            });
        }
    }

    /**
     * The current item always loses focus; the last item passes it to no one. For an item absent
     * from the list, indexOf gives -1, so the first item receives focus whenever the list is
     * non-empty.
     */
    public static void focusNext(TextInputView item, List<TextInputView> items) {
        item.clearFocus();
        if (items.indexOf(item) < items.size()-1) {
            items.get(items.indexOf(item)+1).requestFocus();
        }
    }
}
