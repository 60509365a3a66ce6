// Stand-in for the booking platform's REST API and socket.io server, used by the start and the tests.
// This file: the REST endpoints under v1/client/, each answering from the Store and the request.
package platformstandin;

import static platformstandin.Store.arr;
import static platformstandin.Store.num;
import static platformstandin.Store.obj;
import static platformstandin.Store.round2;
import static platformstandin.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Api {
    static final class Req {
        String method;
        String path;
        List<String> seg;
        Map<String, String> params;
        JsonObject body;
        Creds creds;
    }

    static final class Creds {
        String scheme;   // basic | bearer | google | account
        String user;
        String secret;   // password, token or Google id token
        String company;  // after "@|@", when sent
        boolean malformed;
    }

    static final class Resp {
        final int status;
        final JsonObject body;
        Resp(int status, JsonObject body) { this.status = status; this.body = body; }
    }

    static final class Fail extends RuntimeException {
        final int status;
        final JsonElement userMessage;
        int appCode; // records.applicationCode: the status, or the app's own code (5000 insufficient funds)
        Fail(int status, String message) { this(status, new com.google.gson.JsonPrimitive(message)); }
        Fail(int status, JsonElement userMessage) {
            super(userMessage.toString());
            this.status = status;
            this.appCode = status;
            this.userMessage = userMessage;
        }
    }

    static Resp ok(JsonElement records) { return ok(records, new JsonObject()); }

    static Resp ok(JsonElement records, JsonObject meta) {
        JsonObject b = new JsonObject();
        b.add("records", records);
        b.add("_meta", meta);
        return new Resp(200, b);
    }

    static Resp error(int status, String message) { return error(status, new com.google.gson.JsonPrimitive(message)); }

    static Resp error(int status, JsonElement userMessage) {
        JsonObject rec = new JsonObject();
        rec.add("userMessage", userMessage);
        rec.addProperty("errorCode", status);
        rec.addProperty("applicationCode", status);
        JsonObject b = new JsonObject();
        b.add("records", rec);
        b.add("_meta", new JsonObject());
        return new Resp(status, b);
    }

    private final Platform platform;
    private final Store s;

    Api(Platform platform) {
        this.platform = platform;
        this.s = platform.store;
    }

    // ================================================================== routing

    Resp handle(Req r) {
        try {
            return route(r);
        } catch (Fail f) {
            Resp resp = error(f.status, f.userMessage);
            resp.body.getAsJsonObject("records").addProperty("applicationCode", f.appCode);
            return resp;
        }
    }

    private static boolean is(Req r, String method, String pattern) {
        if (!r.method.equals(method)) return false;
        String[] p = pattern.split("/");
        if (p.length != r.seg.size()) return false;
        for (int i = 0; i < p.length; i++) {
            if (!p[i].equals("{}") && !p[i].equals(r.seg.get(i))) return false;
        }
        return true;
    }

    private Resp route(Req r) {
        // anonymous (company) calls
        if (is(r, "GET", "config/public")) { company(r); return ok(s.configOf(r.creds.company).deepCopy()); }
        if (is(r, "GET", "config/dispatcher")) { company(r); return ok(obj("status", 1)); }
        if (is(r, "GET", "company_token")) return companyToken(r);
        if (is(r, "POST", "login/client")) return login(r);
        if (is(r, "POST", "logout")) return logout(r);
        if (is(r, "POST", "client")) return register(r);
        if (is(r, "POST", "client/register/verify_account")) return verifyAccount(r);
        if (is(r, "POST", "recover_password")) return recoverPassword(r);
        if (is(r, "GET", "page/{}")) return page(r);
        if (is(r, "GET", "notification_template")) { company(r); return ok(filter(s.notificationTemplates, r)); }

        // the client's own account
        if (is(r, "POST", "client/confirmation/{}")) return sendConfirmation(r);
        if (is(r, "POST", "client/confirm/{}")) return confirm(r);
        if (is(r, "POST", "client/pir/{}")) return readyForPickup(r);
        if (is(r, "GET", "client/{}")) return ok(strip(ownClient(r, 1)));
        if (is(r, "PUT", "client/{}")) return updateClient(r);
        if (is(r, "GET", "account/{}")) { client(r); return ok(found(s.accounts.get(intSeg(r, 1)), "account")); }

        // wallet
        if (is(r, "GET", "client_wallet/client/{}")) return walletHistory(r);
        if (is(r, "POST", "client_wallet/client/{}")) return walletTopUp(r);
        if (is(r, "POST", "payment/client_wallet/{}")) return walletPay(r);

        // vouchers
        if (is(r, "GET", "voucher")) return vouchers(r);
        if (is(r, "GET", "voucher_rule/vouchers_for_client")) return loyalty(r);
        if (is(r, "POST", "voucher_rule/generate_voucher")) return generateVoucher(r);

        // favourites and places
        if (is(r, "GET", "client_fav_address/client/{}")) { int id = ownClientId(r, 2); return ok(list(s.favourites.values(), "id_client", id)); }
        if (is(r, "POST", "client_fav_address")) return addFavourite(r);
        if (is(r, "PUT", "client_fav_address/{}")) return updateFavourite(r);
        if (is(r, "DELETE", "client_fav_address/{}")) return deleteFavourite(r);
        if (is(r, "GET", "custom_address")) return customAddresses(r);
        if (is(r, "POST", "custom_address/search")) return searchAddresses(r);
        if (is(r, "GET", "airline_code/search")) return airlines(r);

        // price, bookings, dispatch
        if (is(r, "POST", "price/general")) return price(r);
        if (is(r, "POST", "hubble")) return hubble(r);
        if (is(r, "POST", "booking")) return postBookings(r);
        if (is(r, "GET", "booking/complex")) return bookings(r);
        if (is(r, "GET", "booking/{}")) return ok(withDriver(ownBooking(r, intSeg(r, 1))));
        if (is(r, "PUT", "booking/{}")) return updateBooking(r);
        if (is(r, "GET", "ad_rule")) return adRules(r);
        if (is(r, "POST", "ad_rule/get_by_date")) { client(r); return ok(s.adRule.deepCopy()); }
        if (is(r, "POST", "dispatcher")) return dispatcher(r);

        // drivers and cars
        if (is(r, "GET", "driver_to_car")) { client(r); return ok(filter(s.driverToCars.values(), r)); }
        if (is(r, "GET", "driver_to_car/monitoring_list")) { client(r); return ok(platform.copyAll(s.driverToCars.values())); }
        if (is(r, "GET", "driver_to_car/{}")) { client(r); return ok(found(s.driverToCars.get(intSeg(r, 1)), "driver").deepCopy()); }
        if (is(r, "GET", "driver/{}")) { client(r); return ok(driverRecord(intSeg(r, 1))); }
        if (is(r, "GET", "car/{}")) { client(r); return ok(found(s.cars.get(intSeg(r, 1)), "car").deepCopy()); }
        if (is(r, "GET", "car_type/{}")) { client(r); return ok(found(s.carTypes.get(intSeg(r, 1)), "car type").deepCopy()); }
        if (is(r, "POST", "driver/profile_information")) return driverProfile(r);
        if (is(r, "GET", "driver_rating")) { client(r); JsonArray a = filter(s.ratings, r); return ok(a, obj("count", a.size())); }
        if (is(r, "POST", "driver_rating")) return rate(r);

        // notifications
        if (is(r, "POST", "notification/send_email_template")) { return record(r, s.sentEmails); }
        if (is(r, "POST", "notification/send_one_signal")) { return record(r, s.pushNotifications); }

        // cards
        if (is(r, "GET", "card_details")) { int id = client(r); return ok(filter(list(s.cards.values(), "id_client", id), r)); }
        if (is(r, "POST", "card_details")) return saveCard(r, null);
        if (is(r, "PUT", "card_details/set_active/{}")) return activateCard(r);
        if (is(r, "PUT", "card_details/{}")) return saveCard(r, intSeg(r, 1));
        if (is(r, "DELETE", "card_details/{}")) return deleteCard(r);

        // billing: declined unless a test approves
        if (is(r, "GET", "payment/braintree_token")) return billing(r, "braintree_token", "BT");
        if (is(r, "POST", "payment/braintree_transaction")) return billing(r, "braintree", "BT");
        if (is(r, "POST", "payment/instapago/create_payment")) return billing(r, "instapago", "IP");
        if (is(r, "POST", "payment/stripe/payment_intent")) return billing(r, "stripe", "pi");
        if (is(r, "POST", "payment/worldpay")) return billing(r, "worldpay", "WP");
        if (is(r, "POST", "payment/mcb")) return billing(r, "mcb", "MCB");

        throw new Fail(404, "Unknown request: " + r.method + " " + r.path);
    }

    // ================================================================== credentials

    private void checkCompany(Creds c) {
        if (c == null) throw new Fail(401, "Missing credentials");
        if (c.malformed) throw new Fail(401, "Malformed credentials");
        if (c.company != null && !s.companies.containsKey(c.company)) throw new Fail(401, "Unknown company: " + c.company);
    }

    /** An anonymous call: needs credentials naming this company (or a client's). */
    private void company(Req r) { checkCompany(r.creds); }

    private boolean validCompanyToken(String token) {
        for (JsonObject t : s.companyTokens) if (str(t, "token").equals(token)) return true;
        return false;
    }

    /** The client the credentials name, or null. */
    private Integer resolve(Creds c) {
        switch (c.scheme) {
            case "bearer":
                return s.sessions.get(c.secret);
            case "google":
                return s.googleTokens.get(c.secret);
            case "account": {
                if (!validCompanyToken(c.secret)) return null;
                JsonObject cl = s.clientByEmail(c.user);
                return cl == null ? null : (int) num(cl, "id", 0);
            }
            case "basic": {
                JsonObject cl = s.clientByEmail(c.user);
                if (cl == null) return null;
                int id = (int) num(cl, "id", 0);
                return c.secret.equals(s.passwords.get(id)) ? id : null;
            }
            default:
                return null;
        }
    }

    /** The logged-in client's id, or 401. */
    private int client(Req r) {
        checkCompany(r.creds);
        Integer id = resolve(r.creds);
        if (id == null || !s.clients.containsKey(id)) throw new Fail(401, "Please log in again: invalid credentials");
        return id;
    }

    private int ownClientId(Req r, int segIndex) {
        int id = client(r);
        if (intSeg(r, segIndex) != id) throw new Fail(403, "You can only reach your own account");
        return id;
    }

    private JsonObject ownClient(Req r, int segIndex) { return s.clients.get(ownClientId(r, segIndex)); }

    // ================================================================== account

    private Resp companyToken(Req r) {
        company(r);
        return ok(filter(s.companyTokens, r));
    }

    private Resp login(Req r) {
        Creds c = r.creds;
        checkCompany(c);
        Integer id;
        switch (c.scheme) {
            case "google":
                id = s.googleTokens.get(c.secret);
                if (id == null) throw new Fail(404, "No client is linked to this Google account");
                break;
            case "account": {
                if (!validCompanyToken(c.secret)) throw new Fail(401, "Invalid company token");
                if (c.user == null || c.user.isEmpty()) throw new Fail(401, "Missing account e-mail");
                JsonObject cl = s.clientByEmail(c.user);
                if (cl == null) {
                    JsonObject fields = obj("email", c.user, "name", str(r.body, "name"), "mobile_number", str(r.body, "mobile_number"));
                    if (Store.isNum(r.body, "id_account")) fields.addProperty("id_account", (int) num(r.body, "id_account", 0));
                    fields.addProperty("account_type", "business");
                    cl = createClient(fields, null, 1);
                }
                id = (int) num(cl, "id", 0);
                break;
            }
            case "basic":
                if (c.user == null || c.user.isEmpty() || c.secret.isEmpty()) throw new Fail(401, "Please enter your e-mail and password");
                id = resolve(c);
                if (id == null) throw new Fail(401, "Invalid e-mail or password");
                break;
            default:
                id = resolve(c);
                if (id == null) throw new Fail(401, "Invalid credentials");
        }
        JsonObject cl = s.clients.get(id);
        if ("1".equals(str(cl, "blacklisted"))) throw new Fail(403, "This account is blocked");
        JsonArray mine = cl.has("companies") ? cl.getAsJsonArray("companies") : arr(s.companyId);
        String company = c.company == null ? s.companyId : c.company;
        if (!mine.contains(new com.google.gson.JsonPrimitive(company))) throw new Fail(401, "No such client in company " + company);
        cl.addProperty("last_login", Store.now());
        cl.addProperty("online", "1");
        cl.addProperty("visit_number", String.valueOf((int) num(cl, "visit_number", 0) + 1));
        String token = UUID.randomUUID().toString();
        s.sessions.put(token, id);

        JsonObject rec = new JsonObject();
        rec.add("Config", s.configOf(company).deepCopy());
        rec.add("login", obj("user_details", strip(cl), "token", token));
        rec.add("CardDetails", list(s.cards.values(), "id_client", id));
        rec.add("CarType", platform.copyAll(s.carTypes.values()));
        rec.add("AutocompleteMethodAliases", obj("custom", "Places", "customAirport", "Airports", "openstreet", "OpenStreetMap"));
        rec.add("Service", platform.copyAll(s.services.values()));
        JsonArray clientCompanies = new JsonArray();
        for (JsonElement e : mine) {
            JsonObject co = s.companies.get(e.getAsString()).deepCopy();
            co.remove("config");
            clientCompanies.add(co);
        }
        rec.add("ClientToCompany", mine.size() > 1 ? clientCompanies : new JsonArray());
        if (s.notice != null) rec.add("ClientNotice", s.notice.deepCopy());
        return ok(rec);
    }

    private Resp logout(Req r) {
        if (r.creds != null && "bearer".equals(r.creds.scheme)) s.sessions.remove(r.creds.secret);
        return ok(obj("success", true));
    }

    /** Creates a client record; confirmed is 1 or 0. Shared with Platform.registerClient. */
    JsonObject createClient(JsonObject fields, String password, int confirmed) {
        String email = str(fields, "email").trim();
        if (email.isEmpty() || !email.contains("@")) throw new Fail(400, "Please enter a valid e-mail address");
        if (s.clientByEmail(email) != null) throw new Fail(400, "This e-mail address is already registered");
        JsonObject c = fields.deepCopy();
        c.remove("password");
        int id = s.nextId("client", 1);
        c.addProperty("id", id);
        c.addProperty("email", email);
        c.addProperty("id_company", s.companyNumericId);
        c.addProperty("confirmed", confirmed);
        c.addProperty("wallet", 0.0);
        c.addProperty("blacklisted", "0");
        c.addProperty("referral_code", "SC" + (1000 + id));
        if (!c.has("payment_method")) c.addProperty("payment_method", "cash");
        if (!c.has("account_type")) c.addProperty("account_type", "personal");
        c.addProperty("created_at", Store.now());
        c.addProperty("updated_at", Store.now());
        s.clients.put(id, c);
        if (password != null) s.passwords.put(id, password);
        return c;
    }

    private Resp register(Req r) {
        company(r);
        JsonObject fields = body(r, "Client");
        String password = str(fields, "password");
        if (password.length() < 4) throw new Fail(400, "The password must have at least 4 characters");
        JsonObject backoffice = s.config.getAsJsonObject("backofficeApplication");
        boolean needsCode = num(backoffice, "enableConfirmation", 0) == 1 || num(backoffice, "enableEmailConfirmation", 0) == 1;
        JsonObject c = createClient(fields, password, needsCode ? 0 : 1);
        s.sentEmails.add(obj("template_name", "new_client", "to", str(c, "email"), "id", (int) num(c, "id", 0), "at", Store.now()));
        return ok(obj("resource", strip(c)));
    }

    private Resp verifyAccount(Req r) {
        company(r);
        String identifier = str(r.body, "identifier").trim();
        for (JsonObject a : s.accounts.values()) {
            if (!identifier.isEmpty() && (identifier.equalsIgnoreCase(str(a, "identifier")) || identifier.equals(str(a, "id")))) {
                JsonObject out = a.deepCopy();
                out.remove("identifier");
                return ok(out);
            }
        }
        throw new Fail(404, "No corporate account matches this identifier");
    }

    private Resp recoverPassword(Req r) {
        company(r);
        String email = str(r.body, "email").trim();
        JsonObject cl = s.clientByEmail(email);
        JsonObject rec = r.body.deepCopy();
        rec.addProperty("known", cl != null);
        rec.addProperty("at", Store.now());
        s.recoverPasswordRequests.add(rec);
        if (cl == null) throw new Fail(404, "No client is registered with this e-mail address");
        s.sentEmails.add(obj("template_name", "recover_password", "to", email, "id", (int) num(cl, "id", 0), "at", Store.now()));
        return ok(obj("success", true));
    }

    private Resp page(Req r) {
        company(r);
        if (!r.seg.get(1).equals("terms")) throw new Fail(404, "No page " + r.seg.get(1));
        return ok(obj("name", "terms", "title", "Terms and conditions", "content", s.termsContent));
    }

    private Resp sendConfirmation(Req r) {
        JsonObject c = ownClient(r, 2);
        String method = str(r.body, "method");
        String code = String.format("%04d", s.random.nextInt(10000));
        int id = (int) num(c, "id", 0);
        if (method.equals("email")) {
            s.sentEmails.add(obj("template_name", "client_confirmation", "to", str(c, "email"), "id", id, "code", code, "at", Store.now()));
        } else if (method.equals("sms")) {
            s.sentSms.add(obj("id_client", id, "mobile_number", str(c, "mobile_number"), "code", code, "at", Store.now()));
        } else {
            throw new Fail(400, "Unknown confirmation method: " + method);
        }
        s.confirmationCodes.put(id, code);
        return ok(obj("success", true, "method", method));
    }

    private Resp confirm(Req r) {
        JsonObject c = ownClient(r, 2);
        int id = (int) num(c, "id", 0);
        if (num(c, "confirmed", 0) == 1) throw new Fail(407, "This account is already confirmed");
        String expected = s.confirmationCodes.get(id);
        if (expected == null) throw new Fail(400, "No confirmation code was sent to this account");
        if (!expected.equals(str(r.body, "confirmation_code").trim())) throw new Fail(408, "Wrong confirmation code");
        c.addProperty("confirmed", 1);
        s.confirmationCodes.remove(id);
        return ok(obj("resource", strip(c)));
    }

    private Resp updateClient(Req r) {
        JsonObject c = ownClient(r, 1);
        JsonObject fields = body(r, "Client");
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            String k = e.getKey();
            if (k.equals("id") || k.equals("id_client") || k.equals("wallet") || k.equals("confirmed") || k.equals("id_company")) continue;
            if (k.equals("password")) {
                String pw = e.getValue().isJsonNull() ? "" : e.getValue().getAsString();
                if (!pw.isEmpty()) s.passwords.put((int) num(c, "id", 0), pw);
                continue;
            }
            if (k.equals("email")) {
                JsonObject other = s.clientByEmail(e.getValue().getAsString());
                if (other != null && other != c) throw new Fail(400, "This e-mail address is already registered");
            }
            c.add(k, e.getValue());
        }
        c.addProperty("updated_at", Store.now());
        return ok(obj("resource", strip(c)));
    }

    private Resp readyForPickup(Req r) {
        int id = client(r);
        JsonObject b = ownBooking(r, intSeg(r, 2));
        s.readyForPickup.add(obj("id_booking", (int) num(b.getAsJsonObject("Booking"), "id_booking", 0), "id_client", id, "at", Store.now()));
        return ok(obj("success", true));
    }

    // ================================================================== wallet

    private JsonObject walletEntry(int clientId, String action, double value, String details, String transactionId,
                                   String paymentMethod, Integer bookingId) {
        JsonObject e = obj("id_entry", s.nextId("wallet", 1), "id_client", clientId, "created_at", Store.now(),
                "transaction_id", transactionId, "details", details, "action", action, "value", round2(value),
                "payment_method", paymentMethod, "id_booking", bookingId);
        s.walletEntries.add(e);
        JsonObject c = s.clients.get(clientId);
        double balance = num(c, "wallet", 0) + value; // a top-up is positive, a charge negative
        c.addProperty("wallet", round2(balance));
        e.addProperty("balance", round2(balance));
        return e;
    }

    private Resp walletHistory(Req r) {
        int id = ownClientId(r, 2);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject e : s.walletEntries) if ((int) num(e, "id_client", -1) == id) mine.add(e);
        mine.sort(Comparator.comparingDouble((JsonObject e) -> num(e, "id_entry", 0)).reversed());
        int limit = intParam(r, "limit", 10), page = intParam(r, "page", 1);
        JsonObject meta = new JsonObject();
        JsonArray pageItems = paginate(mine, limit, page, meta);
        return ok(obj("balance", s.balance(id), "transactions", pageItems), meta);
    }

    private Resp walletTopUp(Req r) {
        int id = ownClientId(r, 2);
        double amount = num(r.body, "amount", 0);
        if (amount <= 0) throw new Fail(400, "Invalid amount");
        String tx = str(r.body, "transaction_id");
        if (tx.isEmpty() || !s.issuedTransactions.contains(tx)) throw new Fail(400, "Unknown payment transaction");
        for (JsonObject e : s.walletEntries) {
            if (tx.equals(str(e, "transaction_id"))) throw new Fail(400, "This payment was already added to the wallet");
        }
        JsonObject e = walletEntry(id, "topup", amount, "Top-up", tx, str(r.body, "payment_method"), null);
        return ok(obj("resource", e, "balance", s.balance(id)));
    }

    private Resp walletPay(Req r) {
        int id = ownClientId(r, 2);
        double amount = num(r.body, "amount", 0);
        if (amount <= 0) throw new Fail(400, "Invalid amount");
        if (s.balance(id) + 1e-9 < amount) {
            Fail f = new Fail(402, "Insufficient wallet balance");
            f.appCode = 5000; // SQErrorCode.InsufficientFunds: the app offers to manage funds
            throw f;
        }
        Integer bookingId = Store.isNum(r.body, "id_booking") ? (int) num(r.body, "id_booking", 0) : null;
        JsonObject booking = bookingId == null ? null : s.bookings.get(bookingId);
        if (booking != null && (int) num(booking.getAsJsonObject("Booking"), "id_client", -1) != id) {
            throw new Fail(403, "This booking is not yours");
        }
        String tx = "WALLET-" + s.nextId("tx", 1);
        JsonObject e = walletEntry(id, "charge", -amount, bookingId == null ? "Payment" : "Booking #" + bookingId, tx, "wallet", bookingId);
        if (booking != null) {
            JsonObject pay = sub(booking, "Payment");
            pay.addProperty("payment_status", "Paid");
            pay.addProperty("order_id", tx);
            booking.getAsJsonObject("Booking").addProperty("payment_method", "wallet");
        }
        return ok(obj("resource", e, "balance", s.balance(id), "transaction_id", tx));
    }

    // ================================================================== vouchers

    private boolean voucherVisibleTo(JsonObject v, int clientId) {
        return !Store.isNum(v, "id_client") || (int) num(v, "id_client", 0) == clientId;
    }

    private Resp vouchers(Req r) {
        int id = client(r);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject v : s.vouchers.values()) if (voucherVisibleTo(v, id)) mine.add(v);
        return ok(filter(mine, r));
    }

    /** What the client has gathered towards the loyalty rule: money spent (type price) or metres travelled (distance). */
    private double loyaltyValue(int clientId) {
        String type = str(s.voucherRule.getAsJsonObject("voucher_rule"), "type");
        double total = 0;
        for (JsonObject b : s.bookingsOf(clientId)) {
            JsonObject bk = b.getAsJsonObject("Booking");
            if (!"Done".equals(str(bk, "status"))) continue;
            total += type.equals("distance") ? num(bk, "journey_distance", 0) : num(sub(b, "BookingCharge"), "total_journey", 0);
        }
        return round2(total - s.loyaltyUsed.getOrDefault(clientId, 0.0));
    }

    private JsonObject reachedThreshold(double value) {
        JsonObject best = null;
        for (JsonElement e : s.voucherRule.getAsJsonArray("voucher_thresholds")) {
            JsonObject t = e.getAsJsonObject();
            if (num(t, "value", Double.MAX_VALUE) <= value && (best == null || num(t, "value", 0) > num(best, "value", 0))) best = t;
        }
        return best;
    }

    private boolean loyaltyOn() {
        JsonObject rules = s.config.getAsJsonObject("api").getAsJsonObject("vouchersRules");
        return num(rules, "enabled", 0) == 1 && num(s.voucherRule.getAsJsonObject("voucher_rule"), "enabled", 1) == 1;
    }

    private Resp loyalty(Req r) {
        int id = client(r);
        if (!loyaltyOn()) return ok(new JsonArray());
        double value = loyaltyValue(id);
        JsonObject t = reachedThreshold(value);
        JsonObject out = s.voucherRule.deepCopy();
        out.add("details", obj("id_threshold", t == null ? null : (int) num(t, "id_treshold", 0),
                "value_threshold", t == null ? null : num(t, "value", 0), "value", value));
        return ok(out);
    }

    private Resp generateVoucher(Req r) {
        int id = client(r);
        if (!loyaltyOn()) throw new Fail(400, "No loyalty campaign is running");
        JsonObject t = reachedThreshold(loyaltyValue(id));
        if (t == null) throw new Fail(400, "You have not reached a voucher threshold yet");
        int vid = s.nextId("voucher", 1);
        String code = "LOYAL" + vid + Integer.toString(1000 + s.random.nextInt(9000));
        JsonObject v = obj("id", vid, "id_voucher", vid, "code", code,
                "type", (int) num(s.voucherRule.getAsJsonObject("voucher_rule"), "type_voucher", 1),
                "value", num(t, "value_voucher", 0), "status", "1", "start", Store.now(),
                "stop", LocalDateTime.now().plusDays(90).format(Store.DATE), "uses", 0, "id_client", id);
        s.vouchers.put(vid, v);
        s.loyaltyUsed.merge(id, num(t, "value", 0), Double::sum);
        return ok(obj("Voucher", v.deepCopy()));
    }

    // ================================================================== favourites, places, airlines

    private Resp addFavourite(Req r) {
        int id = client(r);
        JsonObject f = body(r, "ClientFavAddress").deepCopy();
        int fid = s.nextId("favourite", 1);
        f.addProperty("id_favaddress", fid);
        f.addProperty("id_client", id);
        s.favourites.put(fid, f);
        return ok(obj("resource", f.deepCopy()));
    }

    private JsonObject ownFavourite(Req r) {
        int id = client(r);
        JsonObject f = found(s.favourites.get(intSeg(r, 1)), "favourite address");
        if ((int) num(f, "id_client", -1) != id) throw new Fail(403, "This address is not yours");
        return f;
    }

    private Resp updateFavourite(Req r) {
        JsonObject f = ownFavourite(r);
        for (Map.Entry<String, JsonElement> e : body(r, "ClientFavAddress").entrySet()) {
            if (!e.getKey().equals("id_favaddress") && !e.getKey().equals("id_client")) f.add(e.getKey(), e.getValue());
        }
        return ok(obj("resource", f.deepCopy()));
    }

    private Resp deleteFavourite(Req r) {
        JsonObject f = ownFavourite(r);
        s.favourites.remove((int) num(f, "id_favaddress", 0));
        return ok(obj("success", true));
    }

    private static boolean wordsMatch(String keyword, JsonObject place) {
        String hay = (str(place, "name") + " " + str(place, "address")).toLowerCase();
        String[] words = keyword.toLowerCase().trim().split("\\s+");
        for (String w : words) if (!w.isEmpty() && !hay.contains(w)) return false;
        return true;
    }

    private Resp customAddresses(Req r) {
        client(r);
        List<Filter> fs = filters(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : s.places) {
            boolean keep = true;
            for (Filter f : fs) {
                // an empty address_type asks for every type
                if (f.key.endsWith("address_type") && f.values.size() == 1 && f.values.get(0).isEmpty()) continue;
                if (!f.test(p)) keep = false;
            }
            if (keep) out.add(p);
        }
        JsonObject meta = new JsonObject();
        JsonArray page = paginate(out, intParam(r, "limit", 1000), intParam(r, "page", 1), meta);
        return ok(page, meta);
    }

    private Resp searchAddresses(Req r) {
        client(r);
        String keyword = str(r.body, "keyword"), type = str(r.body, "type");
        JsonArray out = new JsonArray();
        for (JsonObject p : s.places) {
            if (!type.isEmpty() && !type.equals(str(p, "address_type"))) continue;
            if (wordsMatch(keyword, p)) out.add(p.deepCopy());
        }
        return ok(out);
    }

    private Resp airlines(Req r) {
        client(r);
        String q = r.params.getOrDefault("search", "").trim().toLowerCase();
        JsonArray out = new JsonArray();
        for (JsonObject a : s.airlines) {
            if (q.isEmpty() || str(a, "iata").toLowerCase().startsWith(q) || str(a, "name").toLowerCase().contains(q)) out.add(a.deepCopy());
        }
        return ok(out);
    }

    // ================================================================== price and routes

    /** The price of one route for one car type, as a price/general `prices[]` item. */
    private JsonObject quote(JsonObject booking, JsonArray points, int carTypeId, JsonObject sentCharge, int clientId) {
        JsonObject ct = s.carTypes.get(carTypeId);
        if (ct == null || num(ct, "enabled", 0) != 1) {
            return obj("Booking", obj("id_car_type", carTypeId), "price_error", "This car type is not available");
        }
        List<double[]> pts = Store.coords(points);
        if (pts.isEmpty()) return obj("Booking", obj("id_car_type", carTypeId), "price_error", "Please choose a pickup address");
        List<Double> legs = Store.legs(pts);
        double metres = 0;
        for (double l : legs) metres += l;
        JsonObject service = s.services.get((int) num(booking, "id_service", 0));
        boolean rental = service != null && num(booking, "duration", 0) > 0
                && str(JsonParser.parseString(str(service, "config")).getAsJsonObject(), "transportType").equals("carRental");
        double base = num(ct, "base_fare", 0), rate = num(ct, rental ? "price_per_day" : "price_per_km", 0);
        double duration = rental ? num(booking, "duration", 0) : Store.durationFor(metres);
        double journey = round2(rental ? rate * Math.ceil(duration / 86400) : base + rate * metres / 1000.0); // a rental: per started day
        double tip = round2(num(sentCharge, "driver_tip", 0));

        Integer voucherId = null;
        String voucherError = null;
        double voucherDiscount = 0;
        String code = str(booking, "voucher_code").trim();
        if (!code.isEmpty()) {
            JsonObject v = s.voucherByCode(code);
            LocalDateTime stop = v == null ? null : Store.parseDate(str(v, "stop"));
            if (v == null || !voucherVisibleTo(v, clientId)) voucherError = "Invalid voucher code";
            else if (!"1".equals(str(v, "status"))) voucherError = "This voucher is inactive";
            else if (stop != null && stop.isBefore(LocalDateTime.now())) voucherError = "This voucher has expired";
            else {
                voucherId = (int) num(v, "id", 0);
                voucherDiscount = num(v, "type", 1) == 2 ? journey * num(v, "value", 0) / 100.0 : Math.min(journey, num(v, "value", 0));
                voucherDiscount = round2(voucherDiscount);
            }
        }
        double total = round2(journey - voucherDiscount + tip);
        JsonArray routePoints = new JsonArray();
        for (double[] p : pts) routePoints.add(obj("lat", p[0], "lng", p[1]));
        JsonArray legList = new JsonArray();
        for (double l : legs) legList.add(obj("distance", Math.round(l)));

        JsonObject b = obj("id_car_type", carTypeId, "price_rate", rate, "journey_distance", (double) Math.round(metres),
                "duration", duration, "id_price_rule", carTypeId, "price_type", rental ? "duration" : "distance",
                "id_voucher", voucherId, "voucher_error_message", voucherError);
        JsonObject charge = obj("base_journey_charge", journey, "driver_base_journey_charge", journey,
                "extra_car_type", 0.0, "driver_tip", tip, "voucher_discount", voucherDiscount, "discount", voucherDiscount,
                "total_journey", total, "driver_total_journey", total, "vat", 0.0, "administration_fee", 0.0,
                "zone_extra_charge", 0.0, "cash", 0.0, "credit", 0.0, "commission", 0.0);
        return obj("Booking", b, "BookingCharge", charge, "legs", legList,
                "base_journey_charge_extended", obj("id_zone", new JsonArray(), "shuttle_intervals", new JsonArray()),
                "routePoints", routePoints);
    }

    private Resp price(Req r) {
        int id = client(r);
        JsonArray list = r.body.has("priceList") && r.body.get("priceList").isJsonArray() ? r.body.getAsJsonArray("priceList") : null;
        if (list == null) throw new Fail(400, "priceList is missing");
        JsonArray prices = new JsonArray();
        double total = 0;
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject();
            JsonObject booking = sub(item, "Booking");
            JsonArray points = sub(item, "RouteInfo").has("points_list") ? sub(item, "RouteInfo").getAsJsonArray("points_list") : new JsonArray();
            List<Integer> types = new ArrayList<>();
            if (item.has("car_types") && item.get("car_types").isJsonArray() && item.getAsJsonArray("car_types").size() > 0) {
                for (JsonElement t : item.getAsJsonArray("car_types")) types.add(t.getAsInt());
            } else {
                types.add((int) num(booking, "id_car_type", -1));
            }
            for (int t : types) {
                JsonObject q = quote(booking, points, t, sub(item, "BookingCharge"), id);
                if (q.has("BookingCharge")) total += num(q.getAsJsonObject("BookingCharge"), "total_journey", 0);
                prices.add(q);
            }
        }
        return ok(obj("total_price", round2(total), "prices", prices));
    }

    private Resp hubble(Req r) {
        client(r);
        JsonArray pts = new JsonArray();
        if (r.body.has("startPoint")) pts.add(r.body.get("startPoint"));
        if (r.body.has("wayPoints") && r.body.get("wayPoints").isJsonArray()) pts.addAll(r.body.getAsJsonArray("wayPoints"));
        if (r.body.has("endPoint")) pts.add(r.body.get("endPoint"));
        List<double[]> c = Store.coords(pts);
        List<Double> legs = Store.legs(c);
        double metres = 0;
        JsonArray legList = new JsonArray(), routePoints = new JsonArray();
        for (double l : legs) { metres += l; legList.add((double) Math.round(l)); }
        for (double[] p : c) routePoints.add(obj("lat", p[0], "lng", p[1]));
        JsonObject details = obj("distance", (double) Math.round(metres), "duration", Store.durationFor(metres),
                "legs", legList, "routePoints", routePoints);
        return ok(arr(obj("name", "direction", "details", details)));
    }

    // ================================================================== bookings

    private JsonObject ownBooking(Req r, int bookingId) {
        int id = client(r);
        JsonObject b = found(s.bookings.get(bookingId), "booking");
        if ((int) num(b.getAsJsonObject("Booking"), "id_client", -1) != id) throw new Fail(403, "This booking is not yours");
        return b;
    }

    private Resp postBookings(Req r) {
        int id = client(r);
        JsonObject client = s.clients.get(id);
        if (!r.body.has("BookingList") || !r.body.get("BookingList").isJsonArray()) throw new Fail(400, "BookingList is missing");
        List<JsonObject> made = new ArrayList<>();
        for (JsonElement e : r.body.getAsJsonArray("BookingList")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            JsonObject b = sub(item, "Booking");
            JsonArray points = sub(item, "RouteInfo").has("points_list") && sub(item, "RouteInfo").get("points_list").isJsonArray()
                    ? sub(item, "RouteInfo").getAsJsonArray("points_list") : new JsonArray();
            List<double[]> pts = Store.coords(points);
            if (!Store.isNum(b, "pickup_lat") && !pts.isEmpty()) {
                b.addProperty("pickup_lat", pts.get(0)[0]);
                b.addProperty("pickup_lng", pts.get(0)[1]);
            }
            if (!Store.isNum(b, "pickup_lat") || (num(b, "pickup_lat", 0) == 0 && num(b, "pickup_lng", 0) == 0)) {
                throw new Fail(400, "The booking needs a pickup address");
            }
            int carType = (int) num(b, "id_car_type", -1);
            if (!s.carTypes.containsKey(carType)) throw new Fail(400, "Please choose a car type");
            if (!Store.isNum(b, "dropoff_lat") && pts.size() > 1) {
                b.addProperty("dropoff_lat", pts.get(pts.size() - 1)[0]);
                b.addProperty("dropoff_lng", pts.get(pts.size() - 1)[1]);
            }
            int bid = s.nextId("booking", 1001);
            b.addProperty("id_booking", bid);
            b.addProperty("id_client", id);
            b.addProperty("id_company", s.companyNumericId);
            if (str(b, "status").isEmpty()) b.addProperty("status", "Unallocated");
            if (str(b, "pickup_time").isEmpty()) b.addProperty("pickup_time", Store.now());
            if (str(b, "passenger_name").isEmpty()) b.addProperty("passenger_name", str(client, "name"));
            if (str(b, "passenger_email").isEmpty()) b.addProperty("passenger_email", str(client, "email"));
            if (str(b, "passenger_mobile").isEmpty()) b.addProperty("passenger_mobile", str(client, "mobile_number"));
            b.addProperty("created_at", Store.now());
            b.addProperty("updated_at", Store.now());
            JsonObject charge = sub(item, "BookingCharge");
            if (num(charge, "total_journey", 0) <= 0 && pts.size() > 1) {
                JsonObject q = quote(b, points, carType, charge, id);
                if (q.has("BookingCharge")) {
                    item.add("BookingCharge", q.getAsJsonObject("BookingCharge"));
                    JsonObject qb = q.getAsJsonObject("Booking");
                    b.add("journey_distance", qb.get("journey_distance"));
                    b.add("duration", qb.get("duration"));
                }
            }
            JsonObject pay = sub(item, "Payment");
            if (str(pay, "payment_status").isEmpty()) pay.addProperty("payment_status", "Pending");
            if (Store.isNum(b, "id_voucher")) {
                JsonObject v = s.vouchers.get((int) num(b, "id_voucher", 0));
                if (v != null) v.addProperty("uses", (int) num(v, "uses", 0) + 1);
            }
            s.bookings.put(bid, item);
            made.add(item);
        }
        JsonArray out = new JsonArray();
        for (JsonObject m : made) out.add(obj("resource", m.getAsJsonObject("Booking").deepCopy()));
        return ok(out);
    }

    private JsonObject withDriver(JsonObject booking) {
        JsonObject out = booking.deepCopy();
        JsonObject b = out.getAsJsonObject("Booking");
        if (Store.isNum(b, "id_driver_to_car")) {
            JsonObject dtc = s.driverToCars.get((int) num(b, "id_driver_to_car", 0));
            if (dtc != null && s.drivers.containsKey((int) num(dtc, "id_driver", 0))) {
                out.add("Driver", driverRecord((int) num(dtc, "id_driver", 0)));
            }
        }
        return out;
    }

    private Resp bookings(Req r) {
        int id = client(r);
        List<JsonObject> mine = new ArrayList<>();
        List<Filter> fs = filters(r);
        for (JsonObject b : s.bookingsOf(id)) {
            boolean keep = true;
            for (Filter f : fs) if (!f.test(b)) { keep = false; break; }
            if (keep) mine.add(b);
        }
        order(mine, r.params.get("order"));
        JsonObject meta = new JsonObject();
        List<JsonObject> withDrivers = new ArrayList<>();
        for (JsonObject b : mine) withDrivers.add(withDriver(b));
        JsonArray page = paginate(withDrivers, intParam(r, "limit", Math.max(1, withDrivers.size())), intParam(r, "page", 1), meta);
        return ok(page, meta);
    }

    private Resp updateBooking(Req r) {
        JsonObject stored = ownBooking(r, intSeg(r, 1));
        JsonObject b = stored.getAsJsonObject("Booking");
        for (Map.Entry<String, JsonElement> part : r.body.entrySet()) {
            if (!part.getValue().isJsonObject()) continue;
            JsonObject target = sub(stored, part.getKey());
            for (Map.Entry<String, JsonElement> e : part.getValue().getAsJsonObject().entrySet()) {
                String k = e.getKey();
                if (target == b && (k.equals("id_booking") || k.equals("id_client") || k.equals("id_company"))) continue;
                if (target == b && k.equals("status")) {
                    String next = e.getValue().isJsonNull() ? "" : e.getValue().getAsString();
                    String now = str(b, "status");
                    if (next.equals("Cancelled") && !now.equals("Cancelled") && !cancellable(now)) {
                        throw new Fail(400, "This booking can no longer be cancelled (" + now + ")");
                    }
                }
                target.add(k, e.getValue());
            }
        }
        b.addProperty("updated_at", Store.now());
        return ok(obj("resource", b.deepCopy()));
    }

    private boolean cancellable(String status) {
        JsonObject app = s.config.getAsJsonObject("passengerApplication");
        if (app.has("bookingCancelStatuses")) {
            for (JsonElement e : app.getAsJsonArray("bookingCancelStatuses")) if (e.getAsString().equals(status)) return true;
            return false;
        }
        return status.equals("Unallocated");
    }

    private Resp adRules(Req r) {
        client(r);
        JsonArray out = new JsonArray();
        String day = null;
        for (Filter f : filters(r)) if (f.key.endsWith("week_day") && !f.values.isEmpty()) day = f.values.get(0);
        String ruleDay = str(s.adRule, "week_day");
        if (day == null || ruleDay.equals("all") || ruleDay.equals(day)) out.add(s.adRule.deepCopy());
        return ok(out);
    }

    private Resp dispatcher(Req r) {
        client(r);
        JsonObject b = sub(r.body, "Booking");
        double lat = num(b, "pickup_lat", 0), lng = num(b, "pickup_lng", 0);
        int seats = (int) num(sub(r.body, "CarType"), "seats_number", 0);
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject dtc : s.driverToCars.values()) {
            if (num(dtc, "online", 0) != 1 || num(dtc, "available", 0) != 1) continue;
            JsonObject ct = s.carTypes.get((int) num(dtc, "id_car_type", 0));
            if (ct != null && num(ct, "seats_number", 0) < seats) continue;
            double d = Store.haversine(lat, lng, num(dtc, "lat", 0), num(dtc, "lng", 0));
            if (d > 30000) continue;
            JsonObject out = dtc.deepCopy();
            out.addProperty("distance", (double) Math.round(d));
            near.add(out);
        }
        near.sort(Comparator.comparingDouble(o -> num(o, "distance", 0)));
        JsonArray a = new JsonArray();
        near.forEach(a::add);
        return ok(obj("DriverToCar", a));
    }

    // ================================================================== drivers

    private JsonObject driverRecord(int driverId) {
        JsonObject d = found(s.drivers.get(driverId), "driver").deepCopy();
        List<JsonObject> rs = ratingsOf(driverId);
        if (!rs.isEmpty()) {
            double sum = 0;
            for (JsonObject x : rs) sum += num(x, "driver_rating", 0);
            d.addProperty("average_rating", round2(sum / rs.size()));
        }
        return d;
    }

    private List<JsonObject> ratingsOf(int driverId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : s.ratings) if ((int) num(x, "id_driver", -1) == driverId) out.add(x);
        return out;
    }

    private Resp driverProfile(Req r) {
        client(r);
        JsonObject dtc = found(s.driverToCars.get((int) num(r.body, "id_driver_to_car", -1)), "driver");
        int driverId = (int) num(dtc, "id_driver", 0);
        JsonObject car = found(s.cars.get((int) num(dtc, "id_car", 0)), "car");
        JsonObject ct = found(s.carTypes.get((int) num(car, "id_type", 0)), "car type");
        JsonArray ratings = new JsonArray();
        for (JsonObject x : ratingsOf(driverId)) ratings.add(x.deepCopy());
        return ok(obj("Driver", driverRecord(driverId), "DriverToCar", dtc.deepCopy(), "CarType", ct.deepCopy(),
                "Car", car.deepCopy(), "DriverRating", ratings));
    }

    private Resp rate(Req r) {
        int id = client(r);
        JsonObject x = body(r, "DriverRating").deepCopy();
        if (!Store.isNum(x, "id_driver") && Store.isNum(x, "id_booking")) {
            JsonObject b = s.bookings.get((int) num(x, "id_booking", 0));
            JsonObject dtc = b == null ? null : s.driverToCars.get((int) num(b.getAsJsonObject("Booking"), "id_driver_to_car", -1));
            if (dtc != null) x.addProperty("id_driver", (int) num(dtc, "id_driver", 0));
        }
        if (!s.drivers.containsKey((int) num(x, "id_driver", -1))) throw new Fail(400, "Unknown driver");
        double stars = num(x, "driver_rating", -1);
        if (stars < 0 || stars > 10) throw new Fail(400, "A rating goes from 0 to 10"); // the apps send 10-based ratings (5 stars x 2)
        int rid = s.nextId("rating", 1);
        x.addProperty("id", rid);
        x.addProperty("id_client", id);
        x.addProperty("id_company", s.companyNumericId);
        x.addProperty("created_at", Store.now());
        s.ratings.add(x);
        return ok(obj("resource", x.deepCopy()));
    }

    /** Arguments of a driver event on a booking (see Platform.bookingEvent); updates the booking. */
    JsonObject bookingEventArgs(String event, int bookingId) {
        JsonObject stored = s.bookings.get(bookingId);
        if (stored == null) throw new IllegalArgumentException("no booking " + bookingId);
        JsonObject b = stored.getAsJsonObject("Booking");
        String status;
        String message;
        switch (event) {
            case "confirm_job": status = "Confirmed"; message = "Your booking #" + bookingId + " is confirmed"; break;
            case "dow": status = "DOW"; message = "Your driver is on the way"; break;
            case "dap": status = "DAP"; message = "Your driver is at the pickup"; break;
            case "pob": status = "POB"; message = "Enjoy your journey"; break;
            case "done": status = "Done"; message = "Your journey is done, thank you"; break;
            case "job_cancelled": status = "Cancelled"; message = "Your booking #" + bookingId + " was cancelled"; break;
            default: status = null; message = "Your booking #" + bookingId + " was updated";
        }
        if (status != null && !status.equals("Cancelled") && !Store.isNum(b, "id_driver_to_car")) {
            for (JsonObject d : s.driverToCars.values()) {
                if (num(d, "id_car_type", 0) == num(b, "id_car_type", -1)) { b.add("id_driver_to_car", d.get("id_driver_to_car")); break; }
            }
        }
        if (status != null) b.addProperty("status", status);
        b.addProperty("updated_at", Store.now());
        int dtcId = (int) num(b, "id_driver_to_car", 0);
        JsonObject dtc = s.driverToCars.get(dtcId);
        int driverId = dtc == null ? 0 : (int) num(dtc, "id_driver", 0);
        int carId = dtc == null ? 0 : (int) num(dtc, "id_car", 0);
        int clientId = (int) num(b, "id_client", 0);
        if (event.equals("send_job_ad")) {
            // automatic dispatch: the job was offered to these drivers
            JsonArray offered = new JsonArray();
            for (JsonObject d : s.driverToCars.values()) if (num(d, "online", 0) == 1) offered.add(d.deepCopy());
            return obj("message", "Looking for a driver",
                    "params", obj("Booking", obj("id_booking", bookingId, "id_client", clientId), "DriverToCar", offered),
                    "source", obj("type", "driver", "id", 0));
        }
        return obj("message", message,
                "params", obj("Booking", arr(bookingId, clientId, dtcId, driverId, carId), "id_booking", bookingId,
                        "id_client", clientId, "status", str(b, "status")),
                "source", obj("type", "driver", "id", driverId));
    }

    JsonObject driverMessageArgs(int bookingId, String text) {
        JsonObject stored = s.bookings.get(bookingId);
        if (stored == null) throw new IllegalArgumentException("no booking " + bookingId);
        JsonObject b = stored.getAsJsonObject("Booking");
        JsonObject dtc = s.driverToCars.get((int) num(b, "id_driver_to_car", -1));
        int driverId = dtc == null ? (s.drivers.isEmpty() ? 0 : s.drivers.keySet().iterator().next()) : (int) num(dtc, "id_driver", 0);
        return obj("message", text,
                "params", obj("id_client", (int) num(b, "id_client", 0), "id_booking", bookingId, "id_driver", driverId),
                "source", obj("type", "driver", "id", driverId));
    }

    // ================================================================== notifications, cards, billing

    private Resp record(Req r, List<JsonObject> into) {
        int id = client(r);
        JsonObject rec = r.body.deepCopy();
        rec.addProperty("id_client_sender", id);
        rec.addProperty("at", Store.now());
        into.add(rec);
        return ok(obj("success", true));
    }

    private Resp saveCard(Req r, Integer cardId) {
        int id = client(r);
        JsonObject sent = body(r, "CardDetails").deepCopy();
        JsonObject card;
        if (cardId == null) {
            cardId = s.nextId("card", 1);
            card = sent;
        } else {
            card = found(s.cards.get(cardId), "card");
            if ((int) num(card, "id_client", -1) != id) throw new Fail(403, "This card is not yours");
            for (Map.Entry<String, JsonElement> e : sent.entrySet()) card.add(e.getKey(), e.getValue());
        }
        card.addProperty("id_card", cardId);
        card.addProperty("id_client", id);
        boolean hasOther = false;
        for (JsonObject c : s.cards.values()) {
            if ((int) num(c, "id_client", -1) == id && (int) num(c, "id_card", -1) != cardId) hasOther = true;
        }
        if (!hasOther || num(card, "active", 0) == 1) activate(id, cardId, card);
        else if (!card.has("active")) card.addProperty("active", 0);
        s.cards.put(cardId, card);
        return ok(obj("resource", card.deepCopy()));
    }

    private void activate(int clientId, int cardId, JsonObject card) {
        for (JsonObject c : s.cards.values()) if ((int) num(c, "id_client", -1) == clientId) c.addProperty("active", 0);
        card.addProperty("active", 1);
    }

    private Resp activateCard(Req r) {
        int id = client(r);
        JsonObject card = found(s.cards.get(intSeg(r, 2)), "card");
        if ((int) num(card, "id_client", -1) != id) throw new Fail(403, "This card is not yours");
        activate(id, intSeg(r, 2), card);
        return ok(obj("success", true));
    }

    private Resp deleteCard(Req r) {
        int id = client(r);
        int cardId = intSeg(r, 1);
        JsonObject card = found(s.cards.get(cardId), "card");
        if ((int) num(card, "id_client", -1) != id) throw new Fail(403, "This card is not yours");
        s.cards.remove(cardId);
        if (num(card, "active", 0) == 1) {
            for (JsonObject c : s.cards.values()) {
                if ((int) num(c, "id_client", -1) == id) { c.addProperty("active", 1); break; }
            }
        }
        return ok(obj("success", true));
    }

    private Resp billing(Req r, String provider, String prefix) {
        client(r);
        boolean approved = platform.approved();
        String tx = approved ? prefix + "-" + s.nextId("tx", 1) + "-" + Integer.toHexString(s.random.nextInt(0xffff)) : null;
        s.paymentAttempts.add(obj("provider", provider, "request", r.body.deepCopy(), "approved", approved,
                "transaction_id", tx, "at", Store.now()));
        if (!approved) {
            String msg = "The payment was declined";
            if (provider.equals("mcb")) throw new Fail(402, obj("error", obj("cause", "DECLINED", "explanation", msg)));
            if (provider.equals("braintree_token")) throw new Fail(402, "Card payments are unavailable: the payment was declined");
            throw new Fail(402, msg);
        }
        s.issuedTransactions.add(tx);
        switch (provider) {
            case "braintree_token": return ok(obj("token", "sandbox_standin0_" + tx.replaceAll("[^A-Za-z0-9]", "")));
            case "braintree": return ok(obj("transactionId", tx, "success", true));
            case "instapago": return ok(obj("success", true, "id", tx, "message", "Payment approved",
                    "voucher", ("<table border=\"1\"><tr><td>Payment approved</td><td>" + tx + "</td></tr><tr><td>Amount</td><td>"
                            + str(r.body, "Amount") + "</td></tr></table>").replace("<", "&lt;").replace(">", "&gt;"))); // escaped, as Instapago sends it
            case "stripe": return ok(obj("id", tx, "client_secret", "pi_" + tx.replaceAll("[^A-Za-z0-9]", "") + "_secret_standin"));
            case "worldpay": return ok(obj("orderCode", tx, "paymentStatus", "SUCCESS"));
            case "mcb": return ok(obj("result", "SUCCESS", "transaction", obj("id", tx)));
            default: throw new Fail(404, "Unknown payment provider");
        }
    }

    // ================================================================== query helpers

    /** One `q` filter: {key, value[], op}. */
    static final class Filter {
        String key;
        String op;
        List<String> values = new ArrayList<>();

        boolean test(JsonObject rec) {
            JsonElement v = resolve(rec, key);
            String have = v == null || v.isJsonNull() ? null : (v.isJsonPrimitive() ? v.getAsString() : v.toString());
            switch (op) {
                case "=": case "==": case "in":
                    for (String want : values) if (same(have, want)) return true;
                    return false;
                case "!=": case "<>": case "not in":
                    for (String want : values) if (same(have, want)) return false;
                    return true;
                case "like":
                    for (String want : values) if (have != null && have.toLowerCase().contains(want.replace("%", "").toLowerCase())) return true;
                    return false;
                case ">": case "<": case ">=": case "<=": {
                    if (have == null || values.isEmpty()) return false;
                    int c = compare(have, values.get(0));
                    return op.equals(">") ? c > 0 : op.equals("<") ? c < 0 : op.equals(">=") ? c >= 0 : c <= 0;
                }
                default:
                    return true;
            }
        }
    }

    static boolean same(String have, String want) {
        if (have == null) return want == null || want.equals("null");
        try { return Double.parseDouble(have) == Double.parseDouble(want); } catch (Exception ignored) { }
        return have.equalsIgnoreCase(want);
    }

    static int compare(String a, String b) {
        try { return Double.compare(Double.parseDouble(a), Double.parseDouble(b)); } catch (Exception ignored) { }
        LocalDateTime da = Store.parseDate(a), db = Store.parseDate(b);
        if (da != null && db != null) return da.compareTo(db);
        return a.compareTo(b);
    }

    /**
     * A filter key on a record: "Booking.status" walks into the Booking object; "Client.id" on a booking is its
     * id_client; a prefix naming no object of the record ("CardDetails.id_client", "Voucher.code") is the model name.
     */
    static JsonElement resolve(JsonObject rec, String key) {
        if (key.equals("Client.id") && rec.has("Booking") && rec.get("Booking").isJsonObject()) {
            return rec.getAsJsonObject("Booking").get("id_client");
        }
        String[] parts = key.split("\\.");
        JsonElement cur = rec;
        if (parts.length > 1 && rec.has(parts[0]) && rec.get(parts[0]).isJsonObject()) {
            for (String p : parts) {
                if (cur == null || !cur.isJsonObject()) return null;
                cur = cur.getAsJsonObject().get(p);
            }
            return cur;
        }
        return rec.get(parts[parts.length - 1]);
    }

    static List<Filter> filters(Req r) {
        List<Filter> out = new ArrayList<>();
        String q = r.params.get("q");
        if (q == null || q.isEmpty()) return out;
        JsonArray a;
        try {
            a = JsonParser.parseString(q).getAsJsonArray();
        } catch (Exception e) {
            throw new Fail(400, "Invalid query parameter q");
        }
        for (JsonElement e : a) {
            JsonObject o = e.getAsJsonObject();
            Filter f = new Filter();
            f.key = str(o, "key");
            f.op = str(o, "op").isEmpty() ? "=" : str(o, "op").toLowerCase();
            JsonElement v = o.get("value");
            if (v != null && v.isJsonArray()) {
                for (JsonElement x : v.getAsJsonArray()) f.values.add(x.isJsonNull() ? "null" : x.getAsString());
            } else if (v != null && !v.isJsonNull()) {
                f.values.add(v.getAsString());
            }
            out.add(f);
        }
        return out;
    }

    private static JsonArray filter(java.util.Collection<JsonObject> items, Req r) {
        List<Filter> fs = filters(r);
        JsonArray out = new JsonArray();
        for (JsonObject o : items) {
            boolean keep = true;
            for (Filter f : fs) if (!f.test(o)) { keep = false; break; }
            if (keep) out.add(o.deepCopy());
        }
        return out;
    }

    private static JsonArray filter(JsonArray items, Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : items) l.add(e.getAsJsonObject());
        return filter(l, r);
    }

    /** "(Booking.pickup_time DESC)" style ordering. */
    private static void order(List<JsonObject> items, String order) {
        if (order == null || order.isEmpty()) return;
        String[] p = order.replace("(", "").replace(")", "").trim().split("\\s+");
        String key = p[0];
        boolean desc = p.length > 1 && p[1].equalsIgnoreCase("desc");
        Comparator<JsonObject> c = (a, b) -> {
            JsonElement x = resolve(a, key), y = resolve(b, key);
            String xs = x == null || x.isJsonNull() ? "" : x.getAsString(), ys = y == null || y.isJsonNull() ? "" : y.getAsString();
            return compare(xs, ys);
        };
        items.sort(desc ? c.reversed() : c);
    }

    /** One page of items; fills meta with count and paginator {current, total_pages, limit}. */
    private static JsonArray paginate(List<JsonObject> items, int limit, int page, JsonObject meta) {
        limit = Math.max(1, limit);
        page = Math.max(1, page);
        int total = items.size();
        int pages = Math.max(1, (total + limit - 1) / limit);
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(total, page * limit); i++) out.add(items.get(i).deepCopy());
        meta.addProperty("count", total);
        meta.add("paginator", obj("current", page, "total_pages", pages, "limit", limit, "count", total));
        return out;
    }

    private static int intParam(Req r, String k, int def) {
        try { return Integer.parseInt(r.params.get(k).trim()); } catch (Exception e) { return def; }
    }

    private static int intSeg(Req r, int i) {
        try { return Integer.parseInt(r.seg.get(i)); } catch (Exception e) { throw new Fail(404, "Unknown id: " + r.seg.get(i)); }
    }

    private static JsonObject found(JsonObject o, String what) {
        if (o == null) throw new Fail(404, "No such " + what);
        return o;
    }

    /** body[key] as an object, or 400. */
    private static JsonObject body(Req r, String key) {
        if (!r.body.has(key) || !r.body.get(key).isJsonObject()) throw new Fail(400, key + " is missing");
        return r.body.getAsJsonObject(key);
    }

    /** o[key] as an object, created empty when missing. */
    private static JsonObject sub(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonObject()) o.add(key, new JsonObject());
        return o.getAsJsonObject(key);
    }

    private static JsonArray list(java.util.Collection<JsonObject> items, String field, int id) {
        JsonArray out = new JsonArray();
        for (JsonObject o : items) if ((int) num(o, field, -1) == id) out.add(o.deepCopy());
        return out;
    }

    private static JsonObject strip(JsonObject client) {
        JsonObject c = client.deepCopy();
        c.remove("password");
        return c;
    }

}
