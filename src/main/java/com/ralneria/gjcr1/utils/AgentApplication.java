/*
 * Process-wide Application that installs MultiDex before anything else. On creation it initializes
 * the Tencent, Stetho, AppInitializer and KsAdSDK libraries in that order.
 */
package com.ralneria.gjcr1.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.facebook.stetho.Stetho;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.tencent.tauth.Tencent;

import startup.app.core.init.AppInitializer;

import java.util.ArrayList;
import java.util.List;

public class AgentApplication extends Application {

    private List<Activity> activities = new ArrayList<Activity>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before classes from secondary dex files are loaded.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getApplicationContext();
        Tencent.setIsPermissionGranted(true);
        Stetho.initializeWithDefaults(this);
        AppInitializer.initialize(this);
        // The ad SDK is set to show its notifications and run with debug off.
        KsAdSDK.init(this, new SdkConfig.Builder()
                .appId("YOUR_KS_APP_ID")
                .showNotification(true)
                .debug(false)
                .build());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Finishes every activity held in the list, then ends the process outright.
        for (Activity activity : activities) {
            activity.finish();
        }
        System.exit(0);
    }
}
