package com.lorvivia.zjh.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One request to the local server: its params (query, form, multipart or JSON body, the
 * gateway's "data" object spread out), its uploads, the user its token belongs to, and the
 * generic store operations the routes are made of.
 * <p>
 * Filters name a record field and where its value comes from: "p" field p equals param p;
 * "p:f" field f equals param p; "p<f" field f is below param p (a time or id cursor); "@f"
 * field f is the caller's userID; "f=v" field f equals v. A filter whose param is missing or
 * empty is left out, and one ending in "?" also when the param is 0 or -1 (meaning "all"). A
 * param of several values ("1,2" or a JSON array) matches any of them.
 */
class Call {

    private static final List<String> SIGNING = Arrays.asList("timestamp", "signature", "pd", "vcode", "data");

    final LocalServer server;
    final String path;
    final String method;
    final Map<String, JsonElement> params = LocalServer.newParams();
    final Map<String, List<byte[]>> uploads = new HashMap<>();
    final String token;
    /** The caller, from the token; a route whose host gets no session may name it from the form. */
    JsonObject user;
    /** The body as sent, for the routes that take raw JSON. */
    final String body;
    /** A cookie the reply sets (the v13 session). */
    String setCookie;

    Call(LocalServer server, HttpExchange exchange, String path) {
        this.server = server;
        this.path = path;
        this.method = exchange.getRequestMethod();
        try {
            LocalServer.parseForm(exchange.getRequestURI().getRawQuery(), params);
            byte[] bytes = LocalServer.readAll(exchange.getRequestBody());
            body = new String(bytes, StandardCharsets.UTF_8);
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                LocalServer.parseMultipart(bytes, type.substring(type.indexOf("boundary=") + 9), params, uploads);
            } else if (type.contains("json") && !body.isEmpty()) {
                JsonElement json = JsonParser.parseString(body);
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                        params.put(entry.getKey(), entry.getValue());
                    }
                    JsonElement data = json.getAsJsonObject().get("data");
                    if (data != null && data.isJsonObject()) {
                        params.putAll(data.getAsJsonObject().asMap());
                    }
                }
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                LocalServer.parseForm(body, params);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String projectId = exchange.getRequestHeaders().getFirst("projectId");
        if (projectId != null && !has("projectId")) {
            params.put("projectId", LocalServer.typed(projectId));
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String given = auth != null ? auth.replaceFirst("(?i)^bearer\\s*", "") : exchange.getRequestHeaders().getFirst("token");
        String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
        if (given == null && cookie.contains("ci_session=")) {
            given = cookie.substring(cookie.indexOf("ci_session=") + 11).split(";")[0].trim();
        }
        JsonObject session = given == null ? null : first("token", "token=" + given);
        token = session == null ? null : given;
        user = session == null ? null : first("user", "userID=" + text(session.get("userID")));
    }

    // ---- params

    boolean has(String key) {
        JsonElement value = params.get(key);
        return value != null && !value.isJsonNull() && !text(value).isEmpty();
    }

    String str(String key) {
        return has(key) ? text(params.get(key)) : "";
    }

    long num(String key) {
        return has(key) ? new BigDecimal(str(key)).longValue() : 0;
    }

    double decimal(String key) {
        return has(key) ? Double.parseDouble(str(key)) : 0;
    }

    /** The caller's user, or the not-logged-in error. */
    JsonObject me() {
        if (user == null) {
            throw new LocalServer.ApiError(LocalServer.NOT_LOGGED_IN, "用户未登录");
        }
        return user;
    }

    long uid() {
        return me().get("userID").getAsLong();
    }

    static LocalServer.ApiError error(int code, String msg) {
        return new LocalServer.ApiError(code, msg);
    }

    /** A value's text; numbers without trailing zeros, so "5", 5 and 5.0 compare equal. */
    static String text(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return "";
        }
        if (!value.isJsonPrimitive()) {
            return value.toString();
        }
        String text = value.getAsString();
        if (text.matches("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?")) {
            return new BigDecimal(text).stripTrailingZeros().toPlainString();
        }
        return text;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- store

    boolean matches(JsonObject record, String... filters) {
        for (String filter : filters) {
            boolean loose = filter.endsWith("?");
            String spec = loose ? filter.substring(0, filter.length() - 1) : filter;
            List<String> wanted = new ArrayList<>();
            String field;
            boolean below = false;
            if (spec.startsWith("@")) {
                field = spec.substring(1);
                wanted.add(String.valueOf(uid()));
            } else if (spec.contains("=")) {
                field = spec.substring(0, spec.indexOf('='));
                wanted.add(spec.substring(spec.indexOf('=') + 1));
            } else {
                below = spec.contains("<");
                String[] names = spec.split("[:<]");
                String param = names[0];
                field = names.length > 1 ? names[1] : param;
                if (!has(param) || (loose || below) && (str(param).equals("0") || str(param).equals("-1"))) {
                    continue;
                }
                JsonElement value = params.get(param);
                if (value.isJsonArray()) {
                    value.getAsJsonArray().forEach(item -> wanted.add(text(item)));
                } else {
                    for (String part : str(param).split(",")) {
                        wanted.add(text(LocalServer.typed(part.trim())));
                    }
                }
            }
            String actual = text(record.get(field));
            if (below ? actual.isEmpty() || new BigDecimal(actual).compareTo(new BigDecimal(wanted.get(0))) >= 0
                    : !wanted.contains(actual)) {
                return false;
            }
        }
        return true;
    }

    List<JsonObject> find(String kind, String... filters) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : server.table(kind)) {
            if (matches(record, filters)) {
                found.add(record);
            }
        }
        return found;
    }

    JsonObject first(String kind, String... filters) {
        List<JsonObject> found = find(kind, filters);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The one matching record, or an error. */
    JsonObject one(String kind, String... filters) {
        JsonObject record = first(kind, filters);
        if (record == null) {
            throw error(100003, "记录不存在");
        }
        return record;
    }

    /** The matching records, paged by start/limit, offset/limit, page/size or pageNo/pageSize. */
    JsonArray list(String kind, String... filters) {
        return page(find(kind, filters));
    }

    JsonArray page(List<? extends JsonElement> records) {
        long size = has("limit") ? num("limit") : has("size") ? num("size") : num("pageSize");
        long offset = has("start") ? num("start") : has("offset") ? num("offset")
                : has("page") ? (Math.max(num("page"), 1) - 1) * size : (Math.max(num("pageNo"), 1) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = (int) Math.max(offset, 0); i < records.size() && (size <= 0 || page.size() < size); i++) {
            page.add(records.get(i));
        }
        return page;
    }

    /** {"rows":[page],"total":count}, the shape of the app's list beans. */
    JsonObject rows(String kind, String... filters) {
        return rows(find(kind, filters));
    }

    JsonObject rows(List<? extends JsonElement> records) {
        JsonObject rows = new JsonObject();
        rows.add("rows", page(records));
        rows.addProperty("total", records.size());
        return rows;
    }

    /**
     * Adds a record made of the request's params (the signing fields left out) and of sets
     * ("@f" the caller's userID, "f=v" a value, "f=now" the time in seconds), with a new id
     * under idField and create_time if it has none. New records come first in lists.
     */
    JsonObject add(String kind, String idField, String... sets) {
        JsonObject record = new JsonObject();
        for (Map.Entry<String, JsonElement> param : params.entrySet()) {
            if (!SIGNING.contains(param.getKey())) {
                record.add(param.getKey(), param.getValue());
            }
        }
        assign(record, sets);
        record.addProperty(idField, server.nextId());
        if (!record.has("create_time")) {
            record.addProperty("create_time", now());
        }
        server.table(kind).add(0, record);
        return record;
    }

    void assign(JsonObject record, String... sets) {
        for (String set : sets) {
            if (set.startsWith("@")) {
                record.addProperty(set.substring(1), uid());
            } else {
                String field = set.substring(0, set.indexOf('='));
                String value = set.substring(set.indexOf('=') + 1);
                record.add(field, value.equals("now") ? new JsonPrimitive(now()) : LocalServer.typed(value));
            }
        }
    }

    /** Copies the request's params, but for the filters' own, onto the matching records. */
    JsonObject set(String kind, String... filters) {
        List<JsonObject> found = find(kind, filters);
        if (found.isEmpty()) {
            throw error(100003, "记录不存在");
        }
        for (JsonObject record : found) {
            for (Map.Entry<String, JsonElement> param : params.entrySet()) {
                if (!SIGNING.contains(param.getKey()) && !isFilterParam(param.getKey(), filters)) {
                    record.add(param.getKey(), param.getValue());
                }
            }
        }
        return found.get(0);
    }

    private static boolean isFilterParam(String key, String... filters) {
        for (String filter : filters) {
            if (filter.split("[:<?]")[0].equals(key)) {
                return true;
            }
        }
        return false;
    }

    /** Removes the matching records; answers how many went. */
    int del(String kind, String... filters) {
        int removed = 0;
        for (Iterator<JsonObject> it = server.table(kind).iterator(); it.hasNext(); ) {
            if (matches(it.next(), filters)) {
                it.remove();
                removed++;
            }
        }
        return removed;
    }

    /** Keeps the uploads of these parts and answers their addresses on this server. */
    List<String> saveUploads(String... parts) {
        List<String> urls = new ArrayList<>();
        for (Map.Entry<String, List<byte[]>> upload : uploads.entrySet()) {
            if (parts.length == 0 || Arrays.asList(parts).contains(upload.getKey().replaceAll("\\d+$", ""))) {
                for (byte[] bytes : upload.getValue()) {
                    String name = server.nextId() + ".jpg";
                    server.files.put(name, bytes);
                    urls.add(server.url() + "/files/" + name);
                }
            }
        }
        return urls;
    }

    /** The record's fields named, copied into a new object (a nested bean of a reply). */
    static JsonObject pick(JsonObject record, String... fields) {
        JsonObject picked = new JsonObject();
        for (String field : fields) {
            String[] names = field.split(":");
            if (record != null && record.has(names[0])) {
                picked.add(names.length > 1 ? names[1] : names[0], record.get(names[0]));
            }
        }
        return picked;
    }
}
