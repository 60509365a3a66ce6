/*
 * Shows a modal dialog where the passenger picks a pickup day and time, plus a hire duration for
 * hourly services, and reports the choice through a DatePickerCallback. show() looks up the
 * booking's travel service in AccountManager, builds a day list between a minimum and a maximum
 * date, and fills either hour and minute wheels or a single shuttle-interval wheel. Each wheel
 * change writes into selectedDateCalendar; checkMinimum() then either snaps everything back
 * through select() or refreshes the texts through updateLaterContainer(). The pauseSelection flag
 * keeps select() from triggering the wheel listeners while it sets their values. A repeating timer
 * refreshes the ASAP subtitle until dismiss() cancels it.
 */
package driver.insoftdev.androidpassenger.userInterface.dialogs.simple

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.CountDownTimer
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleDialogContainer
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.databinding.BookingTimePickerDialogBinding
import driver.insoftdev.androidpassenger.interfaces.DatePickerCallback
import driver.insoftdev.androidpassenger.managers.AccountManager
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.model.booking.Booking_Obj
import driver.insoftdev.androidpassenger.model.booking.ShuttleInterval
import driver.insoftdev.androidpassenger.model.enums.CSTransportType
import java.lang.reflect.Field
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Set title, asapTitle, laterTitle, allowAsap and timeIntervals before calling show(); the titles
 * left null are filled with localized defaults there.
 */
class BookingTimePickerDialog : SimpleDialogContainer() {
    /**
     * When null, show() picks a duration-and-pickup heading for hourly services and a plain pickup
     * heading otherwise.
     */
    var title: String? = null
    var asapTitle: String? = null
    var laterTitle: String? = null

    /**
     * When false, the ASAP button stays hidden even if the service offers ASAP.
     */
    var allowAsap = true
    /**
     * A non-empty list replaces the hour and minute wheels with one interval wheel. Null and empty
     * both mean free hour and minute selection.
     */
    var timeIntervals: List<ShuttleInterval>? = null

    /**
     * Zero-padded labels from "00" to "23". The hour listener and select() parse them back to Int,
     * so they must stay numeric.
     */
    var hours: ArrayList<String> = ArrayList()
    /**
     * Labels in five-minute steps, "00" to "55", so 12 entries. select() rounds the current minute
     * to the nearest of these.
     */
    var minutes: ArrayList<String> = ArrayList()
    /**
     * One label per day from the minimum to the maximum pickup date. The position in this list is
     * the datePicker value.
     */
    val days: ArrayList<String> = ArrayList()
    /**
     * One label per entry of available_hourly_durations whose formatted text is non-null; the
     * duration wheel shows them.
     */
    val durations: ArrayList<String> = ArrayList()
    /**
     * The committed pickup date. updateLaterContainer copies it from selectedDateCalendar, and the
     * later and close buttons return it.
     */
    var selectedDate: Date = Date()
    /**
     * Formats the day labels and also parses them back in the date listener, so a label must
     * round-trip through this exact pattern in the default locale.
     */
    private val dayFormatter = SimpleDateFormat("LLL dd, yyyy")
    /**
     * The working date that every wheel edits field by field. select() replaces it as a whole.
     */
    private val selectedDateCalendar: Calendar = Calendar.getInstance()

    /**
     * Assigned at the start of show(); selectedDuration, durationString and the update methods
     * read it, so they must not run before show().
     */
    lateinit var booking: Booking_Obj
    lateinit var self: BookingTimePickerDialogBinding
    /**
     * Only started when ASAP is offered; dismiss() cancels it.
     */
    private var updateAsapTimer: CountDownTimer? = null

    /**
     * Index into available_hourly_durations. selectedDuration and durationString both read the
     * entry at this index.
     */
    private var selectedDurationIndex = 0

    /**
     * Uses no shuttle intervals, so the dialog shows hour and minute wheels.
     */
    fun show(bookingObj: Booking_Obj, callback: DatePickerCallback) {
        show(bookingObj, null, callback)
    }

    fun show(
        bookingObj: Booking_Obj,
        intervals: List<ShuttleInterval>?,
        callback: DatePickerCallback
    ) {
        // The booking must be stored first, because every helper below looks up the travel service
        // through booking.Booking.id_service.
        booking = bookingObj
        timeIntervals = intervals
        selectedDate = booking.pickupDate()

        // Used without null checks throughout show(), so the service for this id must exist.
        val travelService =
            AccountManager.getInstance().getTravelService(booking.Booking.id_service)

        //create dialog
        self = BookingTimePickerDialogBinding.inflate(AppSettings.getDefaultActivity().layoutInflater)

        //initialize colors
        ColorManager.setButtonColor(
            self.laterButton,
            ColorManager.controlsColor
        )
        ColorManager.setButtonColor(
            self.asapButton,
            ColorManager.controlsColor
        )
        ColorManager.setButtonColor(
            self.durationButton,
            ColorManager.controlsColor
        )
        self.mainSeparator.setBackgroundColor(Color.TRANSPARENT)
        self.topSeparator.setBackgroundColor(Color.TRANSPARENT)

        // Hourly services get a heading that also mentions the duration.
        if (title == null) {
            if (travelService.transport_type == CSTransportType.Hourly)
                title = Localization.capitalizeEachWord(R.string.duration_and_pickup_time)
            else
                title = Localization.capitalizeEachWord(R.string.pickup_time)
        }
        if (asapTitle == null) {
            asapTitle = Localization.getString(R.string.asap).uppercase(Locale.getDefault())
        }
        if (laterTitle == null) {
            laterTitle =
                Localization.capitalizeEachWord(R.string.later_pickup).uppercase(Locale.getDefault())
        }

        self.durationTitleLabel.text = title
        self.durationDescriptionLabel.text =
            Localization.capitalizedSentence(R.string.select_duration)
        self.durationButtonTitle.text =
            Localization.getString(R.string.confirm_and_select_pickup)
                .uppercase(Locale.getDefault())
        self.durationBackIcon.setIcon(
            R.string.fa_times_solid,
            20,
            ColorManager.labelsColor,
            2
        )
        self.durationBackIcon.alpha = 0.5f
        self.durationTitleLabel.setTextColor(ColorManager.textColor)
        self.durationDescriptionLabel.setTextColor(ColorManager.textColor)
        self.durationValueLabel.setTextColor(ColorManager.controlsColor)
        self.durationButtonTitle.setTextColor(ColorManager.secondaryThemeColor)
        self.durationButtonSubtitle.setTextColor(ColorManager.secondaryThemeColor)

        self.messageLabel.setTextColor(ColorManager.textColor)
        self.titleLabel.setTextColor(ColorManager.textColor)
        self.asapSubtitle.setTextColor(ColorManager.secondaryThemeColor)
        self.asapTitle.setTextColor(ColorManager.secondaryThemeColor)
        self.laterTitle.setTextColor(ColorManager.secondaryThemeColor)
        self.laterSubtitle.setTextColor(ColorManager.secondaryThemeColor)
        self.timeSeparatorLabel.setTextColor(ColorManager.textColor)
        self.timeSeparatorLabel.text = ":"

        //localize labels
        self.titleLabel.text = title
        self.asapTitle.text = asapTitle
        self.laterTitle.text = laterTitle

        self.backIcon.setIcon(R.string.fa_times_solid, 20, ColorManager.labelsColor, 2)
        self.backIcon.alpha = 0.5f

        // Syncs the working calendar with the booking's date before any wheel is set up.
        selectedDateCalendar.time = selectedDate

        // dateCal is reused twice below: as the anchor for the fallback maximum date and as the
        // cursor that walks the day list.
        val dateCal: Calendar = Calendar.getInstance()
        dateCal.time = selectedDate

        //asap container
        val asapAvailable: Boolean = allowAsap && travelService.asapAvailable()
        if (asapAvailable) {
            ColorManager.setViewColor(
                self.asapContainer,
                ColorManager.secondaryThemeColor
            )
            ColorManager.setViewColor(
                self.laterContainer,
                ColorManager.secondaryThemeColor
            )
            self.root.setBackgroundColor(Color.TRANSPARENT)

            // Fills the ASAP subtitle at once and schedules the six-second refresh.
            startAsapTimer()

            val laterPickupDate = travelService.laterPickupDate
            // With ASAP on offer, "later" may not start at or before laterPickupDate. An equal
            // date is moved too, because the test is <=.
            if (selectedDate.compareTo(laterPickupDate) <= 0) {
                selectedDate = laterPickupDate
                selectedDateCalendar.time = selectedDate
            }
        } else {
            // Without ASAP the whole root takes the theme colour and only the later choice stays.
            ColorManager.setViewColor(
                self.root,
                ColorManager.secondaryThemeColor
            )
            self.asapButton.visibility = View.GONE
            self.mainSeparator.visibility = View.GONE
        }

        // The duration section appears only for hourly services that list at least one duration.
        if (travelService.transport_type == CSTransportType.Hourly &&
            travelService.available_hourly_durations.size > 0
        ) {
            if (bookingObj.Booking.duration != null) {
                // The booking's duration divided by 60, truncated to Int, is compared with each
                // entry. The index of the last matching entry becomes selectedDurationIndex; with
                // no match the index stays 0.
                val hours: Double =
                    (bookingObj.Booking.duration!! / 60).toDouble()
                for (value in travelService.available_hourly_durations) {
                    if (value == hours.toInt()) {
                        selectedDurationIndex =
                            travelService.available_hourly_durations.indexOf(value)
                    }
                }
                // Runs only when the booking already has a duration, so the labels show the stored
                // choice.
                durationUpdated()
            }

            ColorManager.setViewColor(
                self.durationContainer,
                ColorManager.secondaryThemeColor
            )

            // Hidden because the duration container carries its own title.
            self.pickupTimeTitleContainer.visibility = View.GONE

            durations.clear()
            // Each entry times 60.0 is passed as seconds to build its label.
            for (i: Int in travelService.available_hourly_durations) {
                val duration: String? =
                    Utilities.getPrettyCalendaristicDurationFromSeconds(
                        i * 60.0
                    )
                if (duration != null) durations.add(duration)
            }
            val displayedValues: Array<String> =
                durations.toTypedArray<String>()
            self.durationPicker.minValue = 0
            // The wheel range covers the labels built here, from 0 to durations.size - 1.
            self.durationPicker.maxValue = durations.size - 1
            self.durationPicker.displayedValues = displayedValues

            // No pauseSelection check here, because select() never moves the duration wheel.
            self.durationPicker.setOnValueChangedListener { picker: NumberPicker?, oldVal: Int, newVal: Int ->
                selectedDurationIndex = newVal
                durationUpdated()
            }

            // Restyles the wheel's divider through reflection; see updatePicker.
            updatePicker(self.durationPicker)
        } else {
            self.topSeparator.visibility = View.GONE
            self.durationContainer.visibility = View.GONE
        }

        // Lower bound of the day list: the ASAP date when ASAP is offered, otherwise the later
        // date.
        val minimumDate: Date?
        if (travelService.asapAvailable()) {
            minimumDate = travelService.asapPickupDate
        } else {
            minimumDate = travelService.laterPickupDate
        }
        // With no service maximum, the range ends two years after minimumDate.
        val maximumDate = travelService?.maximumPickupDate
            ?: dateCal.apply {
                time = minimumDate
                add(Calendar.YEAR, 2)
            }.time

        dateCal.time = minimumDate
        // dateCal keeps the minimum's time of day, so the last day counts only if that time is
        // within the maximum. Example: minimum day 1 at 10:00 and maximum day 3 at 09:00 give
        // labels for days 1 and 2; day 3 at 10:00 stops the loop.
        while (dateCal.time <= maximumDate) {
            days.add(dayFormatter.format(dateCal.time))
            dateCal.add(Calendar.DAY_OF_MONTH, 1)
        }

        // Blocks focus on the wheel's inner text field, so the day can't be typed in.
        self.datePicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        self.datePicker.minValue = 0
        self.datePicker.maxValue = days.size - 1
        // No wrap from the last day back to the first.
        self.datePicker.wrapSelectorWheel = false
        self.datePicker.setFormatter { value: Int ->
            days[value]
        }
        // Parses the chosen label back to a date and copies only year, month and day into the
        // working calendar, keeping the hour and minute. It is skipped while select() sets the
        // value.
        self.datePicker.setOnValueChangedListener { picker: NumberPicker?, oldVal: Int, newVal: Int ->
            if (!pauseSelection) {
                val date: Date? =
                    dayFormatter.parse(
                        days[newVal]
                    )

                val cal = Calendar.getInstance()
                cal.time = date

                selectedDateCalendar[Calendar.YEAR] =
                    cal[Calendar.YEAR]
                selectedDateCalendar[Calendar.DAY_OF_MONTH] =
                    cal[Calendar.DAY_OF_MONTH]
                selectedDateCalendar[Calendar.MONTH] =
                    cal[Calendar.MONTH]

                // May move the whole selection up to the minimum date.
                checkMinimum()
            }
        }

        updatePicker(self.datePicker)


        // The same null-or-empty test appears in select() and updateLaterContainer(), so all three
        // agree on which mode is active.
        val useTimeIntervals = !(timeIntervals == null || timeIntervals!!.isEmpty())

        if (useTimeIntervals) {
            self.hourPicker.visibility = View.GONE
            self.minutePicker.visibility = View.GONE
            self.timeIntervalsPicker.visibility = View.VISIBLE

            val strings: ArrayList<String> = ArrayList()
            for (interval in timeIntervals!!) {
                // Each interval's toString() is the text shown on the wheel.
                strings.add(interval.toString())
            }
            val displayedValues: Array<String> = strings.toTypedArray<String>()
            self.timeIntervalsPicker.minValue = 0
            self.timeIntervalsPicker.maxValue = displayedValues.size - 1
            self.timeIntervalsPicker.displayedValues = displayedValues

            self.timeIntervalsPicker.setOnValueChangedListener { picker: NumberPicker?, oldVal: Int, newVal: Int ->
                if (!pauseSelection) {
                    // Uses the intervals argument, the same list stored in timeIntervals. Only the
                    // hour and minute change; the chosen day is kept.
                    val interval: ShuttleInterval =
                        intervals?.get(newVal)!!

                    selectedDateCalendar[Calendar.HOUR_OF_DAY] = interval.hour
                    selectedDateCalendar[Calendar.MINUTE] = interval.minute

                    checkMinimum()
                }
            }

            updatePicker(self.timeIntervalsPicker)
        } else {
            self.hourPicker.visibility = View.VISIBLE
            self.minutePicker.visibility = View.VISIBLE
            self.timeIntervalsPicker.visibility = View.GONE

            //hours
            for (i in 0..23) {
                // Formatted with the default locale, then read back with toInt() in the listener.
                hours.add(String.format("%02d", i))
            }

            self.hourPicker.minValue = 0
            self.hourPicker.maxValue = hours.size - 1
            self.hourPicker.setFormatter { value: Int ->
                hours[value]
            }

            self.hourPicker.setOnValueChangedListener { picker: NumberPicker?, oldVal: Int, newVal: Int ->
                if (!pauseSelection) {
                    // Changes only the hour; the day and minute are kept.
                    val hour: Int = hours[newVal].toInt()
                    selectedDateCalendar[Calendar.HOUR_OF_DAY] = hour

                    checkMinimum()
                }
            }

            updatePicker(self.hourPicker)

            //minutes
            var i = 0
            // Steps 0, 5, …, 55. Times chosen here always fall on five-minute marks.
            while (i < 60) {
                minutes.add(String.format("%02d", i))

                i += 5
            }
            self.minutePicker.minValue = 0
            self.minutePicker.maxValue = minutes.size - 1
            self.minutePicker.setFormatter { value: Int ->
                minutes[value]
            }
            self.minutePicker.setOnValueChangedListener { picker: NumberPicker?, oldVal: Int, newVal: Int ->
                if (!pauseSelection) {
                    // Changes only the minute, which is always a multiple of five here.
                    val minute: Int = minutes[newVal].toInt()
                    selectedDateCalendar[Calendar.MINUTE] = minute

                    checkMinimum()
                }
            }

            updatePicker(self.minutePicker)
        }

        // Not cancelable, so the dialog closes only through its buttons. Each one calls dismiss(),
        // which also stops the ASAP timer.
        setCancelable(false)
        showAlertDialog(self.root)

        //events
        self.durationValueLabel.setOnClickListener { v: View? ->
            toggleDurationPickerVisibility(
                true
            )
        }
        self.durationButton.setOnClickListener { v: View? ->
            toggleDurationPickerVisibility(
                false
            )
        }

        // ASAP returns the service's current asapPickupDate, not the wheel selection. ASAP and
        // later pass true, while both close icons pass false, so the callback can tell them apart.
        self.asapButton.setOnClickListener { v: View? ->
            dismiss()
            callback.onComplete(travelService.asapPickupDate, selectedDuration, true)
        }

        self.laterButton.setOnClickListener { v: View? ->
            dismiss()
            callback.onComplete(selectedDate, selectedDuration, true)
        }

        self.backIcon.setOnClickListener { v: View? ->
            dismiss()
            callback.onComplete(selectedDate, selectedDuration, false)
        }

        self.durationBackIcon.setOnClickListener { v: View? ->
            dismiss()
            callback.onComplete(selectedDate, selectedDuration, false)
        }

        // Moves every wheel to selectedDate under pauseSelection, then fills the later subtitle
        // and the message.
        select(selectedDate)

        // Hourly bookings without a duration open on the duration wheel first.
        val showDuration: Boolean = (travelService.transport_type == CSTransportType.Hourly) &&
                (bookingObj.Booking.duration == null)

        toggleDurationPickerVisibility(showDuration)
    }

    /**
     * true shows only the duration wheel and hides the ASAP and later choices, their separators
     * and the duration labels. false does the reverse.
     */
    fun toggleDurationPickerVisibility(visible: Boolean) {
        self.durationPickerContainer.visibility = if (visible) View.VISIBLE else View.GONE
        self.durationLabelsContainer.visibility = if (visible) View.GONE else View.VISIBLE
        self.laterContainer.visibility = if (visible) View.GONE else View.VISIBLE
        self.asapContainer.visibility = if (visible) View.GONE else View.VISIBLE
        self.topSeparator.visibility = if (visible) View.GONE else View.VISIBLE
        self.mainSeparator.visibility = if (visible) View.GONE else View.VISIBLE
    }

    /**
     * Set only inside select(). While true, the date, hour, minute and interval listeners ignore
     * the value changes it makes.
     */
    private var pauseSelection = false

    /**
     * The duration entry times 60.0; for example an entry of 120 gives 7200.0. It is null for
     * non-hourly services or when the index is past the list's end.
     */
    val selectedDuration: Double?
        get() {
            val travelService =
                AccountManager.getInstance().getTravelService(booking.Booking.id_service)

            return if (travelService?.transport_type == CSTransportType.Hourly &&
                selectedDurationIndex < travelService.available_hourly_durations.size
            )
                travelService.available_hourly_durations[selectedDurationIndex] * 60.0
            else
                null
        }

    /**
     * Refreshes the duration labels, then both subtitles, because the subtitles also show the
     * duration.
     */
    private fun durationUpdated() {
        self.durationValueLabel.text = durationString
        self.durationButtonSubtitle.text = String.format(
            Localization.capitalizedSentence(R.string.hire_chauffeur_for_X),
            durationString
        )

        updateLaterContainer()
        updateAsapContainer()
    }

    /**
     * The entry times 60.0, read as seconds, turned into readable text. It is null when the
     * service isn't hourly or lists no durations.
     */
    private val durationString: String?
        get() {
            val travelService =
                AccountManager.getInstance().getTravelService(booking.Booking.id_service)

            return if (travelService?.transport_type == CSTransportType.Hourly &&
                travelService.available_hourly_durations.size > 0
            )
                Utilities.getPrettyCalendaristicDurationFromSeconds(
                    travelService.available_hourly_durations[selectedDurationIndex] * 60.0
                )
            else
                null
        }

    /**
     * Refreshes the subtitle, then starts a 6000 ms timer whose onFinish calls this method again.
     * Each round replaces updateAsapTimer, so dismiss() cancels the one pending timer. The tick
     * interval equals the total, so onTick does nothing.
     */
    private fun startAsapTimer() {
        updateAsapContainer()

        updateAsapTimer = object : CountDownTimer(6000, 6000) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                startAsapTimer()
            }
        }
        updateAsapTimer?.start()
    }

    /**
     * Here the minimum prefers laterPickupDate whenever later pickup is offered. A selection
     * before it is snapped to it through select(); otherwise only the later texts refresh.
     */
    private fun checkMinimum() {
        val travelService =
            AccountManager.getInstance().getTravelService(booking.Booking.id_service)!!
        val minimumDate =
            if (travelService.laterAvailable()) travelService.laterPickupDate
            else travelService.asapPickupDate

        if (selectedDateCalendar.time < minimumDate) {
            select(minimumDate)
        } else {
            updateLaterContainer()
        }
    }

    /**
     * Sets pauseSelection for the whole run so that setting wheel values doesn't loop back into
     * checkMinimum().
     */
    private fun select(date: Date) {
        pauseSelection = true

        selectedDateCalendar.time = date

        val dateString: String = dayFormatter.format(date)
        var index = 0

        // Matches by formatted label. A date outside the list leaves the index at 0, the first
        // day.
        for (day: String in days) {
            if (dateString == day) {
                index = days.indexOf(day)
                break
            }
        }
        self.datePicker.value = index

        // Only the hour and minute wheels are repositioned; the interval wheel keeps its value.
        if (timeIntervals == null || timeIntervals!!.isEmpty()) {
            for (h: String in hours) {
                if (h.toInt() == selectedDateCalendar[Calendar.HOUR_OF_DAY]) {
                    index = hours.indexOf(h)
                    break
                }
            }
            self.hourPicker.value = index


            // Picks the nearest five-minute mark. Example: minute 7 moves the index to "05",
            // because |5−7| = 2 beats |0−7| = 7, and later marks are farther away. Minute 8 ends
            // on "10", because |10−8| = 2 beats |5−8| = 3.
            val currentMinute: Int = selectedDateCalendar[Calendar.MINUTE]
            index = 0
            for (m: String? in minutes) {
                if (m!!.toInt() == currentMinute) {
                    index = minutes.indexOf(m)
                    break
                } else {
                    val value: Int = minutes[index].toInt()

                    if (Math.abs(value - currentMinute) > Math.abs(m.toInt() - currentMinute)) {
                        index = minutes.indexOf(m)
                    }
                }
            }
            self.minutePicker.value = index
        }

        // Commits the working calendar into selectedDate and refreshes the texts while the flag is
        // still set.
        updateLaterContainer()

        pauseSelection = false
    }

    /**
     * Shows the service's current ASAP date, followed by " - " and the duration for hourly
     * services.
     */
    private fun updateAsapContainer() {
        val travelService =
            AccountManager.getInstance().getTravelService(booking.Booking.id_service)
        val duration: String? = durationString

        if (duration != null) {
            self.asapSubtitle.text = (Utilities.getNiceStringFromDate(
                travelService.asapPickupDate
            ) +
                    " - " +
                    duration)
        } else {
            self.asapSubtitle.text = Utilities.getNiceStringFromDate(travelService.asapPickupDate)
        }
    }

    /**
     * Copies the working calendar into selectedDate. Every wheel change that passes checkMinimum,
     * and every select(), ends here.
     */
    private fun updateLaterContainer() {
        selectedDate = selectedDateCalendar.time

        val travelService =
            AccountManager.getInstance().getTravelService(booking.Booking.id_service)
        val asapDate: Date? = travelService.asapPickupDate
        val maximumDate: Date? = travelService.maximumPickupDate

        var disclosureString: String? = null
        try {
            val disclosureElements: MutableList<String?> = ArrayList()

            // When the server-format strings of the selected date and the ASAP date are equal, a
            // notice gives the time from now until asapDate. Example: an ASAP date 2700 s ahead
            // passes 2700.0 seconds to the formatter.
            if (asapDate != null) {
                if (Utilities.getServerDateStringFromDate(selectedDate) ==
                    Utilities.getServerDateStringFromDate(asapDate)
                ) {
                    val duration: String? =
                        Utilities.getPrettyCalendaristicDurationFromSeconds(
                            asapDate.time / 1000 - Date().time / 1000.0
                        )
                    disclosureElements.add(
                        String.format(
                            Localization.capitalizedSentence(R.string.minimum_notice_required_is_X),
                            duration
                        )
                    )
                }
            }

            if (maximumDate != null) {
                self.messageLabel.text = String.format(
                    Localization.capitalizedSentence(R.string.time_limit_for_pickup_is_X),
                    Utilities.getNiceStringFromDate(maximumDate)
                )
            }

            disclosureString =
                if (disclosureElements.size > 0) TextUtils.join("\n", disclosureElements) else null
        } catch (ignored: Exception) {
        }

        val useTimeIntervals: Boolean = !(timeIntervals == null || timeIntervals!!.isEmpty())

        // In interval mode the shuttle notice always comes first, with any further notices on the
        // lines after it.
        if (useTimeIntervals) {
            var infoString: String? = Localization.capitalizedSentence(
                R.string.shuttle_time_intervals_disclosure
            )
            if (disclosureString != null) {
                infoString += "\n" + disclosureString
            }

            self.messageLabel.text = infoString
        } else {
            if (disclosureString != null) {
                self.messageLabel.text = disclosureString
            } else {
                self.messageLabel.text = ""
            }
        }

        // Same layout as the ASAP subtitle, but built from the chosen date.
        val duration: String? = durationString

        if (duration != null) {
            self.laterSubtitle.text = (Utilities.getNiceStringFromDate(
                selectedDate
            ) +
                    " - " +
                    duration)
        } else {
            self.laterSubtitle.text = Utilities.getNiceStringFromDate(selectedDate)
        }
    }

    /**
     * Reads NumberPicker's private fields by name: it paints the selection divider in labelsColor
     * and sets the divider height to 1. The loop stops at the divider field, so the height changes
     * only if that field comes earlier in declaredFields. It then clears the input filters of the
     * inner text field. Failures are printed or ignored and never thrown.
     */
    private fun updatePicker(picker: NumberPicker?) {
        val pickerFields: Array<Field> = NumberPicker::class.java.declaredFields
        for (pf: Field in pickerFields) {
            when (pf.name) {
                "mSelectionDivider" -> {
                    pf.isAccessible = true
                    try {
                        val colorDrawable: ColorDrawable = ColorDrawable(
                            ColorManager.labelsColor
                        )

                        pf.set(picker, colorDrawable)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    break
                }
                "mSelectionDividerHeight" -> {
                    pf.isAccessible = true
                    try {
                        pf.set(picker, 1)
                    } catch (_: Exception) {
                    }
                }
            }
        }
        try {
            val inputField: Field = NumberPicker::class.java.getDeclaredField("mInputText")
            inputField.isAccessible = true
            (inputField.get(picker) as EditText).setFilters(arrayOfNulls<InputFilter>(0))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Closes the dialog, then cancels the pending ASAP timer and drops the reference so it can't
     * restart itself.
     */
    fun dismiss() {
        close()
        updateAsapTimer?.cancel()
        updateAsapTimer = null
    }


}
