/*
 * Stand-in for the location SDK's server (com.talsanix.client), in memory: it creates users
 * (access token and private key), logs them in and takes monitor reports, the host's user data
 * among them, answering with the SDK's JSON envelope (DataResponseBase, ServerError). Point
 * PlacerConstants.ACTIVE_SERVER at start().url(). More endpoints join through route().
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public final class PlacerServer {
    /** Error codes of the SDK's ServerError, as its listeners read them. */
    public static final int USER_NOT_LOGGED_IN = 1002;
    public static final int WRONG_CREDENTIALS = 1003;
    public static final int TOKEN_EXPIRED = 1004;
    public static final int USER_ALREADY_EXISTS = 1006;
    public static final int APP_DOES_NOT_EXIST = 3003;

    private static PlacerServer running;

    /** What the server keeps for one device's user. */
    public static final class User {
        public final String udid;
        public final String appKey;
        public final String privateKey = UUID.randomUUID().toString();
        public final JsonObject deviceInfo;
        public volatile String accessToken;
        public volatile int logins;

        User(String udid, String appKey, JsonObject deviceInfo) {
            this.udid = udid;
            this.appKey = appKey;
            this.deviceInfo = deviceInfo;
        }
    }

    /** A request the server refuses, answered with a ServerError. */
    public static final class Failure extends RuntimeException {
        final int status;
        final int code;

        public Failure(int status, int code, String error) {
            super(error);
            this.status = status;
            this.code = code;
        }
    }

    /** One endpoint: takes the request's JSON body and returns the answer's data (or null). */
    public interface Endpoint {
        JsonElement answer(HttpExchange exchange, JsonObject body);
    }

    private final HttpServer server;
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, User> tokens = new ConcurrentHashMap<>();
    private final List<JsonObject> records = new CopyOnWriteArrayList<>();

    private PlacerServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "placer-server");
            t.setDaemon(true);
            return t;
        }));
        route("/2/sdk/user/create", this::createUser);
        route("/2/sdk/user/login", this::login);
        route("/2/sdk/monitor", this::monitor);
        server.start();
    }

    /** The running server, started on a free port at the first call. */
    public static synchronized PlacerServer start() throws IOException {
        if (running == null) {
            running = new PlacerServer();
        }
        return running;
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void route(String path, Endpoint endpoint) {
        server.createContext(path, exchange -> serve(exchange, endpoint));
    }

    public User user(String udid) {
        return users.get(udid);
    }

    /** The monitor records the device reported, in order; each carries the device's udid. */
    public List<JsonObject> records(String udid) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject record : records) {
            if (udid.equals(record.get("udid").getAsString())) {
                result.add(record);
            }
        }
        return result;
    }

    /** Every access token issued so far expires. */
    public void expireTokens() {
        tokens.clear();
    }

    /** The user whose access token the request carries. */
    public User loggedIn(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("access_token");
        if (token == null) {
            throw new Failure(401, USER_NOT_LOGGED_IN, "user not logged in");
        }
        User user = tokens.get(token);
        if (user == null) {
            throw new Failure(401, TOKEN_EXPIRED, "access token expired");
        }
        return user;
    }

    private JsonElement createUser(HttpExchange exchange, JsonObject body) {
        String appKey = text(body, "app_key");
        if (appKey == null || appKey.isEmpty()) {
            throw new Failure(404, APP_DOES_NOT_EXIST, "app doesn't exist");
        }
        User user = new User(text(body, "udid"), appKey, body.getAsJsonObject("device_info"));
        if (users.putIfAbsent(user.udid, user) != null) {
            throw new Failure(409, USER_ALREADY_EXISTS, "user already exists");
        }
        JsonObject data = token(user);
        data.addProperty("private_key", user.privateKey);
        return data;
    }

    private JsonElement login(HttpExchange exchange, JsonObject body) {
        User user = users.get(String.valueOf(text(body, "udid")));
        if (user == null || !user.privateKey.equals(text(body, "private_key"))) {
            throw new Failure(401, WRONG_CREDENTIALS, "wrong udid or private key");
        }
        user.logins++;
        return token(user);
    }

    private JsonElement monitor(HttpExchange exchange, JsonObject body) {
        User user = loggedIn(exchange);
        for (JsonElement record : body.getAsJsonArray("monitors")) {
            record.getAsJsonObject().addProperty("udid", user.udid);
            records.add(record.getAsJsonObject());
        }
        return null;
    }

    private JsonObject token(User user) {
        if (user.accessToken != null) {
            tokens.remove(user.accessToken);
        }
        user.accessToken = UUID.randomUUID().toString();
        tokens.put(user.accessToken, user);
        JsonObject data = new JsonObject();
        data.addProperty("access_token", user.accessToken);
        return data;
    }

    private static String text(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private void serve(HttpExchange exchange, Endpoint endpoint) throws IOException {
        int status = 200;
        JsonObject answer = new JsonObject();
        try {
            InputStream in = exchange.getRequestBody();
            if ("application/json-gzip".equals(exchange.getRequestHeaders().getFirst("Content-Type"))) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            String text = bytes.toString("UTF-8");
            JsonObject body = text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
            JsonElement data = endpoint.answer(exchange, body);
            answer.addProperty("result", "SUCCESS");
            if (data != null) {
                answer.add("data", data);
            }
        } catch (Failure f) {
            status = f.status;
            answer.addProperty("result", "error");
            answer.addProperty("error", f.getMessage());
            answer.addProperty("error_code", f.code);
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
