/*
 * Shows the available services in a dialog and reports the one the user taps. The caller fills
 * services and sets onSelect before showing it. onCreateView builds an adapter that reads services
 * directly, plus a click handler that calls onSelect with the tapped entry, clears it and
 * dismisses. onDismiss also clears onSelect, so closing without a choice drops the callback
 * without calling it.
 */
package driver.insoftdev.androidpassenger.userInterface.booking.serviceList

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.databinding.PriceListLayoutBinding
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.model.booking.TravelService
import driver.insoftdev.androidpassenger.userInterface.base.BaseDialogFragment

class ServiceListDialogFragment : BaseDialogFragment() {
    // MARK: Vars
    lateinit var self : PriceListLayoutBinding
    var services = arrayListOf<TravelService>()
    lateinit var adapter: BaseAdapter
    var onSelect : ((TravelService) -> Unit)? = null
    // MARK: Methods
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        self = PriceListLayoutBinding.inflate(inflater)

        self.topBar.setLeftIcon(R.string.fa_chevron_left_solid) { dismiss() }
        self.topBar.setTitle(Localization.capitalizeEachWord(R.string.our_services))
        self.root.setBackgroundColor(ColorManager.secondaryThemeColor)

        adapter = object : BaseAdapter() {
            override fun getCount(): Int { return services.size }
            override fun getItem(i: Int): TravelService { return services[i] }
            // Ids are unused because the click handler looks services up by position.
            override fun getItemId(i: Int): Long { return 0 }
            override fun getView(i: Int, view : View?, viewGroup: ViewGroup): View {
                // This adapter only ever returns ServiceListCell views, so a recycled view can be
                // cast back and refilled.
                val cell : ServiceListCell = if (view == null) ServiceListCell(AppSettings.getDefaultContext())
                else view as ServiceListCell
                cell.update(services[i])
                return cell
            }
        }
        self.listView.adapter = adapter
        self.listView.setOnItemClickListener { parent, view, position, id ->
            onSelect?.invoke(services[position])
            // Cleared so that a second click arriving before the dialog has closed does nothing.
            onSelect = null
            dismiss()
        }
        self.listView.divider = ColorDrawable(ColorManager.labelsColor)
        // Divider height is in pixels, so rows are separated by a one-pixel line.
        self.listView.dividerHeight = 1

        return self.root
    }
    override fun onStart() {
        super.onStart()
    }
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onSelect = null
    }
}
