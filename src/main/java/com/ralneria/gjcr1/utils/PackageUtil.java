/*
 * Returns the package name of the given context.
 */
package com.ralneria.gjcr1.utils;

import android.content.Context;

public class PackageUtil {
    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }
}
