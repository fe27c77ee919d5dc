package com.ralneria.gjcr1.host;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.ralneria.gjcr1.event.EventMessage;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for a game server's live-event server: Socket.IO (netty-socketio) on loopback at the
 * port of OnlineServer.EVENT_URL, the address the server list hands out. Every message, both
 * ways, is an EventMessage JSON text {h, t, s, m}. It holds the roles (shown name, vip, sex and
 * whether chat and quiz reach them, which the city server's H25 sets through ChatRoutes), the
 * items that can be shown in chat, which connection each role is logged in on, and the current
 * quiz question. It answers loginEvent, chatEvent and datiEvent, and sends marqueeEvent and
 * mainEvent when its state says so (a quiz won, an announcement, a team battle's report).
 */
public class EventServer {

    private static class Role {
        String name;
        String vip = "0";
        String sex = "1";
        boolean chat = true;
        boolean quiz = true;
    }

    private final Map<String, Role> roles = new ConcurrentHashMap<>();
    /** Item id to its icon, level and grade, as a chat row shows them. */
    private final Map<String, String[]> items = new ConcurrentHashMap<>();
    /** Role key (mode``nickname) to the connection it is logged in on. */
    private final Map<String, UUID> online = new ConcurrentHashMap<>();
    private final Map<UUID, String> sessions = new ConcurrentHashMap<>();
    /** reward, question, answer, time; null before the first question. */
    private String[] question;
    private String winner = "";
    private SocketIOServer server;

    public void start() {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(URI.create(OnlineServer.EVENT_URL).getPort());
        // Lets a test bind the port again while the last one's connections are in TIME_WAIT.
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        server.addEventListener("loginEvent", String.class, (client, data, ack) -> login(client, data));
        server.addEventListener("chatEvent", String.class, (client, data, ack) -> chat(client, data));
        server.addEventListener("datiEvent", String.class, (client, data, ack) -> answer(client, data));
        server.addDisconnectListener(client -> leave(client.getSessionId()));
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /** A role as chat rows show it; a role not given here shows its nickname, vip 0, sex 1. */
    public void role(String mode, String nickname, String name, String vip, String sex) {
        Role role = roleOf(mode + "``" + nickname);
        role.name = name;
        role.vip = vip;
        role.sex = sex;
    }

    public void item(String id, String icon, String level, String grade) {
        items.put(id, new String[]{icon, level, grade});
    }

    /** H25: kind "1" is chat, "2" the quiz. */
    public void setReceive(String mode, String nickname, String kind, boolean on) {
        Role role = roleOf(mode + "``" + nickname);
        if ("1".equals(kind)) {
            role.chat = on;
        } else if ("2".equals(kind)) {
            role.quiz = on;
        }
    }

    /** A new quiz question, sent to every role that takes the quiz, with no winner yet. */
    public synchronized void ask(String text, String answer, String reward) {
        question = new String[]{reward, text, answer, new SimpleDateFormat("HH:mm:ss").format(new Date())};
        winner = "";
        sendQuiz();
    }

    public void marquee(String text) {
        for (UUID id : online.values()) {
            send(id, "marqueeEvent", "", "1", text);
        }
    }

    /** An announcement shown to every role online (mainEvent t 100). */
    public void announce(String text) {
        for (UUID id : online.values()) {
            send(id, "mainEvent", "100", "1", text);
        }
    }

    /** A team instance's result for one role (mainEvent t 200): the id of its battle report. */
    public void teamBattle(String mode, String nickname, String reportId) {
        UUID id = online.get(mode + "``" + nickname);
        if (id != null) {
            send(id, "mainEvent", "200", "1", reportId);
        }
    }

    private Role roleOf(String key) {
        return roles.computeIfAbsent(key, k -> {
            Role role = new Role();
            role.name = k.substring(k.indexOf("``") + 2);
            return role;
        });
    }

    /** m is title``mode``nickname; a role logged in on another connection is logged out there. */
    private synchronized void login(SocketIOClient client, String data) {
        String[] info = new EventMessage().parse(data).getMessage().split("``", -1);
        if (info.length < 3) {
            return;
        }
        String key = info[1] + "``" + info[2];
        roleOf(key);
        UUID older = online.put(key, client.getSessionId());
        if (older != null && !older.equals(client.getSessionId())) {
            sessions.remove(older);
            send(older, "loginEvent", "", "1104", "你的角色已在别处登录");
        }
        sessions.put(client.getSessionId(), key);
        send(client.getSessionId(), "loginEvent", "", "1100", "登录成功");
    }

    private synchronized void leave(UUID id) {
        String key = sessions.remove(id);
        if (key != null) {
            online.remove(key, id);
        }
    }

    /** t "1" a public line; t "2" shows the item whose id is in s. Relayed as rows (s "1"). */
    private void chat(SocketIOClient client, String data) {
        EventMessage in = new EventMessage().parse(data);
        String key = sessions.get(client.getSessionId());
        if (key == null) {
            send(client.getSessionId(), "chatEvent", in.getType(), "0", "请先登录");
            return;
        }
        Role role = roleOf(key);
        String row = role.vip + "``" + role.name + "``" + role.sex + "``" + in.getMessage();
        if ("2".equals(in.getType())) {
            String[] item = items.get(in.getStatus());
            if (item == null) {
                send(client.getSessionId(), "chatEvent", "2", "0", "物品不存在");
                return;
            }
            row += "``" + in.getStatus() + "``" + item[0] + "``" + item[1] + "``" + item[2];
        }
        for (Map.Entry<String, UUID> entry : online.entrySet()) {
            if (roleOf(entry.getKey()).chat) {
                send(entry.getValue(), "chatEvent", in.getType(), "1", row);
            }
        }
    }

    private synchronized void answer(SocketIOClient client, String data) {
        String key = sessions.get(client.getSessionId());
        String given = new EventMessage().parse(data).getMessage();
        if (key == null || question == null || !winner.equals("")) {
            send(client.getSessionId(), "datiEvent", "", "0", "当前没有可答的题目");
        } else if (!question[2].equals(given)) {
            send(client.getSessionId(), "datiEvent", "", "0", "回答错误!");
        } else {
            winner = roleOf(key).name;
            sendQuiz();
            marquee("恭喜[" + winner + "]答对题目,获得" + question[0]);
        }
    }

    private void sendQuiz() {
        String panel = winner + "``" + question[0] + "``" + question[1] + "``" + question[3];
        for (Map.Entry<String, UUID> entry : online.entrySet()) {
            if (roleOf(entry.getKey()).quiz) {
                send(entry.getValue(), "datiEvent", "", "1", panel);
            }
        }
    }

    private void send(UUID id, String event, String type, String status, String message) {
        SocketIOClient client = server.getClient(id);
        if (client != null) {
            client.sendEvent(event, new EventMessage().toJsonString("", type, status, message));
        }
    }
}
