package com.ralneria.gjcr1.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ralneria.gjcr1.common.Registry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Notice pump: takes each text of Registry.logQueue to the scrolling notice (handler "2"), then
 * waits noticeScrollDuration, the time one pass of the notice takes, before the next one.
 */
public class NetworkThread extends Thread {

    /**
     * Every instance adds itself here when run() starts, as MessageDispatcher does; the main
     * screen stops them from its thread.
     */
    public static List<NetworkThread> runningTasks = new CopyOnWriteArrayList<>();

    /**
     * Set by HomeTabFragment2 from the width of the notice; milliseconds.
     */
    public static long noticeScrollDuration = 10000;

    /**
     * volatile so a stop from the main thread is seen by this loop.
     */
    public volatile boolean running = true;

    @Override
    public void run() {
        // Added when run starts and never removed here.
        NetworkThread.runningTasks.add(this);
        while (running) {
            try {
                Handler handler = Registry.handlers.get("2");
                // The text stays queued until the notice bar exists.
                if (handler != null && !Registry.logQueue.isEmpty()) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    // poll returns null only if another consumer took the last text after the
                    // isEmpty check.
                    bundle.putString("data", Registry.logQueue.poll());
                    message.setData(bundle);
                    handler.sendMessage(message);
                    // One text per notice pass. An interrupt ends this sleep and goes to the
                    // catch.
                    Thread.sleep(noticeScrollDuration);
                } else {
                    // Checks again every 100 ms while idle.
                    Thread.sleep(100);
                }
            } catch (Exception e) {
                // InterruptedException is caught too. The loop then leaves only when running is
                // false.
                e.printStackTrace();
            }
        }
    }
}
