/*
 * Drives a reward-ad screen: picking an item in the spinner sets did, which is sent with every tid
 * request (1000 on start, 1001 on refresh, 1002 to watch an ad) from a background thread. Each
 * reply is posted as a "data" string to mrewardtHandler, which updates the notice, count text and
 * cooldown end time, and for 1002 starts the ad SDK chosen by the reply's channel. A second path,
 * sendRequest, carries the 4000 status and 4001 claim tasks to mtasksHandler. A one-second loop
 * redraws the ad button from amstr and last_tmp, so handlers only change fields and the loop shows
 * them.
 */
package com.ralneria.gjcr1.activity;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ralneria.gjcr.R;
import com.ralneria.gjcr1.common.GameConfig;
import com.ralneria.gjcr1.network.EncryptedHttpClient;
import com.ralneria.gjcr1.utils.MyAdapterAbc;
import com.ralneria.gjcr1.utils.ApiCodec;
import com.ralneria.gjcr1.utils.ToastUtil;

import sdk.ad.reward.channel.ChannelFourRewardAd;
import sdk.ad.reward.channel.ChannelOneRewardAd;
import sdk.ad.reward.channel.ChannelThreeRewardAd;
import sdk.ad.reward.channel.ChannelTwoRewardAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class IMActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Zero means no spinner item has been chosen yet; onClick refuses the refresh and watch-ad
     * actions while it stays 0.
     */
    int did = 0;

    Button bcsj;
    Button brefersh;
    Button bcsjsuper;
    TextView ads_disnotice;
    Spinner spi_userid;
    /**
     * Static, so the same list backs the spinner in every instance of this screen.
     */
    public static final List<String> sl_listdata = new ArrayList<>();

    Button btn_reward_close;

    String INSYANYIN_STR = "点我开始看广告 ";
    Handler mAutoUnlockHandler;
    Handler mrewardtHandler;
    Handler mtasksHandler;
    /**
     * Shown verbatim in the ad button text until a reply carries an "am" key for the current did.
     */
    String amstr = "0/0";
    /**
     * Time in milliseconds when the ad button's cooldown ends; 0 leaves the button enabled from
     * the first tick.
     */
    Long last_tmp = 0L;
    /**
     * Offset in milliseconds added to the server's "bm" seconds; replaced by the reply's "stmp"
     * when present.
     */
    int lcurTmp = 35000;

    @TargetApi(23)
    private void requestMissingPermissions() {
        List<String> permissionsNeeded = new ArrayList<>();// 待申请的权限集合
        // Collects only the permissions not yet granted, so the system dialog asks for nothing
        // already held.
        for (String perm : getRequiredPermissions()) {
            // 判断是否已经申请授权
            if (checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(perm);
            }
        }

        // 检查是否有未授权的权限
        if (permissionsNeeded != null && permissionsNeeded.size() != 0) {
            String[] temp = new String[permissionsNeeded.size()];
            permissionsNeeded.toArray(temp);// 把集合转数组
            requestPermissions(temp, 1024);// 申请权限
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runtime permission checks exist only from API 23; below that, install-time grants apply
        // and the call is skipped.
        if (Build.VERSION.SDK_INT >= 23) {
            requestMissingPermissions();
        }

        spi_userid = findViewById(R.id.spi_userid);
        brefersh = findViewById(R.id.btn_reward_refersh);
        brefersh.setOnClickListener(this);
        bcsjsuper = findViewById(R.id.btn_reward_ad_super);
        bcsjsuper.setOnClickListener(this);
        btn_reward_close = findViewById(R.id.btn_reward_close);
        btn_reward_close.setOnClickListener(this);

        bcsj = findViewById(R.id.btn_reward_ad_csj);
        bcsj.setOnClickListener(this);

        ads_disnotice = findViewById(R.id.txt_notice);

        setListView();
    }


    /**
     * Wires the spinner, starts the UI refresh loop, builds both reply handlers and then fires the
     * first two requests; the handlers must exist before any request thread can post to them.
     */
    void setListView() {
        MyAdapterAbc adapter = new MyAdapterAbc(IMActivity.this, sl_listdata);
        spi_userid.setAdapter(adapter);
        spi_userid.setVisibility(View.VISIBLE);
        spi_userid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                MyAdapterAbc adapter = (MyAdapterAbc) adapterView.getAdapter();
                String d = adapter.getItem(i);
                // An item like "name-12" gives did 12 and an immediate 1001 request; an item with
                // no dash or with two dashes splits into a count other than 2 and is ignored.
                String[] wc = d.split("-");
                if (wc != null && wc.length == 2) {
                    did = Integer.parseInt(wc[1].trim());
                    Log.i("http", "did = " + did);
                    requestTids(1001, did, null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                ToastUtil.show(IMActivity.this, "no select = ");
            }
        });
        // Created on the main thread, so the repeating runnable touches views on the UI thread.
        mAutoUnlockHandler = new Handler();
        // 立即刷新一次，之后每秒刷新
        new Runnable() {
            @Override
            public void run() {
                refreshUiState();
                mAutoUnlockHandler.postDelayed(this, 1*1000L);
            }
        }.run();

        // Runs on the main thread and receives the replies to the two sendRequest tasks,
        // identified by msg.what.
        mtasksHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                try {
                    Bundle bundle = msg.getData();
                    String v = (String) bundle.get("data");
                    JSONObject result = new JSONObject(v);
                    // A 4000 reply with status "0" shows the claim button while days is above 0
                    // and hides it at 0 or below.
                    if (msg.what == 4000 && result.getString("status").equals("0")) {
                        int days = result.getInt("days");

                        if (days > 0) {
                            bcsjsuper.setVisibility(View.VISIBLE);
                            bcsjsuper.setText("领取奖励   (广告卡剩余天数：" + days + ")");
                        } else {
                            bcsjsuper.setVisibility(View.GONE);
                        }
                    }
                    // For a 4001 claim, status "-999" shows the server's message and "0" reports
                    // the granted amount; other statuses show nothing.
                    if (msg.what == 4001) {
                        if (result.getString("status").equals("-999")) {
                            ToastUtil.show(IMActivity.this, result.getString("msg"));
                        }

                        if (result.getString("status").equals("0")) {
                            ToastUtil.show(IMActivity.this, "领取成功,获得：" + result.getString("amt") + "奖励金");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        // Receives every requestTids reply; msg.what is the tid that was sent, so 1000, 1001 and
        // 1002 share this parsing.
        mrewardtHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                try {
                    Bundle bundle = msg.getData();
                    String v = (String) bundle.get("data");
                    JSONObject result = new JSONObject(v);
                    int state = result.getInt("s");
                    // Any s other than 1 shows the server's "m" text, but the fields below are
                    // still read from the same reply.
                    if (state != 1) {
                        ToastUtil.show(IMActivity.this, "" + result.getString("m"));
                    }

                    if (result.has("notice")) {
                        String notice = result.getString("notice");
                        // The notice uses a double backtick as its line break marker.
                        ads_disnotice.setText(notice.replaceAll("``", "\n"));
                    }

                    // Keys carry the current did, so with did 12 the reply must hold "am12";
                    // replies for other dids leave amstr unchanged.
                    if (result.has("am"+did)) {
                        amstr = result.getString("am"+did);
                    }

                    // Read before "bm" so an offset arriving in the same reply is already used in
                    // the end time below.
                    if (result.has("stmp")) {
                        lcurTmp = result.getInt("stmp");
                    }
                    if (result.has("bm"+did)) {
                        // With bm 100 and the default offset, last_tmp becomes 100 * 1000 + 35000
                        // = 135000 ms.
                        last_tmp = result.getLong("bm"+did)*1000l+lcurTmp;
                    }

                    // Only a successful 1002 reply opens an ad; the whole reply string is passed
                    // on for the SDK to read.
                    if (msg.what == 1002 && result.getInt("s") == 1) {
                        rewardship(result.getInt("did"), v);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(IMActivity.this, e.getMessage());
                }
                return false;
            }
        });

        // The first request goes out with did still 0, before anything has been selected. Its
        // reply goes to mrewardtHandler like any other tid, so both handlers exist before it.
        requestTids(1000, did, null);

        // 获取当前广告领取状态
        requestAdStatus();
    }

    /**
     * Picks the ad SDK by the reply's "channel"; if parsing fails channel stays 0 and no branch
     * matches, so nothing is shown.
     */
    void rewardship(int did, String data) {
        int channel = 0;

        try {
            JSONObject result = new JSONObject(data);
            channel = result.getInt("channel");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (channel == 1) {
            ChannelOneRewardAd c = new ChannelOneRewardAd(IMActivity.this);
            c.showRewardAd(data, 1);
        } else if (channel == 2) {
            ChannelTwoRewardAd a = new ChannelTwoRewardAd();
            a.showRewardAd(IMActivity.this, data);
        } else if (channel == 3) {
            ChannelThreeRewardAd t = new ChannelThreeRewardAd();
            t.showRewardAd(IMActivity.this, data);
        } else if (channel == 4) {
            ChannelFourRewardAd t = new ChannelFourRewardAd();
            t.showRewardAd(IMActivity.this, data);
        }
    }

    /**
     * Adds the shared device fields to mData on a worker thread, sends it through
     * EncryptedHttpClient and posts the reply to mtasksHandler under reqCode.
     */
    private void sendRequest(JSONObject mData, final int reqCode) {
        new Thread() {
            @Override
            public void run() {
                String result = "";
                Message m = new Message();
                m.what = -1;
                try {
                    mData.put("mac", GameConfig.extraInfo);
                    mData.put("v", GameConfig.getVersionCode());
                    mData.put("vs", GameConfig.getDecryptedPayload());
                    EncryptedHttpClient httpClient = new EncryptedHttpClient();
                    result = httpClient.send(mData.toString());
                    Bundle bundle = new Bundle();
                    bundle.clear();
                    bundle.putString("data", result);
                    // what is set only after the send succeeds, so a failed request never reaches
                    // the handler.
                    m.what = reqCode;
                    m.setData(bundle);
                    mtasksHandler.sendMessage(m);
                } catch (Exception e) {
                    ToastUtil.show(IMActivity.this, "c:" + reqCode);
                }
            }
        }.start();
    }

    /**
     * Builds the tid request on a worker thread, sends it through ApiCodec and posts the reply to
     * mrewardtHandler under what = tid.
     */
    private void requestTids(int tid, int did, Button bt) {
        Log.i("http", "here....");

        // The button is disabled and turned red at once; the next one-second refresh redraws it
        // from last_tmp, so this lasts until then.
        if (bt != null) {
            bt.setEnabled(false);
            bt.setTextColor(0xffff0000);
        }
        new Thread() {
            @Override
            public void run() {
                String result = "";
                JSONObject mData = new JSONObject();
                try {
                    mData.put("tid", tid);
                    mData.put("rid", GameConfig.zhidText);
                    mData.put("did", did);

                    mData.put("aid", GameConfig.deviceId);
                    mData.put("oaid", "");
                    mData.put("sg", "YOUR_SIGN_KEY");

                    ApiCodec ctxl = new ApiCodec();
                    result = ctxl.send(mData.toString());

                    Bundle bundle = new Bundle();
                    bundle.clear();
                    bundle.putString("data", result);
                    Message m = new Message();
                    m.what = tid;
                    m.setData(bundle);
                    mrewardtHandler.sendMessage(m);
                } catch (Exception e) {
                    ToastUtil.show(IMActivity.this, e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Asks for the ad-card status; the reply decides whether the claim button is visible.
     */
    public void requestAdStatus() {
        JSONObject mData = new JSONObject();
        try {
            mData.put("task", "T" + 4000);
            mData.put("uid", GameConfig.deviceId);
            mData.put("sid", GameConfig.deviceSuffix);
        } catch (Exception e) {
        }
        sendRequest(mData, 4000);
    }

    /**
     * Claims the ad-card reward; the outcome is shown as a toast by mtasksHandler.
     */
    public void requestRewardClaim() {
        JSONObject mData = new JSONObject();
        try {
            mData.put("task", "T" + 4001);
            mData.put("uid", GameConfig.deviceId);
            mData.put("sid", GameConfig.deviceSuffix);
        } catch (Exception e) {
        }
        sendRequest(mData, 4001);
    }

    /**
     * Draws the ad button: count text always, plus remaining seconds and a disabled red state
     * while the cooldown runs.
     */
    void ddup(Button bt) {
        String msg = INSYANYIN_STR+" "+amstr+"次";
        // Integer division truncates toward zero, so with last_tmp 135000 and now 130000 this
        // gives 5; at now 135500 it gives 0, which still counts as waiting until the gap passes
        // one second.
        int jg = (int) ((last_tmp - System.currentTimeMillis()) / 1000L);
        if (jg >= 0) {
            msg = msg + " - " + jg + "s";
            bt.setEnabled(false);
            bt.setTextColor(0xffff0000);
        } else {
            bt.setEnabled(true);
            bt.setTextColor(0xffffffff);
        }
        bt.setText(msg);
    }

    /**
     * Called every second; it also re-enables the refresh button disabled in onClick.
     */
    public void refreshUiState() {
        ddup(bcsj);
        brefersh.setEnabled(true);
        brefersh.setTextColor(0xffffffff);
    }

    @Override
    public void onClick(View v) {
        try {
            JSONObject mData = new JSONObject();
            switch (v.getId()) {
                case R.id.btn_reward_refersh:  // 刷新状态
                    // Disabled before the did check, so with nothing selected the button stays red
                    // only until the next refresh tick.
                    brefersh.setEnabled(false);
                    brefersh.setTextColor(0xffff0000);
                    if (did == 0) {
                        return;
                    }
                    requestTids(1001, did, null);

                    break;
                case R.id.btn_reward_ad_csj:  // 看广告
                    if (did == 0) {
                        ToastUtil.show(IMActivity.this, "请选择广告位");
                        return;
                    }
                    requestTids(1002, did, bcsj);
                    break;
                // Sent without a did check, as the claim task carries only device fields.
                case R.id.btn_reward_ad_super:  // 领取广告卡奖励
                    requestRewardClaim();
                    break;
                case R.id.btn_reward_close:
                    finish();
                    break;
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // stops the one-second refresh, which holds this screen
        mAutoUnlockHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The four permissions that requestMissingPermissions checks on API 23 and above.
     */
    public List<String> getRequiredPermissions() {
        return Arrays.asList(new String[]{"android.permission.READ_PHONE_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION"});
    }
}
