package android.ezframework.leesky.com.tdd.main.actarea.vo;

/**
 * A whole server answer as Gson reads it: code (0 is success), message and result.
 */
public class ICMD<T> {
    private int code;
    private String message;
    private T result;

    public boolean successful() {
        return code == 0;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
