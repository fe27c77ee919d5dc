package com.ralneria.gjcr1.host;

import com.ralneria.gjcr1.protocol.Packet;
import com.ralneria.gjcr1.utils.PayloadCodec;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the online game's servers (login, city and region): HTTP on loopback at the ports
 * of their URLs, each request a PayloadCodec-encoded Packet posted to PATH/api.shtml, answered
 * with a Packet in the same form. Each area of the game registers the tokens it answers with
 * route(); a route answers from the packet's fields and the state the stand-in holds.
 */
public class OnlineServer {

    public static final int LOGIN_PORT = 40100;
    public static final int CITY_PORT = 40101;
    public static final int REGION_PORT = 40102;
    /** Addresses the login server hands out in its server list (H02). */
    public static final String CITY_URL = "http://city.game.example:" + CITY_PORT + "/city";
    public static final String REGION_URL = "http://region.game.example:" + REGION_PORT + "/region";
    /** The live-event (Socket.IO) address of a server in the list; served by the event stand-in. */
    public static final String EVENT_URL = "http://event.game.example:40103";

    /** A route's answer: the reply status ("1" success, else an ErrorMessages code) and payload. */
    public static class Reply {
        public final String status;
        public final String payload;
        /** Further top-level fields of the reply JSON (e.g. the market's page "s" and total "p"). */
        public final Map<String, String> extra = new java.util.LinkedHashMap<>();

        public Reply(String status, String payload) {
            this.status = status;
            this.payload = payload;
        }
    }

    public interface Route {
        Reply answer(Packet request, String[] fields);
    }

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private HttpServer login, city, region;

    public void route(String token, Route route) {
        routes.put(token, route);
    }

    public void start() throws Exception {
        login = serve(LOGIN_PORT, "/loginServer");
        city = serve(CITY_PORT, "/city");
        region = serve(REGION_PORT, "/region");
    }

    public void stop() {
        for (HttpServer s : new HttpServer[]{login, city, region}) {
            if (s != null) {
                s.stop(0);
            }
        }
    }

    private HttpServer serve(int port, String path) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(path + "/api.shtml", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            Packet request = new Packet(new PayloadCodec().decode(body));
            byte[] out = new PayloadCodec().encode(answer(request));
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        return server;
    }

    /**
     * fields are the request's payload parts after the product code.
     */
    String answer(Packet request) {
        Route route = routes.get(request.getToken());
        String[] parts = request.getParts();
        String[] fields = new String[parts == null ? 0 : Math.max(0, parts.length - 1)];
        if (parts != null) {
            System.arraycopy(parts, 1, fields, 0, fields.length);
        }
        Reply reply = route == null ? new Reply("-1", "") : route.answer(request, fields);
        try {
            JSONObject json = new JSONObject();
            json.put("a", request.getUserId());
            json.put("b", request.getToken());
            json.put("c", reply.status);
            json.put("d", reply.payload);
            for (Map.Entry<String, String> e : reply.extra.entrySet()) {
                json.put(e.getKey(), e.getValue());
            }
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
