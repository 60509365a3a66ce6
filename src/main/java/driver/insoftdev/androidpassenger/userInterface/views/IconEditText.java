package driver.insoftdev.androidpassenger.userInterface.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import driver.insoftdev.androidpassenger.databinding.IconEditTextBinding;
import driver.insoftdev.androidpassenger.interfaces.StringCallback;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

public class IconEditText extends RelativeLayout {
    /** This variable hold a instance of the class that is generated from bindings **/
    public IconEditTextBinding self;

    private final Handler delayHandler = new Handler(Looper.getMainLooper());
    private Runnable delayedTextChanged;
    private TextWatcher delayedTextWatcher;

    //region CONSTRUCTORS
    public IconEditText(Context context) {
        super(context);
        init();
    }

    public IconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IconEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    //endregion

    /**
     * This method will init the instance of the view.
     */
    private void init() {
        self = IconEditTextBinding.inflate(AppSettings.getDefaultActivity().getLayoutInflater(), this, true);

        // the container draws the line under the field
        self.editText.setBackground(null);
        self.editText.setTextColor(ColorManager.textColor);
        self.editText.setHintTextColor(ColorManager.labelsColor);

        self.iconContainer.setVisibility(GONE);
        self.rightLabel.setVisibility(GONE);
        self.rightLabel.setTextColor(ColorManager.labelsColor);
    }

    /**
     * This method will display an icon on the left side of the field.
     *
     * @param icon Resource id of the FontAwesome glyph.
     * @param color Color of the icon.
     * @param size Size of the icon.
     */
    public void setIcon(int icon, int color, int size) {
        self.iconContainer.setVisibility(VISIBLE);
        self.icon.setIcon(icon, size, color, FAIcon.Solid);
    }

    /**
     * This method will display a text on the right side of the field (e.g. "Optional").
     *
     * @param text Text to display, or null to hide the label.
     */
    public void setRightLabel(String text) {
        if (text == null || text.equals("")) {
            self.rightLabel.setText("");
            self.rightLabel.setVisibility(GONE);
        } else {
            self.rightLabel.setText(text);
            self.rightLabel.setVisibility(VISIBLE);
        }
    }

    /**
     * This method will call back with the text of the field once typing has paused for the given time.
     *
     * @param seconds Pause after the last change, in seconds.
     * @param callback Callback that receives the text of the field.
     */
    public void setDelayedTextChanged(double seconds, final StringCallback callback) {
        if (delayedTextWatcher != null) {
            self.editText.removeTextChangedListener(delayedTextWatcher);
            delayedTextWatcher = null;
        }
        cancelDelayedTextChanged();
        if (callback == null) {
            return;
        }

        final long delay = (long) (seconds * 1000);
        delayedTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                cancelDelayedTextChanged();
                delayedTextChanged = () -> {
                    delayedTextChanged = null;
                    callback.onComplete(self.editText.getText() != null ? self.editText.getText().toString() : "");
                };
                delayHandler.postDelayed(delayedTextChanged, delay);
            }
        };
        self.editText.addTextChangedListener(delayedTextWatcher);
    }

    private void cancelDelayedTextChanged() {
        if (delayedTextChanged != null) {
            delayHandler.removeCallbacks(delayedTextChanged);
            delayedTextChanged = null;
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        // the field covers the view, so it must report the click too
        if (self != null) { self.editText.setOnClickListener(listener); }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (self != null) { self.editText.setEnabled(enabled); }
    }
}
