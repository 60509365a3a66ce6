/*
 * Describes a bookable travel service: its via limit, its pickup time window, which extras are
 * enabled, the allowed car types and hourly durations, and preset pickup, via and dropoff points.
 * It is built either from server JSON, where optional settings default to 0 and charges and extra
 * fields are filtered through AppSettings, or as a fixed private-car dummy from a list of car
 * types. Afterwards pickup_from, pickup_to and asap_threshold, all in minutes, decide whether ASAP
 * and later bookings are offered and give the earliest and latest pickup dates.
 */
package driver.insoftdev.androidpassenger.model.booking;

import android.util.Log;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.Utilities;
import driver.insoftdev.androidpassenger.managers.Localization;
import driver.insoftdev.androidpassenger.managers.appSettings.AppSettings;
import driver.insoftdev.androidpassenger.model.enums.CSTransportType;
import driver.insoftdev.androidpassenger.serverQuery.base.gsonUtils.CustomGson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TravelService
{
    public Integer id_travel_service;
    public String name;
    public String service_description;
    public String transport_type;

    public Integer max_via;
    /**
     * These are pickup lead times in minutes from now: pickup_from is the earliest and pickup_to
     * the latest. A pickup_to of 0 means no upper limit, as laterAvailable and
     * getMaximumPickupDate treat it.
     */
    public Integer pickup_from;

    public Integer pickup_to;

    /**
     * The number of minutes ahead within which a pickup counts as ASAP; it is compared against
     * pickup_from and pickup_to.
     */
    public Integer asap_threshold;
    public Integer enable_automatic_dispatch;
    public Integer enable_optional_details;
    public Integer enable_infant_seats;
    public Integer enable_child_seats;
    public Integer enable_booster_seats;
    public Integer enable_checkin_luggage;
    public Integer enable_hand_luggage;
    public Integer driver_tip;
    public TravelServicePoint pickup;
    public TravelServicePoint via;
    public TravelServicePoint dropoff;

    public List<String> custom_charges;

    public ArrayList<Integer> available_car_types;
    /**
     * These durations are in minutes, converted from the hour values in the config.
     */
    public ArrayList<Integer> available_hourly_durations;

    public List<String> booking_extra_fields;

    /**
     * Fixed defaults for a private-car service: 5 vias, ASAP within 30 minutes, pickup between 10
     * and 6000 minutes ahead, and every extra disabled. The ids of the given car types become the
     * available types. Dummy points have no address, so the route checkpoint methods return null
     * for this service.
     */
    public static TravelService createDummy(List<CarType> availableCarTypes)
    {
        TravelService service = new TravelService();

        service.id_travel_service = 0;
        service.name = Localization.capitalizedSentence(R.string.private_car);
        service.transport_type = CSTransportType.Private;

        service.max_via = 5;
        service.asap_threshold = 30;
        service.enable_automatic_dispatch = 0;
        service.enable_checkin_luggage = 0;
        service.enable_hand_luggage = 0;
        service.enable_infant_seats = 0;
        service.enable_child_seats = 0;
        service.enable_booster_seats = 0;
        service.enable_optional_details = 0;

        service.pickup_from = 10;
        service.pickup_to = 6000;

        service.driver_tip = 0;

        service.available_car_types = new ArrayList<>();
        service.available_hourly_durations = new ArrayList<>();
        service.custom_charges = new ArrayList<>();

        for (CarType carType : availableCarTypes)
        {
            service.available_car_types.add(carType.id_type);
        }

        service.pickup = TravelServicePoint.createDummy();
        service.via = TravelServicePoint.createDummy();
        service.dropoff = TravelServicePoint.createDummy();

        service.booking_extra_fields = new ArrayList<>();

        return service;

    }

    /**
     * Private, so instances without JSON come only from createDummy.
     */
    private TravelService() {}

    public TravelService(JSONObject object) throws Exception
    {
        TravelService result = this;

        JSONObject options;
        // The "config" field holds JSON as a string and is parsed again; options sit inside it. A
        // missing config, options, transportType, id, name, pickUp or dropOff throws and aborts
        // construction.
        JSONObject config = new JSONObject(object.getString("config"));
        options = config.getJSONObject("options");

        // The mobile car list is preferred, with the general list as fallback; if both are absent,
        // available_car_types stays empty.
        JSONArray travelsArray = options.optJSONArray("mobileCarTypeList");
        if (travelsArray == null)
        {
            travelsArray = options.optJSONArray("carTypeList");
        }

        result.id_travel_service = object.getInt("id");
        result.name = object.getString("name");

        result.service_description = CustomGson.optString(config, "description");

        result.transport_type = config.getString("transportType");

        result.max_via = config.optInt("maxVia", 0);
        result.pickup_from = config.optInt("pickupTimeThresholdFrom", 0);

        // The latest pickup lead time is capped at 1600000 minutes.
        result.pickup_to = Math.min(config.optInt("pickupTimeThresholdTo", 0), 1600000);
        result.asap_threshold = config.optInt("asapThreshold", 0);
        result.enable_automatic_dispatch = config.optInt("enable_automatic_dispatch", 0);
        result.enable_optional_details = config.optInt("optionalDetailsEnabled", 0);
        result.enable_infant_seats = config.optInt("infantSeatsNo", 0);
        result.enable_child_seats = config.optInt("childSeatsNo", 0);
        result.enable_booster_seats = config.optInt("boosterSeatsNo", 0);
        result.enable_checkin_luggage = config.optInt("checkInLuggage", 0);
        result.enable_hand_luggage = config.optInt("handLuggage", 0);

        result.pickup = new TravelServicePoint(options.getJSONObject("pickUp"));
        // When there is no via config, the via point reuses the pickUp config.
        result.via = new TravelServicePoint(options.has("via") ? options.getJSONObject("via") : options.getJSONObject("pickUp"));
        result.dropoff = new TravelServicePoint(options.getJSONObject("dropOff"));

        result.available_car_types = new ArrayList<>();
        if (travelsArray != null)
        {
            for (int j = 0; j < travelsArray.length(); j++)
            {
                Integer id_car_type = travelsArray.getInt(j);
                result.available_car_types.add(id_car_type);
            }
        }

        result.custom_charges = new ArrayList<>();
        // A failure, such as a missing list or a charge name that AppSettings cannot resolve, ends
        // the loop. Charges already added are kept and the service is still built.
        try
        {
            JSONArray customChargesArr = options.getJSONArray("extraChargesList");

            for (int i = 0; i < customChargesArr.length(); i++)
            {
                String chargeName = customChargesArr.getString(i);

                if (chargeName != null)
                {
                    // Only charges enabled in the app settings are offered.
                    if (AppSettings.getInstance().getCharge(chargeName).enabled == 1)
                    {
                        result.custom_charges.add(chargeName);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            Log.e("Parse Error", "cannot decode travel service charges");
        }

        result.available_hourly_durations = new ArrayList<>();
        JSONArray durationsArray = options.optJSONArray("hoursList");

        if (durationsArray != null)
        {
            for (int i = 0; i < durationsArray.length(); ++i)
            {
                Integer duration = durationsArray.getInt(i);

                // Hours become minutes, so a configured 3 becomes 180.
                result.available_hourly_durations.add(duration * 60);
            }
        }

        // no durations configured: offer 1 to 24 hours
        if (result.available_hourly_durations.size() == 0)
        {
            for (int i = 1; i <= 24; i++)
            {
                // These are also minutes, giving 60, 120, and so on up to 1440.
                result.available_hourly_durations.add(i * 60);
            }
        }

        result.booking_extra_fields = new ArrayList<>();
        // Filtered the same way as the charges, here against custom booking fields enabled in the
        // settings; an error keeps the fields already added.
        try
        {
            JSONArray extraFieldsArray = options.getJSONArray("extraFieldsList");

            for (int i = 0; i < extraFieldsArray.length(); i++)
            {
                String extraFieldKey = extraFieldsArray.getString(i);

                if (extraFieldKey != null)
                {
                    if (AppSettings.getInstance().getCustomBookingField(extraFieldKey).enabled == 1)
                    {
                        result.booking_extra_fields.add(extraFieldKey);
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.e("Parse Error", "cannot decode travel service extra fields");
        }

        // The config key driverTax is read into driver_tip, with 0 when it is missing.
        result.driver_tip = config.optInt("driverTax", 0);
    }

    /**
     * Returns the pickup checkpoint preset by the service, or null when there is none.
     * TravelServicePoint clears the address whenever lat or lng is missing, so a null address
     * means there is no complete preset.
     */
    public RouteCheckpoint pickupRouteCheckpoint()
    {
        if (pickup.address == null)
        {
            return null;
        }
        else
        {
            return pickup.routeCheckpoint(RouteCheckpoint.TypePickup);
        }
    }

    /**
     * Same rule as pickupRouteCheckpoint, for the dropoff point.
     */
    public RouteCheckpoint dropoffRouteCheckpoint()
    {
        if (dropoff.address == null)
        {
            return null;
        }
        else
        {
            return dropoff.routeCheckpoint(RouteCheckpoint.TypeDropoff);
        }
    }

    /**
     * Same rule as pickupRouteCheckpoint, for the via point.
     */
    public RouteCheckpoint viaRouteCheckpoint()
    {
        if (via.address == null)
        {
            return null;
        }
        else
        {
            return via.routeCheckpoint(RouteCheckpoint.TypeVia);
        }
    }

    /**
     * Check if ASAP option is enabled for this travel service
     */
    public boolean asapAvailable()
    {
        // ASAP is offered only when the ASAP window reaches past the earliest lead time. The
        // dummy's 30 - 10 = 20 gives true; an asap_threshold of 10 with a pickup_from of 15 gives
        // false.
        int diff = asap_threshold - pickup_from;

        return diff > 0;
    }

    /**
     * Check if LATER pickup time option is enabled for this travel service
     */
    public boolean laterAvailable()
    {
        // Later booking is offered when there is no upper limit (0), or when the limit lies past
        // both pickup_from and asap_threshold. The dummy's 6000 passes both checks; a pickup_to of
        // 20 with an asap_threshold of 30 fails.
        return (pickup_to == 0) ||
                (pickup_to > pickup_from && pickup_to - asap_threshold > 0);
    }

    public Date getAsapPickupDate()
    {
        Date now = new Date();

        // Uses at least 3 minutes of lead time even when pickup_from is smaller, then rounds the
        // result to a 5-minute step through Utilities.roundDateToMinute. With a pickup_from of 10,
        // the target is now plus 10 minutes.
        Date asapPickup = new Date(now.getTime() + Math.max(pickup_from, 3) * 60 * 1000);
        asapPickup = Utilities.roundDateToMinute(asapPickup, 5);

        return asapPickup;
    }

    public Date getLaterPickupDate()
    {
        Date now = new Date();

        // Later bookings start after the ASAP window, at least 3 minutes ahead, and are rounded
        // the same way.
        Date laterPickup = new Date(now.getTime() + Math.max(asap_threshold, 3) * 60 * 1000);
        laterPickup = Utilities.roundDateToMinute(laterPickup, 5);

        return laterPickup;
    }

    public Date getMaximumPickupDate()
    {
        // Otherwise the result is null, meaning no latest date. A pickup_to of 6000 gives now plus
        // 100 hours, about 4 days and 4 hours, before rounding.
        if (pickup_to > 0)
        {
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            c.add(Calendar.MINUTE, pickup_to);

            return Utilities.roundDateToMinute(c.getTime(), 5);
        }

        return null;
    }

}
