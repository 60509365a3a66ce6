/*
 * Binds the basic_route_cell_layout tree, whose root is a LinearLayout, to eight typed children:
 * two FAIcons, two LinearLayouts, two TextViews, a RelativeLayout and an ImageView. inflate
 * creates the tree detached, adds it to a parent only on request, and passes it to bind. bind
 * checks each id in field order and either returns a fully populated binding or throws a
 * NullPointerException naming the first id it could not resolve.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;

public final class BasicRouteCellLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * FAIcon is the app's own view class; the view with this id must be an FAIcon, or the
     * assignment in bind throws ClassCastException.
     */
    @NonNull
    public final driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon flightDetailsIcon;
    @NonNull
    public final android.widget.LinearLayout flightDetailsLayout;
    @NonNull
    public final android.widget.TextView flightDetailsText;
    /**
     * icon and label use short ids, so if the tree holds more than one view with either id, the
     * first one found in the search is the one bound.
     */
    @NonNull
    public final driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon icon;
    @NonNull
    public final android.widget.TextView label;
    @NonNull
    public final android.widget.LinearLayout line;
    @NonNull
    public final android.widget.RelativeLayout trashContainer;
    @NonNull
    public final android.widget.ImageView trashIcon;

    /**
     * Stores its arguments without checking them; bind is the only caller and has already ruled
     * out nulls.
     */
    private BasicRouteCellLayoutBinding(@NonNull LinearLayout rootView,
                                        @NonNull driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon flightDetailsIcon,
                                        @NonNull android.widget.LinearLayout flightDetailsLayout,
                                        @NonNull android.widget.TextView flightDetailsText,
                                        @NonNull driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon icon,
                                        @NonNull android.widget.TextView label,
                                        @NonNull android.widget.LinearLayout line,
                                        @NonNull android.widget.RelativeLayout trashContainer,
                                        @NonNull android.widget.ImageView trashIcon) {
        this.rootView = rootView;
        this.flightDetailsIcon = flightDetailsIcon;
        this.flightDetailsLayout = flightDetailsLayout;
        this.flightDetailsText = flightDetailsText;
        this.icon = icon;
        this.label = label;
        this.line = line;
        this.trashContainer = trashContainer;
        this.trashIcon = trashIcon;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BasicRouteCellLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the result is detached and its root layout_*
        // attributes are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BasicRouteCellLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // The parent only provides layout parameters here; attaching is left to the explicit
        // addView below so that the inflater returns the new root.
        View view = inflater.inflate(R.layout.basic_route_cell_layout, parent, false);
        // Requires a non-null parent whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static BasicRouteCellLayoutBinding bind(@NonNull View rootView) {
        int id;
        // Each id is stored before its lookup, so a break leaves id pointing at the view that was
        // missing.
        missingId: {
            id = R.id.flightDetailsIcon;
            driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon flightDetailsIcon = rootView.findViewById(id);
            if (flightDetailsIcon == null) break missingId;
            id = R.id.flightDetailsLayout;
            android.widget.LinearLayout flightDetailsLayout = rootView.findViewById(id);
            if (flightDetailsLayout == null) break missingId;
            id = R.id.flightDetailsText;
            android.widget.TextView flightDetailsText = rootView.findViewById(id);
            if (flightDetailsText == null) break missingId;
            id = R.id.icon;
            driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon icon = rootView.findViewById(id);
            if (icon == null) break missingId;
            id = R.id.label;
            android.widget.TextView label = rootView.findViewById(id);
            if (label == null) break missingId;
            id = R.id.line;
            android.widget.LinearLayout line = rootView.findViewById(id);
            if (line == null) break missingId;
            id = R.id.trashContainer;
            android.widget.RelativeLayout trashContainer = rootView.findViewById(id);
            if (trashContainer == null) break missingId;
            id = R.id.trashIcon;
            android.widget.ImageView trashIcon = rootView.findViewById(id);
            if (trashIcon == null) break missingId;
            // The root needs to be a LinearLayout; a different root class fails this cast even
            // after all eight children are found.
            return new BasicRouteCellLayoutBinding((LinearLayout) rootView, flightDetailsIcon, flightDetailsLayout,
                    flightDetailsText, icon, label, line, trashContainer, trashIcon);
        }
        // Example: if the first seven lookups succeed but trashIcon is absent, id is
        // R.id.trashIcon and the message ends with that id's full resource name.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
