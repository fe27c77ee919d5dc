package com.ralneria.gjcr1.host;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralneria.gjcr1.common.GameConfig;
import com.ralneria.gjcr1.socket.SocketPacket;

import java.net.URI;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Stand-in for the device chat server (GameConfig.getBackupServerUrl(), Socket.IO) that the home
 * tab's SocketManager talks to. Every event carries a SocketPacket JSON {t, m}. "login" (11001,
 * "device``server") is answered with 11001 naming that device and server; each "chat" line
 * (13001) goes to every connected client as 13001 from its sender; "dati" (14001) is answered with
 * 14001 telling whether it matches the answer of the current question; notice() sends "normal".
 */
public class ChatServer {

    /** Packet type of a "normal" notice (the client shows any type it has no case for as one). */
    public static final int NOTICE = 10001;

    private final Map<UUID, String> devices = new ConcurrentHashMap<>();
    private final ObjectMapper json = new ObjectMapper();
    private volatile String question = "";
    private volatile String answer = "";
    private SocketIOServer server;

    public void start() {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(URI.create(GameConfig.getBackupServerUrl()).getPort());
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        server.addEventListener("login", Map.class, (client, data, ack) -> {
            String[] parts = read(data).getMessage().split("``", -1);
            String device = parts[0];
            String area = parts.length > 1 ? parts[1] : "";
            devices.put(client.getSessionId(), device);
            send(client, "login", 11001, device + " 登录 " + area + " 区");
        });
        server.addEventListener("chat", Map.class, (client, data, ack) -> {
            String line = devices.getOrDefault(client.getSessionId(), "?") + ": " + read(data).getMessage();
            for (SocketIOClient each : server.getAllClients()) {
                send(each, "chat", 13001, line);
            }
        });
        server.addEventListener("dati", Map.class, (client, data, ack) -> {
            String given = read(data).getMessage();
            boolean right = !answer.equals("") && answer.equals(given);
            send(client, "dati", 14001, (right ? "答对了: " : "答错了: ") + given);
        });
        server.addDisconnectListener(client -> devices.remove(client.getSessionId()));
        server.start();
    }

    /** Sets the current question and tells every client about it. */
    public void ask(String text, String rightAnswer) {
        question = text;
        answer = rightAnswer;
        notice("题目: " + question);
    }

    /** Sends a "normal" notice to every connected client. */
    public void notice(String text) {
        for (SocketIOClient each : server.getAllClients()) {
            send(each, "normal", NOTICE, text);
        }
    }

    public void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
        devices.clear();
    }

    private SocketPacket read(Map<?, ?> data) {
        return new SocketPacket().parse(new JSONObject(data));
    }

    private void send(SocketIOClient client, String event, int type, String message) {
        try {
            String text = new SocketPacket().toJson(type, message).toString();
            client.sendEvent(event, json.readValue(text, Map.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
