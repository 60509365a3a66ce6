/*
 * Renders one row of the service list: a travel service's name, an optional description, its car
 * types and an estimated minimum wait before pickup. All constructors chain into initUI, which
 * inflates the binding and applies theme colours once. Update then fills the row from a
 * TravelService and may be called again on the same cell when the list recycles it.
 */
package driver.insoftdev.androidpassenger.userInterface.booking.serviceList

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.databinding.ServiceListItemLayoutBinding
import driver.insoftdev.androidpassenger.managers.AccountManager
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.model.booking.TravelService
import java.util.Date

class ServiceListCell : LinearLayout {
    // MARK: Vars
    lateinit var self : ServiceListItemLayoutBinding
    // MARK: Constructors
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initUI()
    }
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)
    // MARK: Methods
    fun initUI() {
        // Inflates with attachToRoot true so the layout becomes this LinearLayout's child, using
        // the default activity's inflater rather than the constructor's context.
        self = ServiceListItemLayoutBinding.inflate(AppSettings.getDefaultActivity().layoutInflater, this, true)

        setBackgroundColor(Color.TRANSPARENT)
        self.serviceTitleLabel.setTextColor(ColorManager.secondaryThemeColor)
        self.serviceTitleLabel.setBackgroundColor(ColorManager.themeColor)
        self.serviceSubtitleLabel.setTextColor(ColorManager.labelsColor)
        self.carTypesLabel.setTextColor(ColorManager.textColor)
        self.servicePickupTimeLabel.setTextColor(ColorManager.labelsColor)
    }
    fun update(service: TravelService) {
        self.serviceTitleLabel.text = service.name

        // Visibility is reset first because a recycled cell may still be GONE from an earlier
        // service that had no description.
        self.serviceSubtitleLabel.visibility = View.VISIBLE
        if (service.service_description != null && service.service_description != "")
            self.serviceSubtitleLabel.text = service.service_description.capitalize()
        else self.serviceSubtitleLabel.visibility = View.GONE

        val availableCarTypes = AccountManager.getInstance().getCarTypes(
                service.available_car_types)
        // Car types are listed only when there are two or more; with zero or one the label is
        // hidden.
        if (availableCarTypes.size > 1) {
            self.carTypesLabel.visibility = View.VISIBLE
            self.carTypesLabel.text = availableCarTypes.map { it.car_type.capitalize() }
                    .joinToString(", ")
        }
        else self.carTypesLabel.visibility = View.GONE

        // A null pickup date throws at the !! below. Example: a pickup 20 minutes ahead gives 1200
        // seconds (integer division drops the milliseconds), and subtracting 300 leaves 900 before
        // rounding.
        val pickupDate = if (service.asapAvailable()) service.getAsapPickupDate()
        else service.getLaterPickupDate()
        // Seconds until pickup minus a 5 minute margin, rounded to 5 minutes
        val minuteMinimumPickupTime = Utilities.roundSecondsToMinute(
                (pickupDate!!.time - Date().time) / 1000
                        - 5 * 60, 5)
        self.servicePickupTimeLabel.text = String.format(
                Localization.getString(R.string.pickup_in_minimum_X),
                Utilities.getPrettyCalendaristicDurationFromSeconds(minuteMinimumPickupTime.toDouble()))
    }
}
