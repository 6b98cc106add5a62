package android.ezframework.leesky.com.tdd.utils;

/**
 * A label and its value, as a {"key":…,"value":…} object of an answer.
 */
public class KeyValue {
    private String key;
    private Object value;

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
