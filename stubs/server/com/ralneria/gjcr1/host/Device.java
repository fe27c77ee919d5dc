/*
 * Fills ANDROID_ID only when it is unset, replaces the app's own signatures with one fixed
 * signature, installs otherPackages packages at version "1.0" numbered from 0, and gives the
 * activity manager one task topped by the app's own activity.
 */
package com.ralneria.gjcr1.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.provider.Settings;

import java.util.Collections;

import org.robolectric.shadows.ShadowPackageManager;

/**
 * Host side (stand-in for a phone): sets up the Robolectric device the way the launcher's start-up
 * checks expect a real one: an ANDROID_ID, a signed own package, other packages installed, a
 * running task.
 */
public final class Device {

    private Device() {
    }

    public static void prepare(Application app, int otherPackages) {
        if (Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c27d1e04b86");
        }
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo own = pm.getInternalMutablePackageInfo(app.getPackageName());
        own.signatures = new Signature[]{new Signature("3082" + "0a0b0c0d0e0f")};
        for (int i = 0; i < otherPackages; i++) {
            install(app, "org.example.app" + i, "1.0", 1);
        }
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app.getPackageName(), "com.ralneria.gjcr1.activity.Chushi");
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    public static void install(Application app, String packageName, String versionName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.versionCode = versionCode;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
