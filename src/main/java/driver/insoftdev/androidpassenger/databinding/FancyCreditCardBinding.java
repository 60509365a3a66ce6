/*
 * Binds the fancy_credit_card layout and exposes sixteen of its views as typed final fields:
 * layout containers and bands, an FAIcon, and AppCompatTextView labels and values for name,
 * expiry, a four-part number and security. The two inflate overloads create the tree and pass its
 * root to bind, and bind can also be called directly on a tree built elsewhere. bind resolves
 * every id in a fixed order and builds the binding only when all are found, so callers can use any
 * field without a null check.
 */
package driver.insoftdev.androidpassenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;

public final class FancyCreditCardBinding implements ViewBinding {
    /**
     * The bound view itself, kept private and exposed only through getRoot.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout backContainer;

    @NonNull
    public final RelativeLayout blackBand;

    @NonNull
    public final FAIcon cardIcon;

    @NonNull
    public final LinearLayout expireContainer;

    @NonNull
    public final AppCompatTextView expireLabel;

    @NonNull
    public final AppCompatTextView expireValue;

    @NonNull
    public final RelativeLayout frontContainer;

    @NonNull
    public final AppCompatTextView nameLabel;

    @NonNull
    public final AppCompatTextView nameValue;

    @NonNull
    public final AppCompatTextView numberLabel;

    @NonNull
    public final AppCompatTextView numberValue1;

    @NonNull
    public final AppCompatTextView numberValue2;

    @NonNull
    public final AppCompatTextView numberValue3;

    @NonNull
    public final AppCompatTextView numberValue4;

    @NonNull
    public final AppCompatTextView securityValue;

    @NonNull
    public final RelativeLayout whiteBand;

    /**
     * Private; bind fills the fields straight from its local lookups, in the same order as this
     * parameter list. Adding a view means extending the fields, this signature, bind's lookups and
     * the final new call together.
     */
    private FancyCreditCardBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearLayout backContainer, @NonNull RelativeLayout blackBand,
            @NonNull FAIcon cardIcon, @NonNull LinearLayout expireContainer,
            @NonNull AppCompatTextView expireLabel, @NonNull AppCompatTextView expireValue,
            @NonNull RelativeLayout frontContainer, @NonNull AppCompatTextView nameLabel,
            @NonNull AppCompatTextView nameValue, @NonNull AppCompatTextView numberLabel,
            @NonNull AppCompatTextView numberValue1, @NonNull AppCompatTextView numberValue2,
            @NonNull AppCompatTextView numberValue3, @NonNull AppCompatTextView numberValue4,
            @NonNull AppCompatTextView securityValue, @NonNull RelativeLayout whiteBand) {
        this.rootView = rootView;
        this.backContainer = backContainer;
        this.blackBand = blackBand;
        this.cardIcon = cardIcon;
        this.expireContainer = expireContainer;
        this.expireLabel = expireLabel;
        this.expireValue = expireValue;
        this.frontContainer = frontContainer;
        this.nameLabel = nameLabel;
        this.nameValue = nameValue;
        this.numberLabel = numberLabel;
        this.numberValue1 = numberValue1;
        this.numberValue2 = numberValue2;
        this.numberValue3 = numberValue3;
        this.numberValue4 = numberValue4;
        this.securityValue = securityValue;
        this.whiteBand = whiteBand;
    }

    /**
     * Returns the view passed to bind, which is the tree root when the binding was built through
     * inflate.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FancyCreditCardBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so the inflated root gets no parent-derived layout parameters and
        // is not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FancyCreditCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that inflate returns the card's own root for bind. addView
        // below does the attaching instead, and parent must be non-null when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.fancy_credit_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FancyCreditCardBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // The labelled block lets any failed lookup jump straight past the return to the throw
        // below, carrying the id that failed. Leaving the block by break is the only way out other
        // than returning a binding.
        missingId: {
            id = R.id.backContainer;
            LinearLayout backContainer = (LinearLayout) rootView.findViewById(id);
            if (backContainer == null) {
                break missingId;
            }

            id = R.id.blackBand;
            RelativeLayout blackBand = (RelativeLayout) rootView.findViewById(id);
            if (blackBand == null) {
                break missingId;
            }

            id = R.id.cardIcon;
            // FAIcon is the app's own view class; if the view under this id is of another type,
            // the cast fails with ClassCastException and not with the missing-view error.
            FAIcon cardIcon = (FAIcon) rootView.findViewById(id);
            if (cardIcon == null) {
                break missingId;
            }

            id = R.id.expireContainer;
            LinearLayout expireContainer = (LinearLayout) rootView.findViewById(id);
            if (expireContainer == null) {
                break missingId;
            }

            id = R.id.expireLabel;
            AppCompatTextView expireLabel = (AppCompatTextView) rootView.findViewById(id);
            if (expireLabel == null) {
                break missingId;
            }

            id = R.id.expireValue;
            AppCompatTextView expireValue = (AppCompatTextView) rootView.findViewById(id);
            if (expireValue == null) {
                break missingId;
            }

            id = R.id.frontContainer;
            RelativeLayout frontContainer = (RelativeLayout) rootView.findViewById(id);
            if (frontContainer == null) {
                break missingId;
            }

            id = R.id.nameLabel;
            AppCompatTextView nameLabel = (AppCompatTextView) rootView.findViewById(id);
            if (nameLabel == null) {
                break missingId;
            }

            id = R.id.nameValue;
            AppCompatTextView nameValue = (AppCompatTextView) rootView.findViewById(id);
            if (nameValue == null) {
                break missingId;
            }

            id = R.id.numberLabel;
            AppCompatTextView numberLabel = (AppCompatTextView) rootView.findViewById(id);
            if (numberLabel == null) {
                break missingId;
            }

            id = R.id.numberValue1;
            AppCompatTextView numberValue1 = (AppCompatTextView) rootView.findViewById(id);
            if (numberValue1 == null) {
                break missingId;
            }

            id = R.id.numberValue2;
            AppCompatTextView numberValue2 = (AppCompatTextView) rootView.findViewById(id);
            if (numberValue2 == null) {
                break missingId;
            }

            // If this third number part is missing, the error names numberValue3 and numberValue4
            // is never looked up, since the checks stop at the first miss.
            id = R.id.numberValue3;
            AppCompatTextView numberValue3 = (AppCompatTextView) rootView.findViewById(id);
            if (numberValue3 == null) {
                break missingId;
            }

            id = R.id.numberValue4;
            AppCompatTextView numberValue4 = (AppCompatTextView) rootView.findViewById(id);
            if (numberValue4 == null) {
                break missingId;
            }

            id = R.id.securityValue;
            AppCompatTextView securityValue = (AppCompatTextView) rootView.findViewById(id);
            if (securityValue == null) {
                break missingId;
            }

            id = R.id.whiteBand;
            RelativeLayout whiteBand = (RelativeLayout) rootView.findViewById(id);
            if (whiteBand == null) {
                break missingId;
            }

            // All sixteen lookups have succeeded by this point; the cast requires rootView itself
            // to be a RelativeLayout, matching getRoot's return type.
            return new FancyCreditCardBinding((RelativeLayout) rootView, backContainer, blackBand,
                    cardIcon, expireContainer, expireLabel, expireValue, frontContainer, nameLabel,
                    nameValue, numberLabel, numberValue1, numberValue2, numberValue3, numberValue4,
                    securityValue, whiteBand);
        }
        // getResourceName returns the qualified package:id/name form of whichever id the failed
        // lookup left in id. The failure is raised as an unchecked NullPointerException rather
        // than returned as null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
