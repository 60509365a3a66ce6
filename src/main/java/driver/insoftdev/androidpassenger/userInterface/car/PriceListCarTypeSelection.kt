package driver.insoftdev.androidpassenger.userInterface.car

import driver.insoftdev.androidpassenger.managers.BookingManager
import driver.insoftdev.androidpassenger.model.booking.BookingCharge
import driver.insoftdev.androidpassenger.model.booking.CarType

/**
 * Selects the picker's car type matching the given one, stores it and its charge on the
 * current booking and shows the charge's price.
 */
internal class PriceListCarTypeSelection(private val picker: AdvancedCarPicker) :
        (CarType?, BookingCharge?) -> Unit {
    // MARK: Methods
    override fun invoke(carType: CarType?, charge: BookingCharge?) {
        // first throws NoSuchElementException when no picker car type has the same id_type, and a
        // null carType matches only an entry whose id_type is null.
        val pickerCarType = picker.carTypes.first { it.id_type == carType?.id_type }
        BookingManager.getInstance().bookingObj.Booking.id_car_type = pickerCarType.id_type
        BookingManager.getInstance().bookingObj.BookingCharge = charge
        // The pager index comes from the picker's list, so this page shows the same type that was
        // stored on the booking.
        picker.self.viewPager.setCurrentItem(picker.carTypes.indexOf(pickerCarType), true)
        picker.displayBookingPrice(charge?.total_journey)
    }
}
