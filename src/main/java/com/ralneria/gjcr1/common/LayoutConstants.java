/*
 * One shared LinearLayout parameter set that makes a child fill its parent in both width and
 * height; every reader of fillParams gets the same instance.
 */
package com.ralneria.gjcr1.common;

import android.widget.LinearLayout;

/**
 * Holds shared layout parameters.
 */
public class LayoutConstants {
    public static final LinearLayout.LayoutParams fillParams;
    static {
        fillParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            }
}
