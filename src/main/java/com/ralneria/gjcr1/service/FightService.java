/*
 * A service with no work of its own: each lifecycle callback only logs to the "http" tag and then
 * defers to the base Service.
 */
package com.ralneria.gjcr1.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class FightService extends Service {

    private static String logTag = "http";

    @Override
    public void onCreate() {
        Log.i(logTag, "FightService onCreate()");
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(logTag, "FightService onBind()");
        // Returning null gives binding clients no interface to call into.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(logTag, "FightService onUnbind()");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.i(logTag, "FightService onDestroy()");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(logTag, "FightService onStartCommand");
        // The base implementation decides the restart mode.
        return super.onStartCommand(intent, flags, startId);
    }
}
