package android.ezframework.leesky.com.tdd;

import com.igexin.sdk.PushService;

/**
 * @ClassName : MyPushService
 * @Description : (用于启动个推服务)
 */
public class MyPushService extends PushService {
}
