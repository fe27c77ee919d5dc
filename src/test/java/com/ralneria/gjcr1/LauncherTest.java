/*
 * Drives the Chushi launcher end to end against the GameServer from LauncherBase. It covers the
 * server list and its colours, the start-up checks that finish the launcher, the 2 s tap window,
 * and the outcome of each server's login. It also checks which screen follows: MainActivity when a
 * saved character exists and Xinjian when none does. The SQLCipher database handling is covered
 * too: migration of the old file, a wrong key, and an import that fails. The login flow is
 * repeated with GameConfig.apiVersion 2, where the server's counters show socket requests instead
 * of HTTP ones.
 */
package com.ralneria.gjcr1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralneria.gjcr.R;
import com.ralneria.gjcr1.activity.Chushi;
import com.ralneria.gjcr1.activity.IMActivity;
import com.ralneria.gjcr1.activity.MainActivity;
import com.ralneria.gjcr1.activity.Xinjian;
import com.ralneria.gjcr1.common.GameConfig;
import com.ralneria.gjcr1.host.Device;
import com.ralneria.gjcr1.host.GameServer;

import java.util.Arrays;
import java.util.Collections;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends LauncherBase {

    @Test
    public void startShowsTheServersList() throws Exception {
        // With p1 set to "1", the launcher ends with GameConfig.debugFlag true, as asserted below.
        server.p1 = "1";
        Chushi chushi = launch();
        ListView list = chushi.findViewById(R.id.serverlist);
        // Expected name and state text of the first four rows; the next array holds the matching
        // state colours, and rows 2 and 4 share both text and colour.
        String[][] shown = {{"1区", "已开放"}, {"2区", "维护中"}, {"3区", "即将开放"}, {"4区", "维护中"}};
        int[] colours = {Color.parseColor("#00FF00"), Color.parseColor("#B0C4DE"), Color.RED,
                Color.parseColor("#B0C4DE")};
        for (int i = 0; i < shown.length; i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_serverName);
            TextView state = list.getChildAt(i).findViewById(R.id.tv_serveropen);
            assertEquals(shown[i][0], name.getText().toString());
            assertEquals(shown[i][1], state.getText().toString());
            assertEquals(colours[i], state.getCurrentTextColor());
        }
        // Each ad-slot entry is a name followed by its index.
        assertEquals(Arrays.asList("请选择广告位-0", "每日广告-1", "双倍奖励-2", "宝箱广告-3"), IMActivity.sl_listdata);
        assertTrue(GameConfig.debugFlag);
        // xglist joins the blocked packages: such a process running now fails the tamper check
        assertEquals(0, GameConfig.checkTampering(chushi));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = "com.example.memedit";
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        // checkTampering returns 0 while no listed process runs, and -999 once the process list
        // holds one.
        assertEquals(-999, GameConfig.checkTampering(chushi));
        assertFalse(chushi.isFinishing());
        chushi.findViewById(R.id.exit).performClick();
        assertTrue(chushi.isFinishing());
    }

    @Test
    public void aPhoneWithoutAnIdIsToldSoAtEachTap() throws Exception {
        // An empty Android id makes the server request fail on every tap.
        setAndroidId("");
        Chushi chushi = launch();
        pick(chushi, 0);
        tapStart(chushi, false);
        waitToast("请选择服务器!_1");
        // the failed request frees the button: the next tap asks again, not "请等待!"
        tapStart(chushi, true);
        // A second toast proves the second tap reached the server instead of being held back; it
        // shows the same text.
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("请选择服务器!_1", toast());
    }

    @Test
    public void pickAServerAndLogIn() throws Exception {
        // Prepares the per-server database with a saved character under the expected name and key,
        // so login leads to MainActivity rather than Xinjian.
        SQLiteDatabase saved = open(GameServer.dbName(UID, "S1"), GameServer.dbKey(UID, "S1"));
        insertPlayer(saved, "老王");
        saved.close();
        Chushi chushi = launch();
        tapStart(chushi, false);
        // Tapping before any row is picked gives a toast at once, with no server request.
        assertEquals("请选择一个服务区!", toast());
        int shown = ShadowToast.shownToastCount();
        tapStart(chushi, false);
        assertEquals("a tap within 2 s is ignored", shown, ShadowToast.shownToastCount());
        pick(chushi, 0);
        assertEquals("S1", GameConfig.deviceSuffix);
        tapStart(chushi, true);
        assertEquals(MainActivity.class.getName(), waitStarted(chushi).getComponent().getClassName());
        assertTrue(chushi.isFinishing());
        // After login, GameConfig holds the database name, notice, discount text and copper rate
        // that the test expects for server S1.
        assertEquals(GameServer.dbName(UID, "S1"), GameConfig.ndbpSecond);
        assertEquals("S1区公告：今日双倍经验", GameConfig.noticeText);
        assertEquals("(8折)", GameConfig.discountText);
        assertEquals(3, GameConfig.getCopperRate());
    }

    @Test
    public void aServerNotOpenBlocksTheLogin() throws Exception {
        Chushi chushi = launch();
        String[] messages = {"服务区维护中", "服务区未开放", "不能提供服务"};
        // Row 1's tap needs no wait, since no tap came before it in this test; rows 2 and 3 wait
        // out the 2 s window.
        for (int row = 1; row <= 3; row++) {
            pick(chushi, row);
            tapStart(chushi, row > 1);
            assertEquals(messages[row - 1], toast());
        }
        // the list said open, but the server has closed it since: 97
        server.zones.get("S1").state = "1";
        pick(chushi, 0);
        tapStart(chushi, true);
        waitToast("查询游戏服务区失败!");
        // A refused login starts no screen and leaves the launcher open.
        assertEquals(null, shadowOf(chushi).getNextStartedActivity());
        assertFalse(chushi.isFinishing());
        // a refused login can be sent again
        server.zones.get("S1").state = "0";
        tapStart(chushi, true);
        assertEquals(Xinjian.class.getName(), waitStarted(chushi).getComponent().getClassName());
    }

    @Test
    public void aWrongDatabaseKeyIsRefused() throws Exception {
        // Creates the per-server file with a different key, so the launcher cannot open it with
        // its own key.
        open(GameServer.dbName(UID, "S1"), "another key").close();
        Chushi chushi = launch();
        pick(chushi, 0);
        tapStart(chushi, false);
        waitToast("未知错误3,请勿非法操作!");
        assertEquals(null, shadowOf(chushi).getNextStartedActivity());
    }

    @Test
    public void theOldAccountDatabaseIsMigrated() throws Exception {
        // the old database of a server is keyed by the first 8 characters of the device id and the server
        SQLiteDatabase old = open("TestDBS1.db", UID.substring(0, 8) + "S1");
        insertPlayer(old, "老玩家");
        old.close();
        Chushi chushi = launch();
        pick(chushi, 0);
        tapStart(chushi, false);
        // Login succeeds from the old file alone, and its row is then found under the new name and
        // key with the same name and level.
        assertEquals(MainActivity.class.getName(), waitStarted(chushi).getComponent().getClassName());
        SQLiteDatabase moved = open(GameServer.dbName(UID, "S1"), GameServer.dbKey(UID, "S1"));
        try (Cursor c = moved.query("tb_biao1", null, null, null, null, null, "_id asc")) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("老玩家", c.getString(c.getColumnIndex("name")));
            assertEquals("7", c.getString(c.getColumnIndex("level")));
        }
        moved.close();
    }

    @Test
    public void anImportRowThatCannotBeWrittenFailsAndKeepsTheRows() throws Exception {
        SQLiteDatabase db = open("import.db", "k");
        insertPlayer(db, "老玩家");
        db.close();
        // "x" cannot be the integer _id
        JSONArray tables = new JSONArray().put(new JSONObject().put("tb_biao1", "x____新玩家__``"));
        // The import reports 3, and the count below shows the earlier row is still there.
        assertEquals(3, GameConfig.importDatabaseFromJson(app, tables, "import.db", "k"));
        db = open("import.db", "k");
        try (Cursor c = db.query("tb_biao1", null, null, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
        db.close();
    }

    @Test
    public void aSecondServerOnTheSamePhoneStartsItsOwnCharacter() throws Exception {
        // Neither server has a saved database here, so each login on the same phone leads to
        // Xinjian.
        Chushi first = launch();
        pick(first, 4);
        tapStart(first, false);
        assertEquals(Xinjian.class.getName(), waitStarted(first).getComponent().getClassName());
        Chushi second = launch();
        pick(second, 0);
        tapStart(second, false);
        assertEquals(Xinjian.class.getName(), waitStarted(second).getComponent().getClassName());
    }

    @Test
    public void theSameJobsOverTheSocket() throws Exception {
        // Switches the launcher's requests to the socket; LauncherBase.reset sets it back to 1.
        GameConfig.apiVersion = 2;
        Chushi chushi = launch();
        pick(chushi, 4);
        tapStart(chushi, false);
        Intent toXinjian = waitStarted(chushi);
        assertEquals(Xinjian.class.getName(), toXinjian.getComponent().getClassName());
        // Builds Xinjian from the intent the launcher started, as the system would.
        Xinjian xinjian = Robolectric.buildActivity(Xinjian.class, toXinjian).setup().get();
        ((EditText) xinjian.findViewById(R.id.et_name)).setText("阿飞");
        xinjian.findViewById(R.id.bt_start).performClick();
        assertEquals(MainActivity.class.getName(), waitStarted(xinjian).getComponent().getClassName());
        // served has no HTTP entry at all, while the socket counter reached 4 over the launcher
        // and Xinjian steps.
        assertEquals(null, server.served.get("http"));
        assertEquals(4, server.served.get("socket").get());
    }

    @Test
    public void aSocketReplyArrivingInTwoPartsIsReadWhole() throws Exception {
        GameConfig.apiVersion = 2;
        // The server sends its reply in two parts 300 ms apart, yet the list still loads from a
        // single request.
        server.splitMs = 300;
        launch();
        assertEquals(1, server.served.get("socket").get());
    }

    @Test
    public void startUpChecksStopTheLauncher() throws Exception {
        // With only 2 other packages, the launcher asks for the app-list permission and finishes.
        Device.prepare(app, 2);
        Chushi fewPackages = Robolectric.buildActivity(Chushi.class).setup().get();
        waitToast("请信任本游戏,开启读取应用列表权限!!!");
        assertTrue(fewPackages.isFinishing());

        Device.prepare(app, 6);
        setAndroidId("7dc3ca9c1ebd0506");
        Chushi blacklisted = Robolectric.buildActivity(Chushi.class).setup().get();
        // This id leads to the isolation toast, which shows without any wait.
        assertEquals("你已被隔离!", toast());
        assertTrue(blacklisted.isFinishing());

        setAndroidId(UID);
        // A package installed with this name, version name and version code makes the launcher
        // show the modifier toast and finish.
        Device.install(app, "com.example.tool", "8.58.1", 10747);
        Chushi modifier = Robolectric.buildActivity(Chushi.class).setup().get();
        waitToast("请关闭修改器并且卸载!!!");
        assertTrue(modifier.isFinishing());
    }
}
