/*
 * Holds typed references to twenty views under the airport_view_layout root. These are five
 * TextInputLayouts, four TextInputEditTexts, one app-defined autocomplete field, two
 * RelativeLayouts, an ImageView, three TextViews and four AppCompatTextViews. The inflate
 * overloads build the tree and pass it to bind. bind resolves every id in a fixed alphabetical
 * order, stops at the first one that yields nothing, and throws a NullPointerException naming it.
 * Only when all twenty are present does it call the private constructor. A finished binding never
 * changes which views it points at, and it attaches no listeners or data of its own.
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

public final class AirportViewLayoutBinding implements ViewBinding {
    /**
     * Root of the tree; bind requires it to be a LinearLayout, and getRoot hands back this exact
     * instance.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Declared as the app's own text view class, so the view with this id must be of that class or
     * a subclass. Otherwise the assignment in bind throws ClassCastException instead of the
     * missing-view error.
     */
    @NonNull
    public final driver.insoftdev.androidpassenger.userInterface.views.TextInputAutoCompleteTextView airlineName;
    /**
     * Each TextInputLayout field is its own lookup, separate from the input field with the
     * matching name. Both ids must therefore exist under the root.
     */
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout airlineNameLayout;
    /**
     * Only a reference is held here: nothing in this class sets click listeners on cancelButton,
     * okButton or any other view.
     */
    @NonNull
    public final android.widget.TextView cancelButton;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText dateField;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout dateFieldLayout;
    @NonNull
    public final android.widget.ImageView deleteIcon;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText departureCity;
    @NonNull
    public final android.widget.RelativeLayout departureCityContainer;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout departureCityLayout;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText flightNumber;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout flightNumberLayout;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText minutesAfterLanding;
    @NonNull
    public final android.widget.RelativeLayout minutesAfterLandingContainer;
    @NonNull
    public final com.google.android.material.textfield.TextInputLayout minutesAfterLandingLayout;
    @NonNull
    public final android.widget.TextView okButton;
    /**
     * optionalLabel1 and optionalLabel2 are required like every other field. bind throws if either
     * id is absent, whatever the names suggest.
     */
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView optionalLabel1;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView optionalLabel2;
    @NonNull
    public final android.widget.TextView pickupTimeLabel;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView subtitleLabel;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView titleLabel;

    /**
     * Takes the root plus the twenty children in field order and only stores them, doing no checks
     * of its own, because bind has already rejected nulls.
     */
    private AirportViewLayoutBinding(@NonNull LinearLayout rootView,
                                     @NonNull driver.insoftdev.androidpassenger.userInterface.views.TextInputAutoCompleteTextView airlineName,
                                     @NonNull com.google.android.material.textfield.TextInputLayout airlineNameLayout,
                                     @NonNull android.widget.TextView cancelButton,
                                     @NonNull com.google.android.material.textfield.TextInputEditText dateField,
                                     @NonNull com.google.android.material.textfield.TextInputLayout dateFieldLayout,
                                     @NonNull android.widget.ImageView deleteIcon,
                                     @NonNull com.google.android.material.textfield.TextInputEditText departureCity,
                                     @NonNull android.widget.RelativeLayout departureCityContainer,
                                     @NonNull com.google.android.material.textfield.TextInputLayout departureCityLayout,
                                     @NonNull com.google.android.material.textfield.TextInputEditText flightNumber,
                                     @NonNull com.google.android.material.textfield.TextInputLayout flightNumberLayout,
                                     @NonNull com.google.android.material.textfield.TextInputEditText minutesAfterLanding,
                                     @NonNull android.widget.RelativeLayout minutesAfterLandingContainer,
                                     @NonNull com.google.android.material.textfield.TextInputLayout minutesAfterLandingLayout,
                                     @NonNull android.widget.TextView okButton,
                                     @NonNull androidx.appcompat.widget.AppCompatTextView optionalLabel1,
                                     @NonNull androidx.appcompat.widget.AppCompatTextView optionalLabel2,
                                     @NonNull android.widget.TextView pickupTimeLabel,
                                     @NonNull androidx.appcompat.widget.AppCompatTextView subtitleLabel,
                                     @NonNull androidx.appcompat.widget.AppCompatTextView titleLabel) {
        this.rootView = rootView;
        this.airlineName = airlineName;
        this.airlineNameLayout = airlineNameLayout;
        this.cancelButton = cancelButton;
        this.dateField = dateField;
        this.dateFieldLayout = dateFieldLayout;
        this.deleteIcon = deleteIcon;
        this.departureCity = departureCity;
        this.departureCityContainer = departureCityContainer;
        this.departureCityLayout = departureCityLayout;
        this.flightNumber = flightNumber;
        this.flightNumberLayout = flightNumberLayout;
        this.minutesAfterLanding = minutesAfterLanding;
        this.minutesAfterLandingContainer = minutesAfterLandingContainer;
        this.minutesAfterLandingLayout = minutesAfterLandingLayout;
        this.okButton = okButton;
        this.optionalLabel1 = optionalLabel1;
        this.optionalLabel2 = optionalLabel2;
        this.pickupTimeLabel = pickupTimeLabel;
        this.subtitleLabel = subtitleLabel;
        this.titleLabel = titleLabel;
    }

    /**
     * Returns LinearLayout, narrower than the View that ViewBinding declares, so callers need no
     * cast.
     */
    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience form that inflates with no container and no attaching; the root's layout_*
     * attributes have no parent to become LayoutParams.
     */
    @NonNull
    public static AirportViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AirportViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // Inflates detached on purpose. With attachToRoot true the inflater would return parent
        // instead of the new root, and bind would then search the parent and cast it.
        View view = inflater.inflate(R.layout.airport_view_layout, parent, false);
        // A null parent with attachToParent true reaches addView on null and throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static AirportViewLayoutBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so its value survives the break and can be reported
        // below.
        int id;
        // The block ends in a return, so the code after it runs only through a break, that is,
        // only when some lookup failed.
        missingId: {
            // Lookups follow field order, which is alphabetical by name. findViewById checks the
            // root first and then its subtree, returning the first match, so a duplicated id binds
            // whichever view the search meets first.
            id = R.id.airlineName;
            driver.insoftdev.androidpassenger.userInterface.views.TextInputAutoCompleteTextView airlineName = rootView.findViewById(id);
            if (airlineName == null) break missingId;
            id = R.id.airlineNameLayout;
            com.google.android.material.textfield.TextInputLayout airlineNameLayout = rootView.findViewById(id);
            if (airlineNameLayout == null) break missingId;
            id = R.id.cancelButton;
            android.widget.TextView cancelButton = rootView.findViewById(id);
            if (cancelButton == null) break missingId;
            id = R.id.dateField;
            com.google.android.material.textfield.TextInputEditText dateField = rootView.findViewById(id);
            if (dateField == null) break missingId;
            id = R.id.dateFieldLayout;
            com.google.android.material.textfield.TextInputLayout dateFieldLayout = rootView.findViewById(id);
            if (dateFieldLayout == null) break missingId;
            id = R.id.deleteIcon;
            android.widget.ImageView deleteIcon = rootView.findViewById(id);
            if (deleteIcon == null) break missingId;
            id = R.id.departureCity;
            com.google.android.material.textfield.TextInputEditText departureCity = rootView.findViewById(id);
            if (departureCity == null) break missingId;
            id = R.id.departureCityContainer;
            android.widget.RelativeLayout departureCityContainer = rootView.findViewById(id);
            if (departureCityContainer == null) break missingId;
            id = R.id.departureCityLayout;
            com.google.android.material.textfield.TextInputLayout departureCityLayout = rootView.findViewById(id);
            if (departureCityLayout == null) break missingId;
            id = R.id.flightNumber;
            com.google.android.material.textfield.TextInputEditText flightNumber = rootView.findViewById(id);
            if (flightNumber == null) break missingId;
            id = R.id.flightNumberLayout;
            com.google.android.material.textfield.TextInputLayout flightNumberLayout = rootView.findViewById(id);
            if (flightNumberLayout == null) break missingId;
            id = R.id.minutesAfterLanding;
            com.google.android.material.textfield.TextInputEditText minutesAfterLanding = rootView.findViewById(id);
            if (minutesAfterLanding == null) break missingId;
            id = R.id.minutesAfterLandingContainer;
            android.widget.RelativeLayout minutesAfterLandingContainer = rootView.findViewById(id);
            if (minutesAfterLandingContainer == null) break missingId;
            id = R.id.minutesAfterLandingLayout;
            com.google.android.material.textfield.TextInputLayout minutesAfterLandingLayout = rootView.findViewById(id);
            if (minutesAfterLandingLayout == null) break missingId;
            id = R.id.okButton;
            android.widget.TextView okButton = rootView.findViewById(id);
            if (okButton == null) break missingId;
            id = R.id.optionalLabel1;
            androidx.appcompat.widget.AppCompatTextView optionalLabel1 = rootView.findViewById(id);
            if (optionalLabel1 == null) break missingId;
            id = R.id.optionalLabel2;
            androidx.appcompat.widget.AppCompatTextView optionalLabel2 = rootView.findViewById(id);
            if (optionalLabel2 == null) break missingId;
            id = R.id.pickupTimeLabel;
            android.widget.TextView pickupTimeLabel = rootView.findViewById(id);
            if (pickupTimeLabel == null) break missingId;
            id = R.id.subtitleLabel;
            androidx.appcompat.widget.AppCompatTextView subtitleLabel = rootView.findViewById(id);
            if (subtitleLabel == null) break missingId;
            id = R.id.titleLabel;
            androidx.appcompat.widget.AppCompatTextView titleLabel = rootView.findViewById(id);
            if (titleLabel == null) break missingId;
            // Reached only after all twenty checks pass. The argument order must match the
            // constructor's, because neighbouring parameters often share a type and a swap would
            // still compile.
            return new AirportViewLayoutBinding((LinearLayout) rootView, airlineName, airlineNameLayout, cancelButton,
                    dateField, dateFieldLayout, deleteIcon, departureCity, departureCityContainer, departureCityLayout,
                    flightNumber, flightNumberLayout, minutesAfterLanding, minutesAfterLandingContainer,
                    minutesAfterLandingLayout, okButton, optionalLabel1, optionalLabel2, pickupTimeLabel,
                    subtitleLabel, titleLabel);
        }
        // Example: if minutesAfterLandingContainer is absent, the first twelve checks pass and the
        // thirteenth breaks, so the message names minutesAfterLandingContainer. A later missing id
        // such as okButton goes unreported until this one exists.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
