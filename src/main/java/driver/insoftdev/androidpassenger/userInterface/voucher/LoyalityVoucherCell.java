/*
 * Displays one loyalty voucher threshold as a styled card. Every constructor runs init, which
 * inflates the view binding, applies the fixed theme colours and hides the grid overlay. update
 * then fills the labels from the threshold, the user's progress details and the rule. The claim
 * button is enabled only when the threshold is the one the details point to. Otherwise the overlay
 * is shown and the button is disabled, showing how much is still needed or that a better offer
 * lies below.
 */
package driver.insoftdev.androidpassenger.userInterface.voucher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.databinding.LoyalityVoucherCellBinding;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.model.voucher.Voucher;
import driver.insoftdev.androidpassenger.model.voucher.VoucherRule;
import driver.insoftdev.androidpassenger.model.voucher.VoucherRuleDetails;
import driver.insoftdev.androidpassenger.model.voucher.VoucherRuleThreshold;

public class LoyalityVoucherCell extends RelativeLayout {

    /**
     * Binding created by init in every constructor; update reads its views and assumes it is set.
     */
    LoyalityVoucherCellBinding self;

    public LoyalityVoucherCell(Context context) {
        super(context);
        init();
    }

    public LoyalityVoucherCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoyalityVoucherCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Uses the default activity's inflater and attaches the inflated layout to this view, so
        // the binding's views become this cell's children.
        self = LoyalityVoucherCellBinding.inflate(AppSettings.getDefaultActivity().getLayoutInflater(), this, true);

        self.claimButton.setBackground(null);
        self.claimButton.setBackgroundColor(ColorManager.controlsColor);
        self.claimButton.setTextColor(ColorManager.secondaryThemeColor);

        self.discountLabel.setTextColor(ColorManager.secondaryThemeColor);
        self.nameLabel.setTextColor(ColorManager.secondaryThemeColor);
        self.descriptionLabel.setTextColor(ColorManager.secondaryThemeColor);

        self.fakeBackground.setClipChildren(true);
        ColorManager.setSimpleViewColor(self.fakeBackground, ColorManager.themeColor, 6);
        ColorManager.setSimpleViewColor(self.claimButton, ColorManager.labelsColor, ColorManager.labelsColor,0,0,0,6,6);

        self.gridImage.setImageResource(R.drawable.grid_overlay);
        self.gridImage.setAlpha(0.15f);
        // The overlay starts hidden; update shows it only for thresholds that cannot be claimed.
        self.gridImage.setVisibility(GONE);

        setBackgroundColor(Color.TRANSPARENT);
    }

    public void update(VoucherRuleThreshold currentThreshold, VoucherRuleDetails currentDetails, VoucherRule rule) {
        // Value vouchers show a formatted price; any other voucher type is shown as a percentage
        // with two decimals, e.g. 12.5 becomes "12.50%".
        String discountString = rule.type_voucher.equals(Voucher.TYPE_VALUE) ? Utilities.formatPrice(currentThreshold.value_voucher) : String.format("%.2f", currentThreshold.value_voucher)+"%";
        self.discountLabel.setText(String.format("%s\n%s", discountString, Localization.getString(R.string.discount)));
        self.nameLabel.setText(currentThreshold.name);

        // The description is visible by default; rule types other than distance or price hide it.
        self.descriptionLabel.setVisibility(VISIBLE);
        if (rule.type.equals("distance")) {
            String distanceString = Utilities.getDistanceStringFromMeters(currentThreshold.value);
            self.descriptionLabel.setText(String.format(Localization.capitalizedSentence(R.string.you_need_to_travel_at_least_X_with_us), distanceString));
        }
        else if (rule.type.equals("price")) {
            String priceString = Utilities.formatPrice(currentThreshold.value);
            self.descriptionLabel.setText(String.format(Localization.capitalizedSentence(R.string.you_need_to_spend_at_least_X_with_us), priceString));
        }
        else {
            self.descriptionLabel.setVisibility(GONE);
        }

        // Only the threshold whose id matches the details' id_threshold is claimable: bold
        // upper-case text, enabled button, overlay hidden.
        if (currentThreshold.id_treshold.equals(currentDetails.id_threshold)) {
            ColorManager.setSimpleViewColor(self.claimButton, ColorManager.controlsColor, ColorManager.controlsColor,0,0,0,6,6);
            self.claimButton.setTypeface(Typeface.DEFAULT_BOLD);
            self.claimButton.setText(Localization.getString(R.string.claim_voucher).toUpperCase());
            self.claimButton.setEnabled(true);
            self.gridImage.setVisibility(GONE);
        }
        else {
            self.gridImage.setVisibility(VISIBLE);

            ColorManager.setSimpleViewColor(self.claimButton, ColorManager.labelsColor, ColorManager.labelsColor,0,0,0,6,6);
            self.claimButton.setTypeface(null, Typeface.ITALIC);
            self.claimButton.setEnabled(false);
            String pendingDistanceString = null;

            // Checking for null first short-circuits before the boxed value_threshold is unboxed.
            // A threshold above the current one, or any threshold when none is reached yet, shows
            // the remainder: threshold value minus details value, e.g. 5000 − 3200 = 1800 metres
            // for a distance rule.
            if (currentDetails.value_threshold == null || currentThreshold.value > currentDetails.value_threshold) {
                self.descriptionLabel.setVisibility(VISIBLE);
                if (rule.type.equals("distance")) {
                    pendingDistanceString = Utilities.getDistanceStringFromMeters(currentThreshold.value - currentDetails.value);
                }
                else if (rule.type.equals("price")) {
                    pendingDistanceString = Utilities.formatPrice(currentThreshold.value - currentDetails.value);
                }
                else {
                    // For other rule types pendingDistanceString stays null, so the button falls
                    // through to the unexpected_error text.
                    self.descriptionLabel.setVisibility(GONE);
                }

                if (pendingDistanceString != null) {
                    self.claimButton.setText(String.format(Localization.getString(R.string.X_to_go), pendingDistanceString));
                } else {
                    self.claimButton.setText(Localization.getString(R.string.unexpected_error));
                }
            }
            else if (currentThreshold.value < currentDetails.value_threshold){
                self.claimButton.setText(Localization.getString(R.string.better_offer_below));
            }
        }
    }
}
