/*
 * Stand-in for the MoboKey library (com.roboart.mobokeylibrary), which the registry does not serve.
 * Not the real library and no Bluetooth: a plain car-key device stand-in written from the app's use
 * (managers/mobokey/MoboKeyManager.java).
 */
package com.roboart.mobokeylibrary;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks for MoboKey car-key devices nearby. There are none unless a test adds one with
 * {@link #addDevice(BluetoothDevice)}. A scan reports, on the main thread and without waiting for
 * the scan period to pass, result 1 with the devices found, or result 0 with an empty list.
 */
public class ScanMoboKey {

    /** Receives the end of a scan: 1 with the devices found, 0 with none. */
    public interface ScanListener {
        void onScanFinished(int result, List<ScanResult> scanedDevices);
    }

    private static final List<ScanResult> NEARBY = new ArrayList<>();
    private static final int DEFAULT_RSSI = -60;

    private final ScanListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Object scanToken = new Object();

    public ScanMoboKey(Context context, ScanListener listener) {
        this.listener = listener;
    }

    /** Test switch: puts a MoboKey device in reach (signal -60 dBm). */
    public static void addDevice(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        synchronized (NEARBY) {
            NEARBY.add(new ScanResult(device, null, DEFAULT_RSSI, SystemClock.elapsedRealtimeNanos()));
        }
    }

    /** Test switch: takes every device out of reach again. */
    public static void clearDevices() {
        synchronized (NEARBY) {
            NEARBY.clear();
        }
    }

    /** The device in reach with this address, or null. */
    static ScanResult findNearby(String address) {
        if (address == null) {
            return null;
        }
        synchronized (NEARBY) {
            for (ScanResult result : NEARBY) {
                if (address.equals(result.getDevice().getAddress())) {
                    return result;
                }
            }
        }
        return null;
    }

    /** Starts a scan of at most {@code periodMs}; its result is posted to the main thread. */
    public void startScan(int periodMs) {
        final List<ScanResult> found;
        synchronized (NEARBY) {
            found = new ArrayList<>(NEARBY);
        }
        handler.postAtTime(() -> {
            if (listener != null) {
                listener.onScanFinished(found.isEmpty() ? 0 : 1, found);
            }
        }, scanToken, SystemClock.uptimeMillis());
    }

    /** Stops a scan whose result has not been reported yet. */
    public void stopScan() {
        handler.removeCallbacksAndMessages(scanToken);
    }
}
