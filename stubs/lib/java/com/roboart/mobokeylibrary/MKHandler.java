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

/**
 * Talks to one MoboKey car-key device. Everything it reports is posted to the main thread.
 *
 * <p>Connection status: 0 disconnected, 1 connecting (then the app checks the master key),
 * 2 connected. Connecting to a device that {@link ScanMoboKey#addDevice} put in reach reports 1;
 * the master-key check then reports result 0x03 (key valid) and status 2. A device out of reach
 * reports 0. Commands on a connected device report their result code: lock 0x08, unlock 0x09,
 * accessory on 0x0C, power on 0x11 (push-start car) or 0x0E (self-start car), power off 0x12 or
 * 0x0F, start 0x10, auto-lock on 0x15 / off 0x16, car type push-start 0x19 / self-start 0x1A.
 * Commands without a connection throw IllegalStateException.
 */
public class MKHandler {

    /** Receives connection status changes with the device's address. */
    public interface ConnectionListener {
        void onConnectionStatus(int status, String deviceId);
    }

    /** Receives the signal strength (dBm) once {@link #RegisterRssi()} is called on a connection. */
    public interface RssiListener {
        void onRssi(int rssi);
    }

    /** Receives the result code of each command. */
    public interface ResultListener {
        void onResult(int result);
    }

    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ConnectionListener connectionListener;
    private RssiListener rssiListener;
    private ResultListener resultListener;

    private int state = DISCONNECTED;
    private BluetoothDevice device;
    private boolean pushStartCar = true;

    public MKHandler() {
    }

    public void initListner(Context context, ConnectionListener connectionListener, RssiListener rssiListener,
                            ResultListener resultListener) {
        this.connectionListener = connectionListener;
        this.rssiListener = rssiListener;
        this.resultListener = resultListener;
    }

    /** Connects to {@code device}: status 1 if it is in reach, else status 0. */
    public void connectMoboKey(BluetoothDevice device, boolean autoConnect) {
        if (device == null || ScanMoboKey.findNearby(device.getAddress()) == null) {
            state = DISCONNECTED;
            reportStatus(DISCONNECTED, device != null ? device.getAddress() : null);
            return;
        }
        this.device = device;
        state = CONNECTING;
        reportStatus(CONNECTING, device.getAddress());
    }

    /** Completes a connection: the key is accepted (result 0x03) and the status becomes 2. */
    public void MKCheckMasterKeyForConnection(String masterKey) {
        if (state != CONNECTING || device == null) {
            return;
        }
        if (ScanMoboKey.findNearby(device.getAddress()) == null) {
            state = DISCONNECTED;
            reportStatus(DISCONNECTED, device.getAddress());
            return;
        }
        state = CONNECTED;
        reportResult(0x03);
        reportStatus(CONNECTED, device.getAddress());
    }

    /** Reports the connected device's signal strength once. */
    public void RegisterRssi() {
        if (state != CONNECTED || device == null) {
            return;
        }
        ScanResult nearby = ScanMoboKey.findNearby(device.getAddress());
        if (nearby != null && rssiListener != null) {
            final int rssi = nearby.getRssi();
            handler.post(() -> rssiListener.onRssi(rssi));
        }
    }

    /** Drops the connection (status 0), if there is one. */
    public void MKDisconnectAndClose(boolean keepDevice) {
        if (state == DISCONNECTED) {
            return;
        }
        state = DISCONNECTED;
        String address = device != null ? device.getAddress() : null;
        if (!keepDevice) {
            device = null;
        }
        reportStatus(DISCONNECTED, address);
    }

    public void lock() {
        command(0x08);
    }

    public void unlock() {
        command(0x09);
    }

    public void accOn() {
        command(0x0C);
    }

    public void powerOn() {
        command(pushStartCar ? 0x11 : 0x0E);
    }

    public void powerOff() {
        command(pushStartCar ? 0x12 : 0x0F);
    }

    public void start() {
        command(0x10);
    }

    public void MKAutoLockOn() {
        command(0x15);
    }

    public void MKAutoLockOff() {
        command(0x16);
    }

    public void setCarTypePush() {
        command(0x19);
        pushStartCar = true;
    }

    public void setCarTypeSelf() {
        command(0x1A);
        pushStartCar = false;
    }

    private void command(int resultCode) {
        if (state != CONNECTED) {
            throw new IllegalStateException("MoboKey is not connected");
        }
        reportResult(resultCode);
    }

    private void reportStatus(int status, String deviceId) {
        if (connectionListener != null) {
            handler.post(() -> connectionListener.onConnectionStatus(status, deviceId));
        }
    }

    private void reportResult(int result) {
        if (resultListener != null) {
            handler.post(() -> resultListener.onResult(result));
        }
    }
}
