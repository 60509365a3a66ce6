/*
 * A shared base for activities. On creation it registers itself as the app's default activity and
 * context, forces light mode, tints the system bars with the theme colour and installs a back
 * handler. A location permission request stores a one-shot callback in locationPermissionUpdated,
 * which is completed by either a permission result or an activity result with code 12. A single
 * progress dialog is kept in progressDialog: showLoadingAnimation creates it, the setLoading
 * methods edit it, and stopLoadingAnimation closes it.
 */
package driver.insoftdev.androidpassenger.userInterface.base

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentManager
import driver.insoftdev.androiddriver.userInterface.dialogs.simple.SimpleProgressDialog
import driver.insoftdev.androidpassenger.R
import driver.insoftdev.androidpassenger.Utilities
import driver.insoftdev.androidpassenger.interfaces.BoolCallback
import driver.insoftdev.androidpassenger.interfaces.StringCallback
import driver.insoftdev.androidpassenger.managers.ColorManager
import driver.insoftdev.androidpassenger.managers.Localization
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings
import driver.insoftdev.androidpassenger.serverQuery.base.SQError
import driver.insoftdev.androidpassenger.userInterface.dialogs.VersionNotificationDialog

open class BaseActivity : AppCompatActivity() {
    /**
     * One-shot handler for the pending location request. It is null when no request is pending,
     * and a second request replaces the first.
     */
    private var locationPermissionUpdated: ((Boolean) -> Unit)? = null
    /**
     * Non-null only while a loading dialog is open, which keeps a second dialog from being
     * created.
     */
    private var progressDialog: SimpleProgressDialog? = null
    private var backCallback: OnBackPressedCallback? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs for every subclass, so the most recently created activity becomes the default.
        AppSettings.setDefaultActivity(this)
        AppSettings.setDefaultContext(this)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        // statusBarColor exists only from API 21, hence the check.
        if (Build.VERSION.SDK_INT >= 21) {
            val window: Window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            window.statusBarColor = ColorManager.themeColor
        }

        backCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val fragmentManager: FragmentManager = supportFragmentManager

                // With no fragments on the back stack, the task moves to the background instead of
                // the activity finishing. Otherwise only the top fragment is popped.
                if (fragmentManager.backStackEntryCount == 0) {
                    moveTaskToBack(true)
                } else {
                    fragmentManager.popBackStack()
                }
            }
        }

        onBackPressedDispatcher.addCallback(backCallback!!)
        window.navigationBarColor = ColorManager.themeColor
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disabling the callback and dropping the reference stops the dispatcher from invoking
        // back handling for a destroyed activity.
        backCallback?.isEnabled = false
        backCallback = null
    }

    fun requestLocationPermissions(boolCallback: BoolCallback) {
    
            val permissions = mutableListOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )

            // The wrapper clears itself before reporting, so further results with code 12 are
            // ignored until a new request is made.
            locationPermissionUpdated = { granted->
                locationPermissionUpdated = null
                boolCallback.onComplete(granted)
            }

            // 12 is the location permission request code checked in the result handlers
            ActivityCompat.requestPermissions(
                this,
                permissions.toTypedArray(),
                12
            )
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The grant state is read again through Utilities rather than taken from grantResults.
        if (requestCode == 12) {
            locationPermissionUpdated?.invoke(Utilities.isLocationPermissionGranted(this))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // An activity result with the same code also completes a pending request. RESULT_OK counts
        // as granted, and any other result, including a cancel, counts as denied.
        if (requestCode == 12) {
            locationPermissionUpdated?.invoke(resultCode == Activity.RESULT_OK)
        }
    }

    /**
     * Open so subclasses can add checks. The base shows only the version dialog, using the
     * server's version, release and update-limit settings, and reports NoErr or CanceledError.
     */
    open fun validateLoginRequirements(callback: StringCallback){
        VersionNotificationDialog().show(
            AppSettings.getInstance().CSServerAppVersion,
            AppSettings.getInstance().CSServerAppVersionRelease,
            AppSettings.getInstance().CSServerAppVersionUpdateLimit)
        {
            if(it){
                callback.onComplete(SQError.NoErr)
            }else{
                callback.onComplete(SQError.CanceledError)
            }
        }
    }

    fun showLoadingAnimation() {
        // Shows the dialog with only the localised loading title.
        showLoadingAnimation(null)
    }

    fun showLoadingAnimation(message: String?) {
        try {
            // While a dialog is open, further calls do nothing, so its message is not changed. Use
            // setLoadingMessage for that.
            if (progressDialog == null) {
                progressDialog = SimpleProgressDialog()
                progressDialog!!.show(
                    Localization.capitalizedSentence(R.string.loading),
                    message)
            }
        } catch (ex: Exception) {

        }
    }

    /**
     * Does nothing when no loading dialog is open.
     */
    open fun setLoadingTitle(title: String) {
        progressDialog?.titleLabel?.text = title
    }

    open fun setLoadingMessage(message: String) {
        progressDialog?.messageLabel?.text = message
    }

    fun stopLoadingAnimation() {
        try {
            progressDialog?.close()
            // Cleared after closing so the next showLoadingAnimation builds a new dialog.
            progressDialog = null
        } catch (ex: Exception) {
        }
    }

}
