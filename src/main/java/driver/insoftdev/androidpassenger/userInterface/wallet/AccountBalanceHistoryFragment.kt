/*
 * Shows the signed-in client's wallet transactions as a paged list, with their current balance, a
 * top-up button and a tap-through to booking details. The PagingAdapter calls the page loader,
 * which queries the wallet endpoint and feeds each page back through appendItems. The same
 * response also updates the client's stored balance and posts a balance-updated notification.
 * Pull-to-refresh and a successful top-up both call reload, which restarts paging. Tapping an
 * entry that has a booking fetches that booking, then its driver profile, and only then opens the
 * job dialog.
 */
package driver.insoftdev.androidpassenger.userInterface.wallet

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.adapters.PagingAdapter
import driver.insoftdev.androidpassenger.databinding.WalletListBinding
import driver.insoftdev.androidpassenger.managers.AccountManager
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter
import driver.insoftdev.androidpassenger.managers.tracking.DriverProfile
import driver.insoftdev.androidpassenger.managers.tracking.TrackingManager
import driver.insoftdev.androidpassenger.model.WalletEntry
import driver.insoftdev.androidpassenger.serverQuery.SQGetBookings
import driver.insoftdev.androidpassenger.serverQuery.base.SQError
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery
import driver.insoftdev.androidpassenger.serverQuery.base.gsonUtils.CustomGson
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment
import driver.insoftdev.androidpassenger.userInterface.booking.SimpleJobDialogFragment

import java.util.ArrayList

class AccountBalanceHistoryFragment : BaseDialogFragment() {

    /**
     * View binding for the wallet list layout; assigned in onCreateView, so it is unset before
     * that runs.
     */
    lateinit var self: WalletListBinding
    var currentPage = 0
    /**
     * Holds loaded entries and pulls further pages through the loader lambda defined in
     * onCreateView.
     */
    lateinit var adapter: PagingAdapter<WalletEntry>

    @SuppressLint("SetTextI18n")
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        self = WalletListBinding.inflate(inflater)

        // Colors
        self.root.setBackgroundColor(ColorManager.secondaryThemeColor)
        // /Colors

        // Navigation bar
        self.topBar.setLeftIcon(R.string.fa_chevron_left_solid) { this.dismiss() }
        self.topBar.setRightText(Localization.getString(R.string.topup).uppercase()) { this.recharge() }
        self.topBar.setTitle(Localization.capitalizeEachWord(R.string.manage_funds))
        // /Navigation bar
        self.topBar.self.rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppSettings.getDefaultContext().resources.getDimension(R.dimen.text_16))
        ColorManager.setButtonColor(self.topBar.self.rightText, ColorManager.successColor)
        self.topBar.self.rightText.setTextColor(ColorManager.secondaryThemeColor)
        self.topBar.self.rightText.setPadding(Utilities.getDPFromPixels(8), Utilities.getDPFromPixels(8), Utilities.getDPFromPixels(8), Utilities.getDPFromPixels(8))

        // Settings
        self.totalBalanceLabel.text = Localization.capitalizedSentence(R.string.your_balance)
        self.totalBalanceLabel.setTextColor(ColorManager.labelsColor)
        self.totalBalanceValue.setTextColor(ColorManager.themeColor)
        // The balance header and divider stay hidden until the first server response arrives,
        // whether it succeeds or fails.
        self.totalBalanceContainer.visibility = View.GONE
        self.lineView.visibility = View.GONE
        // /Settings

        // Pagination
        adapter = PagingAdapter({ page ->
            self.listView.setLoading(true)
            // The paging spinner set on the line above takes over from the pull-to-refresh
            // indicator that reload switches on.
            self.refreshLayout.isRefreshing = false

            val serverQuery = ServerQuery(0)
            serverQuery.setPath("client_wallet/client/${AccountManager.getInstance().client.id_client}")
            // Ten entries per page, newest first, so page 1 holds the latest ten transactions.
            serverQuery.addURLParam("limit", 10)
            serverQuery.addURLParam("page", page)
            serverQuery.addURLParam("order", "(ClientWallet.created_at DESC)")
            serverQuery.start{

                self.totalBalanceContainer.visibility = View.VISIBLE
                self.lineView.visibility = View.VISIBLE
                self.listView.setLoading(false)

                if (serverQuery.errorString == SQError.NoErr) {

                    val newItems = ArrayList<WalletEntry>()
                    // Stays true when the response can't be parsed
                    var hasReachedEnd = true
                    try {
                        val gson = CustomGson.get()
                        // Paging stops once the server's current page reaches total_pages, e.g.
                        // current 3 with total_pages 3 gives isLastPage true.
                        val paginator = serverQuery.serverResponse.getJSONObject("_meta").getJSONObject("paginator")
                        val currentPage = paginator.getInt("current")
                        val totalPages = paginator.getInt("total_pages")
                        val isLastPage = currentPage >= totalPages

                        val jsonItems = serverQuery.serverResponse.getJSONObject("records").getJSONArray("transactions")
                        val itemsCount = jsonItems.length()
                        if (itemsCount > 0) {
                            for (i in 0 until itemsCount) {
                                val itemJson = jsonItems.getJSONObject(i)
                                val walletEntry = gson.fromJson(itemJson.toString(), WalletEntry::class.java)
                                newItems.add(walletEntry)
                            }
                        }

                        // The balance comes from every page's response, so each loaded page
                        // refreshes the stored wallet value and re-posts the notification.
                        val balanceValue = serverQuery.serverResponse.getJSONObject("records").getDouble("balance")
                        AccountManager.getInstance().client.wallet = balanceValue
                        NotificationCenter.postNotification(NotificationCenter.CSBalanceUpdated)
                        self.totalBalanceValue.text = Utilities.formatPrice(balanceValue)
                        // Assigned only after all parsing succeeds; any missing key or bad entry
                        // leaves it true and stops further page requests.
                        hasReachedEnd = isLastPage

                    } catch (ignored: Exception) {
                    }

                    // newItems is empty after a parse failure, so a failed parse adds no rows but
                    // still ends paging.
                    adapter.appendItems(newItems, hasReachedEnd)
                }
                else {
                    // On a request error, paging is marked finished with no items, and the error
                    // string is shown to the user.
                    adapter.appendItems(null, true);
                    GlobalNotifier.displayUserFailMessage(serverQuery.errorString)
                }
            }
        },
        { myItem, existingView ->
            val cellView = if (existingView == null) AccountBalanceHistoryCell(AppSettings.getDefaultContext()) else existingView as AccountBalanceHistoryCell

            cellView.update(myItem)
            // The chevron appears only for entries linked to a booking, matching the entries the
            // click handler can open.
            cellView.self.disclosureIcon.visibility = if (myItem.id_booking != null) View.VISIBLE else View.GONE

            cellView
        })
        self.listView.adapter = adapter
        self.listView.setOnItemClickListener { _, _, i, _ ->
            val walletEntry = adapter.getItem(i) as WalletEntry
            if (walletEntry.id_booking != null) {
                showLoadingAnimation()

                val bookings = SQGetBookings(AppSettings.getDefaultContext())
                val bookingIds = listOf( walletEntry.id_booking )
                bookings.fetchForIDs(bookingIds) {
                    // An empty result just clears the loading animation; no dialog is shown.
                    if (bookings.bookings.size > 0) {
                        val booking = bookings.bookings[0];
                        val simpleJobDialog = SimpleJobDialogFragment()
                        simpleJobDialog.booking = booking
                        // The dialog opens only after the driver profile request returns; the
                        // profile may be null and errorString is not checked.
                        TrackingManager.getInstance().fetchDriverProfile(booking.Booking.id_driver_to_car) { driverProfile: DriverProfile?, errorString: String ->
                            stopLoadingAnimation()
                            simpleJobDialog.driverProfile = driverProfile
                            simpleJobDialog.show()
                        }
                    }
                    else {
                        stopLoadingAnimation();
                    }
                }
             }
        }
        self.refreshLayout.setOnRefreshListener { reload() }
        // /Pagination



        reload()

        return self.root
    }

    /**
     * Shows the refresh indicator and asks the adapter to start paging again from the beginning.
     */
    fun reload() {
        self.refreshLayout.isRefreshing = true
        adapter.reload()
    }

    /**
     * Opens the top-up dialog and reloads the history only when it reports a completed top-up, so
     * the new transaction and balance show up.
     */
    private fun recharge() {
        val simpleDialog = AccountBalanceTopupDialog()
        simpleDialog.show { hasTopup: Boolean ->
            if (hasTopup) this.reload()
        }
    }

    /**
     * Dismissing the underlying dialog also dismisses this fragment through super.dismiss().
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.dismiss()
    }



}
