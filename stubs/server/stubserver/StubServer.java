// Stand-in for the app's server: the HTTP side of the small replacement server.
// Keeps only the running HttpServer and its thread pool; it turns POST /api/<method> and
// POST /operator/<answer|notify|clock> into Api calls and writes the JSON envelope
// {"status","code","message","data"} (HTTP 200 also for refusals) plus the x-authorization header.
// Run: java stubserver.StubServer [port [data.json path]]; tests: StubServer.start(port) / stop().
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    public static final int DEFAULT_PORT = 18480;
    public static final String DEFAULT_DATA = "stubs/server/data.json";

    private static HttpServer server;
    private static ExecutorService pool;

    private StubServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String data = args.length > 1 ? args[1] : DEFAULT_DATA;
        start(port, data);
        System.out.println("Stub server on http://localhost:" + port + "/api/ (settings " + data + ")");
    }

    public static HttpServer start(int port) throws IOException {
        return start(port, DEFAULT_DATA);
    }

    /** Starts a server with fresh, empty state on localhost:port. */
    public static synchronized HttpServer start(int port, String dataPath) throws IOException {
        if (server != null) throw new IllegalStateException("The stub server is already running");
        Api api = new Api(Settings.load(Paths.get(dataPath)));
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.createContext("/", exchange -> answer(api, exchange));
        pool = Executors.newFixedThreadPool(4);
        s.setExecutor(pool);
        s.start();
        server = s;
        return s;
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        pool.shutdownNow();
        server = null;
        pool = null;
    }

    private static void answer(Api api, HttpExchange exchange) throws IOException {
        JSONObject reply;
        String token = null;
        try {
            Api.Call call = read(exchange);
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                api.call(path.substring("/api/".length()), call);
            } else if (path.startsWith("/operator/")) {
                api.operate(path.substring("/operator/".length()), call);
            } else {
                throw new Api.Refusal(404, "Unknown path " + path);
            }
            token = call.tokenOut;
            reply = envelope(true, call.code, call.message, call.data);
            if (call.count != null) reply.put("count", (int) call.count);
        } catch (Api.Refusal r) {
            reply = envelope(false, r.code, r.getMessage(), JSONObject.NULL);
        } catch (JSONException | RuntimeException e) {
            reply = envelope(false, 500, "Server error: " + e.getMessage(), JSONObject.NULL);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (token != null) exchange.getResponseHeaders().set("x-authorization", token);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Api.Call read(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) throw new Api.Refusal(405, "Only POST is answered");
        String text;
        try (InputStream in = exchange.getRequestBody()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        try {
            return new Api.Call(new JSONObject(text), exchange.getRequestHeaders().getFirst("x-authorization"));
        } catch (JSONException e) {
            throw new Api.Refusal(Api.BAD, "The body is not a JSON object");
        }
    }

    private static JSONObject envelope(boolean status, int code, String message, Object data) {
        try {
            JSONObject o = new JSONObject();
            o.put("status", status);
            o.put("code", code);
            o.put("message", message == null ? "" : message);
            o.put("data", data);
            return o;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
