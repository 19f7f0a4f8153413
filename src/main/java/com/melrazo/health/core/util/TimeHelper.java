/*
 * Time helpers for the data files. They convert dt strings such as 5M into milliseconds, align
 * times to slots in local time, and parse and format the yyyyMMddHHmmssSSS stamps and the yyyyMMdd
 * directory names. The format methods build a new SimpleDateFormat on each call and are
 * synchronized.
 */
package com.melrazo.health.core.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 时间工具：数据间隔字符串、文件名时间、时间片
 */
public class TimeHelper {

    private TimeHelper() {
    }

    /**
     * 数据间隔字符串（数值加单位：MS、S、M分钟、H、D、MM月、Y）转换为毫秒数，例如2MS、5M、1H
     */
    public static long dtString2DtLong(String dt) {
        int i = 0;
        // Leading digits form the count and the rest is the unit. For 10S the count is 10 and the
        // unit is S, giving 10000.
        while (i < dt.length() && Character.isDigit(dt.charAt(i))) {
            i++;
        }
        // A dt with no leading digits makes parseLong fail on an empty string with
        // NumberFormatException.
        long count = Long.parseLong(dt.substring(0, i));
        String unit = dt.substring(i);
        if ("MS".equals(unit)) {
            return count;
        } else if ("S".equals(unit)) {
            return count * 1000L;
        } else if ("M".equals(unit)) {
            return count * 60 * 1000L;
        } else if ("H".equals(unit)) {
            return count * 3600 * 1000L;
        } else if ("D".equals(unit)) {
            return count * 24 * 3600 * 1000L;
        } else if ("MM".equals(unit)) {
            // MM is a fixed 30-day month and Y a fixed 365-day year, so no calendar lengths are
            // used.
            return count * 30 * 24 * 3600 * 1000L;
        } else if ("Y".equals(unit)) {
            return count * 365 * 24 * 3600 * 1000L;
        }
        throw new IllegalArgumentException("unknown dt: " + dt);
    }

    /**
     * 返回time所在的step长时间片的开始时间，时间片按本地时区计算
     */
    public static long truncTimeWithTimezone(long time, long step) {
        long offset = TimeZone.getDefault().getOffset(time);
        // Shifts into local time, floors to a multiple of step, then shifts back. With an hour
        // step, 10:37:12 local becomes 10:00 local. Integer division truncates toward zero, so
        // local times before the epoch round up instead of down.
        return (time + offset) / step * step - offset;
    }

    /**
     * 解析文件名中的时间yyyyMMddHHmmssSSS
     */
    public static synchronized long parseTime(String strTime) throws Exception {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").parse(strTime).getTime();
    }

    /**
     * 格式化为文件名中的时间yyyyMMddHHmmssSSS
     */
    public static synchronized String formatTime(long time) {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(time);
    }

    /**
     * 历史路径中的日期目录yyyyMMdd
     */
    public static synchronized String formatDirectory(long time) {
        return new SimpleDateFormat("yyyyMMdd").format(time);
    }

    /**
     * Returns the hour 0 to 23 in the default time zone.
     */
    public static int getHourOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }
}
