/*
 * Shows a modal dialog where the client enters a wallet top-up amount, charges it, and reports the
 * outcome. A value listener keeps topupAmount in step with the field and enables the confirm
 * button only at or above the configured minimum. Confirm charges the amount through
 * AccountManager, closes the input dialog, and shows a success or failure message. The completion
 * callback fires after that message, or right away on decline.
 */
package driver.insoftdev.androidpassenger.userInterface.wallet

import android.view.View

import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleDialogContainer
import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleProgressDialog
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.databinding.TopupDialogBinding
import driver.insoftdev.androidpassenger.interfaces.BoolCallback
import driver.insoftdev.androidpassenger.managers.AccountManager
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.serverQuery.base.SQError
import driver.insoftdev.androidpassenger.userInterface.dialogs.simple.SimpleInfoDialog

import java.util.Locale

class AccountBalanceTopupDialog : SimpleDialogContainer() {

    /**
     * Most recent value from the amount field; starts at 0, so confirm does nothing until a valid
     * value is entered.
     */
    private var topupAmount = 0.0

    fun show(completion: BoolCallback?) {
        // Does nothing when alert is already set.
        if (alert != null) {
            return
        }

        val self = TopupDialogBinding.inflate(AppSettings.getDefaultActivity().layoutInflater)

        // Colors
        ColorManager.setViewColor(self.root, ColorManager.secondaryThemeColor)
        self.titleLabel.setTextColor(ColorManager.textColor)
        self.subtitleLabel.setTextColor(ColorManager.labelsColor)
        self.valueEditText.setTextColor(ColorManager.labelsColor)
        self.titleLabel.text = Localization.capitalizedSentence(R.string.top_up_your_account)
        self.subtitleLabel.text = String.format(Localization.capitalizedSentence(R.string.minimum_topup_value_is_X),
            Utilities.formatPrice(AppSettings.getInstance().CSWalletRechargeMinValue)
        )
        // /Colors

        // Settings
        self.confirmTextView.text = Localization.capitalizedSentence(R.string.payment)
        self.declineTextView.text = Localization.capitalizedSentence(R.string.cancel)
        self.valueEditText.updateText("0");
        self.valueEditText.setOnValueChangeListener { newValue ->
            if (newValue < AppSettings.getInstance().CSWalletRechargeMinValue) {

                // Checked against the previous amount, before the assignment below: with a minimum
                // of 10, going from 15 to 5 shows the error, but going from 0 to 5 only disables
                // the button.
                if (topupAmount >= AppSettings.getInstance().CSWalletRechargeMinValue) {
                    self.valueEditText.error = Localization.capitalizedSentence(R.string.invalid_value)
                }

                ColorManager.setButtonColor(self.confirmTextView, ColorManager.labelsColor)
                self.confirmTextView.isEnabled = false
            }
            else {
                self.valueEditText.error = null
                ColorManager.setButtonColor(self.confirmTextView, ColorManager.controlsColor)
                self.confirmTextView.isEnabled = true
            }

            topupAmount = newValue
        }
        // /Settings

        // Button colors
        ColorManager.setButtonColor(self.confirmTextView, ColorManager.controlsColor)
        self.declineTextView.setTextColor(ColorManager.labelsColor)
        // /Button colors

        // Action
        val alertDialog = SimpleDialogContainer()
        // Not cancelable, so only the confirm or decline handlers close the dialog.
        alertDialog.setCancelable(false)
        alertDialog.showAlertDialog(self.root)

        self.confirmTextView.setOnClickListener {
            if (topupAmount >= AppSettings.getInstance().CSWalletRechargeMinValue) {
                val progress = SimpleProgressDialog()
                progress.show()
                // Both the progress and input dialogs close before the result is handled, whatever
                // the outcome.
                AccountManager.getInstance().rechargeBalance(topupAmount) { error: String? ->
                    progress.close()
                    alertDialog.close()
                    // On success, completion(true) runs when the success message is closed, which
                    // lets the caller reload.
                    if (error == SQError.NoErr) {
                        val simpleDialog = SimpleInfoDialog()
                        simpleDialog.showSuccess(Localization.getString(R.string.topup_successfull).uppercase(Locale.getDefault()),
                                String.format(Localization.capitalizedSentence(R.string.your_wallet_has_been_topped_with_X),
                                    Utilities.formatPrice(topupAmount)))
                        { completion?.onComplete(true) }
                    }
                    else if (error != SQError.CanceledError) {
                        val simpleDialog = SimpleInfoDialog()
                        simpleDialog.showFail(Localization.getString(R.string.failed).uppercase(Locale.getDefault()), error)
                        { completion?.onComplete(false) }
                    }
                }
            }
        }
        self.declineTextView.setOnClickListener {
            // Declining closes the dialog and reports that no top-up happened.
            alertDialog.close()
            completion?.onComplete(false)
        }
        // /Action

    }
}
