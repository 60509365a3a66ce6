/*
 * Shows the user's vouchers in a dialog with three tabs: Active, Inactive and Reward. Every tab
 * button goes through one callback, which recolours the buttons and then either reloads the
 * loyalty view or sets currentSource and calls reloadListView. reloadListView filters
 * DefaultsManager's vouchers into dataSource, which also backs the row popup that calls
 * AccountManager. The CSVouchersUpdated observer registered in buildUI is removed in dismiss.
 */
package driver.insoftdev.androidpassenger.userInterface.voucher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.adapters.VoucherAdapter;
import driver.insoftdev.androidpassenger.databinding.SimpleVoucherListLayoutBinding;
import driver.insoftdev.androidpassenger.interfaces.IntegerCallback;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.DefaultsManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter;
import driver.insoftdev.androidpassenger.managers.notification.NotificationObserver;
import driver.insoftdev.androidpassenger.model.voucher.Voucher;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment;

import java.util.ArrayList;

public class SimpleVouchersDialogFragment extends BaseDialogFragment {
    /**
     * View binding set in onCreateView. buildUI, reloadListView and the callbacks all reach views
     * through it, so none of them may run before inflation.
     */
    SimpleVoucherListLayoutBinding self;
    /**
     * Matches the first two tab indexes: button1 selects SOURCE_ACTIVE and button2 selects
     * SOURCE_INACTIVE.
     */
    public static final int SOURCE_ACTIVE = 0;
    public static final int SOURCE_INACTIVE = 1;
    /**
     * Read by reloadListView to filter vouchers and by showOptionsForCell to choose which popup
     * options to offer.
     */
    private int currentSource = SOURCE_ACTIVE;
    VoucherAdapter voucherAdapter;
    /**
     * Cleared and refilled in place rather than replaced, because the adapter is created once with
     * this reference. Row positions index into it.
     */
    ArrayList<Voucher> dataSource;
    /**
     * Registered for CSVouchersUpdated in buildUI and unregistered in dismiss.
     */
    private NotificationObserver notificationObserver = new NotificationObserver();
    public SimpleVouchersDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflated before buildUI, which reads the views through self.
        self = SimpleVoucherListLayoutBinding.inflate(layoutInflater);
        buildUI();
        return self.getRoot();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // After this, a CSVouchersUpdated notification no longer calls reloadListView for this
        // dialog.
        this.notificationObserver.unregisterNotifications();
    }

    private void buildUI() {
        this.self.getRoot().setBackgroundColor(ColorManager.secondaryThemeColor);
        this.getDialog().setTitle(Localization.capitalizedSentence(R.string.vouchers));

        this.self.noDataIcon.setIcon(R.string.fa_th_solid,140, ColorManager.labelsColor,2);
        this.self.noDataLabel.setTextColor(ColorManager.labelsColor);
        // Placeholder text; reloadListView overwrites it whenever the Active or Inactive tab
        // loads.
        this.self.noDataLabel.setText(String.format(Localization.capitalizedSentence(R.string.sorry_no_X_bookings_yet), Localization.getString(R.string.in_progress)));
        this.self.noDataView.setAlpha(0.5F);
        this.self.noDataView.setVisibility(View.GONE);

        this.self.topBar.setTitle(Localization.capitalizeEachWord(R.string.vouchers));
        this.self.topBar.setLeftIcon(R.string.fa_chevron_left_solid, new SQResult() {
            @Override
            public void onComplete() {
                SimpleVouchersDialogFragment.this.dismiss();
            }
        });
        this.self.topBar.setRightText(Localization.capitalizeEachWord(R.string.add), new SQResult() {
            @Override
            public void onComplete() {
                new SimpleAddVoucherDialog().show();
            }
        });

        this.self.button1.setText(Localization.capitalizeEachWord(R.string.ui_active));
        this.self.button2.setText(Localization.capitalizeEachWord(R.string.inactive));
        this.self.button3.setText(Localization.capitalizeEachWord(R.string.reward));

        // The position maps straight to dataSource, since that list backs the adapter.
        this.self.listView.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> showOptionsForCell(view,position));

        ArrayList<TextView> buttons = new ArrayList<>();
        buttons.add(this.self.button1);
        buttons.add(this.self.button2);
        buttons.add(this.self.button3);

        // Handles index 0, 1 or 2 for the three buttons. For example, index 1 colours button2 with
        // controlsColor and the other two with labelsColor, sets SOURCE_INACTIVE and reloads the
        // list.
        IntegerCallback onButtonClick = new IntegerCallback() {
            @Override
            public void onComplete(Integer index) {
                for(int i = 0; i < buttons.size(); i++) {
                    TextView button = buttons.get(i);
                    if(index == i) {
                        button.setTextColor(ColorManager.controlsColor);
                    }
                    else {
                        button.setTextColor(ColorManager.labelsColor);
                    }
                }
                // The Reward tab shows the loyalty view only when its reload returns
                // SQError.NoErr. Any other error falls back to the Active tab by clicking button1.
                if(index == 2) {
                    SimpleVouchersDialogFragment.this.self.loyalityVoucherView.reloadData(error -> {
                        if(error.equals(SQError.NoErr)) {
                            SimpleVouchersDialogFragment.this.self.noDataView.setVisibility(View.GONE);
                            SimpleVouchersDialogFragment.this.self.listView.setVisibility(View.GONE);
                            SimpleVouchersDialogFragment.this.self.loyalityVoucherView.setVisibility(View.VISIBLE);
                        }
                        else {
                            SimpleVouchersDialogFragment.this.self.button1.callOnClick();
                        }
                    });
                }
                else {
                    SimpleVouchersDialogFragment.this.self.listView.setVisibility(View.VISIBLE);
                    SimpleVouchersDialogFragment.this.self.loyalityVoucherView.setVisibility(View.GONE);
                    // currentSource must be set before reloadListView, whose filter reads it. For
                    // any other index it keeps its previous value.
                    if(index == 0) {
                        currentSource = SOURCE_ACTIVE;
                    }
                    else if(index == 1) {
                        currentSource = SOURCE_INACTIVE;
                    }
                    reloadListView();
                }
            }
        };
        for(int i = 0; i < buttons.size(); i++) {
            // Copies i into a fresh variable for each iteration, because the lambda can only
            // capture an effectively final one.
            int finalized_index = i;
            TextView button = buttons.get(i);
            button.setOnClickListener(view -> onButtonClick.onComplete(finalized_index));
        }
        // Opens on the Active tab. This also runs the first reloadListView, which creates the
        // adapter.
        self.button1.callOnClick();

        // Once the loyalty view generates a voucher, the dialog switches back to the Active tab to
        // list it.
        self.loyalityVoucherView.onVoucherGenerated = () -> self.button1.callOnClick();

        if(!AppSettings.getInstance().CSEnableLoyaltyVoucher) {
            self.button3.setVisibility(View.GONE);
        }

        // The callback returns null because the observer's callback type requires a return value.
        notificationObserver.registerNotification(NotificationCenter.CSVouchersUpdated, () -> {
            reloadListView();
            return null;
        });
    }

    private void showOptionsForCell(View view, final int cellIndex) {
        // Looked up before the popup opens, so the chosen action applies to this voucher even
        // though dataSource may change afterwards.
        final Voucher personalizedVoucher = this.dataSource.get(cellIndex);

        final String titleForDelete = Localization.capitalizedSentence(R.string.remove);
        final String titleForSetActive = Localization.capitalizedSentence(R.string.set_active);
        final String titleForReactivate = Localization.capitalizedSentence(R.string.reactivate);

        final ArrayList<String> options = new ArrayList<>();

        // Active vouchers get Remove and Set active; inactive ones get only Reactivate.
        if(this.currentSource == SOURCE_ACTIVE) {
            options.add(titleForDelete);
            options.add(titleForSetActive);
        }
        else {
            options.add(titleForReactivate);
        }

        GlobalNotifier.displayPopupMenu(view, options, AppSettings.getDefaultContext(), new IntegerCallback() {
            @Override
            public void onComplete(Integer value) {
                // The selected index is turned back into a title and matched by text, because the
                // option list differs between tabs.
                String title = options.get(value);
                if(title.equals(titleForDelete)) {
                    // Removed from the local list straight away; reloadListView then rebuilds the
                    // list from DefaultsManager.
                    SimpleVouchersDialogFragment.this.dataSource.remove(cellIndex);
                    AccountManager.getInstance().deactivateVoucher(personalizedVoucher);
                    SimpleVouchersDialogFragment.this.reloadListView();
                }
                else if(title.equals(titleForSetActive)) {
                    AccountManager.getInstance().setPrimaryVoucher(personalizedVoucher);
                    SimpleVouchersDialogFragment.this.reloadListView();
                }
                else if(title.equals(titleForReactivate)) {
                    AccountManager.getInstance().reactivateVoucher(personalizedVoucher);
                    SimpleVouchersDialogFragment.this.reloadListView();
                }
            }
        });
    }

    private void reloadListView() {
        if(this.dataSource == null) {
            this.dataSource = new ArrayList<>();
        }
        this.dataSource.clear();
        for(Voucher aVoucher : DefaultsManager.getVouchers()) {
            // && binds tighter than ||. The Active tab keeps vouchers where isValidVoucher is
            // true, and the Inactive tab keeps those where it is false.
            if(this.currentSource == SOURCE_ACTIVE && aVoucher.isValidVoucher() || this.currentSource == SOURCE_INACTIVE && !aVoucher.isValidVoucher()) {
                this.dataSource.add(aVoucher);
            }
        }
        // Created and attached to listView only on the first reload; later reloads reuse it.
        if(this.voucherAdapter == null) {
            this.voucherAdapter = new VoucherAdapter(AppSettings.getDefaultContext(), dataSource);
            this.self.listView.setAdapter(this.voucherAdapter);
        }
        // The empty-state view appears only when no voucher passes the filter.
        self.noDataView.setVisibility(this.dataSource.size() == 0 ? View.VISIBLE : View.GONE);
        if(this.currentSource == SOURCE_ACTIVE) {
            self.noDataLabel.setText(String.format(Localization.capitalizedSentence(R.string.you_dont_have_X_vouchers_now),Localization.getString(R.string.ui_active).toLowerCase()));
        }
        else if(this.currentSource == SOURCE_INACTIVE) {
            self.noDataLabel.setText(String.format(Localization.capitalizedSentence(R.string.you_dont_have_X_vouchers_now),Localization.getString(R.string.ui_inactive).toLowerCase()));
        }
        // Needed because dataSource was changed in place.
        voucherAdapter.notifyDataSetChanged();
    }

}
