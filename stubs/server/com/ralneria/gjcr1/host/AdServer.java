package com.ralneria.gjcr1.host;

import com.ralneria.gjcr1.common.GameConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the reward-ad server at GameConfig.apiUrl (utils.ApiCodec: a JSON request posted,
 * a JSON reply). Per device ("aid") and ad slot ("did") it keeps how many ads were watched and
 * when the last one was. tid 1000/1001 report a slot (s, notice, "am<did>" count/limit,
 * "bm<did>" last watch in seconds, "stmp" the wait in ms); 1002 grants a watch (s 1, did, the
 * slot's channel) when the slot is unlocked, else s 0 with a message.
 */
public class AdServer {

    /** An ad slot: the channel (1-4) that shows its ads and how many a device may watch. */
    public static class Slot {
        final int channel;
        final int limit;

        public Slot(int channel, int limit) {
            this.channel = channel;
            this.limit = limit;
        }
    }

    public final Map<Integer, Slot> slots = new ConcurrentHashMap<>(Map.of(
            1, new Slot(1, 5), 2, new Slot(2, 5), 3, new Slot(3, 5)));
    /** Wait after a watch before the slot unlocks again. */
    public volatile int waitMs = 35000;
    public volatile String notice = "看完广告可领取奖励``每次观看后需等待片刻";
    /** Watches and the last watch time (ms), by "aid/did". */
    public final Map<String, Integer> counts = new ConcurrentHashMap<>();
    public final Map<String, Long> lastWatch = new ConcurrentHashMap<>();
    /** Requests received, as "tid/did". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private HttpServer http;

    public void start() throws Exception {
        URL url = new URL(GameConfig.apiUrl);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), url.getPort()), 0);
        http.createContext(url.getPath(), exchange -> {
            String reply;
            try {
                reply = answer(new JSONObject(new String(exchange.getRequestBody().readAllBytes(),
                        StandardCharsets.UTF_8))).toString();
            } catch (Exception e) {
                reply = "{\"s\":0,\"m\":\"请求无效\"}";
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        http.start();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    JSONObject answer(JSONObject req) throws Exception {
        int tid = req.getInt("tid");
        int did = req.getInt("did");
        String key = req.optString("aid") + "/" + did;
        requests.add(tid + "/" + did);
        JSONObject r = new JSONObject().put("s", 1);
        if (tid == 1002) {
            Slot slot = slots.get(did);
            long unlock = lastWatch.getOrDefault(key, 0L) / 1000 * 1000 + waitMs;
            if (slot == null) {
                r.put("s", 0).put("m", "没有这个广告位");
            } else if (counts.getOrDefault(key, 0) >= slot.limit) {
                r.put("s", 0).put("m", "这个广告位的次数已用完");
            } else if (System.currentTimeMillis() < unlock) {
                r.put("s", 0).put("m", "广告冷却中,请稍后再试");
            } else {
                counts.merge(key, 1, Integer::sum);
                lastWatch.put(key, System.currentTimeMillis());
                r.put("did", did).put("channel", slot.channel);
            }
        } else if (tid != 1000 && tid != 1001) {
            return r.put("s", 0).put("m", "未知请求");
        }
        Slot slot = slots.get(did);
        return r.put("notice", notice)
                .put("am" + did, counts.getOrDefault(key, 0) + "/" + (slot == null ? 0 : slot.limit))
                .put("bm" + did, lastWatch.getOrDefault(key, 0L) / 1000)
                .put("stmp", waitMs);
    }
}
