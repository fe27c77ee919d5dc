/*
 * Startup screen that checks the app and device, fetches a server list from the backend, lets the
 * user pick a server and log in, then opens MainActivity or Xinjian depending on what the local
 * databases hold. onCreate runs the signature, blacklist and tampering checks, starts the
 * background scan in checkEnvironment, and sends the init request after a short delay.
 * sendInitRequest and sendLoginRequest post over HttpClient on worker threads and hand each reply
 * to responseHandler as a Message whose what is 0 or 1. The handler parses the JSON reply on the
 * main thread. For an init reply it fills the GameConfig list under key 55 that ServerAdapter
 * renders; for a successful login it inspects the encrypted databases to choose the next screen.
 * The chosen server and request progress are shared through GameConfig.deviceSuffix,
 * pendingMessage and requestState.
 */
package com.ralneria.gjcr1.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralneria.gjcr.R;
import com.ralneria.gjcr1.common.GameConfig;
import com.ralneria.gjcr1.socket.SocketManager;
import com.ralneria.gjcr1.utils.AppInfoUtil;
import com.ralneria.gjcr1.utils.CipherUtil;
import com.ralneria.gjcr1.utils.DbHelper;
import com.ralneria.gjcr1.utils.HashUtil;
import com.ralneria.gjcr1.utils.HttpClient;
import com.ralneria.gjcr1.utils.NumberParser;
import com.ralneria.gjcr1.utils.PackageData;
import com.ralneria.gjcr1.utils.PackageUtil;
import com.ralneria.gjcr1.utils.SignatureUtil;
import com.ralneria.gjcr1.utils.TableChecker;
import com.ralneria.gjcr1.utils.TextEncoder;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

import org.json.JSONArray;
import org.json.JSONObject;

public class Chushi extends Activity implements View.OnClickListener {

    /**
     * Set to the activity itself in the constructor; checkEnvironment's worker thread reads it to
     * get this app's package name.
     */
    private Context context ;

    /**
     * Counts rows in a named table; after login the count decides whether saved data exists
     * locally.
     */
    TableChecker tableChecker = new TableChecker();
    /**
     * Holds the result of the last checkClickInterval call.
     */
    long clickInterval = 0; //上次点击间隔
    /**
     * Time of the last accepted start tap. It starts at 0, so the first tap always passes the 2000
     * ms gate.
     */
    long lastCheckTime = 0;

    /**
     * Renders the server list stored in GameConfig under key 55. Each entry is a String array with
     * the server id at index 0 and its state code at index 1. Count and rows are read from
     * GameConfig on every call, so a replaced list shows up once the adapter redraws or a new
     * adapter is set.
     */
    private class ServerAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        /**
         * -1 means no row is highlighted.
         */
        private int selectedIndex = -1;// 选中项的索引

        public ServerAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Stores the tapped row and redraws, so getView moves the highlight to that row.
         */
        public void setSelectedIndex(int index) {
            this.selectedIndex = index;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {

            return GameConfig.getShopList(55).size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the row data; row data is read from GameConfig
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Row data is fetched by position, so the GameConfig list must still hold as many
            // entries as getCount reported.
            String[] item = GameConfig.getShopList(55).get(position);

            // Row views are recycled, so every text, colour and background below is set on each
            // call to clear values left over from an earlier row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.serverlist, null);
            }
            String state;
            TextView tv_Name = convertView.findViewById(R.id.tv_serverName);
            TextView tv_state = convertView.findViewById(R.id.tv_serveropen);

            // Example: id S12 is shown as 12区. Every S in the id is removed, not only a leading
            // one.
            tv_Name.setText(item[0].replace("S","")+"区");
            tv_Name.setTextColor(Color.parseColor("#FFC0CB"));
            // State 0 is open, 1 and 3 are under maintenance, and any other value is shown as
            // opening soon.
            if (item[1].equals("0")) {
                state = "已开放";
                tv_state.setText(state);
                tv_state.setTextColor(Color.parseColor("#00FF00"));
            }else if(item[1].equals("1")||item[1].equals("3")){
                state = "维护中";
                tv_state.setText(state);
                tv_state.setTextColor(Color.parseColor("#B0C4DE"));
            } else {
                state = "即将开放";
                tv_state.setText(state);
                tv_state.setTextColor(Color.RED);
            }

            // 设置选中状态的背景色
            if (selectedIndex == position) {
                convertView.setBackgroundColor(Color.parseColor("#00BFFF"));
            } else {
                // An alpha byte of zero makes this colour fully transparent, so unselected rows
                // show the list's own background.
                convertView.setBackgroundColor(0x0000FFFF); // 默认背景色
            }

            return convertView;
        }
    }


    /**
     * Returns the milliseconds since the last accepted tap, and moves that mark only when more
     * than 2000 ms have passed. Example: after an accepted tap at 10000 ms, a tap at 11500 returns
     * 1500 and is rejected without moving the mark; a tap at 12100 returns 2100 and becomes the
     * new mark.
     */
    @SuppressLint("InflateParams")
    private long checkClickInterval() {
        long currTime = System.currentTimeMillis();
        long deltTime = currTime - lastCheckTime;
        if (2000 < deltTime){
            lastCheckTime = currTime;
        }
        return deltTime;
    }

    public Button startButton;
    public Button exitButton;
    public Button testButton;
    ListView serverList;
    /**
     * toast显示相关工具
     */
    Toast toast;
    /**
     * Main encrypted database. A successful login opens it with GameConfig.ndbpSecond as the name
     * and ndbpFirst as the key, then closes it again.
     */
    SQLiteDatabase database;
    /**
     * Account database under GameConfig's account name and key. It is opened only when the main
     * database has no rows.
     */
    SQLiteDatabase accountDatabase;
    DbHelper dbHelper;
    DbHelper accountDbHelper;
    private int requestState = 0; //0空闲，1请求登陆服务区，
    /**
     * Message of the last exception in checkEnvironment, appended to the toast that errorTask
     * shows.
     */
    private String lastError = "-msg";

    /**
     * Created during construction on the main thread, so runnables posted to it from worker
     * threads run where toasts and finish are allowed.
     */
    private Handler mainHandler = new Handler();

    // 使用 Runnable 来显示 toast
    private Runnable modifierWarningTask = new Runnable() {
        @Override
        public void run() {
            showToast("请关闭修改器并且卸载!!!");
            finish();
        }
    };

    /**
     * Shows the checkEnvironment failure but, unlike the two warning tasks, leaves the screen
     * open.
     */
    private Runnable errorTask = new Runnable() {
        @Override
        public void run() {
            showToast("Position t!!!"+lastError);
        }
    };

    // 使用 Runnable 来显示 toast
    private Runnable permissionWarningTask = new Runnable() {
        @Override
        public void run() {
            showToast("请信任本游戏,开启读取应用列表权限!!!");
            finish();
        }
    };
    /**
     * A non-empty value blocks the start button and is shown instead. The list's item listener
     * clears it on each tap, then sets it for servers that are not open.
     */
    String pendingMessage = ""; //等待显示的信息
    /**
     * Receives every backend reply on the main thread: what 0 is the init reply and what 1 the
     * login reply.
     */
    Handler responseHandler;


    /**
     * responseHandler is built here, not in onCreate, so it exists before any request thread can
     * post to it. The no-argument Handler binds to the looper of the constructing thread.
     */
    public Chushi() {
        Log.d("http", "i'm in chushi.........Chushi");
        context = this ;
        clickInterval = 0;
        lastCheckTime = 0;

        // 创建、等待响应
        responseHandler = new Handler() {

            /**
             * Subclasses must implement this to receive messages.
             *
             * @param msg
             */
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A login reply ends the request it answers, so the start button can send another.
                if (msg.what == 1) {
                    requestState = 0;
                }
                try {
                    // The reply body travels under the key data. A null or non-JSON body throws
                    // and ends in the generic catch below, which shows the server-list failure
                    // toast even for a login reply.
                    String result = (String) msg.getData().get("data");
                    JSONObject jsonObject = new JSONObject(result);
                    // Statuses 99, 94, 93, 11 and -1 are checked before the switch, so they apply
                    // to both init and login replies; 93, 11 and -1 also close the screen.
                    if (jsonObject.getString("status").equals("99")) {
                        showToast("失败[99]");
                        return;
                    }
                    if (jsonObject.getString("status").equals("94")) {
                        showToast("失败[94]");
                        return;
                    }
                    if (jsonObject.getString("status").equals("93")) {
                        showToast("你已被隔离");
                        finish();
                        return;
                    }
                    if (jsonObject.getString("status").equals("11")) {
                        // The message text is stored encrypted and decrypted only for display.
                        showToast(CipherUtil.decrypt("N3CDGcrfZWGOIEBiwsm6iQ==", "0000000000000000"));
                        finish();
                        return;
                    }
                    if (jsonObject.getString("status").equals("-1")) {
                        showDecryptedToast(GameConfig.signatureKey);
                        finish();
                        return;
                    }

                    switch (msg.what) {
                        case 0: {
                            /**
                             * 得到最新的服务区信息
                             */
                            if (jsonObject.getString("status").equals("98")) {
                                showToast("有新版本了,请检查更新!下载不了加Q群：123456789");
                                return;
                            }
                            // The list is shared with IMActivity and refilled in place: a
                            // placeholder entry first, then each posid split on groupSeparator.
                            List<String> spinnerItems = IMActivity.sl_listdata;
                            spinnerItems.clear();
                            spinnerItems.add("请选择广告位-0");
                            if (jsonObject.has("posids")) {
                                String[] posids = jsonObject.getString("posids").split(GameConfig.groupSeparator);
                                for (String posid : posids) {
                                    spinnerItems.add(posid);
                                }
                            }


                            // Entries are split on groupSeparator and their fields on
                            // fieldSeparator. For example, an entry with the fields S3 and 0
                            // becomes the array {S3, 0}, shown as open server 3区.
                            List<String[]> slist = new ArrayList<String[]>();
                            String sstr = jsonObject.getString("slist");
                            String st[] = sstr
                                    .split(GameConfig.groupSeparator);
                            for (String s : st) {
                                slist.add(s.split(GameConfig.fieldSeparator));
                            }
                            GameConfig.putShopData(55, slist);
                            // Saved so the login request can send it back as time.
                            GameConfig.lastUpdateTime = jsonObject.getLong("t");
                            // A missing or malformed xglist is ignored, so the rest of the init
                            // reply still applies.
                            try {
                                GameConfig.addBlockedPackages(
                                        jsonObject.getString("xglist")
                                                .split(GameConfig.groupSeparator));
                            } catch (Exception e) {
                            }

                            // A new adapter is built for each init reply; the item listener set in
                            // onCreate reaches it through this field to move the highlight.
                            adapter = new ServerAdapter(Chushi.this);
                            serverList.setAdapter(adapter);
                            // p1 equal to 1 after trimming turns GameConfig.debugFlag on; any
                            // other value turns it off.
                            GameConfig.debugFlag = jsonObject.getString("p1").trim()
                                    .equals("1") ? true : false;
                            break;
                        }
                        case 1: {
                            // 向服务区登陆结果
                            if (jsonObject.getString("status").equals("97")) {
                                showToast("查询游戏服务区失败!");
                                return;
                            }
                            if (jsonObject.getString("status").equals("96")) {
                                showToast("创建服务器账号失败!");
                                return;
                            }
                            if (jsonObject.getString("status").equals("95")) {
                                showToast("禁止SL!");
                                return;
                            }
                            // Only status 0 goes on to the database checks. Statuses 97, 96 and 95
                            // have their own messages, and any other code gets a generic one.
                            if (!jsonObject.getString("status").equals("0")) {
                                showToast("未知错误!请关闭游戏后重新打开游戏!");
                                return;
                            }

                            Intent intent = new Intent();

                            // The server settings in the reply are applied through GameConfig.
                            // Only if that succeeds is the main database opened with ndbpSecond as
                            // the name and ndbpFirst as the key; otherwise the screen closes.
                            boolean sucFlag = GameConfig
                                    .applyServerConfig(jsonObject);
                            if (sucFlag) {
                                dbHelper = new DbHelper(Chushi.this,
                                        GameConfig.ndbpSecond, null, 1);
                                database = dbHelper
                                        .getWritableDatabase(GameConfig.ndbpFirst);
                            } else {
                                showToast("未知错误2!请关闭游戏后重新打开游戏!");
                                finish();
                                return;
                            }
                            // 检查表结构
                            int rowCount = 0;
                            // A failed count, such as for a missing table, leaves rowCount at 0
                            // and counts as no saved data.
                            try {
                                rowCount = tableChecker.countRows(database,
                                        "tb_biao1");
                            } catch (Exception e) {
                            }

                            // Both handles are closed right after counting; only rowCount is used
                            // from here on.
                            dbHelper.close();
                            database.close();
                            // Rows in the main database mean saved data exists, so the user goes
                            // straight to MainActivity.
                            if (rowCount > 0) {
                                intent.setClass(Chushi.this, MainActivity.class);
                                startActivity(intent);
                            } else {
                                accountDbHelper = new DbHelper(
                                        Chushi.this, GameConfig
                                        .getAccountDbName(),
                                        null, 1);
                                accountDatabase = accountDbHelper
                                        .getWritableDatabase(GameConfig
                                                .getAccountDbKey());
                                // rowCount is reused here. If this count fails, it keeps the
                                // earlier value, which in this branch is 0 or less.
                                try {
                                    rowCount = tableChecker.countRows(
                                            accountDatabase, "tb_biao1");
                                } catch (Exception e) {
                                }

                                accountDbHelper.close();
                                accountDatabase.close();
                                // Account data is migrated into the main database only when the
                                // account database has rows and ndbpCount is 1. Otherwise the
                                // user is sent to Xinjian.
                                if (rowCount > 0 && GameConfig.ndbpCount == 1) {
                                    // The account database is exported to JSON, its data field is
                                    // parsed as an array, and the array is imported into the main
                                    // database. A false export or a non-zero import code stops
                                    // with a derr toast and leaves the screen open.
                                    JSONObject jo = new JSONObject();
                                    boolean exportResult = GameConfig
                                            .exportDatabaseToJson(Chushi.this, jo,
                                                    GameConfig.getAccountDbName(),
                                                    GameConfig.getAccountDbKey());
                                    if (!exportResult) {
                                        showToast("derr:1;请联系作者!");
                                        return;
                                    }
                                    String playerString = jo.getString("data");
                                    JSONArray ja = new JSONArray(playerString);
                                    int importResult = GameConfig.importDatabaseFromJson(Chushi.this, ja,
                                            GameConfig.ndbpSecond,
                                            GameConfig.ndbpFirst);
                                    if (importResult != 0) {
                                        showToast("derr:2(" + importResult + ");请联系作者!");
                                        return;
                                    }
                                    intent.setClass(Chushi.this, MainActivity.class);
                                    startActivity(intent);
                                } else {
                                    intent.setClass(Chushi.this, Xinjian.class);
                                    startActivity(intent);
                                }
                            }
                            // Both paths that reach here have started MainActivity or Xinjian, so
                            // the startup screen closes.
                            finish();
                            break;
                        }

                        default:
                            break;
                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    showToast("未知错误3,请勿非法操作!");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("获取服务区列表失败!");
                }
            }
        };
    }

    ServerAdapter adapter;

    /**
     * Logs after the default back handling, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.d("http", "i'm in chushi.........onBackPressed");
    }

    @Override
    public void onClick(View v) {
        try {
            // A start tap must pass four gates in order: the 2000 ms tap interval, a chosen
            // server, an empty pendingMessage, and no login already in flight.
            if (v.getId() == R.id.start) {
                clickInterval = checkClickInterval();
                if (clickInterval <= 2000) {

                    return;
                }
                // deviceSuffix is reset to empty in onCreate and set only by a list tap, so an
                // empty value means no server was chosen.
                if (GameConfig.deviceSuffix == null
                        || GameConfig.deviceSuffix.equals("")) {
                    showToast("请选择一个服务区!");
                    return;
                }
                if (!pendingMessage.equals("")) {
                    showToast(pendingMessage);
                    return;
                }
                // requestState is 1 while a login request is in flight. Its reply or failure sets
                // it back to 0; taps in between only show the wait message.
                if (requestState == 0) {
                    // 进行登陆操作
                    sendLoginRequest();
                    // This is set after the thread starts but still before any reset, because
                    // loginFailed and the reply both run on the main thread, and only after
                    // onClick returns.
                    requestState = 1;
                } else {
                    showToast("请等待!");
                }
            } else if (v.getId() == R.id.exit) {
                // The test button has a listener but no branch here, so its taps do nothing.
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
            showToast("errorNa");
        }

    }

    @SuppressLint("InflateParams")
    private void showToast( String msg) {
        View toastview = getLayoutInflater()
                .inflate(R.layout.my_toast, null);
        if (toast == null) {
            toast = new Toast(getApplicationContext());
            toast.setView(toastview);
            TextView TextViewInfo = toastview
                    .findViewById(R.id.TextViewInfo);
            TextViewInfo.setText(msg);
        } else {
            toast.setView(toastview);
            TextView TextViewInfo = toastview
                    .findViewById(R.id.TextViewInfo);
            TextViewInfo.setText(msg);
        }
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, -200);
        toast.show();
    }

    @SuppressLint("InflateParams")
    private void showDecryptedToast( String msg) {
        String show = CipherUtil.decrypt(msg,
                "0000000000000000");
        View toastview = getLayoutInflater()
                .inflate(R.layout.my_toast, null);
        if (toast == null) {
            toast = new Toast(getApplicationContext());
            toast.setView(toastview);
            TextView TextViewInfo = toastview
                    .findViewById(R.id.TextViewInfo);
            TextViewInfo.setText(show);
        } else {
            toast.setView(toastview);
            TextView TextViewInfo = toastview
                    .findViewById(R.id.TextViewInfo);
            TextViewInfo.setText(show);
        }
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, -200);
        toast.show();
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        Log.d("http", "i'm in chushi.........onCreate");
        super.onCreate(savedInstanceState);

        //去掉窗体的标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chushi);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // When MainActivity is already running, this screen only forwards to it and skips all
        // checks and requests.
        if (MainActivity.started) {
            Intent intent = new Intent();
            intent.setClass(Chushi.this, MainActivity.class);
            startActivity(intent);
            return;
        }

        // 本地信息

        try {
            // 加载
            SQLiteDatabase.loadLibs(this);
            // SQLCipher's native libraries are loaded just above, before login can open an
            // encrypted database. The app's own SHA1 signature digest goes into
            // MainActivity.headerValues under key 1 and into GameConfig.userKey.
            String signatureSha1 = SignatureUtil.getSignatureDigest(
                    Chushi.this, PackageUtil.getAppPackageName(Chushi.this),
                    "SHA1");
            MainActivity.headerValues.clear();
            MainActivity.headerValues.put("1", signatureSha1);
            // Flags and subscription state are reset for a fresh start.
            GameConfig.debugMode = false;
            GameConfig.riskFlag = false;
            SocketManager.subscribed = false;
            // ANDROID_ID is the uid in both requests and the key for the blacklist check below. It
            // is read before checkEnvironment starts, so extraInfo can include it.
            GameConfig.deviceId = Settings.Secure.getString(getBaseContext()
                    .getContentResolver(), Settings.Secure.ANDROID_ID);
            serverList = findViewById(R.id.serverlist);
            GameConfig.userKey = signatureSha1;
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        // The version table is built before checkEnvironment's thread compares installed packages
        // against it.
        GameConfig.initVersionTable();

        /*加载按钮控件*/
        checkEnvironment();
        startButton = findViewById(R.id.start);
        exitButton = findViewById(R.id.exit);
        testButton = findViewById(R.id.testbt);
        //设置监听
        startButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        testButton.setOnClickListener(this);



        //自定义的设备隔离
        if (GameConfig.isBlacklistedDevice(GameConfig.deviceId)) {
            // A blacklisted device id closes the screen before any request is sent.
            showToast("你已被隔离!");
            finish();
            return;
        }

        //Root判断
        GameConfig.isRooted();

        GameConfig.resetBlockedPackages();
        getPackageManager();
        // checkTampering returns 0 when startup may go on. -999 gets its own message, and any
        // other value is shown as an error code; in both cases the screen then closes.
        int checkResult = GameConfig.checkTampering(this);

        if (checkResult == 0) {
            pendingMessage = "";
            // No server is chosen until the user taps one.
            GameConfig.deviceSuffix = "";
            // 发送初始化请求
            Handler handler = new Handler();
            // Runs 50 ms later on the main thread; sendInitRequest itself moves the network call
            // to a worker thread.
            handler.postDelayed(new Runnable() {
                public void run() {
                    sendInitRequest();

                }
            }, 50);

            // Each tap records the server id in GameConfig.deviceSuffix even when that server
            // cannot be used; the server's state then decides pendingMessage. Example: state 2
            // stores 服务区未开放, state 3 stores 不能提供服务, and state 0 leaves it empty so the start
            // button can log in.
            serverList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    pendingMessage = "";
                    adapter.setSelectedIndex(position);
                    GameConfig.deviceSuffix = GameConfig.getShopList(55).get(position)[0];
                    if (GameConfig.getShopList(55).get(position)[1].equals("1")) {
                        pendingMessage = "服务区维护中";
                        return;
                    }

                    if (GameConfig.getShopList(55).get(position)[1].equals("2")) {
                        pendingMessage = "服务区未开放";
                        return;
                    }
                    if (!GameConfig.getShopList(55).get(position)[1].equals("0")) {
                        pendingMessage = "不能提供服务";
                        return;
                    }
                }
            });
        } else {
            if (checkResult == -999) {
                showToast("请关闭修改器!");
            } else {
                showToast("错误：" + checkResult);
            }
            finish();
        }

    }

    //发送初始化请求
    private void sendInitRequest() {
        // Network I/O runs on a new thread because Android does not allow it on the main thread. A
        // reply reaches responseHandler as what 0.
        new Thread() {

            @Override
            public void run() {
                Message localMsg = new Message();
                localMsg.what = -1; // 失败
                try {
                    JSONObject jobj = new JSONObject();
                    jobj.put("task", "T0000");
                    jobj.put("uid", GameConfig.deviceId);
                    // The init request uses the fixed task T0000 and sid T9999, since no server
                    // has been chosen yet.
                    jobj.put("sid", "T9999");
                    jobj.put("ver", GameConfig.getVersionCode());
                    jobj.put("mac", GameConfig.extraInfo);
                    jobj.put("vs", GameConfig.getDecryptedPayload());
                    jobj.put("v", GameConfig.getVersionCode());
                    String result = "";
                    HttpClient hc = new HttpClient();

                    result = hc.post(jobj.toString());
                    Bundle data = new Bundle();
                    data.clear();

                    data.putString("data", result);

                    localMsg.setData(data);
                    localMsg.what = 0; // 成功
                    responseHandler.sendMessage(localMsg);
                } catch (final Exception e) {
                    // toast只能在主线程显示
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed init only shows the error. No message reaches
                            // responseHandler, so the server list stays empty.
                            showToast("Error0 " + e.getMessage());
                        }
                    });
                }
            }

        }.start();
    }

    /**
     * Sends the login request for the chosen server on a worker thread. A reply arrives as what 1,
     * and every failure before a reply goes through loginFailed so requestState returns to 0.
     */
    private void sendLoginRequest() {
        new Thread() {

            @Override
            public void run() {
                Message localMsg = new Message();
                localMsg.what = -1; // 失败
                try {
                    if (GameConfig.deviceId == null
                            || GameConfig.deviceId.equals("")) {

                        loginFailed("请选择服务器!_1");
                        return;
                    }
                    if (GameConfig.deviceSuffix == null
                            || GameConfig.deviceSuffix.equals("")) {

                        loginFailed("请选择服务器!");
                        return;
                    }
                    JSONObject jobj = new JSONObject();
                    jobj.put("task", "T0001");
                    jobj.put("uid", GameConfig.deviceId);
                    jobj.put("sid", GameConfig.deviceSuffix);
                    // rootDetected is sent as 1 or 0, and time echoes the t value from the init
                    // reply.
                    jobj.put("root", GameConfig.rootDetected?1:0);
                    jobj.put("time", GameConfig.lastUpdateTime);
                    jobj.put("mac", GameConfig.extraInfo);
                    jobj.put("vs", GameConfig.getDecryptedPayload());
                    String result = "";
                    HttpClient hc = new HttpClient();

                    result = hc.post(jobj.toString());
                    Bundle data = new Bundle();
                    data.clear();

                    data.putString("data", result);

                    localMsg.setData(data);
                    localMsg.what = 1; // 成功
                    responseHandler.sendMessage(localMsg);
                } catch (Exception e) {
                    loginFailed("Error1 " + e.getMessage());
                }
            }

        }.start();
    }

    // A login that failed before any reply: the toast and requestState belong to the main thread.
    private void loginFailed(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestState = 0;
                showToast(msg);
            }
        });
    }




    /**
     * 在后台线程检查运行环境与已安装的修改器
     */
    public void checkEnvironment() {

        // The scan runs on its own thread and reports back only by posting a task to mainHandler.
        try {
            // 创建一个新的线程并启动它
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        long mls = System.currentTimeMillis();
                        ActivityManager am = (ActivityManager) getSystemService(
                                Context.ACTIVITY_SERVICE);
                        ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
                        String activityName = info.topActivity.getClassName();

                        String selfCertSha1 = "";
                        // The signature of com.ralneria.gjcr plus GameConfig's default tag is
                        // encoded and hashed into payloadText. If that fails, selfCertSha1 keeps
                        // its empty starting value, which is still hashed below.
                        AppInfoUtil au = AppInfoUtil.getInstance(Chushi.this);
                        try {
                            au.getSignature("com.ralneria.gjcr" + GameConfig.getDefaultTag());
                            selfCertSha1 = new TextEncoder().encode(
                                    au.getSignature(
                                            "com.ralneria.gjcr" + GameConfig.getDefaultTag()));
                            GameConfig.payloadText = HashUtil.hash(selfCertSha1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Hashing the encoded signature again gives the same value already stored
                        // in payloadText.
                        selfCertSha1 = HashUtil.hash(selfCertSha1);
                        //用户唯一标识
                        GameConfig.setUniqueTag(selfCertSha1+"_ABC");
                        // extraInfo, sent as mac in both requests, encodes the hash, the device id
                        // and a trailing 0. The unique tag above is the same hash with _ABC
                        // appended.
                        GameConfig.extraInfo = new TextEncoder().encode((selfCertSha1 + GameConfig.deviceId + "0"));
                        List<PackageData> list;
                        // Every installed package is compared with each versionTable entry: index
                        // 0 is a version name compared ignoring case, and index 1 is a version
                        // number parsed by NumberParser. The first match posts the warning and
                        // ends the scan.
                        list = au.getInstalledPackages(0);
                        for (PackageData pkg : list) {
                            for (String[] sp : GameConfig.versionTable) {
                                // A bad entry or a parse failure skips only that one comparison.
                                try {
                                    if (pkg.getVersionName().equalsIgnoreCase(sp[0])
                                            && pkg.getVersionNumber() == NumberParser
                                            .parse(sp[1])) {
                                        mainHandler.post(modifierWarningTask); // 使用安全的主线程来显示 Toast
                                        return;
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                        // Fewer than five visible packages is treated as a missing app-list
                        // permission.
                        if (list.size() < 5) {
                            mainHandler.post(permissionWarningTask); // 使用安全的主线程来显示 Toast
                            return;
                        }
                        // A last entry whose package name starts with this app's package name is
                        // treated the same way, as a missing permission.
                        if ((list.get(list.size() - 1).getPackageName().startsWith(
                                PackageUtil.getAppPackageName(context)))) {
                            mainHandler.post(permissionWarningTask); // 使用安全的主线程来显示 Toast
                            return;
                        }
                        list.clear();
                    } catch (Exception e) {
                        // Any other failure, such as an empty list from getRunningTasks, is
                        // reported through errorTask without closing the screen.
                        e.printStackTrace();
                        lastError = e.getMessage();
                        mainHandler.post(errorTask);

                    }
                }
            }).start(); // 注意: start() 方法将启动新线程并执行 run() 方法中的代码
        } catch (Exception e) {
        }

    }


}
