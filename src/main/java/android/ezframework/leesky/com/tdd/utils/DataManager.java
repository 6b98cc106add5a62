/*
 * Holds a static map from home-screen link icon keys to mipmap resource ids, filled once when the
 * class loads; looking up a key that is not in the map gives null.
 */
package android.ezframework.leesky.com.tdd.utils;

import android.ezframework.leesky.com.tdd.R;

import java.util.HashMap;
import java.util.Map;

public class DataManager {
    public static Map<String, Integer> homeLinkIcons = new HashMap<String, Integer>();

    static {
        homeLinkIcons.put("icon-md", R.mipmap.icon_home_fun_1);
        homeLinkIcons.put("icon-yhq", R.mipmap.icon_home_fun_2);
        homeLinkIcons.put("icon-share", R.mipmap.icon_home_fun_3);
        homeLinkIcons.put("icon-dghz", R.mipmap.icon_home_fun_4);
    }

}
