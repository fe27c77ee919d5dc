/*
 * Lazily built singleton that wraps the PackageManager taken from the first context passed in. It
 * reads one package's first signing certificate as a string and lists installed packages filtered
 * by an option code. getInstalledPackages loads the full list with no extra flags, copies matching
 * entries into a reused filter list, then maps them to fresh PackageData objects holding package
 * name and version fields. Both lists are instance fields, so each call overwrites what the
 * previous call left there.
 */
package com.ralneria.gjcr1.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AppInfoUtil {
    //单例对象
    private static AppInfoUtil instance;
    //包管理器
    private PackageManager packageManager;
    //已安装的应用程序的PackageInfo对象
    private List<PackageInfo> installedPackages;
    //过滤的后的已安装应用程序的PackageInfo对象
    private List<PackageInfo> filteredPackages;

    //私有化构造
    private AppInfoUtil(Context context) {
        // Only the PackageManager is kept from the context, and it is resolved once here.
        packageManager = context.getPackageManager();
        // Allocated once and reused: each getInstalledPackages call clears and refills it instead
        // of creating a new list.
        filteredPackages = new ArrayList<PackageInfo>();
    }

    //获取单例
    public static AppInfoUtil getInstance(Context context) {
        // The single instance is created lazily. Only the first call's context is used; later
        // calls return the same object whatever context they pass.
        if (instance == null) {
            instance = new AppInfoUtil(context);
        }
        return instance;
    }

    //获取签名字符串
    public String getSignature(String packageName) throws PackageManager.NameNotFoundException {

        // GET_SIGNATURES is needed for the signatures array to be filled. A package that is not
        // installed makes this throw NameNotFoundException to the caller.
        PackageInfo pkgInfo = packageManager.getPackageInfo(packageName,
                PackageManager.GET_SIGNATURES);
        // Only the first entry is read and turned into its hex character form, so a package signed
        // with several certificates reports just one.
        return pkgInfo.signatures[0].toCharsString();

    }


    /**
     * Maps each PackageInfo to a new PackageData carrying package name, version name and version
     * code. An empty input gives an empty list.
     */
    private List<PackageData> toPackageDataList(List<PackageInfo> infoList) {

        List<PackageData> list = new ArrayList<PackageData>();
        for (PackageInfo info : infoList) {
            //获取安装包的包名
            String packageName = info.applicationInfo.packageName;
            //获取安装包的权限列表
            String[] requestedPermissions = info.requestedPermissions;

            PackageData packageData = new PackageData();
            packageData.setVersionName(info.versionName);
            packageData.setVersionCode(info.versionCode);
            packageData.setPackageName(packageName);
            packageData.setRequestedPermissions(requestedPermissions);
            list.add(packageData);
        }
        return list;
    }

    /*
     * 获得已经安装的应用程序; 参数option的含义
     * 0 all; 1 system only; 2 non-system plus updated system apps;
     * 3 only apps on external storage
     * @return null if the installed package list is unavailable
     */
    public List<PackageData> getInstalledPackages(int opiton) {
        System.currentTimeMillis();
        // Flag 0 asks for no extra details. The result replaces the previous call's list in the
        // field.
        installedPackages = packageManager.getInstalledPackages(0);
        if (installedPackages == null) {
            Log.e("AppInfoUtil类", "getInstalledApps()方法中的allPackageList为空");
            return null;
        }
        // Option 0 makes filteredPackages the same list object as installedPackages rather than a
        // copy. The next call's clear() then empties that earlier list before refilling it.
        filteredPackages.clear();
        switch (opiton) {
            case 0: //all
                filteredPackages = installedPackages;
                break;
            case 1: //system
                for (PackageInfo packageInfo : installedPackages) {
                    // Bit test against FLAG_SYSTEM (0x1): flags 0x81 & 0x1 gives 0x1, so that
                    // package counts as system.
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)
                            == ApplicationInfo.FLAG_SYSTEM) {
                        filteredPackages.add(packageInfo);
                    }
                }
                break;
            case 2: // non-system and updated system apps
                for (PackageInfo packageInfo : installedPackages) {
                    // Packages without the system bit are always kept. A system package is kept
                    // only if FLAG_UPDATED_SYSTEM_APP (0x80) is set: flags 0x81 passes the second
                    // test, while 0x01 fails both.
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        filteredPackages.add(packageInfo);
                    } else if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0x00000080) {
                        filteredPackages.add(packageInfo);
                    }
                }
                break;
            case 3: // apps on external storage
                for (PackageInfo packageInfo : installedPackages) {
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) ==
                            ApplicationInfo.FLAG_EXTERNAL_STORAGE) {
                        filteredPackages.add(packageInfo);
                    }
                }
                break;
            // Any other option leaves the just-cleared list empty, so the method returns an empty
            // list, not null.
            default:
                break;
        }
        // A fresh PackageData list is built on each call, so callers never hold the internal
        // PackageInfo lists.
        return toPackageDataList(filteredPackages);
    }
}
