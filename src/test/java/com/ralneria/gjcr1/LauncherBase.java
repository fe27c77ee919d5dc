/*
 * Sets up each launcher test the same way: a fresh GameServer is started before each test and
 * stopped after it, and afterwards the static GameConfig fields and IMActivity's list data that
 * the launcher writes are reset to fixed values. Tests drive Chushi through launch, pick and
 * tapStart, then block on waits built on idleUntil, such as waitToast and waitStarted. These waits
 * move Robolectric's main looper forward while the server's own threads answer. open and
 * insertPlayer prepare SQLCipher databases through DbHelper before a launch.
 */
package com.ralneria.gjcr1;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralneria.gjcr.R;
import com.ralneria.gjcr1.activity.Chushi;
import com.ralneria.gjcr1.activity.IMActivity;
import com.ralneria.gjcr1.common.GameConfig;
import com.ralneria.gjcr1.host.Device;
import com.ralneria.gjcr1.host.GameServer;
import com.ralneria.gjcr1.utils.DbHelper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shared set-up of the launcher tests: the stand-in game server, the device, and waits. */
public abstract class LauncherBase {

    /**
     * LauncherTest derives the per-server database names and keys from this id through
     * GameServer.dbName and dbKey, and startUpChecksStopTheLauncher restores it as the Android id
     * after trying another.
     */
    static final String UID = "5f3a9c27d1e04b86";

    GameServer server;
    Application app;

    @Before
    public void startServer() throws Exception {
        server = new GameServer();
        server.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Static GameConfig and IMActivity state outlives a test, so without these resets one test's
     * API version, server suffix, debug flag, blocked packages or ad-slot list would leak into the
     * next.
     */
    @After
    public void reset() {
        server.stop();
        GameConfig.apiVersion = 1;
        GameConfig.deviceId = "";
        GameConfig.deviceSuffix = "";
        GameConfig.debugFlag = false;
        GameConfig.resetBlockedPackages();
        IMActivity.sl_listdata.clear();
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Wall-clock limit of 15 s; each round moves the main looper 50 ms and then sleeps 50 ms
        // so the server threads can reply.
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // time passes on the main looper too (Chushi posts its first request 50 ms late)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Checked once more after the loop so a condition met in the last round still passes; on
        // failure the latest toast text is put in the message.
        assertTrue("timed out; last toast: " + toast(), done.getAsBoolean());
    }

    /** The latest toast's text; the launcher's own toast shows it in its view (my_toast). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // With no toast this gives "", and a toast without a custom view gives its plain text;
        // only a toast with a view is read through TextViewInfo.
        if (t == null || t.getView() == null) {
            return t == null ? "" : ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) t.getView().findViewById(R.id.TextViewInfo)).getText().toString();
    }

    static String waitToast(String text) throws InterruptedException {
        idleUntil(() -> toast().equals(text));
        return toast();
    }

    /** Launches Chushi on a phone with 6 other packages and waits for the server list. */
    Chushi launch() throws InterruptedException {
        Device.prepare(app, 6);
        Chushi chushi = Robolectric.buildActivity(Chushi.class).setup().get();
        ListView list = chushi.findViewById(R.id.serverlist);
        // Done once the list has an adapter and one child row per server zone, so the server's
        // reply has been drawn.
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == server.zones.size());
        return chushi;
    }

    static void pick(Chushi chushi, int row) {
        ListView list = chushi.findViewById(R.id.serverlist);
        list.performItemClick(list.getChildAt(row), row, row);
    }

    /** Taps start after the launcher's 2 s tap window has passed. */
    static void tapStart(Chushi chushi, boolean waitWindow) throws InterruptedException {
        if (waitWindow) {
            // 2.1 s is just past the 2 s window; with false the tap comes at once, which is how
            // pickAServerAndLogIn shows a second tap being ignored.
            Thread.sleep(2100);
        }
        chushi.findViewById(R.id.start).performClick();
    }

    static Intent waitStarted(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first non-null one is kept
        // in the array and not asked for again on later polls; the array lets the lambda assign
        // it.
        idleUntil(() -> started[0] != null || (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    void setAndroidId(String id) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** Opens a local database the way the app does (DbHelper, SQLCipher key). */
    SQLiteDatabase open(String name, String key) {
        // Version 1 and no cursor factory; the key must match the one the launcher uses, which
        // aWrongDatabaseKeyIsRefused relies on.
        return new DbHelper(app, name, null, 1).getWritableDatabase(key);
    }

    static void insertPlayer(SQLiteDatabase db, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("level", "7");
        // Level is always "7", which the migration test checks on the moved row.
        db.insert("tb_biao1", null, values);
    }
}
