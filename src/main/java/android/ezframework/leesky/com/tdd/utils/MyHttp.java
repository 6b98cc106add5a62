/*
 * Sends OkGo HTTP requests and turns their responses into typed values or logged strings. get and
 * the post overloads log the URL. post serializes a Requests object with GsonTools into a single
 * form field named "json". The shorter post overloads fill in an empty tag and then the
 * Urls.serviceRoot address. JsonCallback parses the body with Gson into the type its subclass
 * declares, while MyStringCallback reads the body as text and reports start, finish and network
 * errors to an optional ProgressListener.
 */
package android.ezframework.leesky.com.tdd.utils;

import android.ezframework.leesky.com.tdd.bean.Requests;
import android.ezframework.leesky.com.tdd.values.Urls;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

public class MyHttp {

    /**
     * Shared Gson instance for callers; JsonCallback builds its own instead of using this one.
     */
    public static final Gson gson = new Gson();

    static public <C> void get(String url, com.lzy.okgo.callback.Callback<C> callback) {
        HLog.i("OkGo -------- 请求地址" + url);
        OkGo.<C>get(url).execute(callback);
    }

    static public <C> void post(String url, Requests requests, String tag, com.lzy.okgo.callback.Callback<C> callback) {
        HLog.i("OkGo -------- 请求地址" + url);
        HLog.i("OkGo -------- 请求参数" + GsonTools.toJson(requests));
        // The same JSON string is built twice, once for the log and once as the value of the
        // "json" form parameter.
        OkGo.<C>post(url).tag(tag).params("json", GsonTools.toJson(requests)).execute(callback);
    }

    static public <C> void post(String url, Requests requests, com.lzy.okgo.callback.Callback<C> callback) {
        post(url, requests, "", callback);
    }

    static public <C> void post(Requests requests, com.lzy.okgo.callback.Callback<C> callback) {
        post(Urls.serviceRoot, requests, "", callback);
    }


    /**
     * The result type comes from the callback's own generic argument, so it must be subclassed
     * with a concrete type; for example new JsonCallback<List<Foo>>() {} parses the body as
     * List<Foo>.
     */
    public abstract static class JsonCallback<T> extends AbsCallback<T> {

        private Type type;
        private Class<T> clazz;

        @Override
        public void onError(Response<T> response) {
            super.onError(response);
        }

        @Override
        public T convertResponse(okhttp3.Response response) throws Throwable {

            ResponseBody body = response.body();
            // A missing body yields a null result rather than an exception.
            if (body == null) return null;
            T data = null;
            Gson gson = new Gson();
            JsonReader jsonReader = new JsonReader(body.charStream());
            // Reads the type argument from the direct superclass of the runtime class, so a
            // subclass that does not itself extend JsonCallback<SomeType> makes the
            // ParameterizedType cast throw.
            type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            data = gson.fromJson(jsonReader, type);
            return data;
        }
    }


    /**
     * String callback that also drives an optional ProgressListener; with the no-argument
     * constructor every listener call is skipped.
     */
    public abstract static class MyStringCallback extends AbsCallback<String> {

        private ProgressListener progressListener;
        private final StringConvert convert;

        public MyStringCallback() {
            convert = new StringConvert();

        }

        public MyStringCallback(ProgressListener progressListener) {
            convert = new StringConvert();
            this.progressListener = progressListener;
        }

        @Override
        public String convertResponse(okhttp3.Response response) throws Throwable {
            String s = convert.convertResponse(response);
            // The response is closed right after StringConvert has read it, and the text is logged
            // before being returned.
            response.close();
            HLog.i("OkGo -------- 返回结果" + s);
            return s;
        }

        @Override
        public void onStart(Request<String, ? extends Request> request) {
            super.onStart(request);
            HLog.i("--------------------     onStart");
            if (progressListener != null) {
                progressListener.myStart();
            }
        }

        @Override
        public void onFinish() {
            super.onFinish();
            HLog.i("--------------------     onFinish");
            if (progressListener != null) {
                progressListener.myFinish();
            }
        }

        @Override
        public void onError(Response<String> response) {
            super.onError(response);
            // A code of -1 is taken as a failed network call and shown as a toast; any other error
            // only ends the progress.
            if (response != null && response.code() == -1) {
                if (progressListener != null) {
                    progressListener.toast("网络不给力..");
                }
            }
            HLog.i("--------------------     onError");
            if (progressListener != null) {
                progressListener.myFinish();
            }
        }
    }

    /**
     * Hooks for the UI around a request: myStart before sending, myFinish when it ends or fails,
     * and toast for a message to the user.
     */
    public interface ProgressListener {
        void myStart();

        void myFinish();

        void toast(String toast);
    }
}
