// Stand-in for the event platform's API server, which cannot be had here: a small working
// replacement on loopback that holds the users of a sample data file (stubs/server/sample-data.json)
// and answers the three endpoints the app calls from that data.
package com.eventplatform;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private final Gson gson = new Gson();
    private final JsonObject users;
    private final List<byte[]> pictures = new ArrayList<>();
    private final HttpServer server;

    /** Starts the server on the loopback port given (0 for any free one) with the users of the data file. */
    public ApiServer(int port, String dataFile) throws IOException {
        try (FileReader reader = new FileReader(dataFile)) {
            users = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("users");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL that stands for the real API host. */
    public String base() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    /** The held user: "profile", "friends", "notes", "bookmarks", "facebookid", "linkedinid". */
    public JsonObject user(String id) {
        return users.getAsJsonObject(id);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (path.startsWith("/pictures/")) {
            int index = Integer.parseInt(path.replaceAll("\\D", "")) - 1;
            send(exchange, index < pictures.size() ? 200 : 404, index < pictures.size() ? pictures.get(index) : new byte[0]);
        } else if (path.equals("/index.php/v2/get") && user(query.get("id")) != null) {
            JsonObject user = user(query.get("id"));
            JsonArray friends = new JsonArray();
            int max = Integer.parseInt(query.getOrDefault("max_result", "2000"));
            user.getAsJsonArray("friends").forEach(friend -> {
                if (friends.size() < max) {
                    friends.add(friend);
                }
            });
            send(exchange, 200, Map.of("status", "1", "data", Map.of(
                    "connections", Map.of("friends", Map.of("detail", friends)),
                    "privateNotesUser", user.get("notes"),
                    "basic_info", Map.of("facebookid", user.get("facebookid"), "linkedinid", user.get("linkedinid")))));
        } else if (path.startsWith("/index.php/v1/user/bookmarks/") && user(query.get("id")) != null) {
            JsonObject event = user(query.get("id")).getAsJsonObject("bookmarks").getAsJsonObject(query.get("event"));
            Map<String, Object> data = new HashMap<>();
            for (String kind : query.getOrDefault("include", "").split(",")) {
                if (event != null && event.has(kind)) {
                    data.put(kind, event.get(kind));
                }
            }
            send(exchange, 200, Map.of("status", "1", "data", data));
        } else if (path.equals("/index.php/v2/auth/") && exchange.getRequestMethod().equals("POST")) {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            auth(exchange, type.startsWith("multipart/") ? multipart(body, type) : parse(new String(body, StandardCharsets.UTF_8)));
        } else {
            send(exchange, 404, Map.of("status", "0", "error", "Unknown user or address"));
        }
    }

    /** Links or unlinks Facebook and LinkedIn, or stores a new profile picture, for a verified user. */
    private void auth(HttpExchange exchange, Map<String, String> params) throws IOException {
        String[] encoded = params.getOrDefault("user", "").split("_", 3);
        JsonObject user = encoded.length == 3 ? user(encoded[1]) : null;
        if (user == null || !encoded[2].equals(user.getAsJsonObject("profile").get("encodeKey").getAsString())) {
            send(exchange, 400, Map.of("status", "0", "error", "Unknown user"));
            return;
        }
        if (params.containsKey("image")) {
            byte[] picture = params.get("image").getBytes(StandardCharsets.ISO_8859_1);
            boolean jpegOrPng = picture.length > 2 && ((picture[0] == (byte) 0xFF && picture[1] == (byte) 0xD8)
                    || (picture[0] == (byte) 0x89 && picture[1] == 'P'));
            if (!jpegOrPng) {
                send(exchange, 200, Map.of("status", "0", "error", "The image is not a JPEG or PNG picture"));
                return;
            }
            pictures.add(picture);
            String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/pictures/" + pictures.size() + ".jpg";
            user.getAsJsonObject("profile").addProperty("picUrl", url);
            send(exchange, 200, Map.of("status", "1", "userData", Map.of("profilepicture", url)));
            return;
        }
        if (params.containsKey("facebookId")) {
            user.addProperty("facebookid", params.get("facebookId"));
        }
        if (params.containsKey("linkedinId")) {
            String id = params.get("linkedinId");
            user.addProperty("linkedinid", id.isEmpty() ? JsonParser.parseString(params.get("metadata")).getAsJsonObject().get("id").getAsString() : id);
        }
        if ("1".equals(params.get("removeFacebook"))) {
            user.addProperty("facebookid", "");
        }
        if ("1".equals(params.get("removeLinkedIn"))) {
            user.addProperty("linkedinid", "");
        }
        send(exchange, 200, Map.of("status", "1", "message", "Profile updated"));
    }

    private void send(HttpExchange exchange, int status, Object body) throws IOException {
        boolean picture = body instanceof byte[];
        byte[] bytes = picture ? (byte[]) body : gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", picture ? "image/jpeg" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> params = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** The parts of a multipart/form-data body by name, each as ISO-8859-1 text so that bytes survive. */
    private static Map<String, String> multipart(byte[] body, String type) {
        Map<String, String> parts = new HashMap<>();
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int start = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(part);
            if (start > 0 && name.find() && name.start() < start) {
                parts.put(name.group(1), part.substring(start + 4, part.length() - 2));
            }
        }
        return parts;
    }
}
