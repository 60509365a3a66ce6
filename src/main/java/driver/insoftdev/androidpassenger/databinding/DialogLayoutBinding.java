/*
 * Wraps the dialog_layout view tree and exposes its one EditText, apiID, as a typed field. Both
 * inflate overloads end in bind, which checks that the view exists and otherwise fails with the
 * view's resource name, so a returned binding always has its field set.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;

public final class DialogLayoutBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final EditText apiID;

    /**
     * Private, so instances only come from bind, after the lookup has succeeded.
     */
    private DialogLayoutBinding(@NonNull RelativeLayout rootView, @NonNull EditText apiID) {
        this.rootView = rootView;
        this.apiID = apiID;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root rather than parent, and
        // bind needs that root; parent still supplies layout parameters. Attaching is done
        // separately below, so parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogLayoutBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.apiID;
            EditText apiID = (EditText) rootView.findViewById(id);
            if (apiID == null) {
                break missingId;
            }

            return new DialogLayoutBinding((RelativeLayout) rootView, apiID);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
