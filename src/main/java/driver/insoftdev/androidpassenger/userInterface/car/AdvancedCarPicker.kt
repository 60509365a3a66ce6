/*
 * A picker that shows the car types offered for the current booking, together with summaries of
 * the payment method, passengers, packages and weight taken from BookingManager. `initUI` runs
 * from `init`, so the bindings and adapter exist before `update` is first called. `update`
 * replaces the car list and chooses between two modes: a horizontal ViewPager2 of car pages when
 * there are two or more cars, or a single price area otherwise. It also picks the starting page
 * and passes the chosen car to `carSelectedCallback`, which is called again each time swiping
 * settles. The price methods (loading, error, price) each branch on `carTypes.size`. In single
 * mode they write `priceTextView` directly; in paged mode they hand one shared price state to the
 * nested adapter.
 */
package driver.insoftdev.androidpassenger.userInterface.car

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.databinding.AdvancedCarPickerBinding
import driver.insoftdev.androidpassenger.databinding.AdvancedCarPickerItemBinding
import driver.insoftdev.androidpassenger.interfaces.CarTypeCallback
import driver.insoftdev.androidpassenger.interfaces.IntegerCallback
import driver.insoftdev.androidpassenger.managers.BookingManager
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.DefaultsManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.managers.model.PaymentMethod
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier
import driver.insoftdev.androidpassenger.managers.payment.PaymentManager
import driver.insoftdev.androidpassenger.model.booking.CarType
import driver.insoftdev.androidpassenger.model.enums.CSTransportType
import driver.insoftdev.androidpassenger.serverQuery.base.SQError
import driver.insoftdev.androidpassenger.userInterface.booking.BookingDetailsDialog
import driver.insoftdev.androidpassenger.userInterface.booking.pricelist.PriceListDialogFragment

class AdvancedCarPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Binding inflated in `initUI`; because `initUI` runs from `init`, it is set once construction
     * finishes.
     */
    lateinit var self: AdvancedCarPickerBinding
    lateinit var carPickerAdapter: AdvancedCarPickerAdapter
    /**
     * Replaced as a whole by `update`. Its size picks single or paged mode in the price methods,
     * and it is indexed by `viewPager.currentItem` when a swipe settles.
     */
    var carTypes = ArrayList<CarType>()
    /**
     * Receives the selected car when `update` shows two or more cars, and again whenever the pager
     * returns to idle.
     */
    var carSelectedCallback: CarTypeCallback? = null


    init {
        initUI()
    }


    fun initUI() {
        // Inflates with the default activity's layoutInflater rather than the view's own context,
        // and attaches the result to this layout.
        self = AdvancedCarPickerBinding.inflate(AppSettings.getDefaultActivity().layoutInflater, this, true)

        ColorManager.setTintedImage(self.smallArrowLeft, R.drawable.small_arrow_left, ColorManager.labelsColor)
        ColorManager.setTintedImage(self.smallArrowRight, R.drawable.small_arrow_right, ColorManager.labelsColor)
        // Both arrows start dimmed and hidden; `updateArrows` later switches each one between
        // VISIBLE and INVISIBLE.
        self.smallArrowLeft.alpha = 0.4f
        self.smallArrowRight.alpha = 0.4f
        self.smallArrowLeft.visibility = GONE
        self.smallArrowRight.visibility = GONE
        self.priceProgressBar.indicatorColor = ColorManager.controlsColor
        self.middleSeparatorLine.setBackgroundColor(ColorManager.labelsColor)
        self.paymentMethodValue.setTextColor(ColorManager.controlsColor)
        self.passengerLabel.setTextColor(ColorManager.controlsColor)
        self.passengerIcon.setIcon(R.string.fa_users_solid, 18, ColorManager.controlsColor, 2)
        self.packagesLabel.setTextColor(ColorManager.controlsColor)
        self.packagesIcon.setIcon(R.string.fa_box_solid, 18, ColorManager.controlsColor, 2)
        self.weightLabel.setTextColor(ColorManager.controlsColor)
        self.weightIcon.setIcon(R.string.fa_weight_hanging_solid, 18, ColorManager.controlsColor, 2)

        // With no payment method chosen yet, the row shows the localized "payment method" label as
        // a prompt.
        if (BookingManager.getInstance().chosenPaymentMethod == null) {
            self.paymentMethodValue.text = Localization.capitalizeEachWord(R.string.payment_method)
        } else {
            self.paymentMethodValue.text = BookingManager.getInstance().chosenPaymentMethod.friendlyName
        }

        self.passengerLabel.text = "" + BookingManager.getInstance().bookingObj.Booking.passengers_number
        self.packagesLabel.text = "" + BookingManager.getInstance().bookingObj.Booking.passengers_number
        // Builds the weight text from the booking weight and the app's weight symbol joined by a
        // space; a weight of 20 becomes "20" followed by a space and CSWeightSymbol.
        self.weightLabel.text = String.format("%s %s", "" + BookingManager.getInstance().bookingObj.Booking.weight, AppSettings.getInstance().CSWeightSymbol)

        self.paymentMethodContainer.setOnClickListener {
            // Only a NoErr result stores the method in BookingManager and updates the label. The
            // method may be null, in which case the label text is set from `method?.friendlyName`,
            // which is null.
            PaymentManager.selectPaymentMethod(PaymentManager.getPaymentMethods(), { method: PaymentMethod?, error: String ->
                if (error == SQError.NoErr) {
                    BookingManager.getInstance().setPaymentMethod(method)
                    self.paymentMethodValue.text = method?.friendlyName
                }
            }, null)
        }
        // The passengers, weight and packages rows all open the same booking details dialog.
        self.passengersContainer.setOnClickListener{
                showBookingDetailsDialog()
        }
        self.weightContainer.setOnClickListener {
            showBookingDetailsDialog()
        }
        self.packagesContainer.setOnClickListener {
            showBookingDetailsDialog()
        }

        // The adapter starts empty and is filled by `update`. Its click callback ignores the index
        // and opens the price list for the whole booking, sending the selection to
        // `PriceListCarTypeSelection` built with this picker.
        carPickerAdapter = AdvancedCarPickerAdapter(ArrayList(),
            IntegerCallback { index: Int? ->
                val priceListFragment = PriceListDialogFragment()
                val bookingObj = BookingManager.getInstance().bookingObj
                priceListFragment.booking = bookingObj
                priceListFragment.onSelect = PriceListCarTypeSelection(this)
                priceListFragment.show()
            })
        self.viewPager.adapter = carPickerAdapter
        self.viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Of the three overrides, only the scroll state change does any work; the other two only
        // call super.
        self.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)

                when (state) {
                    // When a drag starts and `checkForCompleteRouteAndNotify(false)` returns true,
                    // the adapter clears its price and error and enters the loading state.
                    ViewPager2.SCROLL_STATE_DRAGGING -> {
                        if (BookingManager.getInstance().checkForCompleteRouteAndNotify(false))
                            carPickerAdapter.showLoading(true)
                    }

                    // Once the pager settles, the arrows and the callback both use the current
                    // page. The index into `carTypes` relies on the list matching the adapter's
                    // pages.
                    ViewPager2.SCROLL_STATE_IDLE -> {
                        updateArrows(self.viewPager.currentItem, carTypes.size)
                        carSelectedCallback?.onComplete(carTypes[self.viewPager.currentItem])
                    }
                }
            }
        })
    }


    /**
     * Opens the booking details dialog with the current booking and selected car type. It
     * refreshes the three summary labels from the booking only when the dialog reports changes.
     */
    private fun showBookingDetailsDialog() {
        val dialog = BookingDetailsDialog(AppSettings.getDefaultContext())
        val bookingObj = BookingManager.getInstance().bookingObj
        dialog.show(bookingObj, BookingManager.getInstance().selectedCarType) { hasChanges: Boolean ->
            if (hasChanges) {
                self.passengerLabel.text = "" + BookingManager.getInstance().bookingObj.Booking.passengers_number
                self.packagesLabel.text = "" + BookingManager.getInstance().bookingObj.Booking.passengers_number
                self.weightLabel.text = String.format("%s %s", "" + BookingManager.getInstance().bookingObj.Booking.weight, AppSettings.getInstance().CSWeightSymbol)
            }
        }
    }

    /**
     * Sets up the picker for a new list of car types: shows or hides the summary rows, selects the
     * initial page, and shows the current booking price if the booking is valid.
     */
    fun update(carTypes: ArrayList<CarType>) {
        this.carTypes = carTypes

        // update for section weight or passenger number
        var isWeightSectionVisible = false
        val selectedTravelService = BookingManager.getInstance().travelService
        // A Delivery travel service shows the weight and packages rows and hides passengers. Any
        // other transport type, or no travel service at all, shows the reverse.
        if (selectedTravelService != null && selectedTravelService.transport_type.equals(CSTransportType.Delivery)) {
            isWeightSectionVisible = true
        }
        if (isWeightSectionVisible) {
            self.weightContainer.visibility = VISIBLE
            self.packagesContainer.visibility = VISIBLE
            self.passengersContainer.visibility = GONE
        } else {
            self.weightContainer.visibility = GONE
            self.packagesContainer.visibility = GONE
            self.passengersContainer.visibility = VISIBLE
        }

        // Paged mode is used only for two or more cars. With zero or one car the adapter is
        // emptied, the single price container is shown and `carSelectedCallback` is not called.
        if (carTypes.size > 1) {
            carPickerAdapter.updateCars(carTypes)
            self.viewPagerContainer.visibility = VISIBLE
            self.priceContainer.visibility = GONE

            //restore last selected car
            var defaultCarTypeId = BookingManager.getInstance().bookingObj.Booking.id_car_type
            if (defaultCarTypeId == null) {
                val lastSelectedCar = DefaultsManager.getLastSelectedCar()
                defaultCarTypeId = lastSelectedCar?.id_type
            }

            // Falls back to the first page when there is no id or no car matches it. For example,
            // with ids [3, 7, 9] and a default of 7, the loop stops at index 1.
            var carTypeIndex = 0
            if (defaultCarTypeId != null) {
                for (carType in carTypes) {
                    if (carType.id_type == defaultCarTypeId) {
                        carTypeIndex = carTypes.indexOf(carType)
                        break
                    }
                }
            }
            // Passing false jumps straight to the page without a smooth scroll animation.
            self.viewPager.setCurrentItem(carTypeIndex, false)
            updateArrows(carTypeIndex, carTypes.size)
            carSelectedCallback?.onComplete(carTypes[carTypeIndex])
        } else {
            carPickerAdapter.updateCars(ArrayList())
            self.viewPagerContainer.visibility = GONE
            self.priceContainer.visibility = VISIBLE
        }

        // The price is shown only when `checkForValidBooking(false)` compares equal to true. The
        // value is then routed to the single or paged display by `displayBookingPrice`.
        if (BookingManager.getInstance().checkForValidBooking(false) == true)
            displayBookingPrice(BookingManager.getInstance().bookingObj.BookingCharge.total_journey)
    }

    /**
     * Uses INVISIBLE rather than GONE, so each arrow keeps its space in the layout. With count 3,
     * index 0 hides the left arrow, index 1 shows both, and index 2 hides the right. With count 1,
     * both are hidden.
     */
    fun updateArrows(index: Int, count: Int) {
        if (index == 0) self.smallArrowLeft.visibility = INVISIBLE
        else self.smallArrowLeft.visibility = VISIBLE
        if (index == count - 1) self.smallArrowRight.visibility = INVISIBLE
        else self.smallArrowRight.visibility = VISIBLE
    }

    /**
     * Single mode swaps the price text for the progress bar. Paged mode puts the adapter in the
     * loading state and then rebinds every page.
     */
    fun showPriceLoading() {
        if (carTypes.size <= 1) {
            self.priceTextView.setVisibility(GONE)
            self.priceProgressBar.setVisibility(VISIBLE)
        } else {
            carPickerAdapter.showLoading(true)
            carPickerAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Single mode shows a localized failure message in failColor, and tapping it shows
     * `errorString` through GlobalNotifier. Paged mode stores the error in the adapter and
     * rebinds.
     */
    fun displayPriceError(errorString: String) {
        if (carTypes.size <= 1) {
            self.priceContainer.visibility = VISIBLE
            self.priceTextView.setVisibility(VISIBLE)
            self.priceProgressBar.setVisibility(GONE)

            self.priceTextView.setText(Localization.capitalizedSentence(R.string.price_request_failed))
            self.priceTextView.setTextColor(ColorManager.failColor)
            self.priceTextView.setOnClickListener { view: View? -> GlobalNotifier.displayUserFailMessage(errorString) }
        } else {
            carPickerAdapter.showError(errorString)
            carPickerAdapter.notifyDataSetChanged()
        }
    }

    /**
     * In single mode it first clears any tap listener left by a failed request and restores the
     * normal text color. A null price or one of zero or less hides the whole price container. In
     * paged mode the price goes to the adapter, which then rebinds.
     */
    fun displayBookingPrice(price: Double?) {
        if (carTypes.size <= 1) {
            self.priceContainer.visibility = VISIBLE
            self.priceTextView.setVisibility(VISIBLE)
            self.priceProgressBar.setVisibility(GONE)
            self.priceTextView.setOnClickListener(null)

            self.priceTextView.setTextColor(ColorManager.textColor)
            if (price != null && price > 0) {
                self.priceContainer.visibility = VISIBLE
                self.priceTextView.setText(Utilities.formatPrice(price))
                self.priceTextView.setVisibility(VISIBLE)
            } else {
                self.priceContainer.visibility = GONE
            }
        } else {
            carPickerAdapter.updatePrice(price)
            carPickerAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Holds one price, error and loading state for all pages rather than one per car type. Each
     * state change is applied straight away to `currentView`, and to other pages when they are
     * bound again.
     */
    class AdvancedCarPickerAdapter(var carTypes: ArrayList<CarType>, val onItemClick: IntegerCallback?) : RecyclerView.Adapter<AdvancedCarPickerAdapter.ViewPagerHolder>() {
        var currentPrice: Double? = null
        var currentPriceError: String? = null
        /**
         * The binding of the most recently bound holder, set in `onBindViewHolder`;
         * `updateCurrentView` touches only this one.
         */
        var currentView: AdvancedCarPickerItemBinding? = null
        var isLoading = false

        @SuppressLint("NotifyDataSetChanged")
        fun updateCars(carTypes: ArrayList<CarType>) {
            this.carTypes = carTypes
            notifyDataSetChanged()
        }

        /**
         * Whatever the flag, the stored price and error are cleared, so a following `updateState`
         * with the flag false hides the price container.
         */
        fun showLoading(showLoading: Boolean) {
            isLoading = showLoading
            currentPriceError = null
            currentPrice = null
            updateCurrentView()
        }

        fun showError(error: String) {
            isLoading = false
            currentPrice = null
            currentPriceError = error
            updateCurrentView()
        }

        fun updatePrice(price: Double?) {
            currentPriceError = null
            currentPrice = price
            isLoading = false
            updateCurrentView()
        }

        fun updateCurrentView() {
            if (this.currentView != null) updateState(currentView!!)
        }

        /**
         * Applies the shared state to one page in two passes. First it sets visibility: loading
         * fades the text out and the spinner in over 200 ms; an error or a positive price hides
         * the spinner and fades the text in; otherwise the whole price area is hidden. Then it
         * fills in the text and color.
         */
        fun updateState(itemBinding: AdvancedCarPickerItemBinding) {
            // prepare state
            itemBinding.carPriceLoading.visibility = VISIBLE
            itemBinding.carPriceTextView.visibility = VISIBLE
            itemBinding.itemPriceContainer.visibility = VISIBLE
            // The text is cleared up front, so a loading page, or a price of zero, never shows an
            // old value.
            itemBinding.carPriceTextView.text = ""

            if (isLoading) {
                itemBinding.carPriceTextView.alpha = 1f
                itemBinding.carPriceTextView.animate().alpha(0f).setDuration(200).setInterpolator(AccelerateInterpolator()).setListener(PriceHiddenListener(itemBinding)).start()
                itemBinding.carPriceLoading.alpha = 0f
                itemBinding.carPriceLoading.animate().alpha(1f).setDuration(200).setInterpolator(AccelerateInterpolator()).setListener(PriceLoadingShownListener(itemBinding)).start()
            } else if (currentPriceError != null || (currentPrice != null && currentPrice!! > 0.0)) {
                itemBinding.carPriceLoading.visibility = GONE
                itemBinding.carPriceTextView.alpha = 0f
                itemBinding.carPriceTextView.animate().alpha(1f).setDuration(200).setInterpolator(AccelerateInterpolator()).setListener(PriceShownListener(itemBinding)).start()
            } else {
                itemBinding.itemPriceContainer.visibility = GONE
            }

            // Content is filled only when not loading. An error takes priority over a price, and
            // tapping it shows the stored error message.
            if (isLoading == false) {
                if (currentPriceError != null) {
                    itemBinding.carPriceTextView.setTextColor(ColorManager.failColor)
                    itemBinding.carPriceTextView.text = Localization.capitalizedSentence(R.string.price_request_failed)
                    itemBinding.carPriceTextView.setOnClickListener { GlobalNotifier.displayUserFailMessage(currentPriceError) }
                } else {
                    itemBinding.carPriceTextView.setTextColor(ColorManager.textColor)
                    itemBinding.carPriceTextView.setOnClickListener(null)
                    // A null price, or one of zero or less, leaves the text empty; in that case
                    // the first pass has already hidden the price area.
                    if (currentPrice != null && currentPrice!! > 0.0) {
                        itemBinding.carPriceTextView.text = Utilities.formatPrice(currentPrice!!)
                    }
                }
            }
        }

        // Create new views (invoked by the layout manager)
        @SuppressLint("NotifyDataSetChanged", "ClickableViewAccessibility")
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewPagerHolder {
            // inflate binding
            val itemBinding = AdvancedCarPickerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // New holders start with every price view hidden; `updateState` reveals the right ones
            // when the holder is bound.
            itemBinding.carTypeLabel.setTextColor(ColorManager.labelsColor)
            itemBinding.carPriceTextView.visibility = GONE
            itemBinding.carPriceLoading.visibility = GONE
            itemBinding.itemPriceContainer.visibility = GONE
            itemBinding.carPriceLoading.indicatorColor = (ColorManager.controlsColor)
            itemBinding.carPriceTextView.text = ""
            itemBinding.carTypeLabel.text = ""
            return ViewPagerHolder(itemBinding)
        }

        // Return the size of your dataset (invoked by the layout manager)
        override fun getItemCount(): Int {
            return carTypes.size
        }

        override fun onBindViewHolder(holder: ViewPagerHolder, position: Int) {
            // The placeholder is set before `loadImage`, so a reused holder shows it rather than
            // the previous car's picture until the new image is applied.
            val carType = carTypes[position]
            holder.binding.carTypeImage.setImageResource(R.drawable.placeholder_car_icon)
            Utilities.loadImage(carType.getPicturePath(), holder.binding.carTypeImage)
            holder.binding.carTypeLabel.text = Utilities.capitalizeString(carType.car_type)
            // Tags each page root by its position, for example "View2" for the third car.
            holder.binding.root.tag = "View$position"
            // Passes the bound position to `onItemClick`; the callback supplied by the picker does
            // not use it.
            holder.binding.root.setOnClickListener { view: View? ->
                onItemClick?.onComplete(position)
            }
            // Makes this holder the target of later state changes and applies the current shared
            // state to it straight away.
            currentView = holder.binding
            updateCurrentView()
        }


        /**
         * Holds the item binding so that bind and state updates can reach the page's views.
         */
        inner class ViewPagerHolder(val binding: AdvancedCarPickerItemBinding) : RecyclerView.ViewHolder(binding.root)
    }
}
