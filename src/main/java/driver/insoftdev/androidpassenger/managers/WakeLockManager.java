/*
 * Holds a partial wake lock while a user is logged in, so the CPU keeps running even with the
 * screen off. initComponents subscribes to login and logout notifications: login acquires the lock
 * and logout releases it. The wakeLock field is null whenever no lock is held, which makes
 * repeated acquire or release calls no-ops. The constructor registers nothing, so this only
 * happens after initComponents.
 */
package driver.insoftdev.androidpassenger.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter;

public class WakeLockManager {
    /**
     * Null whenever no lock is held.
     */
    PowerManager.WakeLock wakeLock = null;

    //Singleton
    private static final WakeLockManager INSTANCE = new WakeLockManager();

    /**
     * The static initializer's call sees INSTANCE still null; any later construction throws.
     */
    private WakeLockManager() {
        if (INSTANCE != null) {
            throw new IllegalStateException("Already instantiated");
        }
    }

    public static WakeLockManager getInstance() {
        return INSTANCE;
    }

    /**
     * Each call registers another pair of receivers.
     */
    public void initComponents() {
        setNotificationListeners();
    }

    private void setNotificationListeners() {
        BroadcastReceiver onLoginListener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onLogin();
            }
        };

        BroadcastReceiver onLogoutListener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onLogout();
            }
        };

        NotificationCenter.registerReceiver(onLoginListener, NotificationCenter.CSNotificationAccountManagerLogin);
        NotificationCenter.registerReceiver(onLogoutListener, NotificationCenter.CSNotificationAccountManagerLogout);
    }

    public void onLogin() {
        acquireWakeLock();
    }

    public void onLogout() {
        releaseWakeLock();
    }

    public void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) AppSettings.getDefaultContext().getSystemService(Context.POWER_SERVICE);

            // The tag labels the lock in system diagnostics; acquire() without a timeout holds it
            // until release.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
            wakeLock.acquire();
        }
    }

    public void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            // Clearing the field lets the next acquireWakeLock create a new lock.
            wakeLock = null;
        }
    }
}
