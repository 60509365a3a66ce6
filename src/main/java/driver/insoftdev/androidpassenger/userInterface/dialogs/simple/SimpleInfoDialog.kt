/*
 * Shows a non-cancelable dialog with an icon, a confirm button and an optional decline button.
 * showSuccess, showFail and showInfo each pick an icon and a color and pass them to the
 * five-argument show. That show adds a localized done button and no decline, and wraps the
 * SQResult in a BoolCallback that ignores the flag. The full show inflates the layout, hides the
 * title or message when it is null, and presents the view in a new container. Each click reports
 * true or false and then closes that container.
 */
package driver.insoftdev.androidpassenger.userInterface.dialogs.simple

import android.view.View

import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleDialogContainer
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.databinding.SimpleSuccessDialogBinding
import driver.insoftdev.androidpassenger.interfaces.BoolCallback
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult

class SimpleInfoDialog : SimpleDialogContainer() {
    fun showSuccess(title: String?, message: String?, completion: SQResult?) {
        show(R.string.fa_check_circle, ColorManager.successColor, title, message, completion)
    }

    fun showFail(title: String?, message: String?, completion: SQResult?) {
        show(R.string.fa_exclamation_circle_solid, ColorManager.failColor, title, message, completion)
    }

    fun showInfo(title: String?, message: String?, completion: SQResult?) {
        show(R.string.fa_info_circle_solid, ColorManager.controlsColor, title, message, completion)
    }

    fun show(icon: Int, color: Int, title: String?, message: String?, completion: SQResult?) {
        // The boolean is dropped, because with no decline button only a confirm click can happen.
        show(icon, color, title, message, Localization.capitalizedSentence(R.string.done), null) { b -> if (completion != null) completion.onComplete() }
    }

    fun show(icon: Int, color: Int, title: String?, message: String?, confirmTitle: String, declineTitle: String?, completion: BoolCallback?) {
        // Nothing is shown when the inherited alert is already set.
        if (alert != null) return

        val self = SimpleSuccessDialogBinding.inflate(AppSettings.getDefaultActivity().layoutInflater)

        ColorManager.setViewColor(self.root, ColorManager.secondaryThemeColor)

        // initialize
        ColorManager.setButtonColor(self.button1, color)
        self.button2.setTextColor(ColorManager.labelsColor)

        // A null declineTitle hides the whole second button container, so only the confirm button
        // remains.
        if (declineTitle == null) self.buttonContainer2.visibility = View.GONE
        else self.button2.text = declineTitle
        self.messageLabel.setTextColor(ColorManager.labelsColor)
        // The title shares its color with the icon and the confirm button.
        self.titleLabel.setTextColor(color)

        // set display data
        if (title != null) {
            self.titleLabel.text = title
        } else {
            self.titleLabel.visibility = View.GONE
        }
        if (message != null) {
            self.messageLabel.text = message
        } else {
            self.messageLabel.visibility = View.GONE
        }

        self.button1.text = confirmTitle


        self.icon.setIcon(icon, 90, color, 2)

        // A fresh container is created for each call, and only that container is closed by the
        // clicks below.
        val container = SimpleDialogContainer()
        container.setCancelable(false)
        container.showAlertDialog(self.root)


        self.button1.setOnClickListener {
            completion?.onComplete(true)
            container.close()
        }

        // A decline click reports false, and a confirm click reports true.
        self.button2.setOnClickListener {
            completion?.onComplete(false)
            container.close()
        }


    }
}
