/*
 * Robolectric tests of the ad screen, each against a fresh AdServer. openAds launches, opens
 * MainActivity, clicks the home tab's ad button, builds IMActivity from the intent that click
 * started, and waits for the two first requests. The tests then check the slot list, watching,
 * refreshing, claiming the ad card, closing, and the unlock countdown. They compare the screen's
 * text and state with the requests AdServer recorded. After each test, MainActivity is destroyed
 * and the server stopped.
 */
package com.ralneria.gjcr1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralneria.gjcr.R;
import com.ralneria.gjcr1.activity.IMActivity;
import com.ralneria.gjcr1.activity.MainActivity;
import com.ralneria.gjcr1.host.AdServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends LauncherBase {

    /**
     * Its counts are preset before openAds, and its requests are read as "type/slot" keys.
     */
    AdServer adServer;
    ActivityController<MainActivity> main;
    ActivityController<IMActivity> adsScreen;

    @Before
    public void startAdServer() throws Exception {
        adServer = new AdServer();
        adServer.start();
    }

    @After
    public void stopAdServer() {
        // main is still null when the test failed before MainActivity was built.
        if (main != null) {
            main.pause().stop().destroy();
        }
        if (adServer != null) {
            adServer.stop();
        }
        OnlineRig.resetShared();
    }

    /** The launcher fills the ad slots from its server list; the home tab's button opens the ads. */
    private IMActivity openAds() throws Exception {
        launch();
        // setup runs create, start and resume, so the home tab exists and its ad button can be
        // clicked.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tv_home_ad).performClick();
        Intent intent = waitStarted(main.get());
        adsScreen = Robolectric.buildActivity(IMActivity.class, intent).setup();
        IMActivity ads = adsScreen.get();
        // the first request, then the placeholder the spinner starts on
        idleUntil(() -> adServer.requests.contains("1000/0") && adServer.requests.contains("1001/0"));
        return ads;
    }

    private void select(IMActivity ads, int position, String request) throws Exception {
        ((Spinner) ads.findViewById(R.id.spi_userid)).setSelection(position);
        // Returns once the selection has sent the expected request.
        idleUntil(() -> adServer.requests.contains(request));
    }

    /**
     * Lets the spinner's selection land (the main looper a second ahead), then waits, bounded, until
     * no request thread of the ad screen is left: whatever it sent has reached the stand-in.
     */
    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Matches threads whose class name starts with IMActivity's name plus "$", that is,
        // IMActivity's nested and anonymous classes.
        idleUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.isAlive()
                && t.getClass().getName().startsWith(IMActivity.class.getName() + "$")));
    }

    /** Waits with the screen's one-second refresh run at each step (the main looper a second ahead). */
    private static void tickUntil(BooleanSupplier done) throws InterruptedException {
        // Each turn moves the main looper one second ahead and sleeps 50 ms of real time so
        // background threads can run, for at most 15 seconds.
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        // The final check makes a timeout fail the test instead of passing on.
        assertTrue("timed out", done.getAsBoolean());
    }

    private static String watchText(IMActivity ads) {
        return ((Button) ads.findViewById(R.id.btn_reward_ad_csj)).getText().toString();
    }

    @Test
    public void pickAnAdSlot() throws Exception {
        // Slot 2 preset to 3 uses, which the watch button shows as " 3/5次".
        adServer.counts.put(UID + "/2", 3);
        IMActivity ads = openAds();
        Spinner spinner = ads.findViewById(R.id.spi_userid);
        // The placeholder plus three slots.
        assertEquals(4, spinner.getAdapter().getCount());
        assertEquals("请选择广告位-0", spinner.getAdapter().getItem(0));
        View row = spinner.getAdapter().getView(2, null, spinner);
        assertEquals("双倍奖励", ((TextView) row.findViewById(R.id.txt_userid)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.txt_note)).getText().toString());
        TextView notice = ads.findViewById(R.id.txt_notice);
        idleUntil(() -> notice.getText().toString().equals("看完广告可领取奖励\n每次观看后需等待片刻"));
        select(ads, 2, "1001/2");
        idleUntil(() -> watchText(ads).contains(" 3/5次"));
    }

    @Test
    public void watchAnAd() throws Exception {
        adServer.counts.put(UID + "/3", 5);
        IMActivity ads = openAds();
        Button watch = ads.findViewById(R.id.btn_reward_ad_csj);
        // With the placeholder still selected, the click only shows the pick-a-slot toast.
        watch.performClick();
        assertEquals("请选择广告位", toast());

        select(ads, 2, "1001/2");
        watch.performClick();
        idleUntil(() -> !ShadowLog.getLogsForTag("ChannelTwoRewardAd").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("ChannelTwoRewardAd").get(0).msg.contains("slot 2"));
        idleUntil(() -> watchText(ads).contains(" 1/5次 - "));
        assertFalse(watch.isEnabled());
        // After a watch the button is disabled and its text turns red.
        assertEquals(0xffff0000, watch.getCurrentTextColor());

        select(ads, 3, "1001/3");
        watch.performClick();
        // Slot 3 was preset to 5 of 5, so a watch is refused.
        waitToast("这个广告位的次数已用完");
    }

    @Test
    public void refreshTheSlot() throws Exception {
        IMActivity ads = openAds();
        View refresh = ads.findViewById(R.id.btn_reward_refersh);
        settle();
        // Counted after settling, so only requests caused by the refresh click could add to it.
        int sent = adServer.requests.size();
        refresh.performClick();
        settle();
        assertEquals("nothing picked, nothing sent", sent, adServer.requests.size());
        select(ads, 1, "1001/1");
        // Counted before the click, so one more "1001/1" proves the refresh sent again.
        long asked = adServer.requests.stream().filter("1001/1"::equals).count();
        refresh.performClick();
        idleUntil(() -> adServer.requests.stream().filter("1001/1"::equals).count() > asked);
    }

    @Test
    public void claimTheAdCard() throws Exception {
        server.adCardDays.put(UID, 5);
        IMActivity ads = openAds();
        Button card = ads.findViewById(R.id.btn_reward_ad_super);
        idleUntil(() -> card.getVisibility() == View.VISIBLE);
        assertEquals("领取奖励   (广告卡剩余天数：5)", card.getText().toString());
        card.performClick();
        waitToast("领取成功,获得：88奖励金");
        // A second claim on the same day is refused.
        card.performClick();
        waitToast("今天已经领取过了,明天再来");
    }

    @Test
    public void close() throws Exception {
        IMActivity ads = openAds();
        ads.findViewById(R.id.btn_reward_close).performClick();
        assertTrue(ads.isFinishing());
        // the one-second refresh ends with the screen
        adsScreen.pause().stop().destroy();
        Button refresh = ads.findViewById(R.id.btn_reward_refersh);
        // Disabled by hand and then two seconds are run. If the refresh were still going it could
        // enable the button again, so it staying disabled shows the refresh stopped.
        refresh.setEnabled(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(refresh.isEnabled());
    }

    @Test
    public void slotItemsAndTheCountdown() throws Exception {
        // Items are split on "``": one valid item, one with two dashes and one with none, which
        // gives spinner positions 1 to 3 after the placeholder.
        server.posids = "每日广告-1``坏-广告-4``无编号";
        // Sets the wait until the slot unlocks again, here 2000 ms after a watch.
        adServer.waitMs = 2000;
        IMActivity ads = openAds();
        // an item without exactly one dash selects no slot
        Spinner spinner = ads.findViewById(R.id.spi_userid);
        // Positions 2 and 3 are the two malformed items.
        for (int item : new int[]{2, 3}) {
            spinner.setSelection(item);
            settle();
        }
        Button watch = ads.findViewById(R.id.btn_reward_ad_csj);
        watch.performClick();
        assertEquals("请选择广告位", toast());

        // after a watch the button stays disabled until the unlock time
        select(ads, 1, "1001/1");
        watch.performClick();
        tickUntil(() -> adServer.requests.contains("1002/1") && watchText(ads).contains(" - "));
        assertFalse(watch.isEnabled());
        tickUntil(watch::isEnabled);
        assertEquals(0xffffffff, watch.getCurrentTextColor());
        assertFalse(watchText(ads).contains(" - "));
        // lastWatch is cut to whole seconds before the wait is added. Example: 12345678 becomes
        // 12345000, plus 2000 gives 12347000.
        assertTrue(System.currentTimeMillis() >= adServer.lastWatch.get(UID + "/1") / 1000 * 1000 + 2000);
    }
}
