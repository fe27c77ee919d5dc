/*
 * A polling worker thread that moves packets between two shared queues in Registry. It takes one
 * packet from pendingTasks, posts it as JSON to a server chosen by its token, and queues the
 * parsed reply in sentTasks. It then takes one packet from sentTasks and hands its source text to
 * the UI Handler registered under the packet's user id. Failures the user must see go to the
 * Handler under key "0" as a what=1 message carrying a "data" string. Each thread adds itself to
 * runningTasks and loops every 100 ms until running is cleared.
 */
package com.ralneria.gjcr1.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralneria.gjcr1.common.AppConfig;
import com.ralneria.gjcr1.common.ErrorMessages;
import com.ralneria.gjcr1.common.Registry;
import com.ralneria.gjcr1.network.ApiRequester;
import com.ralneria.gjcr1.protocol.Packet;
import com.ralneria.gjcr1.protocol.SessionState;

import java.util.ArrayList;
import java.util.List;

public class MessageDispatcher extends Thread {

    /**
     * Each dispatcher adds itself when run starts. Nothing in this class removes entries.
     */
    public static List<MessageDispatcher> runningTasks = new ArrayList<>();

    private String logTag = "http";

    /**
     * Volatile, so a false written by another thread is seen by the loop. The loop then exits
     * after its current pass and sleep.
     */
    public volatile boolean running = true;

    /**
     * Tokens allowed before the session has a nickname. H00 to H02 also go to the login server,
     * while H03 and H04 go to the city server.
     */
    private String[] allowedCodes =
            {
                    "H00",
                    "H01",
                    "H02",
                    "H03",
                    "H04",
            };

    /**
     * Tokens routed to the region URL instead of the city URL.
     */
    private String[] specialCodes =
            {
                    "H18",
                    "H21",
                    "H33",
                    "H34",
                    "H35",
            };

    /**
     * A packet passes if its token is listed or if the session has a non-empty nickname. For
     * example, H05 is refused until a nickname is set, while H01 always passes.
     */
    public boolean canHandle(Packet packet) {
        for (String s : allowedCodes) {
            if (packet.getToken().equals(s)) {
                return true;
            }
        }
        return SessionState.getInstance().getNickname() != null && !SessionState.getInstance().getNickname().equals("");
    }

    public boolean isSpecialCode(String token) {
        for (String s : specialCodes) {
            if (token.equals(s)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void run() {

        MessageDispatcher.runningTasks.add(this);

        Log.d(logTag, ">>>>>GameTask is run,ID：" + Thread.currentThread().getId());

        while (running) {

            try {

                //如果待发送队列不为空
                if (!Registry.pendingTasks.isEmpty()) {
                    //从队列里取出1个元素
                    Packet packet = Registry.pendingTasks.poll();
                    //如果不允许处理此类包则通知UI线程
                    if (!this.canHandle(packet)) {
                        // Only packets with a non-empty status want feedback. Others are dropped
                        // without notice, and refused packets are not requeued.
                        if (packet.getStatus() != null && !packet.getStatus().equals("")) {
                            //通知UI线程关闭提示
                            Message message = new Message();
                            //消息类型
                            message.what = 1;
                            Bundle bundle = new Bundle();
                            // The text comes from ErrorMessages for code -99.
                            bundle.putString("data", ErrorMessages.lookupMessage("-99"));
                            message.setData(bundle);
                            //发送消息
                            Handler handler = Registry.handlers.get("0");
                            //主线程Handler不为空
                            if (handler != null) {
                                handler.sendMessage(message);
                            }
                        }
                    }
                    //如果包不为空且必填字段完整
                    else if (packet != null && !packet.isIncomplete()) {
                        // Routing by token: H01 goes to the login URL, H21 to the region, and H03
                        // to the city.
                        String url;
                        //H00、H01、H02 三个包发向登录服务器
                        if (packet.getToken().equals("H00") ||
                                packet.getToken().equals("H01") ||
                                packet.getToken().equals("H02")) {
                            url = AppConfig.loginServerUrl();
                        }
                        //特殊指令的包发向省城服务器
                        else if (this.isSpecialCode(packet.getToken())) {
                            url = SessionState.getInstance().getRegion();
                        }
                        //其它的包发往市服务器
                        else {
                            url = SessionState.getInstance().getCity();
                        }
                        //发送包的到服务器
                        String[] response = new ApiRequester().post(url, packet.toJson());
                        //0是错误信息，1是响应主体
                        //如果错误信息为空说明发送请求成功将返回值添加到待接收队列
                        if (response[0].equals("")) {
                            // An empty response[0] means success. The body becomes a Packet that
                            // the receive step below may pick up in this same pass.
                            Registry.sentTasks.add(new Packet(response[1]));
                        }
                        //响应错误处理
                        else {
                            //如果这个包是需要客户知道成败结果的
                            if (!(packet.getStatus() == null) && !packet.getStatus().equals("")) {
                                //通知UI线程关闭提示
                                Message message = new Message();
                                //消息类型
                                message.what = 1;
                                Bundle bundle = new Bundle();
                                // The status names the failed action and response[0] supplies the
                                // reason.
                                bundle.putString("data", packet.getStatus() + "异常!\n\n原因:" + response[0]);
                                message.setData(bundle);
                                //发送消息
                                Handler handler = Registry.handlers.get("0");
                                //主线程Handler不为空
                                if (handler != null) {
                                    handler.sendMessage(message);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // An exception drops the polled packet, and the loop still goes on to the receive
                // step.
                e.printStackTrace();
            }

            try {
                //如果待接收队列不为空
                if (!Registry.sentTasks.isEmpty()) {
                    //从队列中取出第一个包
                    Packet packet = Registry.sentTasks.poll();
                    //如果允许处理、包不为空并且必填字段不为空则进行处理
                    if (this.canHandle(packet) && packet != null && !packet.hasEmptyField()) {
                        //根据userid获取注册表中的handler实例
                        Message message = new Message();
                        //消息类型
                        message.what = 1;
                        //消息对象
                        Bundle bundle = new Bundle();
                        // The handler receives the reply's raw source text, not a parsed object.
                        // The handler is looked up by the packet's user id, so a reply with no
                        // registered handler is discarded.
                        bundle.putString("data", packet.getSource());
                        //存入消息
                        message.setData(bundle);
                        //获得handler与消息源id匹配的handler
                        Handler handler = Registry.handlers.get(packet.getUserId());
                        //主线程Handler不为空
                        if (handler != null) {
                            //利用handler将消息发送给主线程
                            handler.sendMessage(message);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each pass handles at most one pending and one sent packet, so a thread manages
            // roughly ten of each per second.
            try {
                //线程睡眠100毫秒
                Thread.sleep(100);
            } catch (Exception ignored) { }
        }
    }
}
