package com.weltaren.mogi.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts. Times come in as epoch milliseconds in text (server seconds + "000"). A date is
 * always shown as yyyy-MM-dd, the form the server's friendly times end in once they are a week old.
 */
public final class StringUtils {

    private static final String DATE = "yyyy-MM-dd";

    private StringUtils() {
    }

    /**
     * "刚刚", "5分钟前", "3小时前", "2天前", then the date.
     */
    public static String friendly_time(String millis) {
        long ago = (System.currentTimeMillis() - Long.parseLong(millis)) / 1000;
        if (ago < 60) {
            return "刚刚";
        }
        if (ago < 3600) {
            return ago / 60 + "分钟前";
        }
        if (ago < 86400) {
            return ago / 3600 + "小时前";
        }
        if (ago < 7 * 86400) {
            return ago / 86400 + "天前";
        }
        return toTimes(millis);
    }

    public static String getFriendlyTime(String millis) {
        return friendly_time(millis);
    }

    /**
     * The date of the given time, as yyyy-MM-dd.
     */
    public static String toTimes(String millis) {
        return new SimpleDateFormat(DATE, Locale.CHINA).format(new Date(Long.parseLong(millis)));
    }

    /**
     * Unix seconds at the start (00:00:00) of a yyyy-MM-dd day.
     */
    public static long startToLong(String date) {
        return day(date).getTimeInMillis() / 1000;
    }

    /**
     * Unix seconds at the end (23:59:59) of a yyyy-MM-dd day.
     */
    public static long stringToLong(String date) {
        Calendar day = day(date);
        day.add(Calendar.DATE, 1);
        return day.getTimeInMillis() / 1000 - 1;
    }

    private static Calendar day(String date) {
        Calendar day = Calendar.getInstance();
        try {
            day.setTime(new SimpleDateFormat(DATE, Locale.CHINA).parse(date));
        } catch (ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
        return day;
    }
}
