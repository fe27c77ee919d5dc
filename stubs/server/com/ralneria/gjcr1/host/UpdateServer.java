package com.ralneria.gjcr1.host;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Random;

/**
 * Stand-in for the update host (update.game.example, port 80 as AppConfig.updateListUrl() has no
 * port): HTTP on loopback serving the gjcr.apk it holds at /gjcr.apk, with its Content-Length.
 * Anything else, or gjcr.apk when it holds none, is 404.
 */
public class UpdateServer {

    public static final int PORT = 80;

    private final byte[] apk;
    private HttpServer server;

    /** Holds a gjcr.apk of length bytes it makes; length below 0 holds none. */
    public UpdateServer(int length) {
        if (length < 0) {
            apk = null;
        } else {
            apk = new byte[length];
            new Random(length).nextBytes(apk);
        }
    }

    public byte[] apk() {
        return apk;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", exchange -> {
            try {
                if (apk != null && "/gjcr.apk".equals(exchange.getRequestURI().getPath())) {
                    exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                    exchange.sendResponseHeaders(200, apk.length);
                    try (OutputStream os = exchange.getResponseBody()) {
                        // in parts, as a network hands it on
                        for (int at = 0; at < apk.length; at += 4096) {
                            os.write(apk, at, Math.min(4096, apk.length - at));
                            os.flush();
                        }
                    }
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }
}
