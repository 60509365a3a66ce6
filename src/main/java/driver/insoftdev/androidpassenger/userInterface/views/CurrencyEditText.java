package driver.insoftdev.androidpassenger.userInterface.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText for money amounts: it accepts a decimal number and reports its value on every change.
 */
public class CurrencyEditText extends AppCompatEditText {

    public interface OnValueChangeListener {
        void onValueChange(double newValue);
    }

    private OnValueChangeListener onValueChangeListener;

    //region CONSTRUCTORS
    public CurrencyEditText(Context context) {
        super(context);
        init();
    }

    public CurrencyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CurrencyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    //endregion

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        setSingleLine();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                if (onValueChangeListener != null) { onValueChangeListener.onValueChange(getValue()); }
            }
        });
    }

    /**
     * This method will set the listener that receives the amount every time the text changes.
     */
    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.onValueChangeListener = listener;
    }

    /**
     * This method will replace the text of the field and place the cursor at its end.
     *
     * @param text The amount as text.
     */
    public void updateText(String text) {
        if (text == null) { text = ""; }
        setText(text);
        setSelection(text.length());
    }

    /**
     * @return The amount typed in the field, 0 when the field holds no valid number.
     */
    public double getValue() {
        if (getText() == null) { return 0; }
        String text = getText().toString().trim().replace(',', '.');
        if (text.equals("") || text.equals(".")) { return 0; }
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
