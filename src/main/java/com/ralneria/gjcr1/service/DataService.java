/*
 * Keeps the app alive as a foreground service: each start command builds a notification whose tap
 * opens Chushi and uses it to promote the service to the foreground. On Android O and later a
 * high-importance channel is registered first and the builder is tied to it by id. Older versions
 * build the same notification without a channel. Binding returns a bare Binder and is not needed
 * for the foreground behaviour.
 */
package com.ralneria.gjcr1.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ralneria.gjcr.R;
import com.ralneria.gjcr1.activity.Chushi;

public class DataService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("http", "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        //创建一个PendingIntent对象: a tap on the notification opens the game through its launcher
        PendingIntent pi = PendingIntent.getActivity(this,0,new Intent(this, Chushi.class),PendingIntent.FLAG_UPDATE_CURRENT);
        //获取NotificationManager实例
        NotificationManager notifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        //新建builder对象
        NotificationCompat.Builder builder;
        //适配新目标SDK版本
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // This id must match the one passed to setChannelId below. Registering the same id
            // again on later starts does not create a second channel.
            String id = "com.ralneria.gjcr";
            String name = "Channel One";
            /*新建通道、设置重要级别*/
            NotificationChannel mChannel = new NotificationChannel(id,name,NotificationManager.IMPORTANCE_HIGH);
            /*设置notification出现时的呼吸灯*/
            mChannel.enableLights(true);
            /*设置角标*/
            mChannel.setShowBadge(true);
            /*锁屏下的显示方式*/
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            /*在创建的基础上进行判断，实例化builder*/
            notifyManager.createNotificationChannel(mChannel);
            // Without a channel id, O and later would not show the notification, and
            // startForeground needs a visible one.
            builder = new NotificationCompat.Builder(this).setChannelId(id);
        }
        else {
            // Before O there are no channels, so the plain builder is enough.
            builder = new NotificationCompat.Builder(this);
        }
        //创建通知
        Notification notification = builder.setContentTitle("挂机超人·公益版")
                .setContentText("十年之约，看谁熬死谁")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.tt)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.mipmap.tt))
                .setContentIntent(pi)
                .build();
        //启动前台服务，显示这个通知
        startForeground(1000,notification);

        // The notification id 1000 given to startForeground must be nonzero. Reusing it on every
        // start replaces the same notification instead of adding another. The base class chooses
        // the restart mode.
        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("http", "onDestroy DS");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new Binder with no added methods, so a bound client gets a connection but nothing to
        // call.
        return new Binder();
    }

}
