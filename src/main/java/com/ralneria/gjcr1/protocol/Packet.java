/*
 * Wraps a protocol message made of a user id, token, status and a payload whose fields are joined
 * by "``" and start with the product code. One constructor builds an outbound packet, and the
 * other parses received JSON text with keys "a" to "d". toJson writes the same keys plus "v" for
 * the channel id. parsePayload splits the payload into parts, and buildPayload rebuilds it from
 * separate fields.
 */
package com.ralneria.gjcr1.protocol;

import com.ralneria.gjcr1.common.AppConfig;

import org.json.JSONObject;

public class Packet {
    private String userId;
    private String token;
    private String status;
    private String payload;
    private String[] parts;
    private String source;
    private String description;

    /**
     * Outbound constructor: status starts at "-1" and payload becomes productCode + "``" +
     * payload; source and parts stay null until getParts is called.
     */
    public Packet(String userId, String token, String payload, String description) {
        this.userId = userId;
        this.token = token;
        this.payload = AppConfig.productCode + "``" + payload;
        this.status = "-1";
        this.description = description;
    }

    public String getPayload() {
        return payload == null ? "" : payload;
    }

    /**
     * Re-splits on every call, so the result reflects the latest buildPayload.
     */
    public String[] getParts() {
        parsePayload();
        return parts;
    }

    public String getDescription() {
        return description;
    }

    public String getUserId() {
        return userId;
    }

    public String getSource() {
        return source;
    }

    /**
     * Returns an empty string if building the JSON throws.
     */
    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("a", userId);
            json.put("b", token);
            json.put("c", status);
            json.put("d", payload);
            json.put("v", AppConfig.channelId);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    /**
     * True when userId is null, when userId, token or status is empty, or when payload is null or
     * empty; token and status are compared directly without a null check.
     */
    public boolean isIncomplete() {
        if (userId == null || token.equals("") || status.equals("") || userId.equals("")) {
            return true;
        }
        return payload == null || payload.equals("");
    }

    /**
     * Same test as isIncomplete but without the payload check.
     */
    public boolean hasEmptyField() {
        if (userId == null || token.equals("") || status.equals("") || userId.equals("")) {
            return true;
        }
        return false;
    }

    public boolean parsePayload() {
        try {
            // String.split drops trailing empty strings: "P``a``" gives ["P", "a"]. A null payload
            // throws here, and the method returns false.
            parts = payload.split("``");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean buildPayload(String... fields) {
        try {
            // Overwrites any earlier payload; fields "x" and "y" give productCode + "``x``y".
            payload = AppConfig.productCode;
            for (String field : fields) {
                // a field matching or containing an ignored word is replaced as a whole
                for (String ignored : AppConfig.ignoredWords) {
                    // A null field throws here when ignoredWords is non-empty, returning false
                    // with payload holding only the fields before it.
                    if (field.equals(ignored) || field.contains(ignored)) {
                        field = "NaN";
                    }
                }

                payload += "``" + field;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Inbound constructor: source is always kept, but a missing key stops parsing at that field,
     * leaving it and the later fields at their earlier values.
     */
    public Packet(String source) {
        this.source = source;

        try {
            JSONObject json = new JSONObject(source);
            userId = json.getString("a");
            token = json.getString("b");
            status = json.getString("c");
            payload = json.getString("d");
            parsePayload();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
