package android.ezframework.leesky.com.tdd.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * One shared Gson for request bodies and answers. Null fields and map values are left out.
 */
public class GsonTools {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
