/*
 * Base screen for the passenger main activity. It binds to the application service and, once
 * connected, starts location tracking and the socket notification channel. It also builds the side
 * drawer menu, whose entries open profile, wallet, booking history and settings dialogs. Booking
 * submission runs through postBooking, which checks for an active automatic-dispatch window,
 * resolves a dispatch rule and payment method, posts the bookings and then either waits for a
 * driver or pays straight away. The booking form is hidden, shown and reset by posting
 * notifications rather than by direct calls.
 */
package driver.insoftdev.androidpassenger.userInterface.activities;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.interfaces.StringCallback;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.BookingManager;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.DefaultsManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.model.PaymentMethod;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter;
import driver.insoftdev.androidpassenger.managers.notification.NotificationObserver;
import driver.insoftdev.androidpassenger.managers.notification.SNotificationManager;
import driver.insoftdev.androidpassenger.managers.payment.PaymentManager;
import driver.insoftdev.androidpassenger.managers.payment.transaction.paytabs.PayTabsTransaction;
import driver.insoftdev.androidpassenger.managers.service.ApplicationService;
import driver.insoftdev.androidpassenger.managers.tracking.TrackingManager;
import driver.insoftdev.androidpassenger.model.NotificationTemplate;
import driver.insoftdev.androidpassenger.model.booking.ADRule;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.model.booking.Client;
import driver.insoftdev.androidpassenger.model.enums.CSBookingStatus;
import driver.insoftdev.androidpassenger.model.enums.CSPaymentMethod;
import driver.insoftdev.androidpassenger.serverQuery.SQGetBookings;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQErrorCode;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.userInterface.MoboKeyDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.base.BaseActivity;
import driver.insoftdev.androidpassenger.userInterface.booking.BaseBookingForm;
import driver.insoftdev.androidpassenger.userInterface.booking.BookingRegisteredDialog;
import driver.insoftdev.androidpassenger.userInterface.booking.automaticdispatch.SimpleADDriverProfileView;
import driver.insoftdev.androidpassenger.userInterface.booking.automaticdispatch.SimpleADFailedDialog;
import driver.insoftdev.androidpassenger.userInterface.booking.automaticdispatch.SimpleADTimedView;
import driver.insoftdev.androidpassenger.userInterface.booking.history.HistoryDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleInfoDialog;
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleListDialog;
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleMessageDialog;
import driver.insoftdev.androidpassenger.userInterface.profile.ProfileDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.profile.SimpleContactDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.profile.SimpleReferralDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.profile.SimpleSettingsDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon;
import driver.insoftdev.androidpassenger.userInterface.wallet.AccountBalanceHistoryFragment;
import driver.insoftdev.androidpassenger.userInterface.wallet.AccountBalanceTopupDialog;
import driver.insoftdev.androidpassenger.userInterface.wallet.AccountWalletDialogFragment;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class BaseMainActivity extends BaseActivity{

    /**
     * Drawer that hosts the main menu. It is assigned in createMenu, so showMainMenu needs
     * createMenu to have run first.
     */
    private DrawerLayout menuDrawer;

    /**
     * Protected so subclasses can assign it. This class only reads it on logout, where null is
     * tolerated.
     */
    protected BaseBookingForm usedBookingForm;

    /**
     * Holds the registrations made in initNotificationListeners so onDestroy can drop them all at
     * once.
     */
    private NotificationObserver notificationObserver = new NotificationObserver();

    /**
     * One drawer entry: a display title, an icon given as a string resource id, and the action run
     * when the entry is tapped.
     */
    protected class MainMenuItem {
        public MainMenuItem(String title, int icon, SQResult callback) {
            this.title = title;
            this.icon = icon;
            this.callback = callback;
        }
        public String title;
        public int icon;
        public SQResult callback;
    }

    /**
     * True between onServiceConnected and either onServiceDisconnected or stopApplicationService.
     * It guards against binding twice or unbinding when not bound.
     */
    boolean serviceIsBound = false;

    /**
     * On connection it publishes the service through the static ApplicationService.sharedInstance,
     * so startGPSSubService can reach it, and then starts the location and socket parts. A
     * disconnect only clears the flag and leaves sharedInstance as it was.
     */
    protected ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            ApplicationService.LocalBinder b = (ApplicationService.LocalBinder) binder;
            ApplicationService.sharedInstance = b.getService();

            serviceIsBound = true;

            // Location has to start after sharedInstance is set, because startGPSSubService skips
            // the start when sharedInstance is null.
            startGPSSubService();
            startSocketSubService();
        }

        public void onServiceDisconnected(ComponentName className){
            serviceIsBound = false;
        }
    };

    /**
     * Set on the first window focus change and cleared on logout.
     */
    protected boolean didInit = false;

    /**
     * Binding is asynchronous, so the sub-services start later in onServiceConnected, not here.
     * BIND_AUTO_CREATE creates the service if it is not already running.
     */
    protected void startApplicationService(){
        if (!serviceIsBound) {
            Intent intent = new Intent(this, ApplicationService.class);
            bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Unbind exceptions are caught so logout continues. sharedInstance is cleared even when no
     * binding existed.
     */
    public void stopApplicationService(){
        if (serviceIsBound) {
            try {
                unbindService(mConnection);
                serviceIsBound = false;
            } catch (Exception e) { }
        }
        ApplicationService.sharedInstance = null;
    }

    protected void startSocketSubService(){
        SNotificationManager.getInstance().initSocketIO();
    }

    /**
     * Both coarse and fine location permissions must be granted before the location client starts.
     * Otherwise both are requested with request code 12, and onRequestPermissionsResult calls back
     * into this method when the user answers. The check and the request go through the default
     * context and activity in AppSettings, which onResume points at this activity.
     */
    protected void startGPSSubService(){
        try {
            if (ContextCompat.checkSelfPermission(AppSettings.getDefaultContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(AppSettings.getDefaultContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (ApplicationService.sharedInstance != null) {
                    ApplicationService.sharedInstance.startLocationClient();
                }
            } else {
                ActivityCompat.requestPermissions(AppSettings.getDefaultActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 12);
            }
        }catch (Exception e){
        }
    }

    /**
     * Registers the two notifications this screen reacts to: a request to post the current
     * booking, and account logout. onCreate here does not call it, so registration is up to the
     * caller.
     */
    protected void initNotificationListeners(){
        notificationObserver.registerNotification(NotificationCenter.CSRequestPostBooking,  ()-> {
            postBooking();
            return null;
        });
        // Logout tears down in order: unbind the service, remove the form, start LoginActivity
        // with CLEAR_TOP and NEW_TASK, and finish this activity. didInit is reset so a later
        // window focus sets it again.
        notificationObserver.registerNotification(NotificationCenter.CSNotificationAccountManagerLogout,  ()-> {
            stopApplicationService();
            if (usedBookingForm != null){
                usedBookingForm.removeForm();
            }
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            this.finish();
            didInit = false;
            return null;
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // After the base setup, it checks for an active voucher and may prompt for a wallet top-up
        // through checkAccountBalance.
        super.onCreate(savedInstanceState);

        AccountManager.getInstance().checkActiveVoucher();
        this.checkAccountBalance();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so resources load in the language chosen by Localization before
        // any string is read.
        super.attachBaseContext(Localization.updateActiveLanguage(newBase));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 12 matches the location permission request; on return, the location start
        // is retried only if location services are enabled. Request code 1000 hands the result
        // code and data to the pending payment transaction, if one exists.
        switch (requestCode) {
            case 12: {
                if (Utilities.isLocationEnabled(this)){
                    startGPSSubService();
                }
                break;
            }
            case 1000:{
                if (PayTabsTransaction.currentTransaction != null){
                    PayTabsTransaction.currentTransaction.paymentComplete(data, resultCode);
                }
                break;
            }
        }
    }

    /**
     * Toggles the drawer from the start edge: an open drawer is closed and a closed one is opened.
     */
    protected void showMainMenu(){
        if (menuDrawer.isDrawerOpen(GravityCompat.START)) {
            menuDrawer.closeDrawer(GravityCompat.START);
        } else {
            menuDrawer.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Builds the drawer entries, then wires the drawer toggle, logo and list adapter. Which
     * entries appear is fixed at call time. The referral entry depends on the referral setting and
     * on the client having a referral code, and one extra entry depends on the stored default
     * company id, so later changes to these need another call.
     */
    protected void createMenu(){
        ArrayList<MainMenuItem> menuItems = new ArrayList<>();

        menuItems.add(new MainMenuItem(Localization.capitalizeEachWord(R.string.my_profile), R.string.fa_user_circle_solid, ()->{
            // Round-trips the client through Gson to get a detached copy, so edits in the profile
            // dialog do not touch the AccountManager client directly. If that fails, it falls back
            // to the shared object itself. The password is then set from the original client, so
            // the copy carries it either way.
            Gson gson = new Gson();
            Client object;
            try {
                String s = gson.toJson(AccountManager.getInstance().client);
                object = gson.fromJson(s, Client.class);
            }catch (Exception e){
                object = AccountManager.getInstance().client;
            }
            object.password = AccountManager.getInstance().client.password;

            ProfileDialogFragment profileDialogFragment = new ProfileDialogFragment();
            profileDialogFragment.client = object;

            // Without an account id the dialog opens at once. Otherwise the account is fetched
            // first behind a loading animation, and the dialog opens with the fetched account once
            // the call returns.
            if (object.id_account == null){
                profileDialogFragment.show();
            }
            else {
                showLoadingAnimation();
                AccountManager.getInstance().getAccount(object.id_account, (account, error) -> {
                    stopLoadingAnimation();
                    profileDialogFragment.account = account;
                    profileDialogFragment.show();
                });
            }
        }));
        menuItems.add(new MainMenuItem(Localization.capitalizeEachWord(R.string.wallet), R.string.fa_wallet_solid, ()->{
            new AccountWalletDialogFragment().show();
        }));
        menuItems.add(new MainMenuItem(Localization.capitalizeEachWord(R.string.my_bookings), R.string.fa_list_alt_solid, ()->{
            new HistoryDialogFragment().show();
        }));
        if (AppSettings.getInstance().CSReferalEnabled && AccountManager.getInstance().client.referral_code != null){
            menuItems.add(new MainMenuItem(Localization.capitalizeEachWord(R.string.referral), R.string.fa_gift_solid, ()->{
                new SimpleReferralDialogFragment().show();
            }));
        }
        menuItems.add(new MainMenuItem(Localization.capitalizeEachWord(R.string.contact), R.string.fa_comment_alt_solid, ()->{
            new SimpleContactDialogFragment().show();
        }));
        menuItems.add(new MainMenuItem(Localization.capitalizeEachWord(R.string.ui_settings), R.string.fa_cogs_solid, ()->{
            new SimpleSettingsDialogFragment().show();
        }));
        if (DefaultsManager.getDefaultCompanyID().equals("248")){
            menuItems.add(new MainMenuItem("MoboKey", R.string.fa_car_alt_solid, ()->{
                new MoboKeyDialogFragment().show();
            }));

        }

        this.menuDrawer = (DrawerLayout) findViewById(R.id.drawer);
        // With no toolbar passed, the toggle serves here only as a drawer listener kept in sync
        // with the drawer's open state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, menuDrawer, null, R.string.save, R.string.save);
        menuDrawer.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        ImageView image  = menuDrawer.findViewById(R.id.companyLogo);
        Utilities.loadImage(AppSettings.getInstance().CSCompanyLogoURL, image);

        RelativeLayout layout = menuDrawer.findViewById(R.id.menu_layout);
        ListView listView = (ListView) layout.findViewById(R.id.listView);

        // The menu panel takes the theme color while the list stays transparent, so that color
        // shows through.
        layout.setBackgroundColor(ColorManager.themeColor);
        listView.setBackgroundColor(Color.TRANSPARENT);

        // Adapter over the local menuItems list. Every item id is 0, so only positions identify
        // entries.
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return menuItems.size();
            }
            @Override
            public Object getItem(int i) {
                return menuItems.get(i);
            }
            @Override
            public long getItemId(int i) {
                return 0;
            }
            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                TextView textView;
                FAIcon icon;
                // New cells are inflated and given the menu text color once. Recycled cells keep
                // that color and only have their icon and text replaced.
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.main_menu_option_cell, null);
                    icon = (FAIcon) view.findViewById(R.id.icon);
                    textView = (TextView) view.findViewById(R.id.label);

                    textView.setTextColor(ColorManager.menuTextColor);
                    textView.setBackgroundColor(Color.TRANSPARENT);
                }
                else{
                    icon = (FAIcon) view.findViewById(R.id.icon);
                    textView = (TextView) view.findViewById(R.id.label);
                }

                MainMenuItem item = menuItems.get(i);
                // The icon and title are rebound on every call because a recycled cell may have
                // shown another entry.
                icon.setIcon(item.icon, 25, ColorManager.menuTextColor, 2);
                textView.setText(item.title);

                return view;
            }
        });
        // Runs the entry's action before closing the drawer; the action may open a dialog on top.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MainMenuItem item = menuItems.get(position);
                item.callback.onComplete();
                menuDrawer.closeDrawer(Gravity.START);
            }
        });
    }

    /**
     * Final step of postBooking. It receives the dispatch rule, which may be null, and an error
     * string in which SQError.NoErr means no error.
     */
    private interface PostBookingBlock{
        void post(ADRule rule, String error);
    }

    /**
     * Submits the current bookings. It first checks the stored automatic-dispatch window, and if a
     * previous dispatch is still searching it reports the wait and stops. Otherwise it fetches the
     * dispatch rule, makes sure a payment method and price exist, and checks the payment
     * prerequisites. It then hands off to the block, which posts the bookings and either waits for
     * a driver (rule present) or pays at once (no rule). Failure paths call unlockUI, which stops
     * the loading animation and shows the form again.
     */
    protected void postBooking(){
        showLoadingAnimation();
        hideUI();
        PostBookingBlock block = (rule, error)->{
            // An error other than NoErr wins even when a rule was found, for example the wait
            // message built for a running dispatch window.
            if (!error.equals(SQError.NoErr)){
                GlobalNotifier.displayUserMessage(error);
                unlockUI();
            }
            else if (rule != null){
                showLoadingAnimation(Localization.capitalizedSentence(R.string.finding_you_a_cab_now));

                // Copies are taken before the post so the timed view and the cancel path have
                // bookings to work on. After a successful post the list is refilled from the
                // posted bookings.
                ArrayList<Booking_Obj> bookings = new ArrayList<>();
                for (Booking_Obj booking : BookingManager.getCurrentBookings()){
                    bookings.add(booking.copy());
                }

                SimpleADTimedView alertView = SimpleADTimedView.create(BookingManager.getInstance().bookingObj, rule);

                // The timed view is shown and the driver listener started only when nearby drivers
                // are known. With none, only the post below runs, and its success path depends on
                // alertView.isListening().
                if (AccountManager.getInstance().getAvailableNearbyDrivers().size() > 0){
                    stopLoadingAnimation();
                    // The dispatch listener is disabled first in both cases. When dontContinue is
                    // true the copied bookings are cancelled and the outcome is shown; otherwise
                    // the no-driver dialog opens.
                    alertView.show((dontContinue)->{
                        showLoadingAnimation();
                        SNotificationManager.getInstance().disableADListener();

                        if (dontContinue){
                            setTitle(Localization.capitalizedSentence(R.string.please_wait));
                            BookingManager.getInstance().cancelBookings(bookings, (cancelError)->{
                                unlockUI();
                                if (!cancelError.equals(SQError.NoErr)){
                                    GlobalNotifier.displayUserMessage(Localization.capitalizedSentence(R.string.your_booking_could_not_be_cancelled) + "\n" + Localization.capitalizedSentence(R.string.contact_customer_support));
                                }
                                else{
                                    GlobalNotifier.displayUserMessage(Localization.capitalizedSentence(R.string.your_booking_has_been_cancelled));
                                }
                            });
                        }
                        else {
                            completeCurrentBookingWithNoDriverFoundForAdRule(rule, bookings);
                        }
                    });
                    // Listens for a driver assignment on the main booking. When one arrives, the
                    // first copy's status is set from the screen code and payment starts with the
                    // driver-to-car id. When no driver is found, the no-driver dialog opens. The
                    // timed view is closed either way.
                    SNotificationManager.getInstance().fetchADBookingDriverForBooking(BookingManager.getInstance().bookingObj, (foundDriver, id_driver_to_car, code)->{
                        if (foundDriver){
                            // A code outside the four screen codes checked here leaves the status
                            // unchanged.
                            if (bookings.size() > 0){
                                Booking_Obj updatedTokenCopy = bookings.get(0);
                                if (code.equals(NotificationTemplate.ScreenConfirm)){
                                    updatedTokenCopy.Booking.status = CSBookingStatus.Confirmed;
                                }
                                else if (code.equals(NotificationTemplate.ScreenDOW)){
                                    updatedTokenCopy.Booking.status = CSBookingStatus.DOW;
                                }
                                else if (code.equals(NotificationTemplate.ScreenDAP)){
                                    updatedTokenCopy.Booking.status = CSBookingStatus.DAP;
                                }
                                else if (code.equals(NotificationTemplate.ScreenPOB)){
                                    updatedTokenCopy.Booking.status = CSBookingStatus.POB;
                                }
                            }

                            startPayment(id_driver_to_car, bookings, BookingManager.getInstance().chosenPaymentMethod);
                        }
                        else{
                            completeCurrentBookingWithNoDriverFoundForAdRule(rule, bookings);
                        }
                        alertView.close();
                    });
                }

                // Posting runs alongside the timed view. On failure, the view and the dispatch
                // listener are shut down. On success, the copies are rebuilt; if the view is still
                // listening, the first booking is passed to the dispatch listener, and if not, the
                // no-driver dialog opens.
                BookingManager.getInstance().postCurrentBookings((error12)->{
                    if (error12 != null){
                        unlockUI();
                        displayBookingFailedMessage(error12);
                        alertView.close();
                        SNotificationManager.getInstance().disableADListener();
                    }
                    else{
                        bookings.clear();
                        for (Booking_Obj booking : BookingManager.getCurrentBookings()){
                            bookings.add(booking.copy());
                        }

                        if (alertView.isListening()){
                            SNotificationManager.getInstance().updateADBooking(bookings.get(0));
                        }
                        else{
                            completeCurrentBookingWithNoDriverFoundForAdRule(rule, bookings);
                        }
                    }
                });
            }
            else{
                // Without a rule the bookings are posted and then paid for at once with no driver.
                // Payment gets the live current bookings rather than copies.
                BookingManager.getInstance().postCurrentBookings((error13)->{
                    if (error13 == null){
                        startPayment(null, BookingManager.getCurrentBookings(), BookingManager.getInstance().chosenPaymentMethod);
                    }
                    else{
                        displayBookingFailedMessage(error13);
                        unlockUI();
                    }
                });
            }
        };

        // Fetches the dispatch rule for the current booking, then makes sure a payment method is
        // chosen and priced before running the prerequisite checks in postBooking.
        SQResult fetchAdRule = ()->{
            AppSettings.getInstance().getADRule(BookingManager.getInstance().bookingObj, (rule)->{
                SQResult postBooking = ()->{
                    // The booking is rejected before posting when it has no dropoff, the automatic
                    // credit status is not Unallocated, the method can pay at the end and no
                    // active credit card is on file.
                    if (!BookingManager.getInstance().bookingObj.hasDropoff() && !AppSettings.getInstance().CSPaymentAutomaticCreditStatus.equals(CSBookingStatus.Unallocated) && BookingManager.getInstance().chosenPaymentMethod.canPayAtTheEnd() && AccountManager.getInstance().getActiveCreditCard() == null){
                        block.post(rule, Localization.capitalizedSentence(R.string.credit_card_required_for_payment_method));
                    }
                    else{
                        // Account payments need a PIN check. Its result string goes to the block
                        // as the error, and NoErr lets the post proceed.
                        if (BookingManager.getInstance().chosenPaymentMethod.name.equals(CSPaymentMethod.Account)){
                            AccountManager.getInstance().validateAccountPin((error)->{
                                block.post(rule, error);
                            });
                        }
                        else{
                            block.post(rule, SQError.NoErr);
                        }
                    }
                };

                // With no method chosen, the user picks one. The choice is stored and the price is
                // requested again for the current bookings before continuing. Dismissing the
                // picker only unlocks the UI.
                if (BookingManager.getInstance().chosenPaymentMethod == null){
                    PaymentManager.selectPaymentMethod(PaymentManager.getPaymentMethods(), (selectedPaymentMethod, error) -> {
                        if (error.equals(SQError.NoErr)) {
                            setLoadingMessage(Localization.capitalizedSentence(R.string.fetching_price));
                            BookingManager.getInstance().setPaymentMethod(selectedPaymentMethod);
                            BookingManager.getInstance().requestPriceForCurrentBookings((price, error1) -> {
                                if (error1.equals(SQError.NoErr)) {
                                    postBooking.onComplete();
                                } else {
                                    block.post(rule, error1);
                                }
                            });
                        } else {
                            block.post(rule, error);
                        }
                    },  ()->{
                        unlockUI();
                    });
                }
                else{
                    postBooking.onComplete();
                }
            });
        };

        Date startDate;
        Date endDate;

        // The window bounds are stored as millisecond timestamps in text. A missing or unparsable
        // value leaves both null, which falls through to the normal path.
        try{
            startDate = new Date(Long.parseLong(DefaultsManager.readUserStringFromFile("CSAutomaticDispatchStartTime")));
            endDate = new Date(Long.parseLong(DefaultsManager.readUserStringFromFile("CSAutomaticDispatchStopTime")));
        }catch (Exception e){
            startDate = null;
            endDate = null;
        }

        // While a previous automatic dispatch interval is active, wait for its unallocated booking
        if (endDate != null && startDate != null && startDate.compareTo(new Date()) < 0 && endDate.compareTo(new Date()) > 0){
            // Fetches the bookings inside the window and looks for any that are still Unallocated.
            // Example: if the window ends 90 seconds from now, timeToWait is 90.0 and its
            // formatted duration goes into a message passed to the block as the error, so the user
            // is told to wait and the form unlocks.
            SQGetBookings gb = new SQGetBookings(this);
            final Date finalEndDate = endDate;
            gb.fetchForInterval(startDate, endDate, ()->{
                gb.errorString.equals(SQError.NoErr);
                boolean hasAdBooking = false;
                for (Booking_Obj booking : gb.bookings){
                    if (booking.Booking.status.equals(CSBookingStatus.Unallocated)){
                        hasAdBooking = true;
                        break;
                    }
                }

                if (hasAdBooking){
                    double timeToWait = (finalEndDate.getTime() - new Date().getTime()) / 1000.0;
                    String timeToWaitString = Utilities.getPrettyCalendaristicDurationFromSeconds(timeToWait);
                    block.post(null, String.format(Localization.capitalizedSentence(R.string.searching_for_driver_for_prev_booking_wait_X), timeToWaitString));
                }
                else{
                    fetchAdRule.onComplete();
                }
            });
        }
        else{
            // Outside a running window, or with no window stored, both stored bounds are written
            // as null before the normal path runs.
            DefaultsManager.writeStringToFile(null, "CSAutomaticDispatchStartTime");
            DefaultsManager.writeStringToFile(null, "CSAutomaticDispatchStopTime");
            fetchAdRule.onComplete();
        }
    }

    /**
     * Restricted-interval errors get a closing-hours dialog built from the first interval in the
     * error records. If that structure is missing or unreadable, and for any other error, a list
     * dialog shows the error text with an option to email it.
     */
    private void displayBookingFailedMessage(SQError error){
        StringCallback message = (msg)->{
            ArrayList<String> options = new ArrayList<>();
            options.add(Localization.capitalizedSentence(R.string.email));
            options.add(Localization.capitalizedSentence(R.string.ok));

            SimpleListDialog updateDialog = new SimpleListDialog();
            updateDialog.show(Localization.capitalizedSentence(R.string.failed), msg, options, (result)->{
                // Option 0 is the email entry, added first above.
                if (result == 0){
                    composeBookingEmail(BookingManager.getInstance().bookingObj, msg);
                }
            });
        };

        if (error.appCode == SQErrorCode.RestrictedInterval){
            try {
                // Only the times of interval "0" are read. They are shown alongside the booking's
                // pickup date.
                JSONObject intervals = error.records().getJSONObject("more").getJSONObject("restrictedIntervals").getJSONObject("0");
                Date from = Utilities.getDateFromOnlyTimeString(intervals.getString("from"));
                Date to = Utilities.getDateFromOnlyTimeString(intervals.getString("to"));
                Date when = BookingManager.getInstance().bookingObj.pickupDate();
                String dateStr = String.format(Localization.capitalizedSentence(R.string.services_closed_between_X_and_X_on_X), Utilities.getTimeStringFromDate(from), Utilities.getTimeStringFromDate(to), Utilities.getNiceDateStringFromDate(when));
                String title = Localization.capitalizeEachWord(R.string.temporary_closed);
                SimpleMessageDialog dialog = new SimpleMessageDialog();
                dialog.show(title, dateStr);
            }catch (Exception e){
                message.onComplete(error.errorString);
            }
        }
        else{
            message.onComplete(error.errorString);
        }
    }

    /**
     * Restores the form and shows the no-driver dialog with the copied bookings and rule. Its
     * callbacks either reset the booking form or open booking history with currentSource set to 1.
     */
    private void completeCurrentBookingWithNoDriverFoundForAdRule(ADRule rule, final ArrayList<Booking_Obj> bookings){
        unlockUI();

        SimpleADFailedDialog dialog = new SimpleADFailedDialog();
        dialog.bookings = bookings;
        dialog.adRule = rule;

        dialog.resetBookingFormCallback = ()->{
            resetUI();
        };
        dialog.showBookingsCallback = ()->{
            HistoryDialogFragment bookingsDialog = new HistoryDialogFragment();
            bookingsDialog.currentSource = 1;
            bookingsDialog.show();
        };

        dialog.show();
    }

    /**
     * Pays for the bookings with the given method. On success the UI unlocks; if no trip is being
     * tracked the form resets and a confirmation is shown, otherwise only a short success message
     * appears. On failure the bookings are cancelled first, and only then is the error handled.
     */
    private void startPayment(final Integer id_driver_to_car, final ArrayList<Booking_Obj> bookings2, final PaymentMethod paymentMethod){
        showLoadingAnimation();

        PaymentManager.payWith(paymentMethod, bookings2, (bookings, error)->{
            if (error == null){
                unlockUI();
                if (!TrackingManager.getInstance().isTracking()){
                    resetUI();
                    displayBookingSuccessDialog(bookings.get(0), id_driver_to_car);
                }
                else{
                    GlobalNotifier.displaySuccessMessage(Localization.capitalizedSentence(R.string.payment_complete));
                }
            }
            else{
                BookingManager.getInstance().cancelBookings(bookings2, (cancelError)->{
                    unlockUI();
                    resetUI();

                    // Insufficient funds opens the balance history. A user cancellation shows
                    // nothing further, and any other error gets the call-operator dialog.
                    if (error.appCode == SQErrorCode.InsufficientFunds){
                        new AccountBalanceHistoryFragment().show();
                    }
                    else if (!error.errorString.equals(SQError.CanceledError)){
                        String title = String.format("%s %s", Localization.capitalizedSentence(R.string.booking), BookingManager.getBookingIDsForBookings(bookings2));
                        // Example message: the payment error, then either the cancelled notice or
                        // the could-not-cancel notice followed by the cancel error, then the call
                        // prompt after a blank line.
                        String cancelMessageTitle = String.format("%s.\n%s.\n\n%s", error.errorString,
                                ((cancelError.equals(SQError.NoErr)) ? Localization.capitalizedSentence(R.string.your_booking_has_been_cancelled) : Localization.capitalizedSentence(R.string.your_booking_could_not_be_cancelled) + " : " + cancelError),
                                Localization.capitalizedSentence(R.string.call_operator_question));

                        SimpleMessageDialog dialog = new SimpleMessageDialog();
                        dialog.show(title, cancelMessageTitle, Localization.capitalizedSentence(R.string.call), Localization.capitalizedSentence(R.string.cancel), (confirm)->{
                            if (confirm){
                                // Without a company phone number, choosing to call only shows a
                                // warning.
                                if (AppSettings.getInstance().CSCompanyPhoneNumber1 != null){
                                    Utilities.callNumber(AppSettings.getInstance().CSCompanyPhoneNumber1, AppSettings.getDefaultActivity());
                                }
                                else{
                                    GlobalNotifier.displayWarningMessage(Localization.capitalizedSentence(R.string.phone_call_failed_invalid_number));
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Shows nothing while a trip is being tracked. Without a driver id a plain registered dialog
     * appears; with one, the driver profile is fetched first and shown together with the booking.
     */
    private void displayBookingSuccessDialog(final Booking_Obj bookingObj, Integer id_driver_to_car){
        if (!TrackingManager.getInstance().isTracking()){
            if (id_driver_to_car == null){
                new BookingRegisteredDialog(this).show(bookingObj);
            }
            else{
                showLoadingAnimation();
                TrackingManager.getInstance().fetchDriverProfile(id_driver_to_car, (profile, error)->{
                    stopLoadingAnimation();
                    SimpleADDriverProfileView alertView = new SimpleADDriverProfileView();
                    alertView.booking = bookingObj;
                    alertView.driverProfile = profile;
                    alertView.show();
                });
            }
        }
    }

    /**
     * Prompts for a top-up only when the wallet feature is on, a client with a wallet value
     * exists, and the balance is below the minimum recharge value. For example, a balance of 3
     * with a minimum of 5 prompts, while 5 does not. A successful top-up then opens the balance
     * history.
     */
    private void checkAccountBalance(){
        if (AppSettings.getInstance().CSWalletEnabled && AccountManager.getInstance().client != null && AccountManager.getInstance().client.wallet != null){
            if (AccountManager.getInstance().client.wallet < AppSettings.getInstance().CSWalletRechargeMinValue){
                SimpleInfoDialog dialog = new SimpleInfoDialog();
                dialog.show(R.string.fa_info_circle_solid, ColorManager.controlsColor, Localization.capitalizedSentence(R.string.account_balance), String.format(Localization.capitalizedSentence(R.string.account_balance_is_X_top_up_question), Utilities.formatPrice(AccountManager.getInstance().client.wallet)), Localization.capitalizedSentence(R.string.topup), Localization.capitalizedSentence(R.string.later), (result)->{
                    if (result){
                        new AccountBalanceTopupDialog().show((success)->{
                            if (success){
                                new AccountBalanceHistoryFragment().show();
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Pairs stopping the loading animation with showing the form that hideUI hid in postBooking.
     */
    private void unlockUI(){
        stopLoadingAnimation();
        showUI();
    }

    /**
     * This and the next two methods post notifications instead of touching views; the listening
     * components decide what reset, hide and show mean.
     */
    private void resetUI(){
        NotificationCenter.postNotification(NotificationCenter.CSBaseActivityResetUI);
    }

    private void hideUI(){
        NotificationCenter.postNotification(NotificationCenter.CSBaseActivityHideUI);
    }

    private void showUI(){
        NotificationCenter.postNotification(NotificationCenter.CSBaseActivityShowUI);
    }

    /**
     * Only asks AccountManager to log out. The screen teardown lives in the logout notification
     * handler, not here.
     */
    public void logout(){
        AccountManager.getInstance().logout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the registrations so their handlers no longer run for a destroyed activity.
        notificationObserver.unregisterNotifications();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the app as in the foreground and points the shared context and activity at this
        // screen, which startGPSSubService and the call action rely on. The became-active
        // notification is posted from a one-shot 100 ms timer, so it arrives after onResume has
        // returned.
        AppSettings.appInBackground = false;
        AppSettings.appIsRunning = true;

        CountDownTimer timer = new CountDownTimer(100, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                NotificationCenter.postNotification(NotificationCenter.CSNotificationApplicationBecameActive);
            }
        }.start();

        AppSettings.setDefaultContext(this);
        AppSettings.setDefaultActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The background flag is set before the announcement, so listeners already see it set.
        AppSettings.appInBackground = true;
        NotificationCenter.postNotification(NotificationCenter.CSNotificationApplicationDidEnterBackground);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // didInit becomes true on the first focus change and stays true until logout.
        if (!didInit){
            didInit = true;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 12 is the location request from startGPSSubService. The location client is
        // retried only if the permission now holds.
        switch (requestCode) {
            case 12: {
                if (Utilities.isLocationPermissionGranted(this)) {
                    startGPSSubService();
                }
                break;
            }
        }
    }

    /**
     * Builds a plain-text email to the company address with the booking route, the pickup time,
     * the quoted failure message and the client's phone number. With no company email, or an empty
     * one, a notice is shown instead. The message/rfc822 type steers the chooser toward email
     * apps, and if none is installed a warning asks the user to install one.
     */
    private void composeBookingEmail(Booking_Obj bookingObj, String errorMessage){
        if (AppSettings.getInstance().CSCompanyEmail != null && !AppSettings.getInstance().CSCompanyEmail.equals("")) {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_EMAIL  , new String[]{AppSettings.getInstance().CSCompanyEmail});
            String emailBody = "";

            // The dropoff address is included only when the booking has one.
            if (bookingObj.hasDropoff()){
                emailBody += String.format(Localization.capitalizedSentence(R.string.request_booking_from_X_to_Y_at_Z), bookingObj.Booking.pickup_address, bookingObj.Booking.dropoff_address, Utilities.getNiceStringFromDateString(bookingObj.Booking.pickup_time));
            }
            else{
                emailBody += String.format(Localization.capitalizedSentence(R.string.request_booking_from_X_at_Z), bookingObj.Booking.pickup_address, Utilities.getNiceStringFromDateString(bookingObj.Booking.pickup_time));
            }
            emailBody += "\n";

            emailBody += "\n";
            emailBody += Localization.capitalizedSentence(R.string.app_failed_with_error);
            emailBody += "\n";
            emailBody += "\"" + errorMessage + "\"";
            emailBody += "\n";
            emailBody += "\n";

            emailBody += String.format(Localization.capitalizedSentence(R.string.my_contact_phone_is), AccountManager.getInstance().client.mobile_number);

            i.putExtra(Intent.EXTRA_SUBJECT, Localization.capitalizeEachWord(R.string.booking));
            i.putExtra(Intent.EXTRA_TEXT   , emailBody);
            try {
                startActivity(Intent.createChooser(i, Localization.capitalizedSentence(R.string.booking)));
            } catch (android.content.ActivityNotFoundException ex) {
                GlobalNotifier.displayWarningMessage(Localization.capitalizedSentence(R.string.install_email_client_notice));
            }
        }
        else{
            GlobalNotifier.displayUserMessage(Localization.capitalizedSentence(R.string.failed), Localization.capitalizedSentence(R.string.email_failed_to_send) + "\n" + Localization.capitalizedSentence(R.string.no_support_email), Localization.capitalizedSentence(R.string.ok), null);
        }
    }
}
