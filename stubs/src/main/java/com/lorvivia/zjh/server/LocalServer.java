package com.lorvivia.zjh.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's HTTP server, which can't be had: the v13 API
 * (api.community-app.example/v13/...), the gateway's login, project, door, face, room and file
 * endpoints (AppConstants.ApiUrls), the im-service's registerMobile, the binding and parking hosts
 * and the intercom servlet. A small working server on a loopback port that keeps everything in
 * memory: one list of records per kind of thing; writes change it from the request's fields, reads
 * answer what is stored, filtered by the ids the request sends and paged. What only the estate
 * office creates (estates, rooms, bills, notices, goods, staff, ...) comes from seed.json beside
 * this file, with one resident (13900008001) who has flowers and hammers in the wallet, as bought
 * through a payment app, which can't be had here. Users register and log in here; the token a
 * login hands out is the one later requests bear (header "Authorization: bearer T" or "token: T"
 * on the gateway, cookie ci_session on v13), and a request without a known token gets the
 * not-logged-in code 110008.
 * <p>
 * Replies use the envelope the app's ResponseCallback2 parses: HTTP 200 with
 * {"status":0,"data":...}, or {"status":code,"msg":"..."}; JSON keys are the beans' fields. The
 * request signature (signature, timestamp, pd, vcode) is made with a placeholder salt and is not
 * checked. The app is pointed here with the system property zjh.server=http://127.0.0.1:PORT
 * (data.http.LocalServerInterceptor). Run on its own: java ... com.lorvivia.zjh.server.LocalServer PORT
 */
public class LocalServer {

    public static final String PROPERTY = "zjh.server";
    static final int NOT_LOGGED_IN = 110008;
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static LocalServer inProcess;

    final Map<String, List<JsonObject>> store = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private long lastId;
    private HttpServer server;

    /** A route's work: answers the reply's "data" (null for none), a Raw reply, or throws an ApiError. */
    public interface Handler {
        Object handle(Call call);
    }

    private static class Route {
        final Handler handler;
        final boolean open;

        Route(Handler handler, boolean open) {
            this.handler = handler;
            this.open = open;
        }
    }

    /** A reply sent as it is, outside the envelope (the intercom servlet, cloud access). */
    static class Raw {
        final JsonElement body;

        Raw(JsonElement body) {
            this.body = body;
        }
    }

    /** An error reply: {"status":code,"msg":msg}. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public LocalServer() {
        InputStream seed = LocalServer.class.getResourceAsStream("seed.json");
        JsonObject kinds = JsonParser.parseReader(new InputStreamReader(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> kind : kinds.entrySet()) {
            List<JsonObject> records = table(kind.getKey());
            for (JsonElement record : kind.getValue().getAsJsonArray()) {
                records.add(record.getAsJsonObject());
            }
        }
        lastId = 10000;
        Routes.register(this);
    }

    public static void main(String[] args) throws IOException {
        LocalServer server = new LocalServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Local server at " + server.url() + "; start the app with -D" + PROPERTY + "=" + server.url());
    }

    /**
     * Starts one server for this process on a free port, once, and points the app at it by
     * setting the system property zjh.server.
     */
    public static synchronized LocalServer startInProcess() {
        if (inProcess == null) {
            try {
                inProcess = new LocalServer().start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(PROPERTY, inProcess.url());
        return inProcess;
    }

    public LocalServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::exchange);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "LocalServer");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The code last sent to this mobile or e-mail address and not used yet (what the user reads), or null. */
    public synchronized String sentCode(String target) {
        for (JsonObject code : table("code")) {
            if (code.get("target").getAsString().equals(target)) {
                return code.get("code").getAsString();
            }
        }
        return null;
    }

    /**
     * Money paid into the wallet of the user with this mobile at the estate office (what a test
     * pays with: a top-up in the app is a third-party payment, which never settles here).
     */
    public synchronized void deposit(String mobile, double amount) {
        for (JsonObject user : table("user")) {
            if (mobile.equals(Call.text(user.get("mobile")))) {
                JsonObject wallet = null;
                for (JsonObject held : table("wallet")) {
                    wallet = Call.text(held.get("userID")).equals(Call.text(user.get("userID"))) ? held : wallet;
                }
                if (wallet == null) {
                    wallet = new JsonObject();
                    wallet.add("userID", user.get("userID"));
                    wallet.addProperty("flower_num", 0);
                    wallet.addProperty("knife_num", 0);
                    wallet.addProperty("money_amount", 0);
                    table("wallet").add(wallet);
                }
                wallet.addProperty("money_amount", wallet.get("money_amount").getAsDouble() + amount);
            }
        }
    }

    /** The estate office's staff member handles the open work orders of the user with this mobile. */
    public synchronized void handleWorkOrders(String mobile, long staffId) {
        Routes.handleWorkOrders(this, mobile, staffId);
    }

    /** The shop sends the order with this number: the parcel goes with the carrier (company code) under the number. */
    public synchronized void shipOrder(String orderNo, String companyCode, String expressNo) {
        Routes.shipOrder(this, orderNo, companyCode, expressNo);
    }

    /** The shop refunds the order with this number (the buyer asked for it). */
    public synchronized void refundOrder(String orderNo) {
        Routes.refundOrder(this, orderNo);
    }

    /**
     * The web app's offline package of this type (1 the main tabs' home.html, 2 the other pages'
     * index.html) put online at this version in place of the one before: download-path answers
     * its version and the address of its zip.
     */
    public synchronized void publishOfflinePackage(int type, String version, byte[] zip) {
        withdrawOfflinePackage(type);
        String name = "offline-package-" + type + "-" + version + ".zip";
        files.put(name, zip);
        JsonObject record = new JsonObject();
        record.addProperty("resourcesType", type);
        record.addProperty("packageVersion", version);
        record.addProperty("fileUrl", url() + "/files/" + name);
        table("offline_package").add(record);
    }

    /** No offline package of this type online (download-path says it isn't out yet). */
    public synchronized void withdrawOfflinePackage(int type) {
        table("offline_package").removeIf(record -> record.get("resourcesType").getAsInt() == type);
    }

    /** Routes that need a logged-in user. */
    void on(Handler handler, String... paths) {
        for (String path : paths) {
            routes.put(path, new Route(handler, false));
        }
    }

    /** Routes anyone may call (login, registration, public data). */
    void open(Handler handler, String... paths) {
        for (String path : paths) {
            routes.put(path, new Route(handler, true));
        }
    }

    List<JsonObject> table(String kind) {
        return store.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    long nextId() {
        return ++lastId;
    }

    private void exchange(HttpExchange exchange) throws IOException {
        int httpCode = 200;
        byte[] reply;
        String contentType = "application/json; charset=utf-8";
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                reply = files.get(path.substring(7));
                contentType = "application/octet-stream";
            } else {
                Route route = routes.get(path);
                if (route == null) {
                    httpCode = 404;
                    reply = new byte[0];
                } else {
                    Call call;
                    synchronized (this) {
                        call = new Call(this, exchange, path);
                        reply = GSON.toJson(answer(route, call)).getBytes(StandardCharsets.UTF_8);
                    }
                    if (call.setCookie != null) {
                        exchange.getResponseHeaders().add("Set-Cookie", call.setCookie);
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            httpCode = 500;
            reply = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(httpCode, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** Called holding the server's lock: one request at a time works on the store. */
    private JsonElement answer(Route route, Call call) {
        JsonObject envelope = new JsonObject();
        try {
            if (!route.open && call.user == null) {
                throw new ApiError(NOT_LOGGED_IN, "用户未登录");
            }
            Object data = route.handler.handle(call);
            if (data instanceof Raw) {
                return ((Raw) data).body;
            }
            envelope.addProperty("status", 0);
            if (data != null) {
                envelope.add("data", visible(data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data)));
            }
        } catch (ApiError e) {
            envelope.addProperty("status", e.code);
            envelope.addProperty("msg", e.getMessage());
        } catch (JsonParseException | NumberFormatException | IllegalStateException e) {
            // A value that isn't what the route reads (not JSON, not a number ...).
            envelope.addProperty("status", 100001);
            envelope.addProperty("msg", "参数错误");
        }
        return envelope;
    }

    /** A copy of the reply without the users' passwords (a door password is shown). */
    private static JsonElement visible(JsonElement data) {
        if (data.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : data.getAsJsonArray()) {
                copy.add(visible(item));
            }
            return copy;
        }
        if (data.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject().entrySet()) {
                if (!entry.getKey().equals("password") || !data.getAsJsonObject().has("mobile")) {
                    copy.add(entry.getKey(), visible(entry.getValue()));
                }
            }
            return copy;
        }
        return data;
    }

    /** A request value as JSON: a whole number or a decimal as a number, anything else as text. */
    static JsonElement typed(String value) {
        if (value.matches("-?(0|[1-9]\\d{0,17})(\\.\\d+)?")) {
            return new JsonPrimitive(new BigDecimal(value));
        }
        return new JsonPrimitive(value);
    }

    /** Reads a query string or form body into params. */
    static void parseForm(String text, Map<String, JsonElement> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(key, typed(value));
        }
    }

    /** Reads a multipart/form-data body: text parts into params, file parts into uploads. */
    static void parseMultipart(byte[] body, String boundary, Map<String, JsonElement> params,
                               Map<String, List<byte[]>> uploads) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = attribute(head, "name");
            if (name == null) {
                continue;
            }
            if (attribute(head, "filename") != null) {
                uploads.computeIfAbsent(name, k -> new ArrayList<>()).add(content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                params.put(name, typed(new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)));
            }
        }
    }

    private static String attribute(String head, String name) {
        int at = head.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = head.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, JsonElement> newParams() {
        return new LinkedHashMap<>();
    }
}
