/*
 * Process-wide static holder for one string, number, which starts null.
 */
package android.ezframework.leesky.com.tdd.common;

public class Common {

    public static String number;
}
