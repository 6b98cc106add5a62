/*
 * Extends the JPush common service without overriding or adding anything.
 */
package android.ezframework.leesky.com.tdd.jpush;

import cn.jpush.android.service.JCommonService;

public class JiGuangService extends JCommonService {
}
