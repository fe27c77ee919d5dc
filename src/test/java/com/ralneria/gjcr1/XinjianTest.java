/*
 * Covers character creation in Xinjian. The launch, pick, tapStart and waitStarted helpers
 * inherited from LauncherBase reach it from the launcher through server row 0. createACharacter
 * picks the mage class, sends a name twice while the server delays 300 ms, and then reads the
 * encrypted database the app wrote. It checks the new role's columns and that every listed table
 * has rows. badAndTakenNamesAreRefused sends names the client rejects at once and names the server
 * rejects, checks each toast, and requires that no activity starts.
 */
package com.ralneria.gjcr1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.ralneria.gjcr.R;
import com.ralneria.gjcr1.activity.Chushi;
import com.ralneria.gjcr1.activity.MainActivity;
import com.ralneria.gjcr1.activity.Xinjian;
import com.ralneria.gjcr1.common.GameConfig;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XinjianTest extends LauncherBase {

    private Xinjian openXinjian() throws Exception {
        Chushi chushi = launch();
        pick(chushi, 0);
        tapStart(chushi, false);
        Intent intent = waitStarted(chushi);
        // Tapping start for an account with no role must lead to Xinjian and nowhere else.
        assertEquals(Xinjian.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Xinjian.class, intent).setup().get();
    }

    /**
     * Types the name and presses the create button. Any trimming or checking is left to Xinjian.
     */
    private static void create(Xinjian xinjian, String name) {
        ((EditText) xinjian.findViewById(R.id.et_name)).setText(name);
        xinjian.findViewById(R.id.bt_start).performClick();
    }

    private static String column(SQLiteDatabase db, String table, int row, String column) {
        // Rows are ordered by _id ascending, so a row index counts rows in the order they were
        // inserted.
        try (Cursor c = db.query(table, null, null, null, null, null, "_id asc")) {
            c.moveToPosition(row);
            return c.getString(c.getColumnIndex(column));
        }
    }

    @Test
    public void createACharacter() throws Exception {
        Xinjian xinjian = openXinjian();
        TextView warrior = xinjian.findViewById(R.id.tv_zhanshi);
        TextView mage = xinjian.findViewById(R.id.tv_fashi);
        // Picking the mage swaps the highlight: the mage turns red, the warrior goes back to
        // white, and the introduction text switches to the mage's.
        mage.performClick();
        assertTrue(((TextView) xinjian.findViewById(R.id.tv_jieshao)).getText().toString().startsWith("法师"));
        assertEquals(Color.RED, mage.getCurrentTextColor());
        assertEquals(Color.WHITE, warrior.getCurrentTextColor());

        // The server holds each reply for 300 ms, so the first create is still in flight when the
        // second one is pressed.
        server.delayMs = 300;
        create(xinjian, " 小明 ");
        create(xinjian, "小明");
        // The second press is refused with the request-pending toast, so only one creation reaches
        // the server.
        assertEquals("请求中,请等待!", toast());
        assertEquals(MainActivity.class.getName(), waitStarted(xinjian).getComponent().getClassName());
        assertTrue(xinjian.isFinishing());

        SQLiteDatabase db = open(GameConfig.ndbpSecond, GameConfig.ndbpFirst);
        // The name was typed as " 小明 " and is stored as "小明", so surrounding spaces are trimmed
        // before saving.
        assertEquals("小明", column(db, "tb_biao1", 0, "name"));
        // zhiye is stored as "2" after the mage was picked above.
        assertEquals("2", column(db, "tb_biao1", 0, "zhiye"));
        assertEquals("S1", column(db, "tb_biao1", 0, "serverId"));
        // Row 1 of tb_biao2 holds the mage's starting zhili and liliang, read back as strings.
        assertEquals("60", column(db, "tb_biao2", 1, "zhili"));
        assertEquals("10", column(db, "tb_biao2", 1, "liliang"));
        // Every one of these tables must have at least one row after creation.
        for (int t : new int[]{1, 2, 3, 16, 17, 18, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31}) {
            try (Cursor c = db.query("tb_biao" + t, null, null, null, null, null, null)) {
                assertTrue("tb_biao" + t + " seeded", c.getCount() > 0);
            }
        }
        db.close();
    }

    @Test
    public void badAndTakenNamesAreRefused() throws Exception {
        Xinjian xinjian = openXinjian();
        // The first three names are refused on the client, so their toasts are already there
        // without waiting.
        create(xinjian, "小 明");
        assertEquals("名字不能包含特殊字符!", toast());
        create(xinjian, "动感超人");
        assertEquals("不能叫这个名字!", toast());
        create(xinjian, "一二三四五六");
        assertEquals("名字超度限制为1-5", toast());

        // The server's name table is keyed "serverId/name". Entering S1/小红 under another owner
        // makes the server report it as taken.
        server.names.put("S1/小红", "another device");
        create(xinjian, "小红");
        // waitToast is used because this refusal comes back from the server, not from the client's
        // own checks.
        waitToast("名称已被使用");
        // Waits for requestPending to return to 0. Otherwise the next name would be refused as a
        // request still in flight and never reach the server.
        idleUntil(() -> xinjian.requestPending == 0);
        create(xinjian, "管理员");
        waitToast("不能叫这个名称");
        // None of the refused names may move on to MainActivity.
        assertEquals(null, shadowOf(xinjian).getNextStartedActivity());
    }
}
