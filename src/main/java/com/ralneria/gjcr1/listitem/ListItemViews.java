/*
 * Fills one row view of an Android list from a "``"-delimited string taken from a data list.
 * getItemViewByType picks the filler by an integer type. Each filler splits datas.get(position),
 * inflates its own layout only when no recycled view is passed, then sets text, colors,
 * visibility, drawables looked up by name with a "ralneria" fallback, and click listeners. Clicks
 * either post a Message to a Handler looked up in Registry.handlers, or build a Packet from
 * SessionState values and row fields and add it to Registry.pendingTasks. Exceptions while filling
 * are printed and swallowed, so each method still returns cView with as much as was filled.
 */
package com.ralneria.gjcr1.listitem;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralneria.gjcr.R;
import com.ralneria.gjcr1.common.ItemLabels;
import com.ralneria.gjcr1.common.Registry;
import com.ralneria.gjcr1.fight.FightFragment;
import com.ralneria.gjcr1.protocol.Packet;
import com.ralneria.gjcr1.protocol.SessionState;
import com.ralneria.gjcr1.utils.TimeFormat;

import java.util.List;

/**
 * 列表单元数据适配(填充)类
 */
public class ListItemViews {
    /**
     * 获得服务器列表条目View
     * @param datas 数据集
     * @param position 每条数据位置
     * @param layoutInflater 渲染对象
     * @param cView 存放当前条目view
     * @return 服务器列表条目View
     */
    public static View getServerView(List<String> datas, int position, LayoutInflater layoutInflater, View cView) {
        // Expects at least three fields: predata[0] number, predata[1] name, predata[2] status
        // code. There is no length check here, so a shorter row throws at predata[2] and the catch
        // returns the view with its previous contents.
        try {
            // 获得当前服务器数据
            String[] predata = datas.get(position).split("``");
            // 实例化条目View
            if (cView == null) {
                // A recycled cView keeps the text and colors of whatever row it showed last, which
                // is why both TextViews get their text and color set on every call below.
                cView = layoutInflater.inflate(R.layout.a0_a2_listcontent_server, null);
            }
            // 获得TextView
            TextView info1 = cView.findViewById(R.id.tv_server_name);
            // 获得TextView
            TextView info2 = cView.findViewById(R.id.tv_server_status);
            // 字段赋值
            boolean isNormal = predata[2].equals("1");//是否正常
            // Status mapping traced case by case: "1" gives 正常 in green, "4" gives 未开放 in magenta,
            // "2" gives 维护 in grey, "3" gives 关闭 in red, and any other code keeps 维护 in the
            // default red.
            String statusTxt = isNormal ? "正常" : "维护";//正常或维护 当前默认为红色
            String statusColor = "#FF0000";//红色
            if(isNormal)statusColor = "#008000";//正常为绿色
            else if(predata[2].equals("4")) {statusTxt = "未开放"; statusColor = "#FF00FF";}//未开放
            else if(predata[2].equals("2")) statusColor = "#708090";//维护中
            else if(predata[2].equals("3")) statusTxt = "关闭";//关闭
            info1.setText("S"+predata[0] + "　" + predata[1]);
            info1.setTextColor(Color.parseColor("#7FFFAA"));
            info2.setText(statusTxt);
            info2.setTextColor(Color.parseColor(statusColor));
        } catch (Exception e) {
            // Any failure, such as a short row or an index out of range, is only printed and the
            // method goes on to return cView.
            e.printStackTrace();
        }
        // If datas.get or split failed before inflation, this is the cView passed in, which may be
        // null.
        return cView;
    }

    /**
     * 获得玩家排行榜条目View
     * @param datas 数据集
     * @param position 每条数据位置
     * @param layoutInflater 渲染对象
     * @param cView 存放当前条目view
     * @return 玩家排行榜条目View
     */
    public static View getPlayerOrderView(List<String> datas, int position, LayoutInflater layoutInflater, View cView) {
        // Row fields: predata[0] name suffix, predata[1] value, predata[2] rank kind. Rows with
        // fewer than three fields leave the recycled view untouched apart from inflation.
        try {
            // 获得当前条目数据
            String[] predata = datas.get(position).split("``");
            // 实例化条目View
            if (cView == null) {
                // Inflated with a null parent; a recycled view is reused as is, so every branch
                // below overwrites both the background and the text of the rank cell.
                cView = layoutInflater.inflate(R.layout.a0_a2_listcontent_playerorder, null);
            }
            // 获得TextView
            TextView info1 = cView.findViewById(R.id.tv_yj_playerorder_index);
            // 获得TextView
            TextView info2 = cView.findViewById(R.id.tv_yj_playerorder_playername);
            // 获得TextView
            TextView info3 = cView.findViewById(R.id.tv_yj_playerorder_value);
            // 字段赋值
            if (predata != null && predata.length>=3) {
                // 排名
                if(position<=2){
                    // Only the first three positions (0, 1, 2) use the drawables "rank0" to
                    // "rank2". getIdentifier returns 0 when no such drawable exists, so the next
                    // line falls back to "ralneria".
                    int resid = info1.getContext().getResources().getIdentifier("rank"+position,"drawable",info1.getContext().getPackageName());
                    resid = resid<=0? info1.getContext().getResources().getIdentifier("ralneria","drawable",info1.getContext().getPackageName()) : resid;
                    // The drawable replaces the number, so the text is cleared here; otherwise a
                    // recycled row that once showed "7" would show it over the medal.
                    info1.setBackgroundResource(resid);
                    info1.setText("");
                }else{
                    // Resource id 0 removes any medal background left from a recycled top-three
                    // row. Position 3 shows "4", because positions are zero-based.
                    info1.setBackgroundResource(0);
                    info1.setText(""+(position + 1));
                }
                // 玩家名称
                info2.setText("S"+predata[0]);
                // 排行数值
                if(predata[2].equals("在线时长")){
                    try{
                        // Only for the "在线时长" kind is the value parsed as an int and passed to
                        // TimeFormat.formatDuration. A value that is not an integer, or one beyond
                        // int range, throws NumberFormatException and falls back to the raw text
                        // on the next catch.
                        info3.setText(TimeFormat.formatDuration(Integer.parseInt(predata[1])));
                    }catch (Exception e){
                        info3.setText(predata[1]);
                    }
                }else{
                    // All other kinds show predata[1] unchanged.
                    info3.setText(""+predata[1]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned even when the row had too few fields, in which case the recycled content stays
        // visible.
        return cView;
    }

    /**
     * 获得装备排行榜条目View
     * @param datas 数据集
     * @param position 每条数据位置
     * @param layoutInflater 渲染对象
     * @param cView 存放当前条目view
     * @return 装备排行榜条目View
     */
    public static View getEquipOrderView(List<String> datas, int position, LayoutInflater layoutInflater, View cView) {
        // Row fields read: predata[0] id sent on icon click, [1] name, [2] level, [3] grade key
        // for color and grade name, [5] combat power, [6] owner, [7] icon drawable name. At least
        // eight fields are needed; predata[4] is not read.
        try {
            // 获得当前条目数据
            final String[] predata = datas.get(position).split("``");
            // 实例化条目View
            if (cView == null) {
                cView = layoutInflater.inflate(R.layout.a0_a2_listcontent_equipsorder, null);
            }
            // The inner try catches errors while filling, while the outer one covers get, split
            // and inflation; in both cases cView is still returned.
            try{
                // With fewer than eight fields nothing is set, and a recycled row keeps its
                // earlier contents and click listener.
                if (predata != null && predata.length>=8) {
                    // 获得TextView
                    TextView info1 = cView.findViewById(R.id.tv_yj_equipsorder_index);
                    // 获得TextView
                    TextView info2 = cView.findViewById(R.id.tv_yj_playershop_name);
                    // 获得TextView
                    TextView info3 = cView.findViewById(R.id.tv_yj_playershop_pj);
                    // 获得TextView
                    TextView info4 = cView.findViewById(R.id.tv_yj_playershop_zl);
                    // 获得TextView
                    TextView info5 = cView.findViewById(R.id.tv_yj_playershop_seller);
                    // 获得TextView
                    TextView info6 = cView.findViewById(R.id.tv_yj_playershop_icon);

                    // 排名
                    if(position<=2){
                        // Rank drawables follow the same rule as the player ranking: "rank0" to
                        // "rank2" for the first three positions, falling back to "ralneria" when
                        // getIdentifier returns 0.
                        int resid = info1.getContext().getResources().getIdentifier("rank"+position,"drawable",info1.getContext().getPackageName());
                        resid = resid<=0? info1.getContext().getResources().getIdentifier("ralneria","drawable",info1.getContext().getPackageName()) : resid;
                        info1.setBackgroundResource(resid);
                        info1.setText("");
                    }else{
                        info1.setBackgroundResource(0);
                        // Background reset plus a one-based number, so position 5 shows "6".
                        info1.setText(""+(position + 1));
                    }
                    // 装备名称
                    info2.setText("Lv"+predata[2]+"."+predata[1]);
                    // ItemLabels.getColor's result is prefixed with "#" and parsed by
                    // Color.parseColor, which throws IllegalArgumentException for a string it
                    // cannot read; the inner catch then stops filling, and the fields below keep
                    // their old values.
                    info2.setTextColor(Color.parseColor("#"+ItemLabels.getColor(predata[3])));
                    // 等级
                    info3.setText(""+ItemLabels.getGradeName(predata[3]));
                    // 战斗力
                    info4.setText("战斗力:"+predata[5]);
                    // 主人
                    info5.setText("主人:"+predata[6]);
                    // icon
                    int resid = info6.getContext().getResources().getIdentifier(predata[7],"drawable",info6.getContext().getPackageName());
                    // The icon drawable is looked up by the name in predata[7], with the same
                    // "ralneria" fallback used throughout this file.
                    resid = resid<=0? info6.getContext().getResources().getIdentifier("ralneria","drawable",info6.getContext().getPackageName()) : resid;
                    info6.setBackgroundResource(resid);
                    // 点击事件
                    info6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The Handler is looked up under "99" at click time, not at bind time;
                            // if none is registered then, the click does nothing.
                            Handler handler = Registry.handlers.get("99");
                            if(handler != null){
                                Message msg = new Message();
                                // The message carries what = -100, the row's predata[0] as "id"
                                // and type "5". The chat item image sends the same what and type,
                                // with predata[4] as its id.
                                msg.what = -100;
                                Bundle bundle = new Bundle();
                                bundle.putString("id",predata[0]);
                                bundle.putString("type","5");
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }
                        }
                    });
                }
            }catch (Exception e2){
                // Only printed; ranking and name may already be set while later fields keep
                // recycled values.
                e2.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cView;
    }

    /**
     * 获得玩家商会条目View
     * @param datas 数据集
     * @param position 每条数据位置
     * @param layoutInflater 渲染对象
     * @param cView 存放当前条目view
     * @return 玩家商会条目View
     */
    public static View getPlayerShopView(List<String> datas, int position, LayoutInflater layoutInflater, View cView) {
        // Needs at least eleven fields: [0] seller, [1] level, [2] icon name, [3] grade key, [4]
        // combat power, [5] item key, [6] and [8] the price parts, [7] name, [9] and [10] the
        // values sent on purchase. [9] is also the id sent by the view button.
        try {
            // 获得当前条目数据
            final String[] predata = datas.get(position).split("``");
            // 实例化条目View
            if (cView == null) {
                // A recycled view keeps its old listeners until they are replaced below, which
                // happens only for rows with all eleven fields.
                cView = layoutInflater.inflate(R.layout.a0_a2_listcontent_playershop, null);
            }
            // 填充数据内容
            if(predata!=null && predata.length>=11){
                // 购买按钮
                TextView info0 = cView.findViewById(R.id.tv_yj_playershop_buy);
                // 查看按钮
                TextView info1 = cView.findViewById(R.id.tv_yj_playershop_info);
                // 获得TextView
                TextView info2 = cView.findViewById(R.id.tv_yj_playershop_name);
                // 获得TextView
                TextView info3 = cView.findViewById(R.id.tv_yj_playershop_pj);
                // 获得TextView
                TextView info4 = cView.findViewById(R.id.tv_yj_playershop_zl);
                // 获得TextView
                TextView info5 = cView.findViewById(R.id.tv_yj_playershop_seller);
                // 获得TextView
                TextView info6 = cView.findViewById(R.id.tv_yj_playershop_price);
                // 获得TextView
                TextView info7 = cView.findViewById(R.id.tv_yj_playershop_icon);
                // 字段赋值
                info2.setText("Lv"+predata[1]+"."+predata[7]);
                // The color string comes from the grade key in predata[3]; a value
                // Color.parseColor cannot parse throws, and the outer catch leaves later fields
                // and listeners unset.
                info2.setTextColor(Color.parseColor("#"+ItemLabels.getColor(predata[3])));
                // Grade name and item name are joined with no separator, both looked up through
                // ItemLabels from predata[3] and predata[5].
                info3.setText(ItemLabels.getGradeName(predata[3]) + ItemLabels.getItemName(predata[5]));
                info4.setText("战斗力:"+predata[4]);
                info5.setText("卖家:"+predata[0]);
                // Price is predata[6] directly followed by predata[8], the same text the purchase
                // dialog repeats.
                info6.setText("价格:"+predata[6]+predata[8]);
                // The icon is looked up by the drawable name in predata[2]; getIdentifier gives 0
                // for an unknown name, and the next line then uses "ralneria".
                int resid = info7.getContext().getResources().getIdentifier(predata[2],"drawable",info7.getContext().getPackageName());
                resid = resid<=0? info7.getContext().getResources().getIdentifier("ralneria","drawable",info7.getContext().getPackageName()) : resid;
                info7.setBackgroundResource(resid);
                // The row's context is captured now because the dialog built on click needs a
                // Context and the anonymous listener cannot read cView.
                final Context context = cView.getContext();
                info0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Buying goes through a confirmation dialog. Nothing is queued until the
                        // positive button is pressed.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("购买确认");
                        builder.setMessage("是否以["+predata[6]+predata[8]+"]的价格购买\n"+
                                "Lv"+predata[1]+"."+predata[7]+"?");
                        builder.setPositiveButton("购买", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The Packet is built only on confirmation, with the player's
                                // avatar and nickname from SessionState followed by predata[9] and
                                // predata[10], and then added to Registry.pendingTasks for later
                                // handling.
                                Packet packet = new Packet("7", "H17", "-1", "购买寄售物品");
                                packet.buildPayload(
                                        SessionState.getInstance().getAvatar(),
                                        SessionState.getInstance().getNickname(),
                                        predata[9],
                                        predata[10]);
                                Registry.pendingTasks.add(packet);
                            }
                        });
                        // A null listener on the negative button just closes the dialog.
                        builder.setNegativeButton("返回",null);
                        builder.show();
                    }
                });
                info1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unlike the equipment ranking, this view button sends predata[9] as "id"
                        // with type "4".
                        Handler handler = Registry.handlers.get("99");
                        if(handler != null){
                            Message msg = new Message();
                            msg.what = -100;
                            Bundle bundle = new Bundle();
                            bundle.putString("id",predata[9]);
                            bundle.putString("type","4");
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cView;
    }

    /**
     * 获得战斗记录View
     * @param datas 数据集
     * @param position 每条数据位置
     * @param layoutInflater 渲染对象
     * @param cView 存放当前条目view
     * @return 战斗记录条目View
     */
    public static View getFightRecordView(List<String> datas, int position, LayoutInflater layoutInflater, View cView) {
        // Needs at least seven fields: [0] to [3] and [6] are shown as text, [1] is the result
        // code, [4] is an optional extra, and [5] is shown in brackets.
        try {
            // 获得当前条目数据
            String[] predata = datas.get(position).split("``");
            // 实例化条目View
            if (cView == null) {
                cView = layoutInflater.inflate(R.layout.a0_a2_listcontent_fight_win_record, null);
            }
            // Shorter rows leave a recycled view's earlier contents in place.
            if (predata != null && predata.length>=7) {
                // 获得TextView
                TextView info1 = cView.findViewById(R.id.tv_yj_fight_record0);
                // 获得TextView
                TextView info2 = cView.findViewById(R.id.tv_yj_fight_record1);
                // 获得TextView
                TextView info3 = cView.findViewById(R.id.tv_yj_fight_record2);
                // 获得TextView
                TextView info4 = cView.findViewById(R.id.tv_yj_fight_record3);
                // 获得TextView
                TextView info5 = cView.findViewById(R.id.tv_yj_fight_record4);
                // 获得TextView
                TextView info6 = cView.findViewById(R.id.tv_yj_fight_record5);
                // 获得TextView
                TextView info7 = cView.findViewById(R.id.tv_yj_fight_record6);
                // 字段赋值
                info1.setText("["+predata[5]+"]");
                // Text is set as is; only the result code and predata[4] get special handling.
                info2.setText(predata[0]);
                // Result mapping: "1" shows 胜利 in green, "0" shows 战败[怪物跑了] in red, and any other
                // code shows plain 战败 in red.
                if(predata[1].equals("1")){
                    info3.setText("胜利");
                    info3.setTextColor(Color.parseColor("#10fa04"));
                }else{
                    // For example, predata[1] = "2" gives just "战败", because the bracket suffix is
                    // added only for "0".
                    info3.setText("战败"+(predata[1].equals("0")?"[怪物跑了]":""));
                    info3.setTextColor(Color.parseColor("#fa0c04"));
                }
                info4.setText(predata[2]);
                info5.setText(predata[3]);
                // The value "无" hides the sixth field. Visibility is set in both branches so that
                // a recycled row hidden earlier shows again.
                if(predata[4].equals("无")){
                    info6.setText("");
                    info6.setVisibility(View.GONE);
                }else{
                    info6.setText(predata[4]);
                    info6.setVisibility(View.VISIBLE);
                }
                // Last shown field, read from index 6, which is why the check above requires seven
                // fields.
                info7.setText(predata[6]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cView;
    }

    /**
     * 副本地图View
     * @param datas 数据集
     * @param position 每条数据位置
     * @param layoutInflater 渲染对象
     * @param cView 存放当前条目view
     * @return 副本地图条目View
     */
    public static View getFightMapView(List<String> datas, int position, LayoutInflater layoutInflater, View cView) {
        // Needs at least five fields: [0] map id used in packets, [1] map name, [2] level, [3]
        // boss name or a full-width space, [4] mode. Only modes "1" and "2" set button texts and
        // send anything on click.
        try {
            // 获得当前条目数据
            final String[] predata = datas.get(position).split("``");
            // 实例化条目View
            if (cView == null) {
                cView = layoutInflater.inflate(R.layout.a0_a2_listcontent_fight_map, null);
            }
            if (predata != null && predata.length>=5) {
                // 获得TextView
                final TextView info1 = cView.findViewById(R.id.tv_yj_fight_mapname);
                // 获得TextView
                final TextView info2 = cView.findViewById(R.id.tv_yj_fight_mapbossname);
                // 获得TextView
                TextView info3 = cView.findViewById(R.id.tv_yj_fight_mapbossnameTMP);
                // 获得TextView
                TextView info4 = cView.findViewById(R.id.tv_yj_fight_beatboss);
                // 获得TextView
                TextView info5 = cView.findViewById(R.id.tv_yj_fight_choosemap);
                // 获得TextView
                TextView info6 = cView.findViewById(R.id.tv_yj_fight_beatAuto);

                // 字段赋值
                info1.setVisibility(View.VISIBLE);
                // All four views are made visible first because a recycled row may have had them
                // hidden by the boss check or by an earlier mode.
                info2.setVisibility(View.VISIBLE);
                info4.setVisibility(View.VISIBLE);
                info3.setVisibility(View.VISIBLE);
                // For example, predata[1] = "Cave" and predata[2] = "30" show "Cave(30级)"; the
                // auto button later sends this same text as mName.
                info1.setText(predata[1]+"("+predata[2]+"级)");

                // boss名称
                if(predata[3].equals("　")){
                    // A single full-width space in predata[3] means no boss, so both the boss name
                    // and its companion label are hidden.
                    info2.setVisibility(View.GONE);
                    info3.setVisibility(View.GONE);
                }else info2.setText("Lv"+predata[3]);

                // 模式
                // 模式1单人 2组队
                if(predata[4].equals("1")){
                    // Mode "1" labels the two buttons 挑战 and 进入 and hides the auto button,
                    // clearing its text.
                    info4.setText("挑战");
                    info5.setText("进入");
                    info6.setText("");
                    info6.setVisibility(View.GONE);
                }else if(predata[4].equals("2")){
                    // Mode "2" relabels them 组队 and 个人 and shows 自动. For any other mode the labels
                    // keep what the view held before.
                    info4.setText("组队");
                    info5.setText("个人");
                    info6.setText("自动");
                    info6.setVisibility(View.VISIBLE);
                }

                // 挑战BOSS或组队挑战
                info4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 单人挑战地图
                        if(predata[4].equals("1")){
                            // The listener reads predata[4] from the array captured at bind time,
                            // so it acts for this row even after the view is recycled and rebound,
                            // because binding replaces the listener.
                            Packet packet = new Packet("1", "H21", "-1", "挑战地图BOSS");
                            packet.buildPayload(
                                SessionState.getInstance().getAvatar(),
                                SessionState.getInstance().getNickname(),
                                predata[0]);
                            Registry.pendingTasks.add(packet);
                        }
                        // 组队下副本
                        else if(predata[4].equals("2")){
                            // The team request also carries SessionState's mode value before the
                            // map id, unlike the single-player challenge.
                            Packet packet = new Packet("1", "H33", "-1", "组队下副本");
                            packet.buildPayload(
                                    SessionState.getInstance().getAvatar(),
                                    SessionState.getInstance().getNickname(),
                                    SessionState.getInstance().getMode(),
                                    predata[0]);
                            Registry.pendingTasks.add(packet);
                        }
                    }
                });
                // 进入地图
                info5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(predata[4].equals("1")){
                            // Entering a single-player map sends the map id followed by the mode
                            // value predata[4], which is "1" here.
                            Packet packet = new Packet("1", "H22", "-1", "进入地图");
                            packet.buildPayload(
                                    SessionState.getInstance().getAvatar(),
                                    SessionState.getInstance().getNickname(),
                                    predata[0],
                                    predata[4]);
                            Registry.pendingTasks.add(packet);
                        }else if(predata[4].equals("2")){
                            // In team mode the second button sends a separate packet, H34, with
                            // SessionState's mode value and the map id.
                            Packet packet = new Packet("1", "H34", "-1", "个人下副本");
                            packet.buildPayload(
                                    SessionState.getInstance().getAvatar(),
                                    SessionState.getInstance().getNickname(),
                                    SessionState.getInstance().getMode(),
                                    predata[0]);
                            Registry.pendingTasks.add(packet);
                        }
                    }
                });
                // 自动挑战
                info6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only mode "2" reacts. The click posts what = 2007 to the Handler
                        // registered under "99", with the map id as "mid".
                        if(predata[4].equals("2")){
                            Handler handler = Registry.handlers.get("99");
                            if(handler != null){
                                Message msg = new Message();
                                msg.what = 2007;
                                Bundle bundle = new Bundle();
                                bundle.putString("mid",predata[0]);
                                // mName is read from info1 when the click happens, so it is the
                                // displayed "name(level级)" text, not predata[1] alone.
                                bundle.putString("mName",info1.getText().toString());
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Errors are printed only; views set before the failure keep their new state.
            e.printStackTrace();
        }
        return cView;
    }

    /**
     * 获得一个群体列表项目View
     * @param datas 数据集
     * @param position 每条数据位置
     * @param layoutInflater 渲染对象
     * @param cView 存放当前条目view
     * @return 群体条目View
     */
    public static View getGroupView(List<String> datas, int position, LayoutInflater layoutInflater, View cView) {
        // Needs at least five fields: [0] group id, sent on join, [1] name, [2] leader, [3] member
        // count, [4] condition.
        try {
            // 获得当前条目数据
            final String[] predata = datas.get(position).split("``");
            // 实例化条目View
            if (cView == null) {
                cView = layoutInflater.inflate(R.layout.a0_a2_listcontent_group, null);
            }
            if (predata != null && predata.length>=5) {
                // 获得TextView
                TextView info1 = cView.findViewById(R.id.tv_yj_fight_groupname);
                // 获得TextView
                TextView info2 = cView.findViewById(R.id.tv_yj_fight_leadername);
                // 获得TextView
                TextView info3 = cView.findViewById(R.id.tv_yj_fight_membersize);
                // 获得TextView
                TextView info4 = cView.findViewById(R.id.tv_yj_fight_joingroup);
                // 获得TextView
                TextView info5 = cView.findViewById(R.id.tv_yj_fight_memberlv);

                // 字段赋值
                // 群体名称
                info1.setText(predata[1]);
                // 队长
                info2.setText(predata[2]);
                // 队员数
                info3.setText(predata[3]);
                // 条件
                info5.setText(predata[4]);
                // 申请加入群体
                info4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Joining does not build a packet here: it posts what = 1001 with
                        // predata[0] as "data" to the Handler registered under "1", and does
                        // nothing if none is registered.
                        Handler handler = Registry.handlers.get("1");
                        if(handler != null){
                            Message msg = new Message();
                            msg.what = 1001;
                            Bundle bundle = new Bundle();
                            bundle.putString("data",predata[0]);
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cView;
    }

    /**
     * 获得群体成员列表项目view
     * @param datas 数据集
     * @param position 每条数据位置
     * @param layoutInflater 渲染对象
     * @param cView 存放当前条目view
     * @return 群体成员条目View
     */
    public static View getGroupMemberView(List<String> datas, int position, LayoutInflater layoutInflater, View cView) {
        // Needs at least five fields: [0] member id, [1] name, [2] level, [3] combat power, [4] a
        // value sent with the kick request.
        try {
            // 获得当前条目数据
            final String[] predata = datas.get(position).split("``");
            // 实例化条目View
            if (cView == null) {
                cView = layoutInflater.inflate(R.layout.a0_a2_listcontent_groupmember, null);
            }
            if (predata != null && predata.length>=5) {
                // 获得TextView
                TextView info1 = cView.findViewById(R.id.tv_yj_fight_membername);
                // 获得TextView
                TextView info2 = cView.findViewById(R.id.tv_yj_fight_memberlv);
                // 获得TextView
                TextView info3 = cView.findViewById(R.id.tv_yj_fight_memberzdl);
                // 获得TextView
                TextView info4 = cView.findViewById(R.id.tv_yj_fight_nickgroup);

                // Name is set before the leader check, so the "(队长)" suffix below replaces it
                // rather than adding to an older suffix from a recycled row.
                info1.setText(predata[1]);
                info2.setText(predata[2]);
                info3.setText(predata[3]);
                // 如果自己是队长 同时该成员不是自己 则显示踢出按钮
                if(FightFragment.lastLeaderId.equals(SessionState.getInstance().getAvatar())){
                    // Three cases: not the leader, hidden; leader viewing their own row, hidden;
                    // leader viewing another member, shown. FightFragment.lastLeaderId must be
                    // non-null here, or the catch leaves the rest unset.
                    if(SessionState.getInstance().getAvatar().equals(predata[0])) {
                        info4.setVisibility(View.GONE);
                    }else{
                        info4.setVisibility(View.VISIBLE);
                    }
                }else{
                    // Hidden explicitly so that a recycled row that showed the kick button stops
                    // showing it.
                    info4.setVisibility(View.GONE);
                }
                // 如果是队长则在名称后面增加"(队长)"标识
                if(FightFragment.lastLeaderId.equals(predata[0])){
                    // For example, member "Li" whose id equals lastLeaderId is shown as "Li(队长)".
                    info1.setText(predata[1]+"(队长)");
                }
                info4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The kick listener is attached even while the button is hidden. It sends
                        // avatar, nickname, mode, the member id and predata[4].
                        Packet packet = new Packet("1", "H32", "-1", "将队员踢出队伍");
                        packet.buildPayload(
                                SessionState.getInstance().getAvatar(),
                                SessionState.getInstance().getNickname(),
                                SessionState.getInstance().getMode(),
                                predata[0],
                                predata[4]);
                        Registry.pendingTasks.add(packet);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cView;
    }

    /**
     * 获得一个聊天列表项目View
     * @param datas 数据集
     * @param position 每条数据位置
     * @param layoutInflater 渲染对象
     * @param cView 存放当前条目view
     * @return 聊天条目View
     */
    public static View getChatItemView(List<String> datas, int position, LayoutInflater layoutInflater, View cView) {
        // 分割后数据字符串数组
        final String[]  predata;
        // Fields: [0] vip text, [1] name, [2] look code, [3] message, [4] item id sent on click,
        // [5] optional item image name, [6] optional item level, [7] optional grade key for the
        // level color.
        try {
            // String.split drops trailing empty strings, so "V1``Li``1``hi``77``" yields only five
            // elements; the length checks below then skip both the item image and its level.
            predata = datas.get(position).split("``");
            if (cView == null) {
                // When a view is recycled, its item views may still be visible from an earlier
                // message, hence the reset right after lookup.
                cView = layoutInflater.inflate(R.layout.a0_a2_listcontent_chatinfo, null);
            }
            // 获得外容器
            LinearLayout info00 = cView.findViewById(R.id.tv_yj_player_chatbase);
            // vip
            TextView info01 = cView.findViewById(R.id.tv_yj_player_vip1);
            // 名称
            TextView info1 = cView.findViewById(R.id.tv_yj_player_name);
            // 造型
            TextView info2 = cView.findViewById(R.id.tv_yj_player_sex);
            // 聊天内容
            TextView info4 = cView.findViewById(R.id.tv_yj_player_chatContent);
            // 装备显示
            final TextView info7 = cView.findViewById(R.id.ll_yj_player_itemImg);
            // 装备等级显示
            final TextView info8 = cView.findViewById(R.id.ll_yj_player_itemNotice);
            // Both item views start hidden, and the block below shows them again only when this
            // message carries item data.
            info7.setVisibility(View.GONE);
            info8.setVisibility(View.GONE);

            // 字段赋值 //
            // vip
            info01.setText("["+predata[0]+"]");
            // 名称
            info1.setText(predata[1]);
            // 造型 1男 2女
            String imgName = predata[2].equals("1")? "sex_icon_1" : "sex_icon_2" ;
            // Look code "1" selects "sex_icon_1"; every other value, including empty, selects
            // "sex_icon_2". If the drawable is missing, "ralneria" is used.
            int id = info2.getContext().getResources().getIdentifier(imgName,"drawable",info2.getContext().getPackageName());
            id = id>0? id : info2.getContext().getResources().getIdentifier("ralneria","drawable",info2.getContext().getPackageName()) ;
            info2.setBackgroundResource(id);
            // 聊天内容
            info4.setText(predata[3]);

            // 展示装备图片
            try{
                // The image is shown only when predata[5] is non-empty, and the level line only
                // when predata[6] and predata[7] are there too. Errors in this block are caught
                // separately, so the rest of the chat row still appears.
                if(predata.length>=6 && predata[5]!=null && !predata[5].equals("")){
                    String netImgName = predata[5];
                    int nId = info7.getContext().getResources().getIdentifier(netImgName,"drawable",info7.getContext().getPackageName());
                    nId = nId>0? nId : info7.getContext().getResources().getIdentifier("ralneria","drawable",info7.getContext().getPackageName()) ;
                    info7.setBackgroundResource(nId);
                    info7.setVisibility(View.VISIBLE);
                }

                // The level line needs eight fields and a non-empty image name. For example, a row
                // with fields up to predata[7] = grade key shows "Lv"+predata[6] in that grade's
                // color.
                if(predata.length>=8 && predata[5]!=null && !predata[5].equals("")){
                    info8.setText("Lv"+predata[6]);
                    // A color string that Color.parseColor cannot read throws inside this inner
                    // try, so the image stays visible while the level line stays hidden.
                    info8.setTextColor(Color.parseColor("#"+ItemLabels.getColor(predata[7])));
                    info8.setVisibility(View.VISIBLE);
                }
            }catch (Exception ee){
                ee.printStackTrace();
            }

            // Both listeners are attached for every chat row, even when the item views are hidden,
            // and send predata[4] as "id" with type "5" to the Handler under "99".
            info7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Handler handler = Registry.handlers.get("99");
                    if(handler != null){
                        Message msg = new Message();
                        msg.what = -100;
                        Bundle bundle = new Bundle();
                        bundle.putString("id",predata[4]);
                        bundle.putString("type","5");
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                }
            });
            info8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Handler handler = Registry.handlers.get("99");
                    if(handler != null){
                        Message msg = new Message();
                        msg.what = -100;
                        Bundle bundle = new Bundle();
                        bundle.putString("id",predata[4]);
                        bundle.putString("type","5");
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                }
            });
        }catch (Exception ex){
            // Covers split, inflation and text errors; the listeners may not be attached if the
            // failure came earlier.
            ex.printStackTrace();
        }
        return cView;
    }

    /**
     * 获得一个List使用的View
     * @param type TAG
     * @param datas 数据集
     * @param position 每条数据位置
     * @param layoutInflater 渲染对象
     * @param cView 存放当前条目view
     * @return View
     */
    public static View getItemViewByType(int type, List<String> datas, int position, LayoutInflater layoutInflater, View cView){
        // Type mapping: 1 server, 2 player shop, 3 chat, 4 fight record, 5 fight map, 6 player
        // ranking, 7 equipment ranking, 8 group, 9 group member, 10 achievement. Any other type
        // returns cView unchanged, possibly null.
        if(type==1) cView = getServerView(datas, position, layoutInflater, cView);
        else if(type==2) cView = getPlayerShopView(datas, position, layoutInflater, cView);
        else if(type== 3) cView = getChatItemView(datas, position, layoutInflater, cView);
        else if(type== 4) cView = getFightRecordView(datas, position, layoutInflater, cView);
        else if(type== 5) cView = getFightMapView(datas, position, layoutInflater, cView);
        else if(type== 6) cView = getPlayerOrderView(datas, position, layoutInflater, cView);
        else if(type== 7) cView = getEquipOrderView(datas, position, layoutInflater, cView);
        else if(type== 8) cView = getGroupView(datas, position, layoutInflater, cView);
        else if(type== 9) cView = getGroupMemberView(datas, position, layoutInflater, cView);
        else if(type== 10) cView = getAchievementView(datas, position, layoutInflater, cView);
        // The filler's return value replaces cView, so a row inflated inside a filler reaches the
        // caller.
        return cView;
    }

    /**
     * 获得一个成就
     */
    public static View getAchievementView(List<String> datas, int position, LayoutInflater layoutInflater, View cView){
        // Needs at least five fields: [0] achievement id sent on claim, [1] target, [2] current
        // progress, [3] reward text, [4] claim state.
        try{
            final String[] predata = datas.get(position).split("``");
            if (cView == null) {
                cView = layoutInflater.inflate(R.layout.a0_a2_listcontent_chengjiu, null);
            }
            if(predata!=null && predata.length>=5){
                // 目标
                TextView info1 = cView.findViewById(R.id.tv_yj_chengjiu_mb);
                // 当前
                TextView info2 = cView.findViewById(R.id.tv_yj_chengjiu_dq);
                // 奖励
                TextView info3 = cView.findViewById(R.id.tv_yj_chengjiu_jl);
                // 领取按钮
                TextView info4 = cView.findViewById(R.id.tv_yj_chengjiu_get);
                info1.setText("目标:"+predata[1]);
                info2.setText("当前:"+predata[2]);
                info3.setText(predata[3]);
                // State "0" shows a green 领取 button that sends the claim packet; any other state
                // shows 已领 in red.
                if(predata[4].equals("0")) {
                    // 领取
                    info4.setText("领取");
                    info4.setTextColor(Color.parseColor("#25f106"));
                    info4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Claiming builds packet H39 with avatar, nickname, SessionState's
                            // mode value and the achievement id, then adds it to
                            // Registry.pendingTasks.
                            Packet packet = new Packet("99", "H39", "-1", "领取成就奖励");
                            packet.buildPayload(
                                    SessionState.getInstance().getAvatar(),
                                    SessionState.getInstance().getNickname(),
                                    SessionState.getInstance().getMode(),
                                    predata[0]);
                            Registry.pendingTasks.add(packet);
                        }
                    });
                }else{
                    // 已领
                    info4.setText("已领");
                    info4.setTextColor(Color.parseColor("#f11206"));
                    // An empty listener replaces any claim listener left on a recycled view, so
                    // tapping an already claimed row sends nothing.
                    info4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Returned even when fewer than five fields were present, in which case a recycled view
        // keeps its earlier text and listener.
        return cView;
    }
}
