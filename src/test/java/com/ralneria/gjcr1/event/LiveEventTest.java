/*
 * Exercises the chat room (tab 2, page 5) and the live-event features against a local OnlineServer
 * and EventServer on fixed ports. SessionState is set up as the logged-in role nick9, shown in
 * chat as 阿九. Other players are socket.io clients (Player) that log in and queue every event they
 * receive. Tests wait with until(), which drains the main looper between checks so socket
 * callbacks posted to it reach the views. Some tests also run a MessageDispatcher or
 * NetworkThread. tearDown stops those threads, clears their static task lists, and resets every
 * static value and session field the page sets, so nothing carries over to the next test.
 */
package com.ralneria.gjcr1.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralneria.gjcr.R;
import com.ralneria.gjcr1.OnlineRig;
import com.ralneria.gjcr1.activity.Chushi;
import com.ralneria.gjcr1.activity.MainActivity;
import com.ralneria.gjcr1.common.AppConfig;
import com.ralneria.gjcr1.common.Registry;
import com.ralneria.gjcr1.fight.ChatRoomFragment;
import com.ralneria.gjcr1.host.ChatRoutes;
import com.ralneria.gjcr1.host.EventServer;
import com.ralneria.gjcr1.host.OnlineServer;
import com.ralneria.gjcr1.protocol.Packet;
import com.ralneria.gjcr1.protocol.SessionState;
import com.ralneria.gjcr1.service.DataService;
import com.ralneria.gjcr1.service.FightService;
import com.ralneria.gjcr1.service.MusicService;
import com.ralneria.gjcr1.task.MessageDispatcher;
import com.ralneria.gjcr1.task.NetworkThread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Chat room, live events and the game services, behind the login (issue 9). */
@RunWith(RobolectricTestRunner.class)
public class LiveEventTest {

    /**
     * The toast the page shows when a send is tried after the event connection is lost, checked by
     * the server-loss test.
     */
    private static final String LOGGED_OUT = "SESSION过期,请重新登陆游戏!";

    private final OnlineServer online = new OnlineServer();
    private final EventServer events = new EventServer();
    /**
     * Every Player created is kept here so that tearDown can close its socket.
     */
    private final List<Player> players = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private MessageDispatcher dispatcher;
    private NetworkThread pump;

    /** Another player's client on the live-event server. */
    private static class Player {
        final Socket socket;
        /**
         * Each entry is an event name paired with its first argument as a string, in the order
         * they arrived.
         */
        final LinkedBlockingQueue<String[]> got = new LinkedBlockingQueue<>();

        Player(String mode, String nickname) throws Exception {
            IO.Options options = new IO.Options();
            // forceNew gives each Player a connection of its own instead of sharing the app's
            // client. Turning reconnection off means a stopped server stays unreachable.
            options.forceNew = true;
            options.reconnection = false;
            options.transports = new String[]{"websocket"};
            socket = IO.socket(OnlineServer.EVENT_URL, options);
            for (String event : new String[]{"loginEvent", "chatEvent", "datiEvent", "mainEvent"}) {
                // Every event is queued under its name, so next() can look for one kind while
                // keeping the arrival order.
                socket.on(event, args -> got.add(new String[]{event, args[0].toString()}));
            }
            socket.connect();
            // The login message is "t", the mode and the nickname joined by double backticks, the
            // same separator the chat lines asserted below use.
            socket.emit("loginEvent", new EventMessage().toJsonString("", "", "", "t``" + mode + "``" + nickname));
        }

        /**
         * Polls in 100 ms slices for up to 10 s and parses the first event with the given name.
         * Events of other names taken off the queue on the way are dropped.
         */
        EventMessage next(String event) throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                String[] e = got.poll(100, TimeUnit.MILLISECONDS);
                if (e != null && e[0].equals(event)) {
                    return new EventMessage().parse(e[1]);
                }
            }
            throw new AssertionError("no " + event);
        }

        void chat(String text) {
            socket.emit("chatEvent", new EventMessage().toJsonString("", "1", "", text));
        }
    }

    @Before
    public void setUp() throws Exception {
        // Routes are registered on both servers before they start listening.
        ChatRoutes.register(online, events);
        // The ports are fixed by the URLs; other test runs on this machine may hold them a while.
        long end = System.currentTimeMillis() + 180000;
        while (true) {
            try {
                // If either start fails, both servers are stopped before the next try, so a
                // half-started pair does not keep a port. After 180 s the last error is rethrown.
                online.start();
                events.start();
                break;
            } catch (Exception busy) {
                online.stop();
                events.stop();
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
                Thread.sleep(500);
            }
        }
        // Both roles exist on the event server before the page connects. 阿九's fourth and fifth
        // values, 3 and 2, frame its chat lines as "3``阿九``2``text".
        events.role("1", "nick9", "阿九", "3", "2");
        events.role("1", "nick2", "小二", "1", "1");
        SessionState s = SessionState.getInstance();
        s.setMode("1");
        s.setTitle("acct9");
        s.setNickname("nick9");
        s.setAvatar("r9");
        s.setAddress(OnlineServer.EVENT_URL);
        s.setCity(OnlineServer.CITY_URL);
        s.setRate("1");
        s.setLimit("1");
        // The activity is built only after every session field is set.
        launch();
    }

    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Tab 2 is opened and then its page 5 button is clicked, with a looper drain after each
        // step so the page exists before the next one.
        activity.showTab(2);
        idle();
        activity.findViewById(R.id.id_tab_2_5).performClick();
        idle();
    }

    @After
    public void tearDown() throws InterruptedException {
        for (Player p : players) {
            p.socket.close();
        }
        if (dispatcher != null) {
            // The dispatcher stops on its flag, and the join waits at most 2 s.
            dispatcher.running = false;
            dispatcher.join(2000);
        }
        if (pump != null) {
            pump.running = false;
            // The interrupt wakes the pump if it is blocked, so it sees running=false without
            // waiting out its current wait.
            pump.interrupt();
            pump.join(2000);
        }
        MessageDispatcher.runningTasks.clear();
        NetworkThread.runningTasks.clear();
        events.stop();
        online.stop();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        OnlineRig.resetShared();
        AppConfig.pendingNames.clear();
        // Static values the page and services change are put back: the last notice, a 10000 notice
        // scroll duration, and the music flag.
        ChatRoomFragment.lastNotice = "";
        NetworkThread.noticeScrollDuration = 10000;
        MusicService.playing = false;
        SessionState s = SessionState.getInstance();
        s.setTitle(null);
        s.setNickname(null);
        s.setAvatar(null);
        s.setAddress(null);
        s.setCity(null);
        // Rate and limit go back to "0", where setUp set "1".
        s.setRate("0");
        s.setLimit("0");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drains the main looper before each check, so posted work is done before the condition is
     * read. It checks every 50 ms and fails after 10 s.
     */
    private static void until(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    private static boolean toast(String text) {
        // Only the latest toast counts. An earlier toast with the same text does not satisfy this.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /**
     * True only when the logo has a background created from the given drawable resource. A missing
     * background gives false.
     */
    private boolean logo(int drawable) {
        View logo = view(R.id.tv_yj_onlineLogo);
        return logo.getBackground() != null
                && shadowOf(logo.getBackground()).getCreatedFromResId() == drawable;
    }

    private void goOnline() throws InterruptedException {
        activity.initGameService();
        // The online logo is the sign that the event connection is up, so the tests that use it
        // start only after it shows.
        until("online logo", () -> logo(R.drawable.online));
    }

    private Player player(String nickname) throws Exception {
        Player p = new Player("1", nickname);
        players.add(p);
        // Waits for the player's own login reply and requires status 1100 before handing the
        // player out.
        assertEquals("1100", p.next("loginEvent").getStatus());
        return p;
    }

    /**
     * Fills the shared chat input and clicks the given button (chat or quiz answer), then drains
     * the looper so the click's main-thread work runs.
     */
    private void send(int button, String text) {
        ((TextView) view(R.id.et_yj_chat_sendcontent)).setText(text);
        view(button).performClick();
        idle();
    }

    /** The chat room's row (StringListAdapter type 3) whose name is given, the latest first. */
    private View row(String name) {
        ListView list = view(R.id.list_yj_chatroom);
        ListAdapter adapter = list.getAdapter();
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            View row = adapter.getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.tv_yj_player_name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first walk that adds the text of every TextView in the tree to out.
     */
    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Linear search of Registry.pendingTasks by token. Returns the first match, or null when none
     * is queued.
     */
    private static Packet queued(String token) {
        for (Packet p : Registry.pendingTasks) {
            if (p.getToken().equals(token)) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void goingOnlineTurnsTheLogoOnAndLosingTheServerTurnsItOff() throws Exception {
        goOnline();
        // Stopping only the event server must turn the logo to offline. A chat send after that
        // produces the logged-out toast.
        events.stop();
        until("offline logo", () -> logo(R.drawable.offline));
        send(R.id.tv_yj_chat_dochat, "有人吗");
        until("offline message", () -> toast(LOGGED_OUT));
    }

    @Test
    public void publicChatAndItemsShownInChatReachEveryone() throws Exception {
        goOnline();
        Player other = player("nick2");
        send(R.id.tv_yj_chat_dochat, "大家好");
        // The other player receives this client's line as "3``阿九``2``大家好".
        assertEquals("3``阿九``2``大家好", other.next("chatEvent").getMessage());
        other.chat("你好呀");
        // Takes the other player's own echo off its queue before waiting for the line to show
        // here.
        other.next("chatEvent");
        until("the other's line", () -> row("小二") != null);
        View line = row("小二");
        assertEquals("[1]", text(line, R.id.tv_yj_player_vip1));
        assertEquals("你好呀", text(line, R.id.tv_yj_player_chatContent));
        assertEquals(R.drawable.sex_icon_1, shadowOf(line.findViewById(R.id.tv_yj_player_sex).getBackground()).getCreatedFromResId());
        // A plain text line has its item image hidden.
        assertEquals(View.GONE, line.findViewById(R.id.ll_yj_player_itemImg).getVisibility());
        CheckBox scroll = view(R.id.ckb_yj_chat_canScorll);
        // Ticking the scroll box switches the chat list to always-scroll transcript mode.
        scroll.performClick();
        assertEquals(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL, ((ListView) view(R.id.list_yj_chatroom)).getTranscriptMode());

        // An item's detail dialog (the H09 reply as the dispatcher hands it on) sends it to chat.
        events.item("77", "zhan", "35", "5");
        JSONObject item = new JSONObject().put("id", "77").put("type", 1).put("lx", 1).put("icon", "zhan")
                .put("bd", "0").put("sd", "0").put("sl", 1).put("lv", "35").put("iname", "青铜剑").put("pj", "5").put("qh", 0).put("price", "10");
        // The message goes to the handler registered under "99" with what 1. Its bundle carries,
        // under "data", a JSON reply whose b is H09 and whose d is the item. idle delivers it, and
        // the page opens the item dialog.
        Message reply = Message.obtain(Registry.handlers.get("99"), 1);
        Bundle data = new Bundle();
        data.putString("data", new JSONObject().put("a", "99").put("b", "H09").put("c", "1").put("d", item.toString()).toString());
        reply.setData(data);
        reply.sendToTarget();
        idle();
        // The item dialog's send-to-chat button opens a second dialog, which becomes the latest
        // one.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yj_zb_sendchat).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        ((TextView) share.findViewById(R.id.et_yj_chat_sendcontent)).setText("看我的剑");
        share.findViewById(R.id.et_yj_chat_dosenditem).performClick();
        // An item line adds the item's id, icon, lv and pj (77, zhan, 35, 5) after the typed text.
        assertEquals("3``阿九``2``看我的剑``77``zhan``35``5", other.next("chatEvent").getMessage());
        until("the item row", () -> text(row("阿九"), R.id.tv_yj_player_chatContent).equals("看我的剑"));
        View icon = row("阿九").findViewById(R.id.ll_yj_player_itemImg);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // The image background comes from the drawable named by the item's icon field, zhan, and
        // the notice shows lv 35 as "Lv35".
        assertEquals(R.drawable.zhan, shadowOf(icon.getBackground()).getCreatedFromResId());
        assertEquals("Lv35", text(row("阿九"), R.id.ll_yj_player_itemNotice));
        // Clearing the queue means queued("H09") below can only find the request that the icon
        // click makes.
        Registry.pendingTasks.clear();
        icon.performClick();
        idle();
        // In that request, parts 3 and 4 carry the item id 77 and the pj 5.
        String[] parts = queued("H09").getParts();
        assertEquals("77", parts[3]);
        assertEquals("5", parts[4]);
    }

    @Test
    public void quizAnswersFillThePanel() throws Exception {
        goOnline();
        events.ask("一加一等于几", "2", "100金币");
        TextView question = view(R.id.tv_yj_chat_tmInfo);
        until("the question", () -> question.getText().toString().equals("一加一等于几"));
        // The panel starts with no winner and shows the reward passed to ask, wrapped in its
        // label.
        assertEquals("获 奖 者:(暂无)", ((TextView) view(R.id.tv_yj_chat_winner)).getText().toString());
        assertEquals("本题奖励(100金币)", ((TextView) view(R.id.tv_yj_chat_tmwin)).getText().toString());
        // The question time is shown as three two-digit fields separated by colons.
        assertTrue(((TextView) view(R.id.tv_yj_chat_tmtime)).getText().toString().matches("出题时间:\\d\\d:\\d\\d:\\d\\d"));
        send(R.id.tv_yj_chat_dodati, "2");
        // A correct answer from this client names 阿九 as the winner.
        until("the winner", () -> ((TextView) view(R.id.tv_yj_chat_winner)).getText().toString().equals("获 奖 者:(阿九)"));
    }

    /**
     * Sends an announcement and waits until it shows: what the live-event server sent this client
     * before it has been handled by then (one connection, handled in order).
     */
    private void shownAfterAnAnnouncement(String text) throws InterruptedException {
        // Because one connection handles events in order, once this toast shows, everything the
        // server sent before it has been handled.
        events.announce(text);
        until("the announcement " + text, () -> toast(text));
    }

    @Test
    public void receiveSwitchesChangeWhatArrives() throws Exception {
        goOnline();
        Player other = player("nick2");
        // The queue is cleared and a dispatcher started, so the switch requests the checkboxes
        // queue are actually sent and answered.
        Registry.pendingTasks.clear();
        dispatcher = new MessageDispatcher();
        dispatcher.start();
        CheckBox chat = view(R.id.ckb_yj_chat_openChat);
        CheckBox quiz = view(R.id.ckb_yj_chat_openDati);
        assertTrue(chat.isChecked() && quiz.isChecked());
        // Turning chat off is confirmed by a settings toast only after the server replies.
        chat.performClick();
        until("chat switched off", () -> toast("设置成功!"));
        other.chat("听得见吗");
        // The other player still gets its own line, so the server did send it. The empty row check
        // after the marker shows this client did not receive or show it.
        other.next("chatEvent");
        shownAfterAnAnnouncement("标记一");
        assertEquals(null, row("小二"));

        // Toasts are reset so that the next wait needs a new confirmation, not the earlier one.
        ShadowToast.reset();
        quiz.performClick();
        until("quiz switched off", () -> toast("设置成功!"));
        events.ask("二加二等于几", "4", "50金币");
        // The question reaches the other player, so it was sent. This client's question field must
        // still be empty after the marker.
        assertTrue(other.next("datiEvent").getMessage().contains("二加二等于几"));
        shownAfterAnAnnouncement("标记二");
        assertEquals("", ((TextView) view(R.id.tv_yj_chat_tmInfo)).getText().toString());

        ShadowToast.reset();
        chat.performClick();
        until("chat switched on", () -> toast("设置成功!"));
        // With chat back on, the next line from the other player does show.
        other.chat("这回呢");
        until("the other's line", () -> row("小二") != null);
    }

    @Test
    public void refusedSendsReachNoOne() throws Exception {
        goOnline();
        Player other = player("nick2");
        // A blank line is not sent, and 21 characters are refused with the 20-character toast.
        send(R.id.tv_yj_chat_dochat, "   ");
        send(R.id.tv_yj_chat_dochat, "一二三四五六七八九十一二三四五六七八九十一");
        assertTrue(toast("最多20个字!"));
        send(R.id.tv_yj_chat_dochat, "好");
        // A second line right after the first is refused as too fast.
        send(R.id.tv_yj_chat_dochat, "好好");
        assertTrue(toast("说话太贫了,慢点儿!"));
        // The first chat event the other player gets is "好", so neither the blank nor the too-long
        // line was sent.
        assertEquals("3``阿九``2``好", other.next("chatEvent").getMessage());
        events.ask("三加三等于几", "6", "10金币");
        Thread.sleep(500); // an answer is taken 500 ms after the last line sent, not sooner
        // A wrong answer sent after the wait gets the wrong-answer toast.
        send(R.id.tv_yj_chat_dodati, "5");
        until("a wrong answer", () -> toast("回答错误!"));
    }

    @Test
    public void aSecondLoginOfTheSameRoleLogsOutTheFirst() throws Exception {
        goOnline();
        // A second login as nick9 makes the server push a logout to this client. The client shows
        // a dialog containing the logged-out text and turns its logo offline.
        Player again = player("nick9");
        until("the logged-out dialog", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>()).contains("已下线"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        until("offline logo", () -> logo(R.drawable.offline));

        // Entering the game again in the same process logs out the other client and listens again.
        controller.pause().stop().destroy();
        launch();
        goOnline();
        assertEquals("1104", again.next("loginEvent").getStatus());
        events.announce("欢迎回来");
        until("the announcement", () -> toast("欢迎回来"));
    }

    @Test
    public void noticesReachTheNoticeBarTheScreenAndTheFightPage() throws Exception {
        goOnline();
        // logQueue is cleared before the pump starts, so the pump handles only what this test
        // produces.
        Registry.logQueue.clear();
        pump = new NetworkThread();
        pump.start();
        events.marquee("今晚八点开启双倍经验");
        // A marquee event sets the notice bar's text, and an announcement shows as a toast.
        until("the notice bar", () -> ((TextView) view(R.id.noticeTv)).getText().toString().equals("今晚八点开启双倍经验"));
        events.announce("服务器将于十分钟后维护");
        until("the announcement", () -> toast("服务器将于十分钟后维护"));
        Thread.sleep(300); // past the game home's 300 ms between two taps
        // The fight page must be open for a team battle event to queue its report request.
        activity.findViewById(R.id.id_tab_2_4).performClick();
        idle();
        Registry.pendingTasks.clear();
        events.teamBattle("1", "nick9", "R123");
        // A team battle for nick9 queues an H35 request whose last part is the battle id R123.
        until("the team battle report request", () -> queued("H35") != null);
        String[] parts = queued("H35").getParts();
        assertEquals("R123", parts[parts.length - 1]);
    }

    @Test
    public void initGameServiceStartsTheServices() throws Exception {
        // initGameService starts three services in this order: DataService, FightService,
        // MusicService.
        activity.initGameService();
        android.app.Application app = RuntimeEnvironment.getApplication();
        assertEquals(DataService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(FightService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent music = shadowOf(app).getNextStartedService();
        assertEquals(MusicService.class.getName(), music.getComponent().getClassName());

        // The service is created and started once with its intent before the intent-less restart
        // below.
        DataService data = Robolectric.buildService(DataService.class, new Intent(app, DataService.class)).create().startCommand(0, 1).get();
        // a restart of the sticky service comes without an intent
        data.onStartCommand(null, 0, 2);
        // The foreground notification opens Chushi, uses the tt mipmap as its small icon, and
        // posts on a channel that exists.
        Notification notification = shadowOf(data).getLastForegroundNotification();
        assertEquals(Chushi.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(R.mipmap.tt, notification.getSmallIcon().getResId());
        assertNotNull(((NotificationManager) app.getSystemService(NotificationManager.class)).getNotificationChannel(notification.getChannelId()));
        Robolectric.buildService(FightService.class, new Intent(app, FightService.class)).create().startCommand(0, 1);

        // Every media source reports a 1000 ms duration and no preparation delay, so the players
        // can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<android.media.MediaPlayer> made = new ArrayList<>();
        // The create listener records players in the order they are created, so made.get(0)
        // belongs to the first start and made.get(1) to the second.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(player));
        Robolectric.buildService(MusicService.class, music).create().startCommand(0, 1).startCommand(0, 2);
        assertTrue(MusicService.playing);
        assertTrue(made.get(1).isLooping());
        assertEquals(ShadowMediaPlayer.State.STARTED, ((ShadowMediaPlayer) org.robolectric.shadow.api.Shadow.extract(made.get(1))).getState());
        // a second start replaces the first player: one track plays
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) org.robolectric.shadow.api.Shadow.extract(made.get(0))).getState());
    }
}
