/*
 * Ties the views of the floating_address_layout resource to typed fields, so callers can reach the
 * search box, the address, history, source and zone lists and their containers without repeated
 * lookups. Callers start from either inflate overload, which inflates the layout and passes the
 * root to bind; bind can also take a root view obtained elsewhere. bind looks up eighteen child
 * IDs in a fixed order and builds the instance only when every one is found. Otherwise it throws,
 * naming the first ID that was missing. All references are final, so they stay fixed once bind
 * returns.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

/**
 * Binding class for the {@code R.layout.floating_address_layout} layout resource.
 */
public final class FloatingAddressLayoutBinding implements ViewBinding {
    /**
     * Held privately and exposed through getRoot; it is the same object bind received, cast to
     * LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ListView addressesListView;

    @NonNull
    public final ImageView backIcon;

    @NonNull
    public final ImageView clearIcon;

    @NonNull
    public final FAIcon currentAutocompleteSourceIcon;

    @NonNull
    public final AppCompatTextView currentAutocompleteSourceLabel;

    @NonNull
    public final EditText editText;

    @NonNull
    public final LinearLayout historyContainer;

    @NonNull
    public final AppCompatTextView historyLabel;

    @NonNull
    public final ListView historyListView;

    @NonNull
    public final ProgressBar loadingIndicator;

    @NonNull
    public final LinearLayout resultsContainer;

    @NonNull
    public final LinearLayout rightIconsContainer;

    @NonNull
    public final LinearLayout searchContainer;

    @NonNull
    public final ImageView searchIcon;

    @NonNull
    public final ListView sourceListView;

    @NonNull
    public final LinearLayout zoneSelectorView;

    @NonNull
    public final ListView zonesListView;

    @NonNull
    public final AppCompatTextView zonesSelectorLabel;

    private FloatingAddressLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull ListView addressesListView, @NonNull ImageView backIcon,
            @NonNull ImageView clearIcon, @NonNull FAIcon currentAutocompleteSourceIcon,
            @NonNull AppCompatTextView currentAutocompleteSourceLabel,
            @NonNull EditText editText, @NonNull LinearLayout historyContainer,
            @NonNull AppCompatTextView historyLabel, @NonNull ListView historyListView,
            @NonNull ProgressBar loadingIndicator, @NonNull LinearLayout resultsContainer,
            @NonNull LinearLayout rightIconsContainer, @NonNull LinearLayout searchContainer,
            @NonNull ImageView searchIcon, @NonNull ListView sourceListView,
            @NonNull LinearLayout zoneSelectorView, @NonNull ListView zonesListView,
            @NonNull AppCompatTextView zonesSelectorLabel) {
        this.rootView = rootView;
        this.addressesListView = addressesListView;
        this.backIcon = backIcon;
        this.clearIcon = clearIcon;
        this.currentAutocompleteSourceIcon = currentAutocompleteSourceIcon;
        this.currentAutocompleteSourceLabel = currentAutocompleteSourceLabel;
        this.editText = editText;
        this.historyContainer = historyContainer;
        this.historyLabel = historyLabel;
        this.historyListView = historyListView;
        this.loadingIndicator = loadingIndicator;
        this.resultsContainer = resultsContainer;
        this.rightIconsContainer = rightIconsContainer;
        this.searchContainer = searchContainer;
        this.searchIcon = searchIcon;
        this.sourceListView = sourceListView;
        this.zoneSelectorView = zoneSelectorView;
        this.zonesListView = zonesListView;
        this.zonesSelectorLabel = zonesSelectorLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the view passed to bind, typed as LinearLayout, for callers that need to place
        // the whole layout in a window or container.
        return rootView;
    }

    @NonNull
    @SuppressWarnings("MissingJavadoc")
    public static FloatingAddressLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has no container to build layout parameters from, and the
        // root is not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    @SuppressWarnings("MissingJavadoc")
    public static FloatingAddressLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the parent supply layout parameters for the root while
        // the inflater still returns the layout's own root. bind needs that root; with true,
        // LayoutInflater would return parent instead.
        View root = inflater.inflate(R.layout.floating_address_layout, parent, false);
        // The root is attached by hand after inflation. If attachToParent is true, parent must be
        // non-null, or addView throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @SuppressWarnings("MissingJavadoc")
    public static FloatingAddressLayoutBinding bind(@NonNull View rootView) {
        // id is assigned before each lookup, so when a lookup fails and the block is left, id
        // still holds the ID that failed.
        int id;
        // Any break leaves this block, skipping the return and falling through to the throw below,
        // so only the path where all eighteen views are found returns a binding.
        missingId: {
            id = R.id.addressesListView;
            // findViewById searches rootView and its descendants. If a view with this ID exists
            // but has another class, the assignment throws ClassCastException instead of the view
            // being reported as missing.
            ListView addressesListView = rootView.findViewById(id);
            if (addressesListView == null) {
                // Stops at the first missing view. If both backIcon and searchIcon were absent,
                // only backIcon would be reported, because it is checked first.
                break missingId;
            }

            id = R.id.backIcon;
            ImageView backIcon = rootView.findViewById(id);
            if (backIcon == null) {
                break missingId;
            }

            id = R.id.clearIcon;
            ImageView clearIcon = rootView.findViewById(id);
            if (clearIcon == null) {
                break missingId;
            }

            id = R.id.currentAutocompleteSourceIcon;
            FAIcon currentAutocompleteSourceIcon = rootView.findViewById(id);
            if (currentAutocompleteSourceIcon == null) {
                break missingId;
            }

            id = R.id.currentAutocompleteSourceLabel;
            AppCompatTextView currentAutocompleteSourceLabel = rootView.findViewById(id);
            if (currentAutocompleteSourceLabel == null) {
                break missingId;
            }

            id = R.id.editText;
            EditText editText = rootView.findViewById(id);
            if (editText == null) {
                break missingId;
            }

            id = R.id.historyContainer;
            LinearLayout historyContainer = rootView.findViewById(id);
            if (historyContainer == null) {
                break missingId;
            }

            id = R.id.historyLabel;
            AppCompatTextView historyLabel = rootView.findViewById(id);
            if (historyLabel == null) {
                break missingId;
            }

            id = R.id.historyListView;
            ListView historyListView = rootView.findViewById(id);
            if (historyListView == null) {
                break missingId;
            }

            id = R.id.loadingIndicator;
            ProgressBar loadingIndicator = rootView.findViewById(id);
            if (loadingIndicator == null) {
                break missingId;
            }

            id = R.id.resultsContainer;
            LinearLayout resultsContainer = rootView.findViewById(id);
            if (resultsContainer == null) {
                break missingId;
            }

            id = R.id.rightIconsContainer;
            LinearLayout rightIconsContainer = rootView.findViewById(id);
            if (rightIconsContainer == null) {
                break missingId;
            }

            id = R.id.searchContainer;
            LinearLayout searchContainer = rootView.findViewById(id);
            if (searchContainer == null) {
                break missingId;
            }

            id = R.id.searchIcon;
            ImageView searchIcon = rootView.findViewById(id);
            if (searchIcon == null) {
                break missingId;
            }

            id = R.id.sourceListView;
            ListView sourceListView = rootView.findViewById(id);
            if (sourceListView == null) {
                break missingId;
            }

            id = R.id.zoneSelectorView;
            LinearLayout zoneSelectorView = rootView.findViewById(id);
            if (zoneSelectorView == null) {
                break missingId;
            }

            id = R.id.zonesListView;
            ListView zonesListView = rootView.findViewById(id);
            if (zonesListView == null) {
                break missingId;
            }

            id = R.id.zonesSelectorLabel;
            AppCompatTextView zonesSelectorLabel = rootView.findViewById(id);
            if (zonesSelectorLabel == null) {
                break missingId;
            }

            // The cast needs rootView itself to be a LinearLayout; any other root throws
            // ClassCastException here, after all children were found.
            return new FloatingAddressLayoutBinding((LinearLayout) rootView, addressesListView,
                    backIcon, clearIcon, currentAutocompleteSourceIcon,
                    currentAutocompleteSourceLabel, editText, historyContainer, historyLabel,
                    historyListView, loadingIndicator, resultsContainer, rightIconsContainer,
                    searchContainer, searchIcon, sourceListView, zoneSelectorView, zonesListView,
                    zonesSelectorLabel);
        }
        // getResourceName turns the numeric ID into its full name, in the form package:id/entry.
        // For example, if clearIcon was the failing lookup, the message ends with the package
        // followed by :id/clearIcon.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means callers never receive a binding with some
        // fields unset.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
