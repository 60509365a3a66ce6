/*
 * Binds keydoino_dialog: a LinearLayout root with a title label, a device label with an edit
 * field, and three buttons held as TextView. As in the other bindings, inflate inflates the layout
 * and passes its root to bind. bind resolves the six IDs in order, and a missing one ends in a
 * NullPointerException naming it.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;

/**
 * Binding class for the {@code R.layout.keydoino_dialog} layout resource.
 */
public final class KeydoinoDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The three buttons are typed as TextView, so any TextView subclass under this ID in the
     * layout fits. No click handling is set here.
     */
    @NonNull
    public final TextView button1;

    @NonNull
    public final TextView button2;

    @NonNull
    public final TextView button3;

    /**
     * The only editable view in the dialog; the binding gives access to it but does not read or
     * set its text.
     */
    @NonNull
    public final EditText deviceEditText;

    @NonNull
    public final TextView deviceLabel;

    @NonNull
    public final TextView titleLabel;

    /**
     * Private; bind invokes it only after all six lookups returned views.
     */
    private KeydoinoDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView button1,
            @NonNull TextView button2, @NonNull TextView button3,
            @NonNull EditText deviceEditText, @NonNull TextView deviceLabel,
            @NonNull TextView titleLabel) {
        this.rootView = rootView;
        this.button1 = button1;
        this.button2 = button2;
        this.button3 = button3;
        this.deviceEditText = deviceEditText;
        this.deviceLabel = deviceLabel;
        this.titleLabel = titleLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    @SuppressWarnings("MissingJavadoc")
    public static KeydoinoDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    @SuppressWarnings("MissingJavadoc")
    public static KeydoinoDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false returns the layout's own root for bind; parent only supplies layout
        // parameters.
        View root = inflater.inflate(R.layout.keydoino_dialog, parent, false);
        // Attaching by hand needs a non-null parent when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @SuppressWarnings("MissingJavadoc")
    public static KeydoinoDialogBinding bind(@NonNull View rootView) {
        int id;
        // Leaving this block by break skips the return. Because id was set just before the failed
        // lookup, it names that view. For example, a missing deviceLabel is reported even if
        // titleLabel is also missing.
        missingId: {
            id = R.id.button1;
            TextView button1 = rootView.findViewById(id);
            if (button1 == null) {
                break missingId;
            }

            id = R.id.button2;
            TextView button2 = rootView.findViewById(id);
            if (button2 == null) {
                break missingId;
            }

            id = R.id.button3;
            TextView button3 = rootView.findViewById(id);
            if (button3 == null) {
                break missingId;
            }

            id = R.id.deviceEditText;
            EditText deviceEditText = rootView.findViewById(id);
            if (deviceEditText == null) {
                break missingId;
            }

            id = R.id.deviceLabel;
            TextView deviceLabel = rootView.findViewById(id);
            if (deviceLabel == null) {
                break missingId;
            }

            id = R.id.titleLabel;
            TextView titleLabel = rootView.findViewById(id);
            if (titleLabel == null) {
                break missingId;
            }

            // Throws ClassCastException if the root of the passed view is not a LinearLayout.
            return new KeydoinoDialogBinding((LinearLayout) rootView, button1, button2, button3,
                    deviceEditText, deviceLabel, titleLabel);
        }
        // getResourceName converts the stored ID into its package:id/entry form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
