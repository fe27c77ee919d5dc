/*
 * Plays the raw lc track on a loop as background music. The static playing flag tracks its state
 * for other code to read. Each start command builds a fresh looping player, binding calls start,
 * unbinding calls stop, and destruction stops and releases the player.
 */
package com.ralneria.gjcr1.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.ralneria.gjcr.R;

public class MusicService extends Service {

    private static String logTag = "http";
    /**
     * Static, so it is shared by every reader. It is set true on start or bind and false on unbind
     * or destroy.
     */
    public static boolean playing = false;
    private MediaPlayer player;

    @Override
    public void onCreate() {
        Log.i(logTag, "MusicSerice onCreate()");
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(logTag, "MusicSerice onBind()");
        player.start();
        playing = true;
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        player.stop();
        playing = false;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.i(logTag, "MusicSerice onDestroy()");
        player.stop();
        player.release();
        playing = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(logTag, "MusicSerice onStartCommand()");
        // The flag is raised before the player exists.
        playing = true;
        // A start while music plays replaces the player: the old one is stopped and released.
        if (player != null) {
            player.stop();
            player.release();
        }
        // MediaPlayer.create returns a player that is already prepared, so start can follow
        // directly.
        player = MediaPlayer.create(getApplicationContext(),R.raw.lc);
        player.setLooping(true);
        player.start();
        return super.onStartCommand(intent, flags, startId);
    }

}
