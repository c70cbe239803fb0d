/*
 * Stand-in for the app's servers on this machine (http://localhost:18080): the app server's
 * commands under /api/, the Google places and web search under /google/ and Stripe's token API
 * under /v1/tokens. It keeps users, cards, tokens, payments and data-source rows in memory, seeded
 * from stub-seed.json, and computes every answer from them.
 */
package com.solrafen.snappii.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppServerStub {

    public static final int PORT = 18080;

    private final HttpServer server;
    public final JsonObject seed;
    public final List<JsonObject> users = new ArrayList<>();
    public final List<JsonObject> cards = new ArrayList<>();
    public final List<JsonObject> rows = new ArrayList<>();
    public final List<JsonObject> payments = new ArrayList<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private int nextId = 100;

    private AppServerStub() throws IOException {
        seed = readSeed();
        for (JsonElement user : seed.getAsJsonArray("users")) {
            users.add(user.getAsJsonObject());
        }
        for (JsonElement card : seed.getAsJsonArray("cards")) {
            cards.add(card.getAsJsonObject());
        }
        for (JsonElement row : seed.getAsJsonArray("rows")) {
            JsonObject copy = row.getAsJsonObject().deepCopy();
            copy.addProperty("id", nextId++);
            rows.add(copy);
        }
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The seed data, stubs/data/stub-seed.json, that the stand-ins start from.
     */
    static JsonObject readSeed() {
        return JsonParser.parseReader(new InputStreamReader(
                AppServerStub.class.getResourceAsStream("/stub-seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public static AppServerStub start() throws IOException {
        return new AppServerStub();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange), StandardCharsets.UTF_8);
        int status = 200;
        Object answer;
        try {
            synchronized (this) {
                if (path.startsWith("/api/")) {
                    answer = command(path.substring(5), JsonParser.parseString(body).getAsJsonObject());
                } else if (path.startsWith("/google/")) {
                    answer = google(path.substring(8), exchange.getRequestURI());
                } else if (path.equals("/v1/tokens")) {
                    answer = stripeToken(form(body));
                } else {
                    throw new Refusal(404, "No such path " + path);
                }
            }
        } catch (Refusal refusal) {
            status = refusal.status;
            answer = refusal.body;
        }
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        return exchange.getRequestBody().readAllBytes();
    }

    private static class Refusal extends RuntimeException {
        final int status;
        final JsonObject body = new JsonObject();

        Refusal(int status, String message) {
            super(message);
            this.status = status;
            body.addProperty("error", message);
        }
    }

    private Object command(String name, JsonObject params) {
        switch (name) {
            case "userLogin":
                return login(userByEmail(str(params, "email")), str(params, "password"));
            case "customUserLogin": {
                JsonObject user = userByEmail(str(params, "username"));
                if (user != null && (str(params, "operation").isEmpty()
                        || !str(params, "consumerId").equals(str(user, "consumerId")))) {
                    throw new Refusal(403, "Unknown operation or consumer");
                }
                return login(user, str(params, "password"));
            }
            case "forgotPassword": {
                if (userByEmail(str(params, "email")) == null) {
                    throw new Refusal(404, "No user with this email");
                }
                return message("A password reset link was sent to " + str(params, "email"));
            }
            case "userSignUp": {
                if (userByEmail(str(params, "email")) != null) {
                    throw new Refusal(409, "This email is already registered");
                }
                JsonObject user = new JsonObject();
                user.addProperty("id", nextId++);
                user.addProperty("email", str(params, "email"));
                user.addProperty("password", str(params, "password"));
                users.add(user);
                return login(user, str(params, "password"));
            }
            case "getUserCards": {
                if (userById(str(params, "userId")) == null) {
                    throw new Refusal(404, "Unknown user");
                }
                JsonArray list = new JsonArray();
                for (JsonObject card : cards) {
                    if (str(card, "userId").equals(str(params, "userId"))) {
                        JsonObject copy = card.deepCopy();
                        copy.remove("userId");
                        list.add(copy);
                    }
                }
                JsonObject cardsJson = new JsonObject();
                cardsJson.add("card", list);
                JsonObject answer = new JsonObject();
                answer.add("cards", cardsJson);
                return answer;
            }
            case "saveCard": {
                JsonObject card = useToken(str(params, "stripeToken")).deepCopy();
                card.addProperty("userId", str(params, "userId"));
                card.addProperty("id", "card_" + nextId++);
                cards.add(card);
                JsonObject value = new JsonObject();
                value.addProperty("value", str(card, "id"));
                JsonObject answer = new JsonObject();
                answer.add("cardId", value);
                return answer;
            }
            case "deleteSavedCard": {
                if (!cards.remove(userCard(params))) {
                    throw new Refusal(404, "No such card");
                }
                return message("Card deleted");
            }
            case "makePayment":
                return pay(params);
            case "getAmazonConfiguration": {
                JsonObject answer = new JsonObject();
                answer.add("amazonS3Settings", seed.get("amazonS3Settings"));
                return answer;
            }
            case "getCognitoToken": {
                JsonObject user = userById(str(params, "userId"));
                if (user == null) {
                    throw new Refusal(401, "Log in first");
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("identityId", "us-east-1:user-" + str(user, "id"));
                answer.addProperty("token", "token-" + str(user, "id") + "-" + str(user, "email").hashCode());
                return answer;
            }
            case "selectData":
                return select(params);
            case "submitData":
                return submit(params);
            default:
                throw new Refusal(404, "Unknown command " + name);
        }
    }

    private JsonObject login(JsonObject user, String password) {
        if (user == null || !str(user, "password").equals(password)) {
            throw new Refusal(401, "Wrong email or password");
        }
        JsonObject info = new JsonObject();
        info.add("id", user.get("id"));
        info.add("email", user.get("email"));
        JsonObject answer = new JsonObject();
        answer.add("user", info);
        return answer;
    }

    private JsonObject pay(JsonObject params) {
        JsonObject card;
        if (params.has("stripeCardId")) {
            card = userCard(params);
            if (card == null) {
                throw new Refusal(402, "Unknown saved card");
            }
        } else if (params.has("stripeToken")) {
            card = useToken(str(params, "stripeToken"));
        } else {
            throw new Refusal(400, "No card to charge");
        }
        double amount = Double.parseDouble(str(params, "totalAmount"));
        if (amount <= 0) {
            throw new Refusal(400, "Nothing to pay");
        }
        JsonObject payment = params.deepCopy();
        payment.addProperty("id", "pay_" + nextId++);
        payment.addProperty("last4", str(card, "last4"));
        payments.add(payment);
        JsonObject answer = new JsonObject();
        answer.addProperty("paymentId", str(payment, "id"));
        return answer;
    }

    private JsonObject select(JsonObject params) {
        JsonArray found = new JsonArray();
        for (JsonObject row : rows) {
            if (!str(row, "dataSourceId").equals(str(params, "dataSourceId"))) {
                continue;
            }
            Boolean matches = null;
            for (JsonElement element : params.getAsJsonArray("where")) {
                JsonObject where = element.getAsJsonObject();
                boolean one = str(where, "value").equals(str(row.getAsJsonObject("values"), str(where, "fieldId")));
                matches = matches == null ? one : "OR".equals(str(where, "join")) ? matches || one : matches && one;
            }
            if (matches == null || matches) {
                found.add(row);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("rows", found);
        return answer;
    }

    private JsonObject submit(JsonObject params) {
        JsonObject row;
        if ("UPDATE".equals(str(params, "submissionType"))) {
            row = null;
            for (JsonObject candidate : rows) {
                if (str(candidate, "id").equals(str(params, "itemId"))) {
                    row = candidate;
                }
            }
            if (row == null) {
                throw new Refusal(404, "No row " + str(params, "itemId") + " to update");
            }
        } else {
            row = new JsonObject();
            row.addProperty("id", nextId++);
            row.add("dataSourceId", params.get("dataSourceId"));
            rows.add(row);
        }
        row.add("values", params.get("values"));
        JsonObject answer = new JsonObject();
        answer.add("id", row.get("id"));
        return answer;
    }

    private Object google(String path, URI uri) {
        Map<String, String> query = form(uri.getRawQuery());
        JsonArray results = new JsonArray();
        JsonObject answer = new JsonObject();
        if (path.equals("place/textsearch/json")) {
            for (JsonElement element : seed.getAsJsonArray("places")) {
                JsonObject place = element.getAsJsonObject();
                if (matches(query.get("query"), str(place, "name") + " " + str(place, "address"))) {
                    JsonObject result = new JsonObject();
                    result.add("name", place.get("name"));
                    result.add("formatted_address", place.get("address"));
                    // This stub includes website, though real Text Search results carry no website
                    // field; Place Details returns it.
                    result.add("website", place.get("website"));
                    JsonObject location = new JsonObject();
                    location.add("lat", place.get("lat"));
                    location.add("lng", place.get("lng"));
                    JsonObject geometry = new JsonObject();
                    geometry.add("location", location);
                    result.add("geometry", geometry);
                    results.add(result);
                }
            }
            // Unlike the Places Text Search service, this answer has no status field such as OK or
            // ZERO_RESULTS, and no API key is required.
            answer.add("results", results);
        } else if (path.equals("customsearch/v1")) {
            String words = "";
            String site = "";
            // This stub reads only q, whereas Custom Search also requires key and cx and refuses
            // requests without them.
            for (String word : query.get("q").split(" ")) {
                if (word.startsWith("site:")) {
                    site = word.substring(5);
                } else {
                    words += word + " ";
                }
            }
            for (JsonElement element : seed.getAsJsonArray("pages")) {
                JsonObject page = element.getAsJsonObject();
                if (URI.create(str(page, "link")).getHost().endsWith(site)
                        && matches(words, str(page, "title") + " " + str(page, "snippet"))) {
                    results.add(page);
                }
            }
            // Here items is present even when empty; Custom Search leaves items out when nothing
            // matches.
            answer.add("items", results);
        } else {
            throw new Refusal(404, "No such search " + path);
        }
        return answer;
    }

    /**
     * True when the text holds any word of the query; a blank query matches everything.
     */
    private static boolean matches(String query, String text) {
        if (query.trim().isEmpty()) {
            return true;
        }
        for (String word : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (text.toLowerCase(Locale.ROOT).contains(word)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes a token for a well-formed, unexpired card; any other card is declined as Stripe does.
     */
    private JsonObject stripeToken(Map<String, String> params) {
        // This stub checks no Authorization header, whereas Stripe refuses token requests without
        // a valid API key.
        String number = params.getOrDefault("card[number]", "");
        int month = Integer.parseInt(params.getOrDefault("card[exp_month]", "0"));
        int year = Integer.parseInt(params.getOrDefault("card[exp_year]", "0"));
        year = year < 100 ? 2000 + year : year;
        Calendar now = Calendar.getInstance();
        boolean expired = year < now.get(Calendar.YEAR)
                || (year == now.get(Calendar.YEAR) && month < now.get(Calendar.MONTH) + 1);
        if (!luhn(number) || month < 1 || month > 12 || expired
                || !params.getOrDefault("card[cvc]", "").matches("\\d{3,4}")) {
            JsonObject error = new JsonObject();
            error.addProperty("type", "card_error");
            // Here every failure gets code card_declined; Stripe names the cause instead, with
            // codes such as invalid_expiry_month or invalid_cvc.
            error.addProperty("code", "card_declined");
            error.addProperty("message", "Your card was declined.");
            Refusal refusal = new Refusal(402, "");
            refusal.body.add("error", error);
            throw refusal;
        }
        JsonObject card = new JsonObject();
        card.addProperty("brand", number.startsWith("4") ? "Visa" : number.startsWith("5") ? "MasterCard" : "Card");
        card.addProperty("last4", number.substring(number.length() - 4));
        card.addProperty("expMonth", String.valueOf(month));
        card.addProperty("expYear", String.valueOf(year));
        // This token holds only id and object; Stripe's token object also carries the card,
        // created, livemode and type fields.
        JsonObject token = new JsonObject();
        token.addProperty("id", "tok_" + nextId++);
        token.addProperty("object", "token");
        tokens.put(str(token, "id"), card);
        return token;
    }

    private static boolean luhn(String number) {
        if (!number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        return sum % 10 == 0;
    }

    /**
     * The card of the token; a token can be used once.
     */
    private JsonObject useToken(String id) {
        JsonObject token = tokens.remove(id);
        if (token == null) {
            throw new Refusal(402, "Unknown or used card token");
        }
        return token;
    }

    private JsonObject userCard(JsonObject params) {
        for (JsonObject card : cards) {
            if (str(card, "id").equals(str(params, "stripeCardId")) && str(card, "userId").equals(str(params, "userId"))) {
                return card;
            }
        }
        return null;
    }

    private JsonObject userByEmail(String email) {
        for (JsonObject user : users) {
            if (str(user, "email").equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    private JsonObject userById(String id) {
        for (JsonObject user : users) {
            if (str(user, "id").equals(id)) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject message(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", text);
        return answer;
    }

    private static String str(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }
}
