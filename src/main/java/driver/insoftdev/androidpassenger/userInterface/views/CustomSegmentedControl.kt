/*
 * Builds a row of equally weighted text labels that act as a single-choice selector. setOptions
 * rebuilds the labels and gives each one a click listener. That listener alone records
 * selectedIndex, fires optionSelected and restyles every label, and setOptions, selectButton and
 * setSelected all select by simulating a click. The color and corner fields are read at click
 * time, so changing them shows on the next selection, while textSize and spacing take effect only
 * at the next setOptions.
 */
package driver.insoftdev.androidpassenger.userInterface.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.managers.ColorManager

class CustomSegmentedControl(context: Context, attrs: AttributeSet?, defStyleAttr: Int): LinearLayout(context, attrs, defStyleAttr)
{
    var selectedBackgroundColor = ColorManager.controlsColor
    var unselectedBackgroundColor = ColorManager.secondaryThemeColor
    var selectedTextColor = ColorManager.secondaryThemeColor
    var unselectedTextColor = ColorManager.controlsColor
    var textSize = 16f
    var topCornerLeft = 0
    var topCornerRight = 0
    var bottomCornerLeft = 0
    var bottomCornerRight = 0
    var spacing = 0
    var optionSelected: ((selectedIndex: Int) -> Unit)? = null

    private var buttons = arrayListOf<AppCompatTextView>()
    var selectedIndex = 0
        private set

    init
    {
        initUI()
    }

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    fun initUI()
    {

    }

    /**
     * Only stores the radius; the labels are redrawn with it on the next selection.
     */
    fun setCornerRadius(radius: Int)
    {
        topCornerRight = radius
        topCornerLeft = radius
        bottomCornerLeft = radius
        bottomCornerRight = radius
    }

    fun setOptions(options: List<String>)
    {
        setOptions(options, 0)
    }

    fun setOptions(options:  List<String>, selected: Int)
    {
        removeAllViews()
        buttons.clear()

        for (option in options)
        {
            val label = AppCompatTextView(context)
            label.gravity = Gravity.CENTER
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)

            label.text = option

            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            params.weight = 1f
            // Every label except the last gets an end margin built from spacing through Utilities,
            // which forms the gap to its neighbor.
            if (options.indexOf(option) < options.size -1)
            {
                params.setMarginEnd(Utilities.getDPFromPixels(spacing))
            }
            addView(label, params)

            buttons.add(label)
        }

        for (button in buttons)
        {
            button.setOnClickListener {

                // The callback runs before selectedIndex is updated, so inside it selectedIndex
                // still holds the previous choice.
                optionSelected?.invoke(buttons.indexOf(button))
                selectedIndex = buttons.indexOf(button)

                // Only the outer buttons get rounded corners on their outer side
                for (b in buttons)
                {
                    // With three labels, label 0 gets topCornerLeft and bottomCornerLeft, label 1
                    // gets all zeros and label 2 gets the two right radii. A single label is both
                    // first and last, so it gets all four.
                    val leftCornerTop = if (buttons.indexOf(b) == 0)
                    {
                        topCornerLeft
                    }
                    else
                    {
                        0
                    }

                    val leftCornerBottom = if (buttons.indexOf(b) == 0)
                    {
                        bottomCornerLeft
                    }
                    else
                    {
                        0
                    }

                    val rightCornerTop = if (buttons.indexOf(b) == buttons.lastIndex)
                    {
                        topCornerRight
                    }
                    else
                    {
                        0
                    }

                    val rightCornerBottom = if (buttons.indexOf(b) == buttons.lastIndex)
                    {
                        bottomCornerRight
                    }
                    else
                    {
                        0
                    }

                    // The clicked label takes the selected colors and every other label the
                    // unselected ones, with the two background colors passed in swapped order.
                    if (b == button)
                    {
                        ColorManager.setSimpleViewColor(b, selectedBackgroundColor, unselectedBackgroundColor, 0, leftCornerTop, rightCornerTop, rightCornerBottom, leftCornerBottom)
                        b.setTextColor(selectedTextColor)
                    }
                    else
                    {
                        ColorManager.setSimpleViewColor(b, unselectedBackgroundColor, selectedBackgroundColor, 0, leftCornerTop, rightCornerTop, rightCornerBottom, leftCornerBottom)
                        b.setTextColor(unselectedTextColor)
                    }
                }
            }
        }

        // Applies the first styling and fires optionSelected once, so options must be non-empty
        // and selected a valid index or this indexing throws.
        buttons[selected].callOnClick()
    }

    fun selectButton(index: Int)
    {
        // An index at or past the end is ignored; otherwise optionSelected fires just as on a tap.
        if (index < buttons.size)
        {
            buttons[index].callOnClick()
        }
    }

    // Selects the button without notifying optionSelected
    fun setSelected(index: Int)
    {
        if (index < buttons.size)
        {
            // callOnClick runs the listener synchronously, so the listener sees the null callback,
            // and the saved one is restored afterwards.
            val temp = optionSelected
            optionSelected = null
            buttons[index].callOnClick()
            optionSelected = temp
        }
    }

    fun setTitle(title: String, index: Int)
    {
        // Out-of-range indices are ignored, and only the text changes, not the styling or
        // selectedIndex.
        if (index in 0 until buttons.size)
        {
            buttons[index].text = title
        }
    }
}
