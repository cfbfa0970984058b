// Stand-in for the app's server (its maker's server can't be had): the JDK's HTTP server with
// Gson, state in memory seeded from data.json beside it, answering the paths of ApiService.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
    /** An answer with an HTTP error code and an ErrorBody {status, message}. */
    static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Answers JSON, or a file's bytes. */
    interface Handler {
        Object handle(Request request) throws Exception;
    }

    static class Request {
        final String method;
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> path = new HashMap<>();
        JsonObject body = new JsonObject();
        final byte[] raw;
        /** host:port the app reached, for the URLs the stand-in hands out. */
        String host = "";

        Request(String method, byte[] raw) {
            this.method = method;
            this.raw = raw;
        }

        /** A query, path or body value, "" when absent. */
        String get(String name) {
            if (path.containsKey(name)) return path.get(name);
            if (query.containsKey(name)) return query.get(name);
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int getInt(String name, int fallback) {
            String v = get(name);
            return v.isEmpty() ? fallback : Integer.parseInt(v);
        }
    }

    private static class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.handler = handler;
        }

        boolean matches(String method, String[] segments, Request request) {
            if (!this.method.equals(method) || segments.length != parts.length) return false;
            Map<String, String> found = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) found.put(parts[i].substring(1, parts[i].length() - 1), segments[i]);
                else if (!parts[i].equals(segments[i])) return false;
            }
            request.path.putAll(found);
            return true;
        }
    }

    static final Gson GSON = new Gson();
    private final List<Route> routes = new ArrayList<>();
    public final JsonObject data;
    private HttpServer http;

    public StubServer() {
        InputStream in = StubServer.class.getResourceAsStream("data.json");
        data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        Routes.register(this);
    }

    void on(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    /** Starts it on 127.0.0.1 at the port of the app's base URL setting. */
    public StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        Object answer;
        try {
            Request request = new Request(exchange.getRequestMethod(), readAll(exchange.getRequestBody()));
            request.host = exchange.getRequestHeaders().getFirst("Host");
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) request.query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (request.raw.length > 0 && type != null && type.contains("json")) {
                JsonElement body = JsonParser.parseString(new String(request.raw, StandardCharsets.UTF_8));
                if (body.isJsonObject()) request.body = body.getAsJsonObject();
            }
            String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
            String[] segments = path.split("/");
            Route route = null;
            for (Route r : routes) {
                if (r.matches(request.method, segments, request)) {
                    route = r;
                    break;
                }
            }
            if (route == null) throw new Failure(404, "没有这个接口: " + request.method + " " + path);
            answer = route.handler.handle(request);
        } catch (Failure f) {
            code = f.code;
            answer = result(f.code, f.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            answer = result(500, String.valueOf(e), null);
        }
        boolean file = answer instanceof byte[];
        byte[] bytes = file ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", file ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static JsonObject result(int status, String message, JsonElement info) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        if (info != null) o.add("info", info);
        return o;
    }

    static JsonObject ok(JsonElement info) {
        return result(200, "success", info);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** The element of an array whose field has the value, or null. */
    static JsonObject find(JsonArray array, String field, String value) {
        for (JsonElement e : array) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The page [offset, offset + limit) of a list. */
    static JsonArray page(List<JsonObject> list, int offset, int limit) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(offset, 0); i < list.size() && i < offset + limit; i++) out.add(list.get(i));
        return out;
    }
}
