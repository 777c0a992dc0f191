// Stand-in for the CMS server (a replacement written for tests and manual runs, not the real server):
// serves the contract of SERVER.md from stubs/server/content.json and stubs/server/images, keeping posts in memory.
package cms;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Routes by path alone, so requests sent through the JVM's proxy setting to any host arrive here.
 * Form and query parameters are read as UTF-8; replies are 200 with the exact JSON text.
 */
public final class CmsServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Store store;
    private final ContentPaths content;
    private final MemberPaths members;
    private final Path images = Paths.get("stubs/server/images").toAbsolutePath().normalize();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;

    private CmsServer(int port) throws IOException {
        store = new Store(Paths.get("stubs/server/content.json"));
        content = new ContentPaths(store);
        members = new MemberPaths(store);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cms-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 = any free port), content read from the working directory. */
    public static CmsServer start(int port) {
        try {
            return new CmsServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Every request's parameters received on this path, in arrival order. */
    public synchronized List<Map<String, String>> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, Collections.emptyList()));
    }

    /**
     * The live content array of that name ("members", "orders", "collections", "addresses", "messages",
     * "feedback", "products", ...): what the server holds now. Lock the server while changing it from a test.
     */
    public synchronized JsonArray data(String name) {
        return store.list(name);
    }

    /** The version the update check announces (content file: update.versionCode). */
    public synchronized void setVersionCode(int versionCode) {
        store.root.getAsJsonObject("update").addProperty("versionCode", versionCode);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            parse(ex.getRequestURI().getRawQuery(), params);
            Object reply;
            synchronized (this) {
                received.computeIfAbsent(path, k -> new ArrayList<>()).add(Collections.unmodifiableMap(params));
                reply = content.reply(path, params);
                if (reply == null) reply = members.reply(path, params);
                if (reply instanceof JsonElement) reply = GSON.toJson((JsonElement) reply);
            }
            if (reply != null) {
                send(ex, "application/json;charset=UTF-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
            } else {
                Path file = images.resolve(path.replaceFirst("^/+", "")).normalize();
                if (file.startsWith(images) && Files.isRegularFile(file)) {
                    send(ex, path.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file));
                } else {
                    ex.sendResponseHeaders(404, -1);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** application/x-www-form-urlencoded, UTF-8; the first value of a repeated name is kept. */
    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Manual run: java -cp ... cms.CmsServer [port], from the project root. */
    public static void main(String[] args) throws InterruptedException {
        CmsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("CMS stand-in listening on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }
}
