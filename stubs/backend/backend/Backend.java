// Stand-in for the app's JSON back end (app-backend.example, which can't be had here): a small HTTP
// server on a free local port over stubs/backend/terms.json, serving the routes that the app's URLs name.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {
    private static final Random RANDOM = new Random();
    private static JSONArray terms;
    private static String base;

    /** Starts the server once and returns its base URL, http://127.0.0.1:PORT/api. */
    public static synchronized String start() throws IOException, JSONException {
        if (base == null) {
            terms = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/backend/terms.json")), StandardCharsets.UTF_8));
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/api/", Backend::handle);
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
        }
        return base;
    }

    /** The word of the day: chosen by today's date. */
    public static JSONObject wod() throws JSONException {
        return terms.getJSONObject((int) (LocalDate.now().toEpochDay() % terms.length()));
    }

    /** The term of that name, or null. */
    public static JSONObject term(String name) throws JSONException {
        for (int i = 0; i < terms.length(); i++) {
            if (terms.getJSONObject(i).getString("terms").equals(name)) return terms.getJSONObject(i);
        }
        return null;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/api/".length()), "UTF-8");
        JSONArray out = new JSONArray();
        int status = 200;
        try {
            if (path.equals("dictionary")) {
                for (int i = 0; i < terms.length(); i++) {
                    out.put(new JSONObject().put("terms", terms.getJSONObject(i).getString("terms")));
                }
            } else if (path.equals("wod")) {
                out.put(wod());
            } else if (path.equals("surprise")) {
                out.put(terms.getJSONObject(RANDOM.nextInt(terms.length())));
            } else if (path.startsWith("term/")) {
                JSONObject term = term(path.substring("term/".length()));
                if (term != null) out.put(term);
            } else {
                status = 404;
            }
        } catch (JSONException e) {
            status = 500;
        }
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
