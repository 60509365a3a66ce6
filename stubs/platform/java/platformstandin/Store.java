// Stand-in for the booking platform's REST API and socket.io server, used by the start and the tests.
// This file: the platform's in-memory state, its small seed, and the sums it does (route distance, price).
package platformstandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Everything the stand-in platform knows. Public so tests can read and set it; the HTTP handlers
 * change it only while holding this object's lock.
 */
public class Store {
    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** The company the app names by default (Config.CSHCompanyID), and its numeric id. */
    public final String companyId = "studentcab";
    public final int companyNumericId = 1;

    // ---- seed (set by seed(), tests may change it) ----
    /** `config/public` records, also sent as `Config` in the login answer. */
    public JsonObject config;
    /** Car types by id_type; each has `base_fare` and `price_per_km`, the rates price/general uses. */
    public final Map<Integer, JsonObject> carTypes = new ConcurrentSkipListMap<>();
    /** Travel services as the login answer sends them: {id, name, config: "<json string>"}. */
    public final Map<Integer, JsonObject> services = new ConcurrentSkipListMap<>();
    public final Map<Integer, JsonObject> drivers = new ConcurrentSkipListMap<>();
    public final Map<Integer, JsonObject> cars = new ConcurrentSkipListMap<>();
    /** DriverToCar records by id_driver_to_car (position, online, available, id_car_type). */
    public final Map<Integer, JsonObject> driverToCars = new ConcurrentSkipListMap<>();
    /** The voucher rule set (voucher_rule, voucher_thresholds); `details` is computed per client. */
    public JsonObject voucherRule;
    /** The automatic-dispatch rule; `rules` is a JSON string as the platform sends it. Disabled in the seed. */
    public JsonObject adRule;
    /** custom_address places: {id, name, address_type ("local"|"airport"), lat, lng, favorite}. */
    public final List<JsonObject> places = new CopyOnWriteArrayList<>();
    /** airline_code records: {iata, name}. */
    public final List<JsonObject> airlines = new CopyOnWriteArrayList<>();
    /** Corporate accounts (client/register/verify_account, account/{id}). */
    public final Map<Integer, JsonObject> accounts = new ConcurrentSkipListMap<>();
    /** company_token records: {provider, token}. */
    public final List<JsonObject> companyTokens = new CopyOnWriteArrayList<>();
    public final List<JsonObject> notificationTemplates = new CopyOnWriteArrayList<>();
    public String termsContent;
    /** Sent as `ClientNotice` at login when not null. */
    public JsonObject notice;
    /** The platform's companies by company id: {id_company, id_company_group, company_id, company_name, company_address, config}.
     *  A client belongs to the default company, and to those its record lists in `companies` (ClientToCompany at login). */
    public final Map<String, JsonObject> companies = new ConcurrentSkipListMap<>();

    // ---- state computed from requests ----
    /** Clients by id, as returned to the app (no password). */
    public final Map<Integer, JsonObject> clients = new ConcurrentSkipListMap<>();
    /** Password of each client id. */
    public final Map<Integer, String> passwords = new ConcurrentHashMap<>();
    /** Session tokens issued at login (records.login.token) → client id; accepted as `Bearer <token>`. */
    public final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    /** Google id tokens a test links to a client id (`Google` auth); unknown tokens answer 404. */
    public final Map<String, Integer> googleTokens = new ConcurrentHashMap<>();
    /** Bookings by id_booking, in the Booking_Obj shape ({Booking, RouteInfo, BookingCharge, Payment, ...}). */
    public final Map<Integer, JsonObject> bookings = new ConcurrentSkipListMap<>();
    /** Saved cards by id_card, stored as sent (encrypted fields untouched), plus id_card, id_client, active. */
    public final Map<Integer, JsonObject> cards = new ConcurrentSkipListMap<>();
    /** Favourite addresses by id_favaddress. */
    public final Map<Integer, JsonObject> favourites = new ConcurrentSkipListMap<>();
    /** Vouchers by id (field `id_voucher` too); `code` is unique. */
    public final Map<Integer, JsonObject> vouchers = new ConcurrentSkipListMap<>();
    public final List<JsonObject> ratings = new CopyOnWriteArrayList<>();
    /** Wallet entries of all clients: {id_entry, id_client, created_at, transaction_id, details, action, value, payment_method, id_booking}. */
    public final List<JsonObject> walletEntries = new CopyOnWriteArrayList<>();
    /** Loyalty value already turned into vouchers, per client. */
    public final Map<Integer, Double> loyaltyUsed = new ConcurrentHashMap<>();
    /** Bodies of notification/send_email_template, plus the e-mails the platform sends itself (confirmation, recover). */
    public final List<JsonObject> sentEmails = new CopyOnWriteArrayList<>();
    /** Confirmation codes sent by SMS: {id_client, mobile_number, code}. */
    public final List<JsonObject> sentSms = new CopyOnWriteArrayList<>();
    /** Bodies of notification/send_one_signal (pushes to the driver, e.g. dap_eta_request / dap_eta_response). */
    public final List<JsonObject> pushNotifications = new CopyOnWriteArrayList<>();
    /** `notification` events the app emitted on socket.io: {room, name, args, received_at}. */
    public final List<JsonObject> socketNotifications = new CopyOnWriteArrayList<>();
    /** Bodies of recover_password, with `known` (whether the e-mail belongs to a client). */
    public final List<JsonObject> recoverPasswordRequests = new CopyOnWriteArrayList<>();
    /** Last confirmation code issued per client id (client/confirmation/{id}). */
    public final Map<Integer, String> confirmationCodes = new ConcurrentHashMap<>();
    /** client/pir/{id_booking} requests: {id_booking, id_client}. */
    public final List<JsonObject> readyForPickup = new CopyOnWriteArrayList<>();
    /** Every billing call: {provider, request, approved, transaction_id}. */
    public final List<JsonObject> paymentAttempts = new CopyOnWriteArrayList<>();
    /** Transaction ids this platform issued for approved payments (a wallet top-up must name one). */
    public final List<String> issuedTransactions = new CopyOnWriteArrayList<>();

    private final Map<String, Integer> sequences = new HashMap<>();
    public final Random random = new Random();

    synchronized int nextId(String table, int first) {
        int id = sequences.getOrDefault(table, first);
        sequences.put(table, id + 1);
        return id;
    }

    // ---- reading helpers ----

    public JsonObject clientByEmail(String email) {
        if (email == null) return null;
        for (JsonObject c : clients.values()) {
            if (email.trim().equalsIgnoreCase(str(c, "email"))) return c;
        }
        return null;
    }

    public double balance(int clientId) {
        JsonObject c = clients.get(clientId);
        return c == null ? 0 : num(c, "wallet", 0);
    }

    public List<JsonObject> bookingsOf(int clientId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : bookings.values()) {
            if ((int) num(b.getAsJsonObject("Booking"), "id_client", -1) == clientId) out.add(b);
        }
        return out;
    }

    public JsonObject voucherByCode(String code) {
        for (JsonObject v : vouchers.values()) if (str(v, "code").equalsIgnoreCase(code)) return v;
        return null;
    }

    // ---- sums ----

    /** Great-circle distance in metres. */
    public static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000.0;
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Points of a route that have coordinates, in order. */
    public static List<double[]> coords(JsonArray points) {
        List<double[]> out = new ArrayList<>();
        if (points == null) return out;
        for (JsonElement e : points) {
            if (!e.isJsonObject()) continue;
            JsonObject p = e.getAsJsonObject();
            if (isNum(p, "lat") && isNum(p, "lng") && !(num(p, "lat", 0) == 0 && num(p, "lng", 0) == 0)) {
                out.add(new double[]{num(p, "lat", 0), num(p, "lng", 0)});
            }
        }
        return out;
    }

    /** Leg distances in metres between consecutive points. */
    public static List<Double> legs(List<double[]> pts) {
        List<Double> legs = new ArrayList<>();
        for (int i = 1; i < pts.size(); i++) {
            legs.add(haversine(pts.get(i - 1)[0], pts.get(i - 1)[1], pts.get(i)[0], pts.get(i)[1]));
        }
        return legs;
    }

    /** Seconds for a distance at the platform's average city speed (30 km/h). */
    public static double durationFor(double metres) {
        return Math.round(metres / (30000.0 / 3600.0));
    }

    public static double round2(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    // ---- JSON helpers ----

    public static String str(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return "";
        JsonElement e = o.get(k);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static boolean isNum(JsonObject o, String k) {
        if (o == null || !o.has(k) || !o.get(k).isJsonPrimitive()) return false;
        try { Double.parseDouble(o.get(k).getAsString()); return true; } catch (Exception e) { return false; }
    }

    public static double num(JsonObject o, String k, double def) {
        return isNum(o, k) ? Double.parseDouble(o.get(k).getAsString()) : def;
    }

    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    public static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object i : items) a.add(json(i));
        return a;
    }

    public static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object i : (List<?>) v) a.add(json(i));
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    public static String now() {
        return LocalDateTime.now().format(DATE);
    }

    /** Reads the date formats the app may send; null when none fits. */
    public static LocalDateTime parseDate(String s) {
        if (s == null || s.isEmpty()) return null;
        String t = s.trim();
        try { return LocalDateTime.parse(t, DATE); } catch (Exception ignored) { }
        try { return LocalDateTime.parse(t); } catch (Exception ignored) { }
        try { return OffsetDateTime.parse(t).toLocalDateTime(); } catch (Exception ignored) { }
        try { return LocalDateTime.parse(t, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")); } catch (Exception ignored) { }
        try { return java.time.LocalDate.parse(t).atStartOfDay(); } catch (Exception ignored) { }
        return null;
    }

    // ---- seed ----

    void seed(int socketPort, String logoUrl) {
        double lat = 51.5074, lng = -0.1278; // London

        carTypes.put(1, obj("id_type", 1, "type", "Saloon", "short_description", "Up to 4 passengers",
                "seats_number", 4, "checkin_luggage", 2, "hand_luggage", 2, "babyseat_enable", 1, "picture", "",
                "path_server", "", "car_list", "Toyota Prius or similar", "record_status", "active", "rank", 1,
                "enabled", 1, "id_company", companyNumericId, "base_fare", 3.0, "price_per_km", 1.5, "price_per_day", 45.0));
        carTypes.put(2, obj("id_type", 2, "type", "Minivan", "short_description", "Up to 7 passengers",
                "seats_number", 7, "checkin_luggage", 5, "hand_luggage", 5, "babyseat_enable", 1, "picture", "",
                "path_server", "", "car_list", "Ford Galaxy or similar", "record_status", "active", "rank", 2,
                "enabled", 1, "id_company", companyNumericId, "base_fare", 5.0, "price_per_km", 2.2, "price_per_day", 70.0));

        JsonObject point = obj("access", "w", "required", 1, "autocomplete", arr("custom", "customAirport", "openstreet"));
        JsonObject serviceConfig = obj("transportType", "private", "description", "Door to door transfer",
                "maxVia", 2, "pickupTimeThresholdFrom", 0, "pickupTimeThresholdTo", 525600, "asapThreshold", 30,
                "enable_automatic_dispatch", 1, "optionalDetailsEnabled", 1, "infantSeatsNo", 1, "childSeatsNo", 1,
                "boosterSeatsNo", 1, "checkInLuggage", 1, "handLuggage", 1, "driverTax", 1,
                "options", obj("pickUp", point, "via", point.deepCopy(), "dropOff", point.deepCopy(),
                        "carTypeList", arr(1, 2), "mobileCarTypeList", arr(1, 2), "extraChargesList", arr(),
                        "hoursList", arr(), "extraFieldsList", arr()));
        services.put(1, obj("id", 1, "name", "Transfer", "id_company", companyNumericId, "config", serviceConfig.toString()));

        drivers.put(1, obj("id", 1, "id_driver", 1, "first_name", "Sam", "last_name", "Rivers",
                "mobile_number", "+447700900001", "email", "sam.rivers@studentcab.example", "picture", "",
                "path_server", "", "average_rating", 9.6, "jobs_done", "120", "status", "1", "id_company", companyNumericId));
        cars.put(1, obj("id_car", 1, "id_type", 1, "id_company", companyNumericId, "reg_number", "SC12 CAB",
                "model", "Toyota Prius", "color", "Silver", "picture", "", "record_status", "active"));
        driverToCars.put(1, obj("id_driver_to_car", 1, "id_driver", 1, "id_car", 1, "id_car_type", 1,
                "lat", 51.5155, "lng", -0.1420, "accuracy", 5.0, "online", 1, "available", 1, "status", 1,
                "speed", 0.0, "gps_bearing", 0.0, "radius", 0.0, "id_company", companyNumericId, "updated_at", now()));
        drivers.put(2, obj("id", 2, "id_driver", 2, "first_name", "Ola", "last_name", "Banks",
                "mobile_number", "+447700900002", "email", "ola.banks@studentcab.example", "picture", "",
                "path_server", "", "average_rating", 9.2, "jobs_done", "85", "status", "1", "id_company", companyNumericId));
        cars.put(2, obj("id_car", 2, "id_type", 2, "id_company", companyNumericId, "reg_number", "SC34 VAN",
                "model", "Ford Galaxy", "color", "Blue", "picture", "", "record_status", "active"));
        driverToCars.put(2, obj("id_driver_to_car", 2, "id_driver", 2, "id_car", 2, "id_car_type", 2,
                "lat", 51.5230, "lng", -0.1580, "accuracy", 5.0, "online", 1, "available", 1, "status", 1,
                "speed", 0.0, "gps_bearing", 0.0, "radius", 0.0, "id_company", companyNumericId, "updated_at", now()));

        voucherRule = obj("voucher_rule", obj("id", 1, "name", "Loyalty", "type", "price", "type_voucher", 1,
                        "from_date", "2020-01-01 00:00:00", "to_date", "2099-12-31 23:59:59", "enabled", 1),
                "voucher_thresholds", arr(
                        obj("id_treshold", 1, "id_threshold", 1, "name", "Bronze", "value", 50.0, "value_voucher", 5.0),
                        obj("id_treshold", 2, "id_threshold", 2, "name", "Silver", "value", 100.0, "value_voucher", 12.0)));

        adRule = obj("id", 1, "id_company", companyNumericId, "week_day", "all", "start", "00:00:00",
                "stop", "23:59:59", "enabled", 0,
                "rules", obj("allocate", "auto", "algorithm", "nearest", "step", 1, "startDispatchBeforePickupTime", 30,
                        "stopDispatchBeforePickupTime", 0, "limit", 3, "carTypeFilter", arr(1, 2),
                        "checkPassengerNumber", 1, "checkCarTypeRank", 0, "checkIsWorking", 0, "checkIsNearby", 1,
                        "checkPapers", 0, "sortDriversBy", arr("distance"), "acceptJobTimeout", 60,
                        "cancelBookingIfNoDriverFound", 0).toString());

        Object[][] seedPlaces = {
                {"Heathrow Airport", "airport", 51.4700, -0.4543, 1}, {"Gatwick Airport", "airport", 51.1537, -0.1821, 1},
                {"London City Airport", "airport", 51.5048, 0.0495, 0}, {"King's Cross Station", "local", 51.5308, -0.1238, 1},
                {"Victoria Station", "local", 51.4952, -0.1441, 0}, {"University College London", "local", 51.5246, -0.1340, 1},
                {"Imperial College London", "local", 51.4988, -0.1749, 0}, {"British Museum", "local", 51.5194, -0.1270, 0}};
        int pid = 1;
        for (Object[] p : seedPlaces) {
            places.add(obj("id", pid++, "name", p[0], "address", p[0] + ", London", "address_type", p[1],
                    "lat", p[2], "lng", p[3], "favorite", p[4]));
        }

        String[][] seedAirlines = {{"BA", "British Airways"}, {"VS", "Virgin Atlantic"}, {"U2", "easyJet"},
                {"LH", "Lufthansa"}, {"AF", "Air France"}, {"FR", "Ryanair"}};
        for (String[] a : seedAirlines) airlines.add(obj("iata", a[0], "name", a[1]));

        accounts.put(1, obj("id", 1, "name", "Campus Corp", "identifier", "CAMPUS", "email", "accounts@campus.example",
                "address", "1 Campus Road, London", "type", "corporate", "no_vat", 0, "notification", 1, "global_access", 0,
                "client_types", obj("staff", obj("label", "Staff"), "student", obj("label", "Student")).toString()));
        companyTokens.add(obj("provider", "client_app", "token", "standin-client-app-token"));

        notificationTemplates.add(obj("id_template", 1, "id_company", companyNumericId, "template_name", "dap_eta_request",
                "template_type", "screen", "notification_type", "dap_eta_request", "enabled", 1,
                "body", "When will you be at the pickup?"));
        notificationTemplates.add(obj("id_template", 2, "id_company", companyNumericId, "template_name", "dap_eta_response",
                "template_type", "screen", "notification_type", "dap_eta_response", "enabled", 1,
                "body", "I will be at the pickup in **special_param_1** minutes"));

        termsContent = "<h2>Terms and conditions</h2><p>Student Cab carries passengers between the pickup and the"
                + " drop-off they book. Prices are quoted before booking; cancellations are free until a driver is"
                + " on the way.</p>";

        vouchers.put(1, obj("id", 1, "id_voucher", 1, "code", "WELCOME5", "type", 1, "value", 5.0, "status", "1",
                "start", "2020-01-01 00:00:00", "stop", "2099-12-31 23:59:59", "uses", 0));
        vouchers.put(2, obj("id", 2, "id_voucher", 2, "code", "STUDENT10", "type", 2, "value", 10.0, "status", "1",
                "start", "2020-01-01 00:00:00", "stop", "2099-12-31 23:59:59", "uses", 0));
        vouchers.put(3, obj("id", 3, "id_voucher", 3, "code", "OLD2020", "type", 1, "value", 3.0, "status", "1",
                "start", "2020-01-01 00:00:00", "stop", "2020-12-31 23:59:59", "uses", 0));
        sequences.put("voucher", 4);

        JsonObject paymentMethods = new JsonObject();
        paymentMethods.add("cash", obj("enabled", 1, "name", "Cash", "type", "cash"));
        paymentMethods.add("braintree", obj("enabled", 1, "name", "Card (Braintree)", "type", "card"));
        paymentMethods.add("stripe", obj("enabled", 1, "name", "Card (Stripe)", "type", "card",
                "publishableKey", "pk_test_standin", "secretKey", "sk_test_standin"));
        paymentMethods.add("worldPay", obj("enabled", 1, "name", "Card (WorldPay)", "type", "card", "clientKey", "T_C_standin"));
        paymentMethods.add("mcb", obj("enabled", 1, "name", "Card (MCB)", "type", "card"));
        paymentMethods.add("instapago", obj("enabled", 1, "name", "Card (Instapago)", "type", "card"));
        paymentMethods.add("payHost", obj("enabled", 1, "name", "Card (PayHost)", "type", "card", "id", "10011072130", "password", "test"));
        paymentMethods.add("payTabs", obj("enabled", 1, "name", "Card (PayTabs)", "type", "card",
                "merchantEmail", "merchant@studentcab.example", "secretKey", "standin"));
        paymentMethods.add("mytmoney", obj("enabled", 1, "name", "MyTMoney", "type", "other",
                "appId", "SC00000001", "apiKey", "yWEhY5H/zg4A/kUKXKQueoLGm73OP5RozFawQK1ZqzTIwJ/eAgeNaTNOrukP4DkiCyELRfvNdUF6Rh55nHBR/A==",
                "publicKey", "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEArXcEApo98xcd5wZoECTMkVbB3r+i0KdQznquUumjg89s3/wj"
                        + "8b8c7pG2cpW75K2FW6zgKkYYXw2MrPhVAuVgySgh1iXI9mzY7YT32Rrs1yW+4NhtMV6qbgIuvPYFSXCYhKBlYRimIrDT"
                        + "qSoEBUPI4Tqf5EDns6rtQnlnH9IQ37BDJ2SlfkfFoO/nMgIsoRKsTIPLro4FapqOwTwd1HLFxvb15xzD2KNsvwmMhf/P"
                        + "+7I7Y7CWxlfyPC9YQl6s6CmLlC9msjsI6ovTWicZfhVw0pwMqSqs3IiUjX7ZgNj2wnrqDGVuGYU9UXVg6wOdvap4tP6y"
                        + "5ZpWl7NfOyK6edY4rrX6WHVZa+zEIVUAlVStKEUhVpnrGYkQMCvYjb8Iox9lKZAa59ca1ERjntRv6r579WPk6Qyhj39V"
                        + "6EiRquc3a3L9zaeYFn/hvo3kXEVJVLZPBBSRRbJx0kMj18KUINgAkNe+7p9iAvHd442lxiaTdB/ph+sKLiBKYp0UoaB8"
                        + "TvCjdBkmaYKmg1bGVpj0tmCa8V1b3y4z5C8fFQgEhiVeDCEXTjyE1OB57UktHx7D5IahWOJHWUAji0Ue+u6Zz7djH1qO"
                        + "071h9zBtyM3luHUAUHIzbjW5yM8R3bFPRmRKTgrRLI6JsdWvdCuryvyXLuL6ObsLbG/XgnIvicot7jnkUMkCAwEAAQ=="));
        paymentMethods.add("bankTransfer", obj("enabled", 1, "name", "Bank transfer", "type", "other"));
        paymentMethods.add("clientCredit", obj("enabled", 1, "name", "Account", "type", "other"));
        paymentMethods.add("wallet", obj("enabled", 1, "name", "Wallet", "type", "wallet"));

        config = obj(
                "global", obj("company", obj("name", "Student Cab", "email", "bookings@studentcab.example",
                                "phoneNumber1", "+442079460000", "phoneNumber2", "", "phoneNumber3", "",
                                "address", "1 Gower Street, London", "webSiteAddress", "https://studentcab.example",
                                "logo", logoUrl),
                        "unitOfMeasure", "metric", "weightUnitOfMeasure", "kg", "durationUnitOfMeasure", "day"),
                "app", obj("email", "support@studentcab.example", "minimumLetterCompletition", 3,
                        "minimumWaittingTimeCompletition", 500,
                        "mobile", obj("versionControl", obj("default", "live",
                                "android", obj("passenger", arr(obj("0.0.0-test", "test"))))) ),
                "passengerApplication", obj("displayedMap", arr("openstreet"), "useDefaultColors", 1,
                        "newLayout", obj("enableMyLocationPicker", 1, "askForDriverRatingOnlyAfterTracking", 0,
                                "displayCarTypeDescription", 1),
                        "availableTravelServices", arr(1),
                        "allowedPaymentMethods", arr("cash", "braintree", "stripe", "worldPay", "mcb", "instapago",
                                "payHost", "payTabs", "mytmoney", "bankTransfer", "clientCredit", "wallet"),
                        "payLaterPaymentMethods", arr("braintree", "stripe", "mcb"),
                        "bookingCancelStatuses", arr("Unallocated", "PreAllocated", "Allocated", "Confirmed"),
                        "hideDriversOnMap", 0, "enableGoogleLogin", 0, "tutorialEnabled", 0, "trackingRouteType", "line",
                        "trackingDisabled", 0, "fancyFingerprintLogin", "email", "book_requires_credit_card", 0,
                        "disableRegistration", 0, "autoDetectCompany", 0, "useGpsForPickup", 0, "cornerRadiusUI", 3),
                "localization", obj("timezone", "Europe/London", "countryLongName", "United Kingdom",
                        "countryShortCode", "GB", "3ISOCode", "GBR", "internationalPrefix", "00", "language", "en",
                        "currencyStringCode", "GBP", "currencySymbol", "£", "currencySymbolLocation", "left",
                        "availableLanguages", arr("en")),
                "map", obj("displayedMap", arr("openstreet"), "centerLat", lat, "centerLng", lng, "driverUpdateThreshold", 15),
                "backofficeApplication", obj("enableConfirmation", 0, "enableEmailConfirmation", 0,
                        "enableExtraClientField", 0,
                        "referralVoucher", obj("enabled", 1, "type", 1, "value", 5.0, "voucherForParent", 0)),
                "clientApplication", obj("disableMobileAppsChat", 0, "walletEnabled", 1, "walletMinRecharge", 10,
                        "walletRechargePaymentMethod", "mcb", "preauthorization_enabled", 0, "autoDispatchCancelReasonKey", 1),
                "driverApplication", obj("automatic_credit_payment_status", "Unallocated"),
                "booking", obj("enableExtraFields", 0, "cancelReasons", arr(obj("k", 1, "e", 1, "r", "No driver found"),
                        obj("k", 2, "e", 1, "r", "Changed my plans"))),
                "node", obj("host", "127.0.0.1", "port", socketPort, "protocol", "http"),
                "api", obj("vouchersRules", obj("enabled", 1), "google", obj("apiKeyPassengerAndroid", ""),
                        "developerHere", obj("app_id", "", "app_code", ""), "tomtom", obj("apiKey", ""),
                        "facebook", obj("appId", "")),
                "autocomplete", obj("boundRegion", obj("lat", lat, "lng", lng, "radius", 50000)),
                "sms", obj("conf", obj("twilio", obj("enabled", 0))),
                "customChargesLabels", new JsonObject(),
                "customClientLabels", new JsonObject(),
                "paymentMethods", paymentMethods);

        companies.put(companyId, obj("id_company", companyNumericId, "id_company_group", 1, "company_id", companyId,
                "company_name", "Student Cab", "company_address", "1 Gower Street, London", "config", config));
        JsonObject night = config.deepCopy();
        night.getAsJsonObject("global").getAsJsonObject("company").addProperty("name", "Night Cab");
        night.getAsJsonObject("passengerApplication").addProperty("useDefaultColors", 0);
        night.getAsJsonObject("passengerApplication").getAsJsonObject("newLayout").add("colors",
                obj("controls", "#2E7D32", "theme", "#1B5E20"));
        companies.put("nightcab", obj("id_company", 2, "id_company_group", 1, "company_id", "nightcab",
                "company_name", "Night Cab", "company_address", "2 Euston Road, London", "config", night));
    }

    /** The config/public records of the company credentials name (the default company when they name none). */
    public JsonObject configOf(String company) {
        return company == null || company.equals(companyId) ? config : companies.get(company).getAsJsonObject("config");
    }

    /** Parses a JSON text into an object, or an empty one. */
    public static JsonObject parseObject(String s) {
        try {
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception ex) {
            return new JsonObject();
        }
    }
}
