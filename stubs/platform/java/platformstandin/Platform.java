// Stand-in for the booking platform's REST API and socket.io server, used by the start and the tests.
// This file: starting and stopping it (HTTP on 127.0.0.1 with the JDK's server, socket.io with netty-socketio),
// reading requests and credentials, the socket.io relay, and the calls tests make on it.
package platformstandin;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The platform stand-in. {@code Platform p = Platform.start();} then point the app's
 * {@code Config.CSServerLiveURL}/{@code CSServerTestURL} at {@link #baseUrl()}; the socket.io host and
 * port reach the app through {@code config/public} (node.host/port). {@link #stop()} when done.
 */
public final class Platform {
    /** All state; tests read and set it (see {@link Store}). */
    public final Store store = new Store();
    /** One line per HTTP request answered: "METHOD /path -> status". */
    public final List<String> requestLog = new CopyOnWriteArrayList<>();

    private final Gson gson = new Gson();
    private final Api api = new Api(this);
    private volatile boolean paymentsApproved = false;
    private HttpServer http;
    private ExecutorService pool;
    private SocketIOServer socket;
    private int socketPort;

    private static final byte[] LOGO_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mNgL95NEmIY1TCqYfhqAACSuDUQ5HcroQAAAABJRU5ErkJggg==");

    private Platform() { }

    /** Starts HTTP and socket.io on free ports of 127.0.0.1, with the seed loaded. */
    public static Platform start() {
        Platform p = new Platform();
        try {
            p.startServers();
        } catch (Exception e) {
            p.stop();
            throw new IllegalStateException("platform stand-in did not start: " + e, e);
        }
        return p;
    }

    private void startServers() throws IOException {
        if (System.getProperty("org.slf4j.simpleLogger.defaultLogLevel") == null) {
            System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "warn");
        }
        InetAddress local = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(local, 0), 0);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "platform-standin-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);

        try (ServerSocket s = new ServerSocket(0, 1, local)) { socketPort = s.getLocalPort(); }
        store.seed(socketPort, baseUrlFor(http.getAddress().getPort()) + "static/logo.png");

        Configuration cfg = new Configuration();
        cfg.setHostname("127.0.0.1");
        cfg.setPort(socketPort);
        socket = new SocketIOServer(cfg);
        socket.addConnectListener(client -> {
            String company = client.getHandshakeData().getSingleUrlParam("companyId");
            client.joinRoom(company == null || company.isEmpty() ? store.companyId : company.trim().toLowerCase());
        });
        socket.addEventListener("notification", Object.class, (client, data, ack) -> relay(client, data));
        socket.start();
        http.start();
    }

    /** "http://127.0.0.1:<port>/"; the app appends v1/client/... and v1/global/public/time. */
    public String baseUrl() { return baseUrlFor(http.getAddress().getPort()); }

    public int httpPort() { return http.getAddress().getPort(); }

    public int socketPort() { return socketPort; }

    public String companyId() { return store.companyId; }

    public void stop() {
        if (socket != null) { try { socket.stop(); } catch (Exception ignored) { } socket = null; }
        if (http != null) { http.stop(0); }
        if (pool != null) { pool.shutdownNow(); pool = null; }
    }

    private static String baseUrlFor(int port) { return "http://127.0.0.1:" + port + "/"; }

    // ------------------------------------------------------------------ calls for tests

    /** Seeds a confirmed client who can log in with this e-mail and password; returns its record (editable). */
    public JsonObject registerClient(String email, String password) {
        return registerClient(email, password, "Test Passenger", "+447700900100");
    }

    public JsonObject registerClient(String email, String password, String name, String mobile) {
        synchronized (store) {
            return api.createClient(Store.obj("email", email, "name", name, "mobile_number", mobile), password, 1);
        }
    }

    /** Billing endpoints (payment/mcb, instapago, braintree, worldpay, stripe) decline until a test approves. */
    public void setPaymentsApproved(boolean approved) { paymentsApproved = approved; }

    public boolean paymentsApproved() { return paymentsApproved; }

    /** `notification` events the app emitted on socket.io (chat to the driver, ...): {room, name, args, received_at}. */
    public List<JsonObject> socketNotifications() { return store.socketNotifications; }

    public int connectedClients() { return socket == null ? 0 : socket.getAllClients().size(); }

    /** Sends a socket.io event to every connected app; args is what the app reads as args[0] ({message, params, source}). */
    public void emitToClients(String event, JsonObject args) {
        if (socket != null) socket.getBroadcastOperations().sendEvent(event, toPlain(args));
    }

    /**
     * A driver event on a booking, as the platform sends it: moves the booking to the matching status
     * (confirm_job Confirmed, dow DOW, dap DAP, pob POB, done Done, job_cancelled Cancelled; job_updated and
     * others keep it), gives it a driver of its car type when it has none, and emits
     * {message, params:{Booking:[id_booking, id_client, id_driver_to_car, id_driver, id_car], id_booking, id_client}, source:{type:"driver", id}}.
     * send_job_ad sends {params:{Booking:{id_booking, id_client}, DriverToCar:[the online drivers]}} instead.
     * Returns the args sent.
     */
    public JsonObject bookingEvent(String event, int bookingId) {
        JsonObject args;
        synchronized (store) { args = api.bookingEventArgs(event, bookingId); }
        emitToClients(event, args);
        return args;
    }

    /** The booking's driver writes to the passenger (event driver_message). */
    public JsonObject driverMessage(int bookingId, String text) {
        JsonObject args;
        synchronized (store) { args = api.driverMessageArgs(bookingId, text); }
        emitToClients("driver_message", args);
        return args;
    }

    /** Moves a driver and emits `monitoring` with {params:{DriverToCar:{"<id>":{...}}}}. */
    public JsonObject moveDriver(int idDriverToCar, double lat, double lng) {
        JsonObject args;
        synchronized (store) {
            JsonObject dtc = store.driverToCars.get(idDriverToCar);
            if (dtc == null) throw new IllegalArgumentException("no driver_to_car " + idDriverToCar);
            dtc.addProperty("lat", lat);
            dtc.addProperty("lng", lng);
            dtc.addProperty("updated_at", Store.now());
            JsonObject all = new JsonObject();
            all.add(String.valueOf(idDriverToCar), dtc.deepCopy());
            args = Store.obj("message", "monitoring", "params", Store.obj("DriverToCar", all),
                    "source", Store.obj("type", "driver", "id", (int) Store.num(dtc, "id_driver", 0)));
        }
        emitToClients("monitoring", args);
        return args;
    }

    // ------------------------------------------------------------------ socket.io relay

    private void relay(SocketIOClient from, Object data) {
        JsonElement tree = gson.toJsonTree(data);
        if (tree.isJsonPrimitive() && tree.getAsJsonPrimitive().isString()) {
            try { tree = JsonParser.parseString(tree.getAsString()); } catch (Exception ignored) { }
        }
        if (!tree.isJsonObject()) return;
        JsonObject n = tree.getAsJsonObject();
        JsonObject record = n.deepCopy();
        record.addProperty("received_at", Store.now());
        store.socketNotifications.add(record);
        String name = Store.str(n, "name");
        if (name.isEmpty()) return;
        String room = Store.str(n, "room").isEmpty() ? store.companyId : Store.str(n, "room");
        Object args = toPlain(n.has("args") ? n.get("args") : new JsonObject());
        // meant for the drivers in the company's room; the sender does not get its own message back
        socket.getRoomOperations(room).sendEvent(name, from, args);
    }

    /** Gson tree to plain maps and lists (netty-socketio writes them with Jackson); whole numbers stay whole. */
    static Object toPlain(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) m.put(x.getKey(), toPlain(x.getValue()));
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) l.add(toPlain(x));
            return l;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) {
            BigDecimal d = p.getAsBigDecimal();
            if (d.signum() == 0 || d.stripTrailingZeros().scale() <= 0) {
                try { return d.longValueExact(); } catch (ArithmeticException ignored) { }
            }
            return d.doubleValue();
        }
        return p.getAsString();
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) {
        String method = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        int status = 500;
        try {
            byte[] raw = ex.getRequestBody().readAllBytes();
            if (path.equals("/static/logo.png")) {
                status = 200;
                send(ex, 200, "image/png", LOGO_PNG);
                return;
            }
            Api.Resp resp;
            if (path.equals("/v1/global/public/time")) {
                resp = Api.ok(Store.obj("timestamp", System.currentTimeMillis() / 1000));
            } else if (path.startsWith("/v1/client/")) {
                Api.Req req = new Api.Req();
                req.method = method;
                req.path = path.substring("/v1/client/".length());
                req.seg = Arrays.asList(req.path.split("/"));
                req.params = parseQuery(ex.getRequestURI().getRawQuery());
                String text = new String(raw, StandardCharsets.UTF_8).trim();
                req.body = parseBody(text);
                req.creds = parseCreds(ex.getRequestHeaders().getFirst("Authorization"));
                synchronized (store) {
                    resp = api.handle(req);
                }
            } else {
                resp = Api.error(404, "Not found: " + path);
            }
            status = resp.status;
            send(ex, resp.status, "application/json; charset=utf-8", resp.body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            status = 500;
            try {
                byte[] b = Api.error(500, "Internal error: " + e).body.toString().getBytes(StandardCharsets.UTF_8);
                send(ex, 500, "application/json; charset=utf-8", b);
            } catch (IOException ignored) { }
        } finally {
            requestLog.add(method + " " + path + " -> " + status);
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    private static JsonObject parseBody(String text) {
        if (text.isEmpty()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) return e.getAsJsonObject();
            JsonObject wrap = new JsonObject();
            wrap.add("_body", e);
            return wrap;
        } catch (Exception e) {
            // a form post: a=b&c=d
            JsonObject o = new JsonObject();
            for (Map.Entry<String, String> kv : parseQuery(text).entrySet()) o.addProperty(kv.getKey(), kv.getValue());
            return o;
        }
    }

    /** Splits a raw query on & and =, then decodes %XX and '+' (a space) as a form decoder does. */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            out.put(percentDecode(k), percentDecode(v));
        }
        return out;
    }

    static String percentDecode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '+') { out.write(' '); continue; }
            if (b[i] == '%' && i + 2 < b.length) {
                int hi = Character.digit(b[i + 1], 16), lo = Character.digit(b[i + 2], 16);
                if (hi >= 0 && lo >= 0) { out.write(hi * 16 + lo); i += 2; continue; }
            }
            out.write(b[i]);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Reads the Authorization header as ServerQuery.getHeader writes it. */
    static Api.Creds parseCreds(String header) {
        if (header == null || header.trim().isEmpty()) return null;
        String h = header.trim();
        int sp = h.indexOf(' ');
        Api.Creds c = new Api.Creds();
        c.scheme = (sp < 0 ? h : h.substring(0, sp)).toLowerCase();
        String value = sp < 0 ? "" : h.substring(sp + 1).trim();
        if (c.scheme.equals("bearer")) {
            c.secret = value;
            return c;
        }
        String text;
        try {
            text = new String(Base64.getMimeDecoder().decode(value.replaceAll("\\s", "")), StandardCharsets.UTF_8);
        } catch (Exception e) {
            c.malformed = true;
            return c;
        }
        int at = text.lastIndexOf("@|@");
        if (at >= 0) {
            c.company = text.substring(at + 3).trim().toLowerCase();
            text = text.substring(0, at);
        }
        int colon = text.indexOf(':');
        c.user = colon < 0 ? text : text.substring(0, colon);
        c.secret = colon < 0 ? "" : text.substring(colon + 1);
        return c;
    }

    boolean approved() { return paymentsApproved; }

    JsonArray copyAll(java.util.Collection<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o.deepCopy());
        return a;
    }
}
