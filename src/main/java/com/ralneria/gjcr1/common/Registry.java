/*
 * Process-wide static collections shared between threads: handlers keyed by a string id, and
 * thread-safe queues of packets and log lines. BattleRequester and RepeatTaskThread add outgoing
 * packets to pendingTasks.
 */
package com.ralneria.gjcr1.common;

import android.os.Handler;

import com.ralneria.gjcr1.protocol.Packet;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Registry {
    public static Map<String,Handler> handlers=new ConcurrentHashMap<String,Handler>();
    public static Queue<Packet> pendingTasks=new ConcurrentLinkedQueue<Packet>();
    public static Queue<Packet> sentTasks=new ConcurrentLinkedQueue<Packet>();
    public static Queue<String> logQueue=new ConcurrentLinkedQueue<String>();
}
