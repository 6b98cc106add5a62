package android.ezframework.leesky.com.tdd.action;

import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Static forms of the BundleAction getters, with the receiver passed explicitly as _this.
 */
public  abstract class BundleAction$$CC {
    /**
     * This forwards through the receiver's own two-argument method, so an override of that method
     * also changes this path.
     */
    public static int getInt(BundleAction _this, String key) {
        return _this.getInt(key, 0);
    }

    public static int getInt(BundleAction _this, String key, int def) {
        return _this.getBundle() == null?def:_this.getBundle().getInt(key, def);
    }

    public static long getLong(BundleAction _this, String key) {
        return _this.getLong(key, 0);
    }

    public static long getLong(BundleAction _this, String key, int def) {
        // The int default is widened explicitly, so a missing bundle and a missing key give the
        // same value.
        return _this.getBundle() == null?(long)def:_this.getBundle().getLong(key, (long)def);
    }

    public static float getFloat(BundleAction _this, String key) {
        return _this.getFloat(key, 0);
    }

    public static float getFloat(BundleAction _this, String key, int def) {
        return _this.getBundle() == null?(float)def:_this.getBundle().getFloat(key, (float)def);
    }

    public static double getDouble(BundleAction _this, String key) {
        return _this.getDouble(key, 0);
    }

    public static double getDouble(BundleAction _this, String key, int def) {
        return _this.getBundle() == null?(double)def:_this.getBundle().getDouble(key, (double)def);
    }

    public static String getString(BundleAction _this, String key) {
        return _this.getBundle() == null?null:_this.getBundle().getString(key);
    }

    public static Parcelable getParcelable(BundleAction _this, String key) {
        return _this.getBundle() == null?null:_this.getBundle().getParcelable(key);
    }

    public static Serializable getSerializable(BundleAction _this, String key) {
        return _this.getBundle() == null?null:_this.getBundle().getSerializable(key);
    }

    /**
     * Raw ArrayList loses the element type. Callers cast it back to the String list.
     */
    public static ArrayList getStringArrayList(BundleAction _this, String key) {
        return _this.getBundle() == null?null:_this.getBundle().getStringArrayList(key);
    }

    public static ArrayList getIntegerArrayList(BundleAction _this, String key) {
        return _this.getBundle() == null?null:_this.getBundle().getIntegerArrayList(key);
    }
}
