/*
 * Queues a fixed number of dungeon requests, one every delay seconds, and reports progress through
 * static getters. The constructor writes static fields, so the latest instance's settings are
 * shared by all instances and read by getRemaining and getTag. Each pass decrements remaining,
 * queues an H33 packet when mode is 1 or an H34 packet otherwise, then waits. With remaining 3,
 * three packets go out over about 48 seconds.
 */
package com.ralneria.gjcr1.task2;

import com.ralneria.gjcr1.common.Registry;
import com.ralneria.gjcr1.protocol.Packet;
import com.ralneria.gjcr1.protocol.SessionState;

public class RepeatTaskThread extends Thread {
    private static int remaining=0;
    private static int mode=0;
    private int delay=16;
    private static String ownerName;
    private static String tag="";
    public static volatile boolean running=false;
    /**
     * Sleeps in one-second steps and rechecks running, so clearing the flag cuts the wait short
     * within about a second.
     */
    private void waitDelay(){
        int counter=0;
        while(counter<delay&&running){
            try{
                Thread.sleep(1000);
            }
            catch(Exception e){
                e.printStackTrace();
            }
            counter++;
        }
    }

    public RepeatTaskThread(int modeIn,String ownerNameIn,String tagIn,int remainingIn){
        this.mode=modeIn;
        this.ownerName=ownerNameIn;
        this.tag=tagIn;
        this.remaining=remainingIn;
    }
    @Override
    public void run() {
        running=true;
        // A remaining of zero or less queues nothing, and running is cleared on exit either way.
        while (running&&remaining>0) {
            try {

                remaining=remaining-1;

                enqueueTask();
                waitDelay();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        running=false;
    }

    /**
     * 投递代做的任务到消息队列
     */
    private void enqueueTask() {
        if (mode == 1) {
            //H33:副本挑战
            Packet packet = new Packet("1","H33","-1","组队下副本");
            packet.buildPayload(SessionState.getInstance().getAvatar(),SessionState.getInstance().getNickname(),SessionState.getInstance().getMode(),ownerName);
            Registry.pendingTasks.add(packet);
        }else {
            //H34:副本挑战
            Packet packet = new Packet("1","H34","-1","个人下副本");
            packet.buildPayload(SessionState.getInstance().getAvatar(),SessionState.getInstance().getNickname(),SessionState.getInstance().getMode(),ownerName);
            Registry.pendingTasks.add(packet);
        }
    }

    public static int getRemaining(){
        return remaining;
    }
    public static String getTag() {
        return tag;
    }
}
