// Stands in for OkGo 3.x's GetRequest (com.lzy.okgo.request.GetRequest): an HTTP GET of the url as given.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request generateRequest() {
        return new okhttp3.Request.Builder().url(url).tag(tag).get().build();
    }
}
