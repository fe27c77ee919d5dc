/*
 * Lists player-market items page by page. Three spinners pick type, quality and level range, and
 * loadItems turns those choices plus a target page into an H16 request queued on
 * Registry.pendingTasks. Replies reach the Handler registered under key "7" as message 1: packets
 * with status "1" are dispatched by reflection to the public method "FS" plus the token, and all
 * others go to the activity. FSH16 fills the list and records the page the server reports, which
 * the previous and next buttons step from. FSH17 reloads that page. Nothing loads until the select
 * button is pressed.
 */
package com.ralneria.gjcr1.fight;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralneria.gjcr.R;
import com.ralneria.gjcr1.activity.MainActivity;
import com.ralneria.gjcr1.common.FilterOptions;
import com.ralneria.gjcr1.common.Registry;
import com.ralneria.gjcr1.listitem.StringListAdapter;
import com.ralneria.gjcr1.protocol.Packet;
import com.ralneria.gjcr1.protocol.SessionState;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 自由市场（游戏界面）
 */
@SuppressLint("ValidFragment")
public class PlayerShopFragment extends Fragment {
    private MainActivity activity = null;
    private Handler handler; // 线程通讯用
    private View rootView; // 根View
    /**
     * Reflection target for dispatch, assigned in onCreateView before the handler is created.
     */
    private PlayerShopFragment shopFragment; // 自己的实例
    private Spinner typeSpinner; // 类型列表
    private Spinner pjSpinner; // 品级列表
    private Spinner levelSpinner; // 等级列表
    private TextView selectButton; // 选取按钮
    private TextView pageText; // 当前页数
    private TextView lastPageText; // 上一页
    private TextView nextPageText; // 下一页
    private ListView shopList; // 商品列表
    private StringListAdapter shopAdapter; // 商品列表的适配器
    /**
     * Stays 0 until a reply sets it from the reply's "s" field. It is also reset to 0 when a step
     * would land below page 1, and loadItems never changes it when a request is sent.
     */
    int currentPage = 0; // 当前页

    public PlayerShopFragment(MainActivity activity) {
        this.activity = activity;
    }


    /**
     * 切换页码+重载
     */
    private void loadItems(int currentPage, int extra) {
        // targetPage is currentPage plus extra. For example, currentPage 3 with extra -1 requests
        // page 2. From currentPage 1, extra -1 gives 0, so currentPage is reset to 0 and nothing
        // is sent, and the next button then asks for page 1. Exceptions, such as a spinner with no
        // selection, are only printed.
        try {
            int targetPage = currentPage + extra;

            if (targetPage < 1) {
                this.currentPage = 0;
                return;
            }

            String filterTypeText = (String) this.typeSpinner.getSelectedItem();
            // "所有" sends the literal text "null" and the nine listed labels map to "1" through
            // "10". Any other label keeps "0".
            String type = "0";
            if (filterTypeText.equals("所有")) {
                type = "null";
            } else if (filterTypeText.equals("武器")) {
                type = "1";
            } else if (filterTypeText.equals("衣服")) {
                type = "2";
            } else if (filterTypeText.equals("头盔")) {
                type = "3";
            } else if (filterTypeText.equals("项链")) {
                type = "4";
            } else if (filterTypeText.equals("手镯")) {
                type = "5";
            } else if (filterTypeText.equals("戒指")) {
                type = "6";
            } else if (filterTypeText.equals("鞋子")) {
                type = "7";
            } else if (filterTypeText.equals("腰带")) {
                type = "8";
            } else if (filterTypeText.equals("勋章")) {
                type = "9";
            } else if (filterTypeText.equals("宝石")) {
                type = "10";
            }

            String filterPjText = (String) this.pjSpinner.getSelectedItem();
            // The quality label text itself is sent, except that "所有" becomes "null".
            String quality = filterPjText;
            if (filterPjText.equals("所有")) {
                quality = "null";
            }
            // 下面开始解析等级
            String filterLevelText = (String) this.levelSpinner.getSelectedItem();
            String[] splitResult = null;
            // "10-20" splits into "10" and "20" as the lower and upper bounds. Any label that does
            // not split into exactly two pieces stops the load with a message.
            if (filterLevelText.equals("所有")) {
                splitResult = new String[]{"null", "null"};
            } else {
                splitResult = filterLevelText.split("-");
            }
            if (splitResult.length != 2) {
                activity.showMessage("选项等级出现错误!");
                return;
            }


            Packet p = new Packet("7", "H16", "-1", "获取自由市场列表");
            // Payload order is avatar, nickname, quality, low level, high level, type, page, with
            // the page sent as text.
            p.buildPayload(SessionState.getInstance().getAvatar(), SessionState.getInstance().getNickname(), quality, splitResult[0], splitResult[1], type, targetPage + "");
            Registry.pendingTasks.add(p);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void initViews() {
        // ------------------------ 1.初始化组件 ---------------------
        typeSpinner = rootView.findViewById(R.id.spi_itemstype);
        pjSpinner = rootView.findViewById(R.id.spi_itemspj);
        levelSpinner = rootView.findViewById(R.id.spi_itemslv);
        selectButton = rootView.findViewById(R.id.tv_yj_playershow_doselect);
        pageText = rootView.findViewById(R.id.tv_yj_nowpage);
        lastPageText = rootView.findViewById(R.id.tv_yj_lastpage);
        nextPageText = rootView.findViewById(R.id.tv_yj_nextpage);
        shopList = rootView.findViewById(R.id.list_playershoplist);


        // ------------------------ 2.将选项加入组件中 ---------------------------
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this.getContext(), R.layout.spinner_base, FilterOptions.equipFilter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter);

        adapter = new ArrayAdapter<>(this.getContext(), R.layout.spinner_base, FilterOptions.qualityFilter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pjSpinner.setAdapter(adapter);

        adapter = new ArrayAdapter<>(this.getContext(), R.layout.spinner_base, FilterOptions.levelRanges);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        levelSpinner.setAdapter(adapter);

        // --------------------- 3.将ListAdapter加入 --------------------------------
        shopAdapter = new StringListAdapter(this.getContext(), 2);
        shopList.setAdapter(shopAdapter);

        // --------------------- 4.事件绑定 --------------------------------

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always requests page 1, whatever page is shown.
                loadItems(0, 1);
            }
        });

        lastPageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadItems(currentPage, -1);
            }
        });

        nextPageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadItems(currentPage, 1);
            }
        });
    }

    // ---------------------- 需要响应的命令 -----------------------------
    // ListView响应命令

    /**
     * 获取自由市场列表(需要刷新)
     */
    public void FSH16(Packet p) {
        try {
            // The list is cleared before the payload is checked, so an empty payload or a parse
            // failure leaves it emptied.
            shopAdapter.clear();
            if (p.getPayload().equals("")) {
                activity.showMessage("没有商品!");
                return;
            }
            // The page info is JSON with "s" as the current page and "p" as the total. For
            // example, {"s":2,"p":5} shows "第2/5页" and sets currentPage to 2. Items in the payload
            // are separated by "··".
            JSONObject pageInfo = new JSONObject(p.getSource());
            pageText.setText("第" + pageInfo.getString("s") + "/" + pageInfo.getString("p") + "页");
            currentPage = pageInfo.getInt("s");
            List<String> items = Arrays.asList(p.getPayload().split("··"));
            shopAdapter.setItems(items);
            shopAdapter.notifyDataSetChanged();// 数据改变，刷新的通知提示
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 重新加载当前页
     */
    public void FSH17(Packet p) {
        // Asks for the same page again (extra 0). If currentPage is still 0, nothing is sent.
        loadItems(this.currentPage, 0);
    }

    public void FSH6666(Packet p) {

    }

    // --------------------------------------- 界面系统事件 --------------------------------------

    // ---------- 初始化线程通讯句柄-----------

    public void initHandler() {
        // Same dispatch as the role-info fragment. Errors are tagged "[HandlerId=7]", and no other
        // message codes are handled.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    // -----------通讯器----------
                    try {
                        Packet p = new Packet(msg.getData().getString("data"));
                        if (p.getStatus().equals("1")) {
                            Method m = shopFragment.getClass().getMethod("FS" + p.getToken(), Packet.class);
                            m.invoke(shopFragment, p);
                        } else {
                            activity.handleServerCommand(p);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        activity.showMessage("[异常][HandlerId=7]\n[MSG]" + ex.getMessage());
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                        activity.showMessage("[异常Throwable][HandlerId=7]");
                    }

                }

            }
        };
        // Replaces any handler previously stored under "7".
        Registry.handlers.put("7", handler);
    }

    // ---------- 覆写自身的onCreateView()函数 ----------
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // shopFragment is set before initHandler, and initViews runs before any reply can fill the
        // list.
        rootView = inflater.inflate(R.layout.a0_a1_tab2_tab3_playershop, container, false);
        shopFragment = this; // onCreateView就在自身中运行，所以这里可以关联指针
        initViews(); // 初始化组件(除了关联以外,比如Listener和Adapter)
        initHandler(); // 初始化线程间通讯
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only this view's own handler goes; a newer one registered under "7" stays.
        Registry.handlers.values().remove(handler);
    }

}
