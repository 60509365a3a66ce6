/*
 * Shows the passenger's bookings in a dialog with three tabs (in progress, upcoming, completed),
 * loading them one server page at a time. Clicking a tab sets the data source and calls
 * reloadCurrentData, which clears the list and starts fetchBookingsForDataSource. Each page's
 * callback appends rows and, while pages remain, arms onLastItemLoaded so that drawing the last
 * row asks for the next page. The bookings list, currentPage, requestInProgress and
 * requestGeneration are shared between the reload, the fetch and its callback. Each row gets
 * action icons that depend on booking status, service type and app settings, and some push
 * notifications trigger a reload.
 */
package driver.insoftdev.androidpassenger.userInterface.booking.history;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.databinding.SimpleBookingListLayoutBinding;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.BookingManager;
import driver.insoftdev.androidpassenger.managers.ColorManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.managers.notification.NotificationObserver;
import driver.insoftdev.androidpassenger.managers.payment.PaymentManager;
import driver.insoftdev.androidpassenger.managers.tracking.TrackingManager;
import driver.insoftdev.androidpassenger.model.NotificationTemplate;
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj;
import driver.insoftdev.androidpassenger.model.booking.TravelService;
import driver.insoftdev.androidpassenger.model.enums.CSBookingStatus;
import driver.insoftdev.androidpassenger.model.enums.CSPaymentMethod;
import driver.insoftdev.androidpassenger.model.enums.CSPaymentStatus;
import driver.insoftdev.androidpassenger.model.enums.CSTransportType;
import driver.insoftdev.androidpassenger.serverQuery.SQGetBookingsPaged;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.booking.SimpleJobDialogFragment;
import driver.insoftdev.androidpassenger.userInterface.booking.SimpleRatingDialog;
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleMessageDialog;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/*
 List of bookings, all paged, with load more and filters
 */
public class HistoryDialogFragment extends BaseDialogFragment {
    /**
     * Tab codes for currentSource; the tab click handler assigns the literals 0, 1 and 2, which
     * must stay equal to these constants.
     */
    public static final int SOURCE_ALLOCATED = 0;
    public static final int SOURCE_UNALLOCATED = 1;
    public static final int SOURCE_DONE_CANCELED = 2;
    SimpleBookingListLayoutBinding binding;
    List<Booking_Obj> bookings = new ArrayList<>();
    int currentPage = 0;
    /**
     * Set while a page request is outstanding, so extra last-row renders or load-more triggers
     * don't start a second request for the same page.
     */
    boolean requestInProgress = false;
    /**
     * Bumped on every reload; a fetch captures the value it started with, and any response whose
     * captured value no longer matches is dropped.
     */
    int requestGeneration = 0;
    NotificationObserver notificationObserver = new NotificationObserver();

    // callback to trigger load of new page
    private SQResult onLastItemLoaded = null;
    private BaseAdapter bookingsAdapter;
    /**
     * Public so a caller can pick the starting tab before the view is built; buildUI reads it to
     * choose which tab to click first.
     */
    public int currentSource = SOURCE_ALLOCATED;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = SimpleBookingListLayoutBinding.inflate(inflater);

        // Builds the list before the tabs are clicked, because a tab click reloads data and that
        // reload uses bookingsAdapter.
        buildUI();

        return binding.getRoot();
    }

    private void buildUI() {
        // root
        binding.getRoot().setBackgroundColor(ColorManager.secondaryThemeColor);

        // line
        binding.lineView.setBackgroundColor(ColorManager.labelsColor);

        // top bar
        binding.topBar.setTitle(Localization.capitalizeEachWord(R.string.my_bookings));
        // The back chevron simply closes the dialog.
        binding.topBar.setLeftIcon(R.string.fa_chevron_left_solid, () -> dismiss());

        // list
        initListView();

        // tabs
        binding.status1.setText(Localization.capitalizedSentence(R.string.in_progress));
        binding.status2.setText(Localization.capitalizedSentence(R.string.upcoming));
        binding.status3.setText(Localization.capitalizedSentence(R.string.completed));

        // no data
        binding.noDataIcon.setIcon(R.string.fa_th_solid, 140, ColorManager.labelsColor, 2);
        binding.noDataLabel.setTextColor(ColorManager.labelsColor);
        // Default message for the in-progress tab; every tab click overwrites it with the message
        // for the tab that was clicked.
        binding.noDataLabel.setText(String.format(Localization.capitalizedSentence(R.string.sorry_no_X_bookings_yet), Localization.getString(R.string.in_progress)));
        binding.noDataView.setAlpha(0.5f);


        // tabs actions
        List<TextView> tabs = new ArrayList<>();
        tabs.add(binding.status1);
        tabs.add(binding.status2);
        tabs.add(binding.status3);
        // Highlights the clicked tab, dims the rest, and picks the empty-list message and source
        // for the clicked view. The branch inside the loop depends only on the clicked view, so
        // every pass produces the same result. A view other than the three tabs would fall back to
        // SOURCE_ALLOCATED.
        View.OnClickListener tabsOnClickListener = clicked -> {
            int newDataSource = SOURCE_ALLOCATED;

            for (TextView tab : tabs) {
                if (clicked.equals(tab)) {
                    tab.setTextColor(ColorManager.controlsColor);
                } else {
                    tab.setTextColor(ColorManager.labelsColor);
                }

                // set message
                if (clicked.equals(binding.status1)) {
                    binding.noDataLabel.setText(String.format(Localization.capitalizedSentence(R.string.sorry_no_X_bookings_yet), Localization.getString(R.string.in_progress)));
                    newDataSource = 0;
                } else if (clicked.equals(binding.status2)) {
                    binding.noDataLabel.setText(String.format(Localization.capitalizedSentence(R.string.sorry_no_X_bookings_yet), Localization.getString(R.string.upcoming)));
                    newDataSource = 1;
                } else if (clicked.equals(binding.status3)) {
                    binding.noDataLabel.setText(String.format(Localization.capitalizedSentence(R.string.sorry_no_X_bookings_yet), Localization.getString(R.string.completed)));
                    newDataSource = 2;
                }
            }

            // Reloads from page 1 even if the clicked tab was already selected.
            changeDataSource(newDataSource);
        };

        for (TextView oneTab : tabs) {
            oneTab.setOnClickListener(tabsOnClickListener);
        }


        // current data source
        if (currentSource == SOURCE_UNALLOCATED) {
            // The first click runs the whole tab handler, including the initial fetch. With
            // currentSource 1, clicking status2 keeps it at 1, so the check below is false and
            // only one fetch starts.
            binding.status2.callOnClick();
        } else if (currentSource == SOURCE_DONE_CANCELED) {
            binding.status3.callOnClick();
        }

        // A currentSource outside 0 to 2 matches none of these checks, so no tab is clicked and
        // nothing is loaded at first.
        if (currentSource == SOURCE_ALLOCATED) {
            binding.status1.callOnClick();
        }

        // observers
        initNotifications();
    }


    /**
     * Every source change resets paging and discards any pending response, through
     * reloadCurrentData.
     */
    private void changeDataSource(int newSource) {
        currentSource = newSource;
        reloadCurrentData();
    }


    private void initListView() {
        // Adapter reading directly from the shared bookings list; callers must call
        // notifyDataSetChanged after changing that list.
        bookingsAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return bookings.size();
            }

            @Override
            public Booking_Obj getItem(int i) {
                return bookings.get(i);
            }

            @Override
            public long getItemId(int i) {
                // Every row reports id 0, so rows are told apart only by position.
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                SimpleBookingListCell cell = null;

                // A recycled view is reused as is, so every view this adapter returns must be a
                // SimpleBookingListCell for the cast to hold.
                if (view == null) {
                    cell = new SimpleBookingListCell(getContext());
                } else {
                    cell = (SimpleBookingListCell) view;
                }

                // update cell
                cell.update(getItem(i));

                // try to fetch more data
                if (i == getCount() - 1) {
                    // Drawing the last row is what requests the next page. If the row is drawn
                    // again while that request is pending, fetchBookingsForDataSource returns at
                    // once because requestInProgress is set.
                    if (onLastItemLoaded != null) {
                        onLastItemLoaded.onComplete();
                    }
                }

                // actions
                addOptionsForCell(cell, getItem(i));

                // Action icons are attached each time the row is bound, including when a recycled
                // cell is reused for another booking.
                return cell;
            }
        };

        // connect adapter
        binding.listView.setAdapter(bookingsAdapter);
    }

    /**
     * Adds tap actions for one booking. A travelService that cannot be found (null) counts as
     * neither rental nor delivery, so tracking, ready-for-pickup and QR icons can still appear.
     */
    private void addOptionsForCell(SimpleBookingListCell cell, Booking_Obj someBookingObj) {
        TravelService travelService = AccountManager.getInstance().getTravelService(someBookingObj.Booking.id_service);

        // details
        cell.moreDetailsIcon.setOnClickListener(v -> {
            SimpleJobDialogFragment fragment = new SimpleJobDialogFragment();
            fragment.booking = someBookingObj;

            // get driver profile if a driver is assigned
            if(someBookingObj.Booking.id_driver_to_car != null) {
                // Waits for the driver profile before opening the details; on error it shows a
                // warning and still opens the dialog, just without a profile.
                showLoadingAnimation();

                TrackingManager.getInstance().fetchDriverProfile(someBookingObj.Booking.id_driver_to_car, (driverProfile, error) -> {
                    stopLoadingAnimation();

                    if(error.equals(SQError.NoErr)) {
                        fragment.driverProfile = driverProfile;
                    } else {
                        GlobalNotifier.displayWarningMessage(error);
                    }

                    fragment.show();
                });
            } else {
                fragment.show();
            }


        });

        // cancel button
        if (AppSettings.getInstance().CSBookingCancelStatuses.contains(someBookingObj.Booking.status)) {
            // Shown only for statuses listed in the app settings' cancel statuses. After the
            // cancel request finishes, the list reloads whether it succeeded or not.
            cell.addDetail(R.string.fa_times_solid, ColorManager.failColor, () -> {

                SimpleMessageDialog alert = new SimpleMessageDialog();
                alert.show(Localization.capitalizedSentence(R.string.cancel_booking), Localization.capitalizedSentence(R.string.cancel_booking_question), Localization.capitalizeEachWord(R.string.yes), Localization.capitalizeEachWord(R.string.no), confirmed -> {
                    if (confirmed) {
                        showLoadingAnimation();
                        // Sends a one-element list holding only this booking.
                        BookingManager.getInstance().cancelBookings(new ArrayList<Booking_Obj>() {{
                            add(someBookingObj);
                        }}, error -> {
                            stopLoadingAnimation();

                            if (error.equals(SQError.NoErr)) {
                                GlobalNotifier.displaySuccessMessage(Localization.capitalizedSentence(R.string.booking_cancelled));
                            } else {
                                GlobalNotifier.displaySuccessMessage(Localization.capitalizedSentence(R.string.cancel_booking_failed) + "\n" + error);
                            }

                            // reload
                            reloadCurrentData();
                        });
                    }
                });
            });
        }

        // payment
        if ( (someBookingObj.Booking.status.equals(CSBookingStatus.Confirmed)|| someBookingObj.Booking.status.equals(CSBookingStatus.DOW) || someBookingObj.Booking.status.equals(CSBookingStatus.DAP) || someBookingObj.Booking.status.equals(CSBookingStatus.POB))
                && PaymentManager.getPayLaterMethods().size() > 0
                && AppSettings.getInstance().CSPaymentAutomaticCreditStatus.equals(CSBookingStatus.Unallocated)
                && !someBookingObj.Payment.payment_status.equals(CSPaymentStatus.Paid)
                && someBookingObj.hasDropoff()
        ) {
            // Pay icon needs all of these: a confirmed or in-progress status (Confirmed, DOW, DAP,
            // POB), at least one pay-later method, the automatic credit setting equal to
            // Unallocated, a booking not yet paid, and a dropoff.
            cell.addDetail(R.string.fa_credit_card_solid, () -> {

                // charge card
                showLoadingAnimation(Localization.capitalizedSentence(R.string.waiting_for_payment));
                PaymentManager.postBookingPayment(someBookingObj, (booking, error) -> {
                    stopLoadingAnimation();

                    // failed
                    if (error != null) {
                        // A cancelled payment is ignored silently, and the list is reloaded only
                        // when no error object came back.
                        if (!error.errorString.equals(SQError.CanceledError)) {
                            GlobalNotifier.displayUserMessage(error.errorString);
                        }
                    } else {
                        // ok, payment confirmed, continue
                        if (booking == null) {
                            GlobalNotifier.displayUserMessage(Localization.capitalizedSentence(R.string.uderstand_server_response_failed));
                        } else if (booking.Booking.payment_method.equals(CSPaymentMethod.Cash)) {
                            GlobalNotifier.displaySuccessMessage(Localization.capitalizedSentence(R.string.payment_method_updated));
                        } else {
                            GlobalNotifier.displaySuccessMessage(Localization.capitalizedSentence(R.string.payment_complete));
                        }

                        // reload
                        reloadCurrentData();
                    }
                });
            });
        }

        // tracking
        if ( (travelService == null || !travelService.transport_type.equals(CSTransportType.Rental)) && AppSettings.getInstance().CSTrackingEnabled) {
            // Tracking is offered only when tracking is enabled in settings, the service is not a
            // rental, and the status is DOW, DAP or POB.
            if ((someBookingObj.Booking.status.equals(CSBookingStatus.DOW) || someBookingObj.Booking.status.equals(CSBookingStatus.DAP) || someBookingObj.Booking.status.equals(CSBookingStatus.POB))) {
                cell.addDetail(R.string.fa_map_marked_alt_solid, () -> {

                    // try to track booking
                    showLoadingAnimation();
                    TrackingManager.getInstance().trackBookingWithId(someBookingObj.Booking.id_booking, error -> {
                        stopLoadingAnimation();

                        if (error.equals(SQError.NoErr)) {
                            // When tracking starts, the history dialog closes.
                            dismiss();
                        } else {
                            GlobalNotifier.displayUserFailMessage(error);
                        }
                    });

                });
            }
        }

        // rating
        if (someBookingObj.Booking.status.equals(CSBookingStatus.Done) && !(someBookingObj.Booking.id_driver_to_car == null)) {
            // Rating needs a Done booking that had a driver assigned; the rating dialog is opened
            // with a null second argument.
            cell.addDetail(R.string.fa_star_solid, () -> {
                new SimpleRatingDialog().show(someBookingObj, null);
            });
        }

        // tap-on-screen
        if ( (travelService == null || (!travelService.transport_type.equals(CSTransportType.Rental) && !travelService.transport_type.equals(CSTransportType.Delivery))) ) {
            // Ready-for-pickup is for non-rental, non-delivery services in the Allocated, DOW or
            // DAP states. Success is silent and the list is not reloaded.
            if ((someBookingObj.Booking.status.equals(CSBookingStatus.Allocated) || someBookingObj.Booking.status.equals(CSBookingStatus.DOW) || someBookingObj.Booking.status.equals(CSBookingStatus.DAP))) {
                cell.addDetail(R.string.fa_street_view_solid, () -> {
                    SimpleMessageDialog alert = new SimpleMessageDialog();
                    alert.show(Localization.capitalizedSentence(R.string.ready_for_pickup), Localization.capitalizedSentence(R.string.ready_for_pickup_question), Localization.capitalizeEachWord(R.string.yes), Localization.capitalizeEachWord(R.string.no), confirmed -> {
                        if (confirmed) {
                            AccountManager.getInstance().readyForPickup(someBookingObj, error -> {
                                if (!error.equals(SQError.NoErr)) {
                                    GlobalNotifier.displayWarningMessage(error);
                                }
                            });
                        }
                    });
                });
            }
        }

        // qr
        if ( (travelService == null || !travelService.transport_type.equals(CSTransportType.Rental)) && someBookingObj.getQRString() != null) {
            // Shown only when the booking yields a QR string and the service is not a rental.
            cell.addDetail(R.string.fa_qrcode_solid, () -> {
                // show qr screen
                BookingManager.showBookingQR(someBookingObj);
            });
        }
    }

    /**
     * Starts again from page 1 and invalidates any pending page. Example: if page 2 is still
     * loading when the user switches tabs, the generation moves from 3 to 4. The late page-2 reply
     * still holds 3, so it is discarded instead of being appended to the new tab's list.
     */
    private void reloadCurrentData() {
        // reset current page
        currentPage = 0;

        // reload
        requestGeneration++;
        // Clearing the flag lets the new fetch start at once; without it, the stale pending
        // request would block it until a reply that will now be ignored.
        requestInProgress = false;
        bookings.clear();
        bookingsAdapter.notifyDataSetChanged();
        fetchBookingsForDataSource();
    }

    public void fetchBookingsForDataSource() {
        // Only one page request runs at a time; a call made while one is pending is dropped and
        // not queued.
        if (requestInProgress) return;

        requestInProgress = true;
        // Captured for the callback below, so a reload can tell this request's reply is stale.
        int generation = requestGeneration;

        // results callback
        binding.noDataView.setVisibility(View.GONE);

        // Despite its name, jsonData carries the error code and is compared against SQError.NoErr.
        SQGetBookingsPaged.BookingsPagingCallback resultsCallback = (bookingList, pageCount, page, jsonData) -> {
            // A stale reply leaves the loading flag, the list and the paging state untouched,
            // since they belong to the newer request.
            if (generation != requestGeneration) return;
            binding.listView.setLoading(false);
            requestInProgress = false;

            if (!jsonData.equals(SQError.NoErr)) {
                GlobalNotifier.displayWarningMessage(jsonData);
                // After an error, no automatic load-more happens until the next reload.
                onLastItemLoaded = null;
            } else {
                if (bookings == null) {
                    bookings = new ArrayList<>();
                }
                // The page number comes from the server's reply. Example: a reply for page 2 with
                // pageCount 3 arms load-more, and the next request asks for page 3. A reply for
                // page 3 of 3 clears the callback.
                currentPage = page;

                bookings.addAll(bookingList);

                // setup calling back to fetch more data
                if (currentPage < pageCount) {
                    onLastItemLoaded = new SQResult() {
                        public void onComplete() {
                            // call for more data
                            fetchBookingsForDataSource();
                        }
                    };
                } else {
                    onLastItemLoaded = null;
                }

                // The empty-state view is shown only after a successful reply leaves the list
                // empty; each fetch hides it when it starts.
                binding.noDataView.setVisibility(bookings.size() == 0 ? View.VISIBLE : View.GONE);

                bookingsAdapter.notifyDataSetChanged();
            }
        };

        // fetch data for selected source
        binding.listView.setLoading(true);

        // Server pages are 1-based: after a reload currentPage is 0, so the first request asks for
        // page 1.
        if (currentSource == SOURCE_ALLOCATED) {
            AccountManager.getInstance().getAllocatedBookings(currentPage + 1, resultsCallback);
        } else if (currentSource == SOURCE_UNALLOCATED) {
            AccountManager.getInstance().getUnallocatedBookings(currentPage + 1, resultsCallback);
        } else if (currentSource == SOURCE_DONE_CANCELED) {
            AccountManager.getInstance().getDoneBookings(currentPage + 1, resultsCallback);
        }
    }


    /*
    Notification observer
     */
    public void initNotifications() {
        // on push do reload
        Function0 onReloadCurrentScreen = new Function0<Unit>() {
            // Any of the registered notifications runs a full reload of the current tab from page
            // 1.
            @Override
            public Unit invoke() {
                // reload current data
                reloadCurrentData();

                // Returns null in place of the Unit value; the result is not used here.
                return null;
            }
        };

        // on push alert update current data
        notificationObserver.registerNotification(NotificationTemplate.ScreenDecline, onReloadCurrentScreen);
        // The same reload callback is registered for the decline, confirm, update, DAP, DOW, POB
        // and Done screen notifications and for the cancellation SMS.
        notificationObserver.registerNotification(NotificationTemplate.ScreenConfirm, onReloadCurrentScreen);
        notificationObserver.registerNotification(NotificationTemplate.ScreenUpdate, onReloadCurrentScreen);

        notificationObserver.registerNotification(NotificationTemplate.ScreenDAP, onReloadCurrentScreen);

        notificationObserver.registerNotification(NotificationTemplate.ScreenDOW, onReloadCurrentScreen);

        notificationObserver.registerNotification(NotificationTemplate.ScreenPOB, onReloadCurrentScreen);

        notificationObserver.registerNotification(NotificationTemplate.ScreenDone, onReloadCurrentScreen);

        // cancelled
        notificationObserver.registerNotification(NotificationTemplate.SMSCancelled, onReloadCurrentScreen);
    }

    // life cycle
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Removes every registration made in initNotifications, so later pushes no longer reload
        // this dismissed dialog's views.
        super.onDismiss(dialog);

        // clean observers
        notificationObserver.unregisterNotifications();
    }
}
