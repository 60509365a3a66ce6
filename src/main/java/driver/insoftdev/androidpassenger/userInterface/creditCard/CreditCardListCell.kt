/*
 * Shows one saved payment card as a list row: its brand icon, a masked card number, the expiry
 * date and an active-card marker. The constructors inflate and style the row once, and `update`
 * then fills it from a `CardDetails` and calls `highlight`. The delete button runs whatever
 * `onDelete` the owner sets. The edit button opens a `CreditCardInputDialog` with the card stored
 * by the last `update`.
 */
package driver.insoftdev.androidpassenger.userInterface.creditCard

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView

import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.databinding.CreditCardListCellLayoutBinding
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.model.payment.CardDetails
import driver.insoftdev.androidpassenger.userInterface.views.fontawesome.FAIcon

class CreditCardListCell : RelativeLayout {
    /**
     * Assigned in initUI, which every constructor reaches through the three-argument one, so it is
     * set before any caller can use the row.
     */
    lateinit var self: CreditCardListCellLayoutBinding
    var onDelete: (() -> Unit)? = null
    var card: CardDetails? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        initUI()
    }

    fun initUI() {
        // Inflates with the default activity's inflater rather than the view's own context,
        // attaching the layout directly to this row.
        self = CreditCardListCellLayoutBinding.inflate(AppSettings.getDefaultActivity()
            .layoutInflater, this, true)

        setBackgroundColor(Color.TRANSPARENT)

        // Base styling only; highlight repaints the same view through the same call, changing the
        // third and fourth arguments by selection state.
        ColorManager.setSimpleViewColor(
            self.contentView,
            ColorManager.secondaryThemeColor,
            ColorManager.secondaryThemeColor,
            0,
            ColorManager.NORMAL_RADIUS
        )

        ColorManager.setSimpleViewColor(
            self.deleteContainer,
            ColorManager.secondaryThemeColor,
            ColorManager.secondaryThemeColor,
            0,
            14
        )

        self.deleteIcon.setIcon(
            R.string.fa_times_circle_solid,
            22, ColorManager.controlsColor,
            2
        )
        // The row does not remove anything itself; with no onDelete set, the tap does nothing.
        self.deleteIcon.setOnClickListener {
            onDelete?.invoke()
        }

        self.editIcon.setIcon(
            R.string.fa_pen_solid,
            22, ColorManager.controlsColor,
            2
        )

        self.editIcon.setBackgroundColor(ColorManager.secondaryThemeColor)
        self.editIcon.setOnClickListener {
            // Until update has run, card is still null when it is passed to the dialog.
            val dialog = CreditCardInputDialog()
            dialog.show(Localization.capitalizeEachWord(R.string.edit_credit_card), card) { details ->

            }
        }

        self.activeCardLabel.text =
            Localization.capitalizedSentence(R.string.your_active_credit_card)
        self.activeCardLabel.setTextColor(ColorManager.labelsColor)
        self.expiryLabel.setTextColor(ColorManager.textColor)
        self.expiryValue.setTextColor(ColorManager.textColor)

        self.expiryLabel.text = Localization.getString(R.string.expires).uppercase()
    }

    fun update(cardDetails: CardDetails) {
        this.card = cardDetails
        self.cardIcon.setCardIcon(
            cardDetails.card_number,
            55,
            ColorManager.themeColor
        )

        // Clearing first keeps repeated update calls, such as when the row is rebound, from
        // appending a second set of digits.
        self.cardNumberContainer.removeAllViews()

        // Only the last four digits are shown; the others are masked with dots, grouped by four
        for (i in 0 until cardDetails.card_number.length) {

            // Adds a gap before each index that is a multiple of four: for 16 digits, before
            // indices 4, 8 and 12, giving four groups.
            if (i > 0 && i % 4 == 0) {
                // An empty LinearLayout with zero height acts only as horizontal spacing.
                self.cardNumberContainer.addView(
                    LinearLayout(context),
                    LinearLayout.LayoutParams(Utilities.getDPFromPixels(10), 0)
                )
            }

            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            layoutParams.gravity = Gravity.CENTER

            // For a 16-digit number, length - 5 is 11, so indices 12 to 15 show real digits and 0
            // to 11 become dots.
            if (i > cardDetails.card_number.length - 5) {
                val cardNumberView = AppCompatTextView(context)
                cardNumberView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    AppSettings.getDefaultContext().resources.getDimension(R.dimen.text_18)
                )
                cardNumberView.text = cardDetails.card_number[i].toString()
                cardNumberView.includeFontPadding = false
                cardNumberView.setTextColor(ColorManager.textColor)

                self.cardNumberContainer.addView(cardNumberView, layoutParams)
            } else {
                // The margins apply only to the dots, spacing them apart.
                layoutParams.marginStart = Utilities.getDPFromPixels(2)
                layoutParams.marginEnd = Utilities.getDPFromPixels(2)

                val cardNumberIcon = FAIcon(context)
                cardNumberIcon.setIcon(
                    R.string.fa_circle_solid,
                    5, ColorManager.textColor,
                    2
                )
                self.cardNumberContainer.addView(cardNumberIcon, layoutParams)
            }

        }

        // Joins the month as stored, without zero-padding it here, with the short year from
        // CardDetails, e.g. 7 and 27 give "7/27".
        self.expiryValue.text = "${cardDetails.expiry_month}/" +
                cardDetails.getShortExpiryYear()

        // A null or any value other than 1 counts as not active.
        highlight(cardDetails.active != null && cardDetails.active == 1)
    }

    fun highlight(selected: Boolean) {

        // GONE rather than INVISIBLE, so the label takes no space on rows that are not active.
        self.activeCardLabel.visibility = if (selected) View.VISIBLE else View.GONE

        ColorManager.setSimpleViewColor(
            self.contentView,
            ColorManager.secondaryThemeColor,
            if (selected) ColorManager.controlsColor else ColorManager.labelsColor,
            if (selected) 3 else 2,
            ColorManager.NORMAL_RADIUS
        )
    }
}
