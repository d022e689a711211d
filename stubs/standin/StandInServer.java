package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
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
 * /logstash: a Logstash HTTP input that keeps every entry it is sent.
 * /auth.vendor.example/v2/token[/renew]: the auth server's token requests, for the users in
 * stubs/standin/users.json (read from the working directory).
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
        server.createContext("/auth.vendor.example/v2/token", this::token);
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
        String token = base64.encodeToString("{\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + base64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8)) + "." + base64.encodeToString(nonce);
        issued.put(token, new Issued(kind, user));
        exchange.getResponseHeaders().set("Cache-Control", "private, max-age=" + MAX_AGE);
        answer(exchange, 200, mapper.createObjectNode().put("token", token).toString());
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
