// Stands in for OkGo 3.x's Response (com.lzy.okgo.model.Response): what a callback receives.
package com.lzy.okgo.model;

public final class Response<T> {

    private final T body;
    private final int code;
    private final Throwable exception;

    public Response(T body, int code, Throwable exception) {
        this.body = body;
        this.code = code;
        this.exception = exception;
    }

    /** The converted body; null on errors. */
    public T body() {
        return body;
    }

    /** The HTTP status, or -1 when no HTTP answer came. */
    public int code() {
        return code;
    }

    public Throwable getException() {
        return exception;
    }
}
