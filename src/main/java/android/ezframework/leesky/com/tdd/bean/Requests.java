/*
 * Pairs a function code, kept as a string, with an optional params payload, and is what the
 * activities below pass to MyHttp.post. The int overloads turn the code into its decimal text so
 * both kinds of constant give the same func. Constructors without a payload leave params null.
 */
package android.ezframework.leesky.com.tdd.bean;

import android.ezframework.leesky.com.tdd.values.Urls;
import java.util.Map;

public class Requests {
    String func;
    /**
     * Typed as Object, so a Map or any bean fits; nothing checks which one was given.
     */
    private Object params;

    /**
     * Int codes are stored as their decimal string, so new Requests(1035) and new Requests(Urls.APP_GET_BALANCEANDLEVEL_INFO)
     * carry the same func.
     */
    public Requests(int func) {
        this.func = "" + func;
    }

    public Requests(String func) {
        this.func = func;
    }

    public Requests(String func, Map map) {
        this.func = func;
        params = map;
    }

    public Requests(int func, Map map) {
        this.func = "" + func;
        params = map;
    }

    /**
     * Does the same as the Map overload. Java picks that one when a Map is passed, but both store
     * the argument unchanged in params.
     */
    public Requests(String func, Object object) {
        this.func = func;
        params = object;

    }

    public Requests(int func, Object object) {
        this.func = "" + func;
        params = object;

    }


    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    public String getFunc() {
        return func;
    }

    public void setFunc(String func) {
        this.func = func;
    }
}
