/*
 * Shows one name:value row by inflating its binding into itself through the default activity's
 * layout inflater. It tints the name, separator and value labels with the shared labels color and
 * fixes the separator to a colon. Both secondary constructors delegate to the primary one, so the
 * init block has inflated the row before update can run.
 */
package driver.insoftdev.androidpassenger.userInterface.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import driver.insoftdev.androidpassenger.databinding.BookingExtraListItemBinding
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings

class BookingExtraListItem(context: Context, attrs: AttributeSet?, defStyleAttr: Int): LinearLayout(context, attrs, defStyleAttr)
{
    lateinit var self: BookingExtraListItemBinding

    init
    {
        initUI()
    }

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    fun initUI()
    {
        self = BookingExtraListItemBinding.inflate(AppSettings.getDefaultActivity().layoutInflater, this, true)
        self.nameLabel.setTextColor(ColorManager.labelsColor)
        self.separatorLabel.setTextColor(ColorManager.labelsColor)
        self.valueLabel.setTextColor(ColorManager.labelsColor)
        self.separatorLabel.text = ":"
    }

    /**
     * Only the two texts change; the colors and the colon set in initUI stay as they are.
     */
    fun update(name: String, text: String?)
    {
        self.nameLabel.text = name
        self.valueLabel.text = text
    }
}
