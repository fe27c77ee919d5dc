/*
 * Shows one page of the player's bag or warehouse as a grid of slots and lets the player page
 * through it, switch views and bulk-sell by filter. Each request is queued in
 * Registry.pendingTasks under a handler id ("6" in mode 1, "9" otherwise). The reply comes back as
 * message 1 on the handler registered under that id. A reply with status "1" is routed by
 * reflection to the public method named "FS" plus the packet token; for example, FSH08 rebuilds
 * the slots and fills them. onCreateView must run initViews before initHandler so the handler
 * registers under the right id, and it then posts -100 to load the current page.
 */
package com.ralneria.gjcr1.fight;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralneria.gjcr.R;
import com.ralneria.gjcr1.activity.MainActivity;
import com.ralneria.gjcr1.common.FilterOptions;
import com.ralneria.gjcr1.common.ItemLabels;
import com.ralneria.gjcr1.common.Registry;
import com.ralneria.gjcr1.protocol.DialogHolder;
import com.ralneria.gjcr1.protocol.Packet;
import com.ralneria.gjcr1.protocol.SessionState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 背包/仓库
 * mode=1 背包，其余为仓库
 */
@SuppressLint("ValidFragment")
public class BagFragment extends Fragment implements View.OnClickListener {
    /**
     * Self reference for the reflective dispatch inside the anonymous Handler, where `this` would
     * be the handler rather than the fragment.
     */
    private BagFragment target;
    private MainActivity activity;
    private Handler handler;
    /**
     * Mode 1 is the bag view, with the sale button shown and handler id "6". Any other value gives
     * the warehouse view with id "9".
     */
    private int mode = 1;
    private View rootView;
    private LinearLayout bagLayout;
    private TextView nowPageText, nextPageText, lastPageText, firstPageText, bagSizeText,
            salesText, openTypeText;
    private DialogHolder saleDialog;
    private TextView saleSureText, saleCancelText;
    private Spinner typeSpinner, qualitySpinner, levelSpinner;
    private CheckBox includeQualityBox, includeLevelBox, includeTypeBox;
    /**
     * Key under which the handler registers in Registry.handlers, and the first field of each
     * outgoing page request. It stays "-1" until initViews runs.
     */
    private String handlerId = "-1";
    /**
     * Time of the last accepted click, used by the one-second throttle in onClick.
     */
    private long lastClickTime = 0;

    /**
     * "-1" means the condition is not applied. These fields are written by confirmSellAll and read
     * later by the confirm button's listener, so they hold the values chosen when the confirmation
     * opened.
     */
    String typeFilter = "-1";
    String qualityFilter = "-1";
    String levelFilter = "-1";

    /**
     * Page number from the last H08 reply, or 0 before any page loads or after an out-of-range
     * request. Relative paging is computed from it.
     */
    int currentPage = 0;

    /**
     * One FrameLayout per slot in grid order; index i shows the i-th record of the server's item
     * list.
     */
    private List<FrameLayout> slots = new ArrayList<>();

    /**
     * Activity and mode are fixed here, since the fragment has no default constructor; the class
     * annotation silences the lint check about that.
     */
    public BagFragment(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    private void initViews() {
        bagLayout = rootView.findViewById(R.id.llt_beibao);
        nowPageText = rootView.findViewById(R.id.tv_yj_nowpage);
        nextPageText = rootView.findViewById(R.id.tv_yj_nextpage);
        lastPageText = rootView.findViewById(R.id.tv_yj_lastpage);
        firstPageText = rootView.findViewById(R.id.tv_yj_firstpage);
        bagSizeText = rootView.findViewById(R.id.tv_yj_bagSize);
        salesText = rootView.findViewById(R.id.tv_yj_sales);
        openTypeText = rootView.findViewById(R.id.tv_yj_opentype);

        // Both the label and handlerId depend on mode, and handlerId must be set before
        // initHandler registers the handler.
        if(mode==1){
            openTypeText.setText("打开仓库");
            salesText.setVisibility(View.VISIBLE);
            handlerId = "6";
        }else {
            openTypeText.setText("返回背包");
            salesText.setVisibility(View.GONE);
            handlerId = "9";
        }

        nextPageText.setOnClickListener(this);
        lastPageText.setOnClickListener(this);
        openTypeText.setOnClickListener(this);
        firstPageText.setOnClickListener(this);
        salesText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A click within 1000 ms of the last accepted one is refused and does not reset the timer.
        // For example, clicks at 0, 600 and 1100 ms: 600 is refused, and 1100 is accepted because
        // 1100 - 0 >= 1000.
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            activity.showMessage("慢点儿，屏幕都点坏了!");
            return;
        }
        lastClickTime = System.currentTimeMillis();

        switch (view.getId()) {
            case R.id.tv_yj_sales:
                showSaleDialog();
                break;
            case R.id.tv_yj_firstpage:
                requestPage(0, 1);
                break;
            case R.id.tv_yj_lastpage:
                // Asks for currentPage - 1. On page 1 the sum is 0, so requestPage only resets
                // currentPage to 0 and sends nothing.
                requestPage(currentPage, -1);
                break;
            case R.id.tv_yj_nextpage:
                requestPage(currentPage, 1);
                break;
            case R.id.tv_yj_opentype:
                // The view switch is delegated to the handler registered as "8": code 106 from the
                // bag, 3 from the warehouse. If no such handler exists, the click does nothing.
                int code = mode == 1 ? 106 : 3;
                Handler h8 = Registry.handlers.get("8");
                if(h8 != null){
                    h8.sendEmptyMessage(code);
                }

               break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.a0_a1_tab2_tab3_beibao, container, false);
        target = this;

        // initViews sets handlerId, which initHandler uses as the registry key; reversing the
        // order would register the handler under "-1".
        initViews();
        initHandler();
        // The load is posted rather than called, so it runs on the handler's looper after the view
        // is returned.
        handler.sendEmptyMessage(-100);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only this view's own handler goes; a newer one registered under "6" or "9" stays.
        Registry.handlers.values().remove(handler);
    }

    public void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        try {
                            // The raw reply string travels in the message bundle under "data".
                            Packet packet = new Packet(msg.getData().getString("data"));
                            if (packet.getStatus().equals("1")) {
                                // Looks up a public method named "FS" + token that takes one
                                // Packet. Token "H08" calls FSH08(packet). An unknown token raises
                                // NoSuchMethodException, which the catch below reports with the
                                // handler id.
                                target.getClass().getMethod("FS" + packet.getToken(), Packet.class).invoke(target, packet);
                            } else {
                                // Replies with any status other than "1" are left to the activity.
                                activity.handleServerCommand(packet);
                            }
                        } catch (Exception ex) {
                            // Exceptions thrown inside an FS method arrive wrapped in
                            // InvocationTargetException, whose own message is usually null.
                            ex.printStackTrace();
                            activity.showMessage("[异常][HandlerId=" + handlerId + "]\n[MSG]" + ex.getMessage());
                        } catch (Throwable err) {
                            // Catches Errors that the Exception clause above lets through.
                            err.printStackTrace();
                            activity.showMessage("[异常Throwable][HandlerId=" + handlerId + "]");
                        }
                        break;
                    case -100:
                        reloadPage();
                        break;
                }
            }
        };
        // put replaces any handler already registered under the same id, which is why
        // onDestroyView removes by value.
        Registry.handlers.put(handlerId, handler);
    }

    /**
     * 重新装载本页
     */
    public void reloadPage() {
        // Page 0 requests 0 + 1 = page 1; page 3 requests 3 + 0 = page 3 again.
        requestPage(currentPage, currentPage == 0 ? 1 : 0);
    }

    public void requestPage(int basenum, int add) {
        // Any target below 1 is not sent, and the page state falls back to 0.
        if (basenum + add < 1) {
            currentPage = 0;
            return;
        }

        // The reply returns to the handler registered under handlerId with token H08, so it lands
        // in FSH08.
        Packet packet = new Packet(handlerId, "H08", "-1", "获取[背包/仓库]列表信息");
        // The payload is avatar, nickname, target page and mode, in that order.
        packet.buildPayload(new String[]{SessionState.getInstance().getAvatar(), SessionState.getInstance().getNickname(), (basenum + add) + "", mode + ""});
        // Only queued here; the reply arrives asynchronously through the handler.
        Registry.pendingTasks.add(packet);
    }

    // 仓库／背包列表
    public void FSH08(Packet packet) {
        try {
            // "s" sets how many slots are built, "p" and "ps" show as page p of ps, "t" shows as
            // the cell count, and "d" holds the item records.
            JSONObject object = new JSONObject(packet.getPayload());

            // Slots must exist before fillSlots, which indexes into them.
            buildSlots(object.getInt("s"));
            nowPageText.setText("[第" + object.getString("p") + "/" + object.getString("ps") + "页]");
            bagSizeText.setText("[" + object.getString("t") + "格]");
            // The page number comes from the reply, not the request, so the server decides the
            // page actually shown.
            currentPage = object.getInt("p");

            // Records are separated by "··" in slot order; blank records leave their slot empty.
            fillSlots(object.getString("d").split("··"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 一键出售
    public void FSH36(Packet packet){
        try {
            activity.showMessage(packet.getPayload());
            // Reloads with add 0. If currentPage is 0, requestPage sends nothing.
            requestPage(currentPage, 0);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void confirmSellAll(){
        // Reset on each confirmation so an unchecked condition never keeps a value from an earlier
        // attempt.
        typeFilter = "-1";
        qualityFilter = "-1";
        levelFilter = "-1";

        if(!includeTypeBox.isChecked() && !includeQualityBox.isChecked()
            && !includeLevelBox.isChecked())
        {
            activity.showMessage("最少包含一个条件");
            return;
        }

        if(includeTypeBox.isChecked()){
            typeFilter = (String)typeSpinner.getSelectedItem();
            // Maps the type label to codes 1 to 10. Any other label falls back to "-1", the same
            // value as an unchecked condition.
            if(typeFilter.equals("武器")) typeFilter="1";
            else if(typeFilter.equals("衣服")) typeFilter="2";
            else if(typeFilter.equals("头盔")) typeFilter="3";
            else if(typeFilter.equals("项链")) typeFilter="4";
            else if(typeFilter.equals("手镯")) typeFilter="5";
            else if(typeFilter.equals("戒指")) typeFilter="6";
            else if(typeFilter.equals("鞋子")) typeFilter="7";
            else if(typeFilter.equals("腰带")) typeFilter="8";
            else if(typeFilter.equals("勋章")) typeFilter="9";
            else if(typeFilter.equals("宝石")) typeFilter="10";
            else typeFilter = "-1";
        }

        if(includeQualityBox.isChecked()){
            // Quality and level are sent as the selected spinner text, without mapping.
            qualityFilter = (String)qualitySpinner.getSelectedItem();
        }
        if(includeLevelBox.isChecked()){
            levelFilter = (String)levelSpinner.getSelectedItem();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("一键出售确认");
        builder.setMessage("是否一键出售?请仔细查看你选定的条件,不要选错条件!");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The sale request carries handler id "6", so its reply goes to whichever handler
                // is registered as "6", where FSH36 handles it.
                Packet packet = new Packet("6", "H36", "-1", "一键出售");
                packet.buildPayload(new String[]{
                        SessionState.getInstance().getAvatar(),
                        SessionState.getInstance().getNickname(),
                        typeFilter,qualityFilter,levelFilter
                });
                Registry.pendingTasks.add(packet);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    public void showSaleDialog() {
        // The dialog is built once and reused, so spinner and checkbox choices persist between
        // openings.
        if (saleDialog != null) {
            saleDialog.getDialog().show();
            return;
        }

        saleDialog = activity.createDialog(R.layout.a0_a1_tab2_tabcommon_sale_option, 0.9, 0.5, true);
        saleSureText = saleDialog.getContentView().findViewById(R.id.bt_yj_sale_sure);
        saleCancelText = saleDialog.getContentView().findViewById(R.id.bt_yj_sale_cancel);
        typeSpinner = saleDialog.getContentView().findViewById(R.id.spi_sale_lx);
        qualitySpinner = saleDialog.getContentView().findViewById(R.id.spi_sale_pj);
        levelSpinner = saleDialog.getContentView().findViewById(R.id.spi_sale_lv);
        includeQualityBox = saleDialog.getContentView().findViewById(R.id.ckb_yj_sale_include_pj);
        includeLevelBox = saleDialog.getContentView().findViewById(R.id.ckb_yj_sale_include_lv);
        includeTypeBox = saleDialog.getContentView().findViewById(R.id.ckb_yj_sale_include_lx);

        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.spinner_base, FilterOptions.equipTypes);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);

        ArrayAdapter<String> qualityAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.spinner_base, FilterOptions.qualityLevels);
        qualityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        qualitySpinner.setAdapter(qualityAdapter);
        // Quality and level default to the last entry of their lists; type keeps the first.
        qualitySpinner.setSelection(FilterOptions.qualityLevels.size()-1);

        ArrayAdapter<String> levelAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.spinner_base, FilterOptions.stepValues);
        levelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        levelSpinner.setAdapter(levelAdapter);
        levelSpinner.setSelection(FilterOptions.stepValues.size()-1);

        saleSureText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmSellAll();
            }
        });
        saleCancelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // hide rather than dismiss keeps the dialog for the reuse branch above.
                saleDialog.getDialog().hide();
            }
        });
    }

    protected void buildSlots(int count) {
        // Slots are square, a sixth of the screen width each; a 1080 px wide screen gives 180 px
        // slots and 180 px high rows.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        try {
            // Both the slot list and the layout are emptied so the rebuilt grid matches count
            // exactly.
            slots.clear();
            this.bagLayout.removeAllViews();

            int columnCount = 6;
            int size = displayMetrics.widthPixels / columnCount;

            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size);
            LinearLayout.LayoutParams fLayoutParams = new LinearLayout.LayoutParams(size, size);

            LinearLayout rowLayout = new LinearLayout(getContext());
            // i advances inside the row loop, one per slot
            for (int i = 0; i < count; ) {
                // A new row starts every sixth slot. For count 14 the rows hold 6, 6 and 2,
                // because the inner loop breaks once i reaches count. Count 0 builds no rows.
                if (i % columnCount == 0) rowLayout = new LinearLayout(getContext());
                for (int j = 0; j < columnCount; j++) {
                    if (i >= count) break;
                    FrameLayout frameLayout = new FrameLayout(getContext());
                    // The slot frame drawable is looked up by name through the activity.
                    frameLayout.setBackgroundResource(activity.getResourceId("drawable", "zbk"));
                    rowLayout.addView(frameLayout, fLayoutParams);
                    i++;

                    this.slots.add(frameLayout);
                }
                this.bagLayout.addView(rowLayout, rowParams);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 填充格子内容
     */
    protected void fillSlots(String[] items) {
        try {
            // Fills as many slots as the shorter of slots and items allows; extra records are
            // ignored, and extra slots stay empty frames.
            for (int i = 0; i < this.slots.size(); i++) {
                if (i >= items.length) break;
                if(items[i].trim().equals("")) continue;
                // Fields split on "``". 0 is the name, 1 the icon drawable name, 2 the id sent on
                // tap, 3 the key for ItemLabels color, 4 the text shown before the name, 5 the
                // count, and 6 and 7 are flags for the two corner icons. A record with fewer than
                // 8 fields throws, and the catch at the end stops filling the remaining slots.
                final String[] params = items[i].split("``");

                FrameLayout frameLayout = this.slots.get(i);

                // Corner icons are 30 x 30 pixels.
                FrameLayout.LayoutParams bindLayout = new FrameLayout.LayoutParams(30, 30);
                FrameLayout.LayoutParams lockLayout = new FrameLayout.LayoutParams(30, 30);

                FrameLayout.LayoutParams commonLayout = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);

                TextView numUI = new TextView(getContext());
                TextView itemUI = new TextView(getContext());
                // A count badge appears only when the count is not "1", e.g. "x5".
                if (!params[5].equals("1")) {
                    numUI.setText("x" + params[5] + "  ");
                    numUI.setTextSize(10);
                    numUI.setTextColor(Color.parseColor("#04f520"));
                    numUI.setGravity(Gravity.TOP | Gravity.RIGHT);
                    numUI.setVisibility(View.VISIBLE);
                } else {
                    numUI.setText("");
                    numUI.setVisibility(View.GONE);
                }

                itemUI.setBackgroundResource(activity.getResourceId("drawable", params[1]));
                itemUI.setText(params[4] + "." + params[0]);
                itemUI.setTextSize(10);
                // Color.parseColor throws on a malformed color string, which also ends filling
                // through the outer catch.
                itemUI.setTextColor(Color.parseColor("#" + ItemLabels.getColor(params[3])));
                itemUI.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                itemUI.setSingleLine(true);

                frameLayout.addView(itemUI, commonLayout);
                frameLayout.addView(numUI, commonLayout);
                // When both icons are shown, the lock icon is moved 30 px right so it sits beside
                // the bangding icon instead of over it.
                int bindShown = 0;
                if (params[6].equals("1")) {
                    bindShown=1;
                    lockLayout.setMargins(0, 2, 0, 0);
                    TextView bangui = new TextView(this.getContext());
                    bangui.setBackgroundResource(R.drawable.bangding);
                    frameLayout.addView(bangui, bindLayout);
                }
                if (params[7].equals("1")) {
                    if(bindShown!=0){
                        lockLayout.setMargins(30, 2, 0, 0);
                    } else {
                        lockLayout.setMargins(0, 2, 0, 0);
                    }
                    TextView suoui = new TextView(this.getContext());
                    suoui.setBackgroundResource(R.drawable.suo);
                    frameLayout.addView(suoui, lockLayout);
                }
                frameLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Handler "99" is looked up at tap time, so it may be registered after the
                        // slots are filled; if it is absent, the tap is ignored.
                        Handler handler99 = Registry.handlers.get("99");
                        if (handler99 != null) {
                            Message msg = new Message();
                            // Message -100 carries the item id from field 2 and the current mode
                            // as "type".
                            msg.what = -100;
                            Bundle bundle = new Bundle();
                            bundle.putString("id", params[2]);
                            bundle.putString("type", mode + "");
                            msg.setData(bundle);
                            handler99.sendMessage(msg);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
