/*
 * Static date helpers that convert between yyyy-MM-dd HH:mm:ss text and millisecond timestamps,
 * plus a formatter that turns a duration into hh:mm:ss.
 */
package android.ezframework.leesky.com.tdd.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateKit {

    /**
     * Parses the text in the China locale and returns its epoch milliseconds; any parse failure,
     * including null input, is printed and 0 is returned.
     */
    public static long dateOne(String dateString) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long ts = 0;
        try {
            Date date = simpleDateFormat.parse(dateString);
            ts = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ts;
    }

    /**
     * 将时间戳转换为 yyyy-MM-dd HH:mm:ss字符串
     */
    public static String datetime(String timeStr) {
        // The timestamp string must hold decimal milliseconds; non-numeric text throws
        // NumberFormatException to the caller.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(timeStr)));
    }

    /**
     * @param time   时间戳
     * @param format 时间格式 例如：2014-05-03 16:20:52
     * @return 根据时间戳返回格式化时间
     */
    public static String datetime(String time, String format) {
        return new SimpleDateFormat(format).format(new Date(Long.parseLong(time)));
    }

    /**
     * 该方法将毫秒数转为 HH:mm:ss 格式的时间字符串
     **/


    public static String formatLongToTimeStr(long millis) {
        String str = "";
        try {
            int hour = 0;
            int minute = 0;
            int second = 0;

            // Example: 3725000 ms gives 3725 s, which splits into 62 minutes and 5 seconds, then
            // into 1 hour and 2 minutes, so the result is 01:02:05; each field below 10 gets a
            // leading zero.
            second = (int) millis / 1000;
            if (second > 60) {
                minute = second / 60;         //取整
                second = second % 60;         //取余
            }
            if (minute > 60) {
                hour = minute / 60;
                minute = minute % 60;
            }

            String strtime = hour <= 9 ? "0" + hour : String.valueOf(hour);
            strtime += ":";
            strtime += minute <= 9 ? "0" + minute : String.valueOf(minute);
            strtime += ":";
            strtime += second <= 9 ? "0" + second : String.valueOf(second);

            return strtime;

        } catch (Exception e) {
        }
        return str;
    }
}
