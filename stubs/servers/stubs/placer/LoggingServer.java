/*
 * Stand-in for the location SDK's logging server (com.talsanix.client.LogManager), in memory and
 * over plain http: POST 2/sdk/logging/ keeps an upload ({"device": ..., "text": ...}), GET
 * 2/sdk/logging/settings answers the settings it holds. A request whose device info has no channel
 * key gets 404. Point PlacerConstants.LOGGING_SERVER_HOST at start().url().
 */
package stubs.placer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class LoggingServer {
    private static LoggingServer running;

    private final HttpServer server;
    private final List<JsonObject> uploads = new CopyOnWriteArrayList<>();
    private final JsonObject settings = new JsonObject();

    private LoggingServer() throws IOException {
        settings.addProperty("expiration", 3600);
        settings.addProperty("upload_interval_wifi", 300);
        settings.addProperty("upload_interval_wwan", 900);
        settings.addProperty("upload_interval_live_tail", 10);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "logging-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/2/sdk/logging/", this::upload);
        server.createContext("/2/sdk/logging/settings", this::settings);
        server.start();
    }

    /** The running server, started on a free port at the first call. */
    public static synchronized LoggingServer start() throws IOException {
        if (running == null) {
            running = new LoggingServer();
        }
        return running;
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    /** The uploads kept, in order. */
    public List<JsonObject> uploads() {
        return uploads;
    }

    /** The settings served; changes show in the next answer. */
    public JsonObject settings() {
        return settings;
    }

    private void upload(HttpExchange exchange) throws IOException {
        JsonObject body = new JsonParser().parse(read(exchange.getRequestBody())).getAsJsonObject();
        JsonElement key = body.getAsJsonObject("device").get("channel_key");
        if (key == null || key.getAsString().isEmpty()) {
            answer(exchange, 404, "{\"error\":\"invalid channel key\"}");
            return;
        }
        uploads.add(body);
        answer(exchange, 200, "{}");
    }

    private void settings(HttpExchange exchange) throws IOException {
        if (!("&" + exchange.getRequestURI().getRawQuery()).matches(".*&channel_key=[^&].*")) {
            answer(exchange, 404, "{\"error\":\"invalid channel key\"}");
        } else {
            answer(exchange, 200, settings.toString());
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
