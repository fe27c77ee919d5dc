/*
 * Checks MainActivity's tabs and the home tab's chat against a ChatServer started for each test.
 * Tab fragments are kept and shown again rather than rebuilt, and the launcher jumps straight to a
 * live main screen. Chat lines, notices and quiz answers come back into tv_home_messages, and the
 * state text follows a stopped and restarted server. setUp saves the Registry handlers and the
 * GameConfig device id and suffix it overwrites. tearDown destroys the screen, stops the server,
 * clears shared socket and registry state through OnlineRig.resetShared, and then puts the saved
 * values back. waitFor keeps the main looper running while the server threads answer.
 */
package com.ralneria.gjcr1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralneria.gjcr.R;
import com.ralneria.gjcr1.activity.Chushi;
import com.ralneria.gjcr1.activity.MainActivity;
import com.ralneria.gjcr1.common.GameConfig;
import com.ralneria.gjcr1.common.Registry;
import com.ralneria.gjcr1.fight.GameTabFragment;
import com.ralneria.gjcr1.host.ChatServer;
import com.ralneria.gjcr1.login.ChatFragment;
import com.ralneria.gjcr1.login.DiscoverFragment;
import com.ralneria.gjcr1.login.HomeTabFragment;
import com.ralneria.gjcr1.login.HomeTabFragment2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen (issue 4): tabs and the home tab's device chat against the stand-in chat server.
 * Handler "0" is seen through the online tests: the dispatcher's refusal (OnlineAccountTest) and a
 * live-event announcement (LiveEventTest).
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private ChatServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Copied before the screen registers its own handlers, and put back after resetShared has
     * cleared the map.
     */
    private final Map<String, android.os.Handler> savedHandlers = new HashMap<>();
    private String savedDeviceId, savedSuffix;

    @Before
    public void setUp() {
        savedHandlers.putAll(Registry.handlers);
        savedDeviceId = GameConfig.deviceId;
        savedSuffix = GameConfig.deviceSuffix;
        // The server's login line shows this id and suffix, as in "[登录]dev1 登录 S1 区".
        GameConfig.deviceId = "dev1";
        GameConfig.deviceSuffix = "S1";
        server = new ChatServer();
        server.start();
        // setup() runs create, start and resume, so the home tab connects to the server started
        // just before.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @After
    public void tearDown() {
        // controller is null when a test has already destroyed the screen itself.
        if (controller != null) {
            controller.destroy();
        }
        if (server != null) {
            server.stop();
        }
        OnlineRig.resetShared();
        Registry.handlers.putAll(savedHandlers);
        GameConfig.deviceId = savedDeviceId;
        GameConfig.deviceSuffix = savedSuffix;
    }

    @Test
    public void tabsKeepTheirFragmentsAndTheLauncherGoesStraightToMain() {
        // started is true while a MainActivity lives and false once it is destroyed, which the end
        // of this test checks.
        assertTrue(MainActivity.started);
        Fragment home = shownTab();
        assertTrue(home instanceof HomeTabFragment);

        click(R.id.tv_main_tab2);
        Fragment game = shownTab();
        assertTrue(game instanceof HomeTabFragment2);
        // This tab-2 button switches back to the very same home fragment instance.
        game.getView().findViewById(R.id.id_tab_2_0).performClick();
        assertSame(home, shownTab());

        click(R.id.tv_main_tab3);
        Fragment account = shownTab();
        assertTrue(account instanceof ChatFragment);
        EditText name = account.getView().findViewById(R.id.et_loginaccount);
        // The typed text must still be there when the tab is shown again, which proves the
        // fragment was hidden, not replaced.
        name.setText("kept");
        account.getView().findViewById(R.id.tv_back2gjcr).performClick();
        assertSame(home, shownTab());

        click(R.id.tv_main_tab4);
        assertTrue(shownTab() instanceof DiscoverFragment);
        click(R.id.tv_main_tab3);
        assertSame(account, shownTab());
        assertEquals("kept", name.getText().toString());
        click(R.id.tv_main_tab2);
        assertSame(game, shownTab());

        // While the main screen lives, the launcher goes straight to it (Chushi.onCreate).
        Chushi chushi = Robolectric.buildActivity(Chushi.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(chushi).getNextStartedActivity().getComponent().getClassName());
        controller.destroy();
        controller = null;
        assertFalse(MainActivity.started);
    }

    @Test
    public void chatLineAndQuizAnswerTypedOnTheHomeTabComeBackIntoItsList() {
        TextView messages = main.findViewById(R.id.tv_home_messages);
        TextView state = main.findViewById(R.id.tv_home_state);
        EditText input = main.findViewById(R.id.et_home_input);
        waitFor(() -> messages.getText().toString().contains("[登录]dev1 登录 S1 区"));
        assertEquals("在线", state.getText().toString());

        // Blank input is refused with a toast and never sent.
        input.setText("  ");
        main.findViewById(R.id.tv_home_sendchat).performClick();
        assertEquals("请输入内容!", ShadowToast.getTextOfLatestToast());
        input.setText("你好");
        main.findViewById(R.id.tv_home_sendchat).performClick();
        // Sending clears the input at once, before the server echoes the line.
        assertEquals("", input.getText().toString());
        waitFor(() -> messages.getText().toString().contains("[聊天]dev1: 你好"));
        // The blank line was never sent: the only chat line is the one typed after it.
        assertEquals(1, messages.getText().toString().split("\\[聊天]", -1).length - 1);

        server.notice("今晚维护");
        waitFor(() -> messages.getText().toString().contains("[公告]今晚维护"));

        // The expected answer is "2", so "3" comes back as wrong and "2" as right, each with its
        // own tag.
        server.ask("1+1=?", "2");
        waitFor(() -> messages.getText().toString().contains("[公告]题目: 1+1=?"));
        input.setText("3");
        main.findViewById(R.id.tv_home_senddati).performClick();
        waitFor(() -> messages.getText().toString().contains("[答题]答错了: 3"));
        input.setText("2");
        main.findViewById(R.id.tv_home_senddati).performClick();
        waitFor(() -> messages.getText().toString().contains("[答题]答对了: 2"));
    }

    @Test
    public void stoppedServerShowsOfflineThenReconnectingAndAReconnectLogsInAgain() {
        TextView messages = main.findViewById(R.id.tv_home_messages);
        TextView state = main.findViewById(R.id.tv_home_state);
        waitFor(() -> "在线".equals(state.getText().toString()));
        // Every state text shown, in order: polling alone could miss one the next message replaces.
        List<String> states = new ArrayList<>();
        state.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                states.add(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        server.stop();
        waitFor(() -> states.size() >= 2);
        // After resetShared the reconnect count starts at 1, so the first retry shows as "重连中1"
        // right after "离线".
        assertEquals(Arrays.asList("离线", "重连中1"), states.subList(0, 2));

        // A new server on the same endpoint; the client reconnects on its own and logs in again,
        // which adds a second login line.
        server = new ChatServer();
        server.start();
        waitFor(() -> "在线".equals(state.getText().toString()));
        waitFor(() -> messages.getText().toString().split("\\[登录]", -1).length - 1 == 2);
    }

    @Test
    public void aRecreatedScreenStillGetsTheChat() {
        // recreate destroys and rebuilds the activity, so main must be fetched again and the new
        // instance must reconnect.
        controller.recreate();
        main = controller.get();
        TextView messages = main.findViewById(R.id.tv_home_messages);
        waitFor(() -> messages.getText().toString().contains("[登录]"));
        ((EditText) main.findViewById(R.id.et_home_input)).setText("你好");
        main.findViewById(R.id.tv_home_sendchat).performClick();
        waitFor(() -> messages.getText().toString().contains("[聊天]dev1: 你好"));
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        // Runs the posted fragment transaction so that shownTab sees the new tab.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The one tab fragment in the main container that is not hidden. */
    private Fragment shownTab() {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only fragments in main_content count, GameTabFragment is skipped, and a second
            // visible tab fails the test.
            if (f.getId() == R.id.main_content && !f.isHidden() && !(f instanceof GameTabFragment)) {
                assertTrue("two tabs shown", shown == null);
                shown = f;
            }
        }
        return shown;
    }

    private static void waitFor(BooleanSupplier condition) {
        // 30 s limit; the looper is idled before each check so posted UI updates are applied
        // first.
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure instead of being declared.
                throw new AssertionError(e);
            }
        }
    }
}
