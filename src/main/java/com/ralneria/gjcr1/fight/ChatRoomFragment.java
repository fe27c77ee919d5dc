/*
 * Shows the chat room: a list of recent chat lines, an input box that sends either a chat line or
 * a quiz answer, two switches that queue setting packets, and a panel with the latest quiz result.
 * onCreateView inflates the layout, wires the widgets, then registers a Handler under key "10" in
 * Registry.handlers. Messages sent to that key drive the page: what 1 carries a packet that is
 * dispatched by reflection to a public method named "FS" plus the packet token, 201 reloads the
 * list from AppConfig.pendingNames, and 301 redraws the quiz panel. Both send buttons share one
 * timestamp, so they throttle each other.
 */
package com.ralneria.gjcr1.fight;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralneria.gjcr.R;
import com.ralneria.gjcr1.activity.MainActivity;
import com.ralneria.gjcr1.listitem.StringListAdapter;
import com.ralneria.gjcr1.common.AppConfig;
import com.ralneria.gjcr1.common.Registry;
import com.ralneria.gjcr1.protocol.Packet;
import com.ralneria.gjcr1.protocol.SessionState;
import com.ralneria.gjcr1.event.EventManager;

import java.lang.reflect.Method;

// 底部二级页面
@SuppressLint("ValidFragment")
public class ChatRoomFragment extends Fragment{
    /**
     * Static, so it outlives any one view; onCreateView passes it to showWinnerInfo, and the
     * default empty string splits into one part, which leaves the panel untouched.
     */
    public static String lastNotice = "";
    /**
     * Reflection target for the packet dispatch; set in onCreateView before the handler is
     * registered, so messages never see it null.
     */
    private ChatRoomFragment self;

    private View rootView; // 根视图
    private ListView chatList;
    private CheckBox scrollCheck;
    private CheckBox chatSwitch;
    private CheckBox quizSwitch;
    private TextView answerQuizButton;
    private TextView sendChatButton;
    private EditText inputEdit;
    private TextView quizRewardView;
    private TextView quizTimeView;
    private TextView winnerView;
    private TextView quizInfoView;
    private StringListAdapter chatAdapter;
    private MainActivity activity;
    private Handler messageHandler;
    // 聊天消息发送时间
    private long lastSendTime = 0;


    public ChatRoomFragment(MainActivity activity){
        this.activity = activity;
    }


    private void bindViews(){
        chatList = rootView.findViewById(R.id.list_yj_chatroom);
        scrollCheck = rootView.findViewById(R.id.ckb_yj_chat_canScorll);
        chatSwitch = rootView.findViewById(R.id.ckb_yj_chat_openChat);
        quizSwitch = rootView.findViewById(R.id.ckb_yj_chat_openDati);
        inputEdit = rootView.findViewById(R.id.et_yj_chat_sendcontent);
        answerQuizButton = rootView.findViewById(R.id.tv_yj_chat_dodati);
        sendChatButton = rootView.findViewById(R.id.tv_yj_chat_dochat);
        quizRewardView = rootView.findViewById(R.id.tv_yj_chat_tmwin);
        winnerView = rootView.findViewById(R.id.tv_yj_chat_winner);
        quizTimeView = rootView.findViewById(R.id.tv_yj_chat_tmtime);
        quizInfoView = rootView.findViewById(R.id.tv_yj_chat_tmInfo);
        chatAdapter = new StringListAdapter(this.getContext(),3);
        chatList.setAdapter(chatAdapter);
        // Only the exact string "1" ticks the box; any other value leaves it off.
        chatSwitch.setChecked(SessionState.getInstance().getRate().equals("1"));
        quizSwitch.setChecked(SessionState.getInstance().getLimit().equals("1"));
        // 设定聊天选项Switch
        chatSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the box has already toggled, so isChecked gives the new
                // state to send.
                String command = chatSwitch.isChecked() ? "1":"0";
                Packet packet = new Packet("10", "H25","-1","设置聊天状态");
                packet.buildPayload(SessionState.getInstance().getAvatar(),SessionState.getInstance().getNickname(),
                        SessionState.getInstance().getMode(),"1",command);
                // The packet is only queued on Registry.pendingTasks here; the confirmation
                // reaches the user through FSH25 when a reply with token H25 and status "1" comes
                // back to handler "10".
                Registry.pendingTasks.add(packet);
            }
        });
        // 设定答题选项Switch
        quizSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String command = quizSwitch.isChecked() ? "1":"0";
                // Same packet as the chat switch; only the fourth payload field differs, "2" here
                // against "1" there.
                Packet packet = new Packet("10", "H25","-1","设置答题状态");
                packet.buildPayload(SessionState.getInstance().getAvatar(),SessionState.getInstance().getNickname(),
                        SessionState.getInstance().getMode(),"2",command);
                Registry.pendingTasks.add(packet);
            }
        });
        // ALWAYS_SCROLL keeps the list pinned to its last row whenever the adapter changes;
        // DISABLED leaves the scroll position where the user put it.
        scrollCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (scrollCheck.isChecked()){
                    chatList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                }else{
                    chatList.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                }
            }
        });
        sendChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = inputEdit.getText().toString().trim();
                // Nothing happens, not even a message, when activity.allNonEmpty rejects the
                // trimmed text.
                if (activity.allNonEmpty(content)){
                    if (content.length() > 20){
                        activity.showMessage("最多20个字!");
                        return;
                    }
                    // The gap is checked before lastSendTime is updated, so rejected clicks do not
                    // extend the wait: a send at 10000 ms blocks a chat at 11500 but allows one at
                    // 12000.
                    if (System.currentTimeMillis() - lastSendTime < 2000){
                        activity.showMessage("说话太贫了,慢点儿!");
                        return;
                    }
                    lastSendTime = System.currentTimeMillis();
                    inputEdit.setText("");
                    // 聊天
                    EventManager.getInstance().sendChat(content);
                }
            }
        });
        answerQuizButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = inputEdit.getText().toString().trim();
                if (activity.allNonEmpty(content)){
                    if (content.length() > 20){
                        activity.showMessage("最多20个字!");
                        return;
                    }
                    // Answers need only 500 ms, but the timestamp is shared: an answer 600 ms
                    // after a chat passes, while a chat 600 ms after an answer is rejected.
                    if (System.currentTimeMillis() - lastSendTime < 500){
                        activity.showMessage("说话太贫了,慢点儿!");
                        return;
                    }
                    lastSendTime = System.currentTimeMillis();
                    inputEdit.setText("");
                    EventManager.getInstance().sendDati(content);
                }
            }
        });
        // 刷新一下
        refreshChatList();
    }

    /**
     * Must stay public and take a single Packet, because getMethod only finds public methods with
     * that exact signature, and its name must be "FS" plus the token it answers.
     */
    public void FSH25(Packet packet) {
        try{
            activity.showMessage("设置成功!");
        }catch (Exception e){e.printStackTrace();}
        return;
    }

    public void initMessageHandler(){
        // The no-argument Handler binds to the Looper of the thread that builds it, here the UI
        // thread from onCreateView, so handleMessage may touch the views.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 1: // 返回了数据
                        try{
                            // 反射调用对应的处理
                            Packet packet = new Packet(msg.getData().getString("data"));
                            // A status other than "1" skips the reflective lookup and goes to
                            // activity.handleServerCommand instead.
                            if (packet.getStatus().equals("1")){
                                // 调用反射绑定方法
                                Method method = self.getClass().getMethod("FS"+packet.getToken(),Packet.class);
                                method.invoke(self,packet);
                            }else{
                                activity.handleServerCommand(packet);
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                            activity.showMessage("[异常][HandlerId=10]\n[MSG]"+ex.getMessage());
                        }catch(Throwable throwable){
                            throwable.printStackTrace();
                            activity.showMessage("[异常Throwable][HandlerId=10]");
                        }
                        break;
                    // Other pages treat -100 as "refresh"; here it is accepted and does nothing.
                    case -100: // 刷新
                        break;
                    case 201:
                        refreshChatList();
                        break;
                    case 202:
                        activity.showMessage(msg.getData().getString("data"));
                        break;
                    case 301: // 答题广播
                        showWinnerInfo(msg.getData().getString("data"));
                        break;
                    default:
                        break;
                }
            }
        };
        Registry.handlers.put("10",messageHandler);
    }

    /**
     * Expects at least four "``"-separated parts: winner, reward, question text, time.
     * "A``10``Q``T" shows "(A)" as winner and "本题奖励(10)"; an empty first part shows "暂无". Trailing
     * empty parts are dropped by split, so "``10``Q``" yields three parts and leaves every view
     * unchanged.
     */
    public void showWinnerInfo(String notice){
        try{
            String[] info = notice.split("``");
            if (info.length < 4){
                return;
            }
            winnerView.setText("获 奖 者:("+(info[0].equals("")?"暂无":info[0])+")");
            quizRewardView.setText("本题奖励("+info[1]+")");
            quizInfoView.setText(info[2]);
            quizTimeView.setText("出题时间:"+info[3]);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void refreshChatList(){
        // Removes only the oldest entry, one per call: a list of 53 shrinks to 52, not 50.
        if (AppConfig.pendingNames.size() > 50){
            AppConfig.pendingNames.remove(0);
        }
        chatAdapter.setItems(AppConfig.pendingNames);
        chatAdapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.a0_a1_tab2_tab3_chatroom,container,false);
        self = this;
        // bindViews must come before initMessageHandler and showWinnerInfo, since both touch the
        // views it looks up.
        bindViews(); // 绑定UI界面实体对象到成员
        initMessageHandler(); // 初始化handler监听器
        showWinnerInfo(lastNotice);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only this view's own handler goes; a newer one registered under "10" stays.
        Registry.handlers.values().remove(messageHandler);
    }

}
