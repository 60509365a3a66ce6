/*
 * A price-offer list row that inflates its layout into itself when constructed, applies theme
 * colors, and picks the rate suffix from the app's car-rental unit setting. Callers then pass one
 * booking offer to update(), which looks up the offer's car type and travel service by id and
 * fills the title, capacity or total suffix, image and prices. Because a row can be reused for
 * another offer, update() first turns back on the views that an earlier offer may have hidden.
 */
package driver.insoftdev.androidpassenger.userInterface.booking.pricelist

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.databinding.PriceListItemLayoutBinding
import driver.insoftdev.androidpassenger.managers.AccountManager
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj
import driver.insoftdev.androidpassenger.model.booking.CarType
import driver.insoftdev.androidpassenger.model.enums.CSCarRentalUnit
import driver.insoftdev.androidpassenger.model.enums.CSTransportType

import java.util.Locale

class PriceListCell : LinearLayout {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) { initUI() }

    /**
     * Binding to the inflated row; it is assigned in initUI(), which every constructor calls, so
     * update() can use it safely.
     */
    lateinit var self: PriceListItemLayoutBinding

    fun initUI() {
        // Passing true attaches the inflated layout as a child of this LinearLayout, so the row
        // has no root view of its own.
        self = PriceListItemLayoutBinding.inflate(AppSettings.getDefaultActivity().layoutInflater, this, true)
        setBackgroundColor(Color.TRANSPARENT)

        self.carTitleLabel.setTextColor(ColorManager.secondaryThemeColor)
        self.carTitleLabel.setBackgroundColor(ColorManager.themeColor)
        self.carSubtitleLabel.setTextColor(ColorManager.textColor)
        self.priceLabel.setTextColor(ColorManager.textColor)
        self.priceLabelSufix.setTextColor(ColorManager.textColor)
        self.priceRateLabel.setTextColor(ColorManager.themeColor)
        self.priceRateLabelSufix.setTextColor(ColorManager.themeColor)
        self.smallLabel1.setTextColor(ColorManager.themeColor)
        self.smallLabel2.setTextColor(ColorManager.themeColor)
        self.smallLabel3.setTextColor(ColorManager.themeColor)
        self.smallIcon1.setIcon(R.string.fa_users_solid, 13, ColorManager.themeColor, 2)
        self.smallIcon2.setIcon(R.string.fa_suitcase_rolling_solid, 13, ColorManager.themeColor, 2)
        self.smallIcon3.setIcon(R.string.fa_briefcase_solid, 13, ColorManager.themeColor, 2)
        self.priceLabelSufix.setText(Localization.getString(R.string.total))

        // Day units get "per day" and Hour units get "per hour"; any other unit hides the rate
        // suffix.
        if(AppSettings.getInstance().CSCarRentalSystem == CSCarRentalUnit.Day){
            self.priceRateLabelSufix.setText(Localization.getString(R.string.per_day))
        } else if (AppSettings.getInstance().CSCarRentalSystem == CSCarRentalUnit.Hour) {
            self.priceRateLabelSufix.setText(Localization.getString(R.string.per_hour))
        } else {
            self.priceRateLabelSufix.visibility = View.GONE
        }
    }

    fun update(booking: Booking_Obj) {
        // A null car type means the id is unknown, and the else branch then shows a placeholder.
        val carType: CarType? = AccountManager.getInstance().getCarType(booking.Booking.id_car_type)

        if (carType != null) {
            // These four views can be hidden by the price-error, zero-total, missing-rate or
            // unknown-car branches. They must be made visible again here, or a reused row would
            // keep another offer's hidden state.
            self.carSubtitleLabel.visibility = View.VISIBLE
            self.priceContainer.visibility = View.VISIBLE
            self.priceRateContainer.visibility = View.VISIBLE
            self.priceRateLabelSufix.visibility = View.VISIBLE

            self.carTitleLabel.text = carType.car_type.uppercase(Locale.getDefault())
            self.carSubtitleLabel.text = carType.car_list

            val service= AccountManager.getInstance().getTravelService(booking.Booking.id_service)

            // Rental services show the "total" suffix and no capacity row; all other services show
            // seat and luggage counts instead.
            if (service?.transport_type.equals(CSTransportType.Rental)) {
                self.carCapacityContainer.visibility = View.GONE
                self.priceLabelSufix.visibility = View.VISIBLE
            } else {
                self.carCapacityContainer.visibility = View.VISIBLE
                self.priceLabelSufix.visibility = View.GONE
                // Missing counts are shown as "0" rather than left blank.
                self.smallLabel1.text = if (carType.seats_number != null) ("" + carType.seats_number) else "0"
                self.smallLabel2.text = if (carType.checkin_luggage != null) ("" + carType.checkin_luggage) else "0"
                self.smallLabel3.text = if (carType.hand_luggage != null) ("" + carType.hand_luggage) else "0"
                // A luggage label shows only when the service flag equals 1; a null service also
                // hides it.
                self.smallLabel2.visibility = if (service?.enable_checkin_luggage == 1) View.VISIBLE else View.GONE
                self.smallLabel3.visibility = if (service?.enable_hand_luggage == 1) View.VISIBLE else View.GONE
            }

            Utilities.loadImage(carType.getPicturePath(), self.carImageView)

            // An offer with a price error shows "unavailable" in the fail color in place of the
            // rate, and hides the total.
            if (booking.price_error != null) {
                self.priceRateLabel.setTextColor(ColorManager.failColor)
                self.priceRateLabelSufix.visibility = View.GONE
                self.priceContainer.visibility = View.GONE
                self.priceRateLabel.text = Localization.capitalizedSentence(R.string.unavailable)
            } else {
                self.priceRateLabel.setTextColor(ColorManager.themeColor)
                // A zero total on a booking without a dropoff leaves the total text empty instead
                // of showing a formatted 0.
                if (booking.BookingCharge.total_journey == 0.0 && !booking.hasDropoff()) {
                    self.priceLabel.text = ""
                    self.priceRateLabelSufix.visibility = View.GONE
                } else {
                    self.priceLabel.text = Utilities.formatPrice(booking.BookingCharge.total_journey)
                }
                // Without a rate, the whole rate container is hidden; it is turned back on at the
                // top of the next update().
                if (booking.price_rate != null) {
                    self.priceRateLabel.text = Utilities.formatPrice(booking.price_rate)
                } else {
                    self.priceRateContainer.visibility = View.GONE
                }
            }
        } else {
            // The capacity container is not changed here, so it keeps whatever state the row had
            // before.
            self.carImageView.setImageResource(R.drawable.placeholder_car_icon)
            self.carTitleLabel.text = Localization.capitalizedSentence(R.string.unavailable)
            self.priceContainer.visibility = View.GONE
            self.priceRateContainer.visibility = View.GONE
            self.carSubtitleLabel.visibility = View.GONE
        }
    }
}
