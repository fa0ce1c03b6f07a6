// Stand-in for the analytics server's two routes, mounted on any HttpServer:
// GET /collection/config?appId=.. answers the event config that LdApiManager parses,
// {"code":200,"data":[{"eventKey":..,"eventAttributes":[..]}]}, built from eventConfig as a run sets it;
// POST /collection/upload takes a JSON array of events (as SensorsDataAPI sends) and keeps each one
// in events, in arrival order.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AnalyticsRoutes {
    public static final String CONFIG_PATH = "/collection/config";
    public static final String UPLOAD_PATH = "/collection/upload";

    /** Event key to the attribute names kept for it. Empty: every event passes. */
    public final Map<String, List<String>> eventConfig = Collections.synchronizedMap(new LinkedHashMap<>());
    /** The appId of each config request. */
    public final List<String> configRequests = new CopyOnWriteArrayList<>();
    /** Every uploaded event: {"event":..,"time":..,"properties":{..}}. */
    public final List<JsonObject> events = new CopyOnWriteArrayList<>();

    public static AnalyticsRoutes register(HttpServer server) {
        AnalyticsRoutes routes = new AnalyticsRoutes();
        server.createContext(CONFIG_PATH, routes::config);
        server.createContext(UPLOAD_PATH, routes::upload);
        return routes;
    }

    private void config(HttpExchange exchange) throws IOException {
        configRequests.add(queryParam(exchange, "appId"));
        JsonArray data = new JsonArray();
        synchronized (eventConfig) {
            for (Map.Entry<String, List<String>> entry : eventConfig.entrySet()) {
                JsonObject bean = new JsonObject();
                bean.addProperty("eventKey", entry.getKey());
                JsonArray attributes = new JsonArray();
                entry.getValue().forEach(attributes::add);
                bean.add("eventAttributes", attributes);
                data.add(bean);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.add("data", data);
        send(exchange, 200, reply);
    }

    private void upload(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonArray batch = JsonParser.parseString(body).getAsJsonArray();
            for (JsonElement event : batch) {
                events.add(event.getAsJsonObject());
            }
        } catch (RuntimeException e) {
            reply.addProperty("code", 400);
            reply.addProperty("message", "a JSON array of events is expected");
            send(exchange, 400, reply);
            return;
        }
        reply.addProperty("code", 200);
        send(exchange, 200, reply);
    }

    private static String queryParam(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, JsonObject reply) throws IOException {
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
