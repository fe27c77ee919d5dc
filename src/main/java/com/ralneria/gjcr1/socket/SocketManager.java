/*
 * Runs a second socket.io connection to GameConfig's backup server, with the same retry options as
 * the event channel. connect attaches connection-state listeners and sends a device login whose
 * single reply is caught with once. registerChatListeners later attaches the shared onMessage
 * listener for chat, dati and normal events. Each incoming packet becomes an Android Message whose
 * what is the packet type and whose data is its m text. It goes to the messageHandler of the
 * HomeTabFragment given to setHost, which must run before any event arrives.
 */
package com.ralneria.gjcr1.socket;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.ralneria.gjcr1.common.GameConfig;
import com.ralneria.gjcr1.login.HomeTabFragment;

import io.socket.client.Socket;

import org.json.JSONObject;

public class SocketManager {
	private static SocketManager instance;
	/**
	 * Static and dereferenced by every posting listener; until setHost runs, their sends throw and
	 * are caught, so the events are lost.
	 */
	private static HomeTabFragment host;
	private static Bundle bundle;
	private Socket socket;

	/**
	 * Times are in milliseconds: a 10 s connect timeout; the two 8 s values set the reconnection
	 * delay and its maximum.
	 */
	private int connectTimeout = 10000;
	private boolean reconnection = true;
	private int reconnectionAttempts = 9999;
	private int reconnectionDelay = 8000;
	private int reconnectionDelayMax = 8000;
	private boolean forceNew = true;
	private String[] transports = {"websocket"};
	/**
	 * While true, registerChatListeners returns early; unregisterListeners clears it.
	 */
	public static boolean subscribed = false;

	/**
	 * onReconnecting reports the current value and then adds one; onReconnect resets it to 1.
	 */
	public static int reconnectCount = 1;

	public static SocketManager getInstance() {
		if (instance == null)
			instance = new SocketManager();
		return instance;
	}

	/**
	 * Listeners are detached first, so onDisconnect does not post 11004 for this deliberate close.
	 */
	public void close(){
		try {
			unregisterListeners();
			socket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    public void connect() {
	    try {
			io.socket.client.IO.Options options = new io.socket.client.IO.Options();
			options.timeout = connectTimeout;
			options.reconnection = reconnection;
			options.reconnectionAttempts = reconnectionAttempts;
			options.reconnectionDelay = reconnectionDelay;
			options.reconnectionDelayMax = reconnectionDelayMax;
			options.forceNew = forceNew;
			options.transports = transports;

			socket = io.socket.client.IO.socket(GameConfig.getBackupServerUrl(), options);

			// On the new socket this mainly resets subscribed, so registerChatListeners attaches
			// to it.
			unregisterListeners();
			socket.on("connect_error", onConnectError);
			socket.on("connect_timeout", onConnectError);
			socket.on("disconnect", onDisconnect);
			socket.on("reconnect", onReconnect);
			socket.on("reconnecting", onReconnecting);
			socket.connect();

			login();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Before connect has created a socket, the call throws and false is returned instead.
	 */
	public boolean isConnected() {
		try {
			return socket.connected();
		} catch (Exception e) {
			return false;
		}
	}

	public void login() {
	    try {
			// With deviceId "X" and suffix "Y" the packet is t 11001, m "X``Y".
			socket.emit("login", new SocketPacket().toJson(11001,GameConfig.deviceId+"``"+GameConfig.deviceSuffix));
			// once removes onMessage after the first login reply, and onReconnect calls login
			// again to attach a fresh one. removeLoginListener drops it early.
			socket.once("login", onMessage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void unregisterListeners() {
	    try {
			socket.off("login", onMessage);
			socket.off("chat", onMessage);
			socket.off("normal", onMessage);
			socket.off("connect_error", onConnectError);
			socket.off("connect_timeout", onConnectError);
			socket.off("disconnect", onDisconnect);
			socket.off("reconnect", onReconnect);
			socket.off("reconnecting", onReconnecting);
			subscribed = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeLoginListener() {
		try {
			socket.off("login", onMessage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * All three events share onMessage, so the handler tells them apart by packet type, not event
	 * name.
	 */
	public void registerChatListeners(){
		if(subscribed){
			return;
		}
		try {
			socket.on("chat", onMessage);
			socket.on("dati", onMessage);
			socket.on("normal", onMessage);
			subscribed = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendChat(String message) {
		try {
			// Type 13001; unlike EventManager, no connection check precedes the emit.
			socket.emit("chat", new SocketPacket().toJson(13001,message));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendDati(String message) {
		try {
			// Type 14001, also sent without a connection check.
			socket.emit("dati",new SocketPacket().toJson(14001,message));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setHost(HomeTabFragment host){
		SocketManager.host = host;
	}

    private io.socket.emitter.Emitter.Listener onMessage = new io.socket.emitter.Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                String content = args[0].toString();
                if (content == null || "".equals(content)) {
                    return;
                }

				// args[0] is cast to JSONObject, so a payload arriving as a plain string throws
				// ClassCastException and the catch drops it.
				SocketPacket socketPacket = new SocketPacket().parse((JSONObject)args[0]);
				Message msg = new Message();
				// The packet type becomes msg.what unchanged, e.g. t 13001 arrives as what 13001.
				msg.what = socketPacket.getType();
				bundle = new Bundle();
				bundle.clear();
				bundle.putString("data", socketPacket.getMessage());
				msg.setData(bundle);
				host.messageHandler.sendMessage(msg);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private io.socket.emitter.Emitter.Listener onConnectError = new io.socket.emitter.Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i("http", "onConnectError");
        }
    };

    private io.socket.emitter.Emitter.Listener onDisconnect = new io.socket.emitter.Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i("http", "onDisconnect");
			try {
				Message msg = new Message();
				// 11004 carries a fixed offline label as its data.
				msg.what = 11004;
				bundle = new Bundle();
				bundle.clear();
				bundle.putString("data", "离线");
				msg.setData(bundle);
				host.messageHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    };

    private io.socket.emitter.Emitter.Listener onReconnect = new io.socket.emitter.Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i("http", "onreconnected");
            login();
            reconnectCount = 1;
        }
    };

    private io.socket.emitter.Emitter.Listener onReconnecting = new io.socket.emitter.Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i("http", "onreconnecting");
            try {
				Message msg = new Message();
				msg.what = 11003;
				bundle = new Bundle();
				bundle.clear();
				// The label is followed by the count, so the first retry shows the label plus "1"
				// and the second the label plus "2". The increment only runs if the send did not
				// throw.
				bundle.putString("data", "重连中"+reconnectCount);
				msg.setData(bundle);
				host.messageHandler.sendMessage(msg);
				reconnectCount++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
