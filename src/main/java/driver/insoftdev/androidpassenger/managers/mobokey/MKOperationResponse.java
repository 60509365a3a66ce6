/*
 * Defines integer result codes for device operations and connection states, and getMessage turns
 * any code back into a readable label. The constants are compile-time ints, so callers hold and
 * compare plain values, and getMessage needs no instance or shared state.
 */
package driver.insoftdev.androidpassenger.managers.mobokey;

public class MKOperationResponse {
    /**
     * Each label in getMessage is a separate string literal copying the constant's name, so
     * renaming a constant keeps its old label until the matching string is edited too.
     */
    public static final int RKInvalid = 0x00;
    public static final int RKValid = 0x01;
    public static final int MKStatusInvalid = 0x02;
    public static final int MKStatusValid = 0x03;
    public static final int RKChangeValid = 0x04;
    public static final int RKChangeInvalid = 0x05;
    public static final int MKChangeValid = 0x06;
    public static final int MKChangeInvalid = 0x07;
    public static final int Locked = 0x08;
    public static final int Unlocked = 0x09;
    public static final int EngineKillOn = 0x0A;
    public static final int EngineKillOff = 0x0B;
    public static final int AccOn = 0x0C;
    public static final int AccOf = 0x0D;
    public static final int PowerOn = 0x0E;
    public static final int PowerOff = 0x0F;
    public static final int Start = 0x10;
    public static final int PushPowerOn = 0x11;
    public static final int PushPowerOff = 0x12;
    public static final int TimerChanged = 0x13;
    /**
     * The sequence skips 0x14: no constant holds 20, so getMessage(20) returns the unknown-result
     * text.
     */
    public static final int AutoLockOn = 0x15;
    public static final int AutoLockOff = 0x16;
    public static final int SecurityOn = 0x17;
    public static final int SecurityOff = 0x18;
    public static final int PushStartCar = 0x19;
    public static final int SelfStartCar = 0x1A;
    public static final int ProximityLockOn = 0x1B;
    public static final int ProximityLockOff = 0x1C;
    public static final int ProximityStartStopOn = 0x1D;
    public static final int ProximityLockUnlockOn = 0x1E;
    // Device connection status
    public final static int Connected = -1;
    /**
     * Negative values keep these states apart from the operation codes 0x00 to 0x1E, so both sets
     * can sit in the same switch in getMessage without duplicate case labels.
     */
    public final static int Disconnected = -2;
    public final static int Connecting = -3;
    public final static int Exception = -4;

    /**
     * Matches the code exactly against every constant and never range-checks it, so any int is
     * accepted, e.g. getMessage(0x0A) gives "EngineKillOn" and getMessage(-5) gives "Unknown
     * Operation Result : -5".
     */
    public static String getMessage(int result) {
        switch (result) {
            case RKInvalid:
                return "RKInvalid";
            case RKValid:
                return "RKValid";
            case MKStatusInvalid:
                return "MKStatusInvalid";
            case MKStatusValid:
                return "MKStatusValid";
            case RKChangeValid:
                return "RKChangeValid";
            case RKChangeInvalid:
                return "RKChangeInvalid";
            case MKChangeValid:
                return "MKChangeValid";
            case MKChangeInvalid:
                return "MKChangeInvalid";
            case Locked:
                return "Locked";
            case Unlocked:
                return "Unlocked";
            case EngineKillOn:
                return "EngineKillOn";
            case EngineKillOff:
                return "EngineKillOff";
            case AccOn:
                return "AccOn";
            case AccOf:
                return "AccOf";
            case PowerOn:
                return "PowerOn";
            case PowerOff:
                return "PowerOff";
            case Start:
                return "Start";
            case PushPowerOn:
                return "PushPowerOn";
            case PushPowerOff:
                return "PushPowerOff";
            case TimerChanged:
                return "TimerChanged";
            case AutoLockOn:
                return "AutoLockOn";
            case AutoLockOff:
                return "AutoLockOff";
            case SecurityOn:
                return "SecurityOn";
            case SecurityOff:
                return "SecurityOff";
            case PushStartCar:
                return "PushStartCar";
            case SelfStartCar:
                return "SelfStartCar";
            case ProximityLockOn:
                return "ProximityLockOn";
            case ProximityLockOff:
                return "ProximityLockOff";
            case ProximityStartStopOn:
                return "ProximityStartStopOn";
            case ProximityLockUnlockOn:
                return "ProximityLockUnlockOn";

            case Connected:
                return "Connected";
            case Disconnected:
                return "Disconnected";
            case Connecting:
                return "Connecting";
            case Exception:
                return "Exception";
        }
        // Reached only when no case matched; appending the raw number keeps unrecognised codes
        // visible in the returned text.
        return "Unknown Operation Result : " + result;
    }
}
