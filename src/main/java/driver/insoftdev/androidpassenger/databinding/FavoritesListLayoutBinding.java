/*
 * Binds the favorites_list_layout screen: a RelativeLayout root holding a SwipeMenuListView from
 * the swipemenulistview library, a RelativeLayout named lineView and the app's SimpleTopBar. Every
 * creation path ends in bind, which finds the three views in order. It builds the binding only if
 * none is missing and otherwise throws with the missing view's resource name.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.baoyz.swipemenulistview.SwipeMenuListView;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.SimpleTopBar;

public final class FavoritesListLayoutBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout lineView;

    @NonNull
    public final SwipeMenuListView listView;

    @NonNull
    public final SimpleTopBar topBar;

    private FavoritesListLayoutBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout lineView, @NonNull SwipeMenuListView listView,
            @NonNull SimpleTopBar topBar) {
        this.rootView = rootView;
        this.lineView = lineView;
        this.listView = listView;
        this.topBar = topBar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FavoritesListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FavoritesListLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes inflate return the layout root that bind expects; the separate
        // addView below needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.favorites_list_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FavoritesListLayoutBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.lineView;
            RelativeLayout lineView = (RelativeLayout) rootView.findViewById(id);
            if (lineView == null) {
                break missingId;
            }

            id = R.id.listView;
            // The cast ties this id to SwipeMenuListView; a plain ListView under the same id would
            // throw ClassCastException here.
            SwipeMenuListView listView = (SwipeMenuListView) rootView.findViewById(id);
            if (listView == null) {
                break missingId;
            }

            // The field topBar comes from the resource id top_bar, not topBar. Renaming the id in
            // the layout must be matched here, and an error for this view names top_bar.
            id = R.id.top_bar;
            SimpleTopBar topBar = (SimpleTopBar) rootView.findViewById(id);
            if (topBar == null) {
                break missingId;
            }

            return new FavoritesListLayoutBinding((RelativeLayout) rootView, lineView, listView,
                    topBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
