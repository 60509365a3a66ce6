/*
 * Binds loading_layout, whose RelativeLayout root contains a single required image view, logo.
 * inflate inflates the layout and passes the root to bind. bind needs only one lookup, so it
 * checks that view directly and throws at once if it is absent.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;

/**
 * Binding class for the {@code R.layout.loading_layout} layout resource.
 */
public final class LoadingLayoutBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView logo;

    /**
     * Private; only bind creates instances, after logo was found.
     */
    private LoadingLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView logo) {
        this.rootView = rootView;
        this.logo = logo;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    @SuppressWarnings("MissingJavadoc")
    public static LoadingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    @SuppressWarnings("MissingJavadoc")
    public static LoadingLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the returned view as the layout root, not parent; parent only provides
        // layout parameters.
        View root = inflater.inflate(R.layout.loading_layout, parent, false);
        // A null parent with attachToParent true throws NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @SuppressWarnings("MissingJavadoc")
    public static LoadingLayoutBinding bind(@NonNull View rootView) {
        int id = R.id.logo;
        ImageView logo = rootView.findViewById(id);
        // With one view to check, no labeled block is needed; the failure is handled in place.
        if (logo == null) {
            // getResourceName gives the package:id/logo name used in the exception message.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Throws ClassCastException if the passed root is not a RelativeLayout.
        return new LoadingLayoutBinding((RelativeLayout) rootView, logo);
    }
}
