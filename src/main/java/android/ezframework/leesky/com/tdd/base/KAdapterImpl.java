/*
 * Declares an empty interface with no methods, usable only as a type marker.
 */
package android.ezframework.leesky.com.tdd.base;

public interface KAdapterImpl {}
