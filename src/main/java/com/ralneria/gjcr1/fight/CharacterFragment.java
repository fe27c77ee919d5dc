/*
 * Shows a character screen of stat text views and ten equipment slots, filled from data held in
 * SessionState and refreshed through server replies. When the view is created it binds the views,
 * registers a Handler under key "5" in Registry.handlers, and posts message -100 to itself. That
 * message draws the slots from cached data and queues H06 and H07 request packets onto
 * Registry.pendingTasks. Replies come back as what==1 messages carrying packet JSON: a status of
 * "1" is routed by reflection to FSH06 (stats), FSH07 (equipment cache) or FSH13 (level-up), and
 * any other status goes to the activity.
 */
package com.ralneria.gjcr1.fight;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralneria.gjcr.R;
import com.ralneria.gjcr1.activity.MainActivity;
import com.ralneria.gjcr1.common.ItemLabels;
import com.ralneria.gjcr1.common.LayoutConstants;
import com.ralneria.gjcr1.common.Registry;
import com.ralneria.gjcr1.common.UpdateNotes;
import com.ralneria.gjcr1.protocol.Packet;
import com.ralneria.gjcr1.protocol.ParamMap;
import com.ralneria.gjcr1.protocol.SessionState;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Suppresses the lint check on fragment constructors, since the only constructor here takes the
 * hosting activity.
 */
@SuppressLint("ValidFragment")
public class CharacterFragment extends Fragment {

    /**
     * Host activity, used for toast-style messages, dp conversion, drawable lookup by name and
     * forwarding of non-success packets.
     */
    private MainActivity activity;
    private View rootView;
    /**
     * Self reference set in onCreateView; the handler uses it as the target of its reflective FS*
     * calls.
     */
    private CharacterFragment instance;
    /**
     * Created in setupHandler, registered under "5" and removed again in onDestroyView.
     */
    private Handler handler;

    private TextView levelUpView, guideView, levelView, expView;
    private TextView attackView, defenseView, attackSpeedView, hpView, mpView, hitBonusView;
    private TextView extraDamageView, critRateView, blockRateView, counterRateView;
    private TextView skillDamageView, resistanceView, expBonusView, magicPowerView;
    private TextView moveSpeedView, assistView, reputationView, goldBonusView, combatPower;

    private FrameLayout equipSlot1, equipSlot2, equipSlot3, equipSlot4, equipSlot5;
    private FrameLayout equipSlot6, equipSlot7, equipSlot8, equipSlot9, equipSlot10;

    /**
     * Time in milliseconds of the last level-up tap that was accepted; starting at 0 lets the
     * first tap always pass.
     */
    private long lastClickTime = 0;

    public CharacterFragment(MainActivity activity) {
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.a0_a1_tab2_tab3_juese, container, false);
        // Order matters: instance must be set before the handler can dispatch, and views must be
        // bound before message -100 writes into them. sendEmptyMessage only queues, so refreshAll
        // runs after this method returns.
        instance = this;
        bindViews();
        setupHandler();
        handler.sendEmptyMessage(-100);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only this view's own handler goes; a newer one registered under "5" stays.
        Registry.handlers.values().remove(handler);
    }

    private void bindViews() {
        levelUpView = rootView.findViewById(R.id.tv_yj_levelup);
        guideView = rootView.findViewById(R.id.tv_yj_aq_juese);
        levelView = rootView.findViewById(R.id.tv_yj_lv);
        expView = rootView.findViewById(R.id.tv_yj_exp);

        attackView = rootView.findViewById(R.id.tv_yj_gj);
        defenseView = rootView.findViewById(R.id.tv_yj_fy);
        attackSpeedView = rootView.findViewById(R.id.tv_yj_gs);
        hpView = rootView.findViewById(R.id.tv_yj_hp);
        mpView = rootView.findViewById(R.id.tv_yj_mp);
        hitBonusView = rootView.findViewById(R.id.tv_yj_sb);
        extraDamageView = rootView.findViewById(R.id.tv_yj_xy);
        critRateView = rootView.findViewById(R.id.tv_yj_bj);
        blockRateView = rootView.findViewById(R.id.tv_yj_bs);
        counterRateView = rootView.findViewById(R.id.tv_yj_zx);
        skillDamageView = rootView.findViewById(R.id.tv_yj_zl);
        resistanceView = rootView.findViewById(R.id.tv_yj_mz);
        expBonusView = rootView.findViewById(R.id.tv_yj_jy);
        magicPowerView = rootView.findViewById(R.id.tv_yj_sz);
        moveSpeedView = rootView.findViewById(R.id.tv_yj_sj);
        assistView = rootView.findViewById(R.id.tv_yj_js);
        reputationView = rootView.findViewById(R.id.tv_yj_sw);
        goldBonusView = rootView.findViewById(R.id.tv_yj_xz);
        combatPower = rootView.findViewById(R.id.tv_yj_zdl);

        equipSlot1 = rootView.findViewById(R.id.fl_yj_zb1);
        equipSlot2 = rootView.findViewById(R.id.fl_yj_zb2);
        equipSlot3 = rootView.findViewById(R.id.fl_yj_zb3);
        equipSlot4 = rootView.findViewById(R.id.fl_yj_zb4);
        equipSlot5 = rootView.findViewById(R.id.fl_yj_zb5);
        equipSlot6 = rootView.findViewById(R.id.fl_yj_zb6);
        equipSlot7 = rootView.findViewById(R.id.fl_yj_zb7);
        equipSlot8 = rootView.findViewById(R.id.fl_yj_zb8);
        equipSlot9 = rootView.findViewById(R.id.fl_yj_zb9);
        equipSlot10 = rootView.findViewById(R.id.fl_yj_zb10);

        // Throttles level-up requests to one per second. For example, a tap at 5000 ms accepted
        // and a second at 5600 ms gives 600 < 1000, so a message is shown and lastClickTime stays
        // 5000; a tap at 6001 then passes.
        levelUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime < 1000) {
                    activity.showMessage("慢点儿，屏幕都点坏了!");
                    return;
                } else {
                    lastClickTime = System.currentTimeMillis();
                }
                // The packet is only added to Registry.pendingTasks; nothing in this class sends
                // it directly.
                Packet packet = new Packet("5", "H13", "-1", "");
                packet.buildPayload(SessionState.getInstance().getAvatar(), SessionState.getInstance().getNickname(), SessionState.getInstance().getMode());
                Registry.pendingTasks.add(packet);
            }
        });

        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards a fixed title and UpdateNotes.updateLogTwo as a what=1001 message to
                // the handler under "99"; if none is registered, the tap does nothing.
                Handler targetHandler = Registry.handlers.get("99");
                if (targetHandler != null) {
                    Message msg = new Message();
                    msg.what = 1001;
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "角色界面攻略");
                    bundle.putString("content", UpdateNotes.updateLogTwo.toString());
                    msg.setData(bundle);
                    targetHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Clears the slot first so that repeated refreshes do not stack views. A null payload shows a
     * placeholder with the ItemLabels name for the slot key. Otherwise the icon is added, then the
     * label, so the label is drawn on top of it.
     */
    private void fillEquipSlot(FrameLayout frameLayout, ParamMap payload, String slotName) {
        int width = frameLayout.getWidth();
        int height = frameLayout.getHeight();
        frameLayout.removeAllViews();
        if (payload == null) {
            frameLayout.addView(createEmptySlotView(ItemLabels.getItemName(slotName)));
            return;
        }
        frameLayout.addView(createSlotIcon(payload, slotName));
        frameLayout.addView(createSlotLabel(payload, slotName));
    }

    /**
     * Text is lv and iname joined by a dot, e.g. lv "12" and iname "Axe" give "12.Axe". The colour
     * comes from ItemLabels.getColor on "pj" with "#" prepended; Color.parseColor throws
     * IllegalArgumentException if the result is not a valid colour.
     */
    private TextView createSlotLabel(final ParamMap payload, String slotName) {
        TextView label = new TextView(getContext());
        label.setPadding(0, 0, 0, activity.dpToPx(3.0F));
        label.setLayoutParams(LayoutConstants.fillParams);
        label.setText(payload.getStringOrEmpty("lv") + "." + payload.getStringOrEmpty("iname"));
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        label.setTextColor(Color.parseColor("#" + ItemLabels.getColor(payload.getString("pj"))));
        label.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        label.setSingleLine(true);
        return label;
    }

    /**
     * The background drawable is looked up by the name in the "icon" field. payload is final so
     * the click listener keeps the item as it was when the slot was filled.
     */
    private TextView createSlotIcon(final ParamMap payload, String slotName) {
        TextView icon = new TextView(getContext());
        icon.setLayoutParams(LayoutConstants.fillParams);
        icon.setBackgroundResource(activity.getResourceId("drawable", payload.getStringSafe("icon")));
        icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        icon.setGravity(Gravity.CENTER);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an item sends what=-100 with the item id and type "3" to the handler
                // under "99"; with no such handler the tap is ignored.
                Handler targetHandler = Registry.handlers.get("99");
                if (targetHandler != null) {
                    Message msg = new Message();
                    msg.what = -100;
                    Bundle bundle = new Bundle();
                    bundle.putString("id", payload.getString("id"));
                    bundle.putString("type", "3");
                    msg.setData(bundle);
                    targetHandler.sendMessage(msg);
                }
            }
        });
        return icon;
    }

    /**
     * Grey, centred placeholder used when the cache holds no item for a slot.
     */
    private TextView createEmptySlotView(String slotName) {
        TextView empty = new TextView(getContext());
        empty.setLayoutParams(LayoutConstants.fillParams);
        empty.setText(slotName);
        empty.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        empty.setTextColor(Color.parseColor("#C0C0C0"));
        empty.setGravity(Gravity.CENTER);
        return empty;
    }

    /**
     * Slots read cache keys "1" to "10", the same keys FSH07 stores from the reply's top-level
     * fields.
     */
    private void refreshEquipSlots() {
        fillEquipSlot(equipSlot1, SessionState.getInstance().lookupCache("1"), "1");
        fillEquipSlot(equipSlot2, SessionState.getInstance().lookupCache("2"), "2");
        fillEquipSlot(equipSlot3, SessionState.getInstance().lookupCache("3"), "3");
        fillEquipSlot(equipSlot4, SessionState.getInstance().lookupCache("4"), "4");
        fillEquipSlot(equipSlot5, SessionState.getInstance().lookupCache("5"), "5");
        fillEquipSlot(equipSlot6, SessionState.getInstance().lookupCache("6"), "6");
        fillEquipSlot(equipSlot7, SessionState.getInstance().lookupCache("7"), "7");
        fillEquipSlot(equipSlot8, SessionState.getInstance().lookupCache("8"), "8");
        fillEquipSlot(equipSlot9, SessionState.getInstance().lookupCache("9"), "9");
        fillEquipSlot(equipSlot10, SessionState.getInstance().lookupCache("10"), "10");
    }

    /**
     * Parses the reply payload into a fresh ParamMap, replaces the session settings with it, then
     * redraws the stats; a parse failure shows the exception message instead.
     */
    public void FSH06(Packet packet) {
        try {
            JSONObject jsonObj = new JSONObject(packet.getPayload());
            SessionState session = SessionState.getInstance();
            ParamMap payload = new ParamMap();
            payload.putAllJson(jsonObj);
            session.setSettings(payload);
            refreshStats();
        } catch (Exception e) {
            activity.showMessage("" + e.getMessage());
        }
    }

    /**
     * Clears the cache first, so slots missing from the reply show placeholders. For example, a
     * payload of {"1":{...},"3":{...}} fills slots 1 and 3 and leaves the other eight empty.
     */
    public void FSH07(Packet packet) {
        try {
            SessionState.getInstance().clearCache();
            JSONObject jsonObj = new JSONObject(packet.getPayload());
            Iterator<String> keys = jsonObj.keys();
            while (keys.hasNext()) {
                // Each value must be a JSON object; any other value throws ClassCastException,
                // which skips just that key.
                try {
                    String key = keys.next();
                    SessionState session = SessionState.getInstance();
                    ParamMap param = new ParamMap();
                    param.putAllJson((JSONObject) jsonObj.get(key));
                    session.putCache(key, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            refreshEquipSlots();
        } catch (Exception e) {
            activity.showMessage("" + e.getMessage());
        }
    }

    /**
     * The level-up reply payload is not read; stats are requested again instead.
     */
    public void FSH13(Packet packet) {
        requestRoleInfo();
    }

    /**
     * Draws slots from whatever is cached now, then queues requests whose replies redraw the stats
     * and slots again.
     */
    public void refreshAll() {
        refreshEquipSlots();
        requestRoleInfo();
        requestEquipInfo();
    }

    public void refreshStats() {
        ParamMap settings = SessionState.getInstance().getSettings();
        // Nothing is drawn until FSH06 has stored settings.
        if (settings == null) return;
        expView.setText(settings.getStringOrEmpty("exp1") + "/" + settings.getStringOrEmpty("exp2"));
        // Concatenates mode, ".", account and lv with no separator between the last two.
        levelView.setText("" + SessionState.getInstance().getMode() + "." + SessionState.getInstance().getAccount() + "" + settings.getStringOrEmpty("lv"));

        attackView.setText(settings.getStringOrEmpty("gj"));
        defenseView.setText(settings.getStringOrEmpty("fy"));
        attackSpeedView.setText(settings.getStringOrEmpty("gs"));
        hpView.setText(settings.getStringOrEmpty("hp"));
        mpView.setText(settings.getStringOrEmpty("mp"));
        // Rate fields get a "%" suffix; the flat values are shown as received.
        hitBonusView.setText(settings.getStringOrEmpty("sb") + "%");
        extraDamageView.setText(settings.getStringOrEmpty("xy"));
        critRateView.setText(settings.getStringOrEmpty("bj") + "%");
        blockRateView.setText(settings.getStringOrEmpty("bs") + "%");
        counterRateView.setText(settings.getStringOrEmpty("zx") + "%");
        skillDamageView.setText(settings.getStringOrEmpty("zl") + "%");
        resistanceView.setText(settings.getStringOrEmpty("mz") + "%");
        expBonusView.setText(settings.getStringOrEmpty("jy") + "%");
        magicPowerView.setText(settings.getStringOrEmpty("sz"));
        moveSpeedView.setText(settings.getStringOrEmpty("sj"));
        assistView.setText(settings.getStringOrEmpty("js"));
        reputationView.setText(settings.getStringOrEmpty("sw"));
        goldBonusView.setText(settings.getStringOrEmpty("jj") + "%");
        combatPower.setText(settings.getStringOrEmpty("zdl"));

        // Stores lv as an int in the session after the text is updated.
        SessionState.getInstance().setLevel(settings.getIntSafe("lv"));
    }

    public void setupHandler() {
        // The no-argument Handler constructor binds to the calling thread's Looper; setupHandler
        // runs from onCreateView, so messages are handled on the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // -100 is the local refresh signal posted in onCreateView.
                if (msg.what == -100) {
                    refreshAll();
                    return;
                }
                // Any other what besides 1 and -100 is ignored.
                if (msg.what != 1) return;
                try {
                    Bundle bundle = msg.getData();
                    String json = bundle.getString("data");
                    Packet packet = new Packet(json);
                    // getMethod finds only public methods, so every FS* target must be public and
                    // take a single Packet. For example, token "H07" resolves to FSH07. An unknown
                    // token raises NoSuchMethodException, which is caught below.
                    if (packet.getStatus().equals("1")) {
                        // Dispatch to the public method of this fragment named "FS" + the packet's token
                        instance.getClass().getMethod("FS" + packet.getToken(), Packet.class).invoke(instance, packet);
                    } else {
                        // Packets with any status other than "1" are handed to the activity.
                        activity.handleServerCommand(packet);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.showMessage("[异常][HandlerId=5]\n[MSG]" + e.getMessage());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    activity.showMessage("[异常Throwable][HandlerId=5]");
                }
            }
        };
        // put replaces any earlier handler stored under "5".
        Registry.handlers.put("5", handler);
    }

    /**
     * Queues an H06 request built from region, nickname and mode; its token matches FSH06.
     */
    public void requestRoleInfo() {
        Packet packet = new Packet("5", "H06", "-1", "");
        packet.buildPayload(SessionState.getInstance().getRegion(), SessionState.getInstance().getNickname(), SessionState.getInstance().getMode());
        Registry.pendingTasks.add(packet);
    }

    /**
     * Queues an H07 request built from avatar and nickname only; its token matches FSH07.
     */
    public void requestEquipInfo() {
        Packet packet = new Packet("5", "H07", "-1", "");
        packet.buildPayload(SessionState.getInstance().getAvatar(), SessionState.getInstance().getNickname());
        Registry.pendingTasks.add(packet);
    }
}
