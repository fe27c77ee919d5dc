package com.ralneria.gjcr1.common;

import android.widget.LinearLayout;

/**
 * Holds shared layout parameters; -1 for both width and height is MATCH_PARENT.
 */
public class LayoutConstants {
    public static final LinearLayout.LayoutParams fillParams;
    static {
        fillParams=new LinearLayout.LayoutParams(-1,-1);
        new LinearLayout.LayoutParams(-1,-1);
            }
}
