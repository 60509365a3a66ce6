/*
 * Binds the icon_edit_text layout: a RelativeLayout root holding an edit field, an icon inside an
 * icon container, and a label on the right. bind finds the four children in order. It also exposes
 * the root a second time as the self field. A missing child is reported through a
 * NullPointerException carrying the resource name of the first one not found.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

/**
 * Binding class for the {@code R.layout.icon_edit_text} layout resource.
 */
public final class IconEditTextBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppCompatEditText editText;

    @NonNull
    public final FAIcon icon;

    @NonNull
    public final ConstraintLayout iconContainer;

    @NonNull
    public final TextView rightLabel;

    /**
     * Refers to the same object as rootView and getRoot(), so a change made through one is seen
     * through the other.
     */
    @NonNull
    public final RelativeLayout self;

    /**
     * Private; bind calls it only after every child lookup succeeded.
     */
    private IconEditTextBinding(@NonNull RelativeLayout rootView,
            @NonNull AppCompatEditText editText, @NonNull FAIcon icon,
            @NonNull ConstraintLayout iconContainer, @NonNull TextView rightLabel,
            @NonNull RelativeLayout self) {
        this.rootView = rootView;
        this.editText = editText;
        this.icon = icon;
        this.iconContainer = iconContainer;
        this.rightLabel = rightLabel;
        this.self = self;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    @SuppressWarnings("MissingJavadoc")
    public static IconEditTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    @SuppressWarnings("MissingJavadoc")
    public static IconEditTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only for the root's layout parameters; false makes the inflater return
        // the layout root, not parent.
        View root = inflater.inflate(R.layout.icon_edit_text, parent, false);
        // Attaching by hand needs a non-null parent; a null parent with true throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @SuppressWarnings("MissingJavadoc")
    public static IconEditTextBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Each lookup first stores its ID in id, so the throw below can report exactly which
            // one failed.
            id = R.id.editText;
            AppCompatEditText editText = rootView.findViewById(id);
            if (editText == null) {
                break missingId;
            }

            id = R.id.icon;
            FAIcon icon = rootView.findViewById(id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.iconContainer;
            ConstraintLayout iconContainer = rootView.findViewById(id);
            if (iconContainer == null) {
                break missingId;
            }

            id = R.id.rightLabel;
            TextView rightLabel = rootView.findViewById(id);
            if (rightLabel == null) {
                break missingId;
            }

            // self is not searched for; it is the root cast to RelativeLayout, so it can never be
            // missing. A root of another type throws ClassCastException here.
            RelativeLayout self = (RelativeLayout) rootView;

            return new IconEditTextBinding((RelativeLayout) rootView, editText, icon, iconContainer,
                    rightLabel, self);
        }
        // Reached only through a break; the message carries the full package:id/entry name of the
        // failing ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
