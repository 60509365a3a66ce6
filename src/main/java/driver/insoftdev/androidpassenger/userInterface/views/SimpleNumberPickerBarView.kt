/*
 * A horizontal row of equal-width SimpleNumberPickerView children built from BarItem descriptions,
 * with an optional cap on the sum of all their values. setup rebuilds the children, assigns
 * tooltip positions and connects each picker's callbacks back to this bar. When one picker becomes
 * active, the others are dimmed and deactivated until editing ends. reset zeroes the pickers and
 * sets the cap, and until reset is called there is no cap.
 */
package driver.insoftdev.androidpassenger.userInterface.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout

import driver.insoftdev.androidpassenger.userInterface.booking.form.SimpleCheckpointDetailsView

open class SimpleNumberPickerBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * This stays null until reset, so the total check in setup is skipped before then.
     */
    private var maxValue: Int? = null
    var overMaxValueRequested: (() -> Unit)? = null
    var pickers: ArrayList<SimpleNumberPickerView> = ArrayList()
    var editingStateChanged: ((Boolean) -> Unit)? = null

    init {
        initUI()
    }

    /**
     * Calling setup again discards the old children and the pickers list, so indexes passed to
     * valueChanged always refer to the latest items.
     */
    fun setup(items: List<BarItem>, valueChanged: (Int, Int) -> Unit) {
        this.removeAllViews()
        pickers.clear()
        for (item in items) {
            // Each picker takes an equal share of the width
            val size = LayoutParams(0, LayoutParams.WRAP_CONTENT).apply {
                weight = 1.0f
                gravity = Gravity.CENTER_VERTICAL
            }
            val picker = SimpleNumberPickerView(this.context)
            picker.setDescription(item.text)
            picker.tooltipString = item.tooltip
            picker.minValue = item.minValue
            picker.maxValue = item.maxValue
            picker.setImage(item.icon)
            this.addView(picker, size)
            this.pickers.add(picker)
        }

        // Dims and deactivates the other pickers while one is being edited
        val valueChangedCompletion = object : SimpleCheckpointDetailsView.ControlActivatedCallback {
            // When editing ends, every picker's alpha is restored, but toggleControll is not
            // called here.
            override fun onComplete(didActivate: Boolean, pickerIndex: Int) {
                for ((i, picker) in pickers.withIndex()) {
                    if (didActivate) {
                        if (pickerIndex != i) {
                            picker.alpha = 0.5f
                            picker.toggleControll(false)
                        } else {
                            picker.alpha = 1.0f
                        }

                    } else {
                        picker.alpha = 1.0f
                    }
                }
                editingStateChanged?.invoke(didActivate)
            }
        }
        // With two or fewer pickers, each one gets position 1. With more, the first gets 4, the
        // last gets 3 and the middle ones get 1.
        for (picker in pickers) {
            if (pickers.size <= 2) {
                picker.tooltipPosition = 1
            } else {
                if (picker == pickers.last()) {
                    picker.tooltipPosition = 3
                } else {
                    if (picker == pickers.first()) {
                        picker.tooltipPosition = 4
                    } else {
                        picker.tooltipPosition = 1
                    }
                }
            }
            picker.controlActivated = { didActivate ->
                valueChangedCompletion.onComplete(didActivate, pickers.indexOf(picker))
            }
            // This sums every picker's value after the change. For example, with a cap of 4 and
            // values 2 and 2, raising the first picker to 3 gives a total of 5, so that picker
            // steps back to 2 and overMaxValueRequested fires instead of valueChanged.
            picker.didUpdateValue = {
                var totalValue = 0
                for (otherPicker in pickers) {
                    totalValue += otherPicker.value
                }
                if (maxValue != null && totalValue > maxValue!!) {
                    picker.updateValue(it - 1)
                    overMaxValueRequested?.invoke()
                } else {
                    valueChanged(pickers.indexOf(picker), it)
                }
            }

        }
    }

    /**
     * Every picker is zeroed through its own updateValue before the new cap is stored.
     */
    open fun reset(max: Int) {
        for (picker in pickers) {
            picker.updateValue(0)
        }
        maxValue = max
    }


    private fun initUI() {
    }

    /**
     * The minValue and maxValue fields are copied into each picker by setup.
     */
    class BarItem(
        val icon: Int,
        val text: String,
        var tooltip: String,
        var minValue: Int,
        var maxValue: Int
    )
}
