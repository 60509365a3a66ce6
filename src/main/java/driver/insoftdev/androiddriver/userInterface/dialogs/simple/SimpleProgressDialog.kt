package driver.insoftdev.androiddriver.userInterface.dialogs.simple

import android.view.View
import android.widget.TextView

import com.wang.avi.AVLoadingIndicatorView

import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings

/**
 * Shows a non-cancelable loading dialog with a spinner and an optional title and message. The
 * layout is inflated and coloured from ColorManager, then passed to showDialog, which uses the
 * plain AppCompatDialog path. titleLabel and messageLabel stay public, so callers can change the
 * text while the dialog is open.
 */
class SimpleProgressDialog : SimpleDialogContainer() {
    var titleLabel : TextView? = null
    var messageLabel :TextView? = null
    private var dialogView : View? = null



    @JvmOverloads
    fun show(title : String? = Localization.capitalizeEachWord(R.string.loading), message : String? = null) {
        // A second call on the same instance is ignored once a dialog has been stored.
        if (alert != null) return


        val layoutInflater = AppSettings.getDefaultActivity().getLayoutInflater()
        dialogView = layoutInflater.inflate(R.layout.simple_progress_dialog,null)
        ColorManager.setViewColor(dialogView!!,ColorManager.secondaryThemeColor)
        titleLabel = dialogView!!.findViewById<View>(R.id.titleLabel) as TextView
        messageLabel = dialogView!!.findViewById<View>(R.id.messageLabel) as TextView
        val loadingIndicatorView = dialogView!!.findViewById<View>(R.id.loadingIndicator) as AVLoadingIndicatorView


        if (titleLabel != null)
            titleLabel!!.setTextColor(ColorManager.textColor)
        if (messageLabel != null)
            messageLabel!!.setTextColor(ColorManager.textColor)
        loadingIndicatorView.setIndicatorColor(ColorManager.controlsColor)

        if (title == null) {
            if (titleLabel != null)
                titleLabel!!.setVisibility(View.GONE)
        } else {
            if (titleLabel != null)
                titleLabel!!.setText(title)
        }
        if (message == null) {
            if (messageLabel != null)
                messageLabel!!.setVisibility(View.GONE)
        } else {
            if (messageLabel != null)
                messageLabel!!.setText(message)
        }
        // Set before showDialog so that show applies false, and the user cannot dismiss the
        // spinner with back.
        setCancelable(false)
        showDialog(dialogView!!)
    }
}
