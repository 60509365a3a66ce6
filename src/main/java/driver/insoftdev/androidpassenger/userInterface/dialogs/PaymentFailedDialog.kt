/*
 * Builds and shows a payment-failure dialog from an inflated layout, first theming and localizing
 * it, then wiring its buttons. The view is shown in a new, non-cancelable SimpleDialogContainer
 * created on each call, not in this instance. Each button runs its optional callback and then
 * closes that container. The error decides what the retry button does. Insufficient funds turns it
 * into a fund-management action that calls the recharge callback. Any other error keeps it as a
 * retry and shows the error text as the message.
 */
package driver.insoftdev.androidpassenger.userInterface.dialogs

import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleDialogContainer
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.databinding.PaymentFailedDialogBinding
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.serverQuery.base.SQError
import driver.insoftdev.androidpassenger.serverQuery.base.SQErrorCode
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult

class PaymentFailedDialog : SimpleDialogContainer() {

    fun show(error: SQError, retryCallback: SQResult?, changeCallback: SQResult?, cancelCallback: SQResult?, rechargeCallback: SQResult?) {
        // The binding is local, so every call builds a fresh view and nothing is kept between
        // calls.
        val self = PaymentFailedDialogBinding.inflate(AppSettings.getDefaultActivity().layoutInflater)
        // initialize

        ColorManager.setViewColor(self.root, ColorManager.secondaryThemeColor)

        // The fail color is shared by the title, the cancel button and the icon, which marks the
        // dialog as an error.
        self.titleLabel.setTextColor(ColorManager.failColor)
        self.messageLabel.setTextColor(ColorManager.labelsColor)

        // The cancel labels use the dialog background color so they stand out on the fail-colored
        // cancel button.
        self.cancelButtonTitle.setTextColor(ColorManager.secondaryThemeColor)
        self.cancelButtonSubtitle.setTextColor(ColorManager.secondaryThemeColor)

        // theme buttons
        ColorManager.setButtonColor(self.retryButton, ColorManager.controlsColor)
        ColorManager.setButtonColor(self.changeButton, ColorManager.controlsColor)
        ColorManager.setButtonColor(self.cancelButton, ColorManager.failColor)


        // localize
        self.titleLabel.text = Localization.capitalizeEachWord(R.string.payment_failed)

        self.changeButton.text = Localization.capitalizeEachWord(R.string.change_payment_method)

        self.cancelButtonTitle.text = Localization.capitalizeEachWord(R.string.cancel_payment)
        self.cancelButtonSubtitle.text = Localization.getString(R.string.will_also_cancel_your_booking)

        // The dialog is shown before the listeners are attached; clicks are handled later, after
        // they are in place.
        val container = SimpleDialogContainer()
        container.setCancelable(false)
        container.showAlertDialog(self.root)

        // set display data
        self.cancelButton.setOnClickListener {
            // A null callback means the button only closes the dialog.
            cancelCallback?.onComplete()
            container.close()
        }

        self.changeButton.setOnClickListener {
            changeCallback?.onComplete()
            container.close()
        }



        // Only this error code changes the meaning of the retry button; every other code keeps it
        // as a plain retry.
        if (error.appCode == SQErrorCode.InsufficientFunds) {
            self.messageLabel.text = Localization.capitalizedSentence(R.string.account_insufficient_funds_for_transaction)
            self.retryButton.text = Localization.capitalizeEachWord(R.string.manage_funds)
            self.retryButton.setOnClickListener {
                rechargeCallback?.onComplete()
                container.close()
            }
        } else {
            // If errorString equals SQError.CanceledError, a localized cancellation sentence is
            // shown; otherwise the raw error string is shown as is.
            self.messageLabel.text = if (error.errorString == SQError.CanceledError) Localization.capitalizedSentence(R.string.you_cancelled_payment_request) else error.errorString
            self.retryButton.text = Localization.capitalizeEachWord(R.string.retry_payment)

            self.retryButton.setOnClickListener {
                retryCallback?.onComplete()
                container.close()
            }

        }


        // The icon is drawn in the same fail color as the title.
        self.image.setIcon(R.string.fa_exclamation_circle_solid, 90, ColorManager.failColor, 2)
    }


}
