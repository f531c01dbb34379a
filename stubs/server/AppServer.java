// Stand-in for the app's server: takes the engineer booking on this machine.
// Run: java -cp <gson jar> stubs/server/AppServer.java [port]   (the README gives the whole command)
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppServer {
    /** Where ApiConfig.engineerIndex points. */
    public static final String ENGINEER_INDEX = "/api/engineer/index";

    public final List<JsonObject> bookings = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public AppServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(ENGINEER_INDEX, this::book);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Records a booking whose Bearer token matches the body's token and whose mobile is given.
     */
    private void book(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        int status;
        JsonObject body = null;
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            body = new JsonParser().parse(reader).getAsJsonObject();
        } catch (RuntimeException e) {
            // not a JSON object: refused below
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = body != null && body.has("token") ? body.get("token").getAsString() : "";
        String mobile = body != null && body.has("mobile") ? body.get("mobile").getAsString() : "";
        if (!"POST".equals(exchange.getRequestMethod()) || body == null) {
            status = 400;
            answer.addProperty("msg", "a JSON object is to be POSTed");
        } else if (token.isEmpty() || !("Bearer " + token).equals(auth)) {
            status = 401;
            answer.addProperty("msg", "token missing or not matching");
        } else if (mobile.isEmpty()) {
            status = 400;
            answer.addProperty("msg", "mobile is required");
        } else {
            bookings.add(body);
            status = 200;
            answer.addProperty("msg", "booked");
            answer.addProperty("id", bookings.size());
        }
        answer.addProperty("code", status);
        System.out.println("booking " + status + ": " + body);
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("app server stand-in on http://127.0.0.1:" + server.port() + ENGINEER_INDEX);
    }
}
