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
        int minutes = time - hours * 60 - dayHours * 60;
        String result;
        if(days > 0) {
            // The "," flag groups thousands in the day count.
            String format = "%1$,d天%2$,d小时%3$,d分钟";
            Object[] args = new Object[3];
            args[0] = Integer.valueOf(days);
            args[1] = Integer.valueOf(hours);
            args[2] = Integer.valueOf(minutes);
            result = String.format(format, args);
        } else if(hours > 0) {
            result = String.format("%1$,d小时%2$,d分钟", new Object[]{Integer.valueOf(hours), Integer.valueOf(minutes)});
        } else {
            result = String.format("%1$,d分钟", new Object[]{Integer.valueOf(minutes)});
        }

        return result;
    }

    public static String formatDateTime(long time) {
        // Uses the device's default time zone; time is in epoch milliseconds.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }
}
