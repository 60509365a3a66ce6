/*
 * Subscribes a component to named broadcasts from NotificationCenter, keeping one receiver per
 * name so they can be dropped together. The companion overloads post a name with an optional JSON
 * payload. Every registerNotification overload funnels into the two-argument form, which wraps the
 * callback in a BroadcastReceiver that parses the intent's payload. The unregister methods detach
 * receivers from NotificationCenter before removing them from notifications.
 */
package driver.insoftdev.androidpassenger.managers.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import org.json.JSONObject

class NotificationObserver {

  companion object {
    fun postNotification(name: String) {
      NotificationCenter.postNotificationWithJsonObject(name, null, null)
    }
    fun postNotification(name: String, json: JSONObject? = null) {
      NotificationCenter.postNotificationWithJsonObject(name, null, json)
    }
    fun postNotification(name: String, jsonString: String? = null) {
      NotificationCenter.postNotificationWithJsonString(name, null, jsonString)
    }
  }

  var notifications = mutableMapOf<String, BroadcastReceiver>()

  fun registerNotification(name: String, callback: () -> Unit) {
    registerNotification(name) { _, _ ->
      callback()
    }
  }

  fun registerNotification(name: String, callback: (payload: JSONObject) -> Unit) {
    registerNotification(name) { json, _ ->
      callback(json)
    }
  }

  fun registerNotification(name: String, callback: (json: JSONObject, intent: Intent?) -> Unit) {
    // A repeat registration under an existing name is ignored, so the first callback stays.
    if (!notifications.containsKey(name)) {
      val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
          val payload: JSONObject = NotificationCenter.getPayloadJSONObjectFromIntent(intent)
          callback(payload, intent)
        }
      }
      NotificationCenter.registerReceiver(receiver, name)
      notifications[name] = receiver
    }
  }

  fun unregisterNotifications() {
    notifications.forEach { (name, _) ->
      NotificationCenter.unregisterReceiver(notifications[name])
    }
    // Cleared after the loop, not inside it, so the map is not changed while being iterated.
    notifications.clear()
  }

  fun unregisterNotification(name: String) {
    NotificationCenter.unregisterReceiver(notifications[name])
    notifications.remove(name)
  }

  interface JSONCallback {
    fun onComplete(jsonObject: JSONObject)
  }
}
