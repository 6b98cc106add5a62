/*
 * Compile-time constants shared across the app: a debug switch set to false and a channel
 * whitelist array.
 */
package android.ezframework.leesky.com.tdd.config;

public class AppConfig {

    public static final boolean debug=false;

    /**
     * 检测 launch activity 权限时跳过检查的渠道
     */
    public static final String[] LAUNCH_PERMISSION_IGNORE_CHECK_WHITELIST = new String[]{"tdd-oppo","tdd-bd","tdd-360", "tdd-yyb","tdd-hw"};
}
