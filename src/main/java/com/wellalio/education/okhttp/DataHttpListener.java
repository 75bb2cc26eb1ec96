package com.wellalio.education.okhttp;

/**
 * A listener that also receives the data a failed answer carries (e.g. code "6000" with the
 * existing item). HttpFailData is called after HttpFail.
 */
public interface DataHttpListener extends HttpListener {

    void HttpFailData(String code, String data);
}
