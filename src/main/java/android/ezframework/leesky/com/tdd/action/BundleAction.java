/*
 * Reads typed values out of an optional Bundle that implementers expose through getBundle, and
 * returns a default when there is no Bundle. Each default method checks getBundle for null and
 * otherwise calls the matching Bundle getter, so a missing key yields the Bundle's own default.
 * The static methods take the receiver as an explicit _this argument and repeat the same reads.
 */
package android.ezframework.leesky.com.tdd.action;

import android.os.Bundle;
import android.os.Parcelable;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;

public interface BundleAction {

    /**
     * May return null; every getter treats null as no extras and falls back to its default value
     * or to null.
     */
    @Nullable
    public Bundle getBundle();

    default int getInt(String key) {
        return getInt(key, 0);
    }

    default int getInt(String key, int def) {
        return getBundle() == null ? def : getBundle().getInt(key, def);
    }

    default long getLong(String key) {
        return getLong(key, 0);
    }

    /**
     * The default is declared as int and widened to long, so getLong(key, 5) with no Bundle
     * returns 5L.
     */
    default long getLong(String key, int def) {
        return getBundle() == null ? def : getBundle().getLong(key, def);
    }

    default float getFloat(String key) {
        return getFloat(key, 0);
    }

    default float getFloat(String key, int def) {
        return getBundle() == null ? def : getBundle().getFloat(key, def);
    }

    default double getDouble(String key) {
        return getDouble(key, 0);
    }

    default double getDouble(String key, int def) {
        return getBundle() == null ? def : getBundle().getDouble(key, def);
    }

    /**
     * Returns null both when there is no Bundle and when the key is absent.
     */
    default String getString(String key) {

        return getBundle() == null ? null : getBundle().getString(key);

    }

    /**
     * The cast to P is unchecked, so a stored value of another Parcelable type fails with
     * ClassCastException where the caller assigns the result, not inside this method.
     */
    default <P extends Parcelable> P getParcelable(String key) {

        return getBundle() == null ? null : ((P) getBundle().getParcelable(key));
    }

    default <S extends Serializable> S getSerializable(String key) {

        return getBundle() == null ? null : ((S) getBundle().getSerializable(key));
    }

    default ArrayList<String> getStringArrayList(String key) {

        return getBundle() == null ? null : getBundle().getStringArrayList(key);
    }

    default ArrayList<Integer> getIntegerArrayList(String key) {

        return getBundle() == null ? null : getBundle().getIntegerArrayList(key);
    }


    /**
     * The one-argument static forms call the instance two-argument methods, so an implementer's
     * override is honored there; the two-argument static forms read the Bundle directly and bypass
     * any override.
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

    public static ArrayList getStringArrayList(BundleAction _this, String key) {
        return _this.getBundle() == null?null:_this.getBundle().getStringArrayList(key);
    }

    public static ArrayList getIntegerArrayList(BundleAction _this, String key) {
        return _this.getBundle() == null?null:_this.getBundle().getIntegerArrayList(key);
    }
}
