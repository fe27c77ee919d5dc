package com.ralneria.gjcr1.socket;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.ralneria.gjcr1.common.GameConfig;
import com.ralneria.gjcr1.login.HomeTabFragment;

import e.a.b.e_2;

import org.json.JSONObject;

/**
 * Process-wide singleton. host and bundle are static, so every callback posts to the fragment last
 * passed to setHost.
 */
public class SocketManager {
	private static SocketManager instance;
	private static HomeTabFragment host;
	private static Bundle bundle;
	private e_2 socket;

	/**
	 * Times are in milliseconds: a 10 s connect timeout, with a ping every 8 s.
	 */
	private int connectTimeout = 10000;
	private boolean reconnection = true;
	private int reconnectionAttempts = 9999;
	private int pingInterval = 8000;
	private int pingTimeout = 8000;
	private boolean forceNew = true;
	private String[] transports = {"websocket"};
	/**
	 * Once true, registerChatListeners returns early, even after a new socket is built by connect.
	 */
	public static boolean subscribed = false;

	/**
	 * Starts at 1 so the first reconnecting notice ends in 1. onReconnect sets it back to 1.
	 */
	public static int reconnectCount = 1;

	public static SocketManager getInstance() {
		if (instance == null)
			instance = new SocketManager();
		return instance;
	}

	public void close(){
		try {
			unregisterListeners();
			socket.B();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    public void connect() {
	    try {
			e.a.b.b.a_2 options = new e.a.b.b.a_2();
			options.y = connectTimeout;
			options.r = reconnection;
			options.s = reconnectionAttempts;
			options.t = pingInterval;
			options.u = pingTimeout;
			options.z = forceNew;
			options.l = transports;

			// Each call builds a new socket object with forceNew set, replacing the field.
			socket = e.a.b.b.a(GameConfig.getBackupServerUrl(), options);

			// unregisterListeners runs on the new socket before its handlers are added again. Keep
			// this order.
			unregisterListeners();
			socket.e("connect_error", onConnectError);
			socket.e("connect_timeout", onConnectError);
			socket.e("disconnect", onDisconnect);
			socket.e("reconnect", onReconnect);
			socket.e("reconnecting", onReconnecting);
			socket.y();

			// login is sent on every connect, and again from onReconnect.
			login();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isConnected() {
		try {
			return socket.z();
		} catch (Exception e) {
			return false;
		}
	}

	public void login() {
	    try {
			// Login packet type 11001. Its message is deviceId and deviceSuffix joined with "``",
			// e.g. "abc``1".
			socket.a("login", new SocketPacket().toJson(11001,GameConfig.deviceId+"``"+GameConfig.deviceSuffix));
			socket.f("login", onMessage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void unregisterListeners() {
	    try {
			socket.d("login", onMessage);
			// "dati" is not in this list, although registerChatListeners adds onMessage for it.
			socket.d("chat", onMessage);
			socket.d("normal", onMessage);
			socket.d("connect_error", onConnectError);
			socket.d("connect_timeout", onConnectError);
			socket.d("disconnect", onDisconnect);
			socket.d("reconnect", onReconnect);
			socket.d("reconnecting", onReconnecting);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeLoginListener() {
		try {
			socket.d("login", onMessage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void registerChatListeners(){
		if(subscribed){
			return;
		}
		try {
			socket.e("chat", onMessage);
			socket.e("dati", onMessage);
			socket.e("normal", onMessage);
			subscribed = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendChat(String message) {
		try {
			socket.a("chat", new SocketPacket().toJson(13001,message));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendDati(String message) {
		try {
			socket.a("dati",new SocketPacket().toJson(14001,message));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must be called before any event arrives. Otherwise the callbacks throw, print the exception
	 * and drop the message.
	 */
	public void setHost(HomeTabFragment host){
		SocketManager.host = host;
	}

    /**
     * Casts args[0] to JSONObject. The packet type becomes msg.what, and the message is put under
     * "data".
     */
    private e.a.c.a_2.a_3 onMessage = new e.a.c.a_2.a_3() {
        @Override
        public void call(Object... args) {
            try {
                String content = args[0].toString();
                if (content == null && "".equals(content)) {
                    return;
                }

				SocketPacket socketPacket = new SocketPacket().parse((JSONObject)args[0]);
				Message msg = new Message();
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

    private e.a.c.a_2.a_3 onConnectError = new e.a.c.a_2.a_3() {
        @Override
        public void call(Object... args) {
            Log.i("http", "onConnectError");
        }
    };

    private e.a.c.a_2.a_3 onDisconnect = new e.a.c.a_2.a_3() {
        @Override
        public void call(Object... args) {
            Log.i("http", "onDisconnect");
			try {
				Message msg = new Message();
				// 11004 is the disconnect code posted to the host.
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

    private e.a.c.a_2.a_3 onReconnect = new e.a.c.a_2.a_3() {
        @Override
        public void call(Object... args) {
            Log.i("http", "onreconnected");
            login();
            // Reset after login so the next outage counts from 1 again.
            reconnectCount = 1;
        }
    };

    private e.a.c.a_2.a_3 onReconnecting = new e.a.c.a_2.a_3() {
        @Override
        public void call(Object... args) {
            Log.i("http", "onreconnecting");
            try {
				Message msg = new Message();
				msg.what = 11003;
				bundle = new Bundle();
				bundle.clear();
				bundle.putString("data", "重连中"+reconnectCount);
				msg.setData(bundle);
				host.messageHandler.sendMessage(msg);
				// Incremented only after the notice is posted. If posting throws, the count stays
				// the same.
				reconnectCount++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
