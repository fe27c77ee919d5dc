/*
 * Runs the login flow: it checks the entered credentials, queues request packets on
 * Registry.pendingTasks, and handles the replies, which arrive as Messages on a handler registered
 * under "3". A reply whose status is "1" is sent by reflection to the public method named "FS"
 * plus its token, so an H02 reply runs FSH02. The steps chain in order: login sends H01, then
 * FSH01 stores the nickname and title and sends H02, then FSH02 fills the server list dialog,
 * whose confirm button sends H03. FSH03 then either opens tab 2 or opens the create-role dialog,
 * which sends H04. The steps share the SessionState singleton, the dialog fields and serverList.
 */
package com.ralneria.gjcr1.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralneria.gjcr.R;
import com.ralneria.gjcr1.activity.MainActivity;
import com.ralneria.gjcr1.common.Registry;
import com.ralneria.gjcr1.listitem.StringListAdapter;
import com.ralneria.gjcr1.protocol.DialogHolder;
import com.ralneria.gjcr1.protocol.Packet;
import com.ralneria.gjcr1.protocol.SessionState;
import com.ralneria.gjcr1.task.MessageDispatcher;
import com.ralneria.gjcr1.task.NetworkThread;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * The activity comes in through the constructor, hence the lint suppression.
 */
@SuppressLint("ValidFragment")
public class ChatFragment extends Fragment implements View.OnClickListener {
    private MainActivity mainActivity;
    private View rootView;

    TextView loginButton, qqGroupButton, backButton, updateButton, registButton;
    EditText accountEdit, passwordEdit;
    /**
     * One timestamp is shared by all five buttons, so a click on any of them starts the cool-down
     * for the others.
     */
    private long lastClickTime = 0;
    /**
     * Holds this fragment so the handler's reflective lookup can reach it from inside the
     * anonymous Handler.
     */
    private ChatFragment fragment;
    DialogHolder serverListDialog;
    DialogHolder registDialog;
    DialogHolder createRoleDialog;
    StringListAdapter serverAdapter;
    /**
     * Stays null until FSH02 gets a non-empty payload; the server dialog's confirm button reads it
     * using the adapter's selected position.
     */
    private List<String> serverList = null;
    private Handler handler;
    private RadioButton maleButton, femaleButton;

    public ChatFragment(MainActivity activity) {
        this.mainActivity = activity;
        this.fragment = this;
    }

    /**
     * Only queues the H01 request; the result comes back later through FSH01, not from this
     * method.
     */
    private void login() {
        if (mainActivity.hasEmptyField(accountEdit, passwordEdit)) {
            mainActivity.showMessage("请输入账号密码!");
            return;
        }
        // The packet is built before the name check and is simply dropped if the check fails.
        Packet packet = new Packet("3", "H01", "", "登陆");

        if (mainActivity.areValidNames(accountEdit.getText().toString().trim(), passwordEdit.getText().toString().trim())) {
            // The payload is the account, the password and a fixed "1", in that order.
            packet.buildPayload(accountEdit.getText().toString().trim(), passwordEdit.getText().toString().trim(), "1");
            Registry.pendingTasks.add(packet);
        } else {
            mainActivity.showMessage("仅支持字母和数字(不能有特殊符号、关键字、屏蔽字)");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The handler is registered before the threads start, because startNetworkThreads defers
        // the start by 100 ms. Each new view starts a new pair of threads.
        rootView = inflater.inflate(R.layout.a0_a1_tab3, container, false);
        bindViews();
        registerHandler();
        startNetworkThreads();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only this view's own handler goes; a newer one registered under "3" stays.
        Registry.handlers.values().remove(handler);
    }

    private void bindViews() {


        accountEdit = rootView.findViewById(R.id.et_loginaccount);
        passwordEdit = rootView.findViewById(R.id.et_loginpass);
        loginButton = rootView.findViewById(R.id.tv_dologin);
        registButton = rootView.findViewById(R.id.tv_doregist);
        qqGroupButton = rootView.findViewById(R.id.tv_joinQQGroup);
        backButton = rootView.findViewById(R.id.tv_back2gjcr);
        updateButton = rootView.findViewById(R.id.tv_doupdate);
        loginButton.setOnClickListener(this);
        registButton.setOnClickListener(this);
        qqGroupButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);

    }

    /**
     * Any open registration dialog is cancelled first, so only the newest one is held in
     * registDialog and closed by FSH00.
     */
    private void showRegistDialog() {
        if (registDialog != null) {
            registDialog.getDialog().cancel();
        }
        registDialog = mainActivity.showDialog(R.layout.a0_a1_tab3_regist, true);
        EditText accountInput = registDialog.getContentView().findViewById(R.id.et_account_login);
        EditText passwordInput = registDialog.getContentView().findViewById(R.id.et_pass1);
        EditText passwordConfirm = registDialog.getContentView().findViewById(R.id.et_pass2);
        TextView okButton = registDialog.getContentView().findViewById(R.id.tv_confirm_regist);
        TextView cancelButton = registDialog.getContentView().findViewById(R.id.tv_cancel_regist);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registDialog.getDialog().cancel();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (mainActivity.hasEmptyField(accountInput, passwordInput, passwordConfirm)) {
                        mainActivity.showMessage("请把信息填写完整!");
                        return;
                    }
                    if (!passwordInput.getText().toString().trim().equals(passwordConfirm.getText().toString().trim())) {
                        mainActivity.showMessage("请输入相同的密码!");
                        return;
                    }
                    // Accepts one or more ASCII letters, digits or underscores: "abc_12" passes,
                    // "ab-c" fails.
                    if (!accountInput.getText().toString().trim().matches("^[A-Za-z0-9_]+$")) {
                        mainActivity.showMessage("账号仅支持字母和数字(长度:6-16)");
                        return;
                    }
                    if (!passwordInput.getText().toString().trim().matches("^[A-Za-z0-9_]+$")) {
                        mainActivity.showMessage("密码仅支持字母和数字(长度:6-16)");
                        return;
                    }
                    // Unlike login, the payload here carries only the account and the password.
                    Packet packet = new Packet("3", "H00", "", "注册账号");

                    if (mainActivity.areValidNames(accountInput.getText().toString().trim(), passwordInput.getText().toString().trim())) {
                        packet.buildPayload(accountInput.getText().toString().trim(), passwordInput.getText().toString().trim());
                        Registry.pendingTasks.add(packet);
                    } else {
                        mainActivity.showMessage("不能有特殊符号、关键字、屏蔽字");
                    }
                } catch (Exception e) {
                    mainActivity.showMessage(e.getMessage());
                }

            }
        });

    }

    private void startNetworkThreads() {
        // The Handler binds to the looper of the thread that calls this, and runs the thread
        // start-up 100 ms later on that looper.
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        NetworkThread nt = new NetworkThread();
                        nt.start();
                        MessageDispatcher md = new MessageDispatcher();
                        md.start();
                    }
                }, 100
        );
    }

    /**
     * If registDialog was never opened, the cancel call throws, and the catch reports the token
     * together with the message.
     */
    public void FSH00(Packet packet) {
        try {
            mainActivity.showMessage("注册成功!");
            registDialog.getDialog().cancel();
        } catch (Exception e) {
            mainActivity.showMessage(packet.getToken() + ":" + e.getMessage());
        }
    }


    public void FSH01(Packet packet) {
        try {
            String[] parts = packet.getParts();
            // A reply with fewer than two parts returns silently, so no server list is requested.
            if (parts == null || parts.length < 2) {
                return;
            }
            // Part 1 becomes the title and part 0 the nickname. The title is sent again in the H03
            // and H04 payloads.
            SessionState.getInstance().setTitle(parts[1]);
            SessionState.getInstance().setNickname(parts[0]);

            Packet newPacket = new Packet("3", "H02", "-1", "获取服务区列表");
            Registry.pendingTasks.add(newPacket);
        } catch (Exception e) {
            mainActivity.showMessage(packet.getToken() + ":" + e.getMessage());
        }
    }


    public void FSH02(Packet packet) {
        try {
            // Runs first so that a new serverAdapter exists before it is cleared or filled.
            showServerList();
            if (packet.getPayload().equals("")) {
                mainActivity.showMessage("服务区列表为空!");
                serverAdapter.clear();
                return;
            }
            // Entries are separated by "··": the payload "a··b" gives two entries. Arrays.asList
            // returns a fixed-size list backed by the array.
            serverList = Arrays.asList(packet.getPayload().split("··"));
            serverAdapter.setItems(serverList);
            serverAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            mainActivity.showMessage(packet.getToken() + ":" + e.getMessage());
        }

    }


    public void FSH03(Packet packet) {
        try {
            // The server dialog is only cancelled, not dropped, so the create-role back button can
            // show it again.
            serverListDialog.getDialog().cancel();
            // Only the payload "1" enters the game. Any other value opens the role creation
            // dialog.
            if (packet.getPayload().equals("1")) {    //直接进入游戏
                SessionState.getInstance().handleResult("1");
                mainActivity.showTab(2);
            } else {   //创建角色
                createRoleDialog = mainActivity.showDialog(R.layout.a0_a1_tab3_createrole, true);
                final EditText roleNameInput = createRoleDialog.getContentView().findViewById(R.id.et_username);
                final TextView createButton = createRoleDialog.getContentView().findViewById(R.id.tv_createrole);
                final TextView backButton = createRoleDialog.getContentView().findViewById(R.id.tv_goback);
                maleButton = createRoleDialog.getContentView().findViewById(R.id.rbtn_yj_hb_man);
                femaleButton = createRoleDialog.getContentView().findViewById(R.id.rbtn_yj_hb_woman);
                // The two radio buttons are not grouped, so each click listener unchecks the other
                // by hand.
                maleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        maleButton.setChecked(true);
                        femaleButton.setChecked(false);
                    }
                });
                femaleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        femaleButton.setChecked(true);
                        maleButton.setChecked(false);
                    }
                });
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        createRoleDialog.getDialog().cancel();
                        serverListDialog.getDialog().show();
                    }
                });
                createButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mainActivity.hasEmptyField(roleNameInput)) {
                            mainActivity.showMessage("名称不能为空");
                            return;
                        }
                        // Allows CJK ideographs from U+4E00 to U+9FA5 plus word characters. "张三_1"
                        // passes, but "a b" fails on the space.
                        if (!roleNameInput.getText().toString().trim().matches("[一-\u9fa5\\w]+")) {
                            mainActivity.showMessage("名称不能包含特殊字符");
                            return;
                        }
                        // A guard in case both buttons end up checked despite the click listeners.
                        if (femaleButton.isChecked() && maleButton.isChecked()) {
                            mainActivity.showMessage("性别选择错误!");
                            return;
                        }
                        if (!femaleButton.isChecked() && !maleButton.isChecked()) {
                            mainActivity.showMessage("请选择性别!");
                            return;
                        }
                        // Male maps to "1" and female to "2".
                        String sex = "1";
                        if (maleButton.isChecked()) {
                            sex = "1";
                        } else {
                            sex = "2";
                        }
                        Packet newPacket = new Packet("3", "H04", "", "创建角色");

                        if (mainActivity.areValidNames(roleNameInput.getText().toString().trim())) {
                            // The payload is the mode chosen in the server list, the name, the
                            // title from FSH01 and the sex code.
                            newPacket.buildPayload(SessionState.getInstance().getMode(), roleNameInput.getText().toString().trim(), SessionState.getInstance().getTitle(), sex);
                            Registry.pendingTasks.add(newPacket);
                        } else {
                            mainActivity.showMessage("不能有特殊符号、关键字、屏蔽字");
                        }
                    }
                });
            }
        } catch (Exception e) {
            mainActivity.showMessage(packet.getToken() + ":" + e.getMessage());
        }
    }


    public void FSH04(Packet packet) {
        try {
            createRoleDialog.getDialog().cancel();
            SessionState.getInstance().handleResult("1");
            mainActivity.showTab(2);
        } catch (Exception e) {
            mainActivity.showMessage(packet.getToken() + ":" + e.getMessage());
        }
    }


    /**
     * The Handler's default constructor binds it to the calling thread's looper. Each message
     * carries the raw response string under the key "data".
     */
    public void registerHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    Packet responsePacket = new Packet(msg.getData().getString("data"));
                    if (responsePacket.getStatus().equals("1")) {
                        // Successful responses go to the matching "FS" + token method of this fragment
                        Method m = fragment.getClass().getMethod("FS" + responsePacket.getToken(), Packet.class);
                        m.invoke(fragment, responsePacket);
                    } else {
                        // Any reply whose status is not "1" goes to the activity instead of a
                        // method on this fragment.
                        mainActivity.handleServerCommand(responsePacket);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mainActivity.showMessage("[异常][HandlerId=" + "3" + "]\n[MSG]" + e.getMessage());
                } catch (Throwable e) {
                    e.printStackTrace();
                    mainActivity.showMessage("[异常Throwable][HandlerId=" + "3" + "]");
                }
            }
        };

        // put replaces any handler already stored under "3", so the latest view receives the
        // replies.
        Registry.handlers.put("3", handler);
    }

    /**
     * Each call builds a new dialog and a new adapter, so any earlier selection is lost.
     */
    public void showServerList() {
        if (serverListDialog != null) {
            serverListDialog.getDialog().cancel();
        }
        serverListDialog = mainActivity.showDialog(R.layout.a0_a1_tab3_serverlist, true);
        ListView serverListView = serverListDialog.getContentView().findViewById(R.id.list_serverlist);
        TextView okButton = serverListDialog.getContentView().findViewById(R.id.tv_confirm_login);

        serverAdapter = new StringListAdapter(getContext(), 1);
        serverListView.setAdapter(serverAdapter);
        serverListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                serverAdapter.setSelectedPosition(i);
            }

        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = serverAdapter.getSelectedPosition();
                // A negative position means no row has been tapped yet.
                if (position < 0) {
                    mainActivity.showMessage("请选择服务区!!!");
                    return;
                }
                String itemData = serverList.get(serverAdapter.getSelectedPosition());
                if (itemData == null) {
                    mainActivity.showMessage("服务器列表信息错误1!");
                    return;
                }
                // Each entry must split on "``" into exactly 7 fields. For example,
                // "m``x``1``r``c``a``n" has status "1" in field 2 and mode "m" in field 0; field 1
                // is never read.
                String[] data = itemData.split("``");
                if (data == null || data.length != 7) {
                    mainActivity.showMessage("服务器列表信息错误2!");
                    return;
                }

                // Only status "1" saves the server's fields and sends H03. The codes "2" and "3"
                // get their own messages, while "4" and any unknown code share the same message.
                if (data[2].equals("1")) {  //正常开放
                    SessionState.getInstance().setMode(data[0]);
                    SessionState.getInstance().setRegion(data[3]);
                    SessionState.getInstance().setCity(data[4]);
                    SessionState.getInstance().setAddress(data[5]);
                    SessionState.getInstance().setAccount(data[6]);

                    Packet newPacket = new Packet("3", "H03", "", "请求进入游戏");
                    // Sends the mode just stored and the title saved earlier by FSH01.
                    newPacket.buildPayload(SessionState.getInstance().getMode(), SessionState.getInstance().getTitle());
                    Registry.pendingTasks.add(newPacket);
                } else if (data[2].equals("2")) {  //维护
                    mainActivity.showMessage("服务器维护中!");
                } else if (data[2].equals("3")) {  //关闭
                    mainActivity.showMessage("服务器已关闭!");
                } else if (data[2].equals("4")) {  //未开放
                    mainActivity.showMessage("服务器未开放!");
                } else {
                    mainActivity.showMessage("服务器未开放!");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // A click within 3000 ms of the last accepted click is refused and does not reset the
        // timer. If a click is accepted at t=0, a click at t=2500 is refused and one at t=3000
        // goes through.
        if ((System.currentTimeMillis() - lastClickTime) < 3 * 1000) {
            mainActivity.showMessage("慢点儿，屏幕都点坏了!");
            return;
        }
        lastClickTime = System.currentTimeMillis();
        switch (view.getId()) {
            case R.id.tv_dologin:
                login();
                break;
            case R.id.tv_doregist:
                showRegistDialog();
                break;
            case R.id.tv_back2gjcr:
                mainActivity.showTab(1);
                break;
            case R.id.tv_doupdate:
                mainActivity.openSupportPage();
                break;
            case R.id.tv_joinQQGroup:
                mainActivity.openQqAgent();
                break;
            default:
                mainActivity.showMessage("功能未开放!");
                break;
        }
    }
}
