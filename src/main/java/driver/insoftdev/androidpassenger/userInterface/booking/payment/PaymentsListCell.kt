/*
 * Draws one payment method as a rounded, raised card row that can be marked as selected. The
 * layout is inflated into this view and styled once at construction, using the default activity's
 * inflater. After that, update() fills in the icon, name and description from a PaymentMethod, and
 * highlight() restyles the card when the selection changes.
 */
package driver.insoftdev.androidpassenger.userInterface.booking.payment

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.RelativeLayout

import androidx.core.view.ViewCompat

import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.databinding.PaymentsListCellLayoutBinding
import driver.insoftdev.androidpassenger.managers.AccountManager
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.managers.model.PaymentMethod
import driver.insoftdev.androidpassenger.model.enums.CSPaymentMethod

class PaymentsListCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    lateinit var self: PaymentsListCellLayoutBinding
    init {
        initUI()
    }

    fun initUI() {
        // Passing this with true attaches the inflated layout straight into the cell.
        self =PaymentsListCellLayoutBinding.inflate(
            AppSettings.getDefaultActivity().layoutInflater,this,true)
        setBackgroundColor(Color.TRANSPARENT);
        ColorManager.setSimpleViewColor(
                self.paymentContentView, ColorManager.secondaryThemeColor,
                ColorManager.secondaryThemeColor, 0, ColorManager.NORMAL_RADIUS
        )
        self.paymentName.setTextColor(ColorManager.textColor)
        self.paymentDescription.setTextColor(ColorManager.labelsColor)
        ViewCompat.setElevation(self.paymentContentView, Utilities.getDPFromPixels(5).toFloat())
    }

    fun update(paymentMethod: PaymentMethod) {
        self.paymentIcon.setImageResource(paymentMethod.defaultIcon)
        // Template icons take the theme tint; other icons have any tint left from earlier use of
        // this cell removed.
        if (paymentMethod.iconIsTemplate()) {
            ColorManager.setColorForImageView(self.paymentIcon, ColorManager.themeColor)
        } else {
            self.paymentIcon.clearColorFilter()
        }
        // A non-empty icon value replaces the default image, loading it with the tint cleared,
        // whatever was chosen above.
        if (paymentMethod.icon != "") {
            self.paymentIcon.clearColorFilter()
            Utilities.loadImage(paymentMethod.icon, self.paymentIcon)
        }
        val name: String? = paymentMethod.friendlyName
        self.paymentName.text = name
        var description = ""
        // Card methods show the active card's redacted number only when an active card exists. If
        // a description is also present, the text becomes the number, a line break, then the
        // description.
        if (paymentMethod.type == CSPaymentMethod.TypeCard && AccountManager.getInstance().getActiveCreditCard() != null) {
            description += AccountManager.getInstance().getActiveCreditCard().getRedactedCardNumber()
        }
        if (paymentMethod.paymentDescription != null && paymentMethod.paymentDescription != "") {
            if (description != "") description += "\n"
            description += paymentMethod.paymentDescription
        }
        self.paymentDescription.text = description
        self.paymentDescription.visibility = VISIBLE
        // With no card number and no description the field is hidden instead of leaving an empty
        // line.
        if (description == "") self.paymentDescription.visibility = GONE
    }

    fun highlight(selected: Boolean) {
        // Compared with initUI, only the third argument (controlsColor) and the fourth (3 when
        // selected) change; unselected cells get 0, as at construction.
        ColorManager.setSimpleViewColor(
            self.paymentContentView, ColorManager.secondaryThemeColor,
            ColorManager.controlsColor,
            if (selected) 3 else 0, ColorManager.NORMAL_RADIUS)
    }
}
