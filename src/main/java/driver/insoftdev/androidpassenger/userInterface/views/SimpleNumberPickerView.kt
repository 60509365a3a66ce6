/*
 * Compound picker view that shows a number and, once tapped, reveals plus and minus buttons that
 * step the number within minValue..maxValue. A tap on the main container flips the active flag
 * through toggleControll. Activating shows the buttons, starts a two-second auto-deactivation
 * timer and, after a short delay, an optional tooltip. Deactivating cancels the timer, dismisses
 * the tooltip and hides the buttons. Every value change made while active restarts the timer, so
 * the controls stay open while the user keeps tapping, and callers learn of changes through
 * controlActivated and didUpdateValue.
 */
package driver.insoftdev.androidpassenger.userInterface.views

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout

import com.tomergoldst.tooltips.ToolTip
import com.tomergoldst.tooltips.ToolTipsManager

import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.databinding.SimpleNumberPickerBinding
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings

class SimpleNumberPickerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // UI Elements
    lateinit var self: SimpleNumberPickerBinding

    var minValue = 0
    var maxValue = 2
    /**
     * Change this through updateValue, which keeps it in range and mirrors it on the label;
     * writing it directly does neither.
     */
    var value = 0
    var active = false
    /**
     * Called with the new state whenever toggleControll actually changes active.
     */
    var controlActivated: ((active: Boolean) -> Unit)? = null
    var didUpdateValue: ((value: Int) -> Unit)? = null
    /**
     * Holds the running two-second timer so that a new schedule or a deactivation can cancel it
     * first.
     */
    var deactivateTimer: CountDownTimer? = null

    /**
     * Passed to the tooltip builder as its position; null falls back to 0.
     */
    var tooltipPosition: Int? = null
    private var toolTipsManager: ToolTipsManager? = null
    private var tooltip: ToolTip? = null
    var tooltipString: String? = null
    var tooltipView: ViewGroup? = null


    init {
        initUI()
    }

    fun initUI() {
        self = SimpleNumberPickerBinding.inflate(
            AppSettings.getDefaultActivity().layoutInflater,
            this,
            true
        )
        self.plusContainer.visibility = GONE
        self.minusContainer.visibility = GONE
        self.plusIcon.setImageResource(R.drawable.plus_icon)
        self.minusIcon.setImageResource(R.drawable.minus_icon)

        ColorManager.setColorForImageView(self.plusIcon, ColorManager.themeColor)
        ColorManager.setColorForImageView(self.minusIcon, ColorManager.themeColor)

        self.valueLabel.setTextColor(ColorManager.themeColor)
        self.descriptionLabel.setTextColor(ColorManager.themeColor)

        self.mainContainer.setOnClickListener { controlClicked() }

        // minValue is already 0 here because its initializer runs before this init block, so the
        // label starts at 0.
        updateValue(minValue)


        // didUpdateValue fires even when the step is rejected at a bound, and then it carries the
        // unchanged value.
        self.plusIcon.setOnClickListener {
            updateValue(value + 1)
            didUpdateValue?.invoke(value)
        }

        self.minusIcon.setOnClickListener {
            updateValue(value - 1)
            didUpdateValue?.invoke(value)
        }
    }

    fun setMaxPickerValue(max: Int) {
        maxValue = max
        // Resets the value to 0 rather than adjusting the current value to the new maximum.
        updateValue(0)
    }

    fun updateValue(newValue: Int) {
        // Out-of-range input is dropped, not clamped: with maxValue 2 and value 2, updateValue(3)
        // leaves both value and label at 2.
        if (newValue >= minValue && newValue <= maxValue) {
            value = newValue
            self.valueLabel.text = value.toString()
        }
        // Runs even when the value was rejected, so any press while active pushes back the
        // auto-deactivation.
        if (active) {
            scheduleDeactivation()
        }
    }

    fun setImage(image: Int) {
        self.icon.setImageResource(image)
        ColorManager.setColorForImageView(self.icon, ColorManager.themeColor)
    }

    fun setDescription(description: String) {
        self.descriptionLabel.text = description
    }


    private fun showTooltip() {
        // Shows at most one tooltip, and only when both its text and container are set;
        // dismissTooltip clears tooltip so the next activation can show it again.
        if (tooltipString == null || tooltip != null || tooltipView == null) return

        // Builds and shows the tooltip only after a single 100 ms delay.
        object : CountDownTimer(100, 100) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                val posString = tooltipPosition ?: 0
                val builterTooltip = ToolTip.Builder(
                    AppSettings.getDefaultContext(), this@SimpleNumberPickerView,
                    tooltipView!!, tooltipString!!, posString
                )
                builterTooltip.setBackgroundColor(Color.DKGRAY)
                builterTooltip.setAlign(0)
                builterTooltip.setTextAppearance(R.style.TooltipTextAppearance)

                tooltip = builterTooltip.build()

                toolTipsManager = ToolTipsManager()
                toolTipsManager?.show(tooltip)
            }
        }.start()
    }

    private fun dismissTooltip() {
        // Dismisses the tooltip anchored to this view, then drops both references so showTooltip's
        // guard passes next time.
        toolTipsManager?.findAndDismiss(this)
        tooltip = null
        toolTipsManager = null
    }

    private fun controlClicked() {
        toggleControll(!active)
    }

    fun toggleControll(activate: Boolean) {
        // Calls with the current state do nothing, so the buttons, timer and callback react only
        // to a real change.
        if (activate != active) {
            active = activate
            if (activate) {
                self.plusContainer.visibility = VISIBLE
                self.minusContainer.visibility = VISIBLE
                scheduleDeactivation() // Start the timer to deactivate after 2 seconds
                showTooltip()
            } else {
                deactivateTimer?.cancel()
                dismissTooltip()
                self.plusContainer.visibility = GONE
                self.minusContainer.visibility = GONE
            }
            controlActivated?.invoke(active)
        }
    }

    private fun scheduleDeactivation() {
        // Cancels any running timer first so that only one deactivation is pending at a time.
        deactivateTimer?.cancel()
        deactivateTimer = object : CountDownTimer(2000, 2000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                toggleControll(false)
                controlActivated?.invoke(active)
            }
        }.start()
    }
}
