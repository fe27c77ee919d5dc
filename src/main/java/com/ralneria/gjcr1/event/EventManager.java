/*
 * Keeps one socket.io connection for the event channel. connect builds the socket from fixed
 * options and SessionState's address, attaches connection-state listeners and logs in, and
 * loginListener dispatches the login reply. Incoming main, chat, marquee and dati events are
 * decoded with EventMessage. They are then either forwarded as Android Messages to Handlers looked
 * up in Registry.handlers by string key, or added to shared static collections. The static
 * subscribed flag guards registerListeners so content listeners are attached once per socket.
 * Outgoing sends go out only while isConnected reports a live connection.
 */
package com.ralneria.gjcr1.event;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralneria.gjcr1.common.AppConfig;
import com.ralneria.gjcr1.common.Registry;
import com.ralneria.gjcr1.fight.ChatRoomFragment;
import com.ralneria.gjcr1.protocol.SessionState;

import io.socket.client.Socket;

public class EventManager {
	private static EventManager instance;
	private Socket socket;

	/**
	 * Times are in milliseconds: a 10 s connect timeout, and 8 s for both the reconnection delay
	 * and its cap, so the wait between retries never grows past 8 s. 9999 attempts at up to 8 s
	 * each is up to about 80,000 s, roughly 22 hours, of retrying.
	 */
	private int timeout = 10000;
	private boolean reconnection = true;
	private int reconnectionAttempts = 9999;
	private int reconnectionDelay = 8000;
	private int reconnectionDelayMax = 8000;
	/**
	 * forceNew gives each connect call its own manager instead of reusing one cached for the same
	 * address; transports limits it to websocket with no polling fallback.
	 */
	private boolean forceNew = true;
	private String[] transports = {"websocket"};
	/**
	 * Static. While true, registerListeners returns early; unregisterListeners clears it.
	 */
	public static boolean subscribed = false;

	/**
	 * Reset to 1 by reconnectListener; nothing in this class increments it.
	 */
	public static int reconnectCount = 1;

	/**
	 * Lazily creates the shared instance on first call; its socket stays null until connect runs.
	 */
	public static EventManager getInstance() {
		if (instance == null)
			instance = new EventManager();
		return instance;
	}

	/**
	 * Besides answering, this reports a lost connection. When the socket is not connected it posts
	 * what 401 to the handler under "8", if one is registered, before returning false. So every
	 * send attempted while offline also notifies that handler.
	 */
	public boolean isConnected() {
		if(socket.connected()){
			return true;
		}else{
			Handler handler = Registry.handlers.get("8");
			if (handler != null) {
				handler.sendEmptyMessage(401);
			}
			return false;
		}
	}

    /**
     * Listeners are detached before close, so disconnectListener is not run by this deliberate
     * close; the 202 to handler "8" is posted here instead.
     */
    public void disconnect(){
		try {
			unregisterListeners();
			socket.close();
			Handler handler = Registry.handlers.get("8");
			if (handler != null) {
				handler.sendEmptyMessage(202);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    public void connect() {
	    try {
			io.socket.client.IO.Options options = new io.socket.client.IO.Options();
			options.timeout = timeout;
			options.reconnection = reconnection;
			options.reconnectionAttempts = reconnectionAttempts;
			options.reconnectionDelay = reconnectionDelay;
			options.reconnectionDelayMax = reconnectionDelayMax;
			options.forceNew = forceNew;
			options.transports = transports;

			socket = io.socket.client.IO.socket(SessionState.getInstance().getAddress(), options);

			// The socket is brand new, so the off calls find nothing to remove. What matters is
			// that subscribed is reset, so a later registerListeners attaches content listeners to
			// this socket rather than returning early.
			unregisterListeners();
			socket.on("connect_error", connectErrorListener);
			socket.on("connect_timeout", connectErrorListener);
			socket.on("disconnect", disconnectListener);
			socket.on("reconnect", reconnectListener);
			socket.on("reconnecting", reconnectingListener);
			socket.connect();

			login();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void login() {
	    try {
	    	// title, mode and nickname joined with "``"
	    	String userInfo=SessionState.getInstance().getTitle()+"``"+SessionState.getInstance().getMode()+"``"+ SessionState.getInstance().getNickname();
			// The joined string, e.g. title "A", mode "B", nickname "C" giving "A``B``C", travels
			// as the m field with h, t and s empty.
			socket.emit("loginEvent", new EventMessage().toJsonString("", "", "", userInfo));
			// Calling off before on keeps exactly one loginListener attached, even though
			// reconnectListener calls login again after every reconnect. Without it, each
			// reconnect would add another copy and each reply would be handled several times.
			socket.off("loginEvent", loginListener);
			socket.on("loginEvent", loginListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Detaches all ten listeners this class attaches and clears subscribed. If socket is still
	 * null, the first off throws, the catch swallows it and subscribed keeps its value.
	 */
	public void unregisterListeners() {
	    try {
			socket.off("loginEvent", loginListener);
			socket.off("mainEvent", mainListener);
			socket.off("marqueeEvent", marqueeListener);
			socket.off("chatEvent", chatListener);
			socket.off("datiEvent", datiListener);
			socket.off("connect_error", connectErrorListener);
			socket.off("connect_timeout", connectErrorListener);
			socket.off("disconnect", disconnectListener);
			socket.off("reconnect", reconnectListener);
			socket.off("reconnecting", reconnectingListener);
			subscribed = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Attaches the four content listeners only once; later calls return early until
	 * unregisterListeners, directly or through connect, clears the static flag.
	 */
	public void registerListeners(){
		if(subscribed){
			return;
		}
		try {
			socket.on("mainEvent", mainListener);
			socket.on("marqueeEvent", marqueeListener);
			socket.on("chatEvent", chatListener);
			socket.on("datiEvent", datiListener);
			subscribed = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Public chat goes out with t "1" and empty h and s. When isConnected is false nothing is sent
	 * and the caller gets no error.
	 */
	public void sendChat(String message) {
		if(isConnected()){
			try {
				socket.emit("chatEvent", new EventMessage().toJsonString("", "1", "", message));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Sends the text as m with h, t and s all empty, and only while connected.
	 */
	public void sendDati(String message) {
		if(isConnected()){
			try {
				socket.emit("datiEvent",new EventMessage().toJsonString("", "", "", message));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Private chat uses t "2" and carries the target nickname in the s field.
	 */
	public void sendPrivateChat(String message, String nickname) {
		if(isConnected()){
			try {
				socket.emit("chatEvent", new EventMessage().toJsonString("", "2", nickname, message));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Routes by the t field. "100" posts what 1000 with the whole raw JSON text to handler "0",
     * and "200" posts what 1101 with only the m field to handler "1". Any other type is dropped,
     * and if parsing left t null, equals throws and the catch swallows it.
     */
    private io.socket.emitter.Emitter.Listener mainListener = new io.socket.emitter.Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                String content = args[0].toString();
                if (content == null || "".equals(content)) {
                    return;
                }
				EventMessage eventMessage = new EventMessage();
				eventMessage.parse(content);
				if(eventMessage.getType().equals("100")){
					Handler handler = Registry.handlers.get("0");
					if (handler != null) {
						Message msg = new Message();
						msg.what = 1000;
						Bundle bundle = new Bundle();
						bundle.putString("data", content);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				}else if(eventMessage.getType().equals("200")){
					Handler handler = Registry.handlers.get("1");
					if (handler != null) {
						Message msg = new Message();
						msg.what = 1101;
						Bundle bundle = new Bundle();
						bundle.putString("data", eventMessage.getMessage());
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				}
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

	/**
	 * A status of "1" adds m to AppConfig.pendingNames and posts an empty what 201 to handler
	 * "10"; any other status posts what 202 carrying m. The name is queued even when no handler is
	 * registered.
	 */
	private io.socket.emitter.Emitter.Listener chatListener = new io.socket.emitter.Emitter.Listener() {
		@Override
		public void call(Object... args) {
			try {
				String content = args[0].toString();
				if (content == null || "".equals(content)) {
					return;
				}
				EventMessage eventMessage = new EventMessage();
				eventMessage.parse(content);
				Handler handler = Registry.handlers.get("10");
				if(eventMessage.getStatus().equals("1")){
					AppConfig.pendingNames.add(eventMessage.getMessage());
					if (handler != null) {
						handler.sendEmptyMessage(201);
					}
				}else{
					if (handler != null) {
						Message msg = new Message();
						msg.what = 202;
						Bundle bundle = new Bundle();
						bundle.putString("data", eventMessage.getMessage());
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private io.socket.emitter.Emitter.Listener marqueeListener = new io.socket.emitter.Emitter.Listener() {
		@Override
		public void call(Object... args) {
			try {
				String content = args[0].toString();
				if (content == null || "".equals(content)) {
					return;
				}
				EventMessage eventMessage = new EventMessage();
				eventMessage.parse(content);
				// Only status "1" messages are appended to Registry.logQueue; other statuses, and
				// payloads that fail to parse, are dropped silently.
				if(eventMessage.getStatus().equals("1")){
					Registry.logQueue.add(eventMessage.getMessage());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private io.socket.emitter.Emitter.Listener datiListener = new io.socket.emitter.Emitter.Listener() {
		@Override
		public void call(Object... args) {
			try {
				String content = args[0].toString();
				if (content == null || "".equals(content)) {
					return;
				}
				EventMessage eventMessage = new EventMessage();
				eventMessage.parse(content);
				// lastNotice is set before the handler check, so it holds the newest m even while
				// no handler "10" is registered.
				ChatRoomFragment.lastNotice = eventMessage.getMessage();
				Handler handler = Registry.handlers.get("10");
				if(handler != null){
					// Status "1" posts what 301, any other status what 202, both carrying m.
					if(eventMessage.getStatus().equals("1")){
						Message msg = new Message();
						msg.what = 301;
						Bundle bundle = new Bundle();
						bundle.putString("data", eventMessage.getMessage());
						msg.setData(bundle);
						handler.sendMessage(msg);
					}else{
						Message msg = new Message();
						msg.what = 202;
						Bundle bundle = new Bundle();
						bundle.putString("data", eventMessage.getMessage());
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private io.socket.emitter.Emitter.Listener loginListener = new io.socket.emitter.Emitter.Listener() {
		@Override
		public void call(Object... args) {
			try {
				String content = args[0].toString();
				if (content == null || "".equals(content)) {
					return;
				}
				EventMessage eventMessage = new EventMessage();
				eventMessage.parse(content);
				Handler handler = Registry.handlers.get("8");
				// Status "1100" posts 201 and "1104" posts 301 to handler "8". Any other status is
				// used as the code itself, e.g. "1102" becomes what 1102. A non-numeric status
				// makes parseInt throw, the catch swallows it and nothing is posted.
				if (eventMessage.getStatus().equals("1100")) {
					if (handler != null) {
						handler.sendEmptyMessage(201);
					}
				} else if (eventMessage.getStatus().equals("1104")) {
					if (handler != null) {
						handler.sendEmptyMessage(301);
					}
					// status 1104 closes the connection
					socket.close();
				} else {
					if (handler != null) {
						handler.sendEmptyMessage(Integer.parseInt(eventMessage.getStatus()));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

    /**
     * Shared by connect_error and connect_timeout; it only logs and notifies no handler.
     */
    private io.socket.emitter.Emitter.Listener connectErrorListener = new io.socket.emitter.Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i("http", "YJonConnectError");
        }
    };

    /**
     * Posts an empty 202 to handler "8", the same code disconnect(), reconnectListener and
     * reconnectingListener post.
     */
    private io.socket.emitter.Emitter.Listener disconnectListener = new io.socket.emitter.Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i("http", "YJonDisconnect");
			try {
				Handler handler = Registry.handlers.get("8");
				if (handler != null) {
					handler.sendEmptyMessage(202);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    };

    private io.socket.emitter.Emitter.Listener reconnectListener = new io.socket.emitter.Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i("http", "YJonreconnected");
            // login re-sends the credentials, and its off/on pair keeps a single loginListener;
            // login catches its own errors, so the handler post and counter reset still run.
            login();
			Handler handler = Registry.handlers.get("8");
			if (handler != null) {
				handler.sendEmptyMessage(202);
			}
            reconnectCount = 1;
        }
    };

    private io.socket.emitter.Emitter.Listener reconnectingListener = new io.socket.emitter.Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Posts 202 on every retry and, unlike SocketManager, counts nothing.
            Log.i("http", "YJonreconnecting");
            try {
				Handler handler = Registry.handlers.get("8");
				if (handler != null) {
					handler.sendEmptyMessage(202);
				}
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
