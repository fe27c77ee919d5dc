/*
 * Central static settings: URLs returned by fixed methods, product and channel identifiers, a
 * version label, a mutable name list and two word lists. Every member is static, so all callers
 * share the same values, and the non-final fields can be reassigned at run time.
 */
package com.ralneria.gjcr1.common;

import java.util.ArrayList;
import java.util.List;

public class AppConfig {
    public static String loginServerUrl(){
        return "http://login.game.example:40100/loginServer";
    }
    public static String updateListUrl(){
        return "http://update.game.example/update/mylist.html";
    }
    public static String webShowUrl(){
        return "http://update.game.example/webshow/index.html";
    }
    public static String productCode="smc";
    public static String channelId="1007";
    public static String versionLabel="1.7(删档内测)";

    public static List<String> pendingNames=new ArrayList<String>();

    /**
     * Fixed list of words and symbols, kept in insertion order; its two doubled-character entries
     * also appear in ignoredWords.
     */
    public static final List<String> sensitiveWords=new ArrayList<String>() {{

        add("GM");
        add("政府");
        add("共产党");
        add("傻逼");
        add("傻B");
        add("傻b");
        add("操");
        add("艹");
        add("你妈");
        add("_");
        add("`");
        add("·");
        add("[l]");
        add("习近平");
        add("毛泽东");
        add("毛爷爷");
        add("江泽民");
        add("肏");
        add("屌");
        add("http");
        add("-");

        add("``");
        add("··");
    }};
    public static final List<String> ignoredWords=new ArrayList<String>() {{
        add("``");
        add("··");
    }};
}
