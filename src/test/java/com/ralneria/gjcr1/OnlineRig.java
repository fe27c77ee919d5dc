package com.ralneria.gjcr1;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralneria.gjcr.R;
import com.ralneria.gjcr1.activity.MainActivity;
import com.ralneria.gjcr1.common.Registry;
import com.ralneria.gjcr1.host.AccountRoutes;
import com.ralneria.gjcr1.host.GameWorld;
import com.ralneria.gjcr1.host.HomeRoutes;
import com.ralneria.gjcr1.host.OnlineServer;
import com.ralneria.gjcr1.protocol.SessionState;
import com.ralneria.gjcr1.socket.SocketManager;
import com.ralneria.gjcr1.task.MessageDispatcher;
import com.ralneria.gjcr1.task.NetworkThread;
import com.ralneria.gjcr1.task2.BattleRequester;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Test rig of the online game: the stand-in servers with their state, the main screen, and the
 * steps a player takes on tab 3 to get into the game. stop() undoes what start() and the app set.
 */
public class OnlineRig {
    /**
     * One world shared by both route sets, so account and home requests see the same state.
     */
    public final GameWorld world = new GameWorld();
    public final AccountRoutes accounts = new AccountRoutes(world);
    public final HomeRoutes home = new HomeRoutes(world);
    public final OnlineServer server = new OnlineServer();
    public MainActivity activity;
    private ActivityController<MainActivity> controller;

    public OnlineRig start() throws Exception {
        // Routes are registered before the server starts.
        accounts.register(server);
        home.register(server);
        // The ports are those of the game's URLs; another test run on this machine may hold them.
        for (long deadline = System.currentTimeMillis() + 300000; ; Thread.sleep(500)) {
            try {
                server.start();
                break;
            } catch (java.net.BindException e) {
                // The failed start is undone before the next try, 500 ms later, for up to 5
                // minutes.
                server.stop();
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
            }
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return this;
    }

    /** Tab 3 up, its dispatcher and notice threads started. */
    public void openAccountTab() {
        activity.findViewById(R.id.tv_main_tab3).performClick();
        // The live threads, not runningTasks: the dispatcher adds itself there from its own thread.
        until(() -> Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t instanceof MessageDispatcher && t.isAlive() && ((MessageDispatcher) t).running), "dispatcher");
    }

    public void login(String account, String password) {
        ((EditText) activity.findViewById(R.id.et_loginaccount)).setText(account);
        ((EditText) activity.findViewById(R.id.et_loginpass)).setText(password);
        activity.findViewById(R.id.tv_dologin).performClick();
    }

    /** The latest dialog once it holds the view. */
    public Dialog dialogWith(int id) {
        // The dialog may show before its content view is set, so the wait also needs the view.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null, "dialog");
        return ShadowDialog.getLatestDialog();
    }

    /** Picks a row of the server list and confirms it. */
    public void pickServer(int row) {
        Dialog dialog = dialogWith(R.id.list_serverlist);
        ListView list = dialog.findViewById(R.id.list_serverlist);
        // The rows arrive after the dialog shows.
        until(() -> list.getAdapter().getCount() > row, "server rows");
        // getView builds the row directly, because the list may not have laid out its children.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        dialog.findViewById(R.id.tv_confirm_login).performClick();
    }

    /** Logs hero01 in on server 1 and waits for the game home (tab 2) with its role info. */
    public void enterGame() {
        openAccountTab();
        login("hero01", "pass01");
        pickServer(0);
        // The role name fills in after the game home shows.
        until(() -> visible(R.id.tv_yj_username) != null
                && ((TextView) visible(R.id.tv_yj_username)).getText().length() > 0, "role info");
    }

    /** The shown view with this id on any page (pages may share ids). */
    public View visible(int id) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            View v = f.getView() == null ? null : f.getView().findViewById(id);
            // Hidden fragments keep their views, so only a shown view counts.
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /**
     * The static state every screen shares: the home tab's chat socket (opened with the main
     * screen) keeps SocketManager's flag and count; the Registry holds handlers and queues.
     */
    public static void resetShared() {
        // The count starts at 1: the first reconnect shows "重连中1".
        SocketManager.subscribed = false;
        SocketManager.reconnectCount = 1;
        Registry.handlers.clear();
        Registry.pendingTasks.clear();
        Registry.sentTasks.clear();
        Registry.logQueue.clear();
    }

    /** Taps a view of the shown page, past the pages' tap throttles (300 ms to 1 s). */
    public void tap(int id) {
        // 1050 ms is past the longest throttle, 1 s. The toasts are cleared so toast() matches
        // only what this tap shows.
        pause(1050);
        ShadowToast.reset();
        visible(id).performClick();
    }

    public String text(int id) {
        View v = visible(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    public boolean shown(int id) {
        View v = activity.findViewById(id);
        return v != null && v.isShown();
    }

    public void toast(String text) {
        until(() -> ShadowToast.showedToast(text), "toast " + text);
    }

    /** Waits this long with the main looper running. */
    public static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Runs inside until, so a pause longer than until's 10 s deadline fails as "timed out
        // waiting for pause".
        until(() -> System.currentTimeMillis() >= end, "pause");
    }

    public static void until(BooleanSupplier done, String what) {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupted wait stops and checks the condition once more.
                break;
            }
        }
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    public void stop() throws Exception {
        if (controller != null) {
            // The screen goes through pause and stop before destroy, as it would on a device.
            controller.pause().stop().destroy();
        }
        // Cleared first so the requester ends rather than starting another round.
        BattleRequester.running = false;
        // Its countdown sleeps in steps of a second and goes on when interrupted: interrupt until it ends.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Up to 3 s for each requester thread.
            for (long end = System.currentTimeMillis() + 3000; t instanceof BattleRequester && t.isAlive()
                    && System.currentTimeMillis() < end; ) {
                t.interrupt();
                t.join(10);
            }
        }
        // Dispatchers end on the flag alone. Each is joined for up to 2 s.
        for (MessageDispatcher t : MessageDispatcher.runningTasks) {
            t.running = false;
            t.join(2000);
        }
        for (NetworkThread t : NetworkThread.runningTasks) {
            t.running = false;
            t.interrupt();
            t.join(2000);
        }
        // Cleared after the joins, so no stopped thread is left listed for the next test.
        MessageDispatcher.runningTasks.clear();
        NetworkThread.runningTasks.clear();
        NetworkThread.noticeScrollDuration = 10000;
        server.stop();
        resetShared();
        // SessionState is a singleton and keeps the logged-in player's fields. They go back to
        // their starting values.
        SessionState s = SessionState.getInstance();
        s.setNickname(null);
        s.setTitle(null);
        s.setMode("1");
        s.setCity(null);
        s.setRegion(null);
        s.setAddress(null);
        s.setAccount(null);
        s.setAvatar(null);
        s.setSettings(null);
        s.setRate("0");
        s.setLimit("0");
        s.setLevel(0);
        s.clearCache();
        // Set back so the next test's requester runs.
        BattleRequester.running = true;
    }
}
