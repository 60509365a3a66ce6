/*
 * Binds icon_cell_layout: it finds a leading icon, a right arrow, a title and a subtitle label
 * under a LinearLayout root and keeps them in final fields. Either inflate overload inflates the
 * layout and delegates to bind. bind fails with a NullPointerException naming the first absent ID,
 * checking in the order icon, rightArrow, subtitleLabel, titleLabel.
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
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

/**
 * Binding class for the {@code R.layout.icon_cell_layout} layout resource.
 */
public final class IconCellLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FAIcon icon;

    @NonNull
    public final FAIcon rightArrow;

    @NonNull
    public final AppCompatTextView subtitleLabel;

    @NonNull
    public final AppCompatTextView titleLabel;

    /**
     * Reached only from bind, after all four lookups returned non-null.
     */
    private IconCellLayoutBinding(@NonNull LinearLayout rootView, @NonNull FAIcon icon,
            @NonNull FAIcon rightArrow, @NonNull AppCompatTextView subtitleLabel,
            @NonNull AppCompatTextView titleLabel) {
        this.rootView = rootView;
        this.icon = icon;
        this.rightArrow = rightArrow;
        this.subtitleLabel = subtitleLabel;
        this.titleLabel = titleLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    @SuppressWarnings("MissingJavadoc")
    public static IconCellLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so no layout parameters come from a container and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    @SuppressWarnings("MissingJavadoc")
    public static IconCellLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the return value as the layout's own root rather than parent, which bind
        // needs.
        View root = inflater.inflate(R.layout.icon_cell_layout, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @SuppressWarnings("MissingJavadoc")
    public static IconCellLayoutBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // id is updated before every lookup so the throw below can name the view that was not
            // found.
            id = R.id.icon;
            FAIcon icon = rootView.findViewById(id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.rightArrow;
            FAIcon rightArrow = rootView.findViewById(id);
            if (rightArrow == null) {
                break missingId;
            }

            id = R.id.subtitleLabel;
            AppCompatTextView subtitleLabel = rootView.findViewById(id);
            if (subtitleLabel == null) {
                break missingId;
            }

            id = R.id.titleLabel;
            AppCompatTextView titleLabel = rootView.findViewById(id);
            if (titleLabel == null) {
                break missingId;
            }

            // A root that is not a LinearLayout throws ClassCastException at this cast.
            return new IconCellLayoutBinding((LinearLayout) rootView, icon, rightArrow,
                    subtitleLabel, titleLabel);
        }
        // Converts the failing numeric ID into its package:id/entry name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
