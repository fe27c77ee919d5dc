/*
 * Robolectric tests for the account tab driven through OnlineRig: registering, logging in, picking
 * a server, creating a role and switching accounts, checked through toasts, dialogs and
 * SessionState. Tests edit rig.accounts and rig.world before logging in to add accounts, servers
 * and roles. Two further tests work below the UI: one checks how Packet builds a payload whose
 * fields hold separators, and one feeds packets straight into a MessageDispatcher to check which
 * server each token goes to, by pointing the city or region at a URL that no rig server answers.
 */
package com.ralneria.gjcr1.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralneria.gjcr.R;
import com.ralneria.gjcr1.OnlineRig;
import com.ralneria.gjcr1.common.Registry;
import com.ralneria.gjcr1.host.OnlineServer;
import com.ralneria.gjcr1.protocol.Packet;
import com.ralneria.gjcr1.protocol.SessionState;
import com.ralneria.gjcr1.task.MessageDispatcher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: the online account on tab 3 against the stand-in login and city servers. */
@RunWith(RobolectricTestRunner.class)
public class OnlineAccountTest {
    private OnlineRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new OnlineRig().start();
    }

    @After
    public void tearDown() throws Exception {
        if (rig != null) {
            rig.stop();
        }
    }

    /**
     * Replaces the text of an EditText inside the dialog.
     */
    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    /**
     * Clears earlier toasts, clicks the button and expects exactly this toast; it is also used for
     * the success toast.
     */
    private void refused(Dialog d, int button, String toast) {
        ShadowToast.reset();
        d.findViewById(button).performClick();
        rig.toast(toast);
    }

    @Test
    public void registerAnAccount() {
        rig.openAccountTab();
        rig.activity.findViewById(R.id.tv_doregist).performClick();
        Dialog d = rig.dialogWith(R.id.et_account_login);
        // Empty fields are refused first, before any format check.
        refused(d, R.id.tv_confirm_regist, "请把信息填写完整!");
        type(d, R.id.et_account_login, "newbie01");
        type(d, R.id.et_pass1, "secret1");
        type(d, R.id.et_pass2, "secret2");
        refused(d, R.id.tv_confirm_regist, "请输入相同的密码!");
        type(d, R.id.et_pass2, "secret1");
        // Passwords now match, so only the space in the account name is at fault.
        type(d, R.id.et_account_login, "new bie");
        refused(d, R.id.tv_confirm_regist, "账号仅支持字母和数字(长度:6-16)");
        type(d, R.id.et_account_login, "newbie01");
        type(d, R.id.et_pass1, "sec#ret");
        type(d, R.id.et_pass2, "sec#ret");
        refused(d, R.id.tv_confirm_regist, "密码仅支持字母和数字(长度:6-16)");
        type(d, R.id.et_pass1, "secret1");
        type(d, R.id.et_pass2, "secret1");
        // An account name containing GM is refused as a keyword.
        type(d, R.id.et_account_login, "GMboss01");
        refused(d, R.id.tv_confirm_regist, "不能有特殊符号、关键字、屏蔽字");
        type(d, R.id.et_account_login, "hero01");
        // An existing account is refused by the server, and the dialog stays open for another try.
        refused(d, R.id.tv_confirm_regist, "账号已存在");
        assertTrue(d.isShowing());
        type(d, R.id.et_account_login, "newbie01");
        refused(d, R.id.tv_confirm_regist, "注册成功!");
        assertFalse(d.isShowing());
        // the new account logs in (past the tab's 3 s between taps)
        OnlineRig.pause(3100);
        rig.login("newbie01", "secret1");
        rig.dialogWith(R.id.list_serverlist);
    }

    @Test
    public void logInAndGetTheServerList() throws Exception {
        rig.openAccountTab();
        // Empty credentials are refused before any request.
        rig.login("", "");
        rig.toast("请输入账号密码!");
        OnlineRig.pause(3100);
        rig.login("hero01", "wrong1");
        rig.toast("账号与密码不匹配");
        // A failed login leaves no nickname in the session.
        assertEquals(null, SessionState.getInstance().getNickname());
        OnlineRig.pause(3100);
        rig.login("hero01", "pass01");
        Dialog d = rig.dialogWith(R.id.list_serverlist);
        assertEquals("hero01", SessionState.getInstance().getNickname());
        // The session's title is the first key of the account titles.
        assertEquals(rig.accounts.titles.keySet().iterator().next(), SessionState.getInstance().getTitle());
        ListView list = d.findViewById(R.id.list_serverlist);
        OnlineRig.until(() -> list.getAdapter().getCount() == 4, "4 servers");
    }

    @Test
    public void pickAServer() {
        // Adds a fifth, three-field server record; picking it (row 4) gives the list-error toast.
        rig.accounts.servers.add("9``坏``1");
        rig.openAccountTab();
        rig.login("hero01", "pass01");
        Dialog d = rig.dialogWith(R.id.list_serverlist);
        ListView list = d.findViewById(R.id.list_serverlist);
        OnlineRig.until(() -> list.getAdapter().getCount() == 5, "5 servers");
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("S2　月影", ((TextView) row.findViewById(R.id.tv_server_name)).getText().toString());
        assertEquals("维护", ((TextView) row.findViewById(R.id.tv_server_status)).getText().toString());
        refused(d, R.id.tv_confirm_login, "请选择服务区!!!");
        // Rows 1 to 4 are each refused with their own toast, and none sets a city in the session.
        String[] refusals = {"服务器维护中!", "服务器已关闭!", "服务器未开放!", "服务器列表信息错误2!"};
        for (int i = 0; i < refusals.length; i++) {
            ShadowToast.reset();
            rig.pickServer(i + 1);
            rig.toast(refusals[i]);
        }
        assertEquals(null, SessionState.getInstance().getCity());
        rig.pickServer(0);
        OnlineRig.until(() -> rig.shown(R.id.a1_id_content), "game home");
        SessionState s = SessionState.getInstance();
        // Row 0 enters the game with mode "1" and the region, city and event URLs of OnlineServer
        // stored in the session.
        assertArrayEquals(new String[]{"1", OnlineServer.REGION_URL, OnlineServer.CITY_URL, OnlineServer.EVENT_URL},
                new String[]{s.getMode(), s.getRegion(), s.getCity(), s.getAddress()});
        assertFalse(rig.shown(R.id.et_loginaccount));
    }

    @Test
    public void createARoleAndEnter() {
        // An account with no role on server 1, so picking a server opens the create-role dialog.
        rig.accounts.passwords.put("newbie01", "secret1");
        rig.openAccountTab();
        rig.login("newbie01", "secret1");
        rig.pickServer(0);
        Dialog d = rig.dialogWith(R.id.et_username);
        // Checks run in order: empty name, special characters, no sex chosen, then banned keyword.
        refused(d, R.id.tv_createrole, "名称不能为空");
        type(d, R.id.et_username, "新 人!");
        refused(d, R.id.tv_createrole, "名称不能包含特殊字符");
        type(d, R.id.et_username, "GM新人");
        refused(d, R.id.tv_createrole, "请选择性别!");
        d.findViewById(R.id.rbtn_yj_hb_woman).performClick();
        refused(d, R.id.tv_createrole, "不能有特殊符号、关键字、屏蔽字");
        // Going back closes the dialog; picking again builds a new one rather than reshowing it.
        d.findViewById(R.id.tv_goback).performClick();
        assertFalse(d.isShowing());
        rig.pickServer(0);
        Dialog again = rig.dialogWith(R.id.et_username);
        assertTrue(again != d);
        again.findViewById(R.id.rbtn_yj_hb_man).performClick();
        type(again, R.id.et_username, "勇者");
        // Name already held by the hero's role.
        refused(again, R.id.tv_createrole, "名字已被使用");
        type(again, R.id.et_username, "新人");
        again.findViewById(R.id.tv_createrole).performClick();
        OnlineRig.until(() -> rig.shown(R.id.a1_id_content), "game home");
        OnlineRig.until(() -> "新人".equals(rig.text(R.id.tv_yj_username)), "the new role's name");
        // the sex is shown nowhere: the stand-in holds what was sent
        assertEquals("1", rig.world.findRole("newbie01", "1").sex);
    }

    @Test
    public void aSecondAccountEntersWithItsOwnRole() {
        rig.enterGame();
        assertEquals("勇者", rig.text(R.id.tv_yj_username));
        rig.accounts.passwords.put("newbie01", "secret1");
        // The second account's role is created in the world, so logging in with it goes straight
        // to the game home.
        rig.world.createRole("newbie01", "1", "新人", "2");
        rig.activity.findViewById(R.id.tv_main_tab3).performClick();
        OnlineRig.pause(3100);
        rig.login("newbie01", "secret1");
        rig.pickServer(0);
        OnlineRig.until(() -> "新人".equals(rig.text(R.id.tv_yj_username)), "the second role's name");
    }

    @Test
    public void requestsBeforeLoginAreRefused() {
        rig.openAccountTab();
        ShadowToast.reset();
        // Opening tab 2 before any login is refused as an expired session, and the username stays
        // empty.
        rig.activity.findViewById(R.id.tv_main_tab2).performClick();
        rig.toast("SESSION过期,请重新登陆游戏!");
        assertEquals("", ((TextView) rig.activity.findViewById(R.id.tv_yj_username)).getText().toString());
    }

    @Test
    public void joinGroupButton() throws Exception {
        rig.openAccountTab();
        rig.activity.findViewById(R.id.tv_joinQQGroup).performClick();
        // The button starts a VIEW intent; only its action and URI scheme are checked.
        Intent group = shadowOf(rig.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, group.getAction());
        assertEquals("mqqapi", group.getData().getScheme());
    }

    @Test
    public void fieldsWithSeparatorsGoOutAsNaN() {
        Packet p = new Packet("3", "H01", "", "登陆");
        p.buildPayload("a``b", "c··d", "ok");
        // The parts are a leading "smc" then each field, with any field holding "``" or "··"
        // replaced by "NaN".
        assertArrayEquals(new String[]{"smc", "NaN", "NaN", "ok"}, p.getParts());
    }

    /** H00-H02 go to the login server, the special tokens to the region, the rest to the city. */
    @Test
    public void dispatcherRoutesByToken() throws Exception {
        List<String> replies = new CopyOnWriteArrayList<>();
        List<String> errors = new CopyOnWriteArrayList<>();
        // Replies go to the handler named by the packet's first field, "t" here, which records
        // each reply's token; errors go to handler "0".
        Registry.handlers.put("t", new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                replies.add(new Packet(m.getData().getString("data")).getToken());
            }
        });
        Registry.handlers.put("0", new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                errors.add(m.getData().getString("data"));
            }
        });
        SessionState.getInstance().setNickname("hero01");
        // Started before packets are queued; it takes them from Registry.pendingTasks.
        MessageDispatcher md = new MessageDispatcher();
        md.start();
        // A URL that no rig server answers, so any request routed to it comes back through the
        // error handler.
        String dead = "http://city.game.example:40109/city";
        SessionState.getInstance().setCity(OnlineServer.CITY_URL);
        SessionState.getInstance().setRegion(dead);
        for (String token : new String[]{"H02", "H03", "H18"}) {
            Registry.pendingTasks.add(new Packet("t", token, "", ""));
        }
        OnlineRig.until(() -> replies.size() + errors.size() == 3, "3 answers");
        // With the region unreachable, H02 and H03 are answered and H18 fails, so H18 goes to the
        // region.
        assertEquals("[H02, H03]", replies.toString());
        assertEquals(1, errors.size());
        replies.clear();
        errors.clear();
        SessionState.getInstance().setCity(dead);
        SessionState.getInstance().setRegion(OnlineServer.REGION_URL);
        for (String token : new String[]{"H00", "H18", "H05"}) {
            Registry.pendingTasks.add(new Packet("t", token, "", ""));
        }
        OnlineRig.until(() -> replies.size() + errors.size() == 3, "3 answers");
        // With the city unreachable instead, H00 and H18 are answered and H05 fails with an error
        // message.
        assertEquals("[H00, H18]", replies.toString());
        assertTrue(errors.get(0), errors.get(0).contains("异常"));
    }
}
