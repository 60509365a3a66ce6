/*
 * A form that edits the counts on a booking, shown in a dialog: passengers, child, booster and
 * infant seats and two luggage sizes, or packages and weight for delivery services. The
 * constructor runs initUI once to inflate the layout, colour every row and set its label, icon and
 * tooltip. show then loads a booking and a car type into the pickers, hides the rows the car or
 * service does not support, and opens the view in a dialog that cannot be cancelled. Confirm
 * copies the picker values into BookingManager's shared booking, checks it and reports true;
 * decline reports false and changes nothing.
 */
package driver.insoftdev.androidpassenger.userInterface.booking

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleDialogContainer
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.databinding.BookingDetailsDialogBinding
import driver.insoftdev.androidpassenger.interfaces.BoolCallback
import driver.insoftdev.androidpassenger.managers.AccountManager
import driver.insoftdev.androidpassenger.managers.BookingManager
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj
import driver.insoftdev.androidpassenger.model.booking.CarType
import driver.insoftdev.androidpassenger.model.enums.CSTransportType

class BookingDetailsDialog : LinearLayout {

    //region Initialization
    lateinit var self: BookingDetailsDialogBinding

    /**
     * JvmOverloads creates the one-, two- and three-argument constructors, so the view can be
     * built from code or inflated from XML with an AttributeSet.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        initUI()
    }

    private fun initUI() {
        // The inflater comes from the app's default activity rather than from the context passed
        // in, and attachToParent true adds the inflated rows as children of this LinearLayout.
        self = BookingDetailsDialogBinding.inflate(AppSettings.getDefaultActivity().layoutInflater, this, true)
        ColorManager.setViewColor(this, ColorManager.secondaryThemeColor)
        self.titleLabel.setTextColor(ColorManager.textColor)
        self.declineButton.setTextColor(ColorManager.labelsColor)
        ColorManager.setSimpleButtonColor(self.confirmButton, ColorManager.controlsColor)
        self.declineButton.text = Localization.capitalizedSentence(R.string.cancel)
        self.confirmButton.text = Localization.capitalizedSentence(R.string.save)

        // Passengers
        self.passengersLabel.setTextColor(ColorManager.textColor)
        self.passengersLabel.text = Localization.capitalizedSentence(R.string.passengers)
        self.passengersPicker.setFaIcon(R.string.fa_users_solid)
        self.passengersPicker.tooltipString = Localization.capitalizedSentence(R.string.number_of_passengers)
        // Unlike the other pickers, this tooltip is anchored to the passengers row, not to the
        // whole dialog.
        self.passengersPicker.tooltipView = self.passengersContainer

        // Children
        self.childLabel.setTextColor(ColorManager.textColor)
        self.childLabel.text = Localization.capitalizedSentence(R.string.boosters)
        self.childPicker.setImage(R.drawable.child_icon)
        self.childPicker.tooltipString = Localization.capitalizedSentence(R.string.boster_description)
        self.childPicker.tooltipView = this

        // Booster
        self.boosterLabel.setTextColor(ColorManager.textColor)
        self.boosterLabel.text = Localization.capitalizedSentence(R.string.children)
        self.boosterPicker.setImage(R.drawable.infant_icon)
        self.boosterPicker.tooltipString = Localization.capitalizedSentence(R.string.child_description)
        self.boosterPicker.tooltipView = this

        // Infants
        self.infantLabel.setTextColor(ColorManager.textColor)
        self.infantLabel.text = Localization.capitalizedSentence(R.string.infants)
        self.infantPicker.setImage(R.drawable.baby_icon_2)
        self.infantPicker.tooltipString = Localization.capitalizedSentence(R.string.infants_description)
        self.infantPicker.tooltipView = this

        // Big luggage
        self.bigLuggageLabel.setTextColor(ColorManager.textColor)
        self.bigLuggageLabel.text = Localization.capitalizedSentence(R.string.big_luggage)
        self.bigLuggagePicker.setFaIcon(R.string.fa_suitcase_rolling_solid)
        self.bigLuggagePicker.tooltipString = Localization.capitalizedSentence(R.string.big)
        self.bigLuggagePicker.tooltipView = this

        // Small luggage
        self.smallLuggageLabel.setTextColor(ColorManager.textColor)
        self.smallLuggageLabel.text = Localization.capitalizedSentence(R.string.small_luggage)
        self.smallLuggagePicker.setFaIcon(R.string.fa_briefcase_solid)
        self.smallLuggagePicker.tooltipString = Localization.capitalizedSentence(R.string.small)
        self.smallLuggagePicker.tooltipView = this

        // Delivery
        self.declineButton.text = Localization.capitalizedSentence(R.string.cancel)
        self.confirmButton.text = Localization.capitalizedSentence(R.string.save)
        // Only a default: show replaces the title with delivery or booking details depending on
        // the selected service.
        self.titleLabel.text = Localization.capitalizeEachWord(R.string.delivery_details)
        self.packagesLabel.setTextColor(ColorManager.textColor)
        self.packagesLabel.text = Localization.capitalizedSentence(R.string.packages)
        self.packagesPicker.setFaIcon(R.string.fa_box_solid)
        self.packagesPicker.tooltipString = Localization.capitalizedSentence(R.string.number_of_packages)
        self.packagesPicker.tooltipView = this
        self.weightLabel.setTextColor(ColorManager.textColor)
        // The weight symbol from the app settings is put into the localized label through its
        // format placeholder.
        self.weightLabel.text = String.format(Localization.capitalizedSentence(R.string.total_weight_in_X), AppSettings.getInstance().CSWeightSymbol)
        self.weightPicker.setFaIcon(R.string.fa_weight_hanging_solid)
        self.weightPicker.tooltipString = Localization.capitalizedSentence(R.string.total_weight)
        self.weightPicker.tooltipView = this
    }
    //endregion

    //region Setup UI
    fun show(booking: Booking_Obj, carType: CarType, callback: BoolCallback) {
        val selectedService = AccountManager.getInstance().getTravelService(booking.Booking.id_service)
        // The service is looked up by the booking's id_service, and the non-null assertion throws
        // if no service matches.
        self.titleLabel.text = if (selectedService!!.transport_type.equals(CSTransportType.Delivery)) Localization.capitalizeEachWord(R.string.delivery_details) else Localization.capitalizeEachWord(R.string.booking_details)
        // The packages picker starts from passengers_number and is given the car's seats_number;
        // on confirm its value goes back into passengers_number.
        self.packagesPicker.setup(booking.Booking.passengers_number!!, 1, carType.seats_number!!) {}
        // A weight of zero or less starts the picker at 1, so 0 becomes 1 and 15 stays 15; a null
        // weight throws here.
        self.weightPicker.setup(if (booking.Booking.weight!! > 0) booking.Booking.weight!! else 1, 1, 2000) {}
        self.passengersPicker.setup(booking.Booking.passengers_number!!, 1, carType.seats_number!!) {}
        // All three seat rows are hidden unless babyseat_enable is exactly 1, so null, 0 or 2 all
        // hide them.
        if (carType.babyseat_enable == null || carType.babyseat_enable != 1) {
            self.childContainer.visibility = GONE
            self.boosterContainer.visibility = GONE
            self.infantContainer.visibility = GONE
        } else {
            // Each seat type also needs its own service flag equal to 1; if the flag is off, the
            // row is hidden and its picker is not set up.
            if (selectedService != null && selectedService.enable_child_seats == 1) self.childPicker.setup(booking.Booking.child_seats_number!!, 0, 1) {} else self.childContainer.visibility = GONE
            if (selectedService != null && selectedService.enable_booster_seats == 1) self.boosterPicker.setup(booking.Booking.booster_seats_number!!, 0, 1) {} else self.boosterContainer.visibility = GONE
            if (selectedService != null && selectedService.enable_infant_seats == 1) self.infantPicker.setup(booking.Booking.infant_seats_number!!, 0, 1) {} else self.infantContainer.visibility = GONE
        }
        // The big-luggage row appears only when the car has check-in capacity and the service
        // enables it. With capacity 0 the row is hidden; with capacity 3 the picker gets the
        // booking's count and 3.
        if (carType.checkin_luggage!! <= 0 || selectedService == null || selectedService.enable_checkin_luggage != 1) self.bigLuggageContainer.visibility = GONE else self.bigLuggagePicker.setup(booking.Booking.checkin_luggage!!, 0, carType.checkin_luggage!!) {}
        if (carType.hand_luggage!! <= 0 || selectedService == null || selectedService.enable_hand_luggage != 1) self.smallLuggageContainer.visibility = GONE else self.smallLuggagePicker.setup(booking.Booking.hand_luggage!!, 0, carType.hand_luggage!!) {}
        // Runs after the rows above have been chosen and overrides them by transport type:
        // delivery hides every passenger row, and any other type hides packages and weight.
        if (selectedService.transport_type == CSTransportType.Delivery) {
            self.passengersContainer.visibility = GONE
            self.infantContainer.visibility = GONE
            self.childContainer.visibility = GONE
            self.boosterContainer.visibility = GONE
            self.bigLuggageContainer.visibility = GONE
            self.smallLuggageContainer.visibility = GONE
        } else {
            self.packagesContainer.visibility = GONE
            self.weightContainer.visibility = GONE
        }
        // The dialog is not cancellable, so only the two buttons below close it, and each reports
        // through the callback exactly once.
        val container = SimpleDialogContainer().also {
            it.setCancelable(false)
            it.showAlertDialog(this)
        }
        // Decline closes the dialog and leaves the shared booking untouched.
        self.declineButton.setOnClickListener {
            container.close()
            callback.onComplete(false)
        }
        self.confirmButton.setOnClickListener {
            container.close()
            // Values are written into BookingManager's booking, not into the booking passed to
            // show. For delivery, the package count is stored in passengers_number.
            if (selectedService.transport_type == CSTransportType.Delivery) {
                BookingManager.getInstance().bookingObj.Booking.passengers_number = self.packagesPicker.value
                BookingManager.getInstance().bookingObj.Booking.weight = self.weightPicker.value
            } else {
                // The passenger branch writes all six picker values, whether or not their rows
                // were shown.
                BookingManager.getInstance().bookingObj.Booking.passengers_number = self.passengersPicker.value
                BookingManager.getInstance().bookingObj.Booking.child_seats_number = self.childPicker.value
                BookingManager.getInstance().bookingObj.Booking.booster_seats_number = self.boosterPicker.value
                BookingManager.getInstance().bookingObj.Booking.infant_seats_number = self.infantPicker.value
                BookingManager.getInstance().bookingObj.Booking.hand_luggage = self.smallLuggagePicker.value
                BookingManager.getInstance().bookingObj.Booking.checkin_luggage = self.bigLuggagePicker.value
            }
            // The check runs only after the new counts are stored, and the callback then reports
            // true.
            BookingManager.getInstance().checkForValidBooking()
            callback.onComplete(true)
        }
    }
    //endregion
}
