/*
 * Lets a player choose one of three professions and a name, asks a server whether the name is
 * free, sends a create request if it is, and on a good reply fills an encrypted local database
 * with starting rows and opens MainActivity. onClick checks the name and starts checkNameAvailable
 * on a worker thread. That reply comes back to messageHandler as what 2, which opens the database
 * and starts sendLoginRequest, whose reply comes back as what 1. The profession taps set the stat
 * fields that seedAttributeTable reads later. Every seed method shares the database field, and
 * openDatabase must run before initGameDataIfNew.
 */
package com.ralneria.gjcr1.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralneria.gjcr.R;
import com.ralneria.gjcr1.common.GameConfig;
import com.ralneria.gjcr1.utils.CipherUtil;
import com.ralneria.gjcr1.utils.DbHelper;
import com.ralneria.gjcr1.utils.HttpClient;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONObject;

/**
 * 新建角色
 * 
 */
public class Xinjian extends Activity implements View.OnClickListener{
	
	private Button startButton;
	/**
	 * The handle that queryValue and every seed method use. openDatabase opens it, each seed
	 * method reassigns it from dbHelper with the same password, and closeDatabase closes it once a
	 * create succeeds.
	 */
	SQLiteDatabase database;
	EditText nameInput;
	/**
	 * Built again on each openDatabase call and passed to every seed method, which asks it for a
	 * writable handle.
	 */
	private DbHelper dbHelper;
	/**
	 * 1 while the name check, and for a free name the create request after it, is in flight,
	 * else 0. It is set and cleared on the UI thread only: by onClick, by each reply and by a
	 * failed request's error toast.
	 */
	public int requestPending = 0;
	/**
	 * Created on the first showToast or showDecodedToast call and reused after that; each call
	 * gives it a freshly inflated view, so the newest message is the one displayed.
	 */
	Toast toast = null;
	
	// 角色属性默认值
	String recordKey = "0";
	String selectedIndex = "0";
	/**
	 * liliang through meili are the six base stats of the chosen profession, kept as strings. The
	 * profession's main stat is "60" and the other five are "10". seedAttributeTable copies them
	 * into the second tb_biao2 row.
	 */
	String liliang = "10";
	String zhili = "10";
	String minjie = "10";
	String jingu = "10";
	String tizhi = "10";
	/**
	 * Crit is "1" for every profession, the default warrior included.
	 */
	String baoji = "1";
	/**
	 * The crit damage value, "150" for all three professions.
	 */
	String baoshang = "150";
	String meili = "10";
	/**
	 * "1", "2" or "3". It is set together with the descriptions entry of the same index and is
	 * written to the zhiye column of tb_biao1.
	 */
	String professionId = "1";
	/**
	 * The trimmed name from the last start tap. seedPlayerRecord reads it after the server has
	 * accepted it.
	 */
	String playerName = "";
	
	/**
	 * Of the three profession labels, the selected one is red and the other two are white; each
	 * label is also a click target handled in onClick.
	 */
	TextView zhanshiLabel;
	TextView fashiLabel;
	TextView cikeLabel;
	TextView introView;
	
	// 职业介绍: [0]为空占位, 1-3对应战士/法师/刺客
	String[] descriptions = {"",
			"战士，擅长用剑，人剑合一是他们一生的追求。气血和防御出众，擅长持续作战。\n天赋:伤害减免10%\n主要属性:力量。",
			"法师，擅长用杖，追求高杀伤力的技能。属性均衡，能攻能守。\n天赋:伤害增幅10%\n主要属性:智力。",
			"刺客，匕首是他们的最爱，追求一击必杀。攻低爆高，不是你死就是我亡。\n天赋:暴击、闪避率增加5%\n主要属性:敏捷。"};
	
	/**
	 * 消息回执
	 */
	Handler messageHandler = new Handler(){
		// The handler is built when the activity is constructed, on the main thread, so
		// handleMessage runs there and can touch views and requestPending with no locking. Workers
		// send what 1 for a create reply and what 2 for a name-check reply.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A reply ends its request; a free name sets requestPending again for the create.
			requestPending = 0;
			try{
				// 解析服务器返回的json数据
				String jsonDate = (String) msg.getData().get("data");
				JSONObject obj = new JSONObject(jsonDate);
				
				// 第一步：服务器有应答包
				if(obj.getString("status").equals("99"))
				{
					finish();
					showToast("失败[99]");
					return;
				}
				if(obj.getString("status").equals("94"))
				{
					finish();
					showToast("失败[94]");
					return;
				}
				if(obj.getString("status").equals("93"))
				{
					finish();
					showToast("你已被隔离");
					return;
				}
				if(obj.getString("status").equals("-1"))
				{
					// Status -1 shows the decoded GameConfig.signatureKey text and then closes the
					// activity.
					showDecodedToast(GameConfig.signatureKey);
					finish();
					return;
				}
				
				// 第二步：网络正常
				switch(msg.what)
				{
					// Reply to the create request. For 97, 96 or any other non-zero status, a
					// toast is shown and the activity stays open with requestPending at 0, so the
					// player can tap start again.
					case 1:
					{
						if(obj.getString("status").equals("97"))
						{
							showToast("查询游戏服务区失败!");
						}
						else  if(obj.getString("status").equals("96"))
						{
							showToast("创建服务器账号失败!");
						}
						else if(!obj.getString("status").equals("0"))
						{
							showToast("未知错误!");
						}
						// 解析联机服务器配置
						else if(GameConfig.applyServerConfig(obj) == false)
						{
							finish();
							showToast("未知错误2!");
							return;
						}
						else
						{
							// 如果是首次进入游戏
							initGameDataIfNew();
							
							// 进入游戏
							Intent intent = new Intent();  
						    // MainActivity is started before the database is closed and this
						    // activity finishes. Both steps come after seeding, so the next screen
						    // finds the rows already written.
						    intent.setClass(Xinjian.this,com.ralneria.gjcr1.activity.MainActivity.class);
						    startActivity(intent);
						    // Closed here on success; after a failure openDatabase closes it on
						    // the retry.
						    closeDatabase();
						    finish();
						}
						break;
					}
					// Reply to the name check. Status 54 means the name is taken, 55 means it is
					// rejected, and any other non-zero status gives a generic toast. In each of
					// these cases requestPending stays 0.
					case 2:
					{
						// 用户名重复
						if(obj.getString("status").equals("54"))
						{
							showToast("名称已被使用");
						}
						// 用户名字包含非法字符
						else if(obj.getString("status").equals("55"))
						{
							showToast("不能叫这个名称");
						}
						else if(!obj.getString("status").equals("0"))
						{
							showToast("未知错误!");
						}
						else
						{
							// This is set again because the top of handleMessage cleared it. A
							// start tap during the create request is then refused until that reply
							// or its error arrives.
							requestPending = 1;
							openDatabase();
							// 制造角色
						    sendLoginRequest();
						}
						break;
					}
				}
			}catch(Exception e){
				// Catches JSON parse errors and anything thrown while seeding or starting the next
				// screen. The activity stays open with requestPending already 0.
				showToast("新建账号异常!");
			}
		}
	};
	
	/**
	 * 绘制小白框
	 * @param info
	 */
	@SuppressLint("InflateParams")
	private void showToast(String info) {
		// A new view is inflated for every message and attached to the shared toast.
		// CENTER_VERTICAL with a y offset of -200 places the toast 200 pixels above the vertical
		// centre.
		View toastRoot = getLayoutInflater().inflate(R.layout.my_toast, null); 
		// Only the first call creates the Toast, using the application context; later calls reuse
		// that object.
		if(toast == null)
		{
			toast = new Toast(getApplicationContext());
			toast.setView(toastRoot);    
			TextView tv = toastRoot.findViewById(R.id.TextViewInfo); 
			tv.setText(info);
		}
		else
		{
			toast.setView(toastRoot);    
			TextView tv = toastRoot.findViewById(R.id.TextViewInfo); 
			tv.setText(info);
		}
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, -200);
		toast.show();
	}
	/**
	 * 展示解码的toast
	 * @param encrypt
	 */
	@SuppressLint("InflateParams")
	private void showDecodedToast(String encrypt)
	{
		// The text shown is whatever CipherUtil.decrypt returns for the given string and key.
		String decode = CipherUtil.decrypt(encrypt,"0000000000000000");
		
		// 绘制小白框
		View toastRoot = getLayoutInflater().inflate(R.layout.my_toast, null); 
		if(toast == null)
		{
			toast = new Toast(getApplicationContext());
			toast.setView(toastRoot);    
			TextView tv = toastRoot.findViewById(R.id.TextViewInfo); 
			tv.setText(decode);
		}
		else
		{
			toast.setView(toastRoot);    
			TextView tv = toastRoot.findViewById(R.id.TextViewInfo); 
			tv.setText(decode);
		}
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, -200);
		toast.show();
	}
	
	/**
	 * 向服务器请求创建角色，创建成功后跳转到MainActivity
	 */
	private void sendLoginRequest()
	{
		// The HTTP call runs on a new thread because Android throws NetworkOnMainThreadException
		// for network access on the main thread. The result goes back through messageHandler.
		new Thread()
		{
			@Override
			public void run()
			{
				Message msg = new Message();
				// A placeholder value. It is replaced by 1 just before sending, and the error path
				// never sends this message.
				msg.what = -1;
				try{				
					JSONObject obj = new JSONObject();
					obj.put("task", "T0001");
					obj.put("uid", GameConfig.deviceId);
					obj.put("sid", GameConfig.deviceSuffix);
					// The boolean rootDetected is sent as 1 or 0 rather than true or false.
					obj.put("root", GameConfig.rootDetected ? 1 : 0);
					obj.put("time", GameConfig.lastUpdateTime);
					obj.put("mac", GameConfig.extraInfo);
					obj.put("vs", GameConfig.getDecryptedPayload());
					obj.put("v", GameConfig.getVersionCode());
					
					HttpClient client = new HttpClient();
					// Blocks this worker thread until the server answers; any exception skips
					// straight to the catch below.
					String back = client.post(obj.toString());// 发送并获取响应

					Bundle b = new Bundle();
					b.clear();
					b.putString("data",back);
					msg.setData(b);
					// what 1 routes the reply to the create branch of handleMessage.
					msg.what = 1;
					Xinjian.this.messageHandler.sendMessage(msg);
				}catch(final Exception e){
					// toast只能在主线程显示
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							requestPending = 0;
							showToast("Error1 " + e.getMessage());
						}
					});
				}
			}
		}.start();	
	}
	

	/**
	 * 请求服务器，检查用户名是否存在
	 */
	private void checkNameAvailable(final String playerName)
	{
		// Same pattern as sendLoginRequest, but it reports with what = 2.
		new Thread()
		{
			@Override
			public void run()
			{
				// The message is sent with what 2, which handleMessage treats as the name check
				// and follows with the create request when the status is "0".
				Message msg = new Message();
				msg.what = -1;
				try{
					//构建json数据
					JSONObject obj = new JSONObject();
					obj.put("task", "T0016");
					obj.put("uid", GameConfig.deviceId);
					obj.put("sid", GameConfig.deviceSuffix);
					// The name that was captured as a parameter when onClick ran, not the field,
					// so this request sends the value that was checked.
					obj.put("name", playerName);
					obj.put("mac", GameConfig.extraInfo);
					obj.put("vs", GameConfig.getDecryptedPayload());
					obj.put("v", GameConfig.getVersionCode());
					
					HttpClient client = new HttpClient();
					String back = client.post(obj.toString());// 发送并获取响应

					Bundle b = new Bundle();
					b.clear();
					b.putString("data",back);
					msg.setData(b);
					msg.what = 2;
					messageHandler.sendMessage(msg);
				}catch(final Exception e){
					// toast只能在主线程显示
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							requestPending = 0;
							// Clears the in-flight flag and shows the exception text, so a failed
							// name check can be retried.
							showToast("Error2 " + e.getMessage());
						}
					});
				}
			}
		}.start();	
	}
	
	@Override  
    public void onClick(View view) { 
        // The start button and the three profession labels all reach this method; onCreate
        // registers this activity as the listener of each.
        switch (view.getId()) {
        case R.id.bt_start:
        {
        	Integer.parseInt(selectedIndex);//选中的角色
            
            // 角色名字
            playerName = nameInput.getText().toString().trim();
            // Allows one or more characters that are either CJK ideographs from U+4E00 to U+9FA5
            // or Java \w word characters (ASCII letters, digits and underscore). For example,
            // "李白_1" passes, while "a b" and an empty name fail.
            if(playerName.matches("[\u4e00-\u9fa5\\w]+")==false)
            {
            	showToast("名字不能包含特殊字符!");
            	break;
            }
            else if (playerName.contains("动感超人") || playerName.contains("超人") || playerName.contains("卡卡西"))
            {
            	showToast("不能叫这个名字!");
            	break;
            }
            else
            {
            	playerName = playerName.replaceAll("\r\n", "");
            	playerName = playerName.replaceAll("\n", "");
            	playerName = playerName.replaceAll("\t", "");
            	playerName = playerName.replaceAll("\\{", "");
            	playerName = playerName.replaceAll("\\[", "");
            	// 最多5个字符
            	if(playerName.length() > 5 || playerName.length() <= 0)
            	{
            		showToast("名字超度限制为1-5");
            		break;
            	}
            }

            // 防止重复请求
            if(requestPending == 0)
            {
            	requestPending = 1;
            }
            else
            {
            	showToast("请求中,请等待!");
            	break;
            }
            
            // 确认角色名是否被创建过
            checkNameAvailable(playerName);
            break;
        } 
        // Selecting a profession resets all six stats, so switching from mage to warrior leaves no
        // "60" behind in zhili.
        case R.id.tv_zhanshi:
        {
        	// 准备属性	
        	professionId = "1";//职业id
        	liliang = "60";
        	zhili = "10";
			minjie = "10";
			jingu = "10";
			tizhi = "10";
			meili = "10";
            
            baoji = "1";
			baoshang = "150";               
			
			// descriptions[0] is an empty slot, so the index here equals professionId.
			introView.setText(descriptions[1]);
            
        	zhanshiLabel.setTextColor(Color.RED);
        	fashiLabel.setTextColor(Color.WHITE);
        	cikeLabel.setTextColor(Color.WHITE);
            break;
        }
        // The mage puts its 60 in zhili; the other five stats and the crit values match the
        // warrior's.
        case R.id.tv_fashi:
        {
        	// 准备属性
        	professionId = "2";        	
        	liliang = "10"; 	
        	zhili = "60";
			minjie = "10";
			jingu = "10";
			tizhi = "10";
			meili = "10";
            
            baoji = "1";
			baoshang = "150";   
			
			introView.setText(descriptions[2]);
            
        	zhanshiLabel.setTextColor(Color.WHITE);
        	fashiLabel.setTextColor(Color.RED);
        	cikeLabel.setTextColor(Color.WHITE);
            break;
        }
        // The assassin puts its 60 in minjie.
        case R.id.tv_cike:
        {
        	// 准备属性	
        	professionId = "3";
        	liliang = "10"; 	
			zhili = "10";
			minjie = "60";
			jingu = "10";
			tizhi = "10";
			meili = "10";
            
            baoji = "1";
			baoshang = "150";                  

			introView.setText(descriptions[3]);
            
        	zhanshiLabel.setTextColor(Color.WHITE);
        	fashiLabel.setTextColor(Color.WHITE);
        	cikeLabel.setTextColor(Color.RED);
            break;
        }
    } 
}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature, below, must be called before setContentView, or Android throws.
		// The SQLCipher loadLibs call must also run before openDatabase can open the encrypted
		// file.
		super.onCreate(savedInstanceState);
		
		// 无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//建立页面
		setContentView(R.layout.xinjian); 
		//设置竖屏
       
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    
	    // 加载加密库
	    SQLiteDatabase.loadLibs(Xinjian.this);
		
	    // 绑定控件
	    nameInput = findViewById(R.id.et_name);
	    zhanshiLabel = findViewById(R.id.tv_zhanshi);
	    fashiLabel = findViewById(R.id.tv_fashi);
	    cikeLabel = findViewById(R.id.tv_cike);
	    introView = findViewById(R.id.tv_jieshao);
	    startButton = findViewById(R.id.bt_start);
	    
	    // 角色属性默认值
        recordKey = randomInRange(1000000, 1) + "";
        // The recordKey set just before this line comes from randomInRange(1000000, 1), so it is
        // an int from 1 to 1000000 stored as a string. It is drawn once per activity, and every
        // seed method writes it to biaozhi.
        selectedIndex = "0";
        // These match the warrior defaults, as professionId starts at "1" and the warrior label is
        // shown in red.
        liliang = "60";
        zhili = "10";
        minjie = "10";
        jingu = "10";
        tizhi = "10";
        meili = "10";
        // The warrior label starts red, so the screen matches the stat defaults before any tap.
        zhanshiLabel.setTextColor(Color.RED);
	    
        // 绑定响应事件
	    zhanshiLabel.setOnClickListener(this);
	    fashiLabel.setOnClickListener(this);
	    cikeLabel.setOnClickListener(this);
	    startButton.setOnClickListener(this);
	}
	
	
    /**
     * 打开角色数据库
     */
    public void openDatabase(){  
      
        // Uses version 1 with the name from GameConfig.ndbpSecond; the password for opening it is
        // GameConfig.ndbpFirst.
        // A failed create left the last one open; a retry closes it before opening again.
        if (database != null) {
            // Closes any handle left open by an earlier create that failed, so each retry starts
            // from one open handle.
            database.close();
        }
        // Runs on the main thread from the name-check branch of handleMessage, before
        // sendLoginRequest, so the database is open by the time the create reply calls
        // initGameDataIfNew.
        dbHelper = new DbHelper(this, GameConfig.ndbpSecond, null, 1);
        database = this.dbHelper.getWritableDatabase(GameConfig.ndbpFirst);
    }

	/**
	 * 如果是新游戏，初始化角色信息
	 */
	public void initGameDataIfNew()
	{
		// queryValue returns "" when no row has _id 1, and that empty result is the only trigger
		// for seeding.
		String nameStr = queryValue(dbHelper,"tb_biao1","name", 1);
		
		// 首次创建数据库
		if(nameStr.length() == 0)
		{
			// 角色
            seedPlayerRecord(dbHelper);
            // 属性			
    		seedAttributeTable(dbHelper);
    		// 新手装备
    		seedStarterEquipment(dbHelper);
    		seedTable23(dbHelper);
    		seedTable16(dbHelper);
    		seedTable17(dbHelper);
    		seedTable18(dbHelper);
    		seedTable24(dbHelper);
    		seedTable20(dbHelper);
    		seedTable21(dbHelper);
    		seedTable22(dbHelper);
    		seedDeviceInfo(dbHelper);
    		seedTable25(dbHelper);
    		seedTable27(dbHelper);
    		seedTable28(dbHelper);
    		seedTable29(dbHelper);
    		seedTable30(dbHelper);
    		
    		seedTable31(dbHelper);
		}
	}

    /**
     * 读取数据库值
     * @param tableName 表名
     * @param key 列名
     * @param id 查询的_id
     * @return 该列的值，无记录时为空串
     */
    private String queryValue(final DbHelper dbHelper, final String tableName,final String key, final int id){  
        // The id is a Java int joined into the where clause, so no quoting is needed. Rows come
        // back in ascending _id order.
        Cursor cursor = database.query(tableName, null, "_id=" + id, null, null, null, "_id asc");
        // getColumnIndex gives -1 for an unknown column, and getString(-1) would then throw.
        int column = cursor.getColumnIndex(key);  
        String result="";
        cursor.moveToFirst();  
        // On an empty cursor, moveToFirst leaves it after the last row, the loop never runs, and
        // "" is returned. With several rows the last value wins, but an _id match yields at most
        // one row.
        while (!cursor.isAfterLast()) {  
            result = cursor.getString(column);
            cursor.moveToNext();  
        } 
        cursor.close();  
        return result;  
    }
    
    /**
     * 种入角色数据
     */
    private void seedPlayerRecord(final DbHelper dbHelper)
    {

        // Reassigns the shared handle from the helper with the same password; every seed method
        // begins this way.
        database = dbHelper.getWritableDatabase(GameConfig.ndbpFirst);
        ContentValues values = new ContentValues(); 
        // recordKey is written to biaozhi so that this character's rows in the other tables can be
        // matched by the same value.
        values.put("biaozhi", recordKey);
        values.put("name", playerName);
        values.put("level", "1");
        values.put("exp1", "0");
        values.put("exp2", "100");
        values.put("yueli", "0");
        values.put("qianli", "2");
        // The two currency amounts come from GameConfig rather than literals.
        values.put("yinliang", GameConfig.getSmallAmount());
        values.put("tongqian", GameConfig.getMaxAmount());
        values.put("zhiye", professionId);
        values.put("jie", "1");
        values.put("menpai", "0");
        values.put("xinfa", "0");
        values.put("vip", "0");
        values.put("v_exp1", "0");
        values.put("v_exp2", "200");
        // serverId takes GameConfig.deviceSuffix, the same value that both requests sent as "sid".
        values.put("serverId", GameConfig.deviceSuffix);
    	database.insert("tb_biao1", "_id", values);
    }
    
    /**
	 * 初始化：Table23
	 */
	private void seedTable23(final DbHelper dbHelper) {
		// Writes a single row without a biaozhi column.
		database = dbHelper.getWritableDatabase(GameConfig.ndbpFirst);
	    ContentValues values = new ContentValues(); 
	    values.put("pinzhi", "1");
    	values.put("dengji", "1");
    	values.put("shiqu", "1");
    	values.put("tingzhi", "0");
    	values.put("buwei", "0");
    	database.insert("tb_biao23", "_id", values);
	}

	/**
     * 属性：Table2
     */
    private void seedAttributeTable(final DbHelper dbHelper)
    {
    	// Inserts four rows into tb_biao2: one of zeros, one with the chosen profession's stats,
    	// and two more of zeros. Only the first row carries recordKey, because values.clear
    	// removes it for the rest.
    	database = dbHelper.getWritableDatabase(GameConfig.ndbpFirst);  	 
      	ContentValues values = new ContentValues(); 
        values.put("biaozhi", recordKey);
        values.put("liliang", "0");
        values.put("zhili", "0");
        values.put("minjie", "0");
        values.put("tizhi", "0");
        values.put("jingu", "0");
        values.put("meili", "0");
        values.put("qixue", "0");
        values.put("zhenqi", "0");
        values.put("gongji", "0");
        values.put("fangyu", "0");
        values.put("pojia", "0");
        values.put("jianshang", "0");
        values.put("mingzhong", "0");
        values.put("shanbi", "0");
        values.put("baoji", "0");
        values.put("baoshang", "0");
        values.put("renxing", "0");
        values.put("zhanli", "0");
        database.insert("tb_biao2", "_id", values);
        
		// 所选职业的初始属性
        values.clear(); 
        values.put("liliang", liliang);
        values.put("zhili", zhili);
        values.put("minjie", minjie);
        values.put("tizhi", tizhi);
        values.put("jingu", jingu);
        values.put("meili", meili);
        values.put("qixue", "200");
        values.put("zhenqi", "50");
        values.put("gongji", "0");
        values.put("fangyu", "0");
        values.put("pojia", "0");
        values.put("jianshang", "0");
        values.put("mingzhong", "90");
        values.put("shanbi", "0");
        values.put("baoji", baoji);
        values.put("baoshang", baoshang);
        values.put("renxing", "0");
        values.put("zhanli", "0");
        database.insert("tb_biao2", "_id", values); 
        
		// The third and fourth rows are identical all-zero rows.
		values.clear(); 
	    values.put("liliang", "0");
	    values.put("zhili", "0");
	    values.put("minjie", "0");
	    values.put("tizhi", "0");
	    values.put("jingu", "0");
	    values.put("meili", "0");
	    values.put("qixue", "0");
	    values.put("zhenqi", "0");
	    values.put("gongji", "0");
	    values.put("fangyu", "0");
	    values.put("pojia", "0");
	    values.put("jianshang", "0");
	    values.put("mingzhong", "0");
	    values.put("shanbi", "0");
	    values.put("baoji", "0");
	    values.put("baoshang", "0");
	    values.put("renxing", "0");
	    values.put("zhanli", "0");
	    database.insert("tb_biao2", "_id", values);
	      
	    values.clear(); 
	    values.put("liliang", "0");
	    values.put("zhili", "0");
	    values.put("minjie", "0");
	    values.put("tizhi", "0");
	    values.put("jingu", "0");
	    values.put("meili", "0");
	    values.put("qixue", "0");
	    values.put("zhenqi", "0");
	    values.put("gongji", "0");
	    values.put("fangyu", "0");
	    values.put("pojia", "0");
	    values.put("jianshang", "0");
	    values.put("mingzhong", "0");
	    values.put("shanbi", "0");
	    values.put("baoji", "0");
	    values.put("baoshang", "0");
	    values.put("renxing", "0");
	    values.put("zhanli", "0");
	    database.insert("tb_biao2", "_id", values);
	}
    
     /**
     * 新手装备：Table3
     */
    private void seedStarterEquipment(final DbHelper dbHelper)
    {
    	// Inserts twelve rows into tb_biao3. The first six are named starter items, each with
    	// pinzhi 1, level 1, leixing 3 and two non-zero shu/zhi pairs; the last six hold "0" in
    	// every column.
    	database = dbHelper.getWritableDatabase(GameConfig.ndbpFirst);
        ContentValues values = new ContentValues(); 
        
        // Only this first item row gets recordKey; the values.clear calls after it drop biaozhi
        // from every later row.
        values.put("biaozhi", recordKey);
        values.put("name", "新手武器");
        values.put("pinzhi", "1");
        values.put("level", "1");
        values.put("leixing", "3");
        values.put("shu1", "3");
        values.put("zhi1", "1");
        values.put("shu2", "8");
        values.put("zhi2", "2");
        values.put("shu3", "0");
        values.put("zhi3", "0");
        values.put("shu4", "0");
        values.put("zhi4", "0");
        values.put("shu5", "0");
        values.put("zhi5", "0");
        values.put("shu6", "0");
        values.put("zhi6", "0");
        values.put("shu7", "0");
        values.put("zhi7", "0");
        values.put("shu8", "0");
        values.put("zhi8", "0");
        values.put("suo", "0");
        values.put("ji", "0");
        values.put("tao", "0");
        database.insert("tb_biao3", "_id", values);
        
        values.clear(); 
        values.put("name", "新手头盔");
        values.put("pinzhi", "1");
        values.put("level", "1");
        values.put("leixing", "3");
        values.put("shu1", "9");
        values.put("zhi1", "1");
        values.put("shu2", "15");
        values.put("zhi2", "1");
        values.put("shu3", "0");
        values.put("zhi3", "0");
        values.put("shu4", "0");
        values.put("zhi4", "0");
        values.put("shu5", "0");
        values.put("zhi5", "0");
        values.put("shu6", "0");
        values.put("zhi6", "0");
        values.put("shu7", "0");
        values.put("zhi7", "0");
        values.put("shu8", "0");
        values.put("zhi8", "0");
        values.put("suo", "0");
        values.put("ji", "0");
        values.put("tao", "0");
        database.insert("tb_biao3", "_id", values);
        
        values.clear(); 
        values.put("name", "新手衣服");
        values.put("pinzhi", "1");
        values.put("level", "1");
        values.put("leixing", "3");
        values.put("shu1", "4");
        values.put("zhi1", "2");
        values.put("shu2", "5");
        values.put("zhi2", "1");
        values.put("shu3", "0");
        values.put("zhi3", "0");
        values.put("shu4", "0");
        values.put("zhi4", "0");
        values.put("shu5", "0");
        values.put("zhi5", "0");
        values.put("shu6", "0");
        values.put("zhi6", "0");
        values.put("shu7", "0");
        values.put("zhi7", "0");
        values.put("shu8", "0");
        values.put("zhi8", "0");
        values.put("suo", "0");
        values.put("ji", "0");
        values.put("tao", "0");
        database.insert("tb_biao3", "_id", values);
        
        values.clear(); 
        values.put("name", "新手裤子");
        values.put("pinzhi", "1");
        values.put("level", "1");
        values.put("leixing", "3");
        values.put("shu1", "4");
        values.put("zhi1", "1");
        values.put("shu2", "9");
        values.put("zhi2", "1");
        values.put("shu3", "0");
        values.put("zhi3", "0");
        values.put("shu4", "0");
        values.put("zhi4", "0");
        values.put("shu5", "0");
        values.put("zhi5", "0");
        values.put("shu6", "0");
        values.put("zhi6", "0");
        values.put("shu7", "0");
        values.put("zhi7", "0");
        values.put("shu8", "0");
        values.put("zhi8", "0");
        values.put("suo", "0");
        values.put("ji", "0");
        values.put("tao", "0");
        database.insert("tb_biao3", "_id", values);
        
        values.clear(); 
        values.put("name", "新手手套");
        values.put("pinzhi", "1");
        values.put("level", "1");
        values.put("leixing", "3");
        values.put("shu1", "4");
        values.put("zhi1", "1");
        values.put("shu2", "13");
        values.put("zhi2", "1");
        values.put("shu3", "0");
        values.put("zhi3", "0");
        values.put("shu4", "0");
        values.put("zhi4", "0");
        values.put("shu5", "0");
        values.put("zhi5", "0");
        values.put("shu6", "0");
        values.put("zhi6", "0");
        values.put("shu7", "0");
        values.put("zhi7", "0");
        values.put("shu8", "0");
        values.put("zhi8", "0");
        values.put("suo", "0");
        values.put("ji", "0");
        values.put("tao", "0");
        database.insert("tb_biao3", "_id", values);
        
        values.clear(); 
        values.put("name", "新手之靴");
        values.put("pinzhi", "1");
        values.put("level", "1");
        values.put("leixing", "3");
        values.put("shu1", "4");
        values.put("zhi1", "1");
        values.put("shu2", "14");
        values.put("zhi2", "1");
        values.put("shu3", "0");
        values.put("zhi3", "0");
        values.put("shu4", "0");
        values.put("zhi4", "0");
        values.put("shu5", "0");
        values.put("zhi5", "0");
        values.put("shu6", "0");
        values.put("zhi6", "0");
        values.put("shu7", "0");
        values.put("zhi7", "0");
        values.put("shu8", "0");
        values.put("zhi8", "0");
        values.put("suo", "0");
        values.put("ji", "0");
        values.put("tao", "0");
        database.insert("tb_biao3", "_id", values);
        
        // From here on, six rows are inserted with "0" in every column, including name.
        values.clear(); 
        values.put("name", "0");
        values.put("pinzhi", "0");
        values.put("level", "0");
        values.put("leixing", "0");
        values.put("shu1", "0");
        values.put("zhi1", "0");
        values.put("shu2", "0");
        values.put("zhi2", "0");
        values.put("shu3", "0");
        values.put("zhi3", "0");
        values.put("shu4", "0");
        values.put("zhi4", "0");
        values.put("shu5", "0");
        values.put("zhi5", "0");
        values.put("shu6", "0");
        values.put("zhi6", "0");
        values.put("shu7", "0");
        values.put("zhi7", "0");
        values.put("shu8", "0");
        values.put("zhi8", "0");
        values.put("suo", "0");
        values.put("ji", "0");
        values.put("tao", "0");
        database.insert("tb_biao3", "_id", values);
        
        values.clear(); 
        values.put("name", "0");
        values.put("pinzhi", "0");
        values.put("level", "0");
        values.put("leixing", "0");
        values.put("shu1", "0");
        values.put("zhi1", "0");
        values.put("shu2", "0");
        values.put("zhi2", "0");
        values.put("shu3", "0");
        values.put("zhi3", "0");
        values.put("shu4", "0");
        values.put("zhi4", "0");
        values.put("shu5", "0");
        values.put("zhi5", "0");
        values.put("shu6", "0");
        values.put("zhi6", "0");
        values.put("shu7", "0");
        values.put("zhi7", "0");
        values.put("shu8", "0");
        values.put("zhi8", "0");
        values.put("suo", "0");
        values.put("ji", "0");
        values.put("tao", "0");
        database.insert("tb_biao3", "_id", values);
        
        values.clear(); 
        values.put("name", "0");
        values.put("pinzhi", "0");
        values.put("level", "0");
        values.put("leixing", "0");
        values.put("shu1", "0");
        values.put("zhi1", "0");
        values.put("shu2", "0");
        values.put("zhi2", "0");
        values.put("shu3", "0");
        values.put("zhi3", "0");
        values.put("shu4", "0");
        values.put("zhi4", "0");
        values.put("shu5", "0");
        values.put("zhi5", "0");
        values.put("shu6", "0");
        values.put("zhi6", "0");
        values.put("shu7", "0");
        values.put("zhi7", "0");
        values.put("shu8", "0");
        values.put("zhi8", "0");
        values.put("suo", "0");
        values.put("ji", "0");
        values.put("tao", "0");
        database.insert("tb_biao3", "_id", values);
        
        values.clear(); 
        values.put("name", "0");
        values.put("pinzhi", "0");
        values.put("level", "0");
        values.put("leixing", "0");
        values.put("shu1", "0");
        values.put("zhi1", "0");
        values.put("shu2", "0");
        values.put("zhi2", "0");
        values.put("shu3", "0");
        values.put("zhi3", "0");
        values.put("shu4", "0");
        values.put("zhi4", "0");
        values.put("shu5", "0");
        values.put("zhi5", "0");
        values.put("shu6", "0");
        values.put("zhi6", "0");
        values.put("shu7", "0");
        values.put("zhi7", "0");
        values.put("shu8", "0");
        values.put("zhi8", "0");
        values.put("suo", "0");
        values.put("ji", "0");
        values.put("tao", "0");
        database.insert("tb_biao3", "_id", values);
        
        values.clear(); 
        values.put("name", "0");
        values.put("pinzhi", "0");
        values.put("level", "0");
        values.put("leixing", "0");
        values.put("shu1", "0");
        values.put("zhi1", "0");
        values.put("shu2", "0");
        values.put("zhi2", "0");
        values.put("shu3", "0");
        values.put("zhi3", "0");
        values.put("shu4", "0");
        values.put("zhi4", "0");
        values.put("shu5", "0");
        values.put("zhi5", "0");
        values.put("shu6", "0");
        values.put("zhi6", "0");
        values.put("shu7", "0");
        values.put("zhi7", "0");
        values.put("shu8", "0");
        values.put("zhi8", "0");
        values.put("suo", "0");
        values.put("ji", "0");
        values.put("tao", "0");
        database.insert("tb_biao3", "_id", values);
        
        values.clear(); 
        values.put("name", "0");
        values.put("pinzhi", "0");
        values.put("level", "0");
        values.put("leixing", "0");
        values.put("shu1", "0");
        values.put("zhi1", "0");
        values.put("shu2", "0");
        values.put("zhi2", "0");
        values.put("shu3", "0");
        values.put("zhi3", "0");
        values.put("shu4", "0");
        values.put("zhi4", "0");
        values.put("shu5", "0");
        values.put("zhi5", "0");
        values.put("shu6", "0");
        values.put("zhi6", "0");
        values.put("shu7", "0");
        values.put("zhi7", "0");
        values.put("shu8", "0");
        values.put("zhi8", "0");
        values.put("suo", "0");
        values.put("ji", "0");
        values.put("tao", "0");
        database.insert("tb_biao3", "_id", values);
	}
    
    /**
     * 初始化：Table21
     */
	private void seedTable21(final DbHelper dbHelper)
	{
		// Writes one row to tb_biao21 with three values from 1 to 26 and two from 100 to 999.
		database = dbHelper.getWritableDatabase(GameConfig.ndbpFirst);
		ContentValues values = new ContentValues(); 

		// randomInRange(26, 1) gives 1 to 26. For example, a Math.random of 0.5 gives 0.5 * 26 + 1
		// = 14.
		int zimu1 = randomInRange(26, 1);
		int zimu2 = randomInRange(26, 1);
		int zimu3 = randomInRange(26, 1);
		
		// 100-999的随机数
		int shu1 = randomInRange(900, 100);
		int shu2 = randomInRange(900, 100);
		
		values.put("biaozhi", recordKey);
		values.put("vip", "0");
		values.put("v_exp1", "0");
		values.put("v_exp2", "10");
		// These columns receive ints rather than the strings the other columns get.
		values.put("zimu1", zimu1);
		values.put("zimu2", zimu2);
		values.put("zimu3", zimu3);
		values.put("shu1", shu1);
		values.put("shu2", shu2);
		values.put("sudu", "1");
		database.insert("tb_biao21", "_id", values);
	}
	
	/**
     * 初始化：Table22
     */
	private void seedTable22(final DbHelper dbHelper)
	{	
		// All ten cj columns start at "1" and zong starts at "0".
		database = dbHelper.getWritableDatabase(GameConfig.ndbpFirst);
		ContentValues values = new ContentValues(); 
		
		values.put("biaozhi", recordKey);
		values.put("cj1", "1");
		values.put("cj2", "1");
		values.put("cj3", "1");
		values.put("cj4", "1");
		values.put("cj5", "1");
		values.put("cj6", "1");
		values.put("cj7", "1");
		values.put("cj8", "1");
		values.put("cj9", "1");
		values.put("cj10", "1");
		values.put("zong", "0");
		database.insert("tb_biao22", "_id", values);
	}
	
	/**
     * 玩家信息：Table26
     */
	public void seedDeviceInfo(final DbHelper dbHelper)
	{
		database = dbHelper.getWritableDatabase(GameConfig.ndbpFirst);
		ContentValues values = new ContentValues(); 
		// 设备ANDROID_ID
		String imei =  Settings.Secure.getString(this.getBaseContext().getContentResolver(),Settings.Secure.ANDROID_ID);
		values.put("biaozhi", recordKey);
		// banben is a fixed "20" and shijian a fixed "300"; every other column except biaozhi and
		// imei is "0".
		values.put("banben", "20");
		values.put("imei", imei);
		
		values.put("gx", "0");
		values.put("shijian1", "0");
		values.put("shijian2", "0");
		values.put("cishu", "0");
		values.put("tequan", "0");
		values.put("zuo", "0");
		values.put("lianxu", "0");
		values.put("shijian", "300");
		values.put("a1", "0");
		values.put("a2", "0");
		values.put("a3", "0");
		values.put("a4", "0");
		values.put("a5", "0");
		values.put("lixian", "0");
		values.put("lixian2", "0");
		database.insert("tb_biao26", "_id", values);
	}
	
	/**
     * 初始化：Table24
     */
    private void seedTable24(final DbHelper dbHelper)
    {
    	// One row with renwu "1" and every other counter "0".
    	database = dbHelper.getWritableDatabase(GameConfig.ndbpFirst);
        ContentValues values = new ContentValues(); 
        values.put("shijian", "0");
        values.put("cishu1", "0");
        values.put("renwu", "1");
        values.put("biaozhi", recordKey);
        values.put("suipian", "0");
        values.put("zhonglei", "0");
        values.put("pinji", "0");
        values.put("cishu", "0");
        values.put("jindu", "0");
        values.put("mubiao", "0");
        database.insert("tb_biao24", "_id", values);
    }
    
    
    /**
     * 初始化：Table25
     */
    private void seedTable25(final DbHelper dbHelper)
    {
    	// The same ContentValues is inserted twice, so tb_biao25 gets two identical rows, both
    	// carrying recordKey.
    	database = dbHelper.getWritableDatabase(GameConfig.ndbpFirst);
      	ContentValues values = new ContentValues(); 
      	
      	values.put("biaozhi", recordKey);
      	values.put("liliang", "0");
      	values.put("zhili", "0");
      	values.put("minjie", "0");
      	values.put("tizhi", "0");
      	values.put("jingu", "0");
      	values.put("baoji", "0");
      	values.put("shanbi", "0");
      	values.put("baoshang", "0");
      	values.put("conghui", "0");
      	values.put("mingzhong", "0");
      	values.put("tianfu", "0");
        database.insert("tb_biao25", "_id", values);
        database.insert("tb_biao25", "_id", values);
	}
    

	/**
     * 初始化：Table27
     */
	private void seedTable27(final DbHelper dbHelper)
	{
		// Inserts five rows into tb_biao27. The first carries recordKey with a1 and a3 set to "1".
		// The next three carry biaozhi "0": one with the 幼龙 entry and its numbers, one with only
		// a1 "1", and one all zeros. That all-zero row is inserted a second time at the end.
		database = dbHelper.getWritableDatabase(GameConfig.ndbpFirst);
      	ContentValues values = new ContentValues(); 
      	
      	values.put("biaozhi", recordKey);
      	values.put("a1", "1");
      	values.put("a2", "0");
      	values.put("a3", "1");
      	values.put("a4", "0");
      	values.put("a5", "0");
      	values.put("a6", "0");
      	values.put("a7", "0");
      	values.put("a8", "0");
      	values.put("a9", "0");
      	values.put("a10", "0");
      	database.insert("tb_biao27", "_id", values);
      	
      	values.clear();
      	// Every row after the first uses biaozhi "0" instead of recordKey.
      	values.put("biaozhi", "0");
      	values.put("a1", "幼龙");
      	values.put("a2", "1");	
      	values.put("a3", "0");	
      	values.put("a4", "100");	
      	values.put("a5", "0");	
      	values.put("a6", "0");
      	values.put("a7", "20");	
      	values.put("a8", "3");	
      	values.put("a9", "1");	
      	values.put("a10", "1");	
      	database.insert("tb_biao27", "_id", values);
      	
      	values.clear();
    	values.put("biaozhi", "0");
    	values.put("a1", "1");	
      	values.put("a2", "0");	
      	values.put("a3", "0");	
      	values.put("a4", "0");	
      	values.put("a5", "0");	
      	values.put("a6", "0");
      	values.put("a7", "0");	
      	values.put("a8", "0");	
      	values.put("a9", "0");	
      	values.put("a10", "0");	
        database.insert("tb_biao27", "_id", values);
        
      	values.clear();
        values.put("biaozhi", "0");
        values.put("a1", "0");
        values.put("a2", "0");
        values.put("a3", "0");
        values.put("a4", "0");
        values.put("a5", "0");
        values.put("a6", "0");
        values.put("a7", "0");
        values.put("a8", "0");
        values.put("a9", "0");
        values.put("a10", "0");
        // The last ContentValues is inserted twice, which gives the fourth and fifth rows.
        database.insert("tb_biao27", "_id", values);
        database.insert("tb_biao27", "_id", values);
	}
	
	/**
     * 初始化：Table28
     */
	private void seedTable28(final DbHelper dbHelper)
	{
		// One row of zeros keyed by recordKey.
		database = dbHelper.getWritableDatabase(GameConfig.ndbpFirst);
	    ContentValues values = new ContentValues(); 
		values.put("biaozhi", recordKey);
		values.put("a1", "0");
		values.put("a2", "0");
		values.put("a3", "0");
		values.put("a4", "0");
		values.put("a5", "0");
		values.put("a6", "0");
		values.put("a7", "0");
		values.put("a8", "0");
		values.put("a9", "0");
		values.put("a10", "0");
		database.insert("tb_biao28", "_id", values);
	}
	
	/**
     * 初始化：Table29
     */
	private void seedTable29(final DbHelper dbHelper)
	{
		// One row of zeros keyed by recordKey.
		database = dbHelper.getWritableDatabase(GameConfig.ndbpFirst);
		ContentValues values = new ContentValues();
		values.put("biaozhi", recordKey);
		values.put("a1", "0");
		values.put("a2", "0");
		values.put("a3", "0");
		values.put("a4", "0");
		values.put("a5", "0");
		database.insert("tb_biao29", "_id", values);
	}
	
	/**
     * 初始化：Table30
     */
	private void seedTable30(final DbHelper dbHelper)
	{
		// One row with five zeroed dan/cai pairs.
		database = dbHelper.getWritableDatabase(GameConfig.ndbpFirst);
		ContentValues values = new ContentValues();
		values.put("biaozhi", recordKey);
		values.put("dan1", "0");
		values.put("cai1", "0");
		values.put("dan2", "0");
		values.put("cai2", "0");
		values.put("dan3", "0");
		values.put("cai3", "0");
		values.put("dan4", "0");
		values.put("cai4", "0");
		values.put("dan5", "0");
		values.put("cai5", "0");
		database.insert("tb_biao30", "_id", values);
	}
	
    /**  
     * 初始化：Table17 
     */
	private void seedTable17(final DbHelper dbHelper) {
		// Starts ditu and xuhao at "1", cishu at "20" and cishu_yx at "5", and sets all fifteen fb
		// columns to "1".
		database = dbHelper.getWritableDatabase(GameConfig.ndbpFirst);
	    ContentValues values = new ContentValues(); 
	    values.put("biaozhi", recordKey);
	    values.put("ditu", "1");
	    values.put("shouwei", "0");
	    values.put("xuhao", "1");
	    values.put("cishu", "20");
	    values.put("cishu_yx", "5");
	    values.put("fb1", "1");
	    values.put("fb2", "1");
	    values.put("fb3", "1");
	    values.put("fb4", "1");
	    values.put("fb5", "1");
	    values.put("fb6", "1");
	    values.put("fb7", "1");
	    values.put("fb8", "1");
	    values.put("fb9", "1");
	    values.put("fb10", "1");
	    values.put("fb11", "1");
	    values.put("fb12", "1");
	    values.put("fb13", "1");
	    values.put("fb14", "1");
	    values.put("fb15", "1");
	    database.insert("tb_biao17", "_id", values);
	}
    
    /**
     * 初始化：Table31
     */
	private void seedTable31(final DbHelper dbHelper)
	{
		// dangqian starts at "1"; the other three columns start at "0".
		database = dbHelper.getWritableDatabase(GameConfig.ndbpFirst);
		ContentValues values = new ContentValues(); 
		values.put("biaozhi", recordKey);
		values.put("zuigao", "0");
		values.put("dangqian", "1");
		values.put("kuaisu", "0");
		values.put("chongzhi", "0");
		database.insert("tb_biao31", "_id", values);
	}
    
    /**
     * 初始化：Table18
     */
	private void seedTable18(final DbHelper dbHelper) {
		// One row with hunzhi, cao and six zeroed hun/pin/ji triples.
		database = dbHelper.getWritableDatabase(GameConfig.ndbpFirst);
	    ContentValues values = new ContentValues(); 
	    values.put("biaozhi", recordKey);
	    values.put("hunzhi", "0");
	    values.put("cao", "0");
	    values.put("hun1", "0");
	    values.put("pin1", "0");
	    values.put("ji1", "0");
	    values.put("hun2", "0");
	    values.put("pin2", "0");
	    values.put("ji2", "0");
	    values.put("hun3", "0");
	    values.put("pin3", "0");
	    values.put("ji3", "0");
	    values.put("hun4", "0");
	    values.put("pin4", "0");
	    values.put("ji4", "0");
	    values.put("hun5", "0");
	    values.put("pin5", "0");
	    values.put("ji5", "0");
	    values.put("hun6", "0");
	    values.put("pin6", "0");
	    values.put("ji6", "0");
	    database.insert("tb_biao18", "_id", values);
	}
	
    /**
     * 初始化：Table20
     */
	private void seedTable20(final DbHelper dbHelper)
	{
		// twenty wu columns, all "0". The row is inserted twice, and both copies carry recordKey.
		database = dbHelper.getWritableDatabase(GameConfig.ndbpFirst);
		ContentValues values = new ContentValues(); 
		values.put("biaozhi", recordKey);
		values.put("wu1", "0");
		values.put("wu2", "0");
		values.put("wu3", "0");
		values.put("wu4", "0");
		values.put("wu5", "0");
		values.put("wu6", "0");
		values.put("wu7", "0");
		values.put("wu8", "0");
		values.put("wu9", "0");
		values.put("wu10", "0");
		values.put("wu11", "0");
		values.put("wu12", "0");
		values.put("wu13", "0");
		values.put("wu14", "0");
		values.put("wu15", "0");
		values.put("wu16", "0");
		values.put("wu17", "0");
		values.put("wu18", "0");
		values.put("wu19", "0");
		values.put("wu20", "0");
		database.insert("tb_biao20", "_id", values);
		
		// 复制多一份
		database.insert("tb_biao20", "_id", values);
	}
	
	/**
	 * 初始化：Table16
	 */
	private void seedTable16(final DbHelper dbHelper) {
		// One row with sp, fifteen ji columns and four cao columns, all "0".
		database = dbHelper.getWritableDatabase(GameConfig.ndbpFirst);
		ContentValues values = new ContentValues(); 
		values.put("biaozhi", recordKey);
		values.put("sp", "0");
		values.put("ji1", "0");
		values.put("ji2", "0");
		values.put("ji3", "0");
		values.put("ji4", "0");
		values.put("ji5", "0");
		values.put("ji6", "0");
		values.put("ji7", "0");
		values.put("ji8", "0");
		values.put("ji9", "0");
		values.put("ji10", "0");
		values.put("ji11", "0");
		values.put("ji12", "0");
		values.put("ji13", "0");
		values.put("ji14", "0");
		values.put("ji15", "0");
		values.put("cao", "0");
		values.put("cao1", "0");
		values.put("cao2", "0");
		values.put("cao3", "0");
		database.insert("tb_biao16", "_id", values);
	}
	

	/**
	 * 生成指定的随机数
	 * @param scope 范围大小
	 * @param plus 起始值
	 * @return plus 到 plus+scope-1 之间的随机数
	 */
	private int randomInRange(int scope, int plus)
	{
		// Math.random returns a value from 0 up to, but not including, 1, so the product lies from
		// 0 up to scope and the cast truncates toward zero. For example, with scope 26 and plus 1,
		// a random value of 0.999 gives 26.97, which truncates to 26.
		return (int) (Math.random()*scope + plus);
	}
	
	
	/**
     * 关闭数据库
     */
    private void closeDatabase(){
    	// Called only from the successful create branch; openDatabase has always run by then, so
    	// database is not null.
    	database.close();
    }
    
}
