/*
 * Tests the fight page (tab 2, page 4) of MainActivity against a local OnlineServer, with
 * FightRoutes holding roles, teams and a count for each request code, and role A1 (勇者) as the
 * player. openFightPage fills SessionState, builds the activity and opens the page, then clears
 * pending requests and starts a MessageDispatcher, so requests the page queues are sent and
 * answered one at a time. restartHeartbeat starts BattleRequester's battles, and auto-fights run
 * on RepeatTaskThread. Much of their state is static, so tearDown stops their loops, cuts their
 * sleeps short, and resets every static count, flag and session field.
 */
package com.ralneria.gjcr1.fight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralneria.gjcr.R;
import com.ralneria.gjcr1.OnlineRig;
import com.ralneria.gjcr1.activity.MainActivity;
import com.ralneria.gjcr1.common.Registry;
import com.ralneria.gjcr1.common.UpdateNotes;
import com.ralneria.gjcr1.event.EventManager;
import com.ralneria.gjcr1.host.EventServer;
import com.ralneria.gjcr1.host.FightRoutes;
import com.ralneria.gjcr1.host.OnlineServer;
import com.ralneria.gjcr1.protocol.SessionState;
import com.ralneria.gjcr1.task.MessageDispatcher;
import com.ralneria.gjcr1.task2.BattleRequester;
import com.ralneria.gjcr1.task2.JsonRowSender;
import com.ralneria.gjcr1.task2.RepeatTaskThread;
import com.ralneria.gjcr1.utils.TextProgressBar;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The fight page (tab 2, page 4) against the stand-in region and city servers. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1000dp")
public class FightPageTest {

    private OnlineServer server;
    private FightRoutes routes;
    /**
     * The server-side record for A1. Tests change its level, monster count and instances, and read
     * back its last battle.
     */
    private FightRoutes.Role me;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private MessageDispatcher dispatcher;

    @Before
    public void setUp() throws Exception {
        // FightRoutes attaches its routes to the server before it starts listening.
        server = new OnlineServer();
        routes = new FightRoutes(server);
        startServer();
        me = routes.addRole("A1", "勇者", 12);
        // Both static request lists are emptied so that counts and lookups see only this test's
        // requests.
        Registry.pendingTasks.clear();
        Registry.sentTasks.clear();
    }

    @After
    public void tearDown() throws Exception {
        // The loops read these flags, so they stop at their next check. The interrupts below end
        // their sleeps early.
        BattleRequester.running = false;
        RepeatTaskThread.running = false;
        if (dispatcher != null) {
            dispatcher.running = false;
            dispatcher.join(2000);
        }
        // The loops' waits are one-second sleeps: each interrupt cuts one short.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // At most 200 rounds of interrupt and 20 ms join per thread, so about 4 s, for each
            // thread of the three loop types still alive.
            for (int i = 0; i < 200 && t.isAlive() && (t instanceof BattleRequester
                    || t instanceof RepeatTaskThread || t instanceof JsonRowSender); i++) {
                t.interrupt();
                t.join(20);
            }
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
        MessageDispatcher.runningTasks.clear();
        // running goes back to true, so the next test's requester can run.
        BattleRequester.running = true;
        // The constructor sets the auto-fight's static count, mode and names: back to none.
        new RepeatTaskThread(0, null, "", 0);
        // These are the defaults: a 15 s interval, autoMode on, and no requests counted.
        BattleRequester.countdownSeconds = 15;
        BattleRequester.autoMode = true;
        BattleRequester.requestCount = 0;
        FightFragment.lastLeaderId = "";
        // Passing null for the nickname also nulls the title and account, and the level goes to 0.
        session(null, null, null, null, 0);
        OnlineRig.resetShared();
    }

    /** The ports are the URLs' own; another run on this machine may hold them for a while. */
    private void startServer() throws Exception {
        // Only BindException is retried, every 500 ms for up to 120 s. Any other start error fails
        // at once.
        long deadline = System.currentTimeMillis() + 120000;
        while (true) {
            try {
                server.start();
                return;
            } catch (java.net.BindException e) {
                server.stop();
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** The session as entering the game leaves it (title, account and mode come with the nickname). */
    private static void session(String nickname, String avatar, String city, String region, int level) {
        SessionState s = SessionState.getInstance();
        // The title and account follow the nickname: both are null when there is no nickname,
        // otherwise fixed values.
        s.setTitle(nickname == null ? null : "T1");
        s.setAccount(nickname == null ? null : "hero01");
        s.setMode("1");
        s.setNickname(nickname);
        s.setAvatar(avatar);
        s.setCity(city);
        s.setRegion(region);
        s.setLevel(level);
    }

    /** Enters the game as a role of this level, opens tab 2 and its page 4 (the fight page). */
    private void openFightPage(int level) {
        session("勇者", "A1", OnlineServer.CITY_URL, OnlineServer.REGION_URL, level);
        // Keeps the server's role at the same level as the session, since both sides check it.
        me.level = level;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        click(null, R.id.tv_main_tab2);
        click(null, R.id.id_tab_2_4);
        // The home page's role info request (H05) belongs to another area and is not served here.
        Registry.pendingTasks.clear();
        // The dispatcher starts only after the queue is cleared, so it sends just the fight page's
        // requests.
        dispatcher = new MessageDispatcher();
        dispatcher.start();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void until(String what, BooleanSupplier done) throws Exception {
        until(what, done, false);
    }

    /** Stepwise runs one main-looper task at a time, to catch a state that a later task undoes. */
    private static void until(String what, BooleanSupplier done, boolean stepwise) throws Exception {
        // In stepwise mode, a looper with work runs one task and the condition is checked straight
        // away. An idle looper is drained and the loop sleeps 5 ms. Otherwise the looper is
        // drained and the loop sleeps 50 ms. The 10 s deadline is checked before every step.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            if (stepwise && !looper.isIdle()) {
                looper.runOneTask();
            } else {
                looper.idle();
                Thread.sleep(stepwise ? 5 : 50);
            }
        }
    }

    private void untilToast(String text) throws Exception {
        until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String toastOnClick(View v) {
        // Resetting first makes the result null when the click shows no toast.
        ShadowToast.reset();
        v.performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /** View id in a view, a dialog, or (root null) the activity. */
    private View find(Object root, int id) {
        // A null root searches the activity, a Dialog uses its own findViewById, and anything else
        // is cast to View.
        return root == null ? view(id) : root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
    }

    private String text(Object root, int id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    private void click(Object root, int id) {
        find(root, id).performClick();
        idle();
    }

    private static void type(Dialog dialog, int id, String value) {
        ((EditText) dialog.findViewById(id)).setText(value);
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row with no recycled view, so its texts match the adapter's current data.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Depth-first join of every TextView's text, each followed by "|". For example, a unit with
     * texts "Lv12" and "-35" gives "Lv12|-35|", so one value can be matched as "|-35|".
     */
    private static String texts(View v) {
        String out = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out += texts(((ViewGroup) v).getChildAt(i));
        }
        return out;
    }

    /** Lets the page lay out and draw (a smooth scroll moves when drawn). */
    private void drawFrame() {
        // Moves the main clock ahead 100 ms, then draws the whole window onto a 360×1000 bitmap,
        // the size the class's qualifiers set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(360, 1000, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void idleBattlesRecordAndReplay() throws Exception {
        openFightPage(12);
        // Five monsters and a 7 s interval, the lowest the requester accepts.
        me.monsterCount = 5;
        BattleRequester.countdownSeconds = 7;
        activity.restartHeartbeat();
        ListView records = view(R.id.lst_fight_windDetails);
        TextView report = view(R.id.tv_fight_recoredDetails);
        ViewGroup heroes = view(R.id.ll_fight_role);
        ViewGroup monsters = view(R.id.ll_fight_monster);
        until("a record row", () -> records.getAdapter().getCount() == 1);
        // The expected values come from the server's last battle: w.w equal to 1 means a win, and
        // w.w1 is the value shown in the record's third column.
        JSONObject w = new JSONObject(me.lastBattle).getJSONObject("w");
        assertEquals("青木林1层", text(null, R.id.ll_fight_mapname));
        View record = row(records, 0);
        assertEquals(w.getInt("w") == 1 ? "胜利" : "战败", text(record, R.id.tv_yj_fight_record2));
        assertEquals("" + w.getInt("w1"), text(record, R.id.tv_yj_fight_record3));
        assertEquals(1, heroes.getChildCount());
        // One hero for the player and five monsters, matching monsterCount.
        assertEquals(5, monsters.getChildCount());
        // A floating number (a damage or "miss") shows on a unit until its animation clears it.
        until("a floating number", () -> (texts(heroes) + texts(monsters)).matches(".*\\|(-\\d+|miss)\\|.*"), true);
        until("three report rows", () -> report.getText().toString().split("\n").length >= 3);
        assertTrue(report.getText().toString().startsWith("[1回][Lv12勇者]使用"));
        // The first monster's bar, its second child, has dropped below 100.
        assertTrue(((TextProgressBar) ((ViewGroup) monsters.getChildAt(0)).getChildAt(1)).getProgress() < 100);
        String tick = text(null, R.id.tv_yj_fight_timestamp);
        // With a 7 s interval, the countdown shown is always between 1 and 7.
        assertTrue(tick, tick.matches("[1-7]"));

        CheckBox scrollWin = view(R.id.ck_fight_isScrollWin);
        scrollWin.performClick();
        // Ticking the box switches the record list to always-scroll, and unticking it switches
        // scrolling off.
        assertEquals(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL, records.getTranscriptMode());
        scrollWin.performClick();
        assertEquals(ListView.TRANSCRIPT_MODE_DISABLED, records.getTranscriptMode());
        ScrollView reportBox = view(R.id.sv_fight_recoredDetails);
        click(null, R.id.ck_fight_isScrollReport);
        // A smooth scroll moves only while frames are drawn, so each check draws a frame before
        // reading scrollY.
        until("the report to scroll", () -> {
            drawFrame();
            return reportBox.getScrollY() > 0;
        });
    }

    @Test
    public void receiveReportAsksFirstAndIsOffFromLevel20() throws Exception {
        openFightPage(20);
        CheckBox receive = view(R.id.ck_yj_fight_receiveReport);
        // At level 20 the box starts unticked and autoMode is off.
        assertFalse(receive.isChecked());
        assertFalse(BattleRequester.autoMode);
        receive.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The click only opens the confirm dialog. The box stays unticked until the positive
        // button is pressed, and the negative button leaves it off.
        assertFalse(receive.isChecked());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(receive.isChecked());
        receive.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(receive.isChecked());
        assertTrue(BattleRequester.autoMode);
        receive.performClick();
        // Unticking needs no confirmation and turns autoMode off at once.
        assertFalse(BattleRequester.autoMode);

        activity.restartHeartbeat();
        ListView records = view(R.id.lst_fight_windDetails);
        until("a record row", () -> records.getAdapter().getCount() == 1);
        // With autoMode off, a battle is still recorded but no monsters are drawn.
        assertEquals(0, ((ViewGroup) view(R.id.ll_fight_monster)).getChildCount());
    }

    @Test
    public void battleIntervalHasSevenSecondFloor() throws Exception {
        openFightPage(12);
        // 3 is below the floor, so the requester raises it to 7, as the assertion after the
        // countdown shows.
        BattleRequester.countdownSeconds = 3;
        activity.restartHeartbeat();
        TextView tick = view(R.id.tv_yj_fight_timestamp);
        // The countdown runs from the interval down to 1 before the next request: from 7, not 3.
        until("the countdown from 7", () -> tick.getText().toString().equals("7"), true);
        until("the countdown at 4", () -> tick.getText().toString().equals("4"), true);
        assertEquals(7, BattleRequester.countdownSeconds);
    }

    @Test
    public void trusteeshipIsNotOpen() throws Exception {
        openFightPage(12);
        assertEquals("功能未开放", toastOnClick(view(R.id.tv_fight_tuoguan)));
    }

    @Test
    public void earningsGuideAndInstanceCount() throws Exception {
        openFightPage(12);
        BattleRequester.countdownSeconds = 7;
        activity.restartHeartbeat();
        until("a battle", () -> ((ListView) view(R.id.lst_fight_windDetails)).getAdapter().getCount() == 1);
        JSONObject w = new JSONObject(me.lastBattle).getJSONObject("w");
        boolean won = w.getInt("w") == 1;
        click(null, R.id.tv_fight_shouyi);
        assertEquals("战斗收益", text(latestDialog(), R.id.tv_yj_commShow_title));
        String earnings = text(latestDialog(), R.id.tv_yj_commShow_content);
        // After one battle the earnings show one fight, with a win and experience w1 counted only
        // if it was won, otherwise 0 and 0.
        assertTrue(earnings, earnings.contains("战斗次数:1\n\n胜利次数:" + (won ? 1 : 0)));
        assertTrue(earnings, earnings.contains("获得经验值:" + (won ? w.getInt("w1") : 0)));

        click(null, R.id.tv_yj_aq_fight);
        assertEquals("战斗界面攻略", text(latestDialog(), R.id.tv_yj_commShow_title));
        // The guide dialog shows UpdateNotes.updateLogOne as it is.
        assertEquals(UpdateNotes.updateLogOne.toString(), text(latestDialog(), R.id.tv_yj_commShow_content));

        // The count is changed on the server only, so the page shows it only after a refresh.
        me.instances = 7;
        untilInstances(7);
    }

    @Test
    public void fightSettings() throws Exception {
        openFightPage(12);
        click(null, R.id.tv_fight_setting);
        Dialog settings = latestDialog();
        EditText lv = settings.findViewById(R.id.et_yj_fight_lv);
        EditText pj = settings.findViewById(R.id.et_yj_fight_pj);
        CheckBox one = settings.findViewById(R.id.ck_yj_fight_monCount1);
        CheckBox three = settings.findViewById(R.id.ck_yj_fight_monCount3);
        // The dialog fills in its current settings after a server reply: level "1" and
        // monster-count box 1 here.
        until("the settings", () -> lv.getText().toString().equals("1") && one.isChecked());
        three.performClick();
        until("box 3", three::isChecked);
        // The monster-count boxes exclude one another, so ticking 3 unticks 1.
        assertFalse(one.isChecked());

        View save = settings.findViewById(R.id.bt_yj_fight_pickup_sure);
        // Empty and "0" are both refused for the level, and then for pj.
        for (String bad : new String[]{"", "0"}) {
            lv.setText(bad);
            // Each refused save shows its toast at once, with no request sent.
            assertEquals("等级不能为0", toastOnClick(save));
        }
        lv.setText("30");
        for (String bad : new String[]{"", "0"}) {
            pj.setText(bad);
            assertEquals("品阶不能为0", toastOnClick(save));
        }
        pj.setText("4");
        save.performClick();
        untilToast("修改成功!");
        // Requests go out one by one: the refused saves sent nothing before this one.
        assertEquals(1, routes.count("H47"));
        lv.setText("");
        pj.setText("");
        click(null, R.id.tv_fight_setting);
        // The fields are cleared by hand, so seeing 30 and 4 again means reopening reloaded the
        // saved values.
        until("the saved settings", () -> lv.getText().toString().equals("30") && pj.getText().toString().equals("4"));
    }

    private ListView openMaps() {
        click(null, R.id.tv_fight_changemap);
        return (ListView) latestDialog().findViewById(R.id.list_yj_fightmap);
    }

    /**
     * Waits until the map name, the hero and monster counts, and a report line containing "使用" all
     * match, so the replay has been drawn.
     */
    private void untilReplayOf(String map, int heroes, int monsters) throws Exception {
        ViewGroup h = view(R.id.ll_fight_role);
        ViewGroup m = view(R.id.ll_fight_monster);
        TextView report = view(R.id.tv_fight_recoredDetails);
        until("the replay of " + map, () -> text(null, R.id.ll_fight_mapname).equals(map)
                && h.getChildCount() == heroes && m.getChildCount() == monsters && report.getText().toString().contains("使用"));
    }

    /** The instance count the page shows after its refresh (H48). */
    private void untilInstances(int left) throws Exception {
        // Clicks the page's refresh, then waits for the count shown as
        // "副本次数:left/DAILY_INSTANCES".
        click(null, R.id.tv_fight_fbCount_refersh);
        until("the instance count", () -> text(null, R.id.tv_fight_fbCount)
                .equals("副本次数:" + left + "/" + FightRoutes.DAILY_INSTANCES));
    }

    @Test
    public void mapsBossesAndInstances() throws Exception {
        routes.addRole("B1", "剑客", 20);
        // B1, at level 20, joins A1's team, so team fights show two heroes.
        routes.join(routes.addTeam("A1", "勇者之队", "pw123", 10).id, "B1");
        openFightPage(30);
        ListView maps = openMaps();
        // Tier 1 lists four maps, and row 3 is its instance.
        until("tier 1 maps", () -> maps.getAdapter().getCount() == 4);
        assertEquals("青木林1层(1级)", text(row(maps, 0), R.id.tv_yj_fight_mapname));

        // Map 1 is locked until the boss of map 0 is beaten, so choosing it is refused.
        click(row(maps, 1), R.id.tv_yj_fight_choosemap);
        untilToast("没有权限");
        // Beating map 0's boss replays with one hero and seven monsters, closes the map dialog and
        // leaves receive-report unticked.
        click(row(maps, 0), R.id.tv_yj_fight_beatboss);
        untilReplayOf("青木林1层", 1, 7);
        assertFalse(latestDialog().isShowing());
        assertFalse(((CheckBox) view(R.id.ck_yj_fight_receiveReport)).isChecked());

        // The boss beaten opens the next map: the next battle is fought there.
        openMaps();
        click(row(maps, 1), R.id.tv_yj_fight_choosemap);
        untilToast("下次战斗将在新地图中!");
        activity.restartHeartbeat();
        until("a battle in the new map", () -> text(null, R.id.ll_fight_mapname).equals("青木林2层"));
        // The requester is stopped, so the replays that follow come only from the fights chosen
        // here.
        BattleRequester.running = false;

        openMaps();
        // The tier radio buttons swap the list: tier 5 starts at its level-81 map, and tier 1 has
        // its instance in row 3.
        click(latestDialog(), R.id.rbtn_yj_fightmap_5);
        until("tier 5 maps", () -> text(row(maps, 0), R.id.tv_yj_fight_mapname).equals("焚天殿1层(81级)"));
        click(latestDialog(), R.id.rbtn_yj_fightmap_1);
        until("tier 1 maps", () -> text(row(maps, 3), R.id.tv_yj_fight_mapname).equals("青木林副本(16级)"));
        click(row(maps, 3), R.id.tv_yj_fight_choosemap);
        // Choosing the instance fights at once, with one hero and four monsters, and uses one
        // daily instance.
        untilReplayOf("青木林副本", 1, 4);
        untilInstances(FightRoutes.DAILY_INSTANCES - 1);

        // The team's result comes as the live event mainEvent t=200, as a team battle ends.
        EventServer events = new EventServer();
        events.start();
        try {
            SessionState.getInstance().setAddress(OnlineServer.EVENT_URL);
            // The client connects and registers its listeners, and the test waits for the online
            // logo before the team result can arrive.
            EventManager.getInstance().connect();
            EventManager.getInstance().registerListeners();
            until("online", () -> view(R.id.tv_yj_onlineLogo).getBackground() != null
                    && shadowOf(view(R.id.tv_yj_onlineLogo).getBackground()).getCreatedFromResId() == R.drawable.online);
            // When A1 fights, the route has the event server push that battle as a team battle for
            // 勇者.
            routes.announcer = (avatar, battle) -> {
                if (avatar.equals("A1")) {
                    events.teamBattle("1", "勇者", battle);
                }
            };
            openMaps();
            click(row(maps, 3), R.id.tv_yj_fight_beatboss);
            // The team instance replays with two heroes, A1 and B1, and five monsters, using a
            // second daily instance.
            untilReplayOf("青木林副本", 2, 5);
            untilInstances(FightRoutes.DAILY_INSTANCES - 2);
        } finally {
            // finally makes sure the connection and the event server end even when an assertion
            // fails.
            EventManager.getInstance().disconnect();
            events.stop();
        }
    }

    private ListView openTeams() {
        click(null, R.id.tv_fight_mkgroup);
        return (ListView) latestDialog().findViewById(R.id.list_yj_fight_group);
    }

    private Dialog createTeamDialog() {
        openTeams();
        click(latestDialog(), R.id.tv_yj_fight_mkgroup);
        return latestDialog();
    }

    private static void fill(Dialog dialog, String name, String pass, String level) {
        type(dialog, R.id.et_yj_fight_groupname, name);
        type(dialog, R.id.et_yj_fight_grouppass, pass);
        type(dialog, R.id.et_yj_fight_memberlv, level);
    }

    @Test
    public void teams() throws Exception {
        routes.addRole("B1", "剑客", 15);
        routes.addRole("C1", "法师", 11);
        // B1's team has password abc123 and needs level 10, so A1 at level 12 may join.
        routes.addTeam("B1", "剑客小队", "abc123", 10);
        openFightPage(12);
        ListView teams = openTeams();
        until("the team list", () -> teams.getAdapter().getCount() == 1);
        click(row(teams, 0), R.id.tv_yj_fight_joingroup);
        Dialog join = latestDialog();
        type(join, R.id.et_yj_fight_grouppass, "wrong1");
        // A wrong password shows the failure toast and the join dialog stays open for another try.
        click(join, R.id.tv_confirm);
        untilToast("失败");
        type(join, R.id.et_yj_fight_grouppass, "abc123");
        click(join, R.id.tv_confirm);
        untilToast("加入队伍成功");
        until("my team", () -> latestDialog().findViewById(R.id.list_yj_fight_groupmember) != null);
        Dialog members = latestDialog();
        ListView memberList = members.findViewById(R.id.list_yj_fight_groupmember);
        // Both members are listed, with the leader first and no kick control on that row. For a
        // plain member the button reads as leaving.
        assertEquals(2, memberList.getAdapter().getCount());
        TextView leaveOrBreak = members.findViewById(R.id.tv_yj_fight_leaveOrBreakGroup);
        assertEquals("离开队伍", leaveOrBreak.getText().toString());
        assertEquals("剑客(队长)", text(row(memberList, 0), R.id.tv_yj_fight_membername));
        assertEquals(View.GONE, row(memberList, 0).findViewById(R.id.tv_yj_fight_nickgroup).getVisibility());
        leaveOrBreak.performClick();
        until("leaving", () -> !members.isShowing());

        Dialog create = createTeamDialog();
        fill(create, "勇者之队", "pw123", "10");
        click(create, R.id.tv_confirm);
        untilToast("创建队伍成功");
        // C1 joins on the server side only, so the list shows it only after the refresh below.
        routes.join(me.team, "C1");
        openTeams();
        click(latestDialog(), R.id.tv_yj_fight_refershgroup);
        // The second row is the new team, now with two members.
        until("both teams", () -> teams.getAdapter().getCount() == 2 && text(row(teams, 1), R.id.tv_yj_fight_membersize).equals("2"));
        click(latestDialog(), R.id.tv_yj_fight_mygroup);
        until("my members", () -> members.isShowing() && memberList.getAdapter().getCount() == 2);
        // As leader the button reads as dissolving, and the kick control shows only on the other
        // member's row.
        assertEquals("解散队伍", leaveOrBreak.getText().toString());
        assertEquals(View.GONE, row(memberList, 0).findViewById(R.id.tv_yj_fight_nickgroup).getVisibility());
        View kick = row(memberList, 1).findViewById(R.id.tv_yj_fight_nickgroup);
        assertEquals(View.VISIBLE, kick.getVisibility());
        kick.performClick();
        until("the kick", () -> memberList.getAdapter().getCount() == 1);
        leaveOrBreak.performClick();
        until("the dialog closed", () -> !members.isShowing());
        ListView left = openTeams();
        // Dissolving leaves only B1's team in the list.
        until("the team dissolved", () -> left.getAdapter().getCount() == 1
                && text(row(left, 0), R.id.tv_yj_fight_groupname).equals("剑客小队"));
    }

    @Test
    public void teamCreateLimits() throws Exception {
        openFightPage(9);
        Dialog create = createTeamDialog();
        View ok = create.findViewById(R.id.tv_confirm);
        fill(create, "勇者之队", "pw123", "10");
        // At level 9, creation is refused before any other field is checked.
        assertEquals("10级及以上才可创建队伍!", toastOnClick(ok));
        SessionState.getInstance().setLevel(10);
        me.level = 10;
        // Names of 2 and 16 characters are refused, because the range is 3–15.
        for (String name : new String[]{"ab", "一二三四五六七八九十一二三四五六"}) {
            fill(create, name, "pw123", "10");
            assertEquals("队伍名称长度3-15位!", toastOnClick(ok));
        }
        // Passwords of 2 and 11 characters are refused, because the range is 3–10.
        for (String pass : new String[]{"ab", "abcdefghijk"}) {
            fill(create, "勇者之队", pass, "10");
            assertEquals("队伍密码长度3-10位!", toastOnClick(ok));
        }
        // A level field holding only a space counts as empty.
        fill(create, "勇者之队", "pw123", " ");
        assertEquals("要求队员等级不能为空!", toastOnClick(ok));
        // The accepted values sit at the upper bounds: a 15-character name and a 10-character
        // password.
        fill(create, "一二三四五六七八九十一二三四五", "abcdefghij", "10");
        ok.performClick();
        untilToast("创建队伍成功");
        // Requests go out one by one: the refused ones sent nothing before this one.
        assertEquals(1, routes.count("H27"));
        ListView teams = openTeams();
        until("the new team", () -> teams.getAdapter().getCount() == 1
                && text(row(teams, 0), R.id.tv_yj_fight_groupname).equals("一二三四五六七八九十一二三四五"));
    }

    /** Opens the auto-fight dialog from the tier 1 instance's "自动" button. */
    private Dialog openAutoFight() throws Exception {
        ListView maps = openMaps();
        until("tier 1 maps", () -> maps.getAdapter().getCount() == 4);
        // The "自动" button on row 3, the tier 1 instance, opens the auto-fight dialog.
        click(row(maps, 3), R.id.tv_yj_fight_beatAuto);
        return latestDialog();
    }

    @Test
    public void autoInstanceFight() throws Exception {
        routes.addTeam("A1", "勇者之队", "pw123", 10);
        openFightPage(30);
        Dialog auto = openAutoFight();
        assertEquals("自动打副本【青木林副本(16级)】", text(auto, R.id.tv_auto_fight_notice1));
        click(auto, R.id.rbtn_yj_autotype_1);
        // 2000 is the highest count the dialog accepts.
        type(auto, R.id.et_yj_auto_fightCount, "2000");
        View start = auto.findViewById(R.id.tv_confirm);
        start.performClick();
        // The second start comes while the first task is running and is refused with a toast.
        start.performClick();
        untilToast("已经有任务了!");
        until("the first team instance", () -> routes.count("H33") == 1);
        // Once the first H33 has been served, two H45 have been sent and no H34.
        assertEquals(2, routes.count("H45"));
        assertEquals(0, routes.count("H34"));

        Dialog progress = openAutoFight();
        assertEquals("正在自动打副本【青木林副本(16级)】", text(progress, R.id.tv_auto_fight_notice1));
        // One of the 2000 runs is done, so 1999 are left.
        assertEquals("剩余次数【1999】", text(progress, R.id.tv_auto_fight_notice2));
        // While a task runs, start is hidden and stop is shown.
        assertEquals(View.GONE, progress.findViewById(R.id.tv_confirm).getVisibility());
        assertEquals(View.VISIBLE, progress.findViewById(R.id.tv_stop).getVisibility());
        click(progress, R.id.tv_stop);
        until("the task to stop", () -> !RepeatTaskThread.running);
    }

    @Test
    public void autoFightCountLimitsAndRepeatCount() throws Exception {
        routes.addTeam("A1", "勇者之队", "pw123", 10);
        openFightPage(30);
        Dialog auto = openAutoFight();
        EditText count = auto.findViewById(R.id.et_yj_auto_fightCount);
        View start = auto.findViewById(R.id.tv_confirm);
        // Each pair is an input and its toast. 2147483648 is past the int range and still gets the
        // at-most-2000 toast.
        String[][] refused = {{"", "请输入次数!"}, {"0", "请输入大于0的次数!"}, {"00", "请输入大于0的次数!"},
                {"2001", "每次最多两千次"}, {"2147483648", "每次最多两千次"}};
        for (String[] c : refused) {
            count.setText(c[0]);
            assertEquals(c[1], toastOnClick(start));
        }

        // Each row gives the type, the count, the code expected count times and the code expected
        // unchanged. For example, type 1 with count 3 sends three H33 and no H34.
        String[][] runs = {{"1", "3", "H33", "H34"}, {"2", "2", "H34", "H33"}};
        for (String[] run : runs) {
            RepeatTaskThread task = new RepeatTaskThread(Integer.parseInt(run[0]), "1-4", "青木林副本", Integer.parseInt(run[1]));
            Field delay = RepeatTaskThread.class.getDeclaredField("delay");
            delay.setAccessible(true);
            // Setting delay to 1 through reflection makes the repeats run without their normal
            // wait.
            delay.setInt(task, 1);
            int before = routes.count(run[3]);
            task.start();
            task.join(10000);
            // Waits until the queue is empty and the expected code's count equals the requested
            // number.
            until(run[1] + " " + run[2], () -> Registry.pendingTasks.isEmpty() && routes.count(run[2]) == Integer.parseInt(run[1]));
            assertEquals(before, routes.count(run[3]));
            // After the run no repeats remain.
            assertEquals(0, RepeatTaskThread.getRemaining());
        }
        // The refused starts sent no H45 before these went out one by one.
        assertEquals(0, routes.count("H45"));
    }
}
