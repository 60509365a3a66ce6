/*
 * Gives typed access to the views of inline_number_picker: two icons (faIcon and icon), a minus
 * container and a plus container, each with its own icon, and a value label, all under a
 * LinearLayout root. Callers use either inflate overload or bind an existing root. bind checks the
 * seven IDs in declaration order and constructs the binding only when all of them resolve. The
 * class only holds references: it sets no listeners and no values on these views.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

/**
 * Binding class for the {@code R.layout.inline_number_picker} layout resource.
 */
public final class InlineNumberPickerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Bound separately from icon below under its own ID, and typed as FAIcon instead of ImageView.
     */
    @NonNull
    public final FAIcon faIcon;

    @NonNull
    public final ImageView icon;

    /**
     * The minus and plus parts are each bound twice, once as the RelativeLayout container and once
     * as the ImageView inside it, so callers can target either the container or the icon.
     */
    @NonNull
    public final RelativeLayout minusContainer;

    @NonNull
    public final ImageView minusIcon;

    @NonNull
    public final RelativeLayout plusContainer;

    @NonNull
    public final ImageView plusIcon;

    @NonNull
    public final AppCompatTextView valueLabel;

    /**
     * Private; only bind constructs instances, once all seven views are known to be non-null.
     */
    private InlineNumberPickerBinding(@NonNull LinearLayout rootView, @NonNull FAIcon faIcon,
            @NonNull ImageView icon, @NonNull RelativeLayout minusContainer,
            @NonNull ImageView minusIcon, @NonNull RelativeLayout plusContainer,
            @NonNull ImageView plusIcon, @NonNull AppCompatTextView valueLabel) {
        this.rootView = rootView;
        this.faIcon = faIcon;
        this.icon = icon;
        this.minusContainer = minusContainer;
        this.minusIcon = minusIcon;
        this.plusContainer = plusContainer;
        this.plusIcon = plusIcon;
        this.valueLabel = valueLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    @SuppressWarnings("MissingJavadoc")
    public static InlineNumberPickerBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attachment, so the root gets no layout parameters from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    @SuppressWarnings("MissingJavadoc")
    public static InlineNumberPickerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes the inflater return the layout's root, not parent, which is what
        // bind expects to receive.
        View root = inflater.inflate(R.layout.inline_number_picker, parent, false);
        // parent must be non-null whenever attachToParent is true, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @SuppressWarnings("MissingJavadoc")
    public static InlineNumberPickerBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order faIcon, icon, minusContainer, minusIcon, plusContainer,
        // plusIcon, valueLabel. If both minusIcon and valueLabel were absent, minusIcon would be
        // the one reported.
        missingId: {
            id = R.id.faIcon;
            // A view found under this ID but of another class makes the assignment throw
            // ClassCastException, not the missing-view error.
            FAIcon faIcon = rootView.findViewById(id);
            if (faIcon == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = rootView.findViewById(id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.minusContainer;
            RelativeLayout minusContainer = rootView.findViewById(id);
            if (minusContainer == null) {
                break missingId;
            }

            id = R.id.minusIcon;
            ImageView minusIcon = rootView.findViewById(id);
            if (minusIcon == null) {
                break missingId;
            }

            id = R.id.plusContainer;
            RelativeLayout plusContainer = rootView.findViewById(id);
            if (plusContainer == null) {
                break missingId;
            }

            id = R.id.plusIcon;
            ImageView plusIcon = rootView.findViewById(id);
            if (plusIcon == null) {
                break missingId;
            }

            id = R.id.valueLabel;
            AppCompatTextView valueLabel = rootView.findViewById(id);
            if (valueLabel == null) {
                break missingId;
            }

            // All children exist at this point; only a root that is not a LinearLayout can still
            // fail, with ClassCastException at the cast.
            return new InlineNumberPickerBinding((LinearLayout) rootView, faIcon, icon,
                    minusContainer, minusIcon, plusContainer, plusIcon, valueLabel);
        }
        // id still holds the last ID assigned, which is the one that failed; getResourceName turns
        // it into a readable package:id/entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
