// Stand-in for the backend, which can't be had here: a small working server on
// com.sun.net.httpserver that answers the SDK's requests (token, configuration, geofences,
// contents, logs, user info, sign-in, export, delete, media) from the data files beside it.
// It serves 127.0.0.1 on the port of the setting "standin.port" (default 8765).
package standin.server;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenratec.herow.url.TokenLogin;
import com.zenratec.herow.url.UrlRootHerow;
import com.zenratec.util.connection.Url;
import com.zenratec.util.connection.UrlOption;
import com.zenratec.util.connection.UrlRoot;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {

    /** Token lifetime, in seconds. */
    private static final int TOKEN_TTL = 3600;

    private final File dataDir;
    private final int port;
    private final Gson gson = new Gson();
    private HttpServer server;
    private volatile long clockSkew;

    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> tokenClients = new ConcurrentHashMap<>();
    private final Map<String, String> tokenUsers = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> profiles = new ConcurrentHashMap<>();
    private final Map<String, String> herowIds = new ConcurrentHashMap<>();
    private final List<JsonObject> logs = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> lastBodies = new ConcurrentHashMap<>();
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> configOverrides = new ConcurrentHashMap<>();

    public StandInServer(File dataDir, int port) {
        this.dataDir = dataDir;
        this.port = port;
    }

    /** The server of the settings "standin.port" and "standin.data" (default stubs/standin/server/data). */
    public static StandInServer fromSettings() {
        return new StandInServer(new File(System.getProperty("standin.data", "stubs/standin/server/data")),
                Integer.parseInt(System.getProperty("standin.port", "8765")));
    }

    public String rootUrl() {
        return "http://127.0.0.1:" + port;
    }

    public StandInServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * Points the SDK at this server: every root is this server with its first client's
     * credentials. Must run before anything loads HerowInitializer.
     */
    public void configureSdk() throws IOException {
        JsonObject client = readArray("clients.json").get(0).getAsJsonObject();
        TokenLogin login = new TokenLogin(base64(client.get("client_id").getAsString()),
                base64(client.get("client_secret").getAsString()), base64(client.get("redirect_uri").getAsString()));
        UrlRoot[] roots = new UrlRoot[Url.UrlType.values().length];
        Arrays.fill(roots, new UrlRootHerow(base64(rootUrl()), login));
        UrlOption.initInstance(Url.UrlType.PROD, false, roots, roots);
    }

    /** The app credentials of apps.json, username first. */
    public String[] appCredentials() throws IOException {
        JsonObject app = readArray("apps.json").get(0).getAsJsonObject();
        return new String[]{app.get("username").getAsString(), app.get("password").getAsString()};
    }

    /** Logs received, in order. */
    public List<JsonObject> logs() {
        return Collections.unmodifiableList(logs);
    }

    /** Stored user info per device id. */
    public Map<String, JsonObject> profiles() {
        return Collections.unmodifiableMap(profiles);
    }

    /** "METHOD /path" of every request, in order. */
    public List<String> requests() {
        return Collections.unmodifiableList(requests);
    }

    /** The body of the last request to that path. */
    public String lastBody(String path) {
        return lastBodies.get(path);
    }

    /** Requests to that path are answered with that status until recover is called. */
    public void fail(String path, int status) {
        failures.put(path, status);
    }

    public void recover(String path) {
        failures.remove(path);
    }

    /** Replaces one top-level part of config.json, e.g. "beacon", in the answers to come. */
    public void overrideConfig(String key, JsonObject value) {
        configOverrides.put(key, value);
    }

    private static String base64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private JsonElement readJson(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
    }

    private JsonArray readArray(String name) throws IOException {
        return readJson(name).getAsJsonArray();
    }

    /** Moves the server's clock away from the machine's, as a real server's may be. */
    public void setClockSkew(long milliseconds) {
        clockSkew = milliseconds;
    }

    private long nowMillis() {
        return System.currentTimeMillis() + clockSkew;
    }

    private String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(nowMillis()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("(.)/$", "$1");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            lastBodies.put(path, body);
            requests.add(exchange.getRequestMethod() + " " + path);
            Integer failure = failures.get(path);
            if (failure != null) {
                text(exchange, failure, "forced failure");
                return;
            }
            if (path.equals("/auth/authorize/token")) {
                token(exchange, body);
                return;
            }
            String token = authorised(exchange);
            if (token == null) {
                text(exchange, 401, "unknown or expired token");
                return;
            }
            String deviceId = exchange.getRequestHeaders().getFirst("X-DEVICE-ID");
            if (path.equals("/mobileSdk/config")) {
                JsonObject config = readJson("config.json").getAsJsonObject();
                for (Map.Entry<String, JsonObject> override : configOverrides.entrySet()) {
                    config.add(override.getKey(), override.getValue());
                }
                config.addProperty("referenceDate", now());
                config.addProperty("modifiedDate", now());
                json(exchange, config);
            } else if (path.equals("/v2/sdk/geofence")) {
                geofences(exchange, JsonParser.parseString(body).getAsJsonObject());
            } else if (path.equals("/v2/sdk/content")) {
                contents(exchange, JsonParser.parseString(body).getAsJsonObject());
            } else if (path.equals("/stat/queue/multi")) {
                JsonArray list = JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("list");
                for (JsonElement log : list) {
                    logs.add(log.getAsJsonObject());
                }
                send(exchange, 200, "application/json", new byte[0]);
            } else if (path.equals("/v2/sdk/userinfo")) {
                if (deviceId == null) {
                    text(exchange, 400, "X-DEVICE-ID missing");
                    return;
                }
                profiles.put(deviceId, JsonParser.parseString(body).getAsJsonObject());
                JsonObject answer = new JsonObject();
                answer.addProperty("herowId", herowIds.computeIfAbsent(deviceId, id -> UUID.randomUUID().toString()));
                answer.addProperty("modifiedDate", nowMillis());
                json(exchange, answer);
            } else if (path.equals("/v2/sdk/appdemo")) {
                signIn(exchange, token);
            } else if (path.equals("/v2/userinfo/export") || path.equals("/v2/userinfo/delete")) {
                userData(exchange, path.endsWith("delete"), deviceId);
            } else if (path.startsWith("/library/")) {
                File file = new File(new File(dataDir, "media"), new File(path.substring("/library/".length())).getName());
                if (file.isFile()) {
                    send(exchange, 200, file.getName().endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(file.toPath()));
                } else {
                    text(exchange, 404, "no such file");
                }
            } else {
                text(exchange, 404, "unknown path");
            }
        } catch (RuntimeException e) {
            text(exchange, 400, String.valueOf(e));
        }
    }

    /** The request's token, if it is known and not expired. */
    private String authorised(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("OAuth ")) {
            return null;
        }
        String token = authorization.substring("OAuth ".length());
        Long expiry = tokens.get(token);
        return expiry != null && expiry > System.currentTimeMillis() ? token : null;
    }

    private void token(HttpExchange exchange, String form) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                fields.put(keyValue[0], decode(keyValue[1]));
            }
        }
        if (!"password".equals(fields.get("grant_type"))) {
            text(exchange, 400, "unsupported grant");
            return;
        }
        boolean clientOk = false;
        for (JsonElement element : readArray("clients.json")) {
            JsonObject client = element.getAsJsonObject();
            clientOk |= client.get("client_id").getAsString().equals(fields.get("client_id"))
                    && client.get("client_secret").getAsString().equals(fields.get("client_secret"))
                    && (fields.get("redirect_uri") == null || client.get("redirect_uri").getAsString().equals(fields.get("redirect_uri")));
        }
        boolean appOk = false;
        for (JsonElement element : readArray("apps.json")) {
            JsonObject app = element.getAsJsonObject();
            appOk |= app.get("username").getAsString().equals(decode(fields.get("username")))
                    && app.get("password").getAsString().equals(decode(fields.get("password")));
        }
        if (!clientOk || !appOk) {
            text(exchange, 401, "bad credentials");
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, System.currentTimeMillis() + TOKEN_TTL * 1000L);
        tokenClients.put(token, fields.get("client_id"));
        tokenUsers.put(token, decode(fields.get("username")));
        JsonObject answer = new JsonObject();
        answer.addProperty("accessToken", token);
        answer.addProperty("expiresIn", TOKEN_TTL);
        answer.addProperty("refreshToken", UUID.randomUUID().toString());
        json(exchange, answer);
    }

    /** Percent-decoding; a value the client encoded itself arrives encoded once more. */
    private static String decode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    private void geofences(HttpExchange exchange, JsonObject request) throws IOException {
        JsonObject location = request.getAsJsonObject("loc");
        double lat = location.get("lat").getAsDouble();
        double lng = location.get("lng").getAsDouble();
        double radius = request.get("radius").getAsDouble() * 1000;
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : readArray("places.json")) {
            JsonObject place = element.getAsJsonObject();
            if (!place.has("hash")) {
                continue;
            }
            double distance = distance(lat, lng, place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
            if (distance <= radius) {
                JsonObject geofence = new JsonObject();
                geofence.addProperty("hash", place.get("hash").getAsString());
                JsonObject center = new JsonObject();
                center.add("lat", place.get("lat"));
                center.add("lng", place.get("lng"));
                geofence.add("location", center);
                geofence.add("radius", place.get("radius"));
                geofence.addProperty("type", "GEOFENCE_ZONE");
                geofence.addProperty("distance", distance);
                found.add(geofence);
            }
        }
        found.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
        json(exchange, gson.toJsonTree(found));
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String key(JsonObject techno) {
        if (techno.has("hash")) {
            return techno.get("hash").getAsString();
        }
        return techno.get("uuid").getAsString().toLowerCase(Locale.ROOT) + "/" + techno.get("major").getAsString() + "/" + techno.get("minor").getAsString();
    }

    private void contents(HttpExchange exchange, JsonObject request) throws IOException {
        Map<String, JsonObject> places = new LinkedHashMap<>();
        for (JsonElement element : readArray("places.json")) {
            places.put(key(element.getAsJsonObject()), element.getAsJsonObject());
        }
        JsonArray answer = new JsonArray();
        for (JsonElement element : request.getAsJsonArray("technos")) {
            JsonObject techno = element.getAsJsonObject();
            JsonObject place = places.get(key(techno));
            if (place == null || !place.has("content")) {
                continue;
            }
            JsonObject content = place.getAsJsonObject("content").deepCopy();
            String type = techno.get("type").getAsString();
            content.addProperty("type", type);
            JsonObject technology = new JsonObject();
            technology.addProperty("id", "techno-" + key(techno));
            technology.addProperty("type", type);
            technology.addProperty("url", rootUrl() + "/t/" + key(techno));
            if (techno.has("hash")) {
                technology.addProperty("hash", techno.get("hash").getAsString());
                JsonObject geofence = new JsonObject();
                geofence.add("radius", place.get("radius"));
                technology.add("geofence", geofence);
            } else {
                JsonObject beacon = new JsonObject();
                beacon.add("uuid", techno.get("uuid"));
                beacon.add("major", techno.get("major"));
                beacon.add("minor", techno.get("minor"));
                technology.add("beacon", beacon);
            }
            JsonArray technologies = new JsonArray();
            technologies.add(technology);
            content.getAsJsonObject("access").add("technologies", technologies);
            answer.add(content);
        }
        json(exchange, answer);
    }

    private void signIn(HttpExchange exchange, String token) throws IOException {
        String tokenClient = tokenClients.get(token);
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length == 2 ? decode(keyValue[1]) : "");
        }
        for (JsonElement element : readArray("clients.json")) {
            JsonObject client = element.getAsJsonObject();
            if (client.get("client_id").getAsString().equals(query.get("client_id")) && client.get("client_id").getAsString().equals(tokenClient)
                    && client.get("client_secret").getAsString().equals(query.get("client_secret"))) {
                JsonObject answer = new JsonObject();
                answer.addProperty("username", tokenUsers.get(token));
                answer.addProperty("clientId", tokenClient);
                json(exchange, answer);
                return;
            }
        }
        text(exchange, 401, "bad client");
    }

    private void userData(HttpExchange exchange, boolean delete, String deviceId) throws IOException {
        String herowId = exchange.getRequestHeaders().getFirst("X-HEROW-ID");
        String subject = deviceId;
        if (herowId != null) {
            for (Map.Entry<String, String> entry : herowIds.entrySet()) {
                if (entry.getValue().equals(herowId)) {
                    subject = entry.getKey();
                }
            }
        }
        if (subject == null) {
            text(exchange, 400, "no subject");
            return;
        }
        if (!profiles.containsKey(subject)) {
            text(exchange, 404, "unknown subject");
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("herowId", herowIds.get(subject));
        if (delete) {
            profiles.remove(subject);
            answer.addProperty("deleted", true);
        } else {
            answer.add("userInfo", profiles.get(subject));
        }
        json(exchange, answer);
    }

    private void json(HttpExchange exchange, JsonElement element) throws IOException {
        send(exchange, 200, "application/json", gson.toJson(element).getBytes(StandardCharsets.UTF_8));
    }

    private void text(HttpExchange exchange, int status, String message) throws IOException {
        send(exchange, status, "text/plain", message.getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", contentType);
        exchange.getResponseHeaders().add("X-Ref-Date", now());
        // the SDK asks for one connection a request: say so, or the client keeps it for the next
        exchange.getResponseHeaders().add("Connection", "close");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
