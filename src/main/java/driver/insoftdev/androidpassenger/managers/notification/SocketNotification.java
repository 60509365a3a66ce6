/*
 * Plain data holder with four string fields: name, source, params and message.
 */
package driver.insoftdev.androidpassenger.managers.notification;

public class SocketNotification {
    public String name;
    public String source;
    public String params;
    public String message;
}
