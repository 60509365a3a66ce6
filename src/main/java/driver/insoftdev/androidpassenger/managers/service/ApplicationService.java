/*
 * Runs a sticky, bound service that owns two feeds. The first is fused GPS fixes, which it
 * forwards to the GPS manager. The second is a Socket.IO connection to the notification server,
 * whose events it passes on the UI thread to registered socket callbacks. Clients bind through the
 * local binder to call the start and stop methods, and they register callbacks through the static
 * shared instance. Failed connects tear the socket down and arm a five-second timer that calls the
 * init method again with the remembered event list. Outgoing messages arrive through the
 * notification center and are emitted only while the socket is connected.
 */
package driver.insoftdev.androidpassenger.managers.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.interfaces.ApplicationServiceSocketCallback;
import driver.insoftdev.androidpassenger.managers.AccountManager;
import driver.insoftdev.androidpassenger.managers.GPSManager;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.managers.notification.GlobalNotifier;
import driver.insoftdev.androidpassenger.managers.notification.NotificationCenter;
import driver.insoftdev.androidpassenger.managers.notification.NotificationObserver;
import driver.insoftdev.androidpassenger.managers.notification.SocketNotification;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.ArrayList;

import org.json.JSONObject;

public class ApplicationService extends Service {
    private FusedLocationProviderClient locationClient;
    private LocationCallback locationCallback;

    /**
     * Read by the static add and remove callback methods, which do nothing while it is null.
     */
    public static ApplicationService sharedInstance;
    /**
     * Static, so one connection is shared; while it is non-null, initSocketIO returns early
     * instead of building a second socket.
     */
    private static Socket socket;
    /**
     * At most one pending reconnect; null means none is armed, which lets
     * startSocketReconnectTimer create a new one.
     */
    private static CountDownTimer reconnectTimer;
    /**
     * Remembered so a timed reconnect subscribes to the same events again.
     */
    private ArrayList<String> eventsToListen;
    /**
     * Holds the outgoing-send subscription that initSocketIO registers and stopSocketIO clears.
     */
    private NotificationObserver notificationObserver = new NotificationObserver();
    private BroadcastReceiver gpsChangeReceiver = null;

    // Binder given to clients
    private final IBinder mBinder = new LocalBinder();
    
    @Override
    public void onCreate() {   
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky, so the system recreates the service after killing it; location and socket are
        // not restarted here.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location first, then the socket, which also cancels any pending reconnect timer.
        stopLocationClient();
        stopSocketIO();
    }

    /**
     * Class used for the client Binder.
     */
    public class LocalBinder extends Binder {
        public ApplicationService getService() {
            return ApplicationService.this;
        }
    }

    /**
     * Listeners for socket events, always iterated on the UI thread; the static add and remove
     * methods change this list.
     */
    private ArrayList<ApplicationServiceSocketCallback> socketCallbacks = new ArrayList<>();


    /* LOCATION CALLBACKS */
    public void stopLocationClient() {
        // The callback must be the same object that was registered for removal to work; nulling it
        // lets startLocationClient run again.
        if (locationClient!=null) {
            locationClient.removeLocationUpdates(locationCallback);
            locationCallback=null;
            locationClient=null;
        }
        if (gpsChangeReceiver!=null) {
            unregisterReceiver(gpsChangeReceiver);
            gpsChangeReceiver=null;
        }
    }

    @SuppressLint("MissingPermission")
    public void startLocationClient() {
        // An existing callback means updates are already running, so repeat calls do nothing;
        // without permission nothing is registered and a later call can retry.
        if (locationCallback!=null) {
            return;
        }
        else if (!Utilities.isLocationPermissionGranted(ApplicationService.this)) {
            return;
        }

        // Registered for provider on/off broadcasts and unregistered together with the location
        // client in stopLocationClient.
        gpsChangeReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context,Intent intent) {
            }
        };

        registerReceiver(gpsChangeReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));

        // Asks for high-accuracy fixes every 5 s and accepts them as often as every 3 s.
        LocationRequest locationRequest =
                LocationRequest
                        .create()
                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                        .setInterval(5000).setFastestInterval(3000);

        locationCallback = new LocationCallback(){
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Only the newest fix of each batch is forwarded.
                locationUpdated(locationResult.getLastLocation());
            }
        };

        locationClient = LocationServices.getFusedLocationProviderClient(this);
        // Results are delivered on the looper of the thread that calls this method.
        locationClient.requestLocationUpdates(locationRequest,locationCallback, Looper.myLooper());
    }

    private void locationUpdated(Location location) {
        // Fixes are dropped while the GPS manager instance does not exist.
        if (GPSManager.INSTANCE != null) {
            GPSManager.getInstance().locationUpdated(location);
        }
    }



    /* SOCKET IO CALLBACKS */
    public static void addSocketUpdatesCallback(ApplicationServiceSocketCallback callback) {
        if (sharedInstance!=null && callback!=null) {
            sharedInstance.socketCallbacks.add(callback);
        }
    }

    public static void removeSocketUpdatesCallback(ApplicationServiceSocketCallback callback) {
        if (sharedInstance!=null && callback!=null) {
            sharedInstance.socketCallbacks.remove(callback);
        }
    }


    /* SOCKET IO */
    public void initSocketIO(ArrayList<String> events) {
        // Stored before the early return so a reconnect uses the latest list; clearing the timer
        // reference lets a later failure arm a fresh timer, even when this call comes from that
        // timer's onFinish.
        eventsToListen = events;
        reconnectTimer=null;
        if (socket!=null) return;

        try {
            String socketADDR = AppSettings.getInstance().CSNotificationServerProtocol+"://" + AppSettings.getInstance().CSNotificationServerHost + ":" + AppSettings.getInstance().CSNotificationServerPort;
            IO.Options options = new IO.Options();
            // forceNew builds a fresh manager instead of reusing one cached for the same address.
            options.forceNew = true;
            options.query = "companyId=" + AppSettings.getCSCompanyID();
            socket = IO.socket(socketADDR,options);

            socket.on(io.socket.client.Socket.EVENT_CONNECT, new Emitter.Listener(){
                @Override
                public void call(Object... args) {
                    socketIODidConnect();
                    Log.w("NotificationManager","Socket.IO EVENT_CONNECT");
                }
            })
            .on(io.socket.client.Socket.EVENT_DISCONNECT, new Emitter.Listener(){
                @Override
                public void call(Object... args) {
                    socketIODidDisconnect();
                    Log.w("NotificationManager","Socket.IO EVENT_DISCONNECT");
                }
            })
            .on(io.socket.client.Socket.EVENT_ERROR, new Emitter.Listener(){
                @Override
                public void call(Object... args) {
                    // Errors are reported to callbacks as a disconnect, but unlike connect
                    // failures they neither drop the socket nor schedule a retry.
                    socketIODidDisconnect();
                    Log.w("NotificationManager","Socket.IO EVENT_ERROR");
                }
            })
            .on(io.socket.client.Socket.EVENT_CONNECT_TIMEOUT, new Emitter.Listener(){
                @Override
                public void call(Object... args) {
                    // The socket is dropped so the next init can build a new one, callbacks hear a
                    // disconnect, and a retry is scheduled.
                    stopSocketIO();
                    socketIODidDisconnect();
                    startSocketReconnectTimer();
                    Log.w("NotificationManager","Socket.IO EVENT_CONNECT_TIMEOUT");
                }
            })
            .on(io.socket.client.Socket.EVENT_CONNECT_ERROR, new Emitter.Listener(){
                @Override
                public void call(Object... args) {
                    stopSocketIO();
                    socketIODidDisconnect();
                    startSocketReconnectTimer();
                    Log.w("NotificationManager","Socket.IO EVENT_CONNECT_ERROR");
                }
            });


            // Each subscribed event becomes a JSON object carrying the event name and only its
            // first argument, e.g. event x with payload P gives {name:x, args:P}; an event with no
            // arguments throws on args[0] and is swallowed.
            if (events!=null && socket!=null && events.size()>0) {
                for (String event: events) {
                    socket.on(event, new Emitter.Listener(){
                        @Override
                        public void call(Object... args) {
                            try {
                                final JSONObject notification = new JSONObject();
                                notification.put("name", event);
                                notification.put("args", args[0]);
                                // Callbacks run on the default activity's UI thread.
                                AppSettings.getDefaultActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (ApplicationServiceSocketCallback callback:socketCallbacks) {
                                            callback.onSocketMessage(notification);
                                        }
                                    }
                                });
                            }
                            catch (Exception e) {}
                        }
                    });
                }
            }

            socket.connect();
        }
        catch (Exception e) {
            // A failure while building the socket shows a localized warning with the exception
            // text, and the send subscription below is still registered.
            GlobalNotifier.displayWarningMessage(Localization.capitalizedSentence(R.string.start_notification_service_failed) + "\n" + e.getLocalizedMessage());
        }

        // Payloads posted to the notification center are parsed with Gson into a
        // SocketNotification and emitted; unparsable payloads are ignored.
        notificationObserver.registerNotification(NotificationCenter.CSSocketIOSendNotification, args -> {
            SocketNotification socketNotification = null;
            try {socketNotification = new Gson().fromJson(args.toString(), SocketNotification.class);} catch (Exception e) {}
            if (socketNotification!=null) {
                sendNotification(socketNotification);
            }
            return null;
        });
    }
    private void socketIODidConnect() {
        AppSettings.getDefaultActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (ApplicationServiceSocketCallback callback:socketCallbacks) {
                    // The socket is handed over so listeners can use it directly.
                    callback.socketDidConnect(socket);
                }
            }
        });
    }
    private void socketIODidDisconnect() {
        AppSettings.getDefaultActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (ApplicationServiceSocketCallback callback:socketCallbacks) {
                    callback.socketDidDisconnect();
                }
            }
        });
    }

    public void startSocketReconnectTimer() {
        // No reconnect is scheduled while the account manager has no client.
        if (AccountManager.getInstance().client==null) return;

        // Posted to the UI thread so the timer is created, and calls back, on the main looper.
        AppSettings.getDefaultActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The guard keeps a single pending timer; initSocketIO or stopSocketIO clears the
                // reference.
                if (reconnectTimer==null) {
                    // Runs 5000 ms with 1000 ms ticks; only onFinish acts, retrying init after
                    // five seconds.
                    reconnectTimer = new CountDownTimer(5000,1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }
                        @Override
                        public void onFinish() {
                            ApplicationService.this.initSocketIO(eventsToListen);
                        }
                    };

                    try {reconnectTimer.start();} catch (Exception e){}
                }
            }
        });
    }
    public void stopSocketIO() {
        // Nulling the static socket is what lets initSocketIO build a new one; the send
        // subscription is also dropped, so init must run again before sending resumes.
        if (socket!=null) {socket.disconnect();}
        socket=null;
        if (reconnectTimer!=null) {reconnectTimer.cancel(); reconnectTimer=null;}
        notificationObserver.unregisterNotifications();
    }
    public void startSocketIO(ArrayList<String> events) {
        initSocketIO(events);
    }

    private void sendNotification(SocketNotification notification) {
        // Messages are dropped, not queued, when no socket is connected.
        if (socket==null) {return;}
        if (!socket.connected()) {return;}

        JSONObject data = null;
        try {
            JSONObject args = new JSONObject();
            // Optional parts of the body are added only when present.
            if (notification.message!=null) {args.put("message",notification.message);}
            if (notification.params!=null) {args.put("params", new JSONObject(notification.params));}
            if (notification.source!=null)  {args.put("source", new JSONObject(notification.source));}

            data = new JSONObject();
            // Envelope: room is the company ID, name is the notification name and args is the
            // body, e.g. name n with message hi gives {room:company, name:n, args:{message:hi}}.
            data.put("room",AppSettings.getCSCompanyID());
            data.put("name",notification.name);
            data.put("args",args);
        }
        catch (Exception e) {data=null;}

        // A JSON failure leaves data null, so nothing is emitted.
        if (data!=null) {socket.emit("notification",data);}
    }
}
