/*
 * Gives typed access to the basic_route_view tree, whose root is the app's RoundedLinearLayout. It
 * binds six children: a ListView, a LinearLayout with an FAIcon and two TextViews, and a
 * CustomSegmentedControl. inflate builds the tree without attaching it, adds it to the parent on
 * request, and delegates to bind. bind resolves each id in field order and either returns a
 * binding whose references never change or throws a NullPointerException naming the first missing
 * id.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.RoundedLinearLayout;

public final class BasicRouteViewBinding implements ViewBinding {
    /**
     * Typed as RoundedLinearLayout rather than plain LinearLayout, which sets the cast that bind
     * performs on the root.
     */
    @NonNull
    private final driver.insoftdev.androidpassenger.userInterface.views.RoundedLinearLayout rootView;

    /**
     * Only the reference is kept; this class sets no adapter or items on the list.
     */
    @NonNull
    public final android.widget.ListView routeListView;
    /**
     * The cell and its icon, label and title are four separate lookups. bind only checks that each
     * id exists somewhere under the root, not that the three children sit inside
     * travelServiceCell.
     */
    @NonNull
    public final android.widget.LinearLayout travelServiceCell;
    @NonNull
    public final driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon travelServiceCellIcon;
    @NonNull
    public final android.widget.TextView travelServiceCellLabel;
    @NonNull
    public final android.widget.TextView travelServiceCellTitle;
    @NonNull
    public final driver.insoftdev.androidpassenger.userInterface.views.CustomSegmentedControl travelServiceSegmentedControl;

    /**
     * Mixes imported short type names with fully qualified ones; both forms refer to the same
     * classes as the field declarations.
     */
    private BasicRouteViewBinding(@NonNull RoundedLinearLayout rootView,
                                  @NonNull ListView routeListView,
                                  @NonNull LinearLayout travelServiceCell,
                                  @NonNull driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon travelServiceCellIcon,
                                  @NonNull TextView travelServiceCellLabel,
                                  @NonNull TextView travelServiceCellTitle,
                                  @NonNull driver.insoftdev.androidpassenger.userInterface.views.CustomSegmentedControl travelServiceSegmentedControl) {
        this.rootView = rootView;
        this.routeListView = routeListView;
        this.travelServiceCell = travelServiceCell;
        this.travelServiceCellIcon = travelServiceCellIcon;
        this.travelServiceCellLabel = travelServiceCellLabel;
        this.travelServiceCellTitle = travelServiceCellTitle;
        this.travelServiceSegmentedControl = travelServiceSegmentedControl;
    }

    /**
     * Covariant return type, so callers get the RoundedLinearLayout without casting the
     * ViewBinding's View.
     */
    @NonNull
    @Override
    public driver.insoftdev.androidpassenger.userInterface.views.RoundedLinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BasicRouteViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BasicRouteViewBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // Inflated detached so the value handed to bind is the new root, not the parent.
        View view = inflater.inflate(R.layout.basic_route_view, parent, false);
        // attachToParent true with a null parent throws NullPointerException at addView.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static BasicRouteViewBinding bind(@NonNull View rootView) {
        int id;
        // A break from any check jumps past the return to the exception, carrying the id of the
        // failed lookup in id.
        missingId: {
            id = R.id.routeListView;
            android.widget.ListView routeListView = rootView.findViewById(id);
            if (routeListView == null) break missingId;
            id = R.id.travelServiceCell;
            android.widget.LinearLayout travelServiceCell = rootView.findViewById(id);
            if (travelServiceCell == null) break missingId;
            id = R.id.travelServiceCellIcon;
            driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon travelServiceCellIcon = rootView.findViewById(id);
            if (travelServiceCellIcon == null) break missingId;
            id = R.id.travelServiceCellLabel;
            android.widget.TextView travelServiceCellLabel = rootView.findViewById(id);
            if (travelServiceCellLabel == null) break missingId;
            id = R.id.travelServiceCellTitle;
            android.widget.TextView travelServiceCellTitle = rootView.findViewById(id);
            if (travelServiceCellTitle == null) break missingId;
            id = R.id.travelServiceSegmentedControl;
            // The view with this id must be a CustomSegmentedControl, or the assignment throws
            // ClassCastException rather than breaking.
            driver.insoftdev.androidpassenger.userInterface.views.CustomSegmentedControl travelServiceSegmentedControl = rootView.findViewById(id);
            if (travelServiceSegmentedControl == null) break missingId;
            // A root that is a plain LinearLayout can pass all six lookups and still fail here
            // with ClassCastException.
            return new BasicRouteViewBinding((RoundedLinearLayout) rootView, routeListView, travelServiceCell, travelServiceCellIcon,
                    travelServiceCellLabel, travelServiceCellTitle, travelServiceSegmentedControl);
        }
        // Example: if only travelServiceSegmentedControl is missing, five checks pass, id is
        // R.id.travelServiceSegmentedControl, and the message names that id.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
