/*
 * Binds one favorites_list_item row, a LinearLayout that holds a title and a subtitle
 * AppCompatTextView. inflate creates the row and bind resolves both text views. If either is
 * absent, bind throws with the missing view's resource name, so each returned binding has both
 * fields set.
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

public final class FavoritesListItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatTextView subtitleLabel;

    @NonNull
    public final AppCompatTextView titleLabel;

    /**
     * Only bind calls this, after both lookups have succeeded.
     */
    private FavoritesListItemBinding(@NonNull LinearLayout rootView,
            @NonNull AppCompatTextView subtitleLabel, @NonNull AppCompatTextView titleLabel) {
        this.rootView = rootView;
        this.subtitleLabel = subtitleLabel;
        this.titleLabel = titleLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FavoritesListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FavoritesListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflate without attaching so that the call returns the row itself. When attachToParent
        // is true, the row is added to parent below, and parent must then be non-null.
        View root = inflater.inflate(R.layout.favorites_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FavoritesListItemBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            // subtitleLabel is checked before titleLabel, so a row lacking both reports
            // subtitleLabel.
            id = R.id.subtitleLabel;
            AppCompatTextView subtitleLabel = (AppCompatTextView) rootView.findViewById(id);
            if (subtitleLabel == null) {
                break missingId;
            }

            id = R.id.titleLabel;
            AppCompatTextView titleLabel = (AppCompatTextView) rootView.findViewById(id);
            if (titleLabel == null) {
                break missingId;
            }

            // rootView must itself be a LinearLayout, the type getRoot declares; any other root
            // fails this cast.
            return new FavoritesListItemBinding((LinearLayout) rootView, subtitleLabel, titleLabel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
