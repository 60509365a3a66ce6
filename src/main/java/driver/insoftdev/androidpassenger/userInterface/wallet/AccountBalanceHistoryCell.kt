/*
 * Row view for one wallet history entry. It styles a rounded, elevated background once at
 * construction and then fills the title, amount and date from a WalletEntry in update. The
 * amount's colour marks its sign and the title depends on the entry's action. Missing fields fall
 * back to placeholder text, and a missing amount is hidden.
 */
package driver.insoftdev.androidpassenger.userInterface.wallet

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import androidx.core.view.ViewCompat

import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.databinding.WalletCellBinding
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.model.WalletEntry

class AccountBalanceHistoryCell @JvmOverloads constructor (context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

  lateinit var self: WalletCellBinding
  init {
    this.initUI()
  }

  private fun initUI() {
    self = WalletCellBinding.inflate(AppSettings.getDefaultActivity().layoutInflater, this, true)
    ColorManager.setSimpleViewColor(self.backgroundView as View, ColorManager.secondaryThemeColor,
        ColorManager.secondaryThemeColor, 0, ColorManager.NORMAL_RADIUS)

    // The elevation value comes from Utilities.getDPFromPixels(5) and gives the card its shadow.
    ViewCompat.setElevation(self.backgroundView as View, Utilities.getDPFromPixels(5).toFloat())

    self.topupEntryTitle.setTextColor(ColorManager.textColor)
    self.topupEntrySubtitle.setTextColor(ColorManager.labelsColor)
    self.disclosureIcon.setIcon(R.string.fa_chevron_right_solid, 15, Color.LTGRAY, 2)
  }
  fun update(topupEntry: WalletEntry) {
    // A null value hides the amount with INVISIBLE, which keeps its layout space. Negative amounts
    // use failColor and zero or positive ones use successColor, so -12.5 gets failColor and 0 gets
    // successColor.
    if (topupEntry.value != null) {
      self.topupEntryValue.visibility = View.VISIBLE
      if(topupEntry.value!! < 0)
        self.topupEntryValue.setTextColor(ColorManager.failColor)
      else
        self.topupEntryValue.setTextColor(ColorManager.successColor)
    }
    else
      self.topupEntryValue.visibility = View.INVISIBLE

    // Only the exact action strings topup and charge get specific titles. A charge shows the
    // booking label followed by id_booking, and a null or any other action shows the undefined
    // label.
    if (topupEntry.action != null && topupEntry.action == "topup") {
      self.topupEntryTitle.text = Localization.capitalizeEachWord(R.string.topup)
    }
    else if (topupEntry.action != null && topupEntry.action == "charge") {
      self.topupEntryTitle.text = Localization.capitalizeEachWord(R.string.booking) + " " + topupEntry.id_booking
    }
    else {
      self.topupEntryTitle.text = Localization.capitalizeEachWord(R.string.undefined)
    }


    if (topupEntry.value != null) {
      self.topupEntryValue.text = Utilities.formatPrice(topupEntry.value!!)
    }
    else
      self.topupEntryValue.text = Localization.capitalizeEachWord(R.string.unknown)

    if (topupEntry.created_at != null) {
      self.topupEntrySubtitle.text = Utilities.getNiceStringFromDateString(topupEntry.created_at!!)
    }
    else
      self.topupEntrySubtitle.text = ""
  }

}
