/*
 * Stand-in for the app's own server, which can't be had here: a small working HTTP server on this
 * machine serving the data files in stubs/data.
 *   POST noTrace/searchEngine           -> {"code":0,"msg":"","data":<searchEngine.json>}
 *   POST noTrace/upgrade (versionCode)   -> the update in upgrade.json when its versionCode is above
 *                                           the client's, else empty content and a message
 *   GET  userProtocol.html, privacy.html -> the pages
 * Run: java stubs/stubserver/StubServer.java [port, default 8090] [data folder, default stubs/data]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    private static final Pattern VERSION_CODE = Pattern.compile("\"versionCode\"\\s*:\\s*(\\d+)");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        Path dir = Paths.get(args.length > 1 ? args[1] : "stubs/data");
        start(port, dir);
        System.out.println("Stub server on http://127.0.0.1:" + port + "/ serving " + dir.toAbsolutePath());
    }

    public static HttpServer start(int port, Path dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/noTrace/searchEngine", exchange -> {
            String data = read(dir.resolve("searchEngine.json"));
            send(exchange, 200, "application/json", "{\"code\":0,\"msg\":\"\",\"data\":" + data + "}");
        });
        server.createContext("/noTrace/upgrade", exchange -> {
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            int clientCode = Integer.parseInt(form.getOrDefault("versionCode", "0"));
            String upgrade = read(dir.resolve("upgrade.json"));
            Matcher m = VERSION_CODE.matcher(upgrade);
            int newest = m.find() ? Integer.parseInt(m.group(1)) : 0;
            String body = newest > clientCode
                    ? "{\"code\":0,\"msg\":\"\",\"data\":" + upgrade + "}"
                    : "{\"code\":0,\"msg\":\"当前已是最新版本\",\"data\":{\"content\":\"\"}}";
            send(exchange, 200, "application/json", body);
        });
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            Path page = dir.resolve(name);
            if (!name.matches("[A-Za-z]+\\.html") || !Files.exists(page)) {
                send(exchange, 404, "text/plain", "not found");
                return;
            }
            send(exchange, 200, "text/html", read(page));
        });
        server.start();
        return server;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
