/*
 * Stand-in for the app's backend (the server behind the setting api_host), for tests and the start command.
 * Form-encoded POST (and GET) parameters in, JSON {"code":200,"msg":"...","data":...} out, working on the
 * users, articles, banks, products... of stubs/server/data.json, kept in memory for the server's life.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ApiServer {

    /** Works on a call; what it returns is the answer's data. */
    public interface Endpoint {
        Object handle(Call call) throws Exception;
    }

    /** An answer other than success: {"code":code,"msg":msg}. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public class Call {
        public final HttpExchange exchange;
        public final Map<String, String> params;

        Call(HttpExchange exchange, Map<String, String> params) {
            this.exchange = exchange;
            this.params = params;
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The user of the call's token; a missing or unknown token answers 401. */
        public JsonObject user() {
            JsonObject user = userOf(param("token"));
            if (user == null) throw new Fail(401, "登录已失效，请重新登录");
            return user;
        }
    }

    public static final Gson GSON = new Gson();

    public final JsonObject data;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, HttpHandler> handlers = new HashMap<>();
    private HttpServer server;
    private String host;

    public ApiServer() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/server/data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        AccountEndpoints.register(this);
        InfoEndpoints.register(this);
        CoreEndpoints.register(this);
        TradingEndpoints.register(this);
        RechargeEndpoints.register(this);
    }

    public void route(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** A path answered by a handler of its own (pages, files). */
    public void raw(String path, HttpHandler handler) {
        handlers.put(path, handler);
    }

    public String host() {
        return host;
    }

    /** Listens at the host and port of the url (the setting api_host). */
    public synchronized void start(String url) throws IOException {
        URI uri = URI.create(url);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        host = url;
        server.createContext("/", this::serve);
        handlers.forEach(server::createContext);
        server.start();
    }

    public synchronized String issueToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("mobile").getAsString());
        return token;
    }

    public synchronized JsonObject userOf(String token) {
        String mobile = token == null ? null : tokens.get(token);
        return mobile == null ? null : find(data.getAsJsonArray("users"), "mobile", mobile);
    }

    /** The first object of the array whose field has the value, or null. */
    public static JsonObject find(JsonArray array, String field, String value) {
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) return o;
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath());
        if (endpoint == null) {
            send(exchange, 404, "text/plain", "not found");
            return;
        }
        JsonObject answer = new JsonObject();
        try {
            Object result;
            synchronized (this) {
                result = endpoint.handle(new Call(exchange, params(exchange)));
            }
            answer.addProperty("code", 200);
            answer.addProperty("msg", "成功");
            answer.add("data", GSON.toJsonTree(result));
        } catch (Fail fail) {
            answer.addProperty("code", fail.code);
            answer.addProperty("msg", fail.getMessage());
        } catch (Exception e) {
            answer.addProperty("code", 500);
            answer.addProperty("msg", String.valueOf(e));
        }
        send(exchange, 200, "application/json;charset=utf-8", answer.toString());
    }

    /** The query's and the form body's parameters. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    public static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
