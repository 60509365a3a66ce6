/*
 * Builds a notice popup from a Notice's optional title, message and action, colours it from
 * ColorManager, and shows it through a separate, non-cancelable SimpleDialogContainer created on
 * each call. The close icon and the action button are wired after the dialog is shown, and both
 * end by calling that container's close, so the popup fades out before it is dismissed. When an
 * action URL is present, the button first tries to open it in a viewing activity.
 */
package driver.insoftdev.androiddriver.userInterface.dialogs.simple

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View

import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.databinding.NoticeDialogBinding
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.model.Notice

import java.util.Locale

class NoticeDialog : SimpleDialogContainer() {
    private var sef: View? = null

    fun show(notice: Notice) {
        if (alert != null) {
            return
        }
        val binding = NoticeDialogBinding.inflate(
            AppSettings.getDefaultActivity().getLayoutInflater()
        )

        binding.root.setBackgroundColor(Color.TRANSPARENT)
        ColorManager.setViewColor(binding.contentView, ColorManager.secondaryThemeColor)
        binding.titleLabel.setTextColor(ColorManager.textColor)
        binding.messageLabel.setTextColor(ColorManager.labelsColor)

        // A null title or message uses GONE rather than an empty text, so the label takes no space
        // in the layout.
        if (notice.title == null) {
            binding.titleLabel.setVisibility(View.GONE)
        } else {
            binding.titleLabel.setText(notice.title)
        }
        if (notice.message == null) {
            binding.messageLabel.setVisibility(View.GONE)
        } else {
            binding.messageLabel.setText(notice.message)
        }

        ColorManager.setButtonColor(binding.button, ColorManager.controlsColor)

        ColorManager.setTintedImage(
            binding.closeIcon,
            R.drawable.small_x_icon,
            ColorManager.secondaryThemeColor
        )

        ColorManager.setSimpleViewColor(
            binding.closeIconContainer,
            ColorManager.controlsColor,
            ColorManager.secondaryThemeColor,
            0,
            20
        )

        // The notice is shown in its own container, not in this one
        val container = SimpleDialogContainer()
        // The flag is set before showAlertDialog so that show applies it to the new dialog; back
        // presses and outside taps then do nothing, leaving the close icon and the button as the
        // only ways out.
        container.setCancelable(false)
        container.showAlertDialog(binding.root)

        binding.closeIconContainer.setOnClickListener(View.OnClickListener { v: View? -> container.close() })


        if (notice.action_title == null) {
            binding.button.setVisibility(View.GONE)
        } else {
            // The button text is uppercased with the default locale, e.g. "open map" becomes "OPEN
            // MAP".
            binding.button.setText(notice.action_title.uppercase(Locale.getDefault()))

            if (notice.action_url != null) {
                binding.button.setOnClickListener(View.OnClickListener { v ->
                    try {
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(notice.action_url)
                        )
                        // NEW_TASK lets startActivity work even when the context from AppSettings
                        // is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        AppSettings.getDefaultContext().startActivity(intent)
                    } catch (ex: java.lang.Exception) {
                    }
                    // Any failure to open the URL, such as no app handling it, is swallowed, and
                    // the popup still closes.
                    container.close()
                })
            } else {
                // Without a URL the button only dismisses the popup.
                binding.button.setOnClickListener(View.OnClickListener { container.close() })
            }
        }
    }
}
