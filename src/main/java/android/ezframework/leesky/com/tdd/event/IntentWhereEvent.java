/*
 * Event that carries a single public int, where, set through its constructor.
 */
package android.ezframework.leesky.com.tdd.event;

public class IntentWhereEvent implements BaseEvent {
    public int where;

    public IntentWhereEvent(int where) {
        this.where = where;
    }
}
