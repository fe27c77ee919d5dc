/*
 * Concurrent string-to-string map with typed getters that fall back on missing or bad values. Both
 * put paths turn a null value into "", because ConcurrentHashMap rejects null values. putAllJson
 * copies every top-level JSON entry as its string form.
 */
package com.ralneria.gjcr1.protocol;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class ParamMap extends ConcurrentHashMap<String, String> {
    public String getString(String key) {
        return super.get(key);
    }

    /**
     * A missing key or a lookup that throws, such as a null key, returns "zhan".
     */
    public String getStringSafe(String key) {
        try {
            if (super.get(key) != null) {
                return super.get(key);
            }
        } catch (Exception e) {
        }

        return "zhan";
    }

    /**
     * Throws NumberFormatException when the key is missing or the value is not an integer.
     */
    public int getInt(String key) {
        return Integer.parseInt(super.get(key));
    }

    public String getStringOrEmpty(String key) {
        try {
            return super.get(key) != null ? super.get(key) : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns 0 for a missing key or a value that parseInt rejects, such as "1.5".
     */
    public int getIntSafe(String key) {
        try {
            if (super.get(key) != null) {
                return this.getInt(key);
            }
        } catch (Exception e) {
        }

        return 0;
    }

    public String putObject(String key, Object val) {
        // A JSONObject.NULL value stores "null" through toString, while a Java null stores "".
        return val == null ? super.put(key, "") : super.put(key, val.toString());
    }

    @Override
    public String put(String key, String val) {
        return super.put(key, val == null ? "" : val);
    }

    public ParamMap putAllJson(JSONObject json) {
        Iterator<String> keys = json.keys();

        while(keys.hasNext()) {
            try {
                // A failure on one key is logged and the loop moves on to the next key.
                String key = keys.next();
                this.putObject(key, json.get(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return this;
    }
}
