/*
 * Stand-in for the app's loyalty backend (every endpoint of ApiClient), in memory. The business's
 * config, branches, punchcard templates and unclaimed till transactions come from data.json beside
 * this file; SMS codes are printed to the log instead of being sent.
 */
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class Backend {
    /** The data file, relative to the project root (the working directory of Maven and of the start). */
    public static final String DATA_FILE = "stubs/servers/stubs/backend/data.json";

    /** Customer fields that only the backend sets; a PATCH leaves them alone. */
    private static final Set<String> SERVER_FIELDS = new HashSet<>(Arrays.asList("id", "userId", "initialized",
            "creditCard", "imageUrl", "smsCode", "facebookAccessToken", "created", "modified", "balance",
            "balanceModified"));

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final JsonObject data;
    private final HttpServer server;

    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Long> logins = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<Long, Account> accounts = new HashMap<>();
    private final Set<String> claimed = new HashSet<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private long nextId = 1;

    /** What the backend keeps for one customer. */
    private static final class Account {
        JsonObject customer = new JsonObject();
        final Map<Long, Integer> stamps = new HashMap<>();
        final List<JsonObject> transactions = new ArrayList<>();
        final List<JsonObject> rewards = new ArrayList<>();
        final Map<String, JsonObject> devices = new HashMap<>();
        final List<JsonObject> locations = new ArrayList<>();
    }

    private static final class Failure extends Exception {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private Backend(int port) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts a backend on the given port (0: a free one). */
    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    public static Backend start() throws IOException {
        return start(0);
    }

    /** Base URL, e.g. http://127.0.0.1:8080, for the system property pumpa.endpoint. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The last SMS code sent to the number and not used yet, or null. */
    public synchronized String smsCode(String phoneNumber) {
        return smsCodes.get(phoneNumber);
    }

    /** Lets the access token expire: requests that carry it get 401 from now on. */
    public synchronized void expire(String token) {
        tokens.remove(token);
    }

    /** The devices the customer signed in with this token has registered, by device UUID. */
    public synchronized Map<String, JsonObject> devices(String token) {
        return new HashMap<>(accounts.get(tokens.get(token)).devices);
    }

    /** The locations the customer signed in with this token has posted. */
    public synchronized List<JsonObject> locations(String token) {
        return new ArrayList<>(accounts.get(tokens.get(token)).locations);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in listening on " + backend.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        try {
            if (path.startsWith("/images/")) {
                byte[] image = image(path.substring("/images/".length()), query);
                send(exchange, 200, image.length > 3 && image[1] == 'P' ? "image/png" : "image/jpeg", image);
                return;
            }
            if (!data.get("businessId").getAsString().equals(exchange.getRequestHeaders().getFirst("Pumpa-BusinessId"))) {
                throw new Failure(404, "unknown business");
            }
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            JsonElement reply;
            synchronized (this) {
                reply = route(exchange.getRequestMethod() + " " + path, exchange.getRequestHeaders(), body, base);
            }
            send(exchange, 200, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Failure failure) {
            send(exchange, failure.status, "application/json; charset=UTF-8",
                    gson.toJson(status("error", failure.getMessage())).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonElement route(String request, Headers headers, byte[] body, String base) throws Failure, IOException {
        switch (request) {
            case "POST /pumpa/customer/requestSmsCode":
                return requestSmsCode(json(body).get("phoneNumber").getAsString());
            case "POST /pumpa/customer/auth":
                return signIn(json(body));
            case "GET /pumpa/config":
                JsonObject config = data.getAsJsonObject("config").deepCopy();
                absolute(config, "logoUrl", base);
                for (JsonElement page : config.getAsJsonArray("dashboardPages")) {
                    absolute(page.getAsJsonObject(), "imageUrl", base);
                }
                return config;
            case "GET /pumpa/branch":
                return data.get("branches");
        }
        Account account = account(headers);
        switch (request) {
            case "GET /pumpa/customer/":
                return account.customer;
            case "PATCH /pumpa/customer/":
                return update(account, json(body));
            case "POST /pumpa/customer/image":
                String key = account.customer.get("id").getAsLong() + "-" + nextId++;
                uploads.put(key, filePart(headers.getFirst("Content-Type"), body));
                account.customer.addProperty("imageUrl", base + "/images/" + key);
                return account.customer;
            case "POST /pumpa/customer/credit-card":
                JsonObject cardRequest = json(body);
                String number = cardRequest.get("cardNumber").getAsString();
                JsonObject card = new JsonObject();
                card.addProperty("id", nextId++);
                card.addProperty("last4Digits", number.substring(number.length() - 4));
                card.addProperty("cardType", cardRequest.get("cardType").getAsString());
                account.customer.add("creditCard", card);
                return creditCardResponse();
            case "DELETE /pumpa/customer/credit-card":
                account.customer.remove("creditCard");
                return creditCardResponse();
            case "POST /pumpa/customer/register-device":
                return registerDevice(account, json(body));
            case "POST /pumpa/customer/location":
                return location(account, json(body));
            case "POST /pumpa/transaction/claim":
                return claim(account, json(body).get("claimKey").getAsString());
            case "GET /pumpa/punchcard":
                JsonArray punchcards = new JsonArray();
                for (JsonElement element : data.getAsJsonArray("punchcardTemplates")) {
                    JsonObject template = element.getAsJsonObject();
                    JsonObject punchcard = new JsonObject();
                    punchcard.addProperty("punchcardTemplateId", template.get("id").getAsLong());
                    punchcard.addProperty("name", template.get("name").getAsString());
                    punchcard.addProperty("imageUrl", base + template.get("imageUrl").getAsString());
                    punchcard.addProperty("stampsCount", account.stamps.getOrDefault(template.get("id").getAsLong(), 0));
                    punchcard.addProperty("stampsTargetCount", template.get("stampsTargetCount").getAsInt());
                    punchcards.add(punchcard);
                }
                return punchcards;
            case "GET /pumpa/transaction":
                JsonArray transactions = new JsonArray();
                List<JsonObject> claimedTransactions = new ArrayList<>(account.transactions);
                claimedTransactions.sort(Comparator.comparing((JsonObject till) -> Instant.parse(till.get("created").getAsString())).reversed());
                for (JsonObject till : claimedTransactions) {
                    JsonObject detail = detail(till);
                    JsonObject transaction = new JsonObject();
                    for (String field : Arrays.asList("id", "price", "currency", "currencySign", "transactionType", "created")) {
                        transaction.add(field, detail.get(field));
                    }
                    List<String> products = new ArrayList<>();
                    for (JsonElement item : till.getAsJsonArray("transactionItems")) {
                        products.add(item.getAsJsonObject().get("chargedName").getAsString());
                    }
                    transaction.addProperty("products", String.join("|", products));
                    transactions.add(transaction);
                }
                return transactions;
            case "GET /pumpa/reward":
                JsonArray rewards = new JsonArray();
                for (int i = account.rewards.size() - 1; i >= 0; i--) {
                    rewards.add(account.rewards.get(i));
                }
                return rewards;
        }
        if (request.matches("GET /pumpa/transaction/\\d+")) {
            long id = Long.parseLong(request.substring(request.lastIndexOf('/') + 1));
            for (JsonObject till : account.transactions) {
                if (till.get("id").getAsLong() == id) {
                    return detail(till);
                }
            }
        }
        throw new Failure(404, "not found: " + request);
    }

    private JsonObject requestSmsCode(String phoneNumber) {
        if (!phoneNumber.matches("\\+[1-9][0-9]{6,14}")) {
            return status("error", "Invalid phone number " + phoneNumber);
        }
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phoneNumber, code);
        System.out.println("backend stand-in: SMS to " + phoneNumber + ": your code is " + code);
        return status("ok", "SMS code sent to " + phoneNumber);
    }

    private JsonObject signIn(JsonObject request) throws Failure {
        String facebookToken = request.get("facebookAccessToken").getAsString();
        String phoneNumber = request.get("phoneNumber").getAsString();
        String login;
        if (!facebookToken.isEmpty()) {
            login = "facebook:" + facebookToken;
        } else if (!phoneNumber.isEmpty() && request.get("smsCode").getAsString().equals(smsCodes.get(phoneNumber))) {
            smsCodes.remove(phoneNumber);
            login = phoneNumber;
        } else {
            throw new Failure(401, "wrong SMS code");
        }
        Long id = logins.get(login);
        if (id == null) {
            id = nextId++;
            Account account = new Account();
            account.customer.addProperty("id", id);
            if (facebookToken.isEmpty()) {
                account.customer.addProperty("mobilePhone", phoneNumber);
            }
            account.customer.addProperty("initialized", false);
            for (String flag : Arrays.asList("emailNotifications", "pushNotifications", "storeNotifications", "beaconAutoIdentify")) {
                account.customer.addProperty(flag, true);
            }
            account.customer.addProperty("created", Instant.now().toString());
            accounts.put(id, account);
            logins.put(login, id);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, id);
        JsonObject accessKey = new JsonObject();
        accessKey.addProperty("token", token);
        JsonObject response = new JsonObject();
        response.add("accessKey", accessKey);
        response.add("customer", accounts.get(id).customer);
        return response;
    }

    private Account account(Headers headers) throws Failure {
        String authorization = headers.getFirst("VelvetroAuthorization");
        Long id = authorization == null || !authorization.startsWith("Bearer ") ? null
                : tokens.get(authorization.substring("Bearer ".length()));
        if (id == null) {
            throw new Failure(401, "unknown or expired token");
        }
        return accounts.get(id);
    }

    private JsonObject update(Account account, JsonObject changes) {
        for (Map.Entry<String, JsonElement> change : changes.entrySet()) {
            if (!SERVER_FIELDS.contains(change.getKey()) && !change.getValue().isJsonNull()) {
                account.customer.add(change.getKey(), change.getValue());
            }
        }
        JsonElement name = account.customer.get("name");
        account.customer.addProperty("initialized", name != null && !name.getAsString().trim().isEmpty());
        account.customer.addProperty("modified", Instant.now().toString());
        return account.customer;
    }

    private JsonObject registerDevice(Account account, JsonObject request) {
        long now = System.currentTimeMillis();
        JsonObject device = account.devices.get(request.get("deviceUuid").getAsString());
        if (device == null) {
            device = new JsonObject();
            device.addProperty("id", nextId++);
            device.addProperty("created", now);
            device.addProperty("customerId", account.customer.get("id").getAsLong());
        }
        for (Map.Entry<String, JsonElement> field : request.entrySet()) {
            device.add(field.getKey(), field.getValue());
        }
        device.addProperty("modified", now);
        account.devices.put(request.get("deviceUuid").getAsString(), device);
        return device;
    }

    /** A missing device position is taken from the branch whose id is the beacon's minor. */
    private JsonObject location(Account account, JsonObject request) {
        JsonObject location = request.deepCopy();
        location.addProperty("id", nextId++);
        for (JsonElement branch : data.getAsJsonArray("branches")) {
            if (branch.getAsJsonObject().get("id").getAsInt() == request.get("minor").getAsInt()) {
                for (String field : Arrays.asList("latitude", "longitude")) {
                    if (!location.has(field) || location.get(field).isJsonNull()) {
                        location.add(field, branch.getAsJsonObject().get(field));
                    }
                }
            }
        }
        for (String field : Arrays.asList("latitude", "longitude")) {
            if (!location.has(field) || location.get(field).isJsonNull()) {
                location.addProperty(field, 0.0);
            }
        }
        account.locations.add(location);
        return location;
    }

    /**
     * Credits a till transaction: each item with a punchcardTemplateId punches that card once per
     * product, a full card turns into a reward, and redeemsRewardOf uses up the oldest active
     * reward of that card.
     */
    private JsonObject claim(Account account, String claimKey) {
        JsonObject till = null;
        for (JsonElement element : data.getAsJsonArray("tillTransactions")) {
            if (element.getAsJsonObject().get("claimKey").getAsString().equals(claimKey)) {
                till = element.getAsJsonObject();
            }
        }
        if (till == null) {
            return status("error", "Unknown code " + claimKey);
        }
        if (!claimed.add(claimKey)) {
            return status("error", "This transaction has already been claimed");
        }
        account.transactions.add(till);
        long now = System.currentTimeMillis();
        long templateId = 0;
        int punches = 0;
        int rewardsAwarded = 0;
        int rewardsRedeemed = 0;
        String rewardName = "";
        for (JsonElement element : till.getAsJsonArray("transactionItems")) {
            JsonObject item = element.getAsJsonObject();
            if (!item.has("punchcardTemplateId")) {
                continue;
            }
            long id = item.get("punchcardTemplateId").getAsLong();
            JsonObject template = template(id);
            int amount = item.get("productAmount").getAsInt();
            int stamps = account.stamps.getOrDefault(id, 0) + amount;
            for (; stamps >= template.get("stampsTargetCount").getAsInt(); stamps -= template.get("stampsTargetCount").getAsInt()) {
                JsonObject reward = new JsonObject();
                reward.addProperty("id", nextId++);
                reward.addProperty("created", now);
                reward.addProperty("customerId", account.customer.get("id").getAsLong());
                reward.addProperty("redeemedAt", 0);
                reward.addProperty("name", template.get("rewardName").getAsString());
                reward.addProperty("punchcardTemplateId", id);
                account.rewards.add(reward);
                rewardsAwarded++;
                rewardName = template.get("rewardName").getAsString();
            }
            account.stamps.put(id, stamps);
            templateId = templateId == 0 ? id : templateId;
            punches += amount;
        }
        if (till.has("redeemsRewardOf")) {
            long id = till.get("redeemsRewardOf").getAsLong();
            for (JsonObject reward : account.rewards) {
                if (reward.get("punchcardTemplateId").getAsLong() == id && reward.get("redeemedAt").getAsLong() == 0) {
                    reward.addProperty("redeemedAt", now);
                    rewardsRedeemed++;
                    rewardName = rewardName.isEmpty() ? reward.get("name").getAsString() : rewardName;
                    templateId = templateId == 0 ? id : templateId;
                    break;
                }
            }
        }
        JsonObject punchcardStatus = new JsonObject();
        punchcardStatus.addProperty("punchcardTemplateId", templateId);
        punchcardStatus.addProperty("punchesAwarded", punches);
        punchcardStatus.addProperty("rewardsAwarded", rewardsAwarded);
        punchcardStatus.addProperty("rewardsRedeemed", rewardsRedeemed);
        punchcardStatus.addProperty("rewardName", rewardName);
        JsonObject response = status("ok", "Transaction " + till.get("receiptNumber").getAsString() + " claimed");
        response.add("punchcardStatus", punchcardStatus);
        return response;
    }

    /** The receipt: the till's lines, with the total and the tax worked out from them. */
    private static JsonObject detail(JsonObject till) {
        JsonObject detail = till.deepCopy();
        detail.remove("claimKey");
        detail.remove("taxRate");
        detail.remove("redeemsRewardOf");
        double total = 0;
        for (JsonElement item : till.getAsJsonArray("transactionItems")) {
            total += item.getAsJsonObject().get("chargedPrice").getAsDouble();
        }
        double rate = till.get("taxRate").getAsDouble();
        double price = cents(total);
        double tax = cents(price * rate / (100 + rate));
        detail.addProperty("created", Instant.parse(till.get("created").getAsString()).toEpochMilli());
        detail.addProperty("amountBeforeRounding", total);
        detail.addProperty("price", price);
        detail.addProperty("taxAmount", tax);
        detail.addProperty("priceBeforeTax", cents(price - tax));
        return detail;
    }

    private static double cents(double amount) {
        return Math.round(amount * 100) / 100.0;
    }


    private JsonObject template(long id) {
        for (JsonElement template : data.getAsJsonArray("punchcardTemplates")) {
            if (template.getAsJsonObject().get("id").getAsLong() == id) {
                return template.getAsJsonObject();
            }
        }
        throw new IllegalStateException("no punchcard template " + id + " in " + DATA_FILE);
    }

    /**
     * A placeholder of the data file (one solid colour) or an uploaded photo, at the asked
     * width and height when both are given.
     */
    private byte[] image(String name, Map<String, String> query) throws Failure, IOException {
        boolean sized = query.containsKey("width") && query.containsKey("height");
        int width = sized ? Integer.parseInt(query.get("width")) : 256;
        int height = sized ? Integer.parseInt(query.get("height")) : 256;
        JsonElement colour = data.getAsJsonObject("images").get(name);
        byte[] upload;
        synchronized (this) {
            upload = uploads.get(name);
        }
        if (colour != null) {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(Color.decode(colour.getAsString()));
            graphics.fillRect(0, 0, width, height);
            graphics.dispose();
            return encode(image, "png");
        }
        if (upload == null) {
            throw new Failure(404, "no image " + name);
        }
        BufferedImage photo = sized ? ImageIO.read(new ByteArrayInputStream(upload)) : null;
        if (photo == null) {
            return upload;
        }
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = scaled.createGraphics();
        graphics.drawImage(photo, 0, 0, width, height, null);
        graphics.dispose();
        return encode(scaled, "jpg");
    }

    private static byte[] encode(BufferedImage image, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    /** The bytes of the multipart part named "file". */
    private static byte[] filePart(String contentType, byte[] body) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf("name=\"file\"")) + 4;
        return Arrays.copyOfRange(body, start, text.indexOf("\r\n" + boundary, start));
    }

    private static JsonObject creditCardResponse() {
        JsonObject response = new JsonObject();
        response.addProperty("Boolean", "true");
        response.addProperty("error", "");
        return response;
    }

    private static JsonObject status(String status, String message) {
        JsonObject response = new JsonObject();
        response.addProperty("status", status);
        response.addProperty("message", message);
        return response;
    }

    private static void absolute(JsonObject object, String field, String base) {
        object.addProperty(field, base + object.get(field).getAsString());
    }

    private static JsonObject json(byte[] body) {
        return new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(pair.substring(0, equals), pair.substring(equals + 1));
                }
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
