/*
 * Wraps the view tree of the advanced_car_picker_item layout and exposes five of its children as
 * typed final fields, so callers skip their own findViewById calls. Either inflate overload builds
 * the tree and hands it to bind. bind looks each child up by id and stops at the first id it
 * cannot find, throwing a NullPointerException that names it. When every child is found, bind
 * calls the private constructor, and the returned binding keeps the same views for its whole life.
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

public final class AdvancedCarPickerItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final com.wang.avi.AVLoadingIndicatorView carPriceLoading;
    @NonNull
    public final android.widget.TextView carPriceTextView;
    @NonNull
    public final android.widget.ImageView carTypeImage;
    @NonNull
    public final android.widget.TextView carTypeLabel;
    @NonNull
    public final android.widget.RelativeLayout itemPriceContainer;

    /**
     * Private, so instances only come from bind, which has already rejected every null before
     * calling here.
     */
    private AdvancedCarPickerItemBinding(@NonNull LinearLayout rootView,
                                         @NonNull com.wang.avi.AVLoadingIndicatorView carPriceLoading,
                                         @NonNull android.widget.TextView carPriceTextView,
                                         @NonNull android.widget.ImageView carTypeImage,
                                         @NonNull android.widget.TextView carTypeLabel,
                                         @NonNull android.widget.RelativeLayout itemPriceContainer) {
        this.rootView = rootView;
        this.carPriceLoading = carPriceLoading;
        this.carPriceTextView = carPriceTextView;
        this.carTypeImage = carTypeImage;
        this.carTypeLabel = carTypeLabel;
        this.itemPriceContainer = itemPriceContainer;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdvancedCarPickerItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent there is nothing to build LayoutParams from, so the root's layout_*
        // attributes are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdvancedCarPickerItemBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        // Always inflates detached so that the inflater returns the new root rather than the
        // parent; the parent only supplies layout parameters.
        View view = inflater.inflate(R.layout.advanced_car_picker_item, parent, false);
        // Precondition: passing true with a null parent calls addView on null and throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static AdvancedCarPickerItemBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so after a break it still holds the id that came back
        // null. The checks run in field order.
        missingId: {
            id = R.id.carPriceLoading;
            com.wang.avi.AVLoadingIndicatorView carPriceLoading = rootView.findViewById(id);
            if (carPriceLoading == null) break missingId;
            id = R.id.carPriceTextView;
            android.widget.TextView carPriceTextView = rootView.findViewById(id);
            if (carPriceTextView == null) break missingId;
            id = R.id.carTypeImage;
            android.widget.ImageView carTypeImage = rootView.findViewById(id);
            if (carTypeImage == null) break missingId;
            id = R.id.carTypeLabel;
            android.widget.TextView carTypeLabel = rootView.findViewById(id);
            if (carTypeLabel == null) break missingId;
            id = R.id.itemPriceContainer;
            android.widget.RelativeLayout itemPriceContainer = rootView.findViewById(id);
            if (itemPriceContainer == null) break missingId;
            // The root must be a LinearLayout, or this cast throws ClassCastException even though
            // every child was found.
            return new AdvancedCarPickerItemBinding((LinearLayout) rootView, carPriceLoading, carPriceTextView, carTypeImage,
                    carTypeLabel, itemPriceContainer);
        }
        // Example: if carPriceLoading and carPriceTextView are found but carTypeImage is not, id
        // is R.id.carTypeImage and the message ends with that id's full package:id/carTypeImage
        // name.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
