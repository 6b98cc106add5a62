/*
 * Declares an empty class with no fields or methods.
 */
package android.ezframework.leesky.com.tdd.pay;

public class PayUtils {
}
