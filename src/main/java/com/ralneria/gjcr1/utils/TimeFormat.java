/*
 * Formats a minute count as days, hours and minutes, leaving out leading zero units. It also
 * formats a millisecond timestamp in the default time zone.
 */
package com.ralneria.gjcr1.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormat {
    // time is given in minutes
    public static String formatDuration(int time) {
        int days = time / 1440;
        int totalHours = time / 60;
        int dayHours = days * 24;
        int hours = totalHours - dayHours;
        // For example, 1500 gives 1 day, then 25 total hours less 24 leaves 1 hour, and 1500 - 60
        // - 1440 = 0 minutes.
        int minutes = time - hours * 60 - dayHours * 60;
        String result;
        if(days > 0) {
            result = String.format("%1$,d天%2$,d小时%3$,d分钟", days, hours, minutes);
        } else if(hours > 0) {
            result = String.format("%1$,d小时%2$,d分钟", hours, minutes);
        } else {
            result = String.format("%1$,d分钟", minutes);
        }

        return result;
    }

    public static String formatDateTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }
}
