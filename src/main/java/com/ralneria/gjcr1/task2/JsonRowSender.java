/*
 * Replays a two-level JSON array to a registered handler, one element every 300 ms after an
 * initial 500 ms delay. Each element goes out as message 4001, with its text under "data" and its
 * group's 1-based position under "data2". stopSending ends the run before the next element. Any
 * exception, such as an outer entry that is not an array, ends the whole run.
 */
package com.ralneria.gjcr1.task2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralneria.gjcr1.common.Registry;

import org.json.JSONArray;

public class JsonRowSender extends Thread {
    private JSONArray rows=new JSONArray();
    private volatile boolean running =true;
    private String  handlerKey;

    public JsonRowSender(JSONArray rows,String handlerKey){
        this.rows=rows;
        this.handlerKey=handlerKey;
    }
    public void stopSending(){
        running=false;
    }
    public void run() {
        try{
            Thread.sleep(500);
            Handler handler= Registry.handlers.get(handlerKey);
            // Without a handler, the thread logs the missing key and exits without sending
            // anything.
            if(handler==null){
                Log.i("http", "ID:"+this.getId()+"   handler未找到:"+handlerKey);
                return;
            }
            for(int i=0;i<rows.length()&&running;i++){
               JSONArray group=rows.getJSONArray(i);
                for(int j=0;j<group.length()&&running;j++){
                    // Each message gets its own bundle, so a handler reading it late still sees
                    // this row.
                    Bundle bundle=new Bundle();
                    bundle.putString("data",group.get(j).toString());
                    bundle.putString("data2",""+(1+i));
                    // 使用Message类传递信息

                    Message msg=new Message();
                    msg.what = 4001;
                    msg.setData(bundle);
                    // 使用Handler发送消息
                    handler.sendMessage(msg);
                    Thread.sleep(300);
                }
            }
            }catch(Exception e){
                e.printStackTrace();
            }

    }
}
