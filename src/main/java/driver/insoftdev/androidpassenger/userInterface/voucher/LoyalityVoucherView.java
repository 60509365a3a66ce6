/*
 * Shows the active loyalty voucher campaign as a header with the passenger's running total and the
 * campaign dates, above a list with one cell per threshold whose claim button asks for a voucher.
 * reloadData fetches the campaign behind a progress dialog, stores it in voucherRuleSet, sorts its
 * thresholds, fills or hides the header, then tells the adapter to redraw. The adapter reads that
 * shared field, and getCount stays zero until a fetch has delivered details, thresholds and rule
 * together. After a successful claim, either onVoucherGenerated runs or the view reloads itself.
 */
package driver.insoftdev.androidpassenger.userInterface.voucher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleProgressDialog;
import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.databinding.LoyalityVoucherViewBinding;
import driver.insoftdev.androidpassenger.interfaces.StringCallback;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.model.voucher.VoucherRuleSet;
import driver.insoftdev.androidpassenger.model.voucher.VoucherRuleThreshold;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;

import java.util.Collections;
import java.util.Comparator;

public class LoyalityVoucherView extends LinearLayout {

    /**
     * Binding of the inflated layout, created in init and used by every later method to reach
     * labels, container and list.
     */
    LoyalityVoucherViewBinding self;

    private VoucherRuleSet voucherRuleSet;
    private BaseAdapter listViewAdapter;
    /**
     * When set, it runs after a successful claim instead of reloadData, so refreshing the view is
     * then left to whoever set it.
     */
    public SQResult onVoucherGenerated;

    public LoyalityVoucherView(Context context) {
        super(context);
        init();
    }

    public LoyalityVoucherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoyalityVoucherView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Inflates with the default activity's inflater rather than this view's own context,
        // attaching the layout to this LinearLayout.
        self = LoyalityVoucherViewBinding.inflate(AppSettings.getDefaultActivity().getLayoutInflater(), this, true);

        self.detailsValueLabel.setTextColor(ColorManager.secondaryThemeColor);
        self.detailsIntervalLabel.setTextColor(ColorManager.secondaryThemeColor);
        ColorManager.setSimpleViewColor(self.detailsContainer, ColorManager.themeColor, 6);

        self.tableView.setDivider(null);
        // The adapter must exist before any reloadData, whose callback calls notifyDataSetChanged
        // on it.
        initAdapter();
    }

    private void generateVoucher() {
        AccountManager.getInstance().generateLoyalityVoucher((voucher, errorString) -> {
            // Success is a string comparison with SQError.NoErr; any other string is shown to the
            // user as the failure message.
            if (errorString.equals(SQError.NoErr)) {
                if (onVoucherGenerated != null) {
                    onVoucherGenerated.onComplete();
                }
                else {
                    reloadData();
                }
            } else
                GlobalNotifier.displayUserFailMessage(errorString);
        });
    }

    public void reloadData() {
        reloadData(null);
    }

    public void reloadData(StringCallback completion) {
        SimpleProgressDialog dialog = new SimpleProgressDialog();
        dialog.show();

        AccountManager.getInstance().getActiveVoucherLoyalityCampaign((voucherRuleSet, errorString) -> {
            // The dialog is closed first, so it goes away on success and on failure alike.
            dialog.close();

            if (errorString.equals(SQError.NoErr)) {
                // Stored even when details, thresholds or rule are null; getCount then returns
                // zero, so no cell is built from a partial set.
                this.voucherRuleSet = voucherRuleSet;

                if (voucherRuleSet.details != null && voucherRuleSet.voucher_thresholds != null && voucherRuleSet.voucher_rule != null) {

                    // Sorts in place by the integer part of each value, so thresholds 100, 25, 50
                    // become 25, 50, 100; getView indexes this sorted list by position.
                    Collections.sort(voucherRuleSet.voucher_thresholds, new Comparator<VoucherRuleThreshold>() {
                        @Override
                        public int compare(VoucherRuleThreshold o1, VoucherRuleThreshold o2) {
                            if (o1.value!= null && o2.value != null) {
                                return o1.value.intValue() - o2.value.intValue();
                            } else {
                                return 1;
                            }
                        }
                    });

                    String totalString = null;
                    // Only the "distance" and "price" rule types give a total; any other type
                    // leaves totalString null, which hides the header below.
                    if (voucherRuleSet.voucher_rule.type.equals("distance")) {
                        totalString = Utilities.getDistanceStringFromMeters(voucherRuleSet.details.value);
                    }
                    else if (voucherRuleSet.voucher_rule.type.equals("price")){
                        totalString = Utilities.formatPrice(voucherRuleSet.details.value);
                    }

                    if (totalString != null) {
                        self.detailsValueLabel.setText(String.format(Localization.capitalizedSentence(R.string.your_current_total_is_X), totalString));
                        self.detailsIntervalLabel.setText(String.format(Localization.capitalizedSentence(R.string.campaign_available_from_X_to_X),
                                Utilities.getNiceDateStringFromDate(Utilities.getDateFromString(voucherRuleSet.voucher_rule.from_date)),
                                Utilities.getNiceDateStringFromDate(Utilities.getDateFromString(voucherRuleSet.voucher_rule.to_date))));
                        self.detailsContainer.setVisibility(VISIBLE);
                    }
                    else {
                        self.detailsContainer.setVisibility(GONE);
                    }
                }
                else {
                    self.detailsContainer.setVisibility(GONE);
                }

                // Runs on every successful fetch, so the list refreshes even when the header is
                // hidden.
                listViewAdapter.notifyDataSetChanged();
            } else {
                GlobalNotifier.displayUserFailMessage(errorString);
            }
            // The completion gets the same error string on success or failure, after the view has
            // been updated.
            if (completion != null) {
                completion.onComplete(errorString);
            }
        });
    }

    private void initAdapter() {

        listViewAdapter = new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LoyalityVoucherCell cell;
                // A recycled view is reused only when its class is exactly LoyalityVoucherCell;
                // any other view makes a new cell.
                if (convertView != null && convertView.getClass().equals(LoyalityVoucherCell.class)) {
                    cell = (LoyalityVoucherCell) convertView;
                } else {
                    cell = new LoyalityVoucherCell(AppSettings.getDefaultContext());
                }

                // Each cell gets its threshold plus the shared details and rule, so it can set
                // itself up against the current total.
                cell.update(voucherRuleSet.voucher_thresholds.get(position), voucherRuleSet.details, voucherRuleSet.voucher_rule);

                // The listener is set again on each bind, so a recycled cell never keeps its old
                // one; every cell calls the same generateVoucher, whatever its position.
                cell.self.claimButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        generateVoucher();
                    }
                });

                return cell;
            }

            @Override
            public int getCount() {
                if (voucherRuleSet != null && voucherRuleSet.voucher_thresholds != null
                        && voucherRuleSet.details != null && voucherRuleSet.voucher_rule != null)
                    return voucherRuleSet.voucher_thresholds.size();
                else
                    return 0;
            }

            @Override
            public Object getItem(int i) {
                // Checks only voucherRuleSet itself, not its threshold list.
                if (voucherRuleSet != null)
                    return voucherRuleSet.voucher_thresholds.get(i);
                else
                    return null;
            }

            @Override
            public long getItemId(int i) {
                // Every item reports id 0.
                return 0;
            }
        };
        self.tableView.setAdapter(listViewAdapter);
    }

}
