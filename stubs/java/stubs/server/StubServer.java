package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the servers that can't be had here (mail account and mail API servers, VK API/OAuth,
 * payments backend, stats collector): one small HTTP server on loopback, with real logic over its own
 * state, seeded from a JSON file that a user can edit (stubs/data/seed.json). Each area registers its
 * requests in {@link #routes()} by path prefix; handlers read and change {@link #state()}.
 * Run: java stubs.server.StubServer [PORT] [SEED_FILE]
 */
public final class StubServer {

    /** One request as the handlers see it: method, path, query and form parameters, body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;

        Request(String method, String path, String query, Map<String, String> headers, byte[] body, String contentType) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.headers.putAll(headers);
            parse(query);
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** An answer: status, content type and body. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(int status, Object value) {
            String text = value instanceof String ? (String) value : GSON.toJson(value);
            return new Response(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response json(Object value) {
            return json(200, value);
        }
    }

    public interface Handler {
        Response handle(StubServer server, Request request) throws Exception;
    }

    public static final Gson GSON = new Gson();

    private final HttpServer http;
    private final JsonObject state;
    private final Map<String, Handler> routes = new LinkedHashMap<>();

    private StubServer(int port, JsonObject state) throws IOException {
        this.state = state;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
    }

    /** Starts on loopback at PORT (0: any free port) with the state read from SEED. */
    public static StubServer start(int port, File seed) throws IOException {
        JsonObject state = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        StubServer server = new StubServer(port, state);
        Routes.register(server);
        server.http.start();
        return server;
    }

    /** Finds the seed file from the project root or a folder below it. */
    public static File defaultSeed() {
        File f = new File("stubs/data/seed.json");
        return f.exists() ? f : new File("../stubs/data/seed.json");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer server = start(port, args.length > 1 ? new File(args[1]) : defaultSeed());
        System.out.println("stand-in server on " + server.baseUrl());
    }

    public Map<String, Handler> routes() {
        return routes;
    }

    /** The whole state; handlers synchronize on it while they read or change it. */
    public JsonObject state() {
        return state;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Map<String, String> headers = new LinkedHashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            String path = exchange.getRequestURI().getPath();
            Request request = new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
                    headers, body, headers.get("content-type"));
            Handler handler = null;
            String best = "";
            for (Map.Entry<String, Handler> e : routes.entrySet()) {
                if (path.startsWith(e.getKey()) && e.getKey().length() > best.length()) {
                    best = e.getKey();
                    handler = e.getValue();
                }
            }
            if (handler == null) {
                response = Response.json(404, "{\"error\":\"no such request\"}");
            } else {
                synchronized (state) {
                    response = handler.handle(this, request);
                }
            }
        } catch (Exception e) {
            response = Response.json(500, "{\"error\":" + GSON.toJson(String.valueOf(e)) + "}");
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }
}
