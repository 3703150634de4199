/*
 * Formats epoch milliseconds as local date and minute, for example "2000-01-01 08:30".
 */
package com.talrivex.magnifier.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String getTimeYYmm(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
