/*
 * Wraps a MoboKey Bluetooth handler and scanner behind one process-wide instance that callers
 * drive through scan, connect and vehicle command methods. Results arrive asynchronously. A
 * finished scan goes to the single pending ScanCallback. Connection status changes and command
 * results go, on the default activity's UI thread, to the single registered OperationsStream. The
 * shared state is currentScan, currentStream and isConnected, and a logout notification closes the
 * link, stops scanning and drops both callbacks.
 */
package driver.insoftdev.androidpassenger.managers.mobokey;

import android.bluetooth.le.ScanResult;

import com.roboart.mobokeylibrary.MKHandler;
import com.roboart.mobokeylibrary.ScanMoboKey;

import driver.insoftdev.androidpassenger.interfaces.StringCallback;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter;
import driver.insoftdev.androidpassenger.managers.notification.NotificationObserver;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;

import java.util.List;

public class MoboKeyManager {
    public static MoboKeyManager INSTANCE = new MoboKeyManager();
    private NotificationObserver notificationObserver = new NotificationObserver();

    private MKHandler moboKeyHandler;
    private ScanMoboKey scanMoboKey;
    private boolean isConnected;

    private MoboKeyManager() {
        // While the static initializer is still running, INSTANCE is null, so the eager
        // construction passes; any later construction throws because INSTANCE is then set.
        if (INSTANCE != null) {
            throw new IllegalStateException("Already instantiated");
        }
        init();
    }

    public static MoboKeyManager getInstance() {
        return INSTANCE;
    }

    private void init() {
        // The lambda returns null because the registered callback type expects a return value.
        notificationObserver.registerNotification(NotificationCenter.CSNotificationAccountManagerLogout, () -> {
            onLogout();
            return null;
        });

        moboKeyHandler = new MKHandler();

        // A result of 1 reports SQError.NoErr, and any other value reports "No devices found",
        // with the device list passed through either way. Clearing currentScan afterwards lets
        // scan() accept a new request.
        scanMoboKey = new ScanMoboKey(AppSettings.getDefaultContext(), (result, scanedDevices) -> {
            if (currentScan != null) {
                currentScan.onComplete(scanedDevices, result == 1 ? SQError.NoErr : "No devices found");
            }
            currentScan = null;
        });
        // Status 0 marks the link down and status 2 marks it up; other values are ignored.
        // isConnected only changes here, so connect() and disconnect() leave it untouched until a
        // status arrives.
        moboKeyHandler.initListner(AppSettings.getDefaultContext(), (status, id) -> {
            AppSettings.getDefaultActivity().runOnUiThread(() -> {
                if (status == 0) {
                    isConnected = false;
                    if (currentStream != null) {
                        currentStream.onFeed(MKOperationResponse.Disconnected);
                    }
                } else if (status == 1) {
                    // The master key check is sent as soon as status 1 arrives, before the stream
                    // hears Connecting.
                    moboKeyHandler.MKCheckMasterKeyForConnection("1010");
                    if (currentStream != null) {
                        currentStream.onFeed(MKOperationResponse.Connecting);
                    }
                } else if (status == 2) {
                    isConnected = true;
                    moboKeyHandler.RegisterRssi();
                    if (currentStream != null) {
                        currentStream.onFeed(MKOperationResponse.Connected);
                    }
                }
            });
        }, status -> {

        }, result -> {
            // Operation results are forwarded unchanged, so the stream sees the library's raw
            // values alongside MKOperationResponse codes.
            AppSettings.getDefaultActivity().runOnUiThread(() -> {
                if (currentStream != null) {
                    currentStream.onFeed(result);
                }
            });
        });
    }

    /*******************************************************************************************
     * logout ops
     *******************************************************************************************/
    private void onLogout() {
        // Failures are swallowed so that the callbacks below are always cleared on logout.
        try {
            moboKeyHandler.MKDisconnectAndClose(false);
            scanMoboKey.stopScan();
        } catch (Exception ignored) {
        }

        currentScan = null;
        currentStream = null;
    }


    /*******************************************************************************************
     * Interfaces
     *******************************************************************************************/
    public interface ScanCallback {
        /**
         * error is SQError.NoErr on success or a message otherwise; scanResults is null when the
         * scan was rejected or failed to start.
         */
        void onComplete(List<ScanResult> scanResults, String error);
    }

    public interface OperationsStream {
        void onFeed(int result);
    }


    /*******************************************************************************************
     * Business
     *******************************************************************************************/
    private ScanCallback currentScan = null;

    /**
     * Only one scan runs at a time. A second caller gets an error at once, and the first caller
     * keeps its pending callback.
     */
    public void scan(ScanCallback callback) {
        if (currentScan != null) {
            callback.onComplete(null, "Another scan is in progress");
            return;
        }

        currentScan = callback;
        try {
            // Stopping first restarts any scan already running, and the new scan is started with
            // the value 1500.
            scanMoboKey.stopScan();
            scanMoboKey.startScan(1500);
        } catch (Exception ignore) {
            // Clearing the pending callback lets a later scan() proceed after a failed start.
            currentScan = null;
            callback.onComplete(null, "Scan failed");
            if (currentStream != null) {
                currentStream.onFeed(MKOperationResponse.Exception);
            }
        }
    }

    /**
     * NoErr only means the connect request was issued; progress arrives later through the stream.
     * A second call while status 1 is pending is not rejected, because isConnected becomes true
     * only on status 2.
     */
    public void connect(ScanResult device, StringCallback callback) {
        if (isConnected) {
            if (callback != null) {
                callback.onComplete("Already Connected");
            }
        } else {
            if (callback != null) {
                callback.onComplete(SQError.NoErr);
            }
            moboKeyHandler.connectMoboKey(device.getDevice(), true);
        }
    }

    /**
     * The disconnected state is reported later through status 0, not here.
     */
    public void disconnect() {
        try {
            moboKeyHandler.MKDisconnectAndClose(false);
        } catch (Exception ignore) {
            if (currentStream != null) {
                currentStream.onFeed(MKOperationResponse.Exception);
            }
        }
    }

    /**
     * lock and the command methods below share one pattern: the outcome arrives through the
     * stream, and a thrown exception becomes MKOperationResponse.Exception instead of propagating.
     */
    public void lock() {
        try {
            moboKeyHandler.lock();
        } catch (Exception ignore) {
            if (currentStream != null) {
                currentStream.onFeed(MKOperationResponse.Exception);
            }
        }
    }

    public void unlock() {
        try {
            moboKeyHandler.unlock();
        } catch (Exception ignore) {
            if (currentStream != null) {
                currentStream.onFeed(MKOperationResponse.Exception);
            }
        }
    }

    public void accOn() {
        try {
            moboKeyHandler.accOn();
        } catch (Exception ignore) {
            if (currentStream != null) {
                currentStream.onFeed(MKOperationResponse.Exception);
            }
        }
    }


    public void powerOn() {
        try {
            moboKeyHandler.powerOn();
        } catch (Exception ignore) {
            if (currentStream != null) {
                currentStream.onFeed(MKOperationResponse.Exception);
            }
        }
    }

    public void start() {
        try {
            moboKeyHandler.start();
        } catch (Exception ignore) {
            if (currentStream != null) {
                currentStream.onFeed(MKOperationResponse.Exception);
            }
        }
    }


    public void powerOff() {
        try {
            moboKeyHandler.powerOff();
        } catch (Exception ignore) {
            if (currentStream != null) {
                currentStream.onFeed(MKOperationResponse.Exception);
            }
        }
    }


    public void autoLockOn() {
        try {
            moboKeyHandler.MKAutoLockOn();
        } catch (Exception ignore) {
            if (currentStream != null) {
                currentStream.onFeed(MKOperationResponse.Exception);
            }
        }
    }


    public void autoLockOff() {
        try {
            moboKeyHandler.MKAutoLockOff();
        } catch (Exception ignore) {
            if (currentStream != null) {
                currentStream.onFeed(MKOperationResponse.Exception);
            }
        }
    }

    public void setCarTypePush() {
        try {
            moboKeyHandler.setCarTypePush();
        } catch (Exception ignore) {
            if (currentStream != null) {
                currentStream.onFeed(MKOperationResponse.Exception);
            }
        }
    }


    public void setCarTypeSelf() {
        try {
            moboKeyHandler.setCarTypeSelf();
        } catch (Exception ignore) {
            if (currentStream != null) {
                currentStream.onFeed(MKOperationResponse.Exception);
            }
        }
    }


    /**
     * Only one stream is kept. Setting it replaces the previous one, and setting null silences all
     * feeds.
     */
    private OperationsStream currentStream = null;

    public void setOperationsStream(OperationsStream callback) {
        currentStream = callback;
    }
}
