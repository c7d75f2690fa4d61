// Stand-in for the analytics backend host: a small HTTP server on 127.0.0.1. POST /reports keeps each report envelope
// it receives, POST /config answers the configuration it was given, POST /identifiers gives each device (DeviceId
// header) its backend ids, POST /abtests/config answers the same configuration and POST /abtests/offers puts the user
// in the group the configuration's "abTestGroups" names for each offered experiment. Point the SDK at it with the "eltenix.backend.url" system property.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsBackendServer {
    private final HttpServer server;
    private final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    private final Map<String, Long> idsByDevice = new ConcurrentHashMap<>();
    private volatile String configuration = "{}";

    public AnalyticsBackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to put in the "eltenix.backend.url" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The configuration answered from now on. */
    public void setConfiguration(JSONObject configuration) {
        this.configuration = configuration.toString();
    }

    /** The report envelopes received so far, oldest first. */
    public List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String answer = "{}";
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
            } else if (path.endsWith("/reports")) {
                reports.add(new JSONObject(body));
            } else if (path.endsWith("/config")) {
                answer = configuration;
            } else if (path.endsWith("/offers")) {
                // Experiments without a group in "abTestGroups" are refused.
                JSONObject groups = new JSONObject(configuration).optJSONObject("abTestGroups");
                JSONArray ids = new JSONObject(body).getJSONArray("experiments");
                JSONArray involved = new JSONArray();
                for (int i = 0; i < ids.length(); i++) {
                    String id = String.valueOf(ids.getLong(i));
                    if (groups != null && groups.has(id)) {
                        involved.put(new JSONObject().put("id", ids.getLong(i)).put("group", groups.getString(id)));
                    }
                }
                answer = new JSONObject().put("involvedExperiments", involved).toString();
            } else if (path.endsWith("/identifiers")) {
                String device = String.valueOf(exchange.getRequestHeaders().getFirst("DeviceId"));
                long id = idsByDevice.computeIfAbsent(device, d -> (long) idsByDevice.size() + 1);
                answer = new JSONObject().put("eltenixId", id).put("crossPlatformEltenixId", id)
                        .put("eltenixIdTimestamp", System.currentTimeMillis()).toString();
            } else {
                status = 404;
            }
        } catch (JSONException e) {
            status = 400;
            answer = "{\"error\":\"malformed JSON\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
