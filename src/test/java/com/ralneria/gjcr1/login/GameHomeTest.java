/*
 * Robolectric tests that drive the online game home through an OnlineRig, which runs the game's
 * server side and the activity together. Each test enters the game, taps tabs, cells and buttons,
 * then polls with OnlineRig.until for the text or view the server's reply produces. The hero role
 * fetched in setUp belongs to the rig's world, so a test can change its gold, exp or stats
 * directly and then check that the screen shows the new value after a reload. Small helpers read a
 * bag slot's text from the grid and count the bag page requests the rig has logged.
 */
package com.ralneria.gjcr1.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralneria.gjcr.R;
import com.ralneria.gjcr1.OnlineRig;
import com.ralneria.gjcr1.common.UpdateNotes;
import com.ralneria.gjcr1.host.GameWorld;
import com.ralneria.gjcr1.host.PopupRoutes;
import com.ralneria.gjcr1.listitem.ListItemViews;
import com.ralneria.gjcr1.service.DataService;
import com.ralneria.gjcr1.service.FightService;
import com.ralneria.gjcr1.service.MusicService;
import com.ralneria.gjcr1.task.NetworkThread;
import com.ralneria.gjcr1.task2.BattleRequester;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: the online game home on tab 2 against the stand-in city server. */
@RunWith(RobolectricTestRunner.class)
public class GameHomeTest {
    /**
     * Set in setUp only once start returns, so it stays null if starting throws.
     */
    private OnlineRig rig;
    /**
     * Role of account hero01 on server 1 in the rig's world; tests mutate its fields to make the
     * server send different values.
     */
    private GameWorld.Role hero;

    @Before
    public void setUp() throws Exception {
        rig = new OnlineRig().start();
        hero = rig.world.findRole("hero01", "1");
    }

    @After
    public void tearDown() throws Exception {
        // Skips stop when start failed, so the test reports the start failure rather than a
        // NullPointerException.
        if (rig != null) {
            rig.stop();
        }
    }

    /**
     * Polls until the view's text equals the expected text, which also serves as the label for the
     * wait.
     */
    private void untilText(int id, String text) {
        OnlineRig.until(() -> text.equals(rig.text(id)), text);
    }

    /** Slot n of the shown bag page: its item text. */
    private String slot(int n) {
        // The bag is a grid of rows of six slots: slot n is row n / 6, column n % 6, so slot 11 is
        // row 1, column 5; a slot with no children reads as "".
        ViewGroup rows = (ViewGroup) rig.visible(R.id.llt_beibao);
        ViewGroup slot = (ViewGroup) ((ViewGroup) rows.getChildAt(n / 6)).getChildAt(n % 6);
        return slot.getChildCount() == 0 ? "" : ((TextView) slot.getChildAt(0)).getText().toString();
    }

    @Test
    public void tabBarPagesAndNoticeBar() throws Exception {
        NetworkThread.noticeScrollDuration = 300;
        rig.enterGame();
        untilText(R.id.noticeTv, "游戏当前状态：开发中;部分功能可能并不完善或者合理!作者正在努力研发中!!!");
        // Once the notice text has arrived, the notice bar must be running an animation.
        assertTrue(rig.visible(R.id.noticeTv).getAnimation() != null);
        // Each pair is a tab and a view only that tab's page shows; the role-info username view
        // must be gone after every tap, so each page replaces the last.
        int[][] pages = {{R.id.id_tab_2_2, R.id.tv_yj_levelup}, {R.id.id_tab_2_3, R.id.llt_beibao},
                {R.id.id_tab_2_4, R.id.tv_fight_shouyi}, {R.id.id_tab_2_5, R.id.list_yj_chatroom}};
        for (int[] page : pages) {
            rig.tap(page[0]);
            OnlineRig.until(() -> rig.visible(page[1]) != null, "page " + page[0]);
            assertEquals(null, rig.visible(R.id.tv_yj_username));
        }
        // Changing the world's gold and going back to the role-info tab must reload it, so the new
        // 4321 appears.
        hero.gold[0] = 4321;
        rig.tap(R.id.id_tab_2_1);
        untilText(R.id.tv_yj_gold1, "4321");
        rig.tap(R.id.id_tab_2_2);
        // A second click right after a tap, without waiting, is refused with the rapid-tap toast
        // and the character page stays in place.
        rig.visible(R.id.id_tab_2_3).performClick();
        rig.toast("慢点儿，屏幕都点坏了!");
        assertTrue(rig.visible(R.id.tv_yj_levelup) != null);
        // Tabs 6 and 7 open nothing and only toast.
        for (int tab : new int[]{R.id.id_tab_2_6, R.id.id_tab_2_7}) {
            rig.tap(tab);
            rig.toast("功能未开放!");
        }
        // Tab 2_0 leaves the game home for tab 1 and hides the game content frame.
        rig.tap(R.id.id_tab_2_0);
        OnlineRig.until(() -> rig.visible(R.id.tv_home_state) != null, "tab 1");
        assertFalse(rig.shown(R.id.a1_id_content));
    }

    @Test
    public void roleInfoAndItsCells() throws Exception {
        rig.enterGame();
        // Seven role-info fields joined by "|": server id, name, level, three gold values and zs1,
        // as seeded for the hero.
        assertEquals("S1.|勇者|1|1000|50|200|0", String.join("|", rig.text(R.id.tv_yj_serverId),
                rig.text(R.id.tv_yj_username), rig.text(R.id.tv_yj_userlevel), rig.text(R.id.tv_yj_gold1),
                rig.text(R.id.tv_yj_gold2), rig.text(R.id.tv_yj_gold3), rig.text(R.id.tv_yj_zs1)));
        assertEquals("" + hero.combatPower(), rig.text(R.id.tv_yj_userzdl));
        // Exp 60 of 100 needed gives a bar at 60.
        assertEquals(60, ((ProgressBar) rig.visible(R.id.prob_jyprcent)).getProgress());
        Application app = RuntimeEnvironment.getApplication();
        List<String> services = new ArrayList<>();
        // Drains every service start the shadow application recorded; containsAll lets other
        // services or repeated starts pass.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            services.add(i.getComponent().getClassName());
        }
        assertTrue(services.toString(), services.containsAll(Arrays.asList(DataService.class.getName(),
                FightService.class.getName(), MusicService.class.getName())));
        // Searches every thread in the JVM for a live BattleRequester, which the game home starts.
        OnlineRig.until(() -> Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t instanceof BattleRequester && t.isAlive()), "heartbeat");
        // Each cell opens a dialog holding the paired view; it is dismissed before the next tap so
        // dialogWith finds the new one.
        int[][] cells = {{R.id.tv_yj_pro2_1, R.id.list_playerorderlist}, {R.id.tv_yj_pro2_2, R.id.list_equipsorderlist},
                {R.id.tv_yj_pro2_3, R.id.et_yj_cdkInfo}, {R.id.tv_yj_pro3_1, R.id.list_yj_chengjiu}};
        for (int[] cell : cells) {
            rig.tap(cell[0]);
            rig.dialogWith(cell[1]).dismiss();
        }
        // Unlike the other cells, pro1_1 opens the market page rather than a dialog.
        rig.tap(R.id.tv_yj_pro1_1);
        OnlineRig.until(() -> rig.visible(R.id.list_playershoplist) != null, "market");
    }

    @Test
    public void characterStatsEquipmentAndLevelUp() throws Exception {
        rig.enterGame();
        rig.tap(R.id.id_tab_2_2);
        // Waiting for attack to equal the hero's computed stat shows the character page has
        // loaded.
        untilText(R.id.tv_yj_gj, "" + hero.stats().get("gj"));
        // Exp reads 60/100, and crit is the hero's bj stat with a percent sign.
        assertEquals("60/100|1.勇者1|" + hero.combatPower() + "|" + hero.stats().get("bj") + "%",
                rig.text(R.id.tv_yj_exp) + "|" + rig.text(R.id.tv_yj_lv) + "|" + rig.text(R.id.tv_yj_zdl)
                        + "|" + rig.text(R.id.tv_yj_bj));
        // The weapon frame gets its name label as a second child only when the equipment reply
        // arrives.
        OnlineRig.until(() -> ((ViewGroup) rig.visible(R.id.fl_yj_zb1)).getChildCount() == 2, "weapon");
        ViewGroup weapon = (ViewGroup) rig.visible(R.id.fl_yj_zb1);
        TextView label = (TextView) weapon.getChildAt(1);
        assertEquals("1.木剑", label.getText().toString());
        assertEquals(Color.parseColor("#00FF00"), label.getCurrentTextColor());
        // An empty slot holds a single label naming the slot.
        TextView empty = (TextView) ((ViewGroup) rig.visible(R.id.fl_yj_zb2)).getChildAt(0);
        assertEquals("衣服", empty.getText().toString());
        // The guide on the name; opened again, it replaces the last one.
        rig.visible(R.id.tv_yj_aq_juese).performClick();
        Dialog guide = rig.dialogWith(R.id.tv_yj_commShow_title);
        assertEquals("角色界面攻略|" + UpdateNotes.updateLogTwo, ((TextView) guide.findViewById(R.id.tv_yj_commShow_title))
                .getText() + "|" + ((TextView) guide.findViewById(R.id.tv_yj_commShow_content)).getText());
        rig.visible(R.id.tv_yj_aq_juese).performClick();
        // The second click must open a new dialog, and the first one must be closed.
        OnlineRig.until(() -> ShadowDialog.getLatestDialog() != guide, "the guide again");
        assertFalse(guide.isShowing());
        rig.dialogWith(R.id.tv_yj_commShow_title).dismiss();
        // With 150 exp against the 100 needed at level 1, the level-up gives level 2 with 150 -
        // 100 = 50 left over, 200 needed next, and attack 5 higher.
        hero.exp = 150;
        int attack = hero.stats().get("gj");
        rig.tap(R.id.tv_yj_levelup);
        untilText(R.id.tv_yj_lv, "1.勇者2");
        assertEquals("" + (attack + 5), rig.text(R.id.tv_yj_gj));
        assertEquals("50/200", rig.text(R.id.tv_yj_exp));
    }

    @Test
    public void bagWarehouseAndOneClickSale() throws Exception {
        rig.enterGame();
        rig.tap(R.id.id_tab_2_3);
        untilText(R.id.tv_yj_nowpage, "[第1/3页]");
        // 15 of 36 slots used; slots 0 and 11 hold the first and twelfth items of page 1.
        assertEquals("[15/36格]|1.布衣0|12.布衣11", rig.text(R.id.tv_yj_bagSize) + "|" + slot(0) + "|" + slot(11));
        // Counted before the taps so the assert below measures exactly the requests they cause.
        long asked = pagesAsked();
        rig.tap(R.id.tv_yj_lastpage);
        // "next" after it asks page 1 again (the page went back to none); the slots are built anew
        View shown = ((ViewGroup) rig.visible(R.id.llt_beibao)).getChildAt(0);
        rig.tap(R.id.tv_yj_nextpage);
        OnlineRig.until(() -> ((ViewGroup) rig.visible(R.id.llt_beibao)).getChildAt(0) != shown, "page 1 again");
        // Requests go out one by one: "previous" asked nothing before "next".
        assertEquals(asked + 1, pagesAsked());
        rig.tap(R.id.tv_yj_nextpage);
        untilText(R.id.tv_yj_nowpage, "[第2/3页]");
        // On page 2, slot 0 has the thirteenth item, slot 2 a potion and slot 3 is empty.
        assertEquals("13.布衣12|1.药水|", slot(0) + "|" + slot(2) + "|" + slot(3));
        rig.tap(R.id.tv_yj_firstpage);
        untilText(R.id.tv_yj_nowpage, "[第1/3页]");

        rig.tap(R.id.tv_yj_sales);
        // Confirming with no condition ticked is refused before any request.
        Dialog sale = rig.dialogWith(R.id.bt_yj_sale_sure);
        sale.findViewById(R.id.bt_yj_sale_sure).performClick();
        rig.toast("最少包含一个条件");
        ((CheckBox) sale.findViewById(R.id.ckb_yj_sale_include_lx)).setChecked(true);
        ((Spinner) sale.findViewById(R.id.spi_sale_lx)).setSelection(1);
        ((CheckBox) sale.findViewById(R.id.ckb_yj_sale_include_pj)).setChecked(true);
        ((Spinner) sale.findViewById(R.id.spi_sale_pj)).setSelection(0);
        // With type and grade conditions set, confirming opens an alert whose positive button
        // sells: 4 items for 340, taking the bag from 15 to 11 used slots.
        sale.findViewById(R.id.bt_yj_sale_sure).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rig.toast("出售了4件物品,获得340星源石");
        untilText(R.id.tv_yj_bagSize, "[11/36格]");

        // The same button switches to the warehouse: 1 of 24 slots over two pages, the button
        // relabelled to return to the bag and the sale button hidden; tapping again restores the
        // bag.
        rig.tap(R.id.tv_yj_opentype);
        untilText(R.id.tv_yj_nowpage, "[第1/2页]");
        assertEquals("返回背包|[1/24格]|10.铁剑", rig.text(R.id.tv_yj_opentype) + "|" + rig.text(R.id.tv_yj_bagSize)
                + "|" + slot(0));
        assertEquals(null, rig.visible(R.id.tv_yj_sales));
        rig.tap(R.id.tv_yj_opentype);
        untilText(R.id.tv_yj_opentype, "打开仓库");
    }

    private long pagesAsked() {
        // Counts the H08 tokens the rig's home has logged, which this test treats as bag page
        // requests.
        return rig.home.asked.stream().filter("H08"::equals).count();
    }

    @Test
    public void marketFilterBuyAndView() throws Exception {
        // Adds PopupRoutes handlers for the world to the rig's server before entering, so the
        // market requests get answers.
        new PopupRoutes(rig.world).register(rig.server);
        rig.enterGame();
        rig.tap(R.id.tv_yj_pro1_1);
        OnlineRig.until(() -> rig.visible(R.id.list_playershoplist) != null, "market");
        ((Spinner) rig.visible(R.id.spi_itemstype)).setSelection(3);
        rig.tap(R.id.tv_yj_playershow_doselect);
        rig.toast("没有商品!");
        ((Spinner) rig.visible(R.id.spi_itemstype)).setSelection(0);
        rig.tap(R.id.tv_yj_playershow_doselect);
        // Type index 0 lists two pages with 3 rows on page 1; the first row shows level, name,
        // seller and price.
        untilText(R.id.tv_yj_nowpage, "第1/2页");
        ListView list = (ListView) rig.visible(R.id.list_playershoplist);
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Lv1.精钢剑|卖家:商人|价格:300星源石", ((TextView) first.findViewById(R.id.tv_yj_playershop_name))
                .getText() + "|" + ((TextView) first.findViewById(R.id.tv_yj_playershop_seller)).getText() + "|"
                + ((TextView) first.findViewById(R.id.tv_yj_playershop_price)).getText());
        rig.tap(R.id.tv_yj_nextpage);
        untilText(R.id.tv_yj_nowpage, "第2/2页");
        rig.tap(R.id.tv_yj_lastpage);
        untilText(R.id.tv_yj_nowpage, "第1/2页");

        // Row 2 costs more than the hero holds and is refused; row 0 at 300 sells, and the list
        // reloads with 3 rows no longer starting with that sword.
        buy(list, 2);
        rig.toast("余额不足!");
        buy(list, 0);
        OnlineRig.until(() -> list.getAdapter().getCount() == 3 && !row(list, 0).contains("精钢剑"), "reloaded");

        String listed = row(list, 0);
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_yj_playershop_info).performClick();
        Dialog item = rig.dialogWith(R.id.tv_yj_zb_name);
        // The item dialog's name is the row text with a space after "Lv".
        assertEquals(listed.replace("Lv", "Lv "), ((TextView) item.findViewById(R.id.tv_yj_zb_name)).getText().toString());
        item.dismiss();
        // paid: the role info shows the price taken
        rig.tap(R.id.id_tab_2_1);
        // 1000 gold minus the 300 paid leaves 700.
        untilText(R.id.tv_yj_gold1, "700");
        // A record of ten fields lacks the currency a purchase sends: its row is not filled.
        ShadowAlertDialog.reset();
        View shortRow = ListItemViews.getPlayerShopView(Arrays.asList("商人``1``mj``1``10``1``300``木剑``星源石``9"),
                0, LayoutInflater.from(rig.activity), null);
        shortRow.findViewById(R.id.tv_yj_playershop_buy).performClick();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Builds a fresh row view for position i and reads its name text.
     */
    private static String row(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_yj_playershop_name))
                .getText().toString();
    }

    private void buy(ListView list, int i) {
        // Resets toasts so the caller's toast check sees only what this purchase causes.
        ShadowToast.reset();
        list.getAdapter().getView(i, null, list).findViewById(R.id.tv_yj_playershop_buy).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirms the purchase through the positive button of the alert the buy click opened.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
