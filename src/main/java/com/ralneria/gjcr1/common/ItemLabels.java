/*
 * Maps numeric codes, passed as decimal strings, to display text: item types, color strings, grade
 * names and attribute names. Each getter looks up one private map and returns a fixed fallback
 * when the code has no entry, so callers always get a non-null string.
 */
package com.ralneria.gjcr1.common;

import java.util.HashMap;
import java.util.Map;

public class ItemLabels {

    private static Map<String,String> itemTypes = new HashMap<String,String>(){{
        put("0","伴生装备(隐藏)");
        put("1","武器");
        put("2","衣服");
        put("3","头盔");
        put("4","项链");
        put("5","手镯");
        put("6","戒指");
        put("7","鞋子");
        put("8","腰带");
        put("9","勋章");
        put("10","宝石");
        put("1001","道具袋");
        put("5001","材料");
    }};

    /**
     * Keys 1 to 8 match the keys in gradeNames, so one grade code selects both a color and a name.
     */
    private static Map<String,String> colorCodes = new HashMap<String,String>(){{
        put("1","C0C0C0");
        put("2","00FF00");
        put("3","FFC0CB");
        put("4","FFFF00");
        put("5","FFD700");
        put("6","D2691E");
        put("7","FF1493");
        put("8","FF0000");
    }};

    private static Map<String,String> gradeNames = new HashMap<String,String>(){{
        put("1","1品");
        put("2","2品");
        put("3","3品");
        put("4","4品");
        put("5","5品");
        put("6","6品");
        put("7","7品");
        put("8","8品");
    }};


    private static Map<String,String> attrNames = new HashMap<String,String>(){{
        put("1","等级");
        put("2","战斗力");
        put("3","充值数量");
        put("4","星源石数量");
        put("5","在线时长(分钟)");
        put("6","死亡次数");
        put("7","杀怪数量");
    }};

    /**
     * The int is turned into its decimal text for the lookup: 5 gives 在线时长(分钟), and 0 gives "[]".
     */
    public static String getAttrName(int code){
        String result="[]";
        try{
            if (attrNames.get(""+code)!=null)
            result=attrNames.get(""+code);
        }catch(Exception e){

        }

return result;
    }

    /**
     * Unknown grades such as "9" fall back to ffffff.
     */
    public static String getColor(String grade){
        String result="ffffff";
        try{
            if (colorCodes.get(grade)!=null)
                result=colorCodes.get(grade);
        }catch(Exception e){

        }

        return result;
    }
    /**
     * "1001" gives 道具袋, while "42" gives 未知物品:42, with the code appended.
     */
    public static String getItemName(String typeCode){
        try{
            if(itemTypes.get(typeCode)==null)
                return "未知物品:"+typeCode;
            else
                return itemTypes.get(typeCode);
        }catch(Exception e){
            return "未知物品:"+typeCode;
        }
    }

    public static String getGradeName(String grade){
        String result="未知";
        try{
            if (gradeNames.get(grade)!=null)
                result=gradeNames.get(grade);
        }catch(Exception e){

        }

        return result;
    }
}
