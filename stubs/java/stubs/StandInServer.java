package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad servers (the mediation SDK's delivery server and the in-house ad server),
 * which are ad services and can't be had here. It listens on loopback only, serves the files of
 * stubs/server (a text file's "${BASE_URL}" becomes this server's own base url), answers a
 * request under /track/ or /event/ with 204, anything else with 404, and records every request.
 */
public final class StandInServer {

    private final HttpServer server;
    private final File root;
    private final List<String> requests = new ArrayList<>();

    private StandInServer(int port, File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts a server on the given loopback port (0: any free one) serving stubs/server.
     */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port, new File(System.getProperty("standin.root", "stubs/server")));
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Each request as "METHOD path?query", in the order they arrived.
     */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        synchronized (this) {
            requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        }
        File file = new File(root, path.substring(1));
        try {
            if (path.startsWith("/track/") || path.startsWith("/event/")) {
                exchange.sendResponseHeaders(204, -1);
            } else if (!path.contains("..") && file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                if (path.endsWith(".json")) {
                    body = new String(body, StandardCharsets.UTF_8).replace("${BASE_URL}", getBaseUrl())
                            .getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "application/json");
                }
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } finally {
            exchange.close();
        }
    }
}
