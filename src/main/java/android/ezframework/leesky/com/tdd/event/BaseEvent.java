/*
 * Empty marker interface that gives event classes such as IntentWhereEvent a common type.
 */
package android.ezframework.leesky.com.tdd.event;

public interface BaseEvent {
}
