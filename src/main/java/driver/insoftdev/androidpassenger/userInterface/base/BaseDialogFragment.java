package driver.insoftdev.androidpassenger.userInterface.base;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;

/**
 * Base of the app's full-screen dialog fragments (history, profile, settings, wallet...).
 * They are opened with {@link #show()} on the current activity and can show the activity's loading animation.
 */
public class BaseDialogFragment extends DialogFragment {

    //region LIFECYCLE METHODS
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogFragment);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }
    //endregion

    /**
     * This method will show the fragment on top of the current activity.
     */
    public void show() {
        BaseActivity activity = AppSettings.getDefaultActivity();
        if (activity == null || activity.isFinishing() || isAdded()) {
            return;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        try {
            if (fragmentManager.isStateSaved()) {
                fragmentManager.beginTransaction().add(this, getClass().getSimpleName()).commitAllowingStateLoss();
            } else {
                show(fragmentManager, getClass().getSimpleName());
            }
        } catch (Exception ex) {
            Log.e("BaseDialogFragment", "Cannot show " + getClass().getSimpleName(), ex);
        }
    }

    /**
     * This method will display the loading animation of the activity.
     */
    public void showLoadingAnimation() {
        showLoadingAnimation(null);
    }

    /**
     * This method will display the loading animation of the activity.
     *
     * @param message Message displayed under the loading title.
     */
    public void showLoadingAnimation(String message) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) { activity.showLoadingAnimation(message); }
    }

    /**
     * This method will hide the loading animation of the activity.
     */
    public void stopLoadingAnimation() {
        BaseActivity activity = getBaseActivity();
        if (activity != null) { activity.stopLoadingAnimation(); }
    }

    private BaseActivity getBaseActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            return (BaseActivity) activity;
        }
        return AppSettings.getDefaultActivity();
    }
}
