/*
 * Checks a flight number for one day against the flight status service and turns the nearest
 * matching status into FlightDetails. check cleans the carrier and number, fails without a request
 * on empty input, builds the request path and hands start a completion lambda. The lambda uses
 * closestFlight to pick a status, localDate to read its local times and airport to find both
 * airports in the appendix. flightDetails is set only on success; otherwise errorString holds a
 * localised message, and the callback runs either way.
 */
package driver.insoftdev.androidpassenger.serverQuery;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.model.Airport;
import driver.insoftdev.androidpassenger.model.FlightDetails;
import driver.insoftdev.androidpassenger.serverQuery.base.SQError;
import driver.insoftdev.androidpassenger.serverQuery.base.SQResult;
import driver.insoftdev.androidpassenger.serverQuery.base.ServerQuery;
import driver.insoftdev.androidpassenger.serverQuery.base.gsonUtils.CustomGson;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * FlightStats flight status: checks that a flight exists on the given day and gives its scheduled departure and
 * arrival (local times of the airports) and its airports.
 */
public class FSValidateFlight extends ServerQuery {

    public FlightDetails flightDetails;

    public FSValidateFlight() {
        super(0);
    }

    /**
     * @param flightNumber - String, as typed (the carrier prefix and spaces are removed), e.g. "BA 123"
     * @param carrier - String, the airline's IATA code, e.g. "BA"
     * @param date - Date, the day of the flight
     * @param arrival - boolean, true when the date is the arrival day, false for the departure day
     * @param callback - SQResult, called when flightDetails is filled or errorString is set
     */
    public void check(final String flightNumber, final String carrier, final Date date, final boolean arrival, final SQResult callback) {
        // Example: carrier " ba" and number "ba 0123" become "BA" and "BA0123"; the carrier prefix
        // is then cut and leading zeros dropped, giving "123".
        String carrierCode = carrier != null ? carrier.trim().toUpperCase(Locale.US) : "";
        String number = flightNumber != null ? flightNumber.trim().toUpperCase(Locale.US).replaceAll("\\s", "") : "";
        if (!carrierCode.equals("") && number.startsWith(carrierCode)) {
            number = number.substring(carrierCode.length());
        }
        // The lookahead keeps the last digit, so "000" becomes "0" instead of an empty number.
        number = number.replaceAll("[^0-9A-Z]", "").replaceFirst("^0+(?=[0-9])", "");

        // No request is sent for an empty carrier, a number left empty by cleaning, or a null
        // date; the callback still runs, with errorString set.
        if (carrierCode.equals("") || number.equals("") || date == null) {
            errorString = invalidFlightMessage();
            if (callback != null)
                callback.onComplete();
            return;
        }

        // Calendar uses the device's time zone, so the day sent is the local day of date; MONTH is
        // zero-based, hence the +1 below (May gives 5).
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        super.overwriteResource(String.format(Locale.US, "https://api.flightstats.com/flex/flightstatus/rest/v2/json/flight/status/%s/%s/%s/%d/%d/%d",
                carrierCode, number, arrival ? "arr" : "dep",
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
        super.addURLParam("appId", AppSettings.getInstance().CSFlightStatusID);
        super.addURLParam("appKey", AppSettings.getInstance().CSFlightStatusKey);
        super.addURLParam("utc", "false");

        super.start(() -> {
            // An error object in the response wins over any transport error: its errorMessage is
            // used, falling back to the invalid-flight text when no other error was set, or else
            // to the existing errorString.
            JSONObject error = serverResponse != null ? serverResponse.optJSONObject("error") : null;
            if (error != null) {
                errorString = CustomGson.optString(error, "errorMessage", errorString.equals(SQError.NoErr) ? invalidFlightMessage() : errorString);
            } else if (errorString.equals(SQError.NoErr)) {
                try {
                    JSONArray statuses = serverResponse.optJSONArray("flightStatuses");
                    // Several statuses can match one day; the one whose time on the requested side
                    // is nearest to date is taken.
                    JSONObject status = closestFlight(statuses, date, arrival);
                    if (status == null) {
                        errorString = invalidFlightMessage();
                    } else {
                        FlightDetails details = new FlightDetails();
                        details.departureDate = localDate(status, "departureDate");
                        details.arrivalDate = localDate(status, "arrivalDate");

                        JSONObject appendix = serverResponse.optJSONObject("appendix");
                        JSONArray airports = appendix != null ? appendix.optJSONArray("airports") : null;
                        // Departure is added before destination, and a code not found in the
                        // appendix is skipped, so the list holds zero, one or two airports.
                        Airport departure = airport(airports, status.optString("departureAirportFsCode", ""));
                        Airport destination = airport(airports, status.optString("arrivalAirportFsCode", ""));
                        if (departure != null)
                            details.airports.add(departure);
                        if (destination != null)
                            details.airports.add(destination);

                        // Only the requested side must have a readable date; without it the reply
                        // counts as unreadable and flightDetails is not set.
                        if ((arrival ? details.arrivalDate : details.departureDate) == null) {
                            errorString = Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                        } else {
                            flightDetails = details;
                        }
                    }
                } catch (Exception e) {
                    errorString = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : Localization.capitalizedSentence(R.string.uderstand_server_response_failed);
                }
            }

            // Failures from the reply get the airline-details heading on a line above the reason;
            // the early invalid-input return above gets no heading.
            if (!errorString.equals(SQError.NoErr))
                errorString = Localization.capitalizedSentence(R.string.get_airline_details_failed) + "\n" + errorString;

            // Runs on every outcome, so callers check errorString against SQError.NoErr before
            // reading flightDetails.
            if (callback != null)
                callback.onComplete();
        });
    }

    private static String invalidFlightMessage() {
        return Localization.capitalizedSentence(R.string.flight_number) + ": " + Localization.getString(R.string.invalid_value);
    }

    /**
     * @return JSONObject, the flight status whose scheduled time is the closest to the given date
     */
    private static JSONObject closestFlight(JSONArray statuses, Date date, boolean arrival) {
        if (statuses == null)
            return null;

        JSONObject best = null;
        long bestDifference = Long.MAX_VALUE;
        for (int i = 0; i < statuses.length(); i++) {
            JSONObject status = statuses.optJSONObject(i);
            if (status == null)
                continue;

            Date flightDate = localDate(status, arrival ? "arrivalDate" : "departureDate");
            // Example: date 10:00 with statuses at 08:00 and 11:00 gives two hours and one hour,
            // so the second wins; ties keep the earlier status. A status without a readable date
            // gets Long.MAX_VALUE - 1, so it ranks behind any dated status and is kept only when
            // none has a date.
            long difference = flightDate != null ? Math.abs(flightDate.getTime() - date.getTime()) : Long.MAX_VALUE - 1;
            if (best == null || difference < bestDifference) {
                best = status;
                bestDifference = difference;
            }
        }
        return best;
    }

    /**
     * Reads {"dateLocal": "2024-05-01T10:30:00.000"} as a date in the device's time zone, as the user typed it
     */
    private static Date localDate(JSONObject status, String key) {
        JSONObject dates = status.optJSONObject(key);
        if (dates == null)
            return null;

        return Utilities.getDateFromString(CustomGson.optString(dates, "dateLocal"));
    }

    private static Airport airport(JSONArray airports, String fsCode) {
        // Statuses and appendix airports are matched by the fs code; the first match is used, and
        // an empty code or missing list gives null.
        if (airports == null || fsCode == null || fsCode.equals(""))
            return null;

        for (int i = 0; i < airports.length(); i++) {
            JSONObject json = airports.optJSONObject(i);
            if (json != null && fsCode.equals(json.optString("fs", ""))) {
                Airport airport = new Airport();
                airport.name = CustomGson.optString(json, "name");
                airport.city = CustomGson.optString(json, "city");
                airport.latitude = json.has("latitude") ? json.optDouble("latitude") : null;
                airport.longitude = json.has("longitude") ? json.optDouble("longitude") : null;
                return airport;
            }
        }
        return null;
    }
}
