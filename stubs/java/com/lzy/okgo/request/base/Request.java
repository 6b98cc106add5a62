// Stands in for OkGo 3.x's request base (com.lzy.okgo.request.base.Request): url and tag, and execute(),
// which sends the request through okhttp3 and calls the callback back on the main thread.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;

public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** The okhttp3 request to send. */
    protected abstract okhttp3.Request generateRequest();

    /**
     * Sends the request asynchronously. On the main thread: onStart, then onSuccess (the body converted on the
     * network thread) or onError, then onFinish. HTTP 404 and 5xx are errors with their code; no HTTP answer
     * is an error with code -1.
     */
    @SuppressWarnings("unchecked")
    public void execute(Callback<?> callback) {
        Callback<T> cb = (Callback<T>) callback;
        OkGo okGo = OkGo.getInstance();
        okGo.runOnMain(() -> {
            cb.onStart(this);
            okhttp3.Request request;
            try {
                request = generateRequest();
            } catch (RuntimeException e) {
                deliver(cb, new Response<>(null, -1, e), false);
                return;
            }
            okGo.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
                private int retries;

                @Override
                public void onFailure(Call call, IOException e) {
                    if (retries++ < okGo.getRetryCount() && !call.isCanceled()) {
                        call.clone().enqueue(this);
                        return;
                    }
                    deliver(cb, new Response<>(null, -1, e), false);
                }

                @Override
                public void onResponse(Call call, okhttp3.Response raw) {
                    int code = raw.code();
                    if (code == 404 || code >= 500) {
                        raw.close();
                        deliver(cb, new Response<>(null, code, new IOException("HTTP " + code + " " + url)), false);
                        return;
                    }
                    try {
                        deliver(cb, new Response<>(cb.convertResponse(raw), code, null), true);
                    } catch (Throwable t) {
                        raw.close();
                        deliver(cb, new Response<>(null, code, t), false);
                    }
                }
            });
        });
    }

    private void deliver(Callback<T> cb, Response<T> response, boolean success) {
        OkGo.getInstance().runOnMain(() -> {
            if (success) {
                cb.onSuccess(response);
            } else {
                cb.onError(response);
            }
            cb.onFinish();
        });
    }
}
