/*
 * Stand-in for the location SDK's server (com.talsanix.client), in memory: it creates users
 * (access token and private key), logs them in and takes monitor reports, the host's user data
 * among them, answering with the SDK's JSON envelope (DataResponseBase, ServerError). It keeps the
 * places the SDK sends and learns their venues; from those it answers the queries for places,
 * arrival and departure events, alternative venues (nearest first) and the geofence check (venues
 * within GEOFENCE_RADIUS metres). Point PlacerConstants.ACTIVE_SERVER at start().url(). More
 * endpoints join through route().
 */
package stubs.placer;

import com.google.gson.JsonArray;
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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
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
    public static final double GEOFENCE_RADIUS = 100;

    private static PlacerServer running;

    /** What the server keeps for one device's user. */
    public static final class User {
        public final String udid;
        public final String appKey;
        public final String privateKey = UUID.randomUUID().toString();
        public final JsonObject deviceInfo;
        public volatile String accessToken;
        public volatile int logins;
        public final List<JsonObject> places = new CopyOnWriteArrayList<>();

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
    private final Map<String, JsonObject> venues = new ConcurrentHashMap<>();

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
        route("/2/sdk/place/update", this::updatePlace);
        route("/2/sdk/places", this::places);
        route("/2/sdk/places/alternatives", this::alternatives);
        route("/2/sdk/events", this::events);
        route("/2/sdk/geofence", this::geofence);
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

    private JsonElement updatePlace(HttpExchange exchange, JsonObject body) {
        User user = loggedIn(exchange);
        JsonObject place = new JsonParser().parse(query(exchange).get("place")).getAsJsonObject();
        if (!place.has("id")) {
            place.addProperty("id", UUID.randomUUID().toString());
        }
        user.places.removeIf(p -> p.get("id").equals(place.get("id")));
        user.places.add(place);
        if (place.has("venue_id")) {
            JsonObject venue = new JsonObject();
            venue.add("id", place.get("venue_id"));
            venue.add("name", place.get("venue_name"));
            venue.add("lat", place.get("lat"));
            venue.add("lng", place.get("lng"));
            venues.put(venue.get("id").getAsString(), venue);
        }
        JsonArray data = new JsonArray();
        data.add(place);
        return data;
    }

    /** The user's places that began in the range, newest first. */
    private JsonElement places(HttpExchange exchange, JsonObject body) {
        User user = loggedIn(exchange);
        Map<String, String> query = query(exchange);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject place : user.places) {
            if (inRange(place.get("start_time"), query)) {
                found.add(place);
            }
        }
        found.sort(Comparator.comparingLong((JsonObject p) -> seconds(p.get("start_time"))).reversed());
        return limit(found, query);
    }

    /** An arrival at each place's start and a departure at its end, in time order. */
    private JsonElement events(HttpExchange exchange, JsonObject body) {
        User user = loggedIn(exchange);
        Map<String, String> query = query(exchange);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject place : user.places) {
            if (query.containsKey("venue_id") && !query.get("venue_id").equals(text(place, "venue_id"))) {
                continue;
            }
            for (String[] kind : new String[][]{{"arrival", "start_time"}, {"departure", "end_time"}}) {
                if (place.has(kind[1]) && inRange(place.get(kind[1]), query)) {
                    JsonObject event = new JsonObject();
                    event.addProperty("type", kind[0]);
                    event.add("venue_id", place.get("venue_id"));
                    event.add("place_id", place.get("id"));
                    event.add("time", place.get(kind[1]));
                    found.add(event);
                }
            }
        }
        found.sort(Comparator.comparingLong(e -> seconds(e.get("time"))));
        return limit(found, query);
    }

    /** The other venues the server knows, nearest to the given one first; none for an unknown venue. */
    private JsonElement alternatives(HttpExchange exchange, JsonObject body) {
        loggedIn(exchange);
        JsonObject venue = venues.get(String.valueOf(query(exchange).get("venue_id")));
        JsonArray data = new JsonArray();
        if (venue != null) {
            List<JsonObject> others = new ArrayList<>(venues.values());
            others.remove(venue);
            others.sort(Comparator.comparingDouble(v -> distance(v, venue.get("lat").getAsDouble(), venue.get("lng").getAsDouble())));
            others.forEach(data::add);
        }
        return data;
    }

    private JsonElement geofence(HttpExchange exchange, JsonObject body) {
        loggedIn(exchange);
        Map<String, String> query = query(exchange);
        double lat = Double.parseDouble(query.get("lat"));
        double lng = Double.parseDouble(query.get("long"));
        JsonArray hits = new JsonArray();
        venues.values().stream().filter(v -> distance(v, lat, lng) <= GEOFENCE_RADIUS)
                .sorted(Comparator.comparingDouble(v -> distance(v, lat, lng))).forEach(v -> {
            JsonObject hit = new JsonObject();
            hit.add("id", v.get("id"));
            hit.add("name", v.get("name"));
            hit.addProperty("distance", distance(v, lat, lng));
            hits.add(hit);
        });
        JsonObject rule = new JsonObject();
        rule.add("geofence_hits", hits);
        JsonObject data = new JsonObject();
        data.add("rule", rule);
        return data;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return query;
    }

    // the SDK's dates ("2020-01-02T03:04:05.678+0200") in seconds; query times are seconds
    private static long seconds(JsonElement date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).parse(date.getAsString()).getTime() / 1000;
        } catch (ParseException e) {
            throw new Failure(400, 0, "bad date " + date);
        }
    }

    private static boolean inRange(JsonElement date, Map<String, String> query) {
        long time = seconds(date);
        return time >= Long.parseLong(query.get("from")) && (!query.containsKey("to") || time <= Long.parseLong(query.get("to")));
    }

    private static JsonArray limit(List<JsonObject> found, Map<String, String> query) {
        JsonArray data = new JsonArray();
        found.stream().limit(query.containsKey("count") ? Long.parseLong(query.get("count")) : Long.MAX_VALUE).forEach(data::add);
        return data;
    }

    // metres on a sphere of the earth's radius
    private static double distance(JsonObject venue, double lat, double lng) {
        double dLat = Math.toRadians(venue.get("lat").getAsDouble() - lat);
        double dLng = Math.toRadians(venue.get("lng").getAsDouble() - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(venue.get("lat").getAsDouble())) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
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
