/*
 * Splits the time left until a stop time into whole days, hours and minutes, dropping any leftover
 * seconds.
 */
package com.lz.zhekougame.utils;

public class TimeFormatUtil {

    /**
     * Both times in seconds. Returns {days, hours, minutes} left until stopSec, 0 once it is past.
     */
    public static long[] getDaysHoursMinutes(long nowSec, long stopSec) {
        long left = Math.max(0, stopSec - nowSec);
        // Example: 90061 s left gives 1 day, 1 hour and 1 minute; the last second is dropped.
        long days = left / (24 * 3600);
        long hours = left % (24 * 3600) / 3600;
        long minutes = left % 3600 / 60;
        return new long[]{days, hours, minutes};
    }
}
