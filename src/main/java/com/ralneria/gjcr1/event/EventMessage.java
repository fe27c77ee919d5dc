/*
 * Carries one event-channel message as four strings under the short JSON keys h, t, s and m.
 * EventManager builds outgoing text with toJsonString and decodes incoming text with parse.
 */
package com.ralneria.gjcr1.event;

import org.json.JSONObject;

public class EventMessage {
	private String header;
	private String type;
	private String message;
	/**
	 * Stays "0" when parse fails before reaching the s key.
	 */
	private String status = "0";

	public JSONObject toJson() {
		JSONObject object = new JSONObject();
		try {
			object.put("h", header);
			object.put("t", type);
			object.put("s", status);
			object.put("m", message);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	public String getMessage() {
		return message;
	}

	public String getStatus() {
		return status;
	}

	public String getType() {
		return type;
	}

	/**
	 * Keys are read in order h, t, s, m. On a missing key or non-JSON text the catch stops
	 * reading, so fields already read stay set and the rest keep earlier values.
	 */
	public EventMessage parse(String strContent) {
		try {
			JSONObject object = new JSONObject(strContent);
			header = object.getString("h");
			type = object.getString("t");
			status = object.getString("s");
			message = object.getString("m");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	public String toJsonString(String header, String type, String status, String message) {
		this.header = header;
		this.type = type;
		this.status = status;
		this.message = message;
		return toJson().toString();
	}

	@Override
	public String toString() {
		return "[h=" + this.header + ", t=" + this.type + ",s=" + this.status
				+ ", m=" + this.message + "]";
	}
}
