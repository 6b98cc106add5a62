package android.ezframework.leesky.com.tdd.bean;

/**
 * Holds the result of the last answer a screen keeps, e.g. the captcha map of the login screen.
 */
public class Responses {
    private Object result;

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
