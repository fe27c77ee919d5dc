/*
 * Robolectric tests that drive the game screen's item pop-ups, enhancement, rankings, achievements
 * and gift-code dialogs against an OnlineRig started before each test and stopped after it. Each
 * test changes the rig's world directly, such as the hero's bag, warehouse, equipped items, the
 * market or the roles, and then taps views or sends messages to the handler registered under "99".
 * It then waits with OnlineRig.until for the screen to show the server's answers. The helpers open
 * a dialog by noting the latest dialog and waiting for a different one, then read texts, visible
 * action labels and background drawables from it. PopupRoutes is built on the same world object
 * the tests change, and one test counts entries in its asked list.
 */
package com.ralneria.gjcr1.fight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralneria.gjcr.R;
import com.ralneria.gjcr1.OnlineRig;
import com.ralneria.gjcr1.common.Registry;
import com.ralneria.gjcr1.common.UpdateNotes;
import com.ralneria.gjcr1.host.GameWorld;
import com.ralneria.gjcr1.host.GameWorld.Item;
import com.ralneria.gjcr1.host.PopupRoutes;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 7: the game pop-ups of handler "99" against the stand-in city server. */
@RunWith(RobolectricTestRunner.class)
public class GamePopupTest {
    /**
     * Action views of the item detail dialog, in the order actions() reports them, so every
     * expected action string in the tests depends on this order.
     */
    private static final int[] ACTIONS = {R.id.tv_yj_zb_dosaveORtake, R.id.tv_yj_zb_suoOrNosuo, R.id.tv_yj_zb_dosy,
            R.id.tv_yj_zb_dohebing, R.id.tv_yj_zb_dochaifen, R.id.tv_yj_zb_dozb, R.id.tv_yj_zb_doxx,
            R.id.tv_yj_zb_doqh, R.id.tv_yj_zb_docs, R.id.tv_yj_zb_dojs, R.id.tv_yj_zb_sendchat};
    /**
     * A new rig is built for each test in setUp, so world changes made by one test do not carry
     * over to the next.
     */
    private OnlineRig rig;
    private PopupRoutes popups;
    /**
     * Looked up once per test; tests edit its bag, warehouse and equipped map in place, and the
     * routes see those edits because they share rig.world.
     */
    private GameWorld.Role hero;

    /**
     * Routes are registered on the server before enterGame, so they are in place before the game
     * screen is entered.
     */
    @Before
    public void setUp() throws Exception {
        rig = new OnlineRig().start();
        popups = new PopupRoutes(rig.world);
        popups.register(rig.server);
        hero = rig.world.findRole("hero01", "1");
        rig.enterGame();
    }

    @After
    public void tearDown() throws Exception {
        // If start() throws inside setUp, rig is never assigned and stays null, and this guard
        // stops tearDown from failing as well.
        if (rig != null) {
            rig.stop();
        }
    }

    /**
     * Waits until the bag size label reads exactly the given text, for example "[15/36格]", and
     * uses that text as the wait's description.
     */
    private void bagPage(String size) {
        OnlineRig.until(() -> size.equals(rig.text(R.id.tv_yj_bagSize)), size);
    }

    /** Runs what opens a dialog and returns the new dialog holding the view. */
    private Dialog opens(Runnable open, int id) {
        // The dialog is captured before the action runs, so the wait below ends only when a dialog
        // with a different identity appears, not when an older one is still on screen.
        Dialog before = ShadowDialog.getLatestDialog();
        // Toasts are cleared first, so the toast checks that follow see only what this action
        // raised.
        ShadowToast.reset();
        open.run();
        OnlineRig.until(() -> ShadowDialog.getLatestDialog() != before, "new dialog");
        // Returns the dialog that holds the given view id, which is not necessarily the latest
        // dialog.
        return rig.dialogWith(id);
    }

    /**
     * The bag grid has rows of six, so slot n sits at row n / 6, column n % 6; for example, slot 8
     * is row 1, column 2.
     */
    private Dialog slot(int n) {
        return opens(() -> ((ViewGroup) ((ViewGroup) rig.visible(R.id.llt_beibao)).getChildAt(n / 6))
                .getChildAt(n % 6).performClick(), R.id.tv_yj_zb_name);
    }

    /** Item detail as a page asks it: what -100 with id and type. */
    private void ask(String id, String type) {
        // Tests pass type "1" for bag items, "2" for warehouse items, "3" for equipped items and
        // "4" for market items; with "5", an equipped item shows its name but no actions.
        Message m = new Message();
        m.what = -100;
        Bundle b = new Bundle();
        b.putString("id", id);
        b.putString("type", type);
        m.setData(b);
        Registry.handlers.get("99").sendMessage(m);
    }

    private Dialog detail(String id, String type) {
        return opens(() -> ask(id, type), R.id.tv_yj_zb_name);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Values are joined with "|" in the order the ids are given, so the expected strings must list
     * the fields in that same order.
     */
    private static String texts(Dialog d, int... ids) {
        List<String> all = new ArrayList<>();
        for (int id : ids) {
            all.add(text(d, id));
        }
        return String.join("|", all);
    }

    /**
     * Returns an empty string when no action is visible; this is why the market and ranking checks
     * expect a leading or trailing "|".
     */
    private static String actions(Dialog d) {
        List<String> shown = new ArrayList<>();
        for (int id : ACTIONS) {
            if (d.findViewById(id).getVisibility() == View.VISIBLE) {
                shown.add(text(d, id));
            }
        }
        return String.join(",", shown);
    }

    private static boolean shows(Dialog d, int id) {
        return d.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Each call builds a new row view from the adapter with no recycled view, so clicks reach the
     * listeners the adapter sets on that new view.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static String rowText(ListView list, int i, int id) {
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }

    @Test
    public void itemDetailFromTheBag() {
        // The cloth's enhance level, combat power and bound flag are changed before the tap, so
        // the dialog must show the world's current values; the extra 30 power appears as "强化+30"
        // and "(+30)".
        Item cloth = hero.bag.get(1);
        cloth.qh = 12;
        cloth.zdl += 30;
        cloth.bound = true;
        rig.tap(R.id.id_tab_2_3);
        bagPage("[15/36格]");
        Dialog d = slot(1);
        assertEquals("Lv 2.布衣1|★☆☆|(2)2品|衣服|40星源石|防御+8|强化+30|生命+40|50|(+30)|没有介绍,透着一股OAS的气息!",
                texts(d, R.id.tv_yj_zb_name, R.id.tv_yj_zb_qh, R.id.tv_yj_zb_pj, R.id.tv_yj_zb_lx, R.id.tv_yj_zb_price,
                        R.id.tv_yj_zb_shuxingA, R.id.tv_yj_zb_shuxingA_1, R.id.tv_yj_zb_shuxingB, R.id.tv_yj_zb_zdl,
                        R.id.tv_yj_zb_zdl_1, R.id.tv_yj_zb_notice));
        assertEquals(Color.parseColor("#00FF00"), ((TextView) d.findViewById(R.id.tv_yj_zb_name)).getCurrentTextColor());
        assertEquals(R.drawable.rank1, shadowOf(d.findViewById(R.id.tv_yj_zb_icon).getBackground()).getCreatedFromResId());
        // A bound item shows the bangding drawable, while the lock and count views stay hidden for
        // this unlocked single piece of clothing.
        assertEquals(R.drawable.bangding, shadowOf(d.findViewById(R.id.tv_yj_zb_bd).getBackground()).getCreatedFromResId());
        assertFalse(shows(d, R.id.tv_yj_zb_sd) || shows(d, R.id.tv_yj_zb_sl));
        assertEquals("存入,加锁,穿戴,强化,出售,寄售,展示", actions(d));
    }

    @Test
    public void actionsShownByTypeAndLx() {
        // A locked item added to the end of the bag, reached here by its id rather than by its
        // slot.
        Item bagOfGold = new Item("i900", "道具袋", "rank2", 2, 3, 1001);
        bagOfGold.locked = true;
        hero.bag.add(bagOfGold);
        Item potion = hero.bag.get(14);
        Dialog d = detail(potion.id, "1");
        // The potion at bag index 14 shows its count "x5 " and no enhance row, and its action list
        // differs from the cloth's.
        assertEquals("存入,加锁,合并,拆分,出售,寄售,展示|x5 |强化装备的材料", actions(d) + "|"
                + texts(d, R.id.tv_yj_zb_sl, R.id.tv_yj_zb_notice));
        assertFalse(shows(d, R.id.tv_yj_zb_qh));
        d = detail(bagOfGold.id, "1");
        assertEquals("存入,加锁,使用,合并,拆分,出售,寄售,展示", actions(d));
        // A locked item shows the suo drawable on the lock view, and its bound badge is hidden.
        assertEquals(R.drawable.suo, shadowOf(d.findViewById(R.id.tv_yj_zb_sd).getBackground()).getCreatedFromResId());
        assertFalse(shows(d, R.id.tv_yj_zb_bd));
        assertEquals("取出,展示", actions(detail(hero.warehouse.get(0).id, "2")));
        assertEquals("卸下,强化,展示", actions(detail(hero.equipped.get("1").id, "3")));
        d = detail(rig.world.market.get(1).id, "4");
        assertEquals("|Lv 30.玄铁甲", actions(d) + "|" + text(d, R.id.tv_yj_zb_name));
        d = detail(hero.equipped.get("3").id, "5");
        assertEquals("|Lv 1.布帽", actions(d) + "|" + text(d, R.id.tv_yj_zb_name));
        // An unknown id opens no dialog and only shows the missing-item toast.
        ask("nothing", "1");
        rig.toast("物品不存在!");
    }

    @Test
    public void equipUnequipStoreAndTake() {
        rig.tap(R.id.id_tab_2_3);
        bagPage("[15/36格]");
        // Equipping slot 0 takes the item out of the bag, so the count drops from 15 to 14.
        slot(0).findViewById(R.id.tv_yj_zb_dozb).performClick();
        bagPage("[14/36格]");

        rig.tap(R.id.id_tab_2_2);
        // The worn-items area reaching two children is the sign that the clothes are on; after
        // unequipping, its first child goes back to the plain "衣服" label.
        OnlineRig.until(() -> ((ViewGroup) rig.visible(R.id.fl_yj_zb2)).getChildCount() == 2, "clothes worn");
        Dialog d = opens(() -> ((ViewGroup) rig.visible(R.id.fl_yj_zb2)).getChildAt(0).performClick(),
                R.id.tv_yj_zb_name);
        d.findViewById(R.id.tv_yj_zb_doxx).performClick();
        OnlineRig.until(() -> "衣服".equals(((TextView) ((ViewGroup) rig.visible(R.id.fl_yj_zb2)).getChildAt(0))
                .getText().toString()), "clothes off");

        rig.tap(R.id.id_tab_2_3);
        bagPage("[15/36格]");
        // Storing slot 0 moves it out of the bag; the opentype tap then switches the same grid to
        // the warehouse, which holds 2 of 24.
        slot(0).findViewById(R.id.tv_yj_zb_dosaveORtake).performClick();
        bagPage("[14/36格]");
        rig.tap(R.id.tv_yj_opentype);
        OnlineRig.until(() -> "[2/24格]".equals(rig.text(R.id.tv_yj_bagSize)), "warehouse");
        // Slot 1 of the warehouse is the piece just stored, and taking it back leaves 1 of 24.
        d = slot(1);
        assertEquals("Lv 2.布衣1", text(d, R.id.tv_yj_zb_name));
        d.findViewById(R.id.tv_yj_zb_dosaveORtake).performClick();
        OnlineRig.until(() -> "[1/24格]".equals(rig.text(R.id.tv_yj_bagSize)), "taken");
    }

    @Test
    public void lockUseSellConsignMergeAndSplit() {
        // An item with count 2 is inserted at slot 0, which pushes the bag to 16 and shifts the
        // other items along by one slot.
        hero.bag.add(0, new Item("i900", "道具袋", "rank2", 2, 3, 1001));
        hero.bag.get(0).count = 2;
        rig.tap(R.id.id_tab_2_3);
        bagPage("[16/36格]");
        Dialog d = slot(0);
        d.findViewById(R.id.tv_yj_zb_dohebing).performClick();
        rig.toast("功能暂未开放!");
        // Toasts are cleared between the merge and split clicks so that the second check cannot
        // pass on the first toast.
        ShadowToast.reset();
        d.findViewById(R.id.tv_yj_zb_dochaifen).performClick();
        rig.toast("功能暂未开放!");
        d.findViewById(R.id.tv_yj_zb_dosy).performClick();
        rig.toast("打开道具袋,获得200星源石");

        slot(2).findViewById(R.id.tv_yj_zb_suoOrNosuo).performClick();
        // The lock shows up as a third child in that slot's cell, in row 0, column 2.
        OnlineRig.until(() -> ((ViewGroup) ((ViewGroup) ((ViewGroup) rig.visible(R.id.llt_beibao)).getChildAt(0))
                .getChildAt(2)).getChildCount() == 3, "lock badge");

        slot(3).findViewById(R.id.tv_yj_zb_docs).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Selling asks for confirmation with the price and the item name; only the positive button
        // sends the sale, after which the bag drops to 15.
        assertEquals("是否以[90星源石]的价格出售\nLv 3.布衣2?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        bagPage("[15/36格]");

        // The item is captured before consigning because slot 3 is taken by another item once it
        // leaves the bag.
        Item cloth = hero.bag.get(3);
        Dialog sale = opens(() -> slot(3).findViewById(R.id.tv_yj_zb_dojs).performClick(), R.id.rbtn_yj_hb_dosale);
        ((EditText) sale.findViewById(R.id.rbtn_yj_hb_amount)).setText("500");
        // The amount is typed and a currency is chosen before dosale; consignRefusals shows what
        // happens if either is missing.
        sale.findViewById(R.id.rbtn_yj_hb_awz).performClick();
        sale.findViewById(R.id.rbtn_yj_hb_dosale).performClick();
        bagPage("[14/36格]");
        // The market lists it (clothes: the trader's and this one) at the price and currency given.
        rig.tap(R.id.id_tab_2_1);
        rig.tap(R.id.tv_yj_pro1_1);
        OnlineRig.until(() -> rig.visible(R.id.list_playershoplist) != null, "market");
        ((Spinner) rig.visible(R.id.spi_itemstype)).setSelection(2);
        rig.tap(R.id.tv_yj_playershow_doselect);
        ListView market = (ListView) rig.visible(R.id.list_playershoplist);
        OnlineRig.until(() -> market.getAdapter().getCount() == 2, "clothes on the market");
        assertEquals("Lv" + cloth.lv + "." + cloth.name + "|卖家:勇者|价格:500暗物质",
                String.join("|", rowText(market, 1, R.id.tv_yj_playershop_name),
                        rowText(market, 1, R.id.tv_yj_playershop_seller), rowText(market, 1, R.id.tv_yj_playershop_price)));
    }

    @Test
    public void consignRefusals() {
        Item cloth = hero.bag.get(1);
        Item potion = hero.bag.get(14);
        Dialog sale = opens(() -> detail(cloth.id, "1").findViewById(R.id.tv_yj_zb_dojs).performClick(),
                R.id.rbtn_yj_hb_dosale);
        EditText price = sale.findViewById(R.id.rbtn_yj_hb_amount);
        // Each pair is an input price and the toast expected for it; the form checks empty input,
        // below 100, above 100000000, and then a missing currency once the price is valid.
        String[][] refused = {{"", "请输入价格!"}, {"99", "价格不可低于100!"}, {"100000001", "价格不可高于1亿!"},
                {"100", "请选择货币类型!"}};
        for (String[] r : refused) {
            price.setText(r[0]);
            // Cleared on each pass so that each iteration's toast check matches only that refusal.
            ShadowToast.reset();
            sale.findViewById(R.id.rbtn_yj_hb_dosale).performClick();
            rig.toast(r[1]);
        }
        RadioButton stone = sale.findViewById(R.id.rbtn_yj_hb_xys);
        stone.performClick();
        sale.findViewById(R.id.rbtn_yj_hb_awz).performClick();
        // The two currency buttons are exclusive, so choosing the second unchecks the first, and
        // the form stays open after every refusal.
        assertFalse(stone.isChecked());
        assertTrue(sale.isShowing());

        sale = opens(() -> detail(potion.id, "1").findViewById(R.id.tv_yj_zb_dojs).performClick(),
                R.id.rbtn_yj_hb_dosale);
        ((EditText) sale.findViewById(R.id.rbtn_yj_hb_amount)).setText("100");
        sale.findViewById(R.id.rbtn_yj_hb_xys).performClick();
        // A valid price and currency still fail for a bound item, and this is the only form in the
        // test that reaches the server.
        sale.findViewById(R.id.rbtn_yj_hb_dosale).performClick();
        rig.toast("绑定物品不允许寄售!");
        // Requests go out one by one: the refused forms sent nothing before this one.
        assertEquals(1, popups.asked.stream().filter("H15"::equals).count());
    }

    @Test
    public void enhanceRefreshCommitAndGuide() {
        Item sword = hero.equipped.get("1");
        Dialog qh = opens(() -> detail(sword.id, "3").findViewById(R.id.tv_yj_zb_doqh).performClick(),
                R.id.tv_yj_qh_commit);
        // The enhance panel fields in the order texts() joins them: stars, success rate, cost,
        // current power and refreshed power.
        int[] labels = {R.id.tv_yj_qh_starCount, R.id.tv_yj_qh_rate, R.id.tv_yj_qh_spend, R.id.tv_yj_qh_nowSX,
                R.id.tv_yj_qh_improSX};
        OnlineRig.until(() -> texts(qh, labels).equals("0星|100%|100星源石|战斗力+0|未刷新"), "enhance info");
        // Committing before any refresh fails.
        qh.findViewById(R.id.tv_yj_qh_commit).performClick();
        rig.toast("失败");
        qh.findViewById(R.id.tv_yj_qh_refershBD).performClick();
        // A second refresh right after the bound one is rejected as too fast and does not change
        // the panel.
        qh.findViewById(R.id.tv_yj_qh_refersh).performClick();
        rig.toast("慢点儿，屏幕都点坏了!");
        // The bag holds bound material only: the bound refresh takes it, the unbound one fails.
        OnlineRig.until(() -> texts(qh, labels).equals("0星|100%|100星源石|战斗力+0|战斗力+2"), "bound refresh");
        // The pause comes before the next refresh, because the tap straight after the bound
        // refresh drew the too-fast toast.
        OnlineRig.pause(300);
        ShadowToast.reset();
        qh.findViewById(R.id.tv_yj_qh_refersh).performClick();
        rig.toast("失败");
        // Unbound material is added only now, so the earlier unbound refresh fails and this one
        // succeeds, raising the refreshed power to +4.
        Item ore = new Item("i901", "矿石", "rank0", 1, 1, 5001);
        hero.bag.add(ore);
        OnlineRig.pause(300);
        qh.findViewById(R.id.tv_yj_qh_refersh).performClick();
        OnlineRig.until(() -> text(qh, R.id.tv_yj_qh_improSX).equals("战斗力+4"), "unbound refresh");
        qh.findViewById(R.id.tv_yj_qh_commit).performClick();
        // A commit after a refresh moves the item to 1 star, with a lower rate, a higher cost and
        // the refreshed power applied, and the refresh slot resets.
        OnlineRig.until(() -> texts(qh, labels).equals("1星|90%|200星源石|战斗力+4|未刷新"), "committed");
        // Reopening the equipped sword shows the committed enhancement in its detail view.
        assertEquals("☆|(+4)", texts(detail(sword.id, "3"), R.id.tv_yj_zb_qh, R.id.tv_yj_zb_zdl_1));

        Dialog guide = opens(() -> qh.findViewById(R.id.tv_yj_aq_qh).performClick(), R.id.tv_yj_commShow_title);
        assertEquals("强化界面攻略", text(guide, R.id.tv_yj_commShow_title));
        assertEquals(UpdateNotes.updateLogThree.toString(), text(guide, R.id.tv_yj_commShow_content));
    }

    @Test
    public void playerAndEquipmentRankings() {
        String[] names = {"甲", "乙", "丙"};
        for (int i = 0; i < names.length; i++) {
            // Three roles on server "1" with levels 5, 4 and 3; the role on server "2" with level
            // 9 must not appear, which leaves the hero at level 1 as the fourth row.
            rig.world.createRole("p" + i, "1", names[i], "1").level = 5 - i;
        }
        rig.world.createRole("other", "2", "丁", "1").level = 9;
        rig.tap(R.id.tv_yj_pro2_1);
        Dialog d = rig.dialogWith(R.id.list_playerorderlist);
        ListView list = d.findViewById(R.id.list_playerorderlist);
        d.findViewById(R.id.tv_yj_playerorder_doselect).performClick();
        OnlineRig.until(() -> list.getAdapter().getCount() == 4, "players");
        assertEquals("S1.甲 5|S1.丙 3|4|S1.勇者 1", rowText(list, 0, R.id.tv_yj_playerorder_playername) + " "
                + rowText(list, 0, R.id.tv_yj_playerorder_value) + "|" + rowText(list, 2, R.id.tv_yj_playerorder_playername)
                + " " + rowText(list, 2, R.id.tv_yj_playerorder_value) + "|"
                + rowText(list, 3, R.id.tv_yj_playerorder_index) + "|" + rowText(list, 3, R.id.tv_yj_playerorder_playername)
                + " " + rowText(list, 3, R.id.tv_yj_playerorder_value));
        for (int i = 0; i < 3; i++) {
            View index = row(list, i).findViewById(R.id.tv_yj_playerorder_index);
            // The top three rows use drawables rank0 to rank2, checked as rank0 + i; row 3 shows
            // its position as the text "4" instead.
            assertEquals(R.drawable.rank0 + i, shadowOf(index.getBackground()).getCreatedFromResId());
        }
        ((Spinner) d.findViewById(R.id.spi_playerordertype)).setSelection(4);
        d.findViewById(R.id.tv_yj_playerorder_doselect).performClick();
        rig.toast("没有记录!");
        assertEquals(0, list.getAdapter().getCount());

        d.dismiss();
        rig.tap(R.id.tv_yj_pro2_2);
        Dialog e = rig.dialogWith(R.id.list_equipsorderlist);
        ListView equips = e.findViewById(R.id.list_equipsorderlist);
        e.findViewById(R.id.tv_yj_equipsorder_doselect).performClick();
        // The default equipment ranking lists eight weapons, with the strongest first.
        OnlineRig.until(() -> equips.getAdapter().getCount() == 8, "weapons");
        assertEquals("Lv10.铁剑|4品|战斗力:200|主人:勇者", rowText(equips, 0, R.id.tv_yj_playershop_name) + "|"
                + rowText(equips, 0, R.id.tv_yj_playershop_pj) + "|" + rowText(equips, 0, R.id.tv_yj_playershop_zl)
                + "|" + rowText(equips, 0, R.id.tv_yj_playershop_seller));
        Dialog item = opens(() -> row(equips, 0).findViewById(R.id.tv_yj_playershop_icon).performClick(),
                R.id.tv_yj_zb_name);
        // A ranked item opens a detail dialog that shows no actions.
        assertEquals("Lv 10.铁剑|", text(item, R.id.tv_yj_zb_name) + "|" + actions(item));
        item.dismiss();
        ((Spinner) e.findViewById(R.id.spi_equipsordertype)).setSelection(9);
        e.findViewById(R.id.tv_yj_equipsorder_doselect).performClick();
        rig.toast("没有记录!");
        assertEquals(0, equips.getAdapter().getCount());
    }

    @Test
    public void achievementsAndTheirRewards() {
        rig.tap(R.id.tv_yj_pro3_1);
        Dialog d = rig.dialogWith(R.id.list_yj_chengjiu);
        ListView list = d.findViewById(R.id.list_yj_chengjiu);
        // The level goal tab loads three rows; row 0 is reached and can be claimed, and the active
        // tab label uses #ecb942.
        OnlineRig.until(() -> list.getAdapter().getCount() == 3, "goal 1");
        assertEquals("要求[等级]达到目标|目标:1|当前:1|奖励:100星源石|领取", text(d, R.id.tv_yj_chengjiu_notice) + "|"
                + rowText(list, 0, R.id.tv_yj_chengjiu_mb) + "|" + rowText(list, 0, R.id.tv_yj_chengjiu_dq) + "|"
                + rowText(list, 0, R.id.tv_yj_chengjiu_jl) + "|" + rowText(list, 0, R.id.tv_yj_chengjiu_get));
        assertEquals(Color.parseColor("#ecb942"), ((TextView) d.findViewById(R.id.tv_yj_chengjiu_1)).getCurrentTextColor());
        row(list, 0).findViewById(R.id.tv_yj_chengjiu_get).performClick();
        rig.toast("领取成功!");
        // Claimed once; the second goal not reached: both refused.
        ShadowToast.reset();
        row(list, 0).findViewById(R.id.tv_yj_chengjiu_get).performClick();
        row(list, 1).findViewById(R.id.tv_yj_chengjiu_get).performClick();
        // Both claims answer on their own, so the test waits until two toasts have shown before
        // checking that neither succeeded.
        OnlineRig.until(() -> ShadowToast.shownToastCount() == 2, "both answers");
        assertEquals("失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("领取成功!"));

        d.findViewById(R.id.tv_yj_chengjiu_2).performClick();
        OnlineRig.until(() -> list.getAdapter().getCount() == 3 && rowText(list, 0, R.id.tv_yj_chengjiu_mb)
                .equals("目标:100"), "goal 2");
        assertEquals("要求[战斗力]达到目标", text(d, R.id.tv_yj_chengjiu_notice));
        // Switching to the power tab turns the level tab label grey; switching back reloads the
        // level goals, where row 0 is now marked claimed and row 1 still offers a claim.
        assertEquals(Color.parseColor("#D3D3D3"), ((TextView) d.findViewById(R.id.tv_yj_chengjiu_1)).getCurrentTextColor());
        d.findViewById(R.id.tv_yj_chengjiu_1).performClick();
        OnlineRig.until(() -> list.getAdapter().getCount() == 3 && rowText(list, 0, R.id.tv_yj_chengjiu_mb)
                .equals("目标:1"), "goal 1 again");
        assertEquals("已领|领取", rowText(list, 0, R.id.tv_yj_chengjiu_get) + "|"
                + rowText(list, 1, R.id.tv_yj_chengjiu_get));
    }

    @Test
    public void giftCodeTakenOnce() {
        rig.tap(R.id.tv_yj_pro2_3);
        Dialog d = rig.dialogWith(R.id.et_yj_cdkInfo);
        // Confirming with an empty field is refused before any code is checked.
        d.findViewById(R.id.tv_confirm).performClick();
        rig.toast("请输入礼包码!");
        // The same code succeeds once and is then refused, and an unknown code is refused as
        // invalid.
        String[][] codes = {{"GJCR2018", "兑换成功,获得500星源石"}, {"GJCR2018", "礼包码已使用过了!"}, {"NOPE", "礼包码无效!"}};
        for (String[] code : codes) {
            ((EditText) d.findViewById(R.id.et_yj_cdkInfo)).setText(code[0]);
            ShadowToast.reset();
            d.findViewById(R.id.tv_confirm).performClick();
            rig.toast(code[1]);
        }
        d.findViewById(R.id.tv_joinQQGroup).performClick();
        // The join-group view starts an activity whose data URI has the scheme checked here, and
        // cancel closes the dialog.
        assertEquals("mqqapi", shadowOf(rig.activity).getNextStartedActivity().getData().getScheme());
        d.findViewById(R.id.tv_cancel).performClick();
        assertFalse(d.isShowing());
    }
}
