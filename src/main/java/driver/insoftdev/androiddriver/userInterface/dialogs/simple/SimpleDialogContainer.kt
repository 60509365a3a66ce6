/*
 * Wraps an Android Dialog in one show-and-close flow. showDialog builds an AppCompatDialog, which
 * can be fullscreen, and showAlertDialog builds an AlertDialog. Both hand the dialog to show,
 * which stores it in alert, applies the cancelable flag, the cancel callback and a transparent
 * window background, then shows it with a scale-and-fade animation. close runs the reverse
 * animation and dismisses the dialog only when that animation ends. The context comes from
 * AppSettings when the object is built.
 */
package driver.insoftdev.androiddriver.userInterface.dialogs.simple

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View

import androidx.appcompat.app.AppCompatDialog

import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult

open class SimpleDialogContainer {
    /**
     * Holds the last dialog passed to show; NoticeDialog and SimpleProgressDialog test it for null
     * before building a new one, and close does not reset it.
     */
    protected var alert: Dialog? = null
    var context: Context
    /**
     * Kept here so that a value set before any dialog exists is applied when show runs.
     */
    private var cancelable = true


    /**
     * Fires only when the dialog is cancelled, for example by a back press while it is cancelable,
     * and not when close dismisses it.
     */
    open var onCancelCallback: SQResult? = null


    open fun showDialog(view: View) {
        showDialog(view, false)
    }

    open fun showDialog(view: View,fullscreen : Boolean) {
        if (fullscreen)
            this.alert = AppCompatDialog(
                context,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen
            )
        else
            alert = AppCompatDialog(context)
        if (alert != null)
            alert!!.setContentView(view)
        show(alert!!)
    }

    open fun showAlertDialog(view: View) {
        val builder = AlertDialog.Builder(context)
        builder.setView(view)
        val dialog: Dialog = builder.create()
        show(dialog)
    }

    open fun show(dialog: Dialog) {
        alert = dialog
        if (alert != null) alert!!.setCancelable(cancelable)
        if (alert != null) alert!!.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(di: DialogInterface?) {
                if (onCancelCallback != null)
                    onCancelCallback!!.onComplete()
            }
        })

        if (alert != null)
            // The transparent window background leaves only the content view's own background
            // visible.
            alert!!.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // When there is no default activity, or it is finishing, nothing is shown, but the dialog
        // is still stored in alert.
        if (AppSettings.getDefaultActivity() != null && !AppSettings.getDefaultActivity()
                .isFinishing
        ) {
            try {
                // The animation targets the window's decor view, so it runs only after show has
                // created the window.
                if (alert != null) alert!!.show()

                val win = if (alert != null) alert!!.getWindow() else null
                val view = win?.decorView

                // Scale and fade the dialog in
                val showAnimation = ObjectAnimator.ofPropertyValuesHolder(
                    view, PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f),
                    PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f),
                    PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f)
                )
                showAnimation.duration = 200
                showAnimation.start()
            } catch (ex: java.lang.Exception) {
            }
        }
    }


    /**
     * Updates both the stored flag and any dialog that already exists, so the order relative to
     * show does not matter.
     */
    fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
        if (alert != null) alert!!.setCancelable(cancelable)
    }

    fun close() {


        val win = if (alert != null) alert!!.getWindow() else null
        val view = win?.decorView


        // Scale and fade the dialog out, then dismiss it
        val closeAnimation = ObjectAnimator.ofPropertyValuesHolder(
            view, PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f),
            PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f),
            PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f)
        )
        closeAnimation.addListener(object : Animator.AnimatorListener{
            override fun onAnimationStart(animation: Animator) {
            }

            // Dismissing only after the 200 ms fade lets the shrink animation finish visibly;
            // errors from dismiss are swallowed.
            override fun onAnimationEnd(animation: Animator) {
                try {
                    alert?.dismiss()
                } catch (ex: java.lang.Exception) {
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        closeAnimation.duration = 200
        closeAnimation.start()
    }

    init {
        context = AppSettings.getDefaultContext()
    }
}
