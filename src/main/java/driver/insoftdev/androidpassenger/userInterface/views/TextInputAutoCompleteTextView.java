/*
 * Gives the keyboard a hint when this field has none of its own. After the default input
 * connection is set up, it walks up the view tree to the nearest TextInputLayout and copies that
 * layout's hint into the EditorInfo. The keyboard can then show the text, for example in
 * full-screen editing.
 */
package driver.insoftdev.androidpassenger.userInterface.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.google.android.material.textfield.TextInputLayout;

/**
 * An AutoCompleteTextView for use inside a TextInputLayout: like TextInputEditText, it hands the
 * layout's floating hint to the keyboard (e.g. in full-screen landscape editing).
 */
public class TextInputAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    //region CONSTRUCTORS
    public TextInputAutoCompleteTextView(Context context) {
        super(context);
    }

    public TextInputAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextInputAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //endregion

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        // A hint that super already set is kept, and nothing is changed when no connection was
        // made.
        if (inputConnection != null && outAttrs.hintText == null) {
            TextInputLayout layout = getTextInputLayout();
            if (layout != null) {
                outAttrs.hintText = layout.getHint();
            }
        }
        return inputConnection;
    }

    private TextInputLayout getTextInputLayout() {
        ViewParent parent = getParent();
        // This checks every ancestor, not only the direct parent, because the field can sit inside
        // an inner container of the TextInputLayout. If there is no such ancestor it returns null,
        // and the hint stays unset.
        while (parent != null) {
            if (parent instanceof TextInputLayout) {
                return (TextInputLayout) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }
}
