/*
 * Translates result codes, kept as strings, into user-facing Chinese messages: negative codes and
 * 0 or 1 for general, session and system state, 11 to 21 for accounts and login, 101 to 118 for
 * trading, and 201 for battle.
 */
package com.ralneria.gjcr1.common;

import java.util.HashMap;
import java.util.Map;

public class ErrorMessages {

    /**
     * Keys are exact strings, so "011" or " 11" do not match "11".
     */
    private static Map<String, String> messageCodes = new HashMap<String, String>() {{
        put("-99", "SESSION过期,请重新登陆游戏!");
        put("-98", "T");
        put("-97", "没有权限");
        put("-80", "服务器系统正在启动...");
        put("-1", "失败");
        put("0", "未知");
        put("1", "成功");

        //游戏账号类错误
        put("11", "账号被禁用");
        put("12", "账号长度不足");
        put("13", "密码长度不足");
        put("14", "账号已存在");
        put("15", "名字不能包含特殊字符");
        put("16", "名称长度为1-5个字符");
        put("17", "名称含有敏感字");
        put("18", "名字已被使用");
        //用户登陆
        put("21", "账号与密码不匹配");

        //---------销售类
        put("101", "最后一页了!");
        put("111", "等级不足!");
        put("112", "物品不存在!");
        put("113", "绑定物品不允许寄售!");
        put("114", "货币类型错误!");
        put("115", "余额不足!");
        put("116", "没有购买权限!");
        put("117", "没有寄售权限!");
        put("118", "不能跨区购买!");

        //---------战斗类
        put("201", "战斗请求频繁!");
    }};

    /**
     * 根据错误码获取错误信息
     */
    public static String lookupMessage(String errCode) {
        try {
            // An unknown code such as "999" yields 错误码:999, and a null code also falls through to
            // that text, giving 错误码:null.
            return messageCodes.get(errCode) == null ? "错误码:" + errCode : messageCodes.get(errCode);
        } catch (Exception e) {
            e.printStackTrace();
            return "错误码:" + errCode;
        }
    }
}
