// Stands in for OkGo 3.x's converter interface (com.lzy.okgo.convert.Converter): turns the raw
// okhttp3 response into the callback's body type, on the network thread.
package com.lzy.okgo.convert;

public interface Converter<T> {

    T convertResponse(okhttp3.Response response) throws Throwable;
}
