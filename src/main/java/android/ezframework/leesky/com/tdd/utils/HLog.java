/*
 * Static logging facade with one method per level in HLogType, each with and without a tag; every
 * public method funnels into the private Log method, and the single-argument forms pass an empty
 * tag.
 */
package android.ezframework.leesky.com.tdd.utils;

/**
 * @description: Log Tool
 */
public class HLog {

    private static final String DEFAULT_LOG_TAG = "HLOG";

    /**
     * 禁止默认构造方法
     */
    private HLog() {

    }

    /**
     * Each constant has its own pair of public methods, with and without a tag, and that pair
     * forwards it to Log.
     */
    public enum HLogType {
        V, I, D, W, E, O
    }

    public static void line() {
        i("============================================");
    }

    public static void v(String msg) {
        Log(HLogType.V, "", msg);
    }

    public static void i(String msg) {
        Log(HLogType.I, "", msg);
    }

    public static void d(String msg) {
        Log(HLogType.D, "", msg);
    }

    public static void w(String msg) {
        Log(HLogType.W, "", msg);
    }

    public static void e(String msg) {
        Log(HLogType.E, "", msg);
    }

    public static void o(String msg) {
        Log(HLogType.O, "", msg);
    }

    public static void v(String tag, String msg) {
        Log(HLogType.V, tag, msg);
    }

    public static void i(String tag, String msg) {
        Log(HLogType.I, tag, msg);
    }

    public static void d(String tag, String msg) {
        Log(HLogType.D, tag, msg);
    }

    public static void w(String tag, String msg) {
        Log(HLogType.W, tag, msg);
    }

    public static void e(String tag, String msg) {
        Log(HLogType.E, tag, msg);
    }

    public static void o(String tag, String msg) {
        Log(HLogType.O, tag, msg);
    }

    /**
     * @param type HLogType
     * @param tag  展示在控制台中的标签
     * @param msg  内容
     */
    private static void Log(HLogType type, String tag, String msg) {


    }

}
