/*
 * Bottom secondary page that hosts a tab strip, a scrolling notice line and an online indicator,
 * and swaps child pages inside R.id.a1_id_content. showPage creates each child fragment lazily on
 * first use, then only hides and shows it; some pages get a -100 message on their registered
 * handler when shown again so they refresh. Two Handlers are registered in Registry.handlers: "2"
 * receives notice text for the marquee, "8" receives event codes that open pages, switch the
 * online icon, open the logout dialog or show an error. onCreateView binds views, sets listeners,
 * registers the handlers, queues two welcome lines and opens page 1, in that order.
 */
package com.ralneria.gjcr1.login;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralneria.gjcr.R;
import com.ralneria.gjcr1.activity.MainActivity;
import com.ralneria.gjcr1.common.AppConfig;
import com.ralneria.gjcr1.common.ErrorMessages;
import com.ralneria.gjcr1.common.Registry;
import com.ralneria.gjcr1.fight.BagFragment;
import com.ralneria.gjcr1.fight.CharacterFragment;
import com.ralneria.gjcr1.fight.ChatRoomFragment;
import com.ralneria.gjcr1.fight.FightFragment;
import com.ralneria.gjcr1.fight.PlayerInfoFragment;
import com.ralneria.gjcr1.fight.PlayerShopFragment;
import com.ralneria.gjcr1.task.NetworkThread;

// 底部二级页面
@SuppressLint("ValidFragment")
public class HomeTabFragment2 extends Fragment implements View.OnClickListener{

    private View rootView; // 根视图

    private LinearLayout tab0,tab1,tab2,tab3,tab4,tab5,tab6,tab7;
    private MainActivity activity;
    /**
     * Each stays null until its page is first shown and then keeps the same fragment instance for
     * the life of this object.
     */
    private Fragment playerInfoPage,characterPage,bagPage,warehousePage,fightPage,chatRoomPage,shopPage;
    private Handler noticeHandler;
    private HorizontalScrollView noticeScroll;
    private TextView noticeView;
    private TextView onlineLogoView;
    private TranslateAnimation noticeAnimation;
    private Handler eventHandler;
    /**
     * One timestamp for all tabs, so the 300 ms gap applies across different buttons too.
     */
    private long lastClickTime = 0;

    public HomeTabFragment2(MainActivity activity){
        this.activity = activity;
    }

    /**
     * Pages still null were never added, so they are skipped; after this only the page showPage
     * picks is visible once the transaction commits.
     */
    private void hideAllPages(FragmentTransaction fragmentTransaction){
        if (null != playerInfoPage){
            fragmentTransaction.hide(playerInfoPage);
        }
        if (null != characterPage){
            fragmentTransaction.hide(characterPage);
        }
        if (null != bagPage){
            fragmentTransaction.hide(bagPage);
        }
        if (null != warehousePage){
            fragmentTransaction.hide(warehousePage);
        }
        if (null != fightPage){
            fragmentTransaction.hide(fightPage);
        }
        if (null != chatRoomPage){
            fragmentTransaction.hide(chatRoomPage);
        }
        if (null != shopPage){
            fragmentTransaction.hide(shopPage);
        }
    }

    /**
     * tab6 and tab7 get listeners too, but onClick has no case for them and answers with the
     * "功能未开放!" message.
     */
    private void setTabClickListeners(){
        tab0.setOnClickListener(this);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);
        tab5.setOnClickListener(this);
        tab6.setOnClickListener(this);
        tab7.setOnClickListener(this);
    }

    private void bindViews(){
        tab0 = rootView.findViewById(R.id.id_tab_2_0);
        tab1 = rootView.findViewById(R.id.id_tab_2_1);
        tab2 = rootView.findViewById(R.id.id_tab_2_2);
        tab3 = rootView.findViewById(R.id.id_tab_2_3);
        tab4 = rootView.findViewById(R.id.id_tab_2_4);
        tab5 = rootView.findViewById(R.id.id_tab_2_5);
        tab6 = rootView.findViewById(R.id.id_tab_2_6);
        tab7 = rootView.findViewById(R.id.id_tab_2_7);
        noticeScroll = rootView.findViewById(R.id.horiSv);
        noticeView = rootView.findViewById(R.id.noticeTv);
        onlineLogoView = rootView.findViewById(R.id.tv_yj_onlineLogo);
    }

    /**
     * Covers tabs 1 to 5 only; tab0, tab6 and tab7 never change background here.
     */
    private void resetTabBackgrounds(){
        tab1.setBackgroundResource(R.drawable.btn_up);
        tab2.setBackgroundResource(R.drawable.btn_up);
        tab3.setBackgroundResource(R.drawable.btn_up);
        tab4.setBackgroundResource(R.drawable.btn_up);
        tab5.setBackgroundResource(R.drawable.btn_up);
    }

    /**
     * Codes 1 to 5 match the tabs; 105 and 106 have no tab. 106 skips the reset so the highlight
     * stays where it was (after tab 3, tab 3 stays down while the warehouse shows), while 105
     * resets and leaves no tab highlighted. Any other code hides every page and shows none.
     */
    private void showPage(int tabId){
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideAllPages(transaction);
        if (tabId != 106){
            resetTabBackgrounds();
        }
        switch (tabId){
            case 1:
                tab1.setBackgroundResource(R.drawable.btn_down);
                if (null == playerInfoPage){
                    playerInfoPage = new PlayerInfoFragment(activity);
                    transaction.add(R.id.a1_id_content, playerInfoPage);
                }else{
                    transaction.show(playerInfoPage);
                    // The -100 refresh is sent only when an existing page is shown again; a
                    // freshly added page builds itself. The null check covers a page whose handler
                    // is not registered.
                    Handler handler = Registry.handlers.get("4");
                    if (null != handler) {
                        handler.sendEmptyMessage(-100);
                    }
                }
                break;
            case 2:
                tab2.setBackgroundResource(R.drawable.btn_down);
                if (null == characterPage){
                    characterPage = new CharacterFragment(activity);
                    transaction.add(R.id.a1_id_content, characterPage);
                }else{
                    transaction.show(characterPage);
                    Handler handler = Registry.handlers.get("5");
                    if (null != handler) {
                        handler.sendEmptyMessage(-100);
                    }
                }
                break;
            case 3:
                tab3.setBackgroundResource(R.drawable.btn_down);
                if (null == bagPage){
                    // Same class as the warehouse page; the second argument is 1 here and 2 for
                    // code 106.
                    bagPage = new BagFragment(activity,1);
                    transaction.add(R.id.a1_id_content, bagPage);
                }else{
                    transaction.show(bagPage);
                    Handler handler = Registry.handlers.get("6");
                    if (null != handler) {
                        handler.sendEmptyMessage(-100);
                    }
                }
                break;
            // Tab 4 opens the fight page and tab 5 the chat room; the warehouse, the second bag
            // view, is opened by code 106.
            case 4:
                tab4.setBackgroundResource(R.drawable.btn_down);
                if (null == fightPage){
                    fightPage = new FightFragment(activity);
                    transaction.add(R.id.a1_id_content, fightPage);
                }else{
                    // No refresh message for the fight page; the chat page under handler "10"
                    // ignores -100 anyway.
                    transaction.show(fightPage);
                }
                break;
            case 5:
                tab5.setBackgroundResource(R.drawable.btn_down);
                if (null == chatRoomPage){
                    chatRoomPage = new ChatRoomFragment(activity);
                    transaction.add(R.id.a1_id_content, chatRoomPage);
                }else{
                    transaction.show(chatRoomPage);
                }
                break;
            case 105:
                if (null == shopPage){
                    shopPage = new PlayerShopFragment(activity);
                    transaction.add(R.id.a1_id_content, shopPage);
                }else{
                    transaction.show(shopPage);
                }
                break;
            case 106:
                if (null == warehousePage){
                    warehousePage = new BagFragment(activity,2);
                    transaction.add(R.id.a1_id_content, warehousePage);
                }else{
                    transaction.show(warehousePage);
                    Handler handler = Registry.handlers.get("9");
                    if (null != handler) {
                        handler.sendEmptyMessage(-100);
                    }
                }
        }
        // commit schedules the transaction; it runs later on the UI thread, not before this method
        // returns.
        transaction.commit();
    }


    private void showLoginOutLayout() {
        activity.showDialog(R.layout.a0_a99_loginout, true);
    }

    public void initHandlers(){
        // Built on the UI thread inside onCreateView; put replaces any handler already stored
        // under the same key.
        noticeHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try{
                    noticeView.setText(msg.getData().getString("data"));
                    // Each new notice restarts the scroll so the animation is sized for the new
                    // text width.
                    startNoticeScroll();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        };
        Registry.handlers.put("2",noticeHandler);
        eventHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try{
                    int what = msg.what;
                    // Only codes 1, 3, 4, 105 and 106 open pages from a message; tabs 2 and 5 can
                    // be opened only by clicking.
                    if (what == 105 || what == 3 || what == 106 || what == 4|| what == 1){
                        showPage(what);
                    }
                    if (msg.what == 201) {
                        onlineLogoView.setBackgroundResource(R.drawable.online);
                    }
                    if (msg.what == 202) {
                        onlineLogoView.setBackgroundResource(R.drawable.offline);
                    }
                    if (msg.what == 301) {
                        showLoginOutLayout();
                    }
                    // Code 401 shows the text ErrorMessages gives for "-99".
                    if (msg.what == 401) {
                        activity.showMessage(ErrorMessages.lookupMessage("-99"));
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        };
        Registry.handlers.put("8",eventHandler);
    }

    public void startNoticeScroll(){
        // post defers the work until after layout, so both getWidth calls return measured sizes
        // rather than zero.
        noticeView.post(new Runnable() {
            @Override
            public void run() {
                // Starts with the text just past the right edge of the scroll view and ends once
                // it has fully left on the left side.
                noticeAnimation = new TranslateAnimation(noticeScroll.getWidth(),
                        -noticeView.getWidth(), 0, 0);
                noticeAnimation.setRepeatCount(ValueAnimator.INFINITE);//设置动画重复的次数,借居动画属性的结构，当作参数的字段传入无限次，定时循环
                noticeAnimation.setInterpolator(new LinearInterpolator());//设置动画的渐变模式
                //动画的执行时间，根据我们滚动内容的长短来平衡，
                NetworkThread.noticeScrollDuration = (long) ((noticeScroll.getWidth() + noticeView.getWidth()) / 0.15f);
                noticeAnimation.setDuration(NetworkThread.noticeScrollDuration);
                noticeView.startAnimation(noticeAnimation);
            }
        });
    }

    /*
     * 检查点击间隔时间,防止点击过快
     */
    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Rejected clicks do not move lastClickTime: after a click at 1000 ms, one at 1200 is
        // refused and one at 1350 is accepted.
        if ((currentTime - lastClickTime) < 300){
            activity.showMessage("慢点儿，屏幕都点坏了!");
            return;
        }
        lastClickTime = currentTime;
        switch (v.getId()){
            case R.id.id_tab_2_0:
                // tab0 does not switch a page here; it asks the activity to show its tab 1.
                activity.showTab(1);
                break;
            case R.id.id_tab_2_1:
                showPage(1);
                break;
            case R.id.id_tab_2_2:
                showPage(2);
                break;
            case R.id.id_tab_2_3:
                showPage(3);
                break;
            case R.id.id_tab_2_4:
                showPage(4);
                break;
            case R.id.id_tab_2_5:
                showPage(5);
                break;
            default:
                activity.showMessage("功能未开放!");
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.a0_a1_tab2_main,container,false);
        bindViews(); // 绑定UI界面实体对象到成员
        setTabClickListeners(); // 设置底部icon的点击事件
        initHandlers(); // 初始化handler监听器
        // Two lines are added to Registry.logQueue each time this view is created, so a recreated
        // view queues them again.
        Registry.logQueue.add("欢迎登录游戏【当前版本:内测 V"+ AppConfig.versionLabel+"】");
        Registry.logQueue.add("游戏当前状态：开发中;部分功能可能并不完善或者合理!作者正在努力研发中!!!");
        // Opens the player info page first and marks tab1, since page 1 is created on this first
        // call.
        showPage(1); // 默认显示玩家信息面板
        return rootView;
    }

}
