package com.wellalio.education.okhttp;

import okhttp3.Headers;

/**
 * Answer of one request made through HouGardenHttpUtils, delivered on the main thread.
 * T is the type the envelope's data is parsed into; it is read from the implementing class.
 */
public interface HttpListener<T> {

    /**
     * @param data    the envelope's data as JSON text (a JSON string arrives unquoted)
     * @param headers the response headers
     * @param bean    data parsed into T; for a raw, Object or String listener the data text
     */
    void HttpSucceed(String data, Headers headers, T bean);

    /**
     * @param code    the server's code, or one of config.HttpErrorCode for local failures
     * @param message the server's msg, or a local description
     */
    void HttpFail(String code, String message);
}
