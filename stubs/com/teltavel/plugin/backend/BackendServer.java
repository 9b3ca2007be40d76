// Stand-in for the plug-in's backend: a small HTTP server on 127.0.0.1 at the port that mod_config's
// URLs name. It answers the network time, the healthy time, the statistics report (recorded, and
// accepted or refused as set) and the plug-in config (as set).
package com.teltavel.plugin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendServer {
    public static final int PORT = 18088;

    public volatile String pluginConfig = "{\"toastUpdate\":false,\"antiAddictionSetting\":{\"onOff\":true}}";
    // the allowed daily play time, in minutes
    public volatile int healthyMinutes = 90;
    public volatile boolean acceptReports = true;
    // the query of each statistics report received
    public final List<String> reports = new CopyOnWriteArrayList<>();
    private HttpServer server;

    public synchronized BackendServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/time", exchange ->
                reply(exchange, "{\"networkTime\":" + System.currentTimeMillis() / 1000 + "}"));
        server.createContext("/healthy", exchange -> reply(exchange, "{\"healthyTime\":" + healthyMinutes + "}"));
        server.createContext("/statistics", exchange -> {
            reports.add(exchange.getRequestURI().getRawQuery());
            reply(exchange, "{\"code\":" + (acceptReports ? 0 : 1) + "}");
        });
        server.createContext("/config", exchange -> reply(exchange, pluginConfig));
        server.start();
        return this;
    }

    public synchronized void stop() {
        server.stop(0);
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
