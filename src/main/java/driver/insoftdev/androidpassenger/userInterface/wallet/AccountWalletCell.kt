/*
 * Builds a rounded, raised card view: on construction it inflates its child layout straight into
 * this LinearLayout and colours each label, the button and a loading spinner from ColorManager.
 * The spinner and the second value row start hidden until a caller shows them.
 */
package driver.insoftdev.androidpassenger.userInterface.wallet

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.core.view.ViewCompat

import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.databinding.AccountWalletCellBinding
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings

class AccountWalletCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Gives access to the inflated child views, which the wallet dialog fills in through this
     * field; init sets it, so it is ready before any caller can reach it.
     */
    lateinit var self : AccountWalletCellBinding

    init {
        initUI()
    }

    fun initUI(){
         // Inflates with the default activity's inflater rather than the constructor's context and
         // attaches the result to this view, so the card's children end up inside this
         // LinearLayout.
         self = AccountWalletCellBinding.inflate(AppSettings.getDefaultActivity().layoutInflater, this, true)
        self.loadingIndicator.indeterminateDrawable.setColorFilter(ColorManager.controlsColor, PorterDuff.Mode.MULTIPLY)
        self.loadingIndicator.visibility = GONE
        self.secondValueContainer.visibility = GONE
        self.button.setBackgroundColor(ColorManager.controlsColor)
        self.title.setTextColor(ColorManager.textColor)
        self.subtitle.setTextColor(ColorManager.labelsColor)
        self.valueLabel.setTextColor(ColorManager.labelsColor)
        self.secondValueLabel.setTextColor(ColorManager.labelsColor)
        self.secondValue.setTextColor(ColorManager.labelsColor)
        self.buttonTitle.setTextColor(ColorManager.secondaryThemeColor)
        ColorManager.setSimpleViewColor(this, ColorManager.secondaryThemeColor, 0, 0, ColorManager.SIMPLE_RADIUS)
        ColorManager.setSimpleViewColor(self.button, ColorManager.controlsColor, 0, 0, 0, ColorManager.SIMPLE_RADIUS, ColorManager.SIMPLE_RADIUS, 0)
        // The elevation is 5 passed through Utilities.getDPFromPixels, so the shadow depth depends
        // on that conversion rather than a fixed pixel value.
        ViewCompat.setElevation(this, Utilities.getDPFromPixels(5).toFloat())
    }
}
