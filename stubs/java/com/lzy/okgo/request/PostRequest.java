// Stands in for OkGo 3.x's PostRequest (com.lzy.okgo.request.PostRequest): an HTTP POST.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.BodyRequest;

public class PostRequest<T> extends BodyRequest<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request generateRequest() {
        return new okhttp3.Request.Builder().url(url).tag(tag).post(generateBody()).build();
    }
}
