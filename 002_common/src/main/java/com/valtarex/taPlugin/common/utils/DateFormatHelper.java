package com.valtarex.taPlugin.common.utils;

import java.text.DateFormat;
import java.util.Date;

/**
 * Formats dates for display in the default locale and time zone.
 */
public class DateFormatHelper {

    /**
     * Date and time with seconds, e.g. "Mar 1, 2024, 8:15:00 AM".
     */
    public static String getLocalizeDateWithSecond(Date date) {
        // A new formatter for each call, since DateFormat is not thread-safe; locale and zone are
        // read at the time of the call.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(date);
    }
}
