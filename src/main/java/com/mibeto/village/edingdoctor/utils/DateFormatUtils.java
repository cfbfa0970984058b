/*
 * Static helpers convert between epoch milliseconds, Date objects and strings using the
 * SimpleDateFormat patterns defined as constants, plus a weekday-name lookup and a date offset
 * from today. Each call builds its own SimpleDateFormat with the default locale and time zone, so
 * no formatter is shared between calls.
 */
package com.mibeto.village.edingdoctor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间转换类
 */

public class DateFormatUtils {
    public static final String FORMAT_2 = "yyyyMMdd";
    public static final String FORMAT_3 = "yyyy-MM-dd";
    public static final String FORMAT_6 = "yyyy-MM-dd HH:mm";
    /**
     * 格式化的类型  月日
     */
    public static final String FORMAT_1 = "MM月dd日";
    /**
     * 格式化的类型 月日
     */
    public static final String FORMAT_4 = "MM-dd";
    /**
     * 格式化的类型  年月
     */
    public static final String FORMAT_5 = "yyyy-MM";
    /**
     * 格式化的类型  月
     */
    public static final String FORMAT_MONTH = "MM";
    /**
     * 格式化的类型  年
     */
    public static final String FORMAT_YEAR = "yyyy";

    /**
     * 获取当前的时间
     */
    public long getCurTimeLong() {
        return System.currentTimeMillis();
    }

    /**
     * 获取当前的时间
     */
    public static String getCurDate(String simpleFormat) {

        SimpleDateFormat df = new SimpleDateFormat(simpleFormat);//设置日期格式
        return df.format(new Date());
    }

    /**
     * l is epoch milliseconds, so the same value can print a different day depending on the
     * device's time zone.
     */
    public static String getDateToString(long l, String yyyyMMdd) {
        // 参数 yyyyMMdd 决定输出时间的样式
        Date date = new Date(l);
        SimpleDateFormat sdf = new SimpleDateFormat(yyyyMMdd);
        return sdf.format(date);
    }

    /**
     * 字符串转日期，解析失败时返回当前时间
     */
    public static Date getStringToDate(String timeStr, String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Date dateCh = new Date();
        try {
            dateCh = sdf.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateCh;
    }

    public static String getWeek(String pTime) {
        String Week = "";
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_3);
        Calendar c = Calendar.getInstance();
        try {
            // On a parse failure the exception is printed and the Calendar keeps the current time,
            // so today's weekday is returned.
            c.setTime(sdf.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so exactly one of these
        // branches matches and the result is never empty.
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            Week += "星期天";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            Week += "星期一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            Week += "星期二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            Week += "星期三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            Week += "星期四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            Week += "星期五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            Week += "星期六";
        }
        return Week;
    }

    public static String getOldDate(int distanceDay) {
        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_3);
        Date date = new Date();
        Calendar dd = Calendar.getInstance();
        dd.setTime(date);
        // The lenient Calendar normalises an out-of-range day, e.g. day 30 plus 5 in a 31-day
        // month becomes day 4 of the next month; a negative distanceDay moves back in time.
        dd.set(Calendar.DAY_OF_MONTH, dd.get(Calendar.DAY_OF_MONTH) + distanceDay);
        Date endDate;
        try {
            // Formatting then parsing with FORMAT_3 drops the time of day, and the result is
            // formatted again with the same pattern.
            endDate = sdf.parse(sdf.format(dd.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
            endDate = null;
        }
        String nowDate = sdf.format(endDate);
        return nowDate;
    }
}
