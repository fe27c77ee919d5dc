/*
 * Drives a set of game pop-up dialogs: item details and item actions, player and equipment
 * rankings, achievements, item enhancing, sale, gift-code redemption and repeated boss fights. A
 * user action builds a Packet tagged with an H-token and adds it to Registry.pendingTasks. Replies
 * arrive as what=1 messages on the Handler registered under "99". They are dispatched by
 * reflection to the public method named "FS" plus the token, so a reply with token H24 lands in
 * FSH24. Those methods write into views that the matching show method stored in fields, so a
 * dialog must be built before its reply arrives. Several replies instead send what=-100 to other
 * registered handlers.
 */
package com.ralneria.gjcr1.fight;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralneria.gjcr.R;
import com.ralneria.gjcr1.activity.MainActivity;
import com.ralneria.gjcr1.common.FilterOptions;
import com.ralneria.gjcr1.common.ItemLabels;
import com.ralneria.gjcr1.common.Registry;
import com.ralneria.gjcr1.common.UpdateNotes;
import com.ralneria.gjcr1.task2.RepeatTaskThread;
import com.ralneria.gjcr1.event.EventManager;
import com.ralneria.gjcr1.listitem.StringListAdapter;
import com.ralneria.gjcr1.protocol.DialogHolder;
import com.ralneria.gjcr1.protocol.Packet;
import com.ralneria.gjcr1.protocol.SessionState;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Lint's ValidFragment check is silenced because the only constructor takes the activity, while
 * the platform re-creates fragments through a public no-argument constructor, which this class
 * does not have.
 */
@SuppressLint("ValidFragment")
public class GameTabFragment extends Fragment {

    /**
     * Owning activity used for dialog creation, messages, resource lookup and the server-command
     * fallback; set once by the constructor and never reassigned.
     */
    private MainActivity activity;

    /**
     * Built by initHandler and registered under "99"; onDestroyView removes this exact object from
     * Registry.handlers.
     */
    private Handler handler;
    /**
     * Self reference set in onCreateView and used as the receiver of the reflective FS-method
     * call; it stays null until the view is created.
     */
    private GameTabFragment instance;

    // 排行榜弹窗
    private DialogHolder playerOrderDialog;
    private Spinner playerTypeSpinner;
    private ListView playerOrderList;
    private TextView playerSelectButton;
    /**
     * Row adapter whose items FSH23 replaces; it exists only after showPlayerOrderDialog has built
     * the dialog once.
     */
    private StringListAdapter playerOrderAdapter;

    // 装备排行弹窗
    private DialogHolder equipOrderDialog;
    private Spinner equipTypeSpinner;
    private ListView equipOrderList;
    private TextView equipSelectButton;
    /**
     * Filled by FSH24 replies; created only on the first showEquipOrderDialog call.
     */
    private StringListAdapter equipOrderAdapter;

    // 通用弹窗
    DialogHolder commonDialog;
    private TextView commonTitleText;
    private TextView commonContentText;

    // 物品弹窗
    DialogHolder itemDialog;
    private TextView bindIconText;
    private TextView itemIconText;
    private TextView lockIconText;
    private TextView countText;
    private TextView nameText;
    private TextView enhanceStarsText;
    private TextView gradeText;
    private TextView typeText;
    private TextView priceText;
    private TextView attributeAText;
    private TextView attributeA1Text;
    private TextView attributeBText;
    private TextView attributeB1Text;
    private TextView attributeCText;
    private TextView attributeC1Text;
    private TextView attributeDText;
    private TextView attributeD1Text;
    private TextView noticeText;
    private TextView powerText;
    private TextView power1Text;
    private TextView saveOrTakeButton;
    private TextView lockToggleButton;
    private TextView useButton;
    private TextView mergeButton;
    private TextView splitButton;
    private TextView equipButton;
    private TextView unequipButton;
    private TextView enhanceButton;
    private TextView sellButton;
    private TextView consignButton;
    private TextView sendChatButton;

    // 成就弹窗
    private DialogHolder achievementDialog;
    private TextView achievement1Button;
    private TextView achievement2Button;
    private TextView achievement3Button;
    private TextView achievement4Button;
    private TextView achievement5Button;
    private TextView achievement6Button;
    private TextView achievement7Button;
    private TextView achievementNoticeText;
    private ListView achievementList;
    /**
     * Cleared by requestAchievementGoal and refilled by FSH38; both need showAchievementList to
     * have created it first.
     */
    private StringListAdapter achievementAdapter;

    // 装备强化弹窗
    private DialogHolder enhanceDialog;
    private TextView guideButton;
    private TextView starCountText;
    private TextView rateText;
    private TextView spendText;
    private TextView refreshBindButton;
    private TextView refreshButton;
    private TextView commitButton;
    private TextView nowAttrText;
    private TextView improveAttrText;
    /**
     * Time in milliseconds of the last accepted enhance refresh click. Both refresh buttons share
     * it, and it is kept across enhance dialogs, so the 300 ms gap also applies between them.
     */
    private long lastClickTime = 0;

    // 兑换礼包码弹窗
    DialogHolder cdkDialog;
    private EditText cdkInput;
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView qqGroupText;

    // 聊天弹窗
    private DialogHolder chatDialog;
    private TextView chatInput;
    private TextView chatSendButton;

    // 出售弹窗
    private DialogHolder saleDialog;
    private TextView saleButton;
    private RadioButton silverRadio;
    private RadioButton goldRadio;
    private EditText priceInput;

    // 自动战斗弹窗
    DialogHolder autoFightDialog;
    private LinearLayout autoTypeLayout;
    private RadioButton type1Radio;
    private RadioButton type2Radio;
    private EditText fightCountInput;
    private TextView fightConfirmButton;
    private TextView stopButton; // 中止按钮
    private TextView cancelFightButton;
    private TextView notice1Text;
    private TextView notice2Text;

    /**
     * Fight mode sent with an H45 request; starts at 2, changes only when a type radio is clicked,
     * and keeps its last value across auto-fight dialogs.
     */
    private int fightType = 2;

    /**
     * Keeps the activity for all later dialog and message work; nothing else is set up until
     * onCreateView runs.
     */
    public GameTabFragment(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads the H09 JSON payload and shows the item: it unhides action buttons by type and lx,
     * then sets icons, count, name, stars, grade, type, price, attribute rows, power values and
     * notice. It only ever turns buttons visible, relying on FSH09 to have hidden them all first.
     * Any exception, including a missing key or a color string that Color.parseColor rejects, ends
     * the fill at that point and is only logged, so later views keep their layout defaults.
     */
    private void fillItemDetail(Packet p) {
        try {
            JSONObject info = new JSONObject(p.getPayload());
            // type is read as an int, so a non-numeric value throws before any view changes.
            int type = info.getInt("type");

            // Types 1 and 2 share the save/take and chat buttons; type 3 gets unequip, enhance and
            // chat instead, and any other type unhides nothing.
            if (type == 1 || type == 2) {
                // The lx rules overlap: a type 1 item with lx 1200 matches both the above-100 rule
                // and the 1001-1500 rule, so it shows sell, consign, use, merge and split, plus
                // lock, save and chat from the rules below.
                if (type == 1 && info.getInt("lx") > 0 && info.getInt("lx") <= 100) {
                    setVisibilities(View.VISIBLE, enhanceButton, sellButton, consignButton, equipButton);
                }
                // Every lx above 100 gets sell and consign, and that includes the 1001-1500 and
                // 5001-9999 ranges handled next.
                if (type == 1 && info.getInt("lx") > 100) {
                    setVisibilities(View.VISIBLE, sellButton, consignButton);
                }
                if (type == 1 && info.getInt("lx") >= 1001 && info.getInt("lx") <= 1500) {
                    setVisibilities(View.VISIBLE, useButton, mergeButton, splitButton);
                }
                // lx 5001 to 9999 gains merge and split but not use.
                if (type == 1 && info.getInt("lx") >= 5001 && info.getInt("lx") <= 9999) {
                    setVisibilities(View.VISIBLE, mergeButton, splitButton);
                }
                // Only type 1 offers the lock toggle, and its save/take button reads 存入; type 2
                // reads 取出 and sends the same H12 request with its own type.
                if (type == 1) {
                    saveOrTakeButton.setText("存入");
                    lockToggleButton.setVisibility(View.VISIBLE);
                }
                if (type == 2) {
                    saveOrTakeButton.setText("取出");
                }
                setVisibilities(View.VISIBLE, saveOrTakeButton, sendChatButton);
            } else if (type == 3) {
                setVisibilities(View.VISIBLE, unequipButton, enhanceButton, sendChatButton);
            }

            // The icon field names a drawable resource that the activity looks up at run time.
            itemIconText.setBackgroundResource(activity.getResourceId("drawable", info.getString("icon")));
            // Bind and lock flags compare against the string "1"; any other value hides that icon
            // view entirely.
            if (info.getString("bd").equals("1")) {
                bindIconText.setBackgroundResource(R.drawable.bangding);
            } else {
                bindIconText.setVisibility(View.GONE);
            }
            if (info.getString("sd").equals("1")) {
                lockIconText.setBackgroundResource(R.drawable.suo);
            } else {
                lockIconText.setVisibility(View.GONE);
            }
            // Count is hidden by default and shown only above 1; for sl 3 the text becomes "x3 ".
            countText.setVisibility(View.GONE);
            if (info.getInt("sl") > 1) {
                countText.setText("x" + info.getString("sl") + " ");
                countText.setVisibility(View.VISIBLE);
            }
            // For lv 12 and an iname of Sword the name reads "Lv 12.Sword".
            nameText.setText("Lv " + info.getString("lv") + "." + info.getString("iname"));
            // ItemLabels.getColor returns hex digits without the leading #, which is added here;
            // the same grade color tints the name, grade and type lines.
            nameText.setTextColor(Color.parseColor("#" + ItemLabels.getColor(info.getString("pj"))));
            // An enhance level of 0 or below hides the star line; otherwise setStarRating draws
            // it.
            if (info.getInt("qh") > 0) {
                setStarRating(info.getInt("qh"), enhanceStarsText);
            } else {
                enhanceStarsText.setVisibility(View.GONE);
            }
            // Grade reads the raw pj in parentheses followed by its name, so pj 3 gives "(3)" and
            // then ItemLabels.getGradeName("3").
            gradeText.setText("(" + info.getString("pj") + ")" + ItemLabels.getGradeName(info.getString("pj")));
            gradeText.setTextColor(Color.parseColor("#" + ItemLabels.getColor(info.getString("pj"))));
            typeText.setText("" + ItemLabels.getItemName(info.getString("lx")));
            typeText.setTextColor(Color.parseColor("#" + ItemLabels.getColor(info.getString("pj"))));
            // The currency suffix 星源石 is appended to the raw price string.
            priceText.setText(info.getString("price") + "星源石");

            // JSONObject.get throws when the key is absent, so each of these eight rows needs its
            // key present in the payload; an empty value leaves the row with its layout text.
            if (info.get("sxA") != null && !info.getString("sxA").equals("")) {
                attributeAText.setText(info.getString("sxA"));
            }
            if (info.get("sxB") != null && !info.getString("sxB").equals("")) {
                attributeBText.setText(info.getString("sxB"));
            }
            if (info.get("sxC") != null && !info.getString("sxC").equals("")) {
                attributeCText.setText(info.getString("sxC"));
            }
            if (info.get("sxD") != null && !info.getString("sxD").equals("")) {
                attributeDText.setText(info.getString("sxD"));
            }
            // The _1 rows are filled the same way as the four lettered rows above.
            if (info.get("sxA_1") != null && !info.getString("sxA_1").equals("")) {
                attributeA1Text.setText(info.getString("sxA_1"));
            }
            if (info.get("sxB_1") != null && !info.getString("sxB_1").equals("")) {
                attributeB1Text.setText(info.getString("sxB_1"));
            }
            if (info.get("sxC_1") != null && !info.getString("sxC_1").equals("")) {
                attributeC1Text.setText(info.getString("sxC_1"));
            }
            if (info.get("sxD_1") != null && !info.getString("sxD_1").equals("")) {
                attributeD1Text.setText(info.getString("sxD_1"));
            }

            // zdl and zdl_1 are shown as plain strings with no formatting.
            powerText.setText("" + info.getString("zdl"));
            power1Text.setText("" + info.getString("zdl_1"));
            String notice = info.getString("notice");
            // An empty notice is replaced by a fixed default sentence; a missing notice key has
            // already thrown on the line above.
            noticeText.setText(notice.equals("") ? "没有介绍,透着一股OAS的气息!" : info.getString("notice"));
        } catch (Exception e) {
            // The failure is only logged; the dialog stays open with whatever was filled before
            // it.
            e.printStackTrace();
        }
    }

    /**
     * Sends what=-100 with no data to the handler registered under "6". The replies to equip,
     * sell, consign, lock and use call it, and so does save/take when its payload is "1".
     */
    private void refreshEquipment() {
        notifyHandler("6");
    }

    /**
     * Sends an empty what=-100 message to the handler stored under key, and does nothing if none
     * is registered.
     */
    private void notifyHandler(String key) {
        Handler h = Registry.handlers.get(key);
        if (h != null) {
            h.sendEmptyMessage(-100);
        }
    }

    /**
     * Applies one hex color, given without #, to each non-null view. A color that Color.parseColor
     * rejects throws on the first view, stops the loop and is only logged.
     */
    private void setTextColors(String color, TextView... views) {
        try {
            for (TextView tv : views) {
                if (tv != null) {
                    tv.setTextColor(Color.parseColor("#" + color));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a fresh send dialog on each call, bound to the given id. The send button passes the
     * typed content and that id to EventManager.sendPrivateChat.
     */
    private void showChatDialog(String targetId) {
        chatDialog = activity.showDialog(R.layout.a0_a1_tab2_tabcommon_itemsend2chat, true);
        chatInput = chatDialog.getContentView().findViewById(R.id.et_yj_chat_sendcontent);
        chatSendButton = chatDialog.getContentView().findViewById(R.id.et_yj_chat_dosenditem);
        chatSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because of trim, spaces-only input counts as empty and is ignored without a
                // message.
                String content = chatInput.getText().toString().trim();
                if (activity.allNonEmpty(content)) {
                    // The 20 limit counts UTF-16 chars of the trimmed text, so 21 characters are
                    // refused with a message.
                    if (content.length() > 20) {
                        activity.showMessage("最多20个字!");
                        return;
                    }
                    // Input is cleared before sending, and the dialog stays open for another
                    // message.
                    chatInput.setText("");
                    EventManager.getInstance().sendPrivateChat(content, targetId);
                }
            }
        });
    }

    /**
     * Null entries are skipped, so views missing from a layout do not throw.
     */
    private void setVisibilities(int visibility, TextView... views) {
        for (TextView tv : views) {
            if (tv != null) {
                tv.setVisibility(visibility);
            }
        }
    }

    /**
     * Cancels any earlier common dialog and builds a new one on each call, so only the latest
     * title and content stay on screen. Other code also reaches it by sending what=1001 to the
     * "99" handler.
     */
    public void showCommonDialog(String title, String content) {
        if (commonDialog != null) {
            commonDialog.getDialog().cancel();
        }
        commonDialog = activity.createDialog(R.layout.a0_a3_commdialog, 0.85, 0.7, true);
        commonTitleText = commonDialog.getContentView().findViewById(R.id.tv_yj_commShow_title);
        commonContentText = commonDialog.getContentView().findViewById(R.id.tv_yj_commShow_content);
        commonTitleText.setText(title);
        commonContentText.setText(content);
    }

    /**
     * Builds the ranking dialog on the first call and only re-shows it afterward, which keeps the
     * spinner choice and the last list. The select button maps the spinner label to a numeric type
     * id and queues an H24 request; FSH24 fills the list from the reply.
     */
    public void showEquipOrderDialog() {
        if (equipOrderDialog == null) {
            equipOrderDialog = activity.createDialog(R.layout.a0_a1_tab2_tabcommon_equipsorder, 0.85, 0.65, true);
            equipTypeSpinner = equipOrderDialog.getContentView().findViewById(R.id.spi_equipsordertype);
            equipSelectButton = equipOrderDialog.getContentView().findViewById(R.id.tv_yj_equipsorder_doselect);

            equipOrderAdapter = new StringListAdapter(this.getContext(), 7);
            equipOrderList = equipOrderDialog.getContentView().findViewById(R.id.list_equipsorderlist);
            equipOrderList.setAdapter(equipOrderAdapter);

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this.getContext(), R.layout.spinner_base, FilterOptions.equipTypes);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            equipTypeSpinner.setAdapter(adapter);

            equipSelectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String selected = (String) equipTypeSpinner.getSelectedItem();
                        // The ten labels map in order to "1" through "10", so 项链 gives "4"; any
                        // other label sends "-1".
                        String typeId = selected.equals("武器") ? "1" :
                                selected.equals("衣服") ? "2" :
                                        selected.equals("头盔") ? "3" :
                                                selected.equals("项链") ? "4" :
                                                        selected.equals("手镯") ? "5" :
                                                                selected.equals("戒指") ? "6" :
                                                                        selected.equals("鞋子") ? "7" :
                                                                                selected.equals("腰带") ? "8" :
                                                                                        selected.equals("勋章") ? "9" :
                                                                                                selected.equals("宝石") ? "10" : "-1";
                        // The payload carries avatar, nickname, mode and the type id, in that
                        // order.
                        Packet p = new Packet("99", "H24", "-1", "获取装备排行列表");
                        p.buildPayload(SessionState.getInstance().getAvatar(),
                                SessionState.getInstance().getNickname(),
                                SessionState.getInstance().getMode(),
                                typeId);
                        Registry.pendingTasks.add(p);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            equipOrderDialog.getDialog().show();
        }
    }

    /**
     * Switches the achievement tab: it clears the list, greys all seven tab labels, colors the
     * chosen one ecb942, names the goal in the notice and queues an H38 request, which FSH38
     * answers by refilling the list. It uses views made by showAchievementList, so it must not run
     * before that method has built them.
     */
    public void requestAchievementGoal(int goalId, TextView selected) {
        achievementAdapter.clear();
        resetAchievementColors();
        setTextColors("ecb942", selected);
        achievementNoticeText.setText("要求[" + ItemLabels.getAttrName(goalId) + "]达到目标");
        Packet p = new Packet("99", "H38", "-1", "获取成就列表");
        p.buildPayload(SessionState.getInstance().getAvatar(),
                SessionState.getInstance().getNickname(),
                SessionState.getInstance().getMode(),
                "" + goalId);
        Registry.pendingTasks.add(p);
    }

    /**
     * Queues H42 for the item id. FSH42 writes the reply into the enhance dialog views, so
     * showEnhanceDialog finds those views before calling this.
     */
    public void requestEnhanceInfo(String id) {
        Packet p = new Packet("99", "H42", "-1", "获取强化信息");
        p.buildPayload(SessionState.getInstance().getAvatar(),
                SessionState.getInstance().getNickname(),
                SessionState.getInstance().getMode(),
                id);
        Registry.pendingTasks.add(p);
    }

    /**
     * Draws the enhance level as tens in pink filled stars followed by units in blue hollow stars:
     * 23 gives ★★ then ☆☆☆, and 10 gives one ★ with an empty blue part. The text is cleared first,
     * so repeated calls don't stack stars.
     */
    public void setStarRating(int value, TextView textView) {
        textView.setText("");
        int right = value % 10;
        int left = value / 10;
        String leftStars = "";
        String rightStars = "";
        for (int i = 0; i < left; i++) {
            leftStars = leftStars + "★";
        }
        textView.append(activity.formatColoredHtml("#FF1493", leftStars));
        for (int i = 0; i < right; i++) {
            rightStars = rightStars + "☆";
        }
        textView.append(activity.formatColoredHtml("#00BFFF", rightStars));
    }

    /**
     * Handles the H09 item-detail reply. It replaces any open item dialog with a new one, looks up
     * every view, hides all action buttons, attaches click handlers, then calls fillItemDetail to
     * reveal the buttons that apply. Each handler reparses this packet's payload on click, so the
     * buttons act on the item shown. A failure while building shows the exception message tagged
     * [H09] instead of only logging it.
     */
    public void FSH09(Packet p) {
        try {
            // Cancelling first keeps at most one item dialog. The field then points at the new
            // dialog, which the click handlers below cancel.
            if (itemDialog != null) {
                itemDialog.getDialog().cancel();
            }
            itemDialog = activity.createDialog(R.layout.a0_a1_tab2_tabcommon_itemshow, 0.75, 0.6, true);
            itemIconText = itemDialog.getContentView().findViewById(R.id.tv_yj_zb_icon);
            bindIconText = itemDialog.getContentView().findViewById(R.id.tv_yj_zb_bd);
            lockIconText = itemDialog.getContentView().findViewById(R.id.tv_yj_zb_sd);
            countText = itemDialog.getContentView().findViewById(R.id.tv_yj_zb_sl);
            nameText = itemDialog.getContentView().findViewById(R.id.tv_yj_zb_name);
            enhanceStarsText = itemDialog.getContentView().findViewById(R.id.tv_yj_zb_qh);
            gradeText = itemDialog.getContentView().findViewById(R.id.tv_yj_zb_pj);
            typeText = itemDialog.getContentView().findViewById(R.id.tv_yj_zb_lx);
            priceText = itemDialog.getContentView().findViewById(R.id.tv_yj_zb_price);
            attributeAText = itemDialog.getContentView().findViewById(R.id.tv_yj_zb_shuxingA);
            attributeA1Text = itemDialog.getContentView().findViewById(R.id.tv_yj_zb_shuxingA_1);
            attributeBText = itemDialog.getContentView().findViewById(R.id.tv_yj_zb_shuxingB);
            attributeB1Text = itemDialog.getContentView().findViewById(R.id.tv_yj_zb_shuxingB_1);
            attributeCText = itemDialog.getContentView().findViewById(R.id.tv_yj_zb_shuxingC);
            attributeC1Text = itemDialog.getContentView().findViewById(R.id.tv_yj_zb_shuxingC_1);
            attributeDText = itemDialog.getContentView().findViewById(R.id.tv_yj_zb_shuxingD);
            attributeD1Text = itemDialog.getContentView().findViewById(R.id.tv_yj_zb_shuxingD_1);
            noticeText = itemDialog.getContentView().findViewById(R.id.tv_yj_zb_notice);
            powerText = itemDialog.getContentView().findViewById(R.id.tv_yj_zb_zdl);
            power1Text = itemDialog.getContentView().findViewById(R.id.tv_yj_zb_zdl_1);
            saveOrTakeButton = itemDialog.getContentView().findViewById(R.id.tv_yj_zb_dosaveORtake);
            lockToggleButton = itemDialog.getContentView().findViewById(R.id.tv_yj_zb_suoOrNosuo);
            useButton = itemDialog.getContentView().findViewById(R.id.tv_yj_zb_dosy);
            mergeButton = itemDialog.getContentView().findViewById(R.id.tv_yj_zb_dohebing);
            splitButton = itemDialog.getContentView().findViewById(R.id.tv_yj_zb_dochaifen);
            equipButton = itemDialog.getContentView().findViewById(R.id.tv_yj_zb_dozb);
            unequipButton = itemDialog.getContentView().findViewById(R.id.tv_yj_zb_doxx);
            enhanceButton = itemDialog.getContentView().findViewById(R.id.tv_yj_zb_doqh);
            sellButton = itemDialog.getContentView().findViewById(R.id.tv_yj_zb_docs);
            consignButton = itemDialog.getContentView().findViewById(R.id.tv_yj_zb_dojs);
            sendChatButton = itemDialog.getContentView().findViewById(R.id.tv_yj_zb_sendchat);

            // All action buttons start hidden so fillItemDetail only has to reveal; hiding after
            // the fill would hide everything.
            setVisibilities(View.GONE, mergeButton, splitButton);
            setVisibilities(View.GONE, useButton, equipButton, unequipButton, enhanceButton);
            setVisibilities(View.GONE, saveOrTakeButton, lockToggleButton, sellButton, consignButton, sendChatButton);

            // Equip queues H10 with the item id and closes the dialog; the FSH10 reply then
            // notifies handler "6".
            equipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        JSONObject payload = new JSONObject(p.getPayload());
                        Packet send = new Packet("99", "H10", "-1", "穿戴装备");
                        send.buildPayload(SessionState.getInstance().getAvatar(),
                                SessionState.getInstance().getNickname(),
                                SessionState.getInstance().getMode(),
                                payload.getString("id"));
                        Registry.pendingTasks.add(send);
                        itemDialog.getDialog().cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Unequip queues H11; its reply FSH11 notifies handler "5" rather than "6".
            unequipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        JSONObject payload = new JSONObject(p.getPayload());
                        Packet send = new Packet("99", "H11", "-1", "脱下装备");
                        send.buildPayload(SessionState.getInstance().getAvatar(),
                                SessionState.getInstance().getNickname(),
                                SessionState.getInstance().getMode(),
                                payload.getString("id"));
                        Registry.pendingTasks.add(send);
                        itemDialog.getDialog().cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Use queues H40; FSH40 notifies handler "6" and shows any non-empty reply text.
            useButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        JSONObject payload = new JSONObject(p.getPayload());
                        Packet send = new Packet("99", "H40", "-1", "使用物品");
                        send.buildPayload(SessionState.getInstance().getAvatar(),
                                SessionState.getInstance().getNickname(),
                                SessionState.getInstance().getMode(),
                                payload.getString("id"));
                        Registry.pendingTasks.add(send);
                        itemDialog.getDialog().cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Enhance leaves the item dialog open and opens the enhance dialog for the same id.
            enhanceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        JSONObject payload = new JSONObject(p.getPayload());
                        showEnhanceDialog(payload.getString("id"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Merge and split only show a not-yet-available message and send nothing.
            mergeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.showMessage("功能暂未开放!");
                }
            });
            splitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.showMessage("功能暂未开放!");
                }
            });
            // Sell first asks for confirmation, showing the payload's price, level and name. Only
            // the positive button queues H14, and 返回 closes just the confirmation.
            sellButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        JSONObject payload = new JSONObject(p.getPayload());
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("出售确认");
                        builder.setMessage("是否以[" + payload.getString("price") + "星源石]的价格出售\nLv " + payload.getString("lv") + "." + payload.getString("iname") + "?");
                        builder.setPositiveButton("出售", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                try {
                                    // Unlike most requests here, H14's payload has no mode: it is
                                    // avatar, nickname, id.
                                    Packet send = new Packet("99", "H14", "-1", "出售装备");
                                    send.buildPayload(SessionState.getInstance().getAvatar(),
                                            SessionState.getInstance().getNickname(),
                                            payload.getString("id"));
                                    Registry.pendingTasks.add(send);
                                    itemDialog.getDialog().cancel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        builder.setNegativeButton("返回", null);
                        builder.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The item dialog is cancelled before parsing. A failure here is swallowed without
            // logging, so a bad payload just closes the dialog.
            sendChatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        itemDialog.getDialog().cancel();
                        JSONObject payload = new JSONObject(p.getPayload());
                        showChatDialog(payload.getString("id"));
                    } catch (Exception e) {
                    }
                }
            });
            // Save and take share H12 and send the item's own type along; FSH12 picks which
            // handler to notify from the reply.
            saveOrTakeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        JSONObject payload = new JSONObject(p.getPayload());
                        Packet send = new Packet("99", "H12", "-1", "存取装备");
                        send.buildPayload(SessionState.getInstance().getAvatar(),
                                SessionState.getInstance().getNickname(),
                                payload.getString("id"),
                                payload.getString("type"));
                        Registry.pendingTasks.add(send);
                        itemDialog.getDialog().cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Lock sends the opposite of the current sd flag: sd "1" sends "0", and anything else
            // sends "1".
            lockToggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        JSONObject payload = new JSONObject(p.getPayload());
                        Packet send = new Packet("99", "H37", "-1", "锁/解装备");
                        send.buildPayload(SessionState.getInstance().getAvatar(),
                                SessionState.getInstance().getNickname(),
                                payload.getString("id"),
                                payload.getString("sd").equals("1") ? "0" : "1");
                        Registry.pendingTasks.add(send);
                        itemDialog.getDialog().cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Consign opens the sale dialog for this id first and then closes the item dialog; the
            // sale itself goes out as H15 from showSaleDialog.
            consignButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        JSONObject payload = new JSONObject(p.getPayload());
                        showSaleDialog(payload.getString("id"));
                        itemDialog.getDialog().cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Filling runs last, after every button field has been assigned and hidden.
            fillItemDetail(p);
        } catch (Exception e) {
            activity.showMessage("[异常][H09]" + e.getMessage());
        }
    }

    /**
     * Equip reply: notifies handler "6" and does not read the packet.
     */
    public void FSH10(Packet p) {
        refreshEquipment();
    }

    /**
     * Unequip reply: notifies handler "5" directly with the same what=-100 that notifyHandler
     * sends.
     */
    public void FSH11(Packet p) {
        Handler h = Registry.handlers.get("5");
        if (h != null) {
            h.sendEmptyMessage(-100);
        }
    }

    /**
     * Save/take reply: payload "1" notifies handler "6" and "2" notifies handler "9"; any other
     * payload looks up an empty key.
     */
    public void FSH12(Packet p) {
        String target = "";
        if (p.getPayload().equals("1")) {
            target = "6";
        }
        if (p.getPayload().equals("2")) {
            target = "9";
        }
        notifyHandler(target);
    }

    /**
     * Sell reply: only notifies handler "6".
     */
    public void FSH14(Packet p) {
        refreshEquipment();
    }

    /**
     * Consignment reply: only notifies handler "6".
     */
    public void FSH15(Packet p) {
        refreshEquipment();
    }

    /**
     * Fills the player ranking list. It clears the list, shows 没有记录 and stops for an empty
     * payload, and otherwise splits rows on "··", so "a··b" gives two rows. It needs
     * showPlayerOrderDialog to have created the adapter; without it, the exception is only logged.
     */
    public void FSH23(Packet p) {
        try {
            playerOrderAdapter.clear();
            if (p.getPayload().equals("")) {
                activity.showMessage("没有记录!");
                return;
            }
            // String.split drops trailing empty strings, so a payload ending in "··" adds no blank
            // row; Arrays.asList gives a fixed-size list over the split array.
            List<String> items = Arrays.asList(p.getPayload().split("··"));
            playerOrderAdapter.setItems(items);
            playerOrderAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as FSH23, applied to the equipment ranking adapter.
     */
    public void FSH24(Packet p) {
        try {
            equipOrderAdapter.clear();
            if (p.getPayload().equals("")) {
                activity.showMessage("没有记录!");
                return;
            }
            List<String> items = Arrays.asList(p.getPayload().split("··"));
            equipOrderAdapter.setItems(items);
            equipOrderAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lock toggle reply: only notifies handler "6".
     */
    public void FSH37(Packet p) {
        refreshEquipment();
    }

    /**
     * Achievement list reply, filled the same way as the ranking lists; the clear here repeats the
     * one requestAchievementGoal already did.
     */
    public void FSH38(Packet p) {
        try {
            achievementAdapter.clear();
            if (p.getPayload().equals("")) {
                activity.showMessage("没有记录!");
                return;
            }
            List<String> items = Arrays.asList(p.getPayload().split("··"));
            achievementAdapter.setItems(items);
            achievementAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Claim reply: shows a fixed success message and does not read the payload.
     */
    public void FSH39(Packet p) {
        activity.showMessage("领取成功!");
    }

    /**
     * Use-item reply: notifies handler "6" first, then shows the payload text unless it is null or
     * empty.
     */
    public void FSH40(Packet p) {
        try {
            refreshEquipment();
            String msg = p.getPayload();
            if (msg != null && !msg.equals("")) {
                activity.showMessage(p.getPayload());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gift-code reply: shows the payload text as is, while the code dialog stays open.
     */
    public void FSH41(Packet p) {
        try {
            activity.showMessage(p.getPayload());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the enhance dialog from JSON keys a to e: star count, rate with % added, cost, current
     * attributes and improved attributes. For b of 35 the rate reads 35%.
     */
    public void FSH42(Packet p) {
        try {
            // activity.clearTexts runs before parsing, so it takes effect even when the payload
            // then fails to parse.
            activity.clearTexts(starCountText, rateText, spendText, nowAttrText, improveAttrText);
            JSONObject payload = new JSONObject(p.getPayload());
            starCountText.setText(payload.getString("a"));
            rateText.setText(payload.getString("b") + "%");
            spendText.setText(payload.getString("c"));
            nowAttrText.setText(payload.getString("d"));
            improveAttrText.setText(payload.getString("e"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The H43 refresh reply carries the same a-to-e shape and updates the same views.
     */
    public void FSH43(Packet p) {
        FSH42(p);
    }

    /**
     * The H44 commit reply reuses the same filling.
     */
    public void FSH44(Packet p) {
        FSH42(p);
    }

    /**
     * Starts repeated fighting from the H45 reply. While RepeatTaskThread.running is set it
     * refuses; otherwise it reads a as the count, b as the boss name, c as the boss id and d as
     * the fight mode, then starts a new RepeatTaskThread.
     */
    public void FSH45(Packet p) {
        try {
            // This static flag is the only check against a second thread here; the stop button in
            // showAutoFight clears it.
            if (RepeatTaskThread.running) {
                activity.showMessage("已经有任务了!");
                return;
            }
            JSONObject payload = new JSONObject(p.getPayload());
            int times = payload.getInt("a");
            String bossName = payload.getString("b");
            String bossId = payload.getString("c");
            int fightMode = payload.getInt("d");
            new RepeatTaskThread(fightMode, bossId, bossName, times).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the "99" handler on the calling thread's Looper, as the no-argument Handler
     * constructor does, and registers it, replacing any handler stored under that key. Dispatch
     * reads instance, so instance must be set first.
     */
    public void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Packet reply;
                switch (msg.what) {
                    case 1:
                        try {
                            reply = new Packet(msg.getData().getString("data"));
                            // Only status "1" is dispatched to an FS method; any other reply goes
                            // whole to activity.handleServerCommand.
                            if (reply.getStatus().equals("1")) {
                                // 按令牌反射调用对应的 FS 方法
                                instance.getClass().getMethod("FS" + reply.getToken(), Packet.class).invoke(instance, reply);
                            } else {
                                activity.handleServerCommand(reply);
                            }
                        } catch (Exception e) {
                            // getMethod finds only public methods, so each FS handler must stay
                            // public. An unknown token throws NoSuchMethodException, and an
                            // exception inside a handler arrives wrapped in
                            // InvocationTargetException; both are shown here with their message.
                            e.printStackTrace();
                            activity.showMessage("[异常][HandlerId=99]\n[MSG]" + e.getMessage());
                        } catch (Throwable e) {
                            // Errors that are not Exceptions land here and are shown without a
                            // message.
                            e.printStackTrace();
                            activity.showMessage("[异常Throwable][HandlerId=99]");
                        }
                        break;
                    // A what=-100 message with id and type in its bundle asks for an item's
                    // details; the H09 reply opens the item dialog through FSH09.
                    case -100:
                        String itemId = msg.getData().getString("id");
                        String itemType = msg.getData().getString("type");
                        Packet p = new Packet("99", "H09", "-1", "获取装备明细");
                        p.buildPayload(SessionState.getInstance().getAvatar(),
                                SessionState.getInstance().getNickname(),
                                itemId,
                                itemType);
                        Registry.pendingTasks.add(p);
                        break;
                    // what=1001 lets other code, such as the enhance guide button, open the common
                    // dialog with a title and content.
                    case 1001:
                        String title = msg.getData().getString("title");
                        String content = msg.getData().getString("content");
                        showCommonDialog(title, content);
                        break;
                    // Codes 2001 to 2006 open the ranking, achievement and gift-code dialogs;
                    // 2004, 2005 and every other code have no case and are ignored.
                    case 2001:
                        showPlayerOrderDialog();
                        break;
                    case 2002:
                        showEquipOrderDialog();
                        break;
                    case 2003:
                        showAchievementList();
                        break;
                    case 2006:
                        showCdkDialog();
                        break;
                    // 2007 carries the boss id under mid and its name under mName for the
                    // auto-fight dialog.
                    case 2007:
                        String bossId = msg.getData().getString("mid");
                        String bossName = msg.getData().getString("mName");
                        showAutoFight(bossId, bossName);
                        break;
                }
            }
        };
        Registry.handlers.put("99", handler);
    }

    /**
     * Opens a new sale dialog for the item id on each call, without cancelling an earlier one. The
     * two currency radios are kept exclusive by hand, and the sale button checks price and
     * currency before queueing H15 with id, price and a currency code.
     */
    public void showSaleDialog(String id) {
        saleDialog = activity.showDialog(R.layout.a0_a1_tab2_tabcommon_itemsale, true);
        goldRadio = saleDialog.getContentView().findViewById(R.id.rbtn_yj_hb_xys);
        silverRadio = saleDialog.getContentView().findViewById(R.id.rbtn_yj_hb_awz);
        priceInput = saleDialog.getContentView().findViewById(R.id.rbtn_yj_hb_amount);
        saleButton = saleDialog.getContentView().findViewById(R.id.rbtn_yj_hb_dosale);
        // Each radio click checks its own radio and unchecks the other, so these handlers leave at
        // most one checked.
        goldRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goldRadio.setChecked(true);
                silverRadio.setChecked(false);
            }
        });
        silverRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                silverRadio.setChecked(true);
                goldRadio.setChecked(false);
            }
        });
        saleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String price = priceInput.getText().toString();
                    if (!activity.allNonEmpty(price)) {
                        activity.showMessage("请输入价格!");
                        return;
                    }
                    // Price must be a whole number from 100 to 100000000 inclusive. Ten or more
                    // digits after leading zeros is too high without being parsed, as it may not
                    // fit an int; other text that doesn't parse throws and is only logged.
                    boolean tooLong = price.matches("0*[1-9]\\d{9,}");
                    // Example: "050" is not too long and parses to 50, so it is refused as below
                    // 100. "00123456789" has nine significant digits, parses to 123456789 and is
                    // refused as above 100000000. "12345678901" matches tooLong and is refused
                    // without parsing.
                    if (!tooLong && Integer.parseInt(price) < 100) {
                        activity.showMessage("价格不可低于100!");
                        return;
                    }
                    if (tooLong || Integer.parseInt(price) > 100000000) {
                        activity.showMessage("价格不可高于1亿!");
                        return;
                    }
                    // Both checked is refused here and neither checked just below, so exactly one
                    // currency goes out.
                    if (silverRadio.isChecked() && goldRadio.isChecked()) {
                        activity.showMessage("货币类型选择错误!");
                        return;
                    }
                    if (!silverRadio.isChecked() && !goldRadio.isChecked()) {
                        activity.showMessage("请选择货币类型!");
                        return;
                    }
                    // goldRadio sends "1" and silverRadio sends "2".
                    String currency = goldRadio.isChecked() ? "1" : "2";
                    // The FSH15 reply notifies handler "6"; the sale dialog closes only after the
                    // request is queued.
                    Packet p = new Packet("99", "H15", "-1", "出售装备");
                    p.buildPayload(SessionState.getInstance().getAvatar(),
                            SessionState.getInstance().getNickname(),
                            id,
                            price,
                            currency);
                    Registry.pendingTasks.add(p);
                    saleDialog.getDialog().cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaces any open gift-code dialog with a new one. Confirm queues H41 with the entered text
     * when the field is not empty and leaves the dialog open, and FSH41 shows the reply. Cancel
     * closes the dialog, and the join-group text hands off to the activity.
     */
    public void showCdkDialog() {
        if (cdkDialog != null) {
            cdkDialog.getDialog().cancel();
        }
        cdkDialog = activity.createDialog(R.layout.a0_a1_tab2_tabcommon_cdk, 0.85, 0.5, true);
        qqGroupText = cdkDialog.getContentView().findViewById(R.id.tv_joinQQGroup);
        confirmButton = cdkDialog.getContentView().findViewById(R.id.tv_confirm);
        cancelButton = cdkDialog.getContentView().findViewById(R.id.tv_cancel);
        cdkInput = cdkDialog.getContentView().findViewById(R.id.et_yj_cdkInfo);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cdkDialog.getDialog().cancel();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity.hasEmptyField(cdkInput)) {
                    activity.showMessage("请输入礼包码!");
                    return;
                }
                Packet p = new Packet("99", "H41", "-1", "兑换礼包码");
                p.buildPayload(SessionState.getInstance().getAvatar(),
                        SessionState.getInstance().getNickname(),
                        SessionState.getInstance().getMode(),
                        cdkInput.getText().toString());
                // The code is sent untrimmed, exactly as typed.
                Registry.pendingTasks.add(p);
            }
        });
        qqGroupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.openQqAgent();
            }
        });
    }

    /**
     * Replaces any open enhance dialog and wires its guide, commit and two refresh buttons for the
     * given id, then asks for the current enhance info. The request goes last because FSH42 writes
     * into the views found above.
     */
    public void showEnhanceDialog(String id) {
        if (enhanceDialog != null) {
            enhanceDialog.getDialog().cancel();
        }
        enhanceDialog = activity.createDialog(R.layout.a0_a1_tab2_tabcommon_equips_qh, 0.75, 0.6, true);
        guideButton = enhanceDialog.getContentView().findViewById(R.id.tv_yj_aq_qh);
        starCountText = enhanceDialog.getContentView().findViewById(R.id.tv_yj_qh_starCount);
        rateText = enhanceDialog.getContentView().findViewById(R.id.tv_yj_qh_rate);
        spendText = enhanceDialog.getContentView().findViewById(R.id.tv_yj_qh_spend);
        nowAttrText = enhanceDialog.getContentView().findViewById(R.id.tv_yj_qh_nowSX);
        improveAttrText = enhanceDialog.getContentView().findViewById(R.id.tv_yj_qh_improSX);
        refreshBindButton = enhanceDialog.getContentView().findViewById(R.id.tv_yj_qh_refershBD);
        refreshButton = enhanceDialog.getContentView().findViewById(R.id.tv_yj_qh_refersh);
        commitButton = enhanceDialog.getContentView().findViewById(R.id.tv_yj_qh_commit);
        // The guide goes through the "99" handler as what=1001 instead of calling showCommonDialog
        // directly, and is dropped if no handler is registered.
        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Handler h = Registry.handlers.get("99");
                if (h != null) {
                    Message msg = new Message();
                    msg.what = 1001;
                    Bundle b = new Bundle();
                    b.putString("title", "强化界面攻略");
                    b.putString("content", UpdateNotes.updateLogThree.toString());
                    msg.setData(b);
                    h.sendMessage(msg);
                }
            }
        });
        // Commit has no click throttle, unlike the refresh buttons; FSH44 redraws the dialog from
        // the reply.
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Packet p = new Packet("99", "H44", "-1", "确定强化属性");
                p.buildPayload(SessionState.getInstance().getAvatar(),
                        SessionState.getInstance().getNickname(),
                        SessionState.getInstance().getMode(),
                        id);
                Registry.pendingTasks.add(p);
            }
        });
        // Both refresh buttons queue H43 with the id and a mode, "1" here and "2" below, and they
        // share lastClickTime.
        refreshBindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click less than 300 ms after the last accepted one is refused and does not
                // move lastClickTime: accepted at 1000, refused at 1200, accepted at 1350.
                if (System.currentTimeMillis() - lastClickTime < 300) {
                    activity.showMessage("慢点儿，屏幕都点坏了!");
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                Packet p = new Packet("99", "H43", "-1", "刷新强化属性1");
                p.buildPayload(SessionState.getInstance().getAvatar(),
                        SessionState.getInstance().getNickname(),
                        SessionState.getInstance().getMode(),
                        id,
                        "1");
                Registry.pendingTasks.add(p);
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (System.currentTimeMillis() - lastClickTime < 300) {
                    activity.showMessage("慢点儿，屏幕都点坏了!");
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                Packet p = new Packet("99", "H43", "-1", "刷新强化属性2");
                p.buildPayload(SessionState.getInstance().getAvatar(),
                        SessionState.getInstance().getNickname(),
                        SessionState.getInstance().getMode(),
                        id,
                        "2");
                Registry.pendingTasks.add(p);
            }
        });
        requestEnhanceInfo(id);
    }

    /**
     * Builds the player ranking dialog once and re-shows it on later calls. Unlike the equipment
     * ranking, it sends the spinner label itself as the H23 filter, and FSH23 fills the list.
     */
    public void showPlayerOrderDialog() {
        if (playerOrderDialog == null) {
            playerOrderDialog = activity.createDialog(R.layout.a0_a1_tab2_tabcommon_playerorder, 0.85, 0.65, true);
            playerTypeSpinner = playerOrderDialog.getContentView().findViewById(R.id.spi_playerordertype);
            playerSelectButton = playerOrderDialog.getContentView().findViewById(R.id.tv_yj_playerorder_doselect);

            playerOrderAdapter = new StringListAdapter(this.getContext(), 6);
            playerOrderList = playerOrderDialog.getContentView().findViewById(R.id.list_playerorderlist);
            playerOrderList.setAdapter(playerOrderAdapter);

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this.getContext(), R.layout.spinner_base, FilterOptions.statNames);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            playerTypeSpinner.setAdapter(adapter);

            playerSelectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String selected = (String) playerTypeSpinner.getSelectedItem();
                        Packet p = new Packet("99", "H23", "-1", "获取角色排行列表");
                        p.buildPayload(SessionState.getInstance().getAvatar(),
                                SessionState.getInstance().getNickname(),
                                SessionState.getInstance().getMode(),
                                selected);
                        Registry.pendingTasks.add(p);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            playerOrderDialog.getDialog().show();
        }
    }

    /**
     * Greys all seven achievement tabs; tabs not yet found are null and skipped.
     */
    public void resetAchievementColors() {
        setTextColors("D3D3D3", achievement1Button, achievement2Button, achievement3Button,
                achievement4Button, achievement5Button, achievement6Button, achievement7Button);
    }

    /**
     * Replaces any open auto-fight dialog. While a RepeatTaskThread runs, it shows that task's tag
     * and remaining count and offers only stop and cancel. Otherwise it offers type, count and
     * confirm for the given boss. Confirm validates the count and queues H45, and the FSH45 reply
     * starts the thread.
     */
    public void showAutoFight(String bossId, String bossName) {
        if (autoFightDialog != null) {
            autoFightDialog.getDialog().cancel();
        }
        autoFightDialog = activity.createDialog(R.layout.a0_a1_tab2_tabcommon_auto_fight, 0.85, 0.5, true);

        autoTypeLayout = autoFightDialog.getContentView().findViewById(R.id.ll_yj_autotype_tmp);
        notice1Text = autoFightDialog.getContentView().findViewById(R.id.tv_auto_fight_notice1);
        notice2Text = autoFightDialog.getContentView().findViewById(R.id.tv_auto_fight_notice2);

        type1Radio = autoFightDialog.getContentView().findViewById(R.id.rbtn_yj_autotype_1);
        type2Radio = autoFightDialog.getContentView().findViewById(R.id.rbtn_yj_autotype_2);
        fightCountInput = autoFightDialog.getContentView().findViewById(R.id.et_yj_auto_fightCount);
        fightConfirmButton = autoFightDialog.getContentView().findViewById(R.id.tv_confirm);
        stopButton = autoFightDialog.getContentView().findViewById(R.id.tv_stop);
        cancelFightButton = autoFightDialog.getContentView().findViewById(R.id.tv_cancel);

        // The running branch ignores the passed boss and shows RepeatTaskThread's own tag and
        // remaining count.
        if (RepeatTaskThread.running) {
            notice1Text.setText("正在自动打副本【" + RepeatTaskThread.getTag() + "】");
            notice2Text.setText("剩余次数【" + RepeatTaskThread.getRemaining() + "】");
            fightConfirmButton.setVisibility(View.GONE);
            fightCountInput.setVisibility(View.GONE);
            autoTypeLayout.setVisibility(View.GONE);
        } else {
            notice1Text.setText("自动打副本【" + bossName + "】");
            notice2Text.setVisibility(View.GONE);
            stopButton.setVisibility(View.GONE);
        }

        // Radios are kept exclusive by hand and record the choice in fightType; the request sends
        // that field, not the radio state.
        type1Radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type1Radio.setChecked(true);
                type2Radio.setChecked(false);
                fightType = 1;
            }
        });
        type2Radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type2Radio.setChecked(true);
                type1Radio.setChecked(false);
                fightType = 2;
            }
        });
        cancelFightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autoFightDialog.getDialog().cancel();
            }
        });
        // Stop only clears the static running flag and closes the dialog; it does not touch the
        // thread itself.
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RepeatTaskThread.running = false;
                autoFightDialog.getDialog().cancel();
            }
        });
        fightConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Count must be non-empty, digits only, above 0 and at most 2000. More than four
                // digits after leading zeros is over 2000 without being parsed, as it may not fit
                // an int.
                String count = fightCountInput.getText().toString();
                if (activity.hasEmptyField(fightCountInput)) {
                    activity.showMessage("请输入次数!");
                    return;
                }
                // The count must be digits only and not all zeros: "abc" and "000" are refused
                // here, while "007" passes as 7.
                if (!count.matches("\\d+") || count.matches("0+")) {
                    activity.showMessage("请输入大于0的次数!");
                    return;
                }
                // Example: "12345" matches the length pattern and is refused without parsing,
                // "2001" parses and is refused, and "2000" passes.
                if (count.matches("0*[1-9]\\d{4,}") || Integer.parseInt(count) > 2000) {
                    activity.showMessage("每次最多两千次");
                    return;
                }
                // Payload order is avatar, nickname, mode, fightType, boss id, boss name, count.
                Packet p = new Packet("99", "H45", "-1", "自动打副本");
                p.buildPayload(SessionState.getInstance().getAvatar(),
                        SessionState.getInstance().getNickname(),
                        SessionState.getInstance().getMode(),
                        fightType + "",
                        bossId, bossName,
                        count);
                Registry.pendingTasks.add(p);
                autoFightDialog.getDialog().cancel();
            }
        });
    }

    /**
     * Inflates the layout, stores the self reference and registers the "99" handler; instance must
     * be set before initHandler so dispatch has a receiver.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.a0_a1_tab2_tabcommon, container, false);
        instance = this;
        initHandler();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only this view's own handler goes; a newer one registered under "99" stays.
        Registry.handlers.values().remove(handler);
    }

    /**
     * Builds the achievement dialog on first use, binding tab n to goal n for n from 1 to 7, and
     * loads goal 1 at once. Later calls re-show the dialog with its last tab and list and send no
     * new request.
     */
    public void showAchievementList() {
        if (achievementDialog == null) {
            achievementDialog = activity.createDialog(R.layout.a0_a1_tab2_tabcommon_chengjiu, 0.9, 0.6, true);
            achievement1Button = achievementDialog.getContentView().findViewById(R.id.tv_yj_chengjiu_1);
            achievement2Button = achievementDialog.getContentView().findViewById(R.id.tv_yj_chengjiu_2);
            achievement3Button = achievementDialog.getContentView().findViewById(R.id.tv_yj_chengjiu_3);
            achievement4Button = achievementDialog.getContentView().findViewById(R.id.tv_yj_chengjiu_4);
            achievement5Button = achievementDialog.getContentView().findViewById(R.id.tv_yj_chengjiu_5);
            achievement6Button = achievementDialog.getContentView().findViewById(R.id.tv_yj_chengjiu_6);
            achievement7Button = achievementDialog.getContentView().findViewById(R.id.tv_yj_chengjiu_7);
            achievementNoticeText = achievementDialog.getContentView().findViewById(R.id.tv_yj_chengjiu_notice);
            achievementList = achievementDialog.getContentView().findViewById(R.id.list_yj_chengjiu);
            achievementAdapter = new StringListAdapter(this.getContext(), 10);
            achievementList.setAdapter(achievementAdapter);
            achievement1Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestAchievementGoal(1, achievement1Button);
                }
            });
            achievement2Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestAchievementGoal(2, achievement2Button);
                }
            });
            achievement3Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestAchievementGoal(3, achievement3Button);
                }
            });
            achievement4Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestAchievementGoal(4, achievement4Button);
                }
            });
            achievement5Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestAchievementGoal(5, achievement5Button);
                }
            });
            achievement6Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestAchievementGoal(6, achievement6Button);
                }
            });
            achievement7Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestAchievementGoal(7, achievement7Button);
                }
            });
            // The first load highlights tab 1 after all seven tabs are found, so
            // resetAchievementColors reaches every one of them.
            requestAchievementGoal(1, achievement1Button);
        } else {
            // Re-showing keeps the earlier selection and list.
            achievementDialog.getDialog().show();
        }
    }
}
