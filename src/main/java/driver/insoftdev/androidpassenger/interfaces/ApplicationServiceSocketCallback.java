/*
 * Listener for a socket.io Socket, notified on connect, on each incoming JSON message, and on
 * disconnect.
 */
package driver.insoftdev.androidpassenger.interfaces;

import io.socket.client.Socket;

import org.json.JSONObject;

public interface ApplicationServiceSocketCallback {
    void socketDidConnect(Socket socket);
    void onSocketMessage(JSONObject message);
    void socketDidDisconnect();
}
