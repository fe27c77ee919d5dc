/*
 * Static option lists for selection controls, all filled once in the static initializer on first
 * use of the class. The filter variants copy a base list and put an 所有 entry first, so their
 * indexes run one higher than the base list's. The fields are public and non-final, so any code
 * can replace them.
 */
package com.ralneria.gjcr1.common;

import java.util.ArrayList;
import java.util.List;

public class FilterOptions {




    public static List<String> equipTypes;
    public static List<String> equipFilter;
    public static List<String> qualityLevels;
    public static List<String> qualityFilter;
    public static List<String> levelRanges;
    public static List<String> stepValues;
    public static List<String> statNames;

    static{
        equipTypes=new ArrayList<String>() {{
        add("武器");
        add("衣服");
        add("头盔");
        add("项链");
        add("手镯");
        add("戒指");
        add("鞋子");
        add("腰带");
        add("勋章");
        add("宝石");
    }};
        // Must run after equipTypes is built, because addAll copies that list's current entries.
        // The result is 所有, the ten types, then 其他: 12 entries in all.
        equipFilter=new ArrayList<String>(){{
        clear();
        add("所有");
        addAll(FilterOptions.equipTypes);
        add("其他");
    }};
        qualityLevels=new ArrayList<String>(){{
        add("1");
        add("2");
        add("3");
        add("4");
        add("5");
        add("6");
        add("7");
        add("8");
    }};
        // Same pattern as equipFilter: 所有 followed by levels 1 to 8, nine entries.
        qualityFilter=new ArrayList<String>(){{
        clear();
        add("所有");
        addAll(FilterOptions.qualityLevels);
    }};
        levelRanges=new ArrayList<String>() {{
        add("所有");
        add("1-10");
        add("10-20");
        add("20-30");
        add("30-40");
        add("40-50");
        add("50-60");
        add("60-99");
    }};
        // 1 followed by the multiples of 5 up to 100, 21 entries in all.
        stepValues=new ArrayList<String>() {{
        add("1");
        add("5");
        add("10");
        add("15");
        add("20");
        add("25");
        add("30");
        add("35");
        add("40");
        add("45");
        add("50");
        add("55");
        add("60");
        add("65");
        add("70");
        add("75");
        add("80");
        add("85");
        add("90");
        add("95");
        add("100");
    }};
        statNames=new ArrayList<String>() {{
        add("等级");
        add("战斗力");
        add("星源石");
        add("暗物质");
        add("在线时长");
        add("杀怪数");
        add("死亡数");
    }};

    }

}
