/*
 * A dialog fragment that fetches the price list for the current booking and shows one
 * PriceListCell per offer. onCreateView builds the adapter, the sort menu and the tap handler.
 * These all read and reorder one shared offers list, which onStart then refills through
 * reloadOffers every time the fragment starts. Tapping an offer that has a price and a known car
 * type hands its car type and charge to onSelect, then closes the dialog. Clearing onSelect after
 * that call and again on dismiss makes the callback fire at most once.
 */
package driver.insoftdev.androidpassenger.userInterface.booking.pricelist

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleProgressDialog
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.databinding.PriceListLayoutBinding
import driver.insoftdev.androidpassenger.managers.AccountManager
import driver.insoftdev.androidpassenger.managers.BookingManager
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier
import driver.insoftdev.androidpassenger.model.booking.BookingCharge
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj
import driver.insoftdev.androidpassenger.model.booking.CarType
import driver.insoftdev.androidpassenger.serverQuery.base.SQError
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleListDialog

class PriceListDialogFragment : BaseDialogFragment() {
    lateinit var self: PriceListLayoutBinding
    lateinit var adapter: BaseAdapter
    lateinit var booking: Booking_Obj
    /**
     * The list is changed in place, never replaced, so the adapter keeps seeing it once
     * notifyDataSetChanged is called.
     */
    private val offers: ArrayList<Booking_Obj> = ArrayList()
    /**
     * Set by the caller before the dialog is shown; it is cleared after use and on dismiss.
     */
    var onSelect: ((carType: CarType, charge: BookingCharge) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        self = PriceListLayoutBinding.inflate(inflater)

        self.topBar.setLeftIcon(R.string.fa_chevron_left_solid) { dismiss() }

        self.root.setBackgroundColor(ColorManager.secondaryThemeColor)

        adapter = object : BaseAdapter() {
            override fun getCount(): Int = offers.size
            override fun getItem(i: Int): Booking_Obj = offers[i]
            // Every row reports id 0, so row ids cannot tell offers apart.
            override fun getItemId(i: Int): Long = 0
            override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
                // Reused views are cast back to PriceListCell, which works because this adapter
                // only ever creates that type.
                val cell: PriceListCell = if (view == null) PriceListCell(AppSettings.getDefaultContext()) else view as PriceListCell
                cell.update(offers[i])
                return cell
            }
        }

        self.topBar.setRightIcon(R.string.fa_sort_amount_down_solid) {
            SimpleListDialog().show(
                listOf(
                    Localization.capitalizedSentence(R.string.lowest_price_first),
                    Localization.capitalizedSentence(R.string.highest_price_first)
                )
            ) { sortOption: Int? ->
                var sorted: List<Booking_Obj> = offers.sortedBy { it.BookingCharge.total_journey }
                // The list is first sorted ascending by total_journey. Option 1 reverses it, and 0
                // or null keep it ascending. For example, totals 30, 10, 20 become 10, 20, 30, and
                // option 1 turns them into 30, 20, 10.
                if (sortOption == 1) {
                    sorted = sorted.reversed()
                }
                // sortedBy returns a new list, so its contents are copied back into offers.
                offers.clear()
                offers.addAll(sorted)
                adapter.notifyDataSetChanged()
            }
        }

        self.listView.adapter = adapter
        self.listView.setOnItemClickListener { _, _, i, _ ->
            val carType = AccountManager.getInstance().getCarType(offers[i].Booking.id_car_type)
            // A price error takes precedence, and the dialog stays open. An offer with no price
            // error and an unknown car type does nothing on tap.
            if (offers[i].price_error != null) {
                GlobalNotifier.displayUserMessage(offers[i].price_error)
            } else if (carType != null) {
                onSelect?.invoke(carType, offers[i].BookingCharge)
                // Cleared before dismissing so a quick second tap cannot call the caller twice.
                onSelect = null
                dismiss()
            }
        }

        self.listView.divider = ColorDrawable(ColorManager.labelsColor)
        self.listView.dividerHeight = 1

        return self.root
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so coming back to the dialog fetches the offers again and replaces
        // the list.
        reloadOffers()
    }

    private fun reloadOffers() {
        val dialog = SimpleProgressDialog()
        dialog.show(Localization.capitalizedSentence(R.string.fetching_offers))

        BookingManager.getInstance().fetchPriceListForCurrentBooking { list, error ->
            dialog.close()
            // On success the list is replaced in full. On any other error the message is shown and
            // the dialog closes, which also clears onSelect.
            if (error == SQError.NoErr) {
                offers.clear()
                offers.addAll(list)
                adapter.notifyDataSetChanged()
            } else {
                GlobalNotifier.displayUserFailMessage(error)
                dismiss()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Drops the caller's callback on every dismissal, including the back chevron and fetch
        // failures.
        onSelect = null
    }
}
