/*
 * Holds a numeric type and a text message that SocketManager exchanges as a JSON object with keys
 * t and m.
 */
package com.ralneria.gjcr1.socket;

import org.json.JSONObject;

public class SocketPacket {

	private int type;
	private String message;

	public String getMessage() {
		return message;
	}

	public int getType() {
		return type;
	}

	/**
	 * If t is missing or not numeric, getInt throws before m is read, and the same instance is
	 * returned either way.
	 */
	public SocketPacket parse(JSONObject object) {
		try {
			type = object.getInt("t");
			message = object.getString("m");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * The values are also stored on this instance, so getType and getMessage match what was sent.
	 */
	public JSONObject toJson(int type, String message) {
		this.type = type;
		this.message = message;

		JSONObject object = new JSONObject();
		try {
			object.put("t", type);
			object.put("m", message);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	public String toString() {
		return "[t=" + this.type + ", m=" + this.message + "]";
	}
}
