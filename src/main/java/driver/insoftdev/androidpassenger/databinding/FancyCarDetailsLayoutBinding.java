/*
 * Binds the fancy_car_details_layout tree and exposes its car type image and label, a description
 * label, three small icons and three small labels as typed final fields. Callers either inflate
 * the layout through one of the two inflate overloads or pass an existing root to bind. Every
 * route ends in bind, which resolves each view before the private constructor runs. A binding
 * therefore exists only when all nine views were found, and getRoot hands back the same
 * RelativeLayout that was bound.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;

public final class FancyCarDetailsLayoutBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView carTypeImage;

    @NonNull
    public final TextView carTypeLabel;

    @NonNull
    public final TextView descriptionLabel;

    @NonNull
    public final ImageView smallIcon1;

    @NonNull
    public final ImageView smallIcon2;

    @NonNull
    public final ImageView smallIcon3;

    @NonNull
    public final TextView smallLabel1;

    @NonNull
    public final TextView smallLabel2;

    @NonNull
    public final TextView smallLabel3;

    /**
     * Takes views that bind has already resolved and stores them as they are; nothing here checks
     * them.
     */
    private FancyCarDetailsLayoutBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView carTypeImage, @NonNull TextView carTypeLabel,
            @NonNull TextView descriptionLabel, @NonNull ImageView smallIcon1,
            @NonNull ImageView smallIcon2, @NonNull ImageView smallIcon3,
            @NonNull TextView smallLabel1, @NonNull TextView smallLabel2,
            @NonNull TextView smallLabel3) {
        this.rootView = rootView;
        this.carTypeImage = carTypeImage;
        this.carTypeLabel = carTypeLabel;
        this.descriptionLabel = descriptionLabel;
        this.smallIcon1 = smallIcon1;
        this.smallIcon2 = smallIcon2;
        this.smallIcon3 = smallIcon3;
        this.smallLabel1 = smallLabel1;
        this.smallLabel2 = smallLabel2;
        this.smallLabel3 = smallLabel3;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FancyCarDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FancyCarDetailsLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the call returns the inflated root itself and not parent. When
        // parent is given, it only shapes the layout parameters. The addView below does the actual
        // attaching and needs parent to be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.fancy_car_details_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FancyCarDetailsLayoutBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // Lookups run in field order and stop at the first miss, whose id is left in id; if both
        // carTypeLabel and smallIcon2 were absent, the error would name carTypeLabel only.
        // findViewById searches rootView and its descendants. A view that is found under the right
        // id but has another class fails the cast with ClassCastException instead of this error.
        missingId: {
            id = R.id.carTypeImage;
            ImageView carTypeImage = (ImageView) rootView.findViewById(id);
            if (carTypeImage == null) {
                break missingId;
            }

            id = R.id.carTypeLabel;
            TextView carTypeLabel = (TextView) rootView.findViewById(id);
            if (carTypeLabel == null) {
                break missingId;
            }

            id = R.id.descriptionLabel;
            TextView descriptionLabel = (TextView) rootView.findViewById(id);
            if (descriptionLabel == null) {
                break missingId;
            }

            id = R.id.smallIcon1;
            ImageView smallIcon1 = (ImageView) rootView.findViewById(id);
            if (smallIcon1 == null) {
                break missingId;
            }

            id = R.id.smallIcon2;
            ImageView smallIcon2 = (ImageView) rootView.findViewById(id);
            if (smallIcon2 == null) {
                break missingId;
            }

            id = R.id.smallIcon3;
            ImageView smallIcon3 = (ImageView) rootView.findViewById(id);
            if (smallIcon3 == null) {
                break missingId;
            }

            id = R.id.smallLabel1;
            TextView smallLabel1 = (TextView) rootView.findViewById(id);
            if (smallLabel1 == null) {
                break missingId;
            }

            id = R.id.smallLabel2;
            TextView smallLabel2 = (TextView) rootView.findViewById(id);
            if (smallLabel2 == null) {
                break missingId;
            }

            id = R.id.smallLabel3;
            TextView smallLabel3 = (TextView) rootView.findViewById(id);
            if (smallLabel3 == null) {
                break missingId;
            }

            // Reached only when all nine lookups returned non-null; rootView must itself be a
            // RelativeLayout or this cast throws.
            return new FancyCarDetailsLayoutBinding((RelativeLayout) rootView, carTypeImage,
                    carTypeLabel, descriptionLabel, smallIcon1, smallIcon2, smallIcon3, smallLabel1,
                    smallLabel2, smallLabel3);
        }
        // getResourceName gives the full package:type/entry form, so the message reads like
        // Missing required view with ID: followed by the package and id/smallLabel3.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
