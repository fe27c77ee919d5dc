/*
 * Holds one package's name, version name and version code as filled in by AppInfoUtil's mapping.
 * getVersionNumber returns the value stored through setVersionCode.
 */
package com.ralneria.gjcr1.utils;

public class PackageData {


    private String packageName;
    private String versionName;
    private int versionCode;

    public String getPackageName() {
        return packageName;
    }

    public int getVersionNumber() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setRequestedPermissions(String[] permissions) {

    }
}
