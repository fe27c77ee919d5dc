/*
 * Holds the current session in one shared instance created lazily by getInstance. It stores
 * profile strings, a numeric level, a settings ParamMap, and a slot-keyed cache of ParamMap
 * entries. mode defaults to "1" and rate and limit to "0", while the other strings and settings
 * stay null until set. handleError and handleResult have empty bodies and change nothing.
 */
package com.ralneria.gjcr1.protocol;

import java.util.HashMap;
import java.util.Map;

public class SessionState {
    private static SessionState instance;
    private String mode = "1";
    private String nickname;
    private String avatar;
    private String title;
    private String city;
    private String region;
    private String address;
    private ParamMap settings;
    private String account;
    private String rate = "0";
    private String limit = "0";
    private int level;
    private Map<String, ParamMap> cache = new HashMap<>();

    /**
     * The null check is unsynchronized; after the first call, the same instance is returned.
     */
    public static SessionState getInstance() {
        if (instance == null) {
            instance = new SessionState();
        }

        return instance;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Entries keyed by slot; a repeated id replaces the earlier entry, and the HashMap is not
     * synchronized.
     */
    public void putCache(String slot, ParamMap itemInfo) {
        this.cache.put(slot, itemInfo);
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void clearCache() {
        this.cache.clear();
    }

    public String getTitle() {
        return title;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public String getAddress() {
        return address;
    }

    public String getRate() {
        return rate;
    }

    public String getLimit() {
        return limit;
    }

    public int getLevel() {
        return level;
    }

    public String getAccount() {
        return account;
    }

    public ParamMap getSettings() {
        return settings;
    }

    public String getMode() {
        return mode;
    }

    /**
     * Returns null for a slot never stored or removed by clearCache.
     */
    public ParamMap lookupCache(String slot) {
        return this.cache.get(slot);
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Empty body; the response argument is not used.
     */
    public void handleError(String response) {
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    /**
     * Empty body; recId is not used.
     */
    public void handleResult(String recId) {
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Stores the caller's map itself, so later changes to it are seen through getSettings.
     */
    public void setSettings(ParamMap settings) {
        this.settings = settings;
    }
}
