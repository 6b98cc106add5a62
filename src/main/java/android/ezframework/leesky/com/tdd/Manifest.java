/*
 * Holds the app's custom permission names as string constants for use in code. Each value has to
 * match the name declared in the app manifest, or permission checks using it will not find that
 * permission.
 */
package android.ezframework.leesky.com.tdd;

public final class Manifest
{
    public static final class permission
    {

        public static final String JPUSH_MESSAGE = "android.ezframework.leesky.com.tdd.permission.JPUSH_MESSAGE";
        public static final String MESSAGE = "android.ezframework.leesky.com.tdd.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "android.ezframework.leesky.com.tdd.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "android.ezframework.leesky.com.tdd.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "android.ezframework.leesky.com.tdd.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "android.ezframework.leesky.com.tdd.permission.PUSH_WRITE_PROVIDER";
        /**
         * Unlike the other constants, this name does not start with the package; the package name
         * comes last.
         */
        public static final String tdd = "getui.permission.GetuiService.android.ezframework.leesky.com.tdd";
        public static final String C2D_MESSAGE = "android.ezframework.leesky.com.tdd.permission.C2D_MESSAGE";

        public permission()
        {
        }
    }


    public Manifest()
    {
    }
}
