/*
 * Carries a type string and an optional URL as final fields; the one-argument constructor leaves
 * the URL null.
 */
package android.ezframework.leesky.com.tdd.jpush;

import android.ezframework.leesky.com.tdd.event.BaseEvent;

/**
 * 推送事件
 */
public class PushEvent implements BaseEvent {

    public final String type;
    public final String url;

    public PushEvent(String type, String url) {
        this.url = url;
        this.type = type;
    }

    public PushEvent(String type) {
        this(type, null);
    }
}
