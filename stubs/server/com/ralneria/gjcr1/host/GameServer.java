/*
 * HTTP and the socket both pass the decrypted request to the same answer method. That method
 * counts the request by transport and waits delayMs when it is set. It answers "99" to text that
 * is not JSON or has no task, and "93" to isolated devices. Login needs an open zone (state "0")
 * and a time equal to the t that the device's last server list was given. The zone must also have
 * room, unless the device already holds an account there. A socket frame is a two-byte big-endian
 * length followed by the body, and the reply is written as its two header bytes, then splitMs
 * later its body. Binding the socket is tried up to 20 times, 100 ms apart.
 */
package com.ralneria.gjcr1.host;

import com.ralneria.gjcr1.common.GameConfig;
import com.ralneria.gjcr1.utils.CipherUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Stand-in for the game's service server (the launcher's server list T0000, login T0001 and name
 * check T0016; the ad card T4000/T4001): HTTP POST at GameConfig.getGameServerUrl() +
 * "/api.shtml", body and reply CipherUtil text keyed with GameConfig.getSignKey()
 * (network.EncryptedHttpClient), and the same requests over network.SocketClient's frame
 * (CipherUtil.encryptBytes) on GameConfig.getLocalHost() and getLocalPort(). Answers from the
 * zones, accounts, names and ad cards it holds.
 */
public class GameServer {

    /** One game zone: its id ("S1"), state code (0 open, 1 maintenance, 2 not open, other),
     *  whether old account databases are migrated (ndbpcge), and how many accounts it takes. */
    public static class Zone {
        public final String id;
        public volatile String state;
        public volatile int migration = 1;
        public volatile int capacity = 1000;
        final Set<String> accounts = ConcurrentHashMap.newKeySet();

        Zone(String id, String state) {
            this.id = id;
            this.state = state;
        }
    }

    public final Map<String, Zone> zones = new LinkedHashMap<>();
    /** Names taken, "zone/name" to the device holding it. */
    public final Map<String, String> names = new ConcurrentHashMap<>();
    public final List<String> bannedWords = new ArrayList<>(Arrays.asList("管理员", "GM", "官方"));
    /** Devices the server has isolated (93). */
    public final Set<String> isolated = ConcurrentHashMap.newKeySet();
    /** A client with an older version code gets 98 for its server list. */
    public volatile int latestVersion = 0;
    public volatile String posids = "每日广告-1``双倍奖励-2``宝箱广告-3";
    public volatile String xglist = "com.example.speedgear``com.example.memedit";
    public volatile String p1 = "0";
    /** Days left on each device's ad card, and the reward a claim gives. */
    public final Map<String, Integer> adCardDays = new ConcurrentHashMap<>();
    public volatile int adCardAmount = 88;
    /** Milliseconds to wait before answering (a slow network). */
    public volatile long delayMs = 0;
    /** Milliseconds between a socket reply's two header bytes and its body (a reply in two parts). */
    public volatile long splitMs = 0;
    /** Requests served, by transport ("http", "socket"). */
    public final Map<String, AtomicInteger> served = new ConcurrentHashMap<>();

    private final Map<String, Long> issuedTime = new ConcurrentHashMap<>();
    private final Map<String, String> claimedOn = new ConcurrentHashMap<>();
    private HttpServer http;
    private ServerSocket socket;

    public GameServer() {
        for (String[] z : new String[][]{{"S1", "0"}, {"S2", "1"}, {"S3", "2"}, {"S4", "3"}, {"S5", "0"}}) {
            zones.put(z[0], new Zone(z[0], z[1]));
        }
    }

    /** The local database a device gets on a zone (ndbp2) and its key (ndbp1). */
    public static String dbName(String uid, String sid) {
        return "gjcr_" + sha(uid + "|" + sid).substring(0, 16) + ".db";
    }

    public static String dbKey(String uid, String sid) {
        return sha("key|" + uid + "|" + sid).substring(0, 32);
    }

    public void start() throws Exception {
        URL url = new URL(GameConfig.getGameServerUrl());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), url.getPort()), 0);
        http.createContext(url.getPath() + "/api.shtml", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String reply = CipherUtil.encrypt(answer(CipherUtil.decrypt(body, GameConfig.getSignKey()), "http"),
                    GameConfig.getSignKey());
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        http.start();

        // the port of the previous run may take a moment to be free again
        for (int tries = 1; ; tries++) {
            try {
                socket = new ServerSocket();
                socket.setReuseAddress(true);
                socket.bind(new InetSocketAddress(GameConfig.getLocalHost(), GameConfig.getLocalPort()));
                break;
            } catch (java.net.BindException e) {
                if (tries == 20) {
                    http.stop(0);
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        Thread acceptor = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket s = socket.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    byte[] frame = new byte[2];
                    in.readFully(frame);
                    int length = (frame[0] & 0xFF) << 8 | frame[1] & 0xFF;
                    frame = Arrays.copyOf(frame, length + 2);
                    in.readFully(frame, 2, length);
                    String request = CipherUtil.decryptBytes(frame, GameConfig.getSignKey());
                    byte[] reply = CipherUtil.encryptBytes(answer(request, "socket"), GameConfig.getSignKey());
                    s.getOutputStream().write(reply, 0, 2);
                    s.getOutputStream().flush();
                    Thread.sleep(splitMs);
                    s.getOutputStream().write(reply, 2, reply.length - 2);
                    s.getOutputStream().flush();
                } catch (Exception e) {
                    // closed, or a client that went away
                }
            }
        }, "game-server-socket");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            // already closed
        }
    }

    String answer(String request, String transport) {
        served.computeIfAbsent(transport, k -> new AtomicInteger()).incrementAndGet();
        try {
            if (delayMs > 0) {
                Thread.sleep(delayMs);
            }
            JSONObject req;
            try {
                req = new JSONObject(request);
                req.getString("task");
            } catch (Exception e) {
                return status("99").toString();
            }
            String uid = req.optString("uid");
            if (isolated.contains(uid)) {
                return status("93").toString();
            }
            switch (req.getString("task")) {
                case "T0000":
                    return serverList(req, uid).toString();
                case "T0001":
                    return login(req, uid).toString();
                case "T0016":
                    return checkName(req, uid).toString();
                case "T4000":
                    return status("0").put("days", adCardDays.getOrDefault(uid, 0)).toString();
                case "T4001":
                    return claimCard(uid).toString();
                default:
                    return status("-1").toString();
            }
        } catch (Exception e) {
            return status("99").toString();
        }
    }

    private JSONObject serverList(JSONObject req, String uid) throws Exception {
        if (req.optInt("ver") < latestVersion) {
            return status("98");
        }
        StringBuilder slist = new StringBuilder();
        for (Zone z : zones.values()) {
            slist.append(slist.length() == 0 ? "" : GameConfig.groupSeparator)
                    .append(z.id).append(GameConfig.fieldSeparator).append(z.state);
        }
        long t = System.currentTimeMillis();
        issuedTime.put(uid, t);
        return status("0").put("slist", slist).put("t", t).put("posids", posids)
                .put("xglist", xglist).put("p1", p1);
    }

    private JSONObject login(JSONObject req, String uid) throws Exception {
        String sid = req.optString("sid");
        Zone zone = zones.get(sid);
        if (zone == null || !zone.state.equals("0")) {
            return status("97");
        }
        Long issued = issuedTime.get(uid);
        if (issued == null || issued != req.optLong("time")) {
            return status("95");
        }
        if (!zone.accounts.contains(uid)) {
            if (zone.accounts.size() >= zone.capacity) {
                return status("96");
            }
            zone.accounts.add(uid);
        }
        JSONObject r = status("0");
        r.put("dgb", "0").put("shoushen", "10__20__30__幼龙")
                .put("hdTime1", "2024-01-01").put("hdTime2", "2099-12-31").put("hdItems", "G1")
                .put("hdName", "开服活动").put("isOpenHd", "1")
                .put("expRate", 2).put("expRate2", 1).put("tqRate", 2).put("tqRate2", 1)
                .put("dgb_top", "5000").put("gm_top", "10").put("showTips", "欢迎来到" + sid + "区[l]祝游戏愉快")
                .put("mailCount", 0).put("gifts", "G1__礼包一__6``G2__礼包二__30").put("grate", 8)
                .put("mygifts", "").put("zhid", uid).put("gjname", "").put("bdboss", false);
        for (int i = 1; i <= 8; i++) {
            r.put("gj_shu_" + i, 0);
        }
        for (int i = 1; i <= 10; i++) {
            r.put("bp_shu1_" + i, 0).put("bp_shu2_" + i, 0);
        }
        r.put("ndbpcge", zone.migration).put("ndbp1", dbKey(uid, sid)).put("ndbp2", dbName(uid, sid))
                .put("notice", sid + "区公告：今日双倍经验").put("motaceng", 0).put("tzceng", 0)
                .put("jianbp_ytsp", 66).put("jianbp_zlwz", 5000).put("jianbp_dgb", 50000)
                .put("jianbp_yl", 5000).put("jianbp_tq", 20000).put("jianbp_dj", 200)
                .put("bangpai_title", "无");
        for (int i = 1; i <= 6; i++) {
            r.put("bp_wz_exp" + i, 1).put("bp_af_sp" + i, 1);
        }
        return r;
    }

    private JSONObject checkName(JSONObject req, String uid) throws Exception {
        String name = req.optString("name");
        for (String word : bannedWords) {
            if (name.contains(word)) {
                return status("55");
            }
        }
        String key = req.optString("sid") + "/" + name;
        String holder = names.putIfAbsent(key, uid);
        return status(holder == null || holder.equals(uid) ? "0" : "54");
    }

    private JSONObject claimCard(String uid) throws Exception {
        if (adCardDays.getOrDefault(uid, 0) <= 0) {
            return status("-999").put("msg", "你没有广告卡");
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (today.equals(claimedOn.put(uid, today))) {
            return status("-999").put("msg", "今天已经领取过了,明天再来");
        }
        return status("0").put("amt", adCardAmount);
    }

    private static JSONObject status(String code) {
        return new JSONObject(Map.of("status", code));
    }

    private static String sha(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

}
