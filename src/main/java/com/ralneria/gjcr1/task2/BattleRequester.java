/*
 * Background loop that queues a battle request and then waits out a countdown before the next one.
 * Each cycle builds an H18 packet from the session's avatar and nickname plus the autoMode flag,
 * adds it to Registry.pendingTasks and increments requestCount. The countdown reports the
 * remaining seconds to the handler registered under "1". Setting running to false stops the loop
 * only after the current countdown ends.
 */
package com.ralneria.gjcr1.task2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ralneria.gjcr1.common.Registry;
import com.ralneria.gjcr1.protocol.Packet;
import com.ralneria.gjcr1.protocol.SessionState;

public class BattleRequester extends Thread {
    public static volatile boolean running =true;
    public static long countdownSeconds=15;
private Handler countdownHandler;
   public static int requestCount=0;
public static  boolean autoMode=true;
    public static long startTime=System.currentTimeMillis();
    private void runCountdown(){
        countdownHandler= Registry.handlers.get("1");
        // Enforces a floor of 7 seconds and writes it back to the field, so a value such as 3
        // becomes 7 for every later cycle.
        countdownSeconds=countdownSeconds<7?7:countdownSeconds;
        for (int i=0;i<countdownSeconds;i++){
            try{
                if(countdownHandler!=null){
                    Message msg=new Message();
                    msg.what = 5001;
                    Bundle bundle=new Bundle();
                    bundle.putString("second",(countdownSeconds-i)+"");
                    msg.setData(bundle);
                    countdownHandler.sendMessage(msg);
                }
                Thread.sleep(1000);
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    public void run() {
        while(running){
            try{
                // H18:请求战斗
                Packet packet=new Packet("1","H18","-1","请求战斗");
                packet.buildPayload(SessionState.getInstance().getAvatar(),SessionState.getInstance().getNickname(),autoMode?"1":"0");
                Registry.pendingTasks.add(packet);
                requestCount++;
                runCountdown();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }


}
