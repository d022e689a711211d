package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the servers the app talks to, on 127.0.0.1 only.
 * /logstash, /logs.vendor.example: a Logstash HTTP input that keeps every entry it is sent.
 * /auth.vendor.example/v2/token[/renew]: the auth server's token requests, for the users in
 * stubs/standin/users.json (read from the working directory).
 * /data.vendor.example/v1/locations/<id>/settings and .../tapps: the location's data, from
 * stubs/standin/data/settings.json and tapps.json.
 * /site.vendor.example/<siteId>: redirects to the site's page (.../<siteId>/page, HTML); the site's
 * icon is .../<siteId>/icon.png.
 */
public class StandInServer {

    private final HttpServer server;
    private final ObjectMapper mapper = new ObjectMapper();

    /** every Logstash entry received, as JSON text, in arrival order */
    public final List<String> logEntries = new CopyOnWriteArrayList<>();
    /** the Authorization header of every Logstash request */
    public final List<String> logAuthorizations = new CopyOnWriteArrayList<>();
    /** every auth request as "METHOD path Authorization X-Authorization-Provider" */
    public final List<String> authRequests = new CopyOnWriteArrayList<>();
    /** the location's data by kind ("settings", "tapps"), as JSON text: the data files, or what a test put in */
    public final Map<String, String> data = new ConcurrentHashMap<>();
    /** every site request as "path Authorization X-mychanys" */
    public final List<String> siteRequests = new CopyOnWriteArrayList<>();

    /** seconds a token is good for, sent as the Cache-Control max-age */
    public static final int MAX_AGE = 3600;
    private final JsonNode users;
    /** the tokens given out and not renewed since, with their kind and user */
    private final Map<String, Issued> issued = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private record Issued(String kind, JsonNode user) {
    }

    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        users = mapper.readTree(new File("stubs/standin/users.json"));
        server.createContext("/logstash", this::logstash);
        server.createContext("/logs.vendor.example", this::logstash);
        server.createContext("/auth.vendor.example/v2/token", this::token);
        for (String kind : new String[]{"settings", "tapps"}) {
            data.put(kind, new String(Files.readAllBytes(Paths.get("stubs/standin/data/" + kind + ".json")), StandardCharsets.UTF_8));
        }
        server.createContext("/data.vendor.example/v1/locations/", this::locationData);
        server.createContext("/site.vendor.example/", this::site);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void logstash(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "");
            return;
        }
        // Any Authorization value is accepted, and a missing one is stored as the text "null". A
        // Logstash HTTP input set up with a user and password would answer 401 instead.
        logAuthorizations.add(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
        JsonNode body = mapper.readTree(body(exchange));
        if (body.isArray()) {
            for (JsonNode entry : body) logEntries.add(entry.toString());
        } else {
            logEntries.add(body.toString());
        }
        answer(exchange, 200, "ok");
    }

    /**
     * token (POST, body {"locationId", "tokenType", "hash"}): tokenType 4 with Basic alias:password
     * or with a Bearer provider token (the provider in X-Authorization-Provider, none for Tobit)
     * gives a long token; 1 with a Bearer long token a short token; 5 with a Bearer short token an
     * id token. token/renew (GET) with a Bearer long token gives a new long token and drops the
     * old one. Anything else is 401. Tokens are JWT-like: header.payload.random, base64url; the
     * payload holds the user's names and ids.
     */
    private void token(HttpExchange exchange) throws IOException {
        Headers headers = exchange.getRequestHeaders();
        String authorization = String.valueOf(headers.getFirst("Authorization"));
        String provider = headers.getFirst("X-Authorization-Provider");
        String path = exchange.getRequestURI().getPath();
        authRequests.add(exchange.getRequestMethod() + " " + path + " " + authorization + " " + provider);
        boolean renew = path.endsWith("/renew");
        int type = renew ? 0 : mapper.readTree(body(exchange)).path("tokenType").asInt();
        String bearer = authorization.startsWith("Bearer ") ? authorization.substring(7) : "";
        Issued held = issued.get(bearer);
        String needs = renew || type == 1 ? "long" : type == 5 ? "short" : null;
        JsonNode user = null;
        if (type == 4 && authorization.startsWith("Basic ")) {
            String[] login = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 2);
            for (JsonNode u : users) {
                if (u.path("alias").asText().equals(login[0]) && login.length == 2 && u.path("password").asText().equals(login[1])) user = u;
            }
        } else if (type == 4) {
            for (JsonNode u : users) {
                if (!bearer.isEmpty() && u.path("tokens").path(provider == null ? "Tobit" : provider).asText().equals(bearer)) user = u;
            }
        } else if (needs != null && held != null && held.kind().equals(needs)) {
            user = held.user();
            if (renew) issued.remove(bearer);
        }
        if (user == null) {
            answer(exchange, 401, "");
            return;
        }
        String kind = type == 1 ? "short" : type == 5 ? "id" : "long";
        ObjectNode payload = user.deepCopy();
        payload.remove(List.of("password", "tokens"));
        payload.put("kind", kind);
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        // Unlike a JWT, the header has no "alg" and the third part is random bytes, not a
        // signature. No JWT library will verify these tokens.
        String token = base64.encodeToString("{\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + base64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8)) + "." + base64.encodeToString(nonce);
        issued.put(token, new Issued(kind, user));
        exchange.getResponseHeaders().set("Cache-Control", "private, max-age=" + MAX_AGE);
        answer(exchange, 200, mapper.createObjectNode().put("token", token).toString());
    }

    /** GET .../locations/<id>/<kind>: the data of that kind, 404 for any other */
    private void locationData(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String json = data.get(path[path.length - 1]);
        answer(exchange, json == null ? 404 : 200, json == null ? "" : json);
    }

    /** /<siteId> redirects to /<siteId>/page, the site's page; /<siteId>/icon.png is its icon */
    private void site(HttpExchange exchange) throws IOException {
        Headers headers = exchange.getRequestHeaders();
        String path = exchange.getRequestURI().getPath();
        siteRequests.add(path + " " + headers.getFirst("Authorization") + " " + headers.getFirst("X-mychanys"));
        String[] parts = path.split("/");
        if (parts.length == 3) {
            exchange.getResponseHeaders().set("Location", path + "/page");
            answer(exchange, 302, "");
        } else if (parts.length == 4 && parts[3].equals("page")) {
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            answer(exchange, 200, "<html><body><h1>Site " + parts[2] + "</h1></body></html>");
        } else if (parts.length == 4 && parts[3].equals("icon.png")) {
            // the site's icon: a solid circle
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(new Color(0x1E6FC8));
            graphics.fillOval(0, 0, 48, 48);
            graphics.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        } else {
            answer(exchange, 404, "");
        }
    }

    static byte[] body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String accepted = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (bytes.length > 0 && accepted != null && accepted.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (OutputStream out = new GZIPOutputStream(zipped)) {
                out.write(bytes);
            }
            bytes = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("stand-in server at " + server.url());
    }
}
