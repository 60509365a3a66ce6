package driver.insoftdev.androidpassenger.managers.calling;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;

/**
 * Phone calls from the app (e.g. the passenger calling the driver): the number is handed to the device's dialer.
 */
public class CallingManager {

    /**
     * Called once when the application settings are initialised.
     * Nothing to set up: calls go through the device's dialer, which needs no permission.
     */
    public static void initialize() {
    }

    /**
     * Opens the dialer with the given number
     * @param name - String, who is called (e.g. the driver's name)
     * @param phoneNumber - String, the number to dial
     */
    public static void call(String name, String phoneNumber) {
        if (phoneNumber == null || phoneNumber.trim().equals("")) {
            GlobalNotifier.displayWarningMessage(Localization.capitalizedSentence(R.string.phone_call_failed_invalid_number));
            return;
        }

        Utilities.callNumber(phoneNumber.trim(), AppSettings.getDefaultActivity() != null ? AppSettings.getDefaultActivity() : AppSettings.getDefaultContext());
    }
}
