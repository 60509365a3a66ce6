/*
 * A compact stepper view that keeps an integer between minValue and maxValue, shows it in a themed
 * label and reports changes made with its plus and minus buttons. Clicking plus or minus tries to
 * step the value through updateValue, which ignores out-of-range results, and then passes the
 * current value to didUpdateValue. Callers should configure the view through setup so that the
 * bounds are set before the starting value. The icon area shows either a drawable or a font icon,
 * never both. Tooltip state is created together in showTooltip and cleared together in
 * dismissTooltip.
 */
package driver.insoftdev.androidpassenger.userInterface.views

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.tomergoldst.tooltips.ToolTip
import com.tomergoldst.tooltips.ToolTipsManager

import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.databinding.InlineNumberPickerBinding
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings

class InlineNumberPickerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    lateinit var self: InlineNumberPickerBinding
    var value: Int = 0
    var minValue: Int = 0
    var maxValue: Int = 2
    var tooltipString: String? = null
    private var tooltip: ToolTip? = null
    var tooltipPosition: Int? = null
    private var toolTipsManager: ToolTipsManager? = null
    var tooltipView: ViewGroup? = null
    var didUpdateValue: ((Int) -> Unit)? = null

    init {
        initUI()
    }

    fun initUI() {
        // The binding is attached to this view using the default activity's inflater, so every
        // later access to self depends on this call having run first.
        self = InlineNumberPickerBinding.inflate(AppSettings.getDefaultActivity().layoutInflater, this, true)
        self.plusIcon.setImageResource(
            R.drawable.plus_icon
        )
        self.minusIcon.setImageResource(
            R.drawable.minus_icon
        )
        ColorManager.setColorForImageView(self.plusIcon,
            ColorManager.themeColor
        )
        ColorManager.setColorForImageView(self.minusIcon,
            ColorManager.themeColor
        )
        self.valueLabel.setTextColor(ColorManager.themeColor)
        self.faIcon.visibility = View.GONE
        // With the default bounds of 0 to 2, this sets the label to "0".
        updateValue(minValue)

        ColorManager.setSimpleViewColor(self.plusContainer,
            ColorManager.secondaryThemeColor,
            ColorManager.secondaryThemeColor,
            0,
            14
        )

        ColorManager.setSimpleViewColor(self.minusContainer,
            ColorManager.secondaryThemeColor,
            ColorManager.secondaryThemeColor,
            0,
            14
        )
        self.plusContainer.elevation = 8.0f
        self.minusContainer.elevation = 8.0f

        // The callback runs even when updateValue rejects the step, so at the upper bound the
        // listener receives the unchanged value again.
        self.plusContainer.setOnClickListener {
            updateValue(value + 1)
            didUpdateValue?.invoke(value)
        }
        self.minusContainer.setOnClickListener {
            updateValue(value - 1)
            didUpdateValue?.invoke(value)
        }
        self.icon.setOnClickListener {
        }
    }
    /**
     * The order matters because setMaxPickerValue resets the value to 0 against the old minimum.
     * For example, setup(1, 1, 3) first sets max to 3 and value to 0, then sets min to 1, and then
     * the value becomes 1.
     */
    fun setup(value: Int, min: Int, max: Int, onUpdate: (Int) -> Unit){
        setMaxPickerValue(max)
        minValue = min
        updateValue(value)
        didUpdateValue = onUpdate
    }

    fun setMaxPickerValue(max: Int) {
        maxValue = max
        updateValue(0)
    }
    // Values outside [minValue, maxValue] are ignored
    fun updateValue(newValue: Int) {
        if (newValue >= minValue && newValue <= maxValue) {
            value = newValue
            self.valueLabel.text = "$value"
        }
    }

    fun setImage(image: Int) {
        self.faIcon.visibility = View.GONE
        self.icon.visibility = View.VISIBLE
        self.icon.setImageResource(image)
        ColorManager.setColorForImageView(self.icon,
            ColorManager.themeColor
        )
    }
    fun setFaIcon(image: Int) {
        self.faIcon.visibility = View.VISIBLE
        self.icon.visibility = View.GONE
        self.faIcon.setIcon(image, 25, ColorManager.themeColor, 2)
    }

    private fun showTooltip() {
        // The check on tooltip stops a second tooltip from being built while one already exists.
        if (tooltipString != null && this.tooltip == null && tooltipView != null) {
            // Building the tooltip is deferred by one 100 ms timer, and nothing happens on tick.
            object : CountDownTimer(100, 100) {
                override fun onTick(l: Long) {}
                override fun onFinish() {
                    val intValue: Int
                    // If no position was given, the builder receives 0.
                    intValue = tooltipPosition ?: 0
                    val builder =
                        ToolTip.Builder(AppSettings.getDefaultContext(), this@InlineNumberPickerView,
                            tooltipView!!, tooltipString!!, intValue)
                    builder.setBackgroundColor(Color.DKGRAY)
                    builder.setAlign(0)
                    builder.setTextAppearance(R.style.TooltipTextAppearance)
                    tooltip = builder.build()
                    toolTipsManager = ToolTipsManager()
                    toolTipsManager?.show(tooltip)
                }
            }.start()
        }
    }

    private fun dismissTooltip() {
        // Clearing both fields lets the guard in showTooltip pass again.
        toolTipsManager?.findAndDismiss(this)
        tooltip = null
        toolTipsManager = null
    }

}
