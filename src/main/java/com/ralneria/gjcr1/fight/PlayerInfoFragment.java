/*
 * Shows the player's role summary and fetches it from the server. When the view is created, the
 * fragment binds its text views and registers a Handler under key "4" in Registry.handlers. It
 * then posts that handler message -100, which queues an H05 request in Registry.pendingTasks.
 * Replies arrive as message 1 with a "data" string: packets with status "1" are dispatched by
 * reflection to the public method named "FS" plus the token, and all others go to the activity.
 * The first FSH05 reply also starts the activity's heartbeat and game service. Taps on attribute
 * labels are throttled to one per second and forwarded as message codes to other registered
 * handlers.
 */
package com.ralneria.gjcr1.fight;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralneria.gjcr.R;
import com.ralneria.gjcr1.activity.MainActivity;
import com.ralneria.gjcr1.task2.BattleRequester;
import com.ralneria.gjcr1.common.Registry;
import com.ralneria.gjcr1.protocol.Packet;
import com.ralneria.gjcr1.protocol.SessionState;
import com.ralneria.gjcr1.utils.TextProgressBar;

import java.lang.reflect.Method;

/**
 * 角色信息页面
 */
@SuppressLint("ValidFragment")
public class PlayerInfoFragment extends Fragment implements View.OnClickListener {
    /**
     * Hosting activity, given through the constructor. It shows messages, takes packets this
     * fragment does not handle, and runs the first-load startup calls.
     */
    private MainActivity activity = null;
    private Handler handler; // 线程通讯用
    private View rootView; // 根View
    /**
     * Reflection target for dispatch. It is assigned in onCreateView before the handler that uses
     * it is created.
     */
    private PlayerInfoFragment infoFragment; // 自己的实例

    private TextView serverIdText; // 服务器ID
    private TextView usernameText; // 用户名
    private TextView levelText; // 角色等级
    private TextView gold1Text;
    private TextView gold2Text;
    private TextView gold3Text;
    private TextView zsText;
    private TextView combatPowerText;
    private TextView attr1Text1;
    private TextView attr1Text2;
    private TextView attr1Text3;
    private TextView attr2Text1;
    private TextView attr2Text2;
    private TextView attr2Text3;
    private TextView attr3Text1;
    private TextView attr3Text2;
    private TextView attr3Text3;
    private TextProgressBar expProgressBar; // 经验进度

    /**
     * Time in milliseconds of the last accepted click. It starts at 0, so the first click always
     * passes the throttle.
     */
    private long lastClickTime = 0L;

    /**
     * Cleared by the first FSH05 that gets past its parsing, so notifyInitDone runs once per
     * fragment instance.
     */
    private boolean firstLoad = true; // 是否为第一次加载

    public PlayerInfoFragment(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Needs rootView already inflated. The progress bar starts at 0 until the first reply, and all
     * nine attribute labels share onClick, where only five ids have an action.
     */
    private void initViews() {
        this.serverIdText = rootView.findViewById(R.id.tv_yj_serverId);
        this.usernameText = rootView.findViewById(R.id.tv_yj_username);
        this.levelText = rootView.findViewById(R.id.tv_yj_userlevel);
        this.gold1Text = rootView.findViewById(R.id.tv_yj_gold1);
        this.gold2Text = rootView.findViewById(R.id.tv_yj_gold2);
        this.gold3Text = rootView.findViewById(R.id.tv_yj_gold3);
        this.zsText = rootView.findViewById(R.id.tv_yj_zs1);
        this.combatPowerText = rootView.findViewById(R.id.tv_yj_userzdl);
        this.attr1Text1 = rootView.findViewById(R.id.tv_yj_pro1_1);
        this.attr1Text2 = rootView.findViewById(R.id.tv_yj_pro1_2);
        this.attr1Text3 = rootView.findViewById(R.id.tv_yj_pro1_3);
        this.attr2Text1 = rootView.findViewById(R.id.tv_yj_pro2_1);
        this.attr2Text2 = rootView.findViewById(R.id.tv_yj_pro2_2);
        this.attr2Text3 = rootView.findViewById(R.id.tv_yj_pro2_3);
        this.attr3Text1 = rootView.findViewById(R.id.tv_yj_pro3_1);
        this.attr3Text2 = rootView.findViewById(R.id.tv_yj_pro3_2);
        this.attr3Text3 = rootView.findViewById(R.id.tv_yj_pro3_3);
        this.expProgressBar = rootView.findViewById(R.id.prob_jyprcent);
        expProgressBar.setProgress(0);


        attr1Text1.setOnClickListener(this);
        attr1Text2.setOnClickListener(this);
        attr1Text3.setOnClickListener(this);
        attr2Text1.setOnClickListener(this);
        attr2Text2.setOnClickListener(this);
        attr2Text3.setOnClickListener(this);
        attr3Text1.setOnClickListener(this);
        attr3Text2.setOnClickListener(this);
        attr3Text3.setOnClickListener(this);
    }

    //   --------------------------------   需要响应的命令  -----------------------------------------

    /**
     * 角色信息
     */
    public void FSH05(Packet p) {
        try {
            // Fields are read by fixed position. 0 is the server id (shown as "S12." for "12"), 1
            // the username, 2 the level, 3, 7 and 8 the gold values, 4 zs, and 5 the experience
            // progress. 6, 9 and 10 go only to SessionState, 11 is combat power and 12 the
            // countdown, so at least 13 parts are needed. A short array or a non-numeric level,
            // progress or countdown throws, and the error is shown with the "[H05]" tag. Views set
            // before the failing step keep their new text.
            String[] parts = p.getParts();
            this.serverIdText.setText("S" + parts[0] + ".");
            this.usernameText.setText(parts[1]);
            this.levelText.setText(parts[2]);
            this.gold1Text.setText(parts[3]);
            this.gold2Text.setText(parts[7]);
            this.gold3Text.setText(parts[8]);
            this.zsText.setText(parts[4]);
            this.combatPowerText.setText(parts[11]);
            this.expProgressBar.setProgress(Integer.parseInt(parts[5]));

            // 更新SessionState中的角色信息
            SessionState.getInstance().setAvatar(parts[6]);
            SessionState.getInstance().setRate(parts[9]);
            SessionState.getInstance().setLimit(parts[10]);
            SessionState.getInstance().setAccount(parts[1]); // 用户名
            SessionState.getInstance().setLevel(Integer.parseInt(parts[2])); // 角色等级

            // Static field outside this class, overwritten on every H05 reply, not only the first.
            BattleRequester.countdownSeconds = Integer.parseInt(parts[12]);

            // The flag is cleared before notifyInitDone runs. If restartHeartbeat or
            // initGameService throws, the catch below reports it and the startup is not retried on
            // later replies.
            if (this.firstLoad) {
                // 首登刷新
                this.firstLoad = false; // 只执行一次
                this.notifyInitDone();
            }

        } catch (Exception ex) {
            activity.showMessage("[异常][H05]" + ex.getMessage());
        }
    }


    // --------------------------------------  需要网络才能运行的功能 ---------------------------------------------


    /**
     * 请求角色信息(命令H05)
     */
    public void requestRoleInfo() {
        // Builds an H05 packet from SessionState's title, nickname and mode and only enqueues it;
        // nothing is sent from this method. The packet's first argument matches the key this
        // fragment's handler is registered under.
        Packet p = new Packet("4", "H05", "-1", "获取角色信息");
        p.buildPayload(SessionState.getInstance().getTitle(), SessionState.getInstance().getNickname(), SessionState.getInstance().getMode());
        Registry.pendingTasks.add(p);
    }

    // ---------------------- 其他Java功能 ------------------

    /**
     * 初次初始化完成
     * 只在首次收到角色信息时执行
     */
    public void notifyInitDone() {
        // Only the messages to handler "8" are guarded by the try below. Exceptions from these two
        // activity calls propagate to FSH05's catch. Messages 4 and then 1 are sent in that order,
        // and nothing is sent if no handler is registered under "8".
        activity.restartHeartbeat();
        activity.initGameService();
        try {
            Handler eventHandler = Registry.handlers.get("8");
            if (eventHandler != null) {
                eventHandler.sendEmptyMessage(4);
                eventHandler.sendEmptyMessage(1);
            }
        } catch (Exception ex) {
            activity.showMessage("[YJTAB1-INIT]" + ex.getMessage());
            ex.printStackTrace();
        }
    }


    //   ---------------------------------   系统的内置函数 ---------------------------------------------


    // ---------- 初始化线程通讯句柄-----------

    public void initHandler() {
        // The no-argument Handler binds to the looper of the creating thread, the thread running
        // onCreateView. Message 1 carries a packet, and message -100 triggers requestRoleInfo. For
        // example, token "H05" resolves to FSH05. A token with no matching method throws
        // NoSuchMethodException, which is reported with "[HandlerId=4]".
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    // -----------通讯器----------
                    try {
                        Packet p = new Packet(msg.getData().getString("data"));
                        if (p.getStatus().equals("1")) {
                            // getMethod finds only public methods, so each FS method must stay
                            // public and take exactly one Packet. An exception thrown inside the
                            // target arrives wrapped in InvocationTargetException and is caught by
                            // the Exception clause.
                            Method m = infoFragment.getClass().getMethod("FS" + p.getToken(), Packet.class);
                            m.invoke(infoFragment, p);
                        } else {
                            activity.handleServerCommand(p);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        activity.showMessage("[异常][HandlerId=4]\n[MSG]" + ex.getMessage());
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                        activity.showMessage("[异常Throwable][HandlerId=4]");
                    }
                }

                if (msg.what == -100) {
                    requestRoleInfo();
                }


            }

        };
        // Replaces any handler previously stored under "4".
        Registry.handlers.put("4", handler);
    }

    @Override
    public void onClick(View v) {

        // A rejected tap does not update lastClickTime. For example, with a click accepted at
        // 10000 ms, a tap at 10600 is rejected and a tap at 11000 is accepted, since 1000 is not
        // below 1000.
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            activity.showMessage("慢点儿，屏幕都点坏了!");
            return;
        }
        lastClickTime = System.currentTimeMillis();

        // pro1_1 sends 105 to handler "8". pro2_1, pro2_2, pro2_3 and pro3_1 send 2001, 2002, 2006
        // and 2003 to handler "99". If the target handler is missing, the tap does nothing but
        // still counts toward the throttle.
        switch (v.getId()) {
            case R.id.tv_yj_pro1_1: {
                Handler eventHandler = Registry.handlers.get("8");
                if (eventHandler != null) {
                    eventHandler.sendEmptyMessage(105);
                }
                break;
            }
            case R.id.tv_yj_pro2_1: {
                Handler popupHandler = Registry.handlers.get("99");
                if (popupHandler != null) {
                    popupHandler.sendEmptyMessage(2001);
                }
                break;
            }
            case R.id.tv_yj_pro2_2: {
                Handler popupHandler = Registry.handlers.get("99");
                if (popupHandler != null) {
                    popupHandler.sendEmptyMessage(2002);
                }
                break;
            }
            case R.id.tv_yj_pro2_3: {
                Handler popupHandler = Registry.handlers.get("99");
                if (popupHandler != null) {
                    popupHandler.sendEmptyMessage(2006);
                }
                break;
            }
            case R.id.tv_yj_pro3_1: {
                Handler popupHandler = Registry.handlers.get("99");
                if (popupHandler != null) {
                    popupHandler.sendEmptyMessage(2003);
                }
                break;
            }
            default:
                activity.showMessage("功能未开放!");
        }
    }

    // ---------- 覆写自身的onCreateView()函数 ----------
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: infoFragment must be set before the handler can dispatch, and the views
        // must exist before FSH05 writes to them. Posting -100 instead of calling requestRoleInfo
        // directly defers the request until this callback has returned.
        rootView = inflater.inflate(R.layout.a0_a1_tab2_tab3_index, container, false);
        infoFragment = this; // onCreateView就在自身中运行，所以这里可以关联指针
        initViews(); // 初始化组件(除了关联以外,比如Listener和Adapter)
        initHandler(); // 初始化线程间通讯

        // -------- 刷新角色信息----------
        handler.sendEmptyMessage(-100);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Messages already queued on the handler stay queued. A -100 posted in onCreateView can
        // still run after the handler is removed from the registry.
        super.onDestroyView();
        // Only this view's own handler goes; a newer one registered under "4" stays.
        Registry.handlers.values().remove(handler);
    }
}
