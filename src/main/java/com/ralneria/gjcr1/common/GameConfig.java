/*
 * Holds the game client's shared configuration and runtime state as static fields, together with
 * the helpers that fill and read them. Server data mostly arrives through applyServerConfig, which
 * reads one JSON object into many fields, rebuilds noticeBuffer, parses the gift list and then
 * calls recalcBpTotals so the totalAttr fields match their new inputs. The list parsers and the
 * database export and import share one text format: records are joined by groupSeparator and
 * fields inside a record by fieldSeparator. Tamper checks combine a fixed device-id list, a probe
 * for a file named su, and a scan of running processes against blockedPackages, which must be
 * filled by resetBlockedPackages or addBlockedPackages before countBlockedProcesses can match
 * anything. The synchronized methods share the class lock, but the list getters return the live
 * lists, so a caller iterating one later is no longer under that lock.
 */
package com.ralneria.gjcr1.common;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralneria.gjcr1.utils.CipherUtil;
import com.ralneria.gjcr1.utils.DbHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so each caller in the process reads and writes one shared copy of each
 * value.
 */
public class GameConfig {

    public static String appId = "YOUR_WECHAT_APP_ID";
    public static long lastUpdateTime = 0;

    public static String partnerId = "YOUR_QQ_APP_ID";
    public static String fileProviderAuthority = "com.tencent.sample.fileprovider";
    public static String channelName = "demochannel";
    public static boolean cacheEnabled = false;

    public static String serverUrl = "http://portal.example/";

    public static int defaultCount = 5;
    public static int defaultLimit = 5;

    public static String extraInfo = "";

    /**
     * Runs CipherUtil.decrypt on a fixed ciphertext with a fixed 16-character key on every call;
     * nothing is cached, so repeated calls repeat the decryption.
     */
    public static String getServerKey() {
        return CipherUtil.decrypt("cZVARliNLkIPDai5EOMdAjdUv7BprA/odkh6xpV5nsa+6lQ9UnCTp+LK5Lp5 RaNx","1111111111111111");
    }

    /**
     * Filled only by setUniqueTag with the output of CipherUtil.encrypt, so getDecryptedPayload
     * returns ciphertext, not the text that was passed in; empty until setUniqueTag runs.
     */
    private static String decryptedPayload = "";

    /**
     * Sums the server and personal copper rates. Both start at -1, so before setCopperRates runs
     * this returns -2; after setCopperRates(2, 1) it returns 3.
     */
    public static int getCopperRate() {
        return copperRateServer + copperRatePersonal;
    }

    /**
     * Builds a new array on each call, so a caller may change the returned values without
     * affecting later callers.
     */
    public static int[] getLootWeights(){
        return new int[]{0,1,2,3,68880,31120};
    }

    public static String getDecryptedPayload() {
        return decryptedPayload;
    }

    /**
     * Encrypts the given text with a fixed key and overwrites the stored value; a later call
     * replaces the earlier result.
     */
    public static void setUniqueTag(String text) {
        decryptedPayload = CipherUtil.encrypt(text, "8888888888888888");
    }

    /**
     * Removes the fixed title text from the decrypted server label wherever it occurs. If nothing
     * is left, for example when the label holds only that text, the fixed fallback name is
     * returned instead of an empty string.
     */
    public static String getDisplayName() {
        String fullName = getServerLabel();
        String cleanName = fullName.replace("挂机超人", "");
        return cleanName.equals("") ? "官方" : cleanName;
    }

    public static boolean riskFlag = false;

    public static String payloadText = "";

    public static String signatureKey = "lIX4FNR0+ili6wyyO9F3eIx4DALdcdjsNBuJFcFqquK2t3/pRtsutMsBzxNg wi5p";

    /**
     * Derived totals: recalcBpTotals overwrites all seven, so a value written here directly is
     * lost at the next recalculation.
     */
    public static int totalAttrA = 0;
    public static int totalAttrB = 0;
    public static int totalAttrC = 0;
    public static int totalAttrD = 0;
    public static int totalAttrE = 0;
    public static int totalAttrF = 0;
    public static int totalAttrG = 0;

    public static String gjName = "";

    public static boolean bdBoss = false;

    /**
     * Both separators are passed to String.split, which treats its argument as a regular
     * expression; these contain no metacharacters, so they match literally, but a replacement such
     * as a pipe or a dot would need escaping.
     */
    public static String groupSeparator = "``";
    public static String fieldSeparator = "__";
    /**
     * Used when building the notice text in applyServerConfig; doubleLineSeparator below puts an
     * empty line between its sections.
     */
    public static String lineSeparator = "\n";
    public static int unusedCounterW = 0;
    public static String doubleLineSeparator = "\n\n";
    public static int unusedCounterX = 0;

    public static String myGifts = "";
    public static String zhid = "";

    /**
     * A plain HashMap with no locking, keyed by the decimal text of an int id, for example id 12
     * is stored under "12".
     */
    private static Map<String, List<String[]>> shopCache = new HashMap<String, List<String[]>>();
    /**
     * Three slots set from the server's shoushen field; getShoushenValue reads one slot or their
     * sum.
     */
    private static int[] shoushenValues = new int[3];
    /**
     * Seven fixed positions: slot 0 is left empty, slots 1 to 4 hold two times, the items text and
     * a name, slot 5 is "100", and slot 6 holds the open flag. setHdInfo keeps the same layout.
     */
    private static String[] hdInfo = {"", "1", "2", "1", "1一", "100", "0"};

    public static String dragonName = "幼龙";

    /**
     * Index -1 returns the sum of all three slots, 0 to 2 return one slot, and any other index
     * returns 0 instead of throwing. With slots 10, 20 and 30, index -1 gives 60 and index 5 gives
     * 0.
     */
    public static int getShoushenValue(int index) {
        if (index == -1) {
            return shoushenValues[0] + shoushenValues[1] + shoushenValues[2];
        } else if (index >= 0 && index <= 2) {
            return shoushenValues[index];
        } else {
            return 0;
        }
    }

    /**
     * The catch covers both parsing failures and an index outside 0 to 2, so bad text such as
     * "abc" or index 3 leaves every slot unchanged without any error reaching the caller.
     */
    public static void setShoushenValue(String value, int index) {
        try {
            shoushenValues[index] = Integer.parseInt(value);
        } catch (Exception ex) {
            // ignore
        }
    }

    public static boolean debugFlag = false;

    public static int ndbpCount = 1;

    public static String ndbpFirst = "";

    public static String ndbpSecond = "";

    public static String noticeText = "";

    public static int maxGold = 9000000;
    public static int maxGoldLimit = 9000;

    /**
     * The rates start at -1 and keep that value until setExpRates or setCopperRates runs;
     * expRatePersonal alone is public and can also be written directly.
     */
    private static int expRateServer = -1;
    public static int expRatePersonal = -1;
    private static int copperRateServer = -1;
    private static int copperRatePersonal = -1;

    public static int motaCeng = -1;

    public static int tzCeng = -1;

    public static int extraCeng = -1;

    /**
     * Three parallel arrays of ten entries: position i in each describes the same rank, for
     * example "A" at index 3 pairs with 1.4 and 10.0, so an entry added to one array must be added
     * to the other two at the same position.
     */
    public static String[] rankNames = {"D", "C", "B", "A", "S", "SS", "SSS", "SR", "SSR", "SRR"};
    public static double[] rankMultipliers = {0.7, 1.0, 1.2, 1.4, 1.6, 1.8, 2.0, 2.5, 3.0, 3.5};
    public static double[] rankValues = {1.0, 2.0, 5.0, 10.0, 11.0, 13.0, 15.0, 18.0, 21.0, 25.0};

    /**
     * Defaults until applyServerConfig overwrites them from the jianbp_ keys.
     */
    public static int bpYtspLimit = 66;
    public static int bpZlwzLimit = 5000;
    public static int bpDgbLimit = 50000;
    public static int bpYlLimit = 5000;
    public static int bpTqLimit = 20000;
    public static int bpDjLimit = 200;

    public static int bpWzExp1 = 1;
    public static int bpWzExp2 = 1;
    public static int bpWzExp3 = 1;
    public static int bpWzExp4 = 1;
    public static int bpWzExp5 = 1;
    public static int bpWzExp6 = 1;

    public static int bpAfSp1 = 1;
    public static int bpAfSp2 = 1;
    public static int bpAfSp3 = 1;
    public static int bpAfSp4 = 1;
    public static int bpAfSp5 = 1;
    public static int bpAfSp6 = 1;

    public static String bangpaiTitle = "无";

    /**
     * Filled from the bp_shu1_1 to bp_shu1_8 keys in applyServerConfig and zeroed by
     * resetBangpaiStats; the bp_shu2 fields below follow the same rules.
     */
    public static int bpShu1_1 = 0;
    public static int bpShu1_2 = 0;
    public static int bpShu1_3 = 0;
    public static int bpShu1_4 = 0;
    public static int bpShu1_5 = 0;
    public static int bpShu1_6 = 0;
    public static int bpShu1_7 = 0;
    public static int bpShu1_8 = 0;

    public static int bpShu2_1 = 0;
    public static int bpShu2_2 = 0;
    public static int bpShu2_3 = 0;
    public static int bpShu2_4 = 0;
    public static int bpShu2_5 = 0;
    public static int bpShu2_6 = 0;
    public static int bpShu2_7 = 0;
    public static int bpShu2_8 = 0;

    public static int spareCount;
    public static int spareLimit;

    /**
     * Filled from the gj_shu_1 to gj_shu_8 keys; resetBangpaiStats leaves these untouched, so they
     * survive a reset and still count in the totals.
     */
    public static int gjShu1 = 0;
    public static int gjShu2 = 0;
    public static int gjShu3 = 0;
    public static int gjShu4 = 0;
    public static int gjShu5 = 0;
    public static int gjShu6 = 0;
    public static int gjShu7 = 0;
    public static int gjShu8 = 0;

    public static String userKey = "";

    /**
     * Appended to the device key, the cache file name and the account database name, so changing
     * it selects different files and keys.
     */
    public static String deviceSuffix = "";

    /**
     * Read by matchesDeviceId, buildDeviceKey and buildCacheFileName; a length of exactly 16
     * selects a different key layout in the last two.
     */
    public static String deviceId = "";

    public static String zhidText = "";

    public static String serverTag = "";

    /**
     * Empty until resetBlockedPackages or addBlockedPackages runs; until then
     * countBlockedProcesses returns 0 for any set of processes.
     */
    private static List<String> blockedPackages = new ArrayList<String>();

    /**
     * Pairs of version name and number, held as strings in insertion order; filled by
     * initVersionTable.
     */
    public static List<String[]> versionTable = new ArrayList<String[]>();

    public static List<String> extraList = new ArrayList<String>();

    public static boolean rootDetected = false;

    public static String noticeBuffer = "";

    public static int mailCount = 0;

    public static String dgbValue = "0";

    public static String discountText = "(无折扣)";

    public static boolean debugMode = false;

    private static int versionCode = 2115455119;

    private static String versionName = "11.9";

    static {
        String versionTag = "[0]" + versionName;
    }

    public static String apiUrl = "http://ads.game.example:18332/api";

    public static int apiVersion = 1;

    public static String getVersionName() {
        return versionName;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static int getDefaultLevelCount() {
        return 5;
    }

    public static String getDefaultTag() {
        return "";
    }

    public static String getLocalHost() {
        return "127.0.0.1";
    }

    public static int getLocalPort() {
        return 11111;
    }

    public static String getGameServerUrl() {
        return "http://service.game.example:20001/app";
    }

    public static String getServerLabel() {
        return CipherUtil.decrypt("2trUn5tH6E0TEhSJkKHvbg==","0000000000000000");
    }

    /**
     * Sets rootDetected when a file named su exists in any of the listed directories. The flag is
     * never cleared here, so once set it stays true for the life of the process, and later calls
     * return true without a new hit.
     */
    public static boolean isRooted() {
        String[] arrayOfString =
                {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/", "/data/data/"};
        // The bound of 6 equals the array length; a directory added to the array is not checked
        // unless this bound changes as well.
        for (int index = 0; index < 6; index++) {
            try {
                if (new File(arrayOfString[index] + "su").exists()) {
                    rootDetected = true;
                    break;
                }
            } catch (Exception localException) {
                // An exception from the file check, such as a SecurityException from File.exists,
                // ends the whole scan, so later directories are not checked and the flag keeps its
                // earlier value.
                break;
            }
        }
        return rootDetected;
    }

    /**
     * Builds the id list anew on every call and compares it with exact, case-sensitive equality.
     * An id that differs only in letter case does not match, and a null devId never matches
     * because equals(null) is false.
     */
    public static boolean isBlacklistedDevice(String devId) {

        List<String> blacklist = new ArrayList<String>();
        blacklist.add("7dc3ca9c1ebd0506");
        blacklist.add("60b022e352629eb0");
        blacklist.add("bc884434f435474b");
        blacklist.add("d0b91ab0e8b93682");
        blacklist.add("86b50be21b388b21");
        blacklist.add("129bf3b0d20323cb");
        blacklist.add("f92517614a756cf3");
        blacklist.add("b6bb07aff8f0cfde");
        blacklist.add("2c59ef9ee43c857b");
        blacklist.add("129bf3b0d20323cb");
        blacklist.add("2c59ef9ee43c857b");
        blacklist.add("302419d4afc41b8c");
        blacklist.add("5cd1fed8989b18e5");
        blacklist.add("78ba47668689dc85");
        blacklist.add("86b50be21b388b21");
        blacklist.add("b6bb07aff8f0cfde");
        blacklist.add("f4ead9fbb97be6be");
        blacklist.add("f92517614a756cf3");
        blacklist.add("40E230A39FD70000");
        blacklist.add("a91fdb69ecdedc90");
        blacklist.add("00E04C7743150000");
        blacklist.add("734a5ad9463064ff");
        blacklist.add("4fc747f622568a8");
        blacklist.add("75af907563711d61");
        blacklist.add("91fe5295d5209aa9");
        blacklist.add("bca8d47ddd91d661");
        blacklist.add("3021041384758844");
        blacklist.add("7fc51e96e2de1911");
        blacklist.add("abab8870cba35920");
        blacklist.add("185ba8575959dd64");
        blacklist.add("7aeab71743d4553e");
        blacklist.add("bb24d87811c68128");
        blacklist.add("313b29147a27cc7");
        blacklist.add("6516d60d87a16a89");
        blacklist.add("4fc747f622568a8");
        blacklist.add("75af907563711d61");
        blacklist.add("f1fd4b1edfe0fee3");
        blacklist.add("d91d63e93d21fcaa");
        blacklist.add("7d772f8c687a6895");
        blacklist.add("91fe5295d5209aa9");
        blacklist.add("622c4e200fb3bcb9");
        blacklist.add("3d76873d52e2b96a");
        blacklist.add("7f5ce506081bdc67");
        blacklist.add("fadfb906902323f8");
        blacklist.add("bca8d47ddd91d661");
        blacklist.add("70c0cc0c159782");
        blacklist.add("32b7763b039a75a1");
        blacklist.add("3d255f455b6dbc0a");
        blacklist.add("7fc51e96e2de1911");
        blacklist.add("abab8870cba35920");
        blacklist.add("185ba8575959dd64");
        blacklist.add("e29c8c06c0ca2ec4");
        blacklist.add("3820808af5482388");
        blacklist.add("a00cb65e8ce96cfd");
        blacklist.add("f78e54bc7b1286e2");
        blacklist.add("7aeab71743d4553e");
        blacklist.add("b2d25db90f0f1c60");
        blacklist.add("1a259e206a399dda");
        blacklist.add("72e770544451c008");
        blacklist.add("541fa269c48a6251");
        blacklist.add("5e2ff2c8db6f6f77");
        blacklist.add("503bff764d67ab58");
        blacklist.add("31c261b57de721ba");
        blacklist.add("9045505bd9e748b4");
        blacklist.add("b92da720d4cd0e46");
        blacklist.add("894ceaf16bbe8535");
        blacklist.add("bd1c78d26be160de");
        blacklist.add("f91e84769cd01133");
        blacklist.add("55086377679504fe");
        blacklist.add("89e9e0edc5ab026f");
        blacklist.add("867b4d6e497e264b");
        blacklist.add("268ef675ee23221b");
        blacklist.add("4537143fb3ef219d");
        blacklist.add("4b24c0fdd89b22c8");
        blacklist.add("2ba57333e33a95d9");
        blacklist.add("56270de2232b14b1");
        blacklist.add("88b1e7624e8c36e3");
        blacklist.add("787b798f6234b956");
        blacklist.add("cf11895b7e7c7122");
        blacklist.add("59253de836a05edb");
        blacklist.add("23026fb2f082786");
        blacklist.add("ffd40fab6989b0bb");
        blacklist.add("mnz5d1kfkvjt84t");
        blacklist.add("902B347066820000");
        blacklist.add("1902B34706682000");
        blacklist.add("2902B34706682000");
        blacklist.add("3902B34706682000");
        blacklist.add("ab3ebfbf5df2533a");
        blacklist.add("e9cc5edad2bf7a76");
        blacklist.add("6292fe19b39b988a");
        blacklist.add("666666666666666");
        blacklist.add("888888888888888");
        blacklist.add("8888888888888888");
        blacklist.add("bf5cc9caf02182b5");
        blacklist.add("dbc2a5abb76afe94");
        blacklist.add("63dd4a00c23345ba");
        blacklist.add("b454934dea799d41");
        blacklist.add("313b29147a27cc7");
        blacklist.add("5bb78f473c78688a");
        blacklist.add("ffb787b394fab7b3");
        blacklist.add("6516d60d87a16a89");
        blacklist.add("5d02a8ec82298c8d");
        blacklist.add("cafd621c629b5dc0");
        blacklist.add("5efa5e04600d176a");
        blacklist.add("557d364c2bbd056b");
        blacklist.add("62e1d97a11ba1ccb");
        blacklist.add("2814235aa7c7138b");
        blacklist.add("72d52df17ba13378");
        blacklist.add("365862454d69fb76");
        blacklist.add("1a9626953cb65ace");
        blacklist.add("34849fd10ff65ba7");
        blacklist.add("bb24d87811c68128");
        blacklist.add("b173f86a020431f1");
        blacklist.add("63240930fbb375c");
        blacklist.add("fafb4679e7a9a6ec");
        blacklist.add("54dc83db0b12a4a0");
        blacklist.add("c84fb115a82cf3d");
        blacklist.add("d742a9760af338e4");
        blacklist.add("3fafe6cc39d7ab38");
        blacklist.add("585fbd94e79a5b67");
        blacklist.add("677a6459f5983ae2");
        blacklist.add("6761f1423f1fa991");
        blacklist.add("7259ca371ede432");
        blacklist.add("c4a5821e525d47c5");
        blacklist.add("6761f1423f1fa991");
        blacklist.add("7259ca371ede432");
        blacklist.add("c4a5821e525d47c5");
        blacklist.add("d202d0d439bc016f");
        blacklist.add("6089043342221811");
        blacklist.add("d44064ad9a8011f8");
        blacklist.add("ffb787b394fab7b3");
        blacklist.add("1c0cc550b840463d");
        blacklist.add("5d02a8ec82298c8d");
        blacklist.add("6aa6a6df59b4c81e");
        blacklist.add("6089043342221811");
        blacklist.add("d44064ad9a8011f8");
        blacklist.add("d202d0d439bc016f");
        blacklist.add("3952ceebb517b87");
        blacklist.add("5d02a8ec82298c8d");
        blacklist.add("635afe1879dddb3b");
        blacklist.add("313b29147a27cc7");
        blacklist.add("ffb787b394fab7b3");
        blacklist.add("1c0cc550b840463d");
        blacklist.add("e7d0fe8984f7a4aa");
        blacklist.add("93922ac545e9b7ce");
        blacklist.add("6aa6a6df59b4c81e");
        blacklist.add("6aa6a6df59b4c81e");
        blacklist.add("45e1ff4444cc490b");
        blacklist.add("d6eb15537be2e50a");
        blacklist.add("3ca978b4361f4b40");
        blacklist.add("677a6459f5983ae2");
        blacklist.add("7860186fc90e250a");
        blacklist.add("557d364c2bbd056b");
        blacklist.add("5fd32a96d8c7d96b");
        blacklist.add("d8cb8ac84df06009");
        blacklist.add("f4fd3cdc18ae222f");
        blacklist.add("e0946779f8ce5629");
        blacklist.add("e0946779f8ce5092");
        blacklist.add("1e0946779f8ce335");
        blacklist.add("bb8eea012b87bac9");
        blacklist.add("1b772bb6f898c719");
        blacklist.add("bd8421df57fbe854");
        blacklist.add("28d59384f3b7a956");
        blacklist.add("1d8cb8ac84df0700");

        // Returns at the first equal entry, so ids listed more than once give the same result as a
        // single entry.
        for (String blackId : blacklist) {
            if (blackId.equals(devId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares deviceId with each entry from getDeviceIds. Because those entries are empty
     * strings, an equal id can only be empty, and the second condition rejects that, so with the
     * entries shown this method returns false. A null deviceId does not throw, because
     * id.equals(null) is false.
     */
    public static boolean matchesDeviceId() {
        boolean result = false;
        String[] deviceIds = getDeviceIds();
        for (String id : deviceIds) {
            if (id.equals(deviceId) && !deviceId.equals("")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Clears first, so repeated calls do not grow the list. Repeated names only add comparisons,
     * because countBlockedProcesses returns at the first entry that matches.
     */
    public static synchronized void resetBlockedPackages() {
        blockedPackages.clear();
        blockedPackages.add("com.huluxia.gametools");
        blockedPackages.add("com.huang.hl");
        blockedPackages.add("org.sbtools.gamehack");
        blockedPackages.add("com.zhangkongapp.joke.bamenshenqi");
        blockedPackages.add("bin.mt");
        blockedPackages.add("com.maocai.gamekiller");
        blockedPackages.add("org.h1");
        blockedPackages.add("com.xxAssistant");
        blockedPackages.add("com.oozhushou");
        blockedPackages.add("org.sbtools.gamespeed");
        blockedPackages.add("org.sbtools.master");
        blockedPackages.add("com.saitesoft.gamecheater");
        blockedPackages.add("pi.ishuaii.cheat");
        blockedPackages.add("com.paojiao.youxia");
        blockedPackages.add("com.ybbh.ebygou.ngvfghpm");
        blockedPackages.add("com.mmd.orz");
        blockedPackages.add("com.huluxia.gametoolsdwaf");
        blockedPackages.add("org.sbt00ls.gh263");
        blockedPackages.add("com.touch18.tools");
        blockedPackages.add("org.sbtolls.gamehk261");
        blockedPackages.add("org.sbtools.gamehack");
        blockedPackages.add("idv.aqua.bulldog");
        blockedPackages.add("com.fjmimrprokffiqssedun");
        blockedPackages.add("my.mongyi.hideapp");
        blockedPackages.add("com.dgriczdlghrazdbiviho");
        blockedPackages.add("com.oywlvurdcpkbfzmhrojm");
        blockedPackages.add("com.ruflmenmnlbusnzcbhxx");
        blockedPackages.add("com.vkontakte.andro");
        blockedPackages.add("com.trqgztyn.inyhmvpyzir");
        blockedPackages.add("com.puwxpuhgvtnlnbamwbie");
        blockedPackages.add("com.lhuarmypubdf.cjrifwi");
        blockedPackages.add("com.droid_clone.master");
        blockedPackages.add("com.jqdnhxetnjzpkoumty.z");
        blockedPackages.add("com.p.yksttjqsfgqnjnydoz");
        blockedPackages.add("com.stfofypvlz.kotxvhlff");
        blockedPackages.add("com.zaavkytaaxbh.ekimuxc");
        blockedPackages.add("com.lhuarmypubdf.cjrifwi");
        blockedPackages.add("com.rhgzvzzyxvlvgsarnrhp");
        blockedPackages.add("com.hj.fbaupdzuzhodtdshd");
        blockedPackages.add("com.knskqounlzhhqyvxwmcn");
        blockedPackages.add("com.lhuarmypubdf.cjrifwi");
        blockedPackages.add("com.zaavkytaaxbh.ekimuxc");
        blockedPackages.add("com.knskqounlzhhqyvxwmcn");
        blockedPackages.add("com.rhgzvzzyxvlvgsarnrhp");
        blockedPackages.add("com.hj.fbaupdzuzhodtdshd");
        blockedPackages.add("com.stfofypvlz.kotxvhlff");
        blockedPackages.add("com.p.yksttjqsfgqnjnydoz");
        blockedPackages.add("com.jqdnhxetnjzpkoumty.z");
        blockedPackages.add("com.vkontakte.andro");
        blockedPackages.add("com.xxnoroot");
        blockedPackages.add("com.bhmudayhpsloshujzgxl");
        blockedPackages.add("com.ytolh.ztmzzbjvrbkwpa");
        blockedPackages.add("com.lbe.parallel");
        blockedPackages.add("bin.mt.plus");
        blockedPackages.add("com.ytolh.ztmzzbjvrbkwpa");
        blockedPackages.add("com.forpda.lp");
        blockedPackages.add("com.huluxia.gametoolsdwaf");
        blockedPackages.add("com.vkontakte.andro");
        blockedPackages.add("com.xxAssistant");
        blockedPackages.add("com.xxnoroot");
        blockedPackages.add("com.china.game341");
        blockedPackages.add("com.lbe.parallel");
        blockedPackages.add("idv.aqua.bulldog");
        blockedPackages.add("com.muzhiwan.gamehelper.memorymanager");
        blockedPackages.add("org.sbtools.gamehack");
        blockedPackages.add("com.joke.tools.shxgq");
    }

    /**
     * Calls resetBlockedPackages first, so extras passed in an earlier call are dropped, and the
     * new names come after the fixed entries, which gives them 1-based indexes above the fixed
     * count in countBlockedProcesses. A null array throws only after the reset has already run.
     */
    public static synchronized void addBlockedPackages(String[] packages) {
        resetBlockedPackages();
        for (String pkg : packages) {
            blockedPackages.add(pkg);
        }
    }

    /**
     * Returns the 1-based index of the first blocked package matching a running process, or 0 if none.
     */
    public static synchronized int countBlockedProcesses(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            ActivityManager.RunningAppProcessInfo info = iterator.next();
            // A process matches when its name contains the entry anywhere, since any name that
            // equals or starts with the entry also contains it. A short entry therefore matches
            // longer names, for example "a.b" matches "x.a.b:remote". Processes are checked in the
            // order returned and entries in list order, so the index returned belongs to the first
            // entry that matches the first matching process.
            for (int i = 0; i < blockedPackages.size(); i++) {
                if (info.processName.equals(blockedPackages.get(i))) {
                    return i + 1;
                } else if (info.processName.startsWith(blockedPackages.get(i))) {
                    return i + 1;
                } else if (info.processName.contains(blockedPackages.get(i))) {
                    return i + 1;
                }
            }
        }
        return 0;
    }

    /**
     * Returns 0 when the checks pass and -999 when countBlockedProcesses finds a blocked package
     * running.
     */
    public static int checkTampering(Context ctx) {
        return countBlockedProcesses(ctx) > 0 ? -999 : 0;
    }

    /**
     * Clears before adding, so calling it again does not create repeats. Each row is a string pair
     * of version name and number, in the order listed.
     */
    public static void initVersionTable() {
        versionTable.clear();
        versionTable.add(new String[]{"6.0.5", "31"});
        versionTable.add(new String[]{"6.0.6", "31"});
        versionTable.add(new String[]{"6.1.0", "32"});
        versionTable.add(new String[]{"6.2.0", "33"});
        versionTable.add(new String[]{"6.3.0", "34"});
        versionTable.add(new String[]{"7.0.0", "35"});
        versionTable.add(new String[]{"7.0.1", "35"});
        versionTable.add(new String[]{"7.1.0", "36"});
        versionTable.add(new String[]{"7.2.0", "37"});
        versionTable.add(new String[]{"7.2.1", "38"});
        versionTable.add(new String[]{"7.2.2", "39"});
        versionTable.add(new String[]{"7.2.3", "40"});
        versionTable.add(new String[]{"7.2.4", "41"});
        versionTable.add(new String[]{"7.2.5", "42"});
        versionTable.add(new String[]{"7.2.6", "43"});
        versionTable.add(new String[]{"7.3.0", "44"});
        versionTable.add(new String[]{"7.3.1", "44"});
        versionTable.add(new String[]{"7.3.2", "46"});
        versionTable.add(new String[]{"7.3.3", "47"});
        versionTable.add(new String[]{"7.3.4", "48"});
        versionTable.add(new String[]{"7.3.5", "49"});
        versionTable.add(new String[]{"7.3.6", "50"});
        versionTable.add(new String[]{"8.0.0", "52"});
        versionTable.add(new String[]{"8.0.1", "53"});
        versionTable.add(new String[]{"8.0.2", "54"});
        versionTable.add(new String[]{"8.0.3", "55"});
        versionTable.add(new String[]{"8.0.4", "56"});
        versionTable.add(new String[]{"8.0.5", "57"});
        versionTable.add(new String[]{"8.0.6", "58"});
        versionTable.add(new String[]{"8.0.7", "59"});
        versionTable.add(new String[]{"8.0.8", "60"});
        versionTable.add(new String[]{"8.1.0", "61"});
        versionTable.add(new String[]{"8.1.1", "62"});
        versionTable.add(new String[]{"8.1.2", "63"});
        versionTable.add(new String[]{"8.1.3", "64"});
        versionTable.add(new String[]{"8.1.4", "65"});
        versionTable.add(new String[]{"8.1.5", "66"});
        versionTable.add(new String[]{"8.1.6", "67"});
        versionTable.add(new String[]{"8.1.7", "68"});
        versionTable.add(new String[]{"8.2.0", "70"});
        versionTable.add(new String[]{"8.2.1", "71"});
        versionTable.add(new String[]{"8.3.0", "73"});
        versionTable.add(new String[]{"8.3.1", "74"});
        versionTable.add(new String[]{"8.3.2", "75"});
        versionTable.add(new String[]{"8.3.3", "76"});
        versionTable.add(new String[]{"8.4.0", "78"});
        versionTable.add(new String[]{"8.4.1", "79"});
        versionTable.add(new String[]{"8.4.2", "80"});
        versionTable.add(new String[]{"8.4.3", "81"});
        versionTable.add(new String[]{"8.4.4", "82"});
        versionTable.add(new String[]{"8.4.5", "83"});
        versionTable.add(new String[]{"8.4.6", "84"});
        versionTable.add(new String[]{"8.4.7", "85"});
        versionTable.add(new String[]{"8.4.8", "86"});
        versionTable.add(new String[]{"8.5.0", "252"});
        versionTable.add(new String[]{"8.5.1", "262"});
        versionTable.add(new String[]{"8.5.2", "266"});
        versionTable.add(new String[]{"8.5.3", "424"});
        versionTable.add(new String[]{"8.5.4", "480"});
        versionTable.add(new String[]{"8.5.5", "617"});
        versionTable.add(new String[]{"8.5.6", "744"});
        versionTable.add(new String[]{"8.5.7", "858"});
        versionTable.add(new String[]{"8.5.8", "899"});
        versionTable.add(new String[]{"8.5.9", "1001"});
        versionTable.add(new String[]{"8.5.10", "1075"});
        versionTable.add(new String[]{"8.5.11", "1138"});
        versionTable.add(new String[]{"8.5.12", "1181"});
        versionTable.add(new String[]{"8.5.13", "1193"});
        versionTable.add(new String[]{"8.6.0", "1159"});
        versionTable.add(new String[]{"8.6.1", "1389"});
        versionTable.add(new String[]{"8.7.0", "1506"});
        versionTable.add(new String[]{"8.8.0", "1648"});
        versionTable.add(new String[]{"8.8.1", "1654"});
        versionTable.add(new String[]{"8.8.2", "1732"});
        versionTable.add(new String[]{"8.8.2", "1732"});
        versionTable.add(new String[]{"8.8.3", "1742"});
        versionTable.add(new String[]{"8.9.0", "1789"});
        versionTable.add(new String[]{"8.9.1", "1857"});
        versionTable.add(new String[]{"8.9.2", "1880"});
        versionTable.add(new String[]{"8.9.3", "2003"});
        versionTable.add(new String[]{"8.10.0", "2075"});
        versionTable.add(new String[]{"8.10.1", "2265"});
        versionTable.add(new String[]{"8.10.2", "2363"});
        versionTable.add(new String[]{"8.11.0", "2403"});
        versionTable.add(new String[]{"8.12.0", "2482"});
        versionTable.add(new String[]{"8.13.0", "2548"});
        versionTable.add(new String[]{"8.14.0", "2682"});
        versionTable.add(new String[]{"8.15.0", "2763"});
        versionTable.add(new String[]{"8.16.0", "2850"});
        versionTable.add(new String[]{"8.17.0", "2959"});
        versionTable.add(new String[]{"8.18.0", "3055"});
        versionTable.add(new String[]{"8.19.0", "3118"});
        versionTable.add(new String[]{"8.19.1", "3122"});
        versionTable.add(new String[]{"8.19.2", "3130"});
        versionTable.add(new String[]{"8.19.3", "3181"});
        versionTable.add(new String[]{"8.20.0", "3300"});
        versionTable.add(new String[]{"8.21.0", "3384"});
        versionTable.add(new String[]{"8.22.0", "3474"});
        versionTable.add(new String[]{"8.22.1", "3503"});
        versionTable.add(new String[]{"8.22.2", "3523"});
        versionTable.add(new String[]{"8.23.0", "3721"});
        versionTable.add(new String[]{"8.24.0", "3800"});
        versionTable.add(new String[]{"8.24.1", "3936"});
        versionTable.add(new String[]{"8.25.0", "4077"});
        versionTable.add(new String[]{"8.25.1", "4195"});
        versionTable.add(new String[]{"8.26.0", "4373"});
        versionTable.add(new String[]{"8.26.1", "4508"});
        versionTable.add(new String[]{"8.26.2", "4550"});
        versionTable.add(new String[]{"8.26.3", "4611"});
        versionTable.add(new String[]{"8.26.4", "4639"});
        versionTable.add(new String[]{"8.26.5", "4709"});
        versionTable.add(new String[]{"8.27.0", "4859"});
        versionTable.add(new String[]{"8.27.1", "5002"});
        versionTable.add(new String[]{"8.27.2", "5138"});
        versionTable.add(new String[]{"8.28.0", "5483"});
        versionTable.add(new String[]{"8.29.0", "5715"});
        versionTable.add(new String[]{"8.30.0", "5894"});
        versionTable.add(new String[]{"8.30.1", "6034"});
        versionTable.add(new String[]{"8.31.0", "6143"});
        versionTable.add(new String[]{"8.31.2", "6397"});
        versionTable.add(new String[]{"8.32.0", "6557"});
        versionTable.add(new String[]{"8.33.0", "6673"});
        versionTable.add(new String[]{"8.34.0", "6718"});
        versionTable.add(new String[]{"8.35.0", "6732"});
        versionTable.add(new String[]{"8.36.0", "6810"});
        versionTable.add(new String[]{"8.36.1", "6892"});
        versionTable.add(new String[]{"8.37.0", "7025"});
        versionTable.add(new String[]{"8.37.1", "7090"});
        versionTable.add(new String[]{"8.38.0", "7126"});
        versionTable.add(new String[]{"8.39.0", "7235"});
        versionTable.add(new String[]{"8.39.1", "7338"});
        versionTable.add(new String[]{"8.40.0", "7475"});
        versionTable.add(new String[]{"8.41.0", "7564"});
        versionTable.add(new String[]{"8.42.0", "7703"});
        versionTable.add(new String[]{"8.42.1", "7711"});
        versionTable.add(new String[]{"8.42.2", "7810"});
        versionTable.add(new String[]{"8.43.0", "8084"});
        versionTable.add(new String[]{"8.43.1", "8092"});
        versionTable.add(new String[]{"8.44.0", "8290"});
        versionTable.add(new String[]{"8.46.0", "8579"});
        versionTable.add(new String[]{"8.47.0", "8743"});
        versionTable.add(new String[]{"8.47.0", "8743"});
        versionTable.add(new String[]{"8.48.0", "8874"});
        versionTable.add(new String[]{"8.49.0", "8986"});
        versionTable.add(new String[]{"8.49.1", "8990"});
        versionTable.add(new String[]{"8.51.0", "9289"});
        versionTable.add(new String[]{"8.54.0", "10022"});
        versionTable.add(new String[]{"8.55.0", "10114"});
        versionTable.add(new String[]{"8.55.1", "10141"});
        versionTable.add(new String[]{"8.55.2", "10306"});
        versionTable.add(new String[]{"8.56.0", "10487"});
        versionTable.add(new String[]{"8.57.0", "10593"});
        versionTable.add(new String[]{"8.58.0", "10661"});
        versionTable.add(new String[]{"8.58.1", "10747"});
        versionTable.add(new String[]{"999999", "4639"});
        versionTable.add(new String[]{"dsblt.kuaizhan", "6810"});
        versionTable.add(new String[]{"1.0.1", "100016"});
    }

    /**
     * Queries every row of the table only to read the cursor's column names, which come back in
     * the table's declared column order; importDatabaseFromJson maps fields to columns by that
     * order.
     */
    private static String[] getColumnNames(SQLiteDatabase db, String tableName) {
        Cursor cursor = db.query(tableName, null, null, null, null, null, null);
        String[] names = cursor.getColumnNames();
        cursor.close();
        return names;
    }

    /**
     * Reads sqlite_master rows of type table and keeps only names starting with "tb_", so SQLite's
     * own tables and any other table are left out of export and import. There is no ORDER BY, so
     * table order follows what sqlite_master returns.
     */
    private static List<String> getTableNames(SQLiteDatabase db) {
        List<String> tables;
        tables = new ArrayList<String>();
        Cursor cursor = db.query("sqlite_master", null,
                "type='table'", null, null, null, null
        );
        int nameIndex = cursor.getColumnIndex("name");
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop below
        // does not run and an empty list is returned.
        cursor.moveToFirst();
        for (; !cursor.isAfterLast(); cursor.moveToNext()) {
            String tableName = cursor.getString(nameIndex);
            if (tableName.startsWith("tb_")) tables.add(tableName);
        }
        cursor.close();
        return tables;
    }

    /**
     * Serializes every tb_ table into outJson under "data". The value is the JSONArray's text, not
     * a nested array: each element is a one-key object mapping a table name to its rows. A table
     * with rows (1, "a") and (2, null) becomes "1__a__``2____``". Any exception returns false, and
     * outJson may then lack "data".
     */
    public static synchronized boolean exportDatabaseToJson(Context context,
                                                            JSONObject outJson, String dbName, String password) {
        SQLiteDatabase db = null;
        try {
            // Opens the database named dbName through DbHelper with version 1 and unlocks it with
            // the given password, so a wrong password makes the open throw and the method returns
            // false.
            DbHelper dbHelper = new DbHelper(context, dbName, null, 1);
            db = dbHelper.getWritableDatabase(password);
            List<String> tables = getTableNames(db);

            JSONArray tableArray = new JSONArray();
            // One buffer is reused for all tables and emptied at the start of each table, so text
            // from one table cannot leak into the next table's value.
            StringBuffer buffer = new StringBuffer();
            for (String tableName : tables) {
                buffer.delete(0, buffer.length());
                Cursor cursor = db.query(tableName,
                        null, null, null, null, null, "_id asc"
                );
                cursor.moveToFirst();
                for (; !cursor.isAfterLast(); cursor.moveToNext()) {
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        String value = cursor.getString(i);
                        // A SQL NULL is written as an empty field, so on import it comes back as
                        // an empty string or as a missing trailing field, not as NULL. Line breaks
                        // are removed from every value, and a value containing either separator
                        // will be split at the wrong place on import.
                        if (value == null) value = "";
                        value = value.replaceAll("\r\n", "");
                        value = value.replaceAll("\n", "");
                        // Every field, including the last one, is followed by fieldSeparator, and
                        // every row by groupSeparator; importDatabaseFromJson depends on this
                        // layout.
                        buffer.append(value + fieldSeparator);
                    }
                    buffer.append(groupSeparator);
                }
                cursor.close();

                JSONObject tableBuffer = new JSONObject();
                tableBuffer.put(tableName, buffer.toString());
                tableArray.put(tableBuffer);
            }
            // Stores the array as a string, so a reader must parse the "data" value again to get
            // the JSONArray.
            outJson.put("data", tableArray.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            // The database is closed on every path, including the early return false, and a
            // failure while closing is ignored so it cannot change the result.
            if (db != null) {
                try {
                    db.close();
                } catch (Exception ex) {
                    // ignore
                }
            }
        }
        return true;
    }

    /**
     * Return codes: 0 on success, 1 when allTables is null, 3 when writing a row fails and the
     * transaction is rolled back, and -99 when opening or parsing fails. Only the first key of
     * each JSON object is read as the table name. Always closes the database it opened.
     */
    public static synchronized int importDatabaseFromJson(Context context,
                                                          JSONArray allTables, String dbName, String password) {
        SQLiteDatabase db = null;
        try {
            DbHelper dbHelper = new DbHelper(context, dbName, null, 1);
            db = dbHelper.getWritableDatabase(password);
            // The tables written come from the database, not from the JSON: names in the JSON that
            // match no tb_ table are ignored, and tb_ tables missing from the JSON are still
            // emptied below.
            List<String> tables = getTableNames(db);

            // This check runs after the database is opened, so a null array still opens and then
            // closes the database before returning 1.
            if (allTables == null) {
                return 1;
            }

            Map<String, List<String[]>> tableContents = new HashMap<String, List<String[]>>();
            for (int i = 0; i < allTables.length(); i++) {
                JSONObject table = allTables.getJSONObject(i);
                // Objects with no keys are skipped; keys() is called twice, and each call starts a
                // new iterator, so next() returns the object's first key.
                if (!table.keys().hasNext()) {
                    continue;
                }
                String tableName = table.keys().next();
                String rows = table.getString(tableName);
                if (rows == null || rows.equals("")) {
                    continue;
                }
                // Records are split on groupSeparator and empty pieces are skipped, so the
                // separator after the last row adds no empty record.
                String[] records = rows.split(groupSeparator);
                List<String[]> splitRecords = new ArrayList<String[]>();
                for (String rec : records) {
                    if (rec == null || rec.equals("")) {
                        continue;
                    }
                    // String.split drops trailing empty strings, so an exported row "2____"
                    // becomes just ["2"] and only the first column gets a value, while a row of
                    // empty fields such as "____" becomes an empty array and is skipped below.
                    splitRecords.add(rec.split(fieldSeparator));
                }
                tableContents.put(tableName, splitRecords);
            }

            // All deletes and inserts run in one transaction: endTransaction commits only if
            // setTransactionSuccessful was reached, so an early return 3 or an exception rolls
            // every table back to its earlier contents.
            db.beginTransaction();
            try {
                ContentValues values = new ContentValues();
                for (String table : tables) {
                    String[] columns = getColumnNames(db, table);

                    List<String[]> rows = tableContents.get(table);
                    // The table is emptied before its rows are checked, so a table with no rows in
                    // the JSON ends up empty once the transaction commits.
                    db.execSQL("delete from " + table);

                    if (rows == null || rows.size() == 0) {
                        continue;
                    }
                    for (String[] row : rows) {
                        values.clear();
                        // values was cleared just above, so a skipped empty row leaves no data
                        // behind for the next row.
                        if (row.length == 0) {
                            continue;
                        }
                        // Fields map to columns by position. With columns (_id, name, level) and
                        // row ["5", "hero"], the loop stops at the row's end and level is left
                        // out, so it takes its column default; fields beyond the column count are
                        // ignored.
                        for (int i = 0; i < columns.length; i++) {
                            if (i == row.length) break;
                            values.put(columns[i], row[i]);
                        }
                        // insert returns -1 when SQLite rejects the row; returning here skips
                        // setTransactionSuccessful, so endTransaction in the finally block rolls
                        // back.
                        if (db.insert(table, null, values) == -1) {
                            return 3;
                        }
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                ex.printStackTrace();
                return 3;
            } finally {
                db.endTransaction();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return -99;
        } finally {
            if (db != null) {
                try {
                    db.close();
                } catch (Exception ex) {
                    // ignore
                }
            }
        }
        return 0;
    }

    /**
     * Zeroes both guild stat sets and recalculates, so each total then equals the matching gjShu
     * value alone; with gjShu1 at 7, totalAttrA becomes 7.
     */
    public static void resetBangpaiStats() {
        bpShu1_1 = 0;
        bpShu1_2 = 0;
        bpShu1_3 = 0;
        bpShu1_4 = 0;
        bpShu1_5 = 0;
        bpShu1_6 = 0;
        bpShu1_7 = 0;
        bpShu1_8 = 0;
        bpShu2_1 = 0;
        bpShu2_2 = 0;
        bpShu2_3 = 0;
        bpShu2_4 = 0;
        bpShu2_5 = 0;
        bpShu2_6 = 0;
        bpShu2_7 = 0;
        bpShu2_8 = 0;
        recalcBpTotals();
    }

    /**
     * A ConcurrentHashMap keyed by product type; each value is the list built by the last
     * putProductList call for that type.
     */
    private static Map<String, List<String[]>> productMap = new ConcurrentHashMap<String, List<String[]>>();
    private static List<String[]> giftList = new ArrayList<String[]>();
    private static List<String[]> eventList = new ArrayList<String[]>() {
    };
    private static List<String[]> activityList = new ArrayList<String[]>() {
    };
    private static List<String[]> extraGiftList = new ArrayList<String[]>();

    /**
     * Clears the list, then keeps only records with exactly three fields and drops any other
     * record without notice. "a__b__c``d__e``" keeps one entry [a, b, c]. Because split drops
     * trailing empties, "a__b__``" yields two fields and is dropped. A null input throws inside
     * the try, so the list is left empty.
     */
    public static synchronized void parseGiftList(String jsonStr) {
        try {
            giftList.clear();
            String[] records = jsonStr.split(groupSeparator);
            for (String rec : records) {
                if (rec.equals("")) continue;
                String[] fields = rec.split(fieldSeparator);
                if (fields.length == 3) {
                    giftList.add(fields);
                }
            }
        } catch (Exception ex) {
            giftList.clear();
        }
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes alter the shared list, and
     * the next parseGiftList clears what the caller holds.
     */
    public static synchronized List<String[]> getGiftList() {
        return giftList;
    }

    public static HashMap<String, String> introMap
            = new HashMap<String, String>() {
        {
            put("1", "\u3000\u3000骷髅精灵是一种可怕的生物，有着恶魔般的红色外表，具有强大的能量，敏捷的动作和知名的破坏力量。");
            put("2", "\u3000\u3000比奇城一战后他们便分散隐匿在城外森林、山谷里，靠打劫行人为生。他们往往高达数丈，孔武有力，全身被厚实的铁甲包围着。");
            put("3", "\u3000\u3000和普通钳虫相比，这些腐化后的生物起码是原来的两倍大，那遍布全身的倒刺剧毒无比，仅仅是细微擦伤就能瞬间放倒一头蛮牛。");
            put("4", "\u3000\u3000他并非龙族,而是蜈蚣洞中遭到黑暗侵蚀，而膨胀变异的邪恶蜈蚣。当超过二十丈高的庞然大物突兀地破土而出，百足挥舞，狰狞之状让天地为之变色。");
            put("5", "\u3000\u3000骨魔的首领黄泉教主，曾经是苍月岛上一个令人畏惧的存在。");
            put("6", "\u3000\u3000他曾经是名震玛法的英雄人物，却受到黑暗力量的诱惑，将灵魂和半兽人的躯壳结合，成为了令人恐惧的恶魔。");
            put("7", "\u3000\u3000半兽人三大教之一，便是在玛法大陆上具有漫长传承的沃玛教。教主正面牛首人形，背后生有巨大蝠翼的沃玛教主。");
            put("8", "\u3000\u3000玛法大陆上古老的三大宗教之一，在祖玛教主指挥兴建的祖玛遗迹中，无数虔诚的信徒已经在此盘踞多年。");
            put("9", "\u3000\u3000玛法大陆上最古老的恶魔之一，拥有强大到可怕的魔力，和妄图统治一切的野心。");
            put("10", "\u3000\u3000玛法大陆曾受神龙守护，安宁而祥和。但在长期与恶魔的战争中，强大的火龙却受蛊惑而堕落，转而进攻人类。");
            put("9999", "\u3000\u3000**动感超人**,此人是你们毕生追求的目标!!!");
            put("9998", "\u3000\u3000号称绝对防御,拥有不死之身!!!这世间除动感超人以外,无人能将其击败!!!");
            put("9997", "\u3000\u3000霸气无双仁爱天下绝世奇侠。用尽一切美好的赞誉都不足以形容大锤的绝世无双。以及他的宠物：雷兽");
            put("-1", "\u3000\u3000非常神秘家伙,散发着极度危险的气息!!!");
        }
    };

    /**
     * Returns two empty strings, which is why matchesDeviceId cannot find a match.
     */
    public static String[] getDeviceIds() {
        return new String[]{"", ""};
    }

    /**
     * Returns the current array itself, so a caller writing into it changes the shared info until
     * setHdInfo installs a new array.
     */
    public static String[] getHdInfo() {
        return hdInfo;
    }

    /**
     * Adds the server and personal experience rates; before setExpRates runs this is -2, and after
     * setExpRates(3, 2) it is 5.
     */
    public static int getExpRateSum() {
        return expRateServer + expRatePersonal;
    }

    public static synchronized List<String[]> getEventList() {
        return eventList;
    }

    public static synchronized List<String[]> getActivityList() {
        return activityList;
    }

    /**
     * Unlike the gift and event parsers, this keeps records with any number of fields. The list is
     * built before the map is touched, so a null text, or a null type that the map rejects, throws
     * first and leaves the stored list for that type unchanged.
     */
    public static synchronized void putProductList(String type, String jsonStr) {
        try {
            List<String[]> products = new ArrayList<String[]>();
            String[] records = jsonStr.split(groupSeparator);
            for (String rec : records) {
                if (rec.equals("")) continue;
                products.add(rec.split(fieldSeparator));
            }
            productMap.remove(type);
            productMap.put(type, products);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * An unknown type returns a new empty list that is not stored, so anything a caller adds to it
     * is lost.
     */
    public static synchronized List<String[]> getProductList(String type) {
        List<String[]> prod = productMap.get(type);
        if (prod == null) return new ArrayList<String[]>();
        return prod;
    }

    /**
     * Installs a new array on each call, so arrays handed out earlier by getHdInfo keep the old
     * values; slots 0 and 5 are fixed as in the default.
     */
    public static String[] setHdInfo(String time1, String time2, String items, String name, String isOpen) {
        hdInfo = new String[]{"", time1, time2, items, name, "100", isOpen};
        return hdInfo;
    }

    public static void setExpRates(int server, int self) {
        expRateServer = server;
        expRatePersonal = self;
    }

    public static void setCopperRates(int server, int self) {
        copperRateServer = server;
        copperRatePersonal = self;
    }

    /**
     * Matches codes exactly and with case; any other code, for example G23 to G50 or "g1", returns
     * the not-found text, and a null code throws a NullPointerException.
     */
    public static synchronized String getGiftDescription(String giftCode) {
        String desc = "未找到介绍";
        if (giftCode.equals("G1")) {
            desc = "1.vip经验值+100\n2.银子+1000\n\n 注意:顶V需要购买2个此礼包";
        } else if (giftCode.equals("G2")) {
            desc = "1.银子+5000";
        } else if (giftCode.equals("G3")) {
            desc = "1.铜钱+2亿";
        } else if (giftCode.equals("G4")) {
            desc = "1.魂石碎片+15\n2.魂点+5000";
        } else if (giftCode.equals("G5")) {
            desc = "1.天器升品石+30\n2.英雄点+1000";
        } else if (giftCode.equals("G6")) {
            desc = "1.神格升阶石+50";
        } else if (giftCode.equals("G7")) {
            desc = "1.5种丹药材料各加5000";
        } else if (giftCode.equals("G8")) {
            desc = "1.门派证明+100";
        } else if (giftCode.equals("G9")) {
            desc = "1.宠物技能残页+500";
        } else if (giftCode.equals("G10")) {
            desc = "1.重生丹+200";
        } else if (giftCode.equals("G11")) {
            desc = "1.重置任务，试炼，魔塔，门派等普通日常";
        } else if (giftCode.equals("G12")) {
            desc = "1.攻击+2016\n2.血+20160\n3.防御+2016\n4.力/智/敏+2016\n5.闪避暴击+1000\n6.魅力+20\n7.功血防+8%";
        } else if (giftCode.equals("G13")) {
            desc = "1.攻击+18888\n2.血+88888\n3.防御+8888\n4.力/智/敏+8888\n5.闪避暴击+8888\n6.魅力+88\n7.功血防+15%\n\n8.送v7\n9.送银子2000";
        } else if (giftCode.equals("G14")) {
            desc = "1.打怪经验倍率+1\n2.离线经验倍率+1\n3.打怪铜币倍率+1\n4.离线经验上限提高500万\n\n5.送v7\n6.送银子2000\n\n注意：此增幅是永久性的";
        } else if (giftCode.equals("G15")) {
            desc = "1.攻击+2000000\n2.血+2000000\n3.防御+8888\n4.力/智/敏+8888\n5.闪避暴击+8888\n6.魅力+88\n7.功血防+8%\n8.称号名称自定义,五个字以内\n\n9.送v7\n10.送银子2000";
        } else if (giftCode.equals("G16")) {
            desc = "1.兽神加持-攻+34\n2.兽神加持-血+33\n3.兽神加持-防+33\n4.宠物名称自定义,五个字以内\n\n5.送v7\n6.送银子2000";
        } else if (giftCode.equals("G17")) {
            desc = "1.购买后直接开除师傅";
        } else if (giftCode.equals("G18")) {
            desc = "1.修改角色名字";
        } else if (giftCode.equals("G19")) {
            desc = "1.攻击+58888\n2.血+88888\n3.防御+8888\n4.力/智/敏+8888\n5.闪避暴击+8888\n6.魅力+88\n7.功血防+50%\n\n8.送v7\n9.送银子2000";
        } else if (giftCode.equals("G20")) {
            desc = "1.攻击+138888\n2.血+88888\n3.防御+8888\n4.力/智/敏+8888\n5.闪避暴击+8888\n6.魅力+90\n7.功血防+80%\n\n8.送v7\n9.送银子2000";
        } else if (giftCode.equals("G21")) {
            desc = "1.陨铁碎片+50\n2.战略物资+1000\n3.动感币+5000";
        } else if (giftCode.equals("G22")) {
            desc = "1.增加一次存档下载次数";
        } else if (giftCode.equals("G51")) {
            desc = "1.银子+50000";
        } else if (giftCode.equals("G52")) {
            desc = "1.铜钱+10亿";
        } else if (giftCode.equals("G53")) {
            desc = "1.魂石碎片+150\n2.魂点+50000";
        } else if (giftCode.equals("G54")) {
            desc = "1.天器升品石+300\n2.英雄点+10000";
        } else if (giftCode.equals("G55")) {
            desc = "1.重生丹+2000";
        } else if (giftCode.equals("G56")) {
            desc = "1.重生丹+10000";
        }
        return desc;
    }

    public static synchronized List<String[]> getExtraGiftList() {
        return extraGiftList;
    }

    /**
     * Same scheme as parseGiftList except that a record must have exactly four fields to be kept.
     */
    public static synchronized void parseExtraGiftList(String jsonStr) {
        try {
            extraGiftList.clear();
            String[] records = jsonStr.split(groupSeparator);
            for (String rec : records) {
                if (rec.equals("")) continue;
                String[] fields = rec.split(fieldSeparator);
                if (fields.length == 4) {
                    extraGiftList.add(fields);
                }
            }
        } catch (Exception ex) {
            extraGiftList.clear();
        }
    }

    /**
     * Each total is the guild first-set value plus the guild second-set value plus the hang-up
     * value at the same index: A to F use indexes 1 to 6 and G uses index 8. With bpShu1_1 10,
     * bpShu2_1 5 and gjShu1 3, totalAttrA becomes 18.
     */
    public static synchronized void recalcBpTotals() {
        totalAttrA = bpShu1_1 + bpShu2_1 + gjShu1;
        totalAttrB = bpShu1_2 + bpShu2_2 + gjShu2;
        totalAttrC = bpShu1_3 + bpShu2_3 + gjShu3;
        totalAttrD = bpShu1_4 + bpShu2_4 + gjShu4;
        totalAttrE = bpShu1_5 + bpShu2_5 + gjShu5;
        totalAttrF = bpShu1_6 + bpShu2_6 + gjShu6;
        totalAttrG = bpShu1_8 + bpShu2_8 + gjShu8;
    }

    /**
     * Stores the caller's list under the decimal text of the id and replaces any earlier list for
     * that id.
     */
    public static void putShopData(int id, List<String[]> data) {
        shopCache.put("" + id, data);
    }

    /**
     * A missing id returns a new empty list that is not cached, so it never registers the id.
     */
    public static List<String[]> getShopList(int id) {
        List<String[]> data = shopCache.get("" + id);
        if (data == null) return new ArrayList<String[]>();
        return data;
    }

    /**
     * Same scheme as parseGiftList, keeping only records with exactly five fields;
     * parseActivityList below applies the same rule to activityList.
     */
    public static synchronized void parseEventList(String jsonStr) {
        try {
            eventList.clear();
            String[] records = jsonStr.split(groupSeparator);
            for (String rec : records) {
                if (rec.equals("")) continue;
                String[] fields = rec.split(fieldSeparator);
                if (fields.length == 5) {
                    eventList.add(fields);
                }
            }
        } catch (Exception ex) {
            eventList.clear();
        }
    }

    public static synchronized void parseActivityList(String jsonStr) {
        try {
            activityList.clear();
            String[] records = jsonStr.split(groupSeparator);
            for (String rec : records) {
                if (rec.equals("")) continue;
                String[] fields = rec.split(fieldSeparator);
                if (fields.length == 5) {
                    activityList.add(fields);
                }
            }
        } catch (Exception ex) {
            activityList.clear();
        }
    }

    /**
     * Most keys are read with getString, getInt or getBoolean, which throw when a key is missing
     * or cannot be converted. The catch then returns false, but every field assigned before the
     * failing key keeps its new value, and recalcBpTotals does not run, so the totals can lag
     * behind their inputs.
     */
    public static boolean applyServerConfig(JSONObject jsonData) {
        StringBuffer buf = new StringBuffer();
        try {
            dgbValue = jsonData.getString("dgb");

            String shoushens = jsonData.getString("shoushen");
            String[] shoushensStrs = shoushens.split(fieldSeparator);
            // The shoushen text must split into exactly four parts; "10__20__30__name" sets the
            // three slots to 10, 20 and 30 and the dragon name to "name". Any other count leaves
            // all four values unchanged.
            if (shoushensStrs.length == 4) {
                GameConfig.setShoushenValue(shoushensStrs[0], 0);
                GameConfig.setShoushenValue(shoushensStrs[1], 1);
                GameConfig.setShoushenValue(shoushensStrs[2], 2);
                dragonName = shoushensStrs[3];
            }

            // The buffer is emptied first, so the += further down replaces the old notice instead
            // of adding to it.
            noticeBuffer = "";

            String hdTime1 = jsonData.getString("hdTime1");
            String hdTime2 = jsonData.getString("hdTime2");
            String hdItems = jsonData.getString("hdItems");
            String hdName = jsonData.getString("hdName");
            String isOpen = jsonData.getString("isOpenHd");
            setHdInfo(hdTime1, hdTime2, hdItems, hdName, isOpen);

            int expRate = jsonData.getInt("expRate");
            int expRate2 = jsonData.getInt("expRate2");
            setExpRates(expRate, expRate2);

            int tqRate = jsonData.getInt("tqRate");
            int tqRate2 = jsonData.getInt("tqRate2");
            setCopperRates(tqRate, tqRate2);

            String dgbTop = jsonData.getString("dgb_top");
            String gmTop = jsonData.getString("gm_top");

            buf.append("全服经验加成:" + expRate + "倍" + GameConfig.lineSeparator);
            buf.append("个人经验加成:" + expRate2 + "倍" + GameConfig.lineSeparator);
            buf.append("全服铜币加成:" + tqRate + "倍" + GameConfig.lineSeparator);
            buf.append("个人铜币加成:" + tqRate2 + "倍" + GameConfig.lineSeparator);
            buf.append("动感币打怪日限:" + dgbTop + GameConfig.lineSeparator);
            buf.append("动感市场日限购:" + gmTop + GameConfig.lineSeparator);
            buf.append("-------------------------");
            buf.append(GameConfig.lineSeparator);
            // "[l]" in the server tips marks a line break
            buf.append(jsonData.getString("showTips").replace("[l]", "\n") + GameConfig.lineSeparator);
            buf.append("-------------------------");
            buf.append(GameConfig.doubleLineSeparator);
            buf.append("游戏小提示：" + GameConfig.lineSeparator);
            buf.append("1.记得经常上传存档.(点击菜单-我-上传)" + GameConfig.lineSeparator);
            buf.append("2.游戏更新为覆盖安装,不要删除旧版本" + GameConfig.lineSeparator);
            // The notice holds the four rates, the two daily limits, the server tips and the fixed
            // hints, each ending with lineSeparator.
            GameConfig.noticeBuffer += buf.toString();

            mailCount = jsonData.getInt("mailCount");
            buf.delete(0, buf.length());

            String gifts = jsonData.getString("gifts");
            // parseGiftList catches its own errors, so malformed gift text empties the gift list
            // but does not make this method return false.
            GameConfig.parseGiftList(gifts);

            // grate is optional: a missing or non-integer value is caught here and the rest of the
            // update goes on. Only 1 to 9 change the text, so 8 gives "(8折)", while 0 or 10 leave
            // the earlier text in place.
            try {
                int grate = jsonData.getInt("grate");
                if (grate < 10 && grate > 0) {
                    GameConfig.discountText = "(" + grate + "折)";
                }
            } catch (Exception ex) {
                // ignore
            }
            myGifts = jsonData.getString("mygifts");
            zhidText = jsonData.getString("zhid");
            gjName = jsonData.getString("gjname");
            bdBoss = jsonData.getBoolean("bdboss");

            gjShu1 = jsonData.getInt("gj_shu_1");
            gjShu2 = jsonData.getInt("gj_shu_2");
            gjShu3 = jsonData.getInt("gj_shu_3");
            gjShu4 = jsonData.getInt("gj_shu_4");
            gjShu5 = jsonData.getInt("gj_shu_5");
            gjShu6 = jsonData.getInt("gj_shu_6");
            gjShu7 = jsonData.getInt("gj_shu_7");
            gjShu8 = jsonData.getInt("gj_shu_8");


            bpShu1_1 = jsonData.getInt("bp_shu1_1");
            bpShu1_2 = jsonData.getInt("bp_shu1_2");
            bpShu1_3 = jsonData.getInt("bp_shu1_3");
            bpShu1_4 = jsonData.getInt("bp_shu1_4");
            bpShu1_5 = jsonData.getInt("bp_shu1_5");
            bpShu1_6 = jsonData.getInt("bp_shu1_6");
            bpShu1_7 = jsonData.getInt("bp_shu1_7");
            bpShu1_8 = jsonData.getInt("bp_shu1_8");
            // Values 9 and 10 are read but not used
            jsonData.getInt("bp_shu1_9");
            jsonData.getInt("bp_shu1_10");

            bpShu2_1 = jsonData.getInt("bp_shu2_1");
            bpShu2_2 = jsonData.getInt("bp_shu2_2");
            bpShu2_3 = jsonData.getInt("bp_shu2_3");
            bpShu2_4 = jsonData.getInt("bp_shu2_4");
            bpShu2_5 = jsonData.getInt("bp_shu2_5");
            bpShu2_6 = jsonData.getInt("bp_shu2_6");
            bpShu2_7 = jsonData.getInt("bp_shu2_7");
            bpShu2_8 = jsonData.getInt("bp_shu2_8");
            // Though unused, these two reads still throw when the key is absent, so the server
            // must send them or the update stops here with false.
            jsonData.getInt("bp_shu2_9");
            jsonData.getInt("bp_shu2_10");

            ndbpCount = jsonData.getInt("ndbpcge");
            ndbpFirst = jsonData.getString("ndbp1");
            ndbpSecond = jsonData.getString("ndbp2");
            noticeText = jsonData.getString("notice");
            motaCeng = jsonData.getInt("motaceng");
            tzCeng = jsonData.getInt("tzceng");

            bpYtspLimit = jsonData.getInt("jianbp_ytsp");
            bpZlwzLimit = jsonData.getInt("jianbp_zlwz");
            bpDgbLimit = jsonData.getInt("jianbp_dgb");
            bpYlLimit = jsonData.getInt("jianbp_yl");
            bpTqLimit = jsonData.getInt("jianbp_tq");
            bpDjLimit = jsonData.getInt("jianbp_dj");

            bangpaiTitle = jsonData.getString("bangpai_title");

            bpWzExp1 = jsonData.getInt("bp_wz_exp1");
            bpWzExp2 = jsonData.getInt("bp_wz_exp2");
            bpWzExp3 = jsonData.getInt("bp_wz_exp3");
            bpWzExp4 = jsonData.getInt("bp_wz_exp4");
            bpWzExp5 = jsonData.getInt("bp_wz_exp5");
            bpWzExp6 = jsonData.getInt("bp_wz_exp6");

            bpAfSp1 = jsonData.getInt("bp_af_sp1");
            bpAfSp2 = jsonData.getInt("bp_af_sp2");
            bpAfSp3 = jsonData.getInt("bp_af_sp3");
            bpAfSp4 = jsonData.getInt("bp_af_sp4");
            bpAfSp5 = jsonData.getInt("bp_af_sp5");
            bpAfSp6 = jsonData.getInt("bp_af_sp6");

            // Runs only after all guild and hang-up stats are read, so the totals reflect this
            // response as a whole.
            recalcBpTotals();

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public static String getBackupServerUrl() {
        return "http://service.game.example:40004";
    }

    public static String getMaxAmount() {
        return "1000000";
    }

    public static String getSmallAmount() {
        return "100";
    }

    public static String getExtraInfo() {
        return "";
    }

    public static String getSignKey() {
        return "YOUR_SIGN_KEY_16";
    }

    /**
     * Returns false for every input, including null.
     */
    public static boolean isAllowedPackage(String packageName) {
        return false;
    }

    public static int[] getRewardTiers() {
        return new int[]{0, 5, 10, 50, 800, 10};
    }

    private static String getCipherKey() {
        return "YOUR_CIPHER_KEY1";
    }

    /**
     * The plain name is the first eight characters of a 16-character deviceId plus deviceSuffix,
     * otherwise a fixed prefix plus the suffix. A deviceId "0123456789abcdef" with suffix "s1"
     * gives "01234567s1" before encryption.
     */
    public static String buildCacheFileName() {
        try {
            String name = "";
            if (GameConfig.deviceId.length() == 16) {
                name = GameConfig.deviceId.substring(0, 8) + GameConfig.deviceSuffix;
            }
            else {
                name = "dgfm" + deviceSuffix;
            }
            // Every "/" is removed from the encrypted text so it cannot act as a directory
            // separator, and ".json" is appended.
            return CipherUtil.encrypt(name, getCipherKey()).replaceAll("/", "") + ".json";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only when an exception was caught, for example a null deviceId, so callers must
        // handle null.
        return null;
    }

    /**
     * Same rule as the cache name but without encryption: a 16-character id keeps its first eight
     * characters, and any other id is used whole, so "abc" with suffix "s1" gives "abcs1". A null
     * deviceId throws here, since nothing catches it.
     */
    public static String buildDeviceKey() {
        String key;
        int deviceLen = GameConfig.deviceId.length();
        if (deviceLen == 16) {
            key = GameConfig.deviceId.substring(0, 8) + GameConfig.deviceSuffix;
        }
        else {
            key = GameConfig.deviceId + GameConfig.deviceSuffix;
        }
        return key;
    }

    /**
     * The old account database of the picked zone: keyed by buildDeviceKey, which ends with the zone,
     * so each zone has its own file beside DbHelper's default TestDB.db.
     */
    public static String getAccountDbName() {
        return "TestDB" + deviceSuffix + ".db";
    }

    /**
     * Returns buildDeviceKey's result, so it changes whenever deviceId or deviceSuffix changes.
     */
    public static String getAccountDbKey() {
        return buildDeviceKey();
    }

    public static int[] getRewardCounts() {
        return new int[]{0, 100, 1000, 1000, 1000, 10, 100};
    }
}
