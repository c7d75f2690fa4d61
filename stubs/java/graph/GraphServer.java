// Stand-in for the Facebook Graph API host: a small HTTP server on 127.0.0.1 that answers GET /v<version>/<user id>/
// with the user's fields when the access_token query parameter is a token granted to that user.
package graph;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONException;
import org.json.JSONObject;

public final class GraphServer {
    private final HttpServer server;
    private final Map<String, JSONObject> usersByToken = new ConcurrentHashMap<>();

    public GraphServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to put in the "facebook.graph.url" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Grants the token to a user with these fields. */
    public void addUser(String token, String userId, String name) throws JSONException {
        usersByToken.put(token, new JSONObject().put("id", userId).put("name", name));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String query = exchange.getRequestURI().getQuery();
        // Only a query that starts with access_token= is read here, unlike the Graph API, which
        // takes the parameter anywhere in the query.
        String token = query != null && query.startsWith("access_token=") ? query.substring(13) : "";
        JSONObject user = usersByToken.get(token);
        int code = 200;
        String body;
        if (user != null && path.length >= 3 && path[2].equals(user.optString("id"))) {
            body = user.toString();
        } else {
            code = 400;
            body = "{\"error\":{\"message\":\"Invalid OAuth access token.\",\"code\":190}}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
