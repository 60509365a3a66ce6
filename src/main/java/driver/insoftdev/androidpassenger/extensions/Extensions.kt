/*
 * Reads a JSON field that may hold a number or a boolean, as an int flag or a boolean.
 */
package driver.insoftdev.androidpassenger.extensions

import org.json.JSONObject

fun JSONObject.optBoolInt(name: String, fallback: Boolean): Int {
    val defaultValue = -1
    val optIntValue  = optInt(name, defaultValue)
    // A stored -1 counts as missing too, so it falls through to the boolean read; true gives 1,
    // false gives 0.
    return if (optIntValue == defaultValue) {
        optBoolean(name, fallback).let {
            if(it) 1 else 0
        }
    } else {
        optIntValue
    }
}

fun JSONObject.optIntBool(name: String, fallback: Boolean): Boolean {
    return optBoolInt(name, fallback).let {
        it != 0
    }
}
