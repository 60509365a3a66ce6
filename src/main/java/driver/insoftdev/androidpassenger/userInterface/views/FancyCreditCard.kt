/*
 * Shows a themed credit-card preview whose front face holds the number in four groups, the expiry
 * and the holder name, and whose back face holds the security code. Construction inflates the
 * layout, colours and labels it, then resets it to an empty front face. Each setter writes its
 * value and then turns the card to the face that shows it. A turn shrinks the view's horizontal
 * scale to zero and grows it back, while the two faces cross-fade and swap visibility. Which face
 * counts as showing is read only from the containers' visibility.
 */
package driver.insoftdev.androidpassenger.userInterface.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.databinding.FancyCreditCardBinding
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import java.util.Locale

class FancyCreditCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Bound in initUI, which runs from init, so every other method can rely on it being set.
     */
    lateinit var self: FancyCreditCardBinding

    init {
        initUI()
    }

    fun initUI() {

        // Inflates with the default activity's inflater rather than the constructor's context and
        // attaches the layout to this view.
        self = FancyCreditCardBinding.inflate(AppSettings.getDefaultActivity().layoutInflater, this, true)

        ColorManager.setSimpleViewColor(this, ColorManager.themeColor, 0, 0, 10)

        self.numberLabel.setTextColor(ColorManager.secondaryThemeColor)
        self.numberValue1.setTextColor(ColorManager.secondaryThemeColor)
        self.numberValue2.setTextColor(ColorManager.secondaryThemeColor)
        self.numberValue3.setTextColor(ColorManager.secondaryThemeColor)
        self.numberValue4.setTextColor(ColorManager.secondaryThemeColor)

        self.expireLabel.setTextColor(ColorManager.secondaryThemeColor)
        self.expireValue.setTextColor(ColorManager.secondaryThemeColor)

        self.nameLabel.setTextColor(ColorManager.secondaryThemeColor)
        self.nameValue.setTextColor(ColorManager.secondaryThemeColor)

        self.securityValue.setTextColor(ColorManager.themeColor)

        self.numberLabel.setText(Localization.getString(R.string.card_number).uppercase(Locale.getDefault()))
        self.expireLabel.setText(Localization.getString(R.string.expiry).uppercase(Locale.getDefault()))
        self.nameLabel.setText(Localization.getString(R.string.card_holder).uppercase(Locale.getDefault()))

        self.blackBand.setBackgroundColor(Color.BLACK)
        self.whiteBand.setBackgroundColor(Color.WHITE)

        // Leaves blank fields and the front face showing; the number fields show sixteen x
        // placeholders.
        reset()
    }

    private fun flip()
    {
        // If the back is hidden, the back comes in and the front goes out; otherwise the roles
        // swap.
        val down = if(self.backContainer.visibility == GONE) self.backContainer else self.frontContainer
        val up = if(self.backContainer.visibility == GONE) self.frontContainer else self.backContainer

        down.animate().alpha(1f).setDuration(150).setListener(object: AnimatorListenerAdapter()
        {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // The incoming face becomes visible only when its 150 ms fade ends, which is when
                // the first scale stage has collapsed the card to zero width.
                down.visibility = VISIBLE
            }
        })

        up.animate().alpha(0f).setDuration(150).setListener(object: AnimatorListenerAdapter()
        {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                up.visibility = GONE
            }
        })

        // The collapse and its fades last 150 ms each, so the faces swap while the card is
        // edge-on; the second stage then widens it back.
        val animation1 = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0f)
        val animation2 = ObjectAnimator.ofFloat(this, "scaleX", 0f, 1f)

        animation1.interpolator = DecelerateInterpolator()
        animation2.interpolator = AccelerateDecelerateInterpolator()

        animation1.duration = 150
        animation2.duration = 150

        animation1.addListener(object: AnimatorListenerAdapter()
        {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                animation2.start()
            }
        })

        animation1.start()
    }

    fun showBack()
    {
        // Flips only when the back is hidden, so repeated calls never turn the card away from the
        // back.
        if(self.backContainer.visibility == GONE)
        {
            flip()
        }
    }

    fun showFront()
    {
        // Flips only when the front is hidden.
        if(self.frontContainer.visibility == GONE)
        {
            flip()
        }
    }

    fun reset()
    {
        setNumber("")
        self.expireValue.setText("")
        self.nameValue.setText("")
        self.backContainer.visibility = GONE
        self.frontContainer.visibility = VISIBLE
    }

    fun setNumber(number: String)
    {
        // Example: "4111 1111 11" becomes "4111111111", is padded to "4111111111xxxxxx" and shows
        // as "4111", "1111", "11xx", "xxxx".
        var number2 = number.trim().replace(" ", "")

        // Pad to 16 characters so all four groups are filled
        while (number2.length < 16)
        {
            number2 += "x"
        }

        // After padding the string has at least sixteen characters, so each group takes four; any
        // characters past the sixteenth are not shown.
        var index: Int = if(number2.length > 4) 4 else number2.length
        self.numberValue1.setText(number2.substring(0, index))
        number2 = number2.removeRange(0, index)

        index = if(number2.length > 4) 4 else number2.length
        self.numberValue2.setText(number2.substring(0, index))
        number2 = number2.removeRange(0, index)

        index = if(number2.length > 4) 4 else number2.length
        self.numberValue3.setText(number2.substring(0, index))
        number2 = number2.removeRange(0, index)

        index = if(number2.length > 4) 4 else number2.length
        self.numberValue4.setText(number2.substring(0, index))

        // The icon gets the digits without the x padding.
        number2 = number.trim().replace(" ", "")

        self.cardIcon.setCardIcon(number2, 40, ColorManager.secondaryThemeColor)

        showFront()
    }

    fun setExpiry(expiry: String)
    {
        self.expireValue.setText(expiry)
        showFront()
    }

    fun setName(name: String)
    {
        // Upper-cased with the default locale, matching the labels.
        self.nameValue.setText(name.uppercase(Locale.getDefault()))
        showFront()
    }

    fun setSecurity(security: String)
    {
        self.securityValue.setText(security)
        // The security code is on the back, so the card turns to it.
        showBack()
    }
}
