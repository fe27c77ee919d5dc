// Stand-in for the QQ SDK's com.tencent.tauth.Tencent (no registry serves it). Own code, written
// from its caller AgentApplication.onCreate: it only keeps the permission flag; there is no QQ
// login or sharing behind it.
package com.tencent.tauth;

public class Tencent {

    private static volatile boolean permissionGranted;

    private Tencent() {
    }

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }
}
