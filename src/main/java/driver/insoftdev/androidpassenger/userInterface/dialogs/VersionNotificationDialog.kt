/*
 * Decides whether the installed app is older than the advertised version and, if so, shows a
 * non-cancelable update prompt. Otherwise it reports straight back to the caller. The release date
 * and the update limit, both parsed from strings, decide whether the prompt appears and whether it
 * can be skipped. show stores the binding and the callback in fields so that finish can reach
 * them. Each outcome ends in finish, which passes true for a skip or for no prompt, and false
 * after the store is opened. finish then closes alert.
 */
package driver.insoftdev.androidpassenger.userInterface.dialogs

import android.view.View

import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleDialogContainer
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.databinding.VersionNotificationDialogBinding
import driver.insoftdev.androidpassenger.interfaces.BoolCallback
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings

import java.util.Date

class VersionNotificationDialog {
    /**
     * Set by show; reading it before show has run throws.
     */
    lateinit var self: VersionNotificationDialogBinding
    /**
     * A single container per instance, so finish can close whatever show opened.
     */
    val alert = SimpleDialogContainer()
    var callback: BoolCallback? = null

    fun show(version: String?, releaseDate: String?, updateLimit: String?, callback: BoolCallback) {
        self = VersionNotificationDialogBinding.inflate(AppSettings.getDefaultActivity().layoutInflater)

        this.callback = callback

        ColorManager.setSimpleViewColor(self.root, ColorManager.secondaryThemeColor)

        self.titleLabel.setTextColor(ColorManager.textColor)
        self.messageLabel.setTextColor(ColorManager.labelsColor)

        ColorManager.setSimpleViewColor(self.skipButton, 0, ColorManager.controlsColor, 2, ColorManager.NORMAL_RADIUS)
        ColorManager.setSimpleViewColor(self.updateButton, ColorManager.controlsColor, ColorManager.controlsColor, 2, ColorManager.NORMAL_RADIUS)

        // localize
        self.skipButtonTitle.text = Localization.capitalizedSentence(R.string.skip)
        self.updateButton.text = Localization.capitalizedSentence(R.string.update)
        // The formatted version message is the default. A server-provided message replaces it
        // below.
        self.messageLabel.text = String.format(Localization.capitalizedSentence(R.string.generic_update_app_message_update_to_X), version)

        if (AppSettings.getInstance().CSServerAppVersionMessage != null) {
            self.messageLabel.text = AppSettings.getInstance().CSServerAppVersionMessage
        }
        self.titleLabel.text = Localization.capitalizeEachWord(R.string.update_available)

        val today = Date()
        val rd = Utilities.getDateFromString(releaseDate)
        val lim = Utilities.getDateFromString(updateLimit)

        var versionName: String? = null
        try {
            // If the installed version can't be read, the advertised version is used instead, so
            // it is compared against itself.
            versionName = AppSettings.getDefaultContext().packageManager.getPackageInfo(AppSettings.getDefaultContext().packageName, 0).versionName
        } catch (ignored: Exception) {
            versionName = version
        }

        // A negative result is taken to mean the installed version is older.
        val versionCompareIsLower = Utilities.compareVersions(versionName, version) < 0

        // show if installed version is older and the release date has passed
        if (versionCompareIsLower && (rd == null || rd.compareTo(today) < 0)) {

            // Once the limit is reached, for example a limit earlier today, the skip button is
            // hidden and the user can only update.
            if (lim != null && lim.compareTo(today) <= 0) {
                self.skipButton.visibility = View.GONE
            } else {
                ColorManager.setSimpleViewColor(self.skipButton, 0, ColorManager.controlsColor, 2, ColorManager.NORMAL_RADIUS)
                self.skipButtonTitle.setTextColor(ColorManager.controlsColor)
                self.skipButtonSubtitle.setTextColor(ColorManager.controlsColor)

                // This checks the raw limit string rather than the parsed date, and shows the
                // notice followed by the formatted limit date.
                if (updateLimit != null) {
                    self.skipButtonSubtitle.visibility = View.VISIBLE
                    self.skipButtonSubtitle.setText(Localization.capitalizedSentence(R.string.login_version_notice) + " " + Utilities.getNiceDateStringFromDate(lim))
                } else {
                    self.skipButtonSubtitle.visibility = View.GONE
                }

                self.skipButton.setOnClickListener { finish(true) }

            }

            // Updating opens the store and reports false, so the caller can tell an update apart
            // from a skip.
            self.updateButton.setOnClickListener {
                Utilities.openPlayStore()
                finish(false)
            }
            alert.setCancelable(false)
            alert.showDialog(self.root, true)
        } else {
            // No prompt is needed, so true is reported straight away; the prompt is never shown.
            finish(true)
        }
    }

    fun finish(success: Boolean) {
        // The callback is nullable, so it is checked before it is invoked.
        if (callback != null) callback!!.onComplete(success)
        alert.close()
    }
}
