package com.lordavia.p7zipapp.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;
import java.util.Locale;

public class FormatUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * Bytes in the largest unit that keeps the number at 1 or more, e.g. "1.5 KB".
     */
    public static String formatFileSize(long bytes) {
        double size = bytes;
        int unit = 0;
        // 1536 bytes gives "1.5 KB". It stops at TB, so 2^50 bytes reads "1024.0 TB".
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        // Under 1024, negatives included, the exact count is printed, e.g. "512 B".
        if (unit == 0) {
            return bytes + " " + UNITS[0];
        }
        // The default locale may print a comma as the decimal sign.
        return String.format(Locale.getDefault(), "%.1f %s", size, UNITS[unit]);
    }

    /**
     * The date of a time given in seconds, in the user's date format.
     */
    public static String formatDate(Context context, long seconds) {
        // Seconds become milliseconds for Date.
        return DateFormat.getDateFormat(context).format(new Date(seconds * 1000));
    }

    /**
     * The date and time of a time given in seconds, in the user's formats.
     */
    public static String formatTime(Context context, long seconds) {
        return formatDate(context, seconds) + " "
                + DateFormat.getTimeFormat(context).format(new Date(seconds * 1000));
    }
}
