/*
 * Drives a battle screen: requests are built as Packet objects and queued on
 * Registry.pendingTasks, and replies arrive through a Handler registered under key "1" that passes
 * each status-"1" reply by reflection to the public method named "FS" plus the reply token. FSH18
 * and the handlers that forward to it log each result into a win list and running counters. When
 * the payload carries p, m and f arrays, FSH18 also rebuilds per-combatant labels and bars and
 * starts a JsonRowSender over the f rows. Rows delivered as message 4001 go to appendBattleLog,
 * which changes the JSON in roleDataMap and refreshes the views it finds in roleViewMap. The
 * settings, group, member and map dialogs are built on first use and reused, while the join and
 * create-group dialogs are rebuilt on every call. Widgets inside a dialog stay null until that
 * dialog has been opened, so reply handlers that touch them need it to exist first.
 */
package com.ralneria.gjcr1.fight;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralneria.gjcr.R;
import com.ralneria.gjcr1.activity.MainActivity;
import com.ralneria.gjcr1.anim.FloatTextAnimator;
import com.ralneria.gjcr1.task2.BattleRequester;
import com.ralneria.gjcr1.task2.JsonRowSender;
import com.ralneria.gjcr1.common.Registry;
import com.ralneria.gjcr1.common.UpdateNotes;
import com.ralneria.gjcr1.listitem.StringListAdapter;
import com.ralneria.gjcr1.protocol.DialogHolder;
import com.ralneria.gjcr1.protocol.Packet;
import com.ralneria.gjcr1.protocol.SessionState;
import com.ralneria.gjcr1.utils.TextProgressBar;
import com.ralneria.gjcr1.utils.TimeFormat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 战斗 Fragment 页面
 */
@SuppressLint("ValidFragment")
public class FightFragment extends Fragment implements View.OnClickListener {

    /**
     * Set only by the constructor and used everywhere for dialogs, toasts, HTML colouring and dp
     * conversion, so it must be non-null before onCreateView runs.
     */
    private MainActivity mainActivity;
    /**
     * Created in initHandler, stored in Registry.handlers under "1", and removed by value in
     * onDestroyView.
     */
    private Handler handler;
    private View rootView;
    /**
     * Set to this in onCreateView. The message handler invokes the reflected FS methods on it.
     */
    private FightFragment instance;

    private LinearLayout roleLayout;
    private LinearLayout monsterLayout;
    private TextView mapNameText;

    /**
     * Maps each combatant's "ok" value to its JSON object. appendBattleLog changes these objects
     * in place, and FSH18 clears the map before rebuilding it for a new fight.
     */
    private TreeMap<String, JSONObject> roleDataMap = new TreeMap<String, JSONObject>();
    /**
     * Holds four entries per combatant under the "ok" value plus "_tpb_hp", "_tpb_mp", "_tv_hp" or
     * "_tv_mp". Values are stored as Object and cast back to TextProgressBar or TextView on
     * lookup.
     */
    private TreeMap<String, Object> roleViewMap = new TreeMap<String, Object>();
    private TextView shouyiBtn;
    private TextView changeMapBtn;
    private TextView tuoguanBtn;
    private TextView fightGroupBtn;
    private TextView settingBtn;
    private ListView winDetailList;
    /**
     * At most one replay sender is kept at a time. FSH18 stops the old one and drops the reference
     * before it starts a new one.
     */
    private JsonRowSender battleThread;
    /**
     * Rows are strings whose fields are joined with "``". FSH18 trims one row from the front
     * before adding once the count exceeds 100.
     */
    StringListAdapter winAdapter;
    private CheckBox scrollWinBox;
    private ScrollView recordScroll;
    private TextView recordText;
    private CheckBox scrollReportBox;
    private TextView fbCountText;
    private TextView fbRefreshBtn;
    private CheckBox receiveReportBox;
    private TextView timestampText;
    private TextView guideBtn;

    //设置部分
    private EditText lvEdit;
    private EditText pjEdit;
    private DialogHolder settingDialog;
    private TextView settingSureBtn;
    private CheckBox monsterCountBox1;
    private CheckBox monsterCountBox2;
    private CheckBox monsterCountBox3;
    private CheckBox monsterCountBox4;
    private CheckBox monsterCountBox5;


    //队伍部分
    private DialogHolder groupDialog;
    private TextView mkGroupBtn;
    private ListView groupList;
    private StringListAdapter groupAdapter;

    private DialogHolder memberDialog;
    private TextView myGroupBtn;
    private ListView memberList;
    private StringListAdapter memberAdapter;

    private DialogHolder mkGroupDialog;
    private TextView refreshGroupBtn;
    private TextView mkConfirmBtn;
    private TextView mkCancelBtn;
    private EditText groupNameEdit;
    private EditText groupPassEdit;
    private EditText memberLvEdit;

    private DialogHolder joinDialog;
    private TextView joinConfirmBtn;
    private TextView joinCancelBtn;
    private EditText joinPassEdit;

    private TextView leaveGroupBtn;
    private TextView memberCancelBtn;
    private TextView memberRefreshBtn;

    /**
     * Set to 1 when a member payload's "l" is "1", otherwise 0. The leave button sends H31 when it
     * is 1 and H30 when it is 0.
     */
    private int leaderFlag = 0;
    /**
     * Taken from "g" in the latest member payload and sent with the leave or disband request, so
     * it holds whatever group was shown last.
     */
    private String currentGroupId;
    /**
     * Static, so the "li" value from the most recent member payload is shared by every instance of
     * this class and can be read without a fragment reference.
     */
    public static String lastLeaderId = "";

    //地图部分
    private DialogHolder fightMapDialog;
    private RadioButton mapRadio1;
    private RadioButton mapRadio2;
    private RadioButton mapRadio3;
    private RadioButton mapRadio4;
    private RadioButton mapRadio5;
    private ListView mapList;
    private StringListAdapter mapAdapter;

    /**
     * Indexed by the "type" that buildRoleViews writes into each combatant: 1 for heroes and 2 for
     * monsters. This fixes the colour of the opening tag of a log line.
     */
    String[] typeColors = {"", "#FFD700", "#FF00FF"};
    String[] skillColors = {"", "#7FFFAA"};
    /**
     * Entry 1 colours the acting combatant's level tag and entry 2 colours the target's, whatever
     * side either is on.
     */
    String[] levelColors = {"", "#FF4500", "#FFFF00"};
    String[] damageColors = {"", "#FF0000"};

    /**
     * These six tallies only grow: countBattleResult increments them, onClick reads them for the
     * summary, and nothing in this class resets them.
     */
    private int winCount = 0;
    private int loseCount = 0;
    private int escapeCount = 0;
    private int expGain = 0;
    private int itemCount = 0;
    private int stoneGain = 0;


    /**
     * 构造器
     */
    public FightFragment(MainActivity mainActivity) {
        // The activity is taken here rather than looked up later because initViews, every dialog
        // builder and every reply handler call into it directly.
        this.mainActivity = mainActivity;
    }

    /**
     * 绑定点击事件
     */
    private void bindClicks(){

        // These buttons all share the onClick switch. tuoguanBtn has no case there, so it falls to
        // the default branch and shows the "not open" message. settingBtn and fbRefreshBtn get
        // their own listeners in initViews instead.
        shouyiBtn.setOnClickListener(this);
        changeMapBtn.setOnClickListener(this);
        tuoguanBtn.setOnClickListener(this);
        fightGroupBtn.setOnClickListener(this);
        guideBtn.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initViews(){

        // Must run after rootView is inflated. onCreateView calls it straight after inflate and
        // before bindClicks, which needs these fields to be non-null.
        roleLayout = rootView.findViewById(R.id.ll_fight_role);
        monsterLayout = rootView.findViewById(R.id.ll_fight_monster);
        mapNameText = rootView.findViewById(R.id.ll_fight_mapname);
        shouyiBtn = rootView.findViewById(R.id.tv_fight_shouyi);
        changeMapBtn = rootView.findViewById(R.id.tv_fight_changemap);
        tuoguanBtn = rootView.findViewById(R.id.tv_fight_tuoguan);
        fightGroupBtn = rootView.findViewById(R.id.tv_fight_mkgroup);
        settingBtn = rootView.findViewById(R.id.tv_fight_setting);
        winDetailList = rootView.findViewById(R.id.lst_fight_windDetails);
        scrollWinBox = rootView.findViewById(R.id.ck_fight_isScrollWin);
        recordScroll = rootView.findViewById(R.id.sv_fight_recoredDetails);
        recordText = rootView.findViewById(R.id.tv_fight_recoredDetails);
        scrollReportBox = rootView.findViewById(R.id.ck_fight_isScrollReport);
        fbCountText = rootView.findViewById(R.id.tv_fight_fbCount);
        fbRefreshBtn = rootView.findViewById(R.id.tv_fight_fbCount_refersh);
        receiveReportBox = rootView.findViewById(R.id.ck_yj_fight_receiveReport);
        // At level 20 or higher the report box starts unchecked, and BattleRequester.autoMode is
        // set false through setReceiveReport. That call needs receiveReportBox, which is assigned
        // on the line just above.
        if (SessionState.getInstance().getLevel() >= 20) {
            setReceiveReport(false);
        }
        timestampText = rootView.findViewById(R.id.tv_yj_fight_timestamp);
        guideBtn = rootView.findViewById(R.id.tv_yj_aq_fight);

        // Begins with an empty list so that getCount in FSH18 is 0 before the first result
        // arrives.
        winAdapter = new StringListAdapter(getContext(), 4);
        winDetailList.setAdapter(winAdapter);
        winAdapter.setItems(new ArrayList<String>());
        winAdapter.notifyDataSetChanged();
        //副本次数刷新按钮
        fbRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取副本次数
                Packet packet = new Packet("1", "H48",
                        "-1", "获取副本次数");
                // The payload carries avatar, nickname and mode. The H48 reply reaches FSH48,
                // which writes the payload text into fbCountText.
                packet.buildPayload(SessionState.getInstance().getAvatar(),SessionState.getInstance().getNickname(),
                        SessionState.getInstance().getMode());
                // The packet is only queued here; the reply comes back later through the handler
                // registered in initHandler.
                Registry.pendingTasks.add(packet);
            }
        });
        //胜利记录滚动点击
        scrollWinBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scrollWinBox.isChecked()) {
                    // ALWAYS_SCROLL keeps the list pinned to its last row as rows are added.
                    // DISABLED leaves the scroll position where the user put it.
                    winDetailList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                } else {
                    winDetailList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                }
            }
        });
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingDialog();
            }
        });
        receiveReportBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开启前先弹窗确认
                if (receiveReportBox.isChecked()) {
                    // Ticking the box first unchecks it again, so reports turn on only if the user
                    // presses the positive button. Dismissing the dialog any other way leaves them
                    // off.
                    receiveReportBox.setChecked(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                    builder.setTitle("温馨提示");
                    builder.setMessage("接受战报会增加耗电量和数据流量;挂机或不观察战斗时请关闭接受战报");
                    builder.setPositiveButton("开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            receiveReportBox.setChecked(true);
                            // BattleRequester.autoMode is kept equal to the box state each time it
                            // changes.
                            BattleRequester.autoMode = receiveReportBox.isChecked();
                        }
                    });
                    builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            receiveReportBox.setChecked(false);
                            BattleRequester.autoMode = receiveReportBox.isChecked();
                        }
                    });
                    builder.show();

                } else {
                    // Turning reports off needs no confirmation and takes effect at once.
                    BattleRequester.autoMode = receiveReportBox.isChecked();
                }

            }
        });
    }

    /**
     * Applies one replay row. The row's "ok" and "ok2" values are looked up in roleDataMap. The
     * row's dl2 is added to the "ok" combatant's m, and its dx1 is added to the "ok2" combatant's
     * h. Example: m 50 with dl2 -10 becomes 40, and h 120 with dx1 -30 becomes 90. The method then
     * appends a coloured log line, plays floating text, and redraws the bars from the updated
     * values.
     */
    private void appendBattleLog(String row, String battleType) {
        try {
            JSONObject jsonObject = new JSONObject(row);
            //读取战斗信息
            JSONObject skillSource = roleDataMap.get(jsonObject.getString("ok"));
            skillSource.put("m", (skillSource.getInt("m") + jsonObject.getInt("dl2")));   //现有魔法值-魔法消耗
            TextProgressBar sourceHpBar = (TextProgressBar) roleViewMap.get(jsonObject.getString("ok") + "_tpb_hp");
            TextProgressBar sourceMpBar = (TextProgressBar) roleViewMap.get(jsonObject.getString("ok") + "_tpb_mp");
            TextView sourceHpText = (TextView) roleViewMap.get(jsonObject.getString("ok") + "_tv_hp");
            TextView sourceMpText = (TextView) roleViewMap.get(jsonObject.getString("ok") + "_tv_mp");

            JSONObject target = roleDataMap.get(jsonObject.getString("ok2"));
            target.put("h", (target.getInt("h") + jsonObject.getInt("dx1")));
            TextProgressBar targetHpBar = (TextProgressBar) roleViewMap.get(jsonObject.getString("ok2") + "_tpb_hp");
            TextProgressBar targetMpBar = (TextProgressBar) roleViewMap.get(jsonObject.getString("ok2") + "_tpb_mp");
            TextView targetHpText = (TextView) roleViewMap.get(jsonObject.getString("ok2") + "_tv_hp");
            TextView targetMpText = (TextView) roleViewMap.get(jsonObject.getString("ok2") + "_tv_mp");
            // The whole log is wiped once it passes 1500 characters instead of being trimmed, so
            // its length stays near that size over a long replay.
            if (recordText.getText().toString().length() > 1500) {
                recordText.setText("");
            }
            //①开始添加战斗日志
            recordText.append(mainActivity.formatColoredHtml(typeColors[skillSource.getInt("type")], "[" + battleType + "回]"));
            recordText.append(mainActivity.formatColoredHtml(levelColors[1], "[Lv" + skillSource.getString("n") + "]"));
            recordText.append("使用");
            //添加技能
            recordText.append(mainActivity.formatColoredHtml(skillColors[1], jsonObject.getString("skill")));
            // A dx1 of 0 is written as a miss. The floating text below checks the same value as
            // the string "0" and shows "miss".
            if (jsonObject.getInt("dx1") == 0) {
                recordText.append("攻击");
                recordText.append(mainActivity.formatColoredHtml(levelColors[2], "[Lv" + target.getString("n") + "],"));
                recordText.append(mainActivity.formatColoredHtml(damageColors[1], "但是失手了!"));
                recordText.append("\n");
            } else {
                recordText.append("对");
                recordText.append(mainActivity.formatColoredHtml(levelColors[2], "[Lv" + target.getString("n") + "]"));
                recordText.append("造成");
                recordText.append(mainActivity.formatColoredHtml(damageColors[1], jsonObject.getString("dx1")));
                recordText.append("伤害!\n");
            }
            //③是否滚动
            if (scrollReportBox.isChecked()) {
                // The scroll runs after the line is appended, so the newest line is in view.
                recordScroll.fullScroll(ScrollView.FOCUS_DOWN);
            }
            //②魔法值处理
            if (sourceMpText != null) {
                // A float is shown only when dl2 is negative. A zero or positive dl2 has no float
                // but has already been added to m above.
                if (jsonObject.getInt("dl2") < 0) {
                    FloatTextAnimator floatAnimator = new FloatTextAnimator();
                    floatAnimator.play(sourceMpText, jsonObject.getString("dl2"));
                }
            }
            // Any non-zero dx1, positive or negative, is shown as floating text exactly as
            // received.
            if (targetHpText != null) {
                if (jsonObject.getString("dx1").equals("0")) {
                    FloatTextAnimator floatAnimator = new FloatTextAnimator();
                    floatAnimator.play(targetHpText, "miss");
                } else {
                    FloatTextAnimator floatAnimator = new FloatTextAnimator();
                    floatAnimator.play(targetHpText, jsonObject.getString("dx1"));
                }
            }
            //④生命条更新
            if (sourceHpBar != null) {
                // Each bar is null-checked because buildRoleViews puts a combatant into
                // roleDataMap before it builds that combatant's views. An exception part-way
                // through can leave data with no views.
                sourceHpBar.updateProgress(skillSource.getInt("h"), skillSource.getInt("h2"));
            }
            if (sourceMpBar != null) {
                sourceMpBar.updateProgress(skillSource.getInt("m"), skillSource.getInt("m2"));
            }
            if (targetHpBar != null) {
                targetHpBar.updateProgress(target.getInt("h"), target.getInt("h2"));
            }
            if (targetMpBar != null) {
                targetMpBar.updateProgress(target.getInt("m"), target.getInt("m2"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The H26 reply is handled by FSH26, which fills or clears groupAdapter.
     */
    public void requestTeamList() {
        //请求队伍列表
        Packet packet = new Packet("1", "H26",
                "-1", "获取队伍列表");
        packet.buildPayload(SessionState.getInstance().getAvatar(), SessionState.getInstance().getNickname(), SessionState.getInstance().getMode());
        Registry.pendingTasks.add(packet);
    }

    /**
     * The H29 reply is handled by FSH29, which closes the group list and opens the member dialog
     * through showGroupMembers.
     */
    public void requestMyTeam() {
        //查看我的队伍
        Packet packet = new Packet("1", "H29",
                "-1", "查看我的队伍");
        packet.buildPayload(SessionState.getInstance().getAvatar(), SessionState.getInstance().getNickname(), SessionState.getInstance().getMode());
        Registry.pendingTasks.add(packet);
    }

    /**
     * clearMapRadios touches the map dialog's radios, so this works only after showFightMapDialog
     * has built them. The payload sends type and number as strings in place of the mode that other
     * requests send.
     */
    public void requestMapList(int type, int number) {
        clearMapRadios();
        //请求自动战斗的地图
        Packet packet = new Packet("1", "H20",
                "-1", "获取地图列表");
        packet.buildPayload(SessionState.getInstance().getAvatar(), SessionState.getInstance().getNickname(), type + "", number + "");
        // 添加到待发送任务队列
        Registry.pendingTasks.add(packet);
    }

    /**
     * The H46 reply is handled by FSH46, which writes into lvEdit, pjEdit and the monster-count
     * boxes. showSettingDialog calls this only after those widgets exist.
     */
    public void requestFightSetting() {
        //请求战斗设置
        Packet packet = new Packet("1", "H46",
                "-1", "获取战斗设置A");
        packet.buildPayload(SessionState.getInstance().getAvatar(), SessionState.getInstance().getNickname(), SessionState.getInstance().getMode());
        Registry.pendingTasks.add(packet);
    }

    /**
     * Builds the member dialog once and later only re-shows it. Either way it then reads the
     * payload: "l" sets leader mode and the button label, "li" goes to lastLeaderId, "g" to
     * currentGroupId, and "d" is split on "··" into the member list.
     */
    public void showGroupMembers(String text) {
        if (memberDialog != null) {
            memberDialog.getDialog().show();
        } else {
            memberDialog = mainActivity.createDialog(R.layout.a0_a1_tab2_tabcommon_groupmember, 0.95, 0.65, true);
            leaveGroupBtn = memberDialog.getContentView().findViewById(R.id.tv_yj_fight_leaveOrBreakGroup);
            memberCancelBtn = memberDialog.getContentView().findViewById(R.id.tv_cancel);
            memberRefreshBtn = memberDialog.getContentView().findViewById(R.id.tv_yj_fight_refershgroupmember);
            memberList = memberDialog.getContentView().findViewById(R.id.list_yj_fight_groupmember);
            memberAdapter = new StringListAdapter(getContext(), 9);
            memberList.setAdapter(memberAdapter);
            //关闭按钮
            memberCancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // hide keeps the dialog object, so later calls can show it again without
                    // rebuilding.
                    memberDialog.getDialog().hide();
                }
            });
            memberRefreshBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestMyTeam();
                }
            });
            //离开或者解散按钮
            leaveGroupBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // leaderFlag comes from the last payload parsed below, so the button sends
                    // whatever the member list on screen implies.
                    if (leaderFlag == 0) {
                        //发送离开包
                        Packet packet = new Packet("1", "H30",
                                "-1", "离开队伍");
                        packet.buildPayload(SessionState.getInstance().getAvatar(), SessionState.getInstance().getNickname(), SessionState.getInstance().getMode(), currentGroupId);
                        Registry.pendingTasks.add(packet);
                    } else {
                        //发送解散包
                        Packet packet = new Packet("1", "H31",
                                "-1", "解散队伍");
                        packet.buildPayload(SessionState.getInstance().getAvatar(), SessionState.getInstance().getNickname(), SessionState.getInstance().getMode(), currentGroupId);
                        Registry.pendingTasks.add(packet);
                    }
                }
            });
        }
        // Parsing runs after the build branch so that leaveGroupBtn and memberAdapter exist even
        // on the first call.
        try {
            JSONObject jsonObject = new JSONObject(text);
            if (jsonObject.getString("l").equals("1")) {
                //队长标识
                leaderFlag = 1;
                leaveGroupBtn.setText("解散队伍");
            } else {
                leaderFlag = 0;
                leaveGroupBtn.setText("离开队伍");
            }
            lastLeaderId = jsonObject.getString("li");
            //队伍id赋值
            currentGroupId = jsonObject.getString("g");
            memberAdapter.setItems(Arrays.asList(jsonObject.getString("d").split("··")));
            memberAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The dialog is built once, and every open, first or not, ends by asking for a fresh group
     * list.
     */
    public void showGroupDialog() {
        if (groupDialog != null) {
            groupDialog.getDialog().show();
        } else {
            groupDialog = mainActivity.createDialog(R.layout.a0_a1_tab2_tabcommon_group, 0.95, 0.65, true);
            mkGroupBtn = groupDialog.getContentView().findViewById(R.id.tv_yj_fight_mkgroup);
            myGroupBtn = groupDialog.getContentView().findViewById(R.id.tv_yj_fight_mygroup);
            refreshGroupBtn = groupDialog.getContentView().findViewById(R.id.tv_yj_fight_refershgroup);
            groupList = groupDialog.getContentView().findViewById(R.id.list_yj_fight_group);
            groupAdapter = new StringListAdapter(getContext(), 8);
            groupList.setAdapter(groupAdapter);
            //创建队伍按钮点击事件
            mkGroupBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMkGroupDialog();
                }
            });
            //查看我的队伍
            myGroupBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestMyTeam();
                }
            });
            refreshGroupBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestTeamList();
                }
            });
        }
        //先请求队伍列表
        requestTeamList();
    }

    /**
     * Works in two stages. The first stage reads map and "w" from the payload, adds a win-list row
     * and updates the counters; any failure there shows an error and returns before the replay.
     * The second stage rebuilds the combatant views and starts the replay sender. Its catch is
     * silent, so a payload with no replay data still produces a logged result.
     */
    public void FSH18(Packet packet) {
        //存储战斗战报和成长信息
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(packet.getPayload());
            //①战斗记录部分存储
            JSONObject record = jsonObject.getJSONObject("w");
            mapNameText.setText(jsonObject.getString("map"));
            //超过100条清理
            if (winAdapter.getCount() > 100) {
                winAdapter.removeAt(0);
            }
            // The row has seven "``"-separated fields: BattleRequester.requestCount, then w, w1,
            // w2 and wp from "w", then map, then w3.
            winAdapter.add(BattleRequester.requestCount + "``" + record.getInt("w") + "``" + record.getInt("w1") + "``"
                    + record.getInt("w2") + "``" + record.getString("wp") + "``" + jsonObject.getString("map") + "``" + record.getString("w3"));
            int dropCount = 0;
            try {
                //没有物品数量字段时记为0
                if (record.get("wps" + SessionState.getInstance().getAvatar()) != null) {
                    dropCount = record.getInt("wps" + SessionState.getInstance().getAvatar());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            //记录胜负
            countBattleResult(record.getInt("w"), record.getInt("w1"), record.getInt("w2"), dropCount);
        } catch (Exception ex) {
            ex.printStackTrace();
            mainActivity.showMessage("回放战斗记录异常A!");
            return;
        }
        //②回放部分
        try {
            // With org.json, get throws on a missing key instead of returning null. A payload
            // without p, m or f therefore ends up in the silent catch below, and the current
            // replay is left as it is.
            if (jsonObject.get("p") == null || jsonObject.get("m") == null || jsonObject.get("f") == null) {
                return;
            }
            //读取人物定义
            //如果还有线程,终止之
            if (battleThread != null) {
                // The previous sender is told to stop before the maps and layouts it feeds are
                // cleared, so rows from the old fight are not applied to the new one.
                battleThread.stopSending();
                battleThread = null;
            }
            roleLayout.removeAllViews();
            monsterLayout.removeAllViews();
            // Both maps are emptied so that ids left over from the previous fight cannot match
            // rows from the new replay.
            roleDataMap.clear();
            roleViewMap.clear();
            recordText.setText("");
            JSONArray roleArray = jsonObject.getJSONArray("p");
            JSONArray monsterArray = jsonObject.getJSONArray("m");
            JSONArray fight = jsonObject.getJSONArray("f");
            //创建人物生命条
            buildRoleViews(roleArray, roleLayout, 1);
            //创建怪物生命条
            buildRoleViews(monsterArray, monsterLayout, 2);
            //最后构建和启动线程
            battleThread = new JsonRowSender(fight, "1");
            // Started only after both sides' views and data are in place, because appendBattleLog
            // looks them up for every row.
            battleThread.start();
        } catch (Exception ex) {
            //没有回放数据时不回放
        }
    }

    /**
     * Only the box matching the payload is checked here. The boxes were already cleared by
     * setMonsterCount before the H19 request went out. A payload other than "1" to "5" checks
     * nothing, and the boxes must exist, meaning the settings dialog has been opened.
     */
    public void FSH19(Packet packet) {
        try {
            String monstercount = packet.getPayload();
            if (monstercount.equals("1")) {
                monsterCountBox1.setChecked(true);
            }
            if (monstercount.equals("2")) {
                monsterCountBox2.setChecked(true);
            }
            if (monstercount.equals("3")) {
                monsterCountBox3.setChecked(true);
            }
            if (monstercount.equals("4")) {
                monsterCountBox4.setChecked(true);
            }
            if (monstercount.equals("5")) {
                monsterCountBox5.setChecked(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void FSH20(Packet packet) {
        //地图列表
        try {
            // An empty payload empties the list and shows a message. Otherwise entries are split
            // on "··". mapAdapter exists only after showFightMapDialog has run.
            if (packet.getPayload().equals("")) {
                mainActivity.showMessage("地图列表为空!");
                mapAdapter.clear();
                return;
            }
            List<String> items = Arrays.asList(packet.getPayload().split("··"));
            mapAdapter.setItems(items);
            mapAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reports are switched off and the map dialog is hidden before FSH18 redraws the fight. If the
     * map dialog was never built, the hide throws here and FSH18 is not reached.
     */
    public void FSH21(Packet packet) {
        //切图结果,重新渲染新图结构
        try {
            setReceiveReport(false);
            fightMapDialog.getDialog().hide();
            FSH18(packet);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike FSH21 and FSH34, this handler does not replay anything; it only closes the map dialog
     * and shows the message.
     */
    public void FSH22(Packet packet) {
        try {
            fightMapDialog.getDialog().hide();
            mainActivity.showMessage("下次战斗将在新地图中!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void FSH26(Packet packet) {
        //显示队伍列表
        try {
            // An empty payload clears the list rather than splitting, since splitting "" would
            // give one blank row.
            if (packet.getPayload().equals("")) {
                groupAdapter.clear();
                return;
            }
            List<String> items = Arrays.asList(packet.getPayload().split("··"));
            groupAdapter.setItems(items);
            groupAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            try {
                ex.printStackTrace();
            } catch (Exception exx) {
                exx.printStackTrace();
            }
        }
    }

    public void FSH27(Packet packet) {
        //创建队伍成功返回
        try {
            // Both the create dialog and the group list are closed. The refreshed list from
            // requestTeamList fills groupAdapter without showing the group dialog again.
            mkGroupDialog.getDialog().cancel();
            groupDialog.getDialog().cancel();
            mainActivity.showMessage("创建队伍成功");
            //刷新队伍列表
            requestTeamList();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void FSH28(Packet packet) {
        try {
            // After joining, requestMyTeam leads to FSH29, which opens the member dialog for the
            // new group.
            joinDialog.getDialog().cancel();
            groupDialog.getDialog().cancel();
            mainActivity.showMessage("加入队伍成功");
            //成功后查看我的队伍
            requestMyTeam();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void FSH29(Packet packet) {
        try {
            // The group list is closed before the member dialog opens, so only one of the two is
            // visible.
            groupDialog.getDialog().cancel();
            showGroupMembers(packet.getPayload());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void FSH30(Packet packet) {
        try {
            // Used after leaving or disbanding. memberDialog must already exist, which holds when
            // the request came from its own button.
            memberDialog.getDialog().cancel();
            requestTeamList();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void FSH31(Packet packet) {
        try {
            memberDialog.getDialog().cancel();
            requestTeamList();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Re-requests the member list; the reply comes back through FSH29.
     */
    public void FSH32(Packet packet) {
        try {
            requestMyTeam();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Left empty so that a reply token of H33 resolves to a method. Without it, getMethod would
     * throw and the handler would show its error message.
     */
    public void FSH33(Packet packet) {

    }


    /**
     * Follows the same steps as FSH21: reports off, map dialog hidden, then FSH18.
     */
    public void FSH34(Packet packet) {
        //从地图界面开始战斗
        try {
            setReceiveReport(false);
            fightMapDialog.getDialog().hide();
            FSH18(packet);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each dialog is null-checked because a team fight can start before the map, member or group
     * dialog has ever been built.
     */
    public void FSH35(Packet packet) {
        //组队战斗从队伍界面
        try {
            setReceiveReport(false);
            if (fightMapDialog != null) {
                fightMapDialog.getDialog().hide();
            }
            if (memberDialog != null) {
                memberDialog.getDialog().hide();
            }
            if (groupDialog != null) {
                groupDialog.getDialog().hide();
            }
            FSH18(packet);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void FSH46(Packet packet) {
        //获取战斗设置数据
        try {
            // "b" fills the level field, "c" fills the grade field, and "a" selects one
            // monster-count box after all five are cleared. A value outside "1" to "5" leaves
            // every box unchecked.
            JSONObject jsonObject = new JSONObject(packet.getPayload());
            //读取属性
            lvEdit.setText(jsonObject.getString("b"));
            pjEdit.setText(jsonObject.getString("c"));

            monsterCountBox1.setChecked(false);
            monsterCountBox2.setChecked(false);
            monsterCountBox3.setChecked(false);
            monsterCountBox4.setChecked(false);
            monsterCountBox5.setChecked(false);
            //读取怪物数量
            String monstercount = jsonObject.getString("a");
            if (monstercount.equals("1")) {
                monsterCountBox1.setChecked(true);
            }
            if (monstercount.equals("2")) {
                monsterCountBox2.setChecked(true);
            }
            if (monstercount.equals("3")) {
                monsterCountBox3.setChecked(true);
            }
            if (monstercount.equals("4")) {
                monsterCountBox4.setChecked(true);
            }
            if (monstercount.equals("5")) {
                monsterCountBox5.setChecked(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void FSH47(Packet packet) {
        mainActivity.showMessage("修改成功!");
    }

    public void FSH48(Packet packet) {
        try {
            // The payload is shown exactly as received, with no parsing.
            fbCountText.setText(packet.getPayload());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void initHandler() {
        // The no-argument Handler binds to the Looper of the thread that creates it. initHandler
        // runs from onCreateView, so every branch below runs on the UI thread and may touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    // The message codes are tested one after another. Each message has a single
                    // what, so at most one branch runs.
                    if (msg.what == 1) {
                        try {
                            Packet reply = new Packet(msg.getData().getString("data"));
                            // Status "1" goes to a method on this fragment; any other status is
                            // handed to mainActivity.handleServerCommand.
                            if (reply.getStatus().equals("1")) {
                                // getMethod finds only public methods, so every reply handler must
                                // be public and take one Packet. For example, token "H20" resolves
                                // to FSH20.
                                Method m = instance.getClass().getMethod("FS" + reply.getToken(), Packet.class);
                                m.invoke(instance, reply);
                            } else {
                                mainActivity.handleServerCommand(reply);
                            }
                        } catch (Exception ex) {
                            // Catches a missing method, a failed invoke and a bad packet string,
                            // shows the message text, and keeps the handler alive for later
                            // messages.
                            ex.printStackTrace();
                            mainActivity.showMessage("[异常][HandlerId=1]" + "\n[MSG]" + ex.getMessage());
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                            mainActivity.showMessage("[异常Throwable][HandlerId=1]");
                        }
                    }
                    if (msg.what == 4001) {
                        //战斗信息部分
                        String row = msg.getData().getString("data");
                        String battleType = msg.getData().getString("data2");
                        appendBattleLog(row, battleType);
                    }
                    if (msg.what == 5001) {
                        //时间戳部分
                        String nowTime = msg.getData().getString("second");
                        //修改时间戳
                        timestampText.setText(nowTime);
                    }
                    //加入队伍弹窗
                    if (msg.what == 1001) {
                        // "data" is used as the group id, which the join dialog sends with H28.
                        showJoinGroupDialog(msg.getData().getString("data"));
                    }
                    //组队战斗战报部分
                    if (msg.what == 1101) {
                        //获取战报H35
                        Packet packet = new Packet("1", "H35",
                                "-1", "获取组队战斗战报");
                        // The id from "data" is appended after mode. The reply, token H35, is
                        // handled by FSH35.
                        packet.buildPayload(SessionState.getInstance().getAvatar(), SessionState.getInstance().getNickname(), SessionState.getInstance().getMode(),
                                msg.getData().getString("data")
                        );
                        Registry.pendingTasks.add(packet);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        // Registry.handlers is a map, so this put replaces any earlier handler under "1".
        // onDestroyView removes only this exact handler by value.
        Registry.handlers.put("1", handler);
    }

    public void showJoinGroupDialog(final String groupId) {
        // A new dialog is built on every call, and groupId is captured by the confirm listener, so
        // each dialog joins the group it was opened for.
        joinDialog = mainActivity.createDialog(R.layout.a0_a1_tab2_tabcommon_joingroup, 0.65, 0.3, true);
        joinConfirmBtn = joinDialog.getContentView().findViewById(R.id.tv_confirm);
        joinCancelBtn = joinDialog.getContentView().findViewById(R.id.tv_cancel);
        joinPassEdit = joinDialog.getContentView().findViewById(R.id.et_yj_fight_grouppass);
        //确定点击
        joinConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Level is checked before the password, so a player below 10 sees only the level
                // message.
                if (SessionState.getInstance().getLevel() < 10) {
                    mainActivity.showMessage("10级及以上才可加入队伍!");
                    return;
                }
                //判断合法性
                if (joinPassEdit.getText().toString().length() > 10 || joinPassEdit.getText().toString().length() < 3) {
                    mainActivity.showMessage("队伍密码长度3-10位!");
                    return;
                }
                Packet packet = new Packet("1", "H28",
                        "-1", "加入队伍");
                packet.buildPayload(SessionState.getInstance().getAvatar(), SessionState.getInstance().getNickname(), SessionState.getInstance().getMode(), groupId,
                        joinPassEdit.getText().toString());
                Registry.pendingTasks.add(packet);
            }
        });
        //取消点击
        joinCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinDialog.getDialog().cancel();
            }
        });
    }

    public void showMkGroupDialog() {
        // Rebuilt on every call, like the join dialog. The fields hold only this dialog's widgets
        // until the next call.
        mkGroupDialog = mainActivity.createDialog(R.layout.a0_a1_tab2_tabcommon_mkgroup, 0.65, 0.45, true);
        mkConfirmBtn = mkGroupDialog.getContentView().findViewById(R.id.tv_confirm);
        mkCancelBtn = mkGroupDialog.getContentView().findViewById(R.id.tv_cancel);
        groupNameEdit = mkGroupDialog.getContentView().findViewById(R.id.et_yj_fight_groupname);
        groupPassEdit = mkGroupDialog.getContentView().findViewById(R.id.et_yj_fight_grouppass);
        memberLvEdit = mkGroupDialog.getContentView().findViewById(R.id.et_yj_fight_memberlv);
        //确定点击
        mkConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SessionState.getInstance().getLevel() < 10) {
                    mainActivity.showMessage("10级及以上才可创建队伍!");
                    return;
                }
                //判断合法性
                if (groupNameEdit.getText().toString().length() > 15 || groupNameEdit.getText().toString().length() < 3) {
                    mainActivity.showMessage("队伍名称长度3-15位!");
                    return;
                }
                if (groupPassEdit.getText().toString().length() > 10 || groupPassEdit.getText().toString().length() < 3) {
                    mainActivity.showMessage("队伍密码长度3-10位!");
                    return;
                }
                if (mainActivity.hasEmptyField(memberLvEdit)) {
                    mainActivity.showMessage("要求队员等级不能为空!");
                    return;
                }
                Packet packet = new Packet("1", "H27",
                        "-1", "创建队伍");
                // Unlike the other requests, the payload also carries the account, followed by the
                // name, password and member-level strings.
                packet.buildPayload(SessionState.getInstance().getAvatar(), SessionState.getInstance().getNickname(), SessionState.getInstance().getMode(), SessionState.getInstance().getAccount(),
                        groupNameEdit.getText().toString(), groupPassEdit.getText().toString(), memberLvEdit.getText().toString());
                Registry.pendingTasks.add(packet);
            }
        });
        //取消点击
        mkCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mkGroupDialog.getDialog().cancel();
            }
        });
    }

    /**
     * Keeps the checkbox and BattleRequester.autoMode in step. It needs receiveReportBox, so it
     * must not be called before initViews.
     */
    public void setReceiveReport(boolean isChecked) {
        receiveReportBox.setChecked(isChecked);
        BattleRequester.autoMode = isChecked;
    }

    /**
     * Throws if the map dialog has not been built, since the radios are assigned only in
     * showFightMapDialog.
     */
    public void clearMapRadios() {
        mapRadio1.setChecked(false);
        mapRadio2.setChecked(false);
        mapRadio3.setChecked(false);
        mapRadio4.setChecked(false);
        mapRadio5.setChecked(false);
    }

    /**
     * Tapping a box toggles it, and this method then clears all five, so none is checked until the
     * FSH19 reply checks the box the server confirms.
     */
    public void setMonsterCount(int i) {
        //清空
        monsterCountBox1.setChecked(false);
        monsterCountBox2.setChecked(false);
        monsterCountBox3.setChecked(false);
        monsterCountBox4.setChecked(false);
        monsterCountBox5.setChecked(false);
        //设置怪物个数
        Packet packet = new Packet("1", "H19",
                "-1", "设置遇怪数量");
        packet.buildPayload(SessionState.getInstance().getAvatar(), SessionState.getInstance().getNickname(), i + "");
        Registry.pendingTasks.add(packet);
    }

    /**
     * The listeners are wired only on the first build. Every open, first or not, ends with
     * requestFightSetting so the fields show the server's current values.
     */
    public void showSettingDialog() {
        if (settingDialog != null) {
            settingDialog.getDialog().show();
        } else {
            settingDialog = mainActivity.createDialog(R.layout.a0_a1_tab2_tabcommon_fight_setting, 0.85, 0.65, true);
            settingSureBtn = settingDialog.getContentView().findViewById(R.id.bt_yj_fight_pickup_sure);
            lvEdit = settingDialog.getContentView().findViewById(R.id.et_yj_fight_lv);
            pjEdit = settingDialog.getContentView().findViewById(R.id.et_yj_fight_pj);
            //怪物遇见数量监听

            monsterCountBox1 = settingDialog.getContentView().findViewById(R.id.ck_yj_fight_monCount1);
            monsterCountBox2 = settingDialog.getContentView().findViewById(R.id.ck_yj_fight_monCount2);
            monsterCountBox3 = settingDialog.getContentView().findViewById(R.id.ck_yj_fight_monCount3);
            monsterCountBox4 = settingDialog.getContentView().findViewById(R.id.ck_yj_fight_monCount4);
            monsterCountBox5 = settingDialog.getContentView().findViewById(R.id.ck_yj_fight_monCount5);

            monsterCountBox1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setMonsterCount(1);
                }
            });
            monsterCountBox2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setMonsterCount(2);
                }
            });
            monsterCountBox3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setMonsterCount(3);
                }
            });
            monsterCountBox4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setMonsterCount(4);
                }
            });
            monsterCountBox5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setMonsterCount(5);
                }
            });
            //修改按钮点击
            settingSureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //检查合法性,等级和品阶都不能为空或0
                    String lv = lvEdit.getText().toString();
                    String pj = pjEdit.getText().toString();
                    if (mainActivity.hasEmptyField(lvEdit) || lv.equals("0")) {
                        lvEdit.setFocusable(true);
                        mainActivity.showMessage("等级不能为0");
                        return;
                    }
                    if (mainActivity.hasEmptyField(pjEdit) || pj.equals("0")) {
                        pjEdit.setFocusable(true);
                        mainActivity.showMessage("品阶不能为0");
                        return;
                    }
                    Packet packet = new Packet("1", "H47",
                            "-1", "修改战斗设置A");
                    packet.buildPayload(SessionState.getInstance().getAvatar(), SessionState.getInstance().getNickname(), SessionState.getInstance().getMode(), lv, pj);
                    Registry.pendingTasks.add(packet);
                }
            });
        }
        //请求战斗设置
        requestFightSetting();
    }

    /**
     * Handler "99" is looked up once per click. If none is registered, the income and guide
     * buttons do nothing, while the map and group buttons still work.
     */
    @Override
    public void onClick(View v) {
        Handler handler = Registry.handlers.get("99");
        switch (v.getId()) {
            case R.id.tv_fight_shouyi:
                if (handler != null) {
                    StringBuffer message = new StringBuffer();
                    message.append("开始时间:" + TimeFormat.formatDateTime(BattleRequester.startTime) + "\n");
                    message.append("结束时间:" + TimeFormat.formatDateTime(System.currentTimeMillis()) + "\n\n");
                    // Milliseconds are divided by 60 and then by 1000 to give whole minutes. For
                    // example, 5,400,000 ms gives 90 before formatDuration.
                    message.append("共计时长:" + TimeFormat.formatDuration((int) ((System.currentTimeMillis() - BattleRequester.startTime) / 60 / 1000)) + "\n\n");
                    message.append("战斗次数:" + BattleRequester.requestCount + "\n\n");
                    message.append("胜利次数:" + winCount + "\n");
                    message.append("战败次数:" + loseCount + "\n");
                    message.append("逃跑次数:" + escapeCount + "\n\n");
                    // Each average uses integer division by every fight counted, even though the
                    // totals grow only on wins. For example, expGain 250 over 4 fights shows 62,
                    // and 0 fights shows 0 instead of dividing by zero.
                    message.append("获得经验值:" + expGain + " (平均值:" + (BattleRequester.requestCount > 0 ? (expGain / BattleRequester.requestCount) : 0) + ")" + "\n");
                    message.append("获得星源石:" + stoneGain + " (平均值:" + (BattleRequester.requestCount > 0 ? (stoneGain / BattleRequester.requestCount) : 0) + ")" + "\n");
                    message.append("获得物品数:" + itemCount + " (平均值:" + (BattleRequester.requestCount > 0 ? (itemCount / BattleRequester.requestCount) : 0) + ")" + "\n");
                    //调用弹窗,弹出信息
                    Message msg = new Message();
                    // This 1001 goes to the handler under "99" with "title" and "content". It is a
                    // different handler from this fragment's own, where 1001 opens the join
                    // dialog.
                    msg.what = 1001;
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "战斗收益");
                    bundle.putString("content", message.toString());
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
                break;
            case R.id.tv_fight_mkgroup:
                showGroupDialog();
                break;
            case R.id.tv_yj_aq_fight:
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 1001;
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "战斗界面攻略");
                    bundle.putString("content", UpdateNotes.updateLogOne.toString());

                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
                break;
            case R.id.tv_fight_changemap:
                showFightMapDialog();
                break;
            default:
                mainActivity.showMessage("功能未开放");
                break;
        }
    }

    /**
     * 视图创建回调
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate comes first, then instance is set, then initViews assigns the fields that
        // bindClicks needs, and only then is the handler registered to receive replies.
        rootView = inflater.inflate(R.layout.a0_a1_tab2_tab3_fight, container, false);
        instance = this;
        //控件初始化
        initViews();
        //绑定点击事件
        bindClicks();
        //初始化回调接口
        initHandler();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only this view's own handler goes; a newer one registered under "1" stays.
        Registry.handlers.values().remove(handler);
    }

    /**
     * A result of 0 counts an escape and 2 counts a loss. Only 1 (a win) adds experience, stones
     * and items. Any other value changes nothing.
     */
    public void countBattleResult(int resultNum, int expValue, int starStone, int dropItemNum) {
        //统计战斗收益
        if (resultNum == 0) {
            //逃跑
            escapeCount++;
        } else if (resultNum == 1) {
            winCount++;
            expGain += expValue;
            stoneGain += starStone;
            itemCount += dropItemNum;
        } else if (resultNum == 2) {
            loseCount++;
        }
    }

    public void showFightMapDialog() {
        // Reopening only shows the dialog and returns, so the list and selected radio stay as they
        // were left. Only the first build loads tier 1 automatically.
        if (fightMapDialog != null) {
            fightMapDialog.getDialog().show();
            return;
        } else {
            fightMapDialog = mainActivity.createDialog(R.layout.a0_a1_tab2_tabcommon_fightmap, 0.95, 0.65, true);
            mapRadio1 = fightMapDialog.getContentView().findViewById(R.id.rbtn_yj_fightmap_1);
            mapRadio2 = fightMapDialog.getContentView().findViewById(R.id.rbtn_yj_fightmap_2);
            mapRadio3 = fightMapDialog.getContentView().findViewById(R.id.rbtn_yj_fightmap_3);
            mapRadio4 = fightMapDialog.getContentView().findViewById(R.id.rbtn_yj_fightmap_4);
            mapRadio5 = fightMapDialog.getContentView().findViewById(R.id.rbtn_yj_fightmap_5);
            mapList = fightMapDialog.getContentView().findViewById(R.id.list_yj_fightmap);
            mapAdapter = new StringListAdapter(getContext(), 5);
            mapList.setAdapter(mapAdapter);
            mapRadio1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request runs before setChecked because requestMapList clears all radios
                    // first. In the other order, the tapped radio would be unchecked right away.
                    requestMapList(1, 1);
                    mapRadio1.setChecked(true);
                }
            });
            mapRadio2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestMapList(2, 1);
                    mapRadio2.setChecked(true);
                }
            });
            mapRadio3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestMapList(3, 1);
                    mapRadio3.setChecked(true);
                }
            });
            mapRadio4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestMapList(4, 1);
                    mapRadio4.setChecked(true);
                }
            });
            mapRadio5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestMapList(5, 1);
                    mapRadio5.setChecked(true);
                }
            });
        }
        //默认加载1阶
        requestMapList(1, 1);
        mapRadio1.setChecked(true);
    }

    /**
     * 构建人物生命条视图
     *
     * @param role   所有人物数据
     * @param layout 存放容器
     * @param type   人物类型 1-英雄 2-怪物
     */
    protected void buildRoleViews(JSONArray role, LinearLayout layout, int type) {
        // One set of layout params is shared by every row built in this call: a 25dp label strip,
        // an 8dp HP bar and a 10dp MP bar.
        LinearLayout.LayoutParams fillParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        int labelHeight = mainActivity.dpToPx(25.0F);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, labelHeight);

        int progbarHeight = mainActivity.dpToPx(8.0F);
        LinearLayout.LayoutParams progbarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, progbarHeight);

        int progbarHeight2 = mainActivity.dpToPx(10.0F);
        LinearLayout.LayoutParams progbarParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, progbarHeight2);

        // An empty array shows a message and builds nothing for that side only. FSH18 calls this
        // once per side, so the other side can still be built.
        if (role == null || role.length() == 0) {
            mainActivity.showMessage("没人没怪，打个毛!");
            return;
        }
        for (int i = 0; i < role.length(); i++) {
            try {
                JSONObject roleInfo = role.getJSONObject(i);
                String roleId = roleInfo.getString("ok");
                // The type is written into the combatant's own JSON so that appendBattleLog can
                // pick a colour from it later.
                roleInfo.put("type", type);
                // The data is stored before any view is built. If a later step in this iteration
                // throws, the combatant is in roleDataMap but has no views.
                roleDataMap.put(roleId, roleInfo);
                LinearLayout singleRow = new LinearLayout(getContext());
                singleRow.setOrientation(LinearLayout.VERTICAL);
                singleRow.setLayoutParams(wrapParams);

                RelativeLayout labelLayout = new RelativeLayout(getContext());
                labelLayout.setGravity(Gravity.BOTTOM);
                labelLayout.setLayoutParams(relativeLayoutParams);

                TextView levelText = new TextView(getContext());
                levelText.setLayoutParams(fillParams);
                levelText.setText("Lv" + roleInfo.get("n"));
                levelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
                levelText.setTextColor(Color.parseColor("#03fc2c"));
                //如果是boss怪物，颜色更改
                if (type == 2) {
                    // Only monsters are read for "boss". A missing key throws, and the catch skips
                    // this combatant's views after its data was already stored.
                    if (roleInfo.getString("boss").equals("2")) {
                        levelText.setTextColor(Color.parseColor("#FF1493"));
                    }
                }
                TextView hpText = new TextView(getContext());
                hpText.setLayoutParams(fillParams);
                hpText.setText("");
                hpText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
                hpText.setTextColor(Color.parseColor("#f41303"));

                TextView mpText = new TextView(getContext());
                mpText.setLayoutParams(fillParams);
                mpText.setText("");
                mpText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);
                mpText.setTextColor(Color.parseColor("#06f4cc"));

                TextProgressBar hpBar = new TextProgressBar(getContext(), null, R.style.Widget_AppCompat_ProgressBar_Horizontal);
                hpBar.setLayoutParams(progbarParams);
                hpBar.setMax(100);
                // The bar starts from the same h and h2 pair that appendBattleLog later changes
                // and passes in again.
                hpBar.updateProgress(roleInfo.getInt("h"), roleInfo.getInt("h2"));
                TextProgressBar mpBar = new TextProgressBar(getContext(), null, R.style.Widget_AppCompat_ProgressBar_Horizontal);
                mpBar.setPadding(0, 4, 0, 0);
                mpBar.setLayoutParams(progbarParams2);
                mpBar.setMax(100);
                mpBar.updateProgress(roleInfo.getInt("m"), roleInfo.getInt("m2"));

                hpBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color));
                mpBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color2));
                //名字和数值对齐
                //左边,左下角-右下角-右下角
                //右边,右下角-左下角-左下角
                if (type == 1) {
                    levelText.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                    hpText.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                    mpText.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                    hpText.setPadding(0, 0, 5, 0);
                    mpText.setPadding(0, 0, 20, 0);
                } else {
                    levelText.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                    hpText.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                    mpText.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                    hpText.setPadding(5, 0, 0, 0);
                    mpText.setPadding(20, 0, 0, 0);
                }
                // All three labels fill the same RelativeLayout. Children added later are drawn on
                // top, so the level text sits above the HP and MP texts.
                labelLayout.addView(mpText);
                labelLayout.addView(hpText);
                labelLayout.addView(levelText);
                singleRow.addView(labelLayout);
                singleRow.addView(hpBar);
                singleRow.addView(mpBar);
                layout.addView(singleRow);
                // These keys must match the ones appendBattleLog builds from a row's "ok" and
                // "ok2", or its lookups return null and that update is skipped.
                roleViewMap.put(roleId + "_tpb_hp", hpBar);
                roleViewMap.put(roleId + "_tpb_mp", mpBar);
                roleViewMap.put(roleId + "_tv_mp", mpText);
                roleViewMap.put(roleId + "_tv_hp", hpText);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
