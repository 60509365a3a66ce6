/*
 * Holds passenger, child, infant, booster and two luggage counts, all starting at zero, and can
 * total seats or copy itself.
 */
package driver.insoftdev.androidpassenger.managers.model;

import com.google.gson.Gson;

import driver.insoftdev.androidpassenger.serverQuery.base.gsonUtils.CustomGson;

public class BookingDetailsHolder {
    public Integer passengers, children, infants, boosters;
    public Integer checkin_luggage, hand_luggage;

    /**
     * Luggage is excluded; each Integer is unboxed, so a null count throws NullPointerException.
     */
    public int getTotalSeats() {
        return passengers + children + infants + boosters;
    }

    public BookingDetailsHolder() {
        passengers = 0;
        children = 0;
        infants = 0;
        boosters = 0;

        checkin_luggage = 0;
        hand_luggage = 0;
    }

    public BookingDetailsHolder copy() {
        Gson gson = CustomGson.get();
        try {
            // Round-trips through JSON to build a separate object; on failure the same instance is
            // returned, so edits may reach the original.
            return gson.fromJson(gson.toJson(this), BookingDetailsHolder.class);
        } catch (Exception ignore) {
            return this;
        }
    }
}
