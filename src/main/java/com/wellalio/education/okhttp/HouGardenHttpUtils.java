/*
 * Turns GET, form, JSON and multipart calls into OkHttp requests, and every one of them ends in
 * send. send adds the Client and deviceToken headers and enqueues the request on the shared
 * OkHttpClient. The answer succeeds only when the body is an envelope whose code is success and
 * whose data, if any, parses into the type beanType reads from the listener's declared
 * HttpListener argument. Anything else goes to fail, which toasts the message, calls HttpFail (and
 * HttpFailData for a DataHttpListener) and logs out on an identity error. Both outcomes go through
 * deliver, which drops them once the call is cancelled.
 */
package com.wellalio.education.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.config.HttpErrorCode;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.print.LogUtils;
import com.wellalio.education.print.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Requests of the app's REST API. Each request carries the login token and is tagged with the
 * class that made its listener (see getClassName), so a screen cancels its own requests. The
 * answer's envelope is read by HttpEnvelope; the listener hears of it on the main thread.
 */
public class HouGardenHttpUtils {

    /**
     * Used only by postJson, so JSON bodies are sent as UTF-8 text.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static void get(String url, HttpListener listener) {
        send(new Request.Builder().url(url).get(), listener);
    }

    /**
     * A GET carries no body: the values of json must already be in the url's query.
     */
    public static void get(String url, String json, HttpListener listener) {
        // The json is only written to the HTTP log; the request sent is the plain GET of url.
        LogUtils.logHttp(url + " " + json);
        get(url, listener);
    }

    /** Form POST; a null value is sent as an empty field. */
    public static void post(String url, Map<String, String> params, HttpListener listener) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        send(new Request.Builder().url(url).post(form.build()), listener);
    }

    public static void postJson(String url, String json, HttpListener listener) {
        // A null json is sent as an empty body rather than failing in RequestBody.create.
        send(new Request.Builder().url(url).post(RequestBody.create(JSON, json == null ? "" : json)), listener);
    }

    /** Multipart POST of the form fields and one file part name=fileName. */
    public static void post(String url, Map<String, String> params, String name, String fileName, byte[] data, HttpListener listener) {
        // The part's content type comes from the file name's extension, e.g. "a.png" gives
        // image/png and an unknown extension gives application/octet-stream.
        multipart(url, params, name, fileName, RequestBody.create(mediaType(fileName), data), listener);
    }

    public static void post(String url, Map<String, String> params, String name, String fileName, File file, HttpListener listener) {
        multipart(url, params, name, fileName, RequestBody.create(mediaType(fileName), file), listener);
    }

    /**
     * The json parsed into clazz; null for null, empty or invalid json.
     */
    public static <T> T getBean(String json, Class<T> clazz) {
        return getBean(json, clazz, true);
    }

    /**
     * As getBean(json, clazz); logError=false keeps a failed parse out of the log.
     */
    public static <T> T getBean(String json, Class<T> clazz, boolean logError) {
        // Null or empty text returns null at once, without calling Gson.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return BaseApplication.getGson().fromJson(json, clazz);
        } catch (RuntimeException e) {
            if (logError) {
                LogUtils.logHttp("数据解析失败:" + clazz.getName() + " " + e.getMessage());
            }
            return null;
        }
    }

    /**
     * The request tag of a class name: the outermost class, so "a.Foo$3" and "a.Foo" give "a.Foo".
     */
    public static String getClassName(String className) {
        if (className == null) {
            return null;
        }
        // Cuts at the first '$', so "a.Foo$Inner$1" also gives "a.Foo" and every inner listener of
        // a screen shares one tag.
        int index = className.indexOf('$');
        return index < 0 ? className : className.substring(0, index);
    }

    private static void multipart(String url, Map<String, String> params, String name, String fileName, RequestBody file, HttpListener listener) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        // The file part is added after all the form fields.
        body.addFormDataPart(name, fileName, file);
        send(new Request.Builder().url(url).post(body.build()), listener);
    }

    private static MediaType mediaType(String fileName) {
        // A null file name skips the guess and falls back to application/octet-stream.
        String type = fileName == null ? null : URLConnection.guessContentTypeFromName(fileName);
        return MediaType.parse(type == null ? "application/octet-stream" : type);
    }

    private static void send(Request.Builder builder, final HttpListener listener) {
        if (listener != null) {
            // The tag is what OkHttpUtils.cancelTag matches; a request without a listener has no
            // tag and cannot be cancelled that way.
            builder.tag(getClassName(listener.getClass().getName()));
        }
        String token = LoginHelper.getToken();
        // The header is left out when there is no token, e.g. before login.
        if (!TextUtils.isEmpty(token)) {
            builder.header("token", token);
        }
        builder.header("Client", "android").header("deviceToken", UrlsConfig.getDevice());
        // The bean type is resolved on the calling thread before enqueueing; a null listener is
        // treated as Object, so no Gson parse is tried.
        final Type type = listener == null ? Object.class : beanType(listener.getClass());
        OkHttpUtils.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logHttp(call.request().url() + " 请求失败:" + e);
                // Network failures carry the UNDEFINED code and empty data.
                fail(call, listener, HttpErrorCode.UNDEFINED, "网络连接失败", "");
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                // try-with-resources closes the body; an IOException while reading it takes the
                // same path as a network failure.
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                HttpEnvelope envelope = HttpEnvelope.parse(body);
                // A body that is not an envelope counts as a decode failure on a 2xx status;
                // otherwise it is a server error that includes the status, e.g. 502.
                if (envelope == null) {
                    if (response.isSuccessful()) {
                        fail(call, listener, HttpErrorCode.DATA_DECODE_FAIL, "数据解析失败", "");
                    } else {
                        fail(call, listener, HttpErrorCode.SERVER_ERROR, "服务器错误(" + response.code() + ")", "");
                    }
                    return;
                }
                if (!envelope.isSuccess()) {
                    // The server's code and msg pass through unchanged, and the data text goes
                    // along so a DataHttpListener can read it.
                    fail(call, listener, envelope.code, envelope.msg, envelope.dataText());
                    return;
                }
                final Object bean;
                try {
                    // With no data the bean stays null, and success is still delivered with "" as
                    // the data text.
                    bean = envelope.data == null ? null : parse(envelope, type);
                } catch (RuntimeException e) {
                    LogUtils.logHttp(call.request().url() + " 数据解析失败:" + e.getMessage());
                    fail(call, listener, HttpErrorCode.DATA_DECODE_FAIL, "数据解析失败", "");
                    return;
                }
                // Data that is present but that Gson maps to null also counts as a decode failure,
                // so a null bean on success only ever means the answer had no data.
                if (bean == null && envelope.data != null) {
                    fail(call, listener, HttpErrorCode.DATA_DECODE_FAIL, "数据解析失败", "");
                    return;
                }
                // Headers are taken here on the OkHttp thread, before the hop to the main thread.
                final Headers headers = response.headers();
                deliver(call, () -> {
                    if (listener != null) {
                        listener.HttpSucceed(envelope.dataText(), headers, bean);
                    }
                });
            }
        });
    }

    /** Raw, Object and String listeners get the data text; others data parsed into T. */
    private static Object parse(HttpEnvelope envelope, Type type) {
        // Object and String listeners skip Gson: data "abc" arrives as abc, and {"a":1} arrives as
        // its JSON text.
        if (type == Object.class || type == String.class) {
            return envelope.dataText();
        }
        // Any other type, e.g. List<Foo>, is read by Gson straight from the data element.
        return BaseApplication.getGson().fromJson(envelope.data, type);
    }

    private static void fail(Call call, final HttpListener listener, final String code, final String msg, final String data) {
        deliver(call, () -> {
            // The order is: toast, then HttpFail, then HttpFailData, then logout. The toast is
            // shown even without a listener, whenever the message is non-empty.
            if (!TextUtils.isEmpty(msg)) {
                ToastUtil.show(msg);
            }
            if (listener != null) {
                listener.HttpFail(code, msg);
                if (listener instanceof DataHttpListener) {
                    ((DataHttpListener) listener).HttpFailData(code, data);
                }
            }
            // Logout runs after the listener has heard of the failure.
            if (HttpErrorCode.IDENTITY_INVALID.equals(code)) {
                LoginHelper.exitLogin();
            }
        });
    }

    /** Runs on the main thread unless the request was cancelled (its screen is gone). */
    private static void deliver(final Call call, final Runnable runnable) {
        // The cancel check runs on the main thread when the posted task runs, so a cancel made
        // after the network answer but before delivery still suppresses it.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!call.isCanceled()) {
                runnable.run();
            }
        });
    }

    /**
     * T of HttpListener<T> as the listener's class or one of its superclasses declares it
     * (through a sub-interface such as DataHttpListener too); Object when raw or unknown.
     */
    static Type beanType(Class<?> clazz) {
        // The listener's own class is checked before its superclasses. A class Base<T>
        // implementing HttpListener<T> resolves to Object, because T there is a type variable.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Type type : c.getGenericInterfaces()) {
                Type found = find(type);
                if (found != null) {
                    return found;
                }
            }
        }
        // No HttpListener argument was found anywhere in the hierarchy, so the data-text path is
        // used.
        return Object.class;
    }

    private static Type find(Type type) {
        if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == HttpListener.class) {
            // Only the first type argument counts; a type variable or wildcard such as
            // HttpListener<? extends Foo> becomes Object.
            Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
            return argument instanceof Class || argument instanceof ParameterizedType
                    || argument instanceof GenericArrayType ? argument : Object.class;
        }
        if (type == HttpListener.class) {
            return Object.class;
        }
        Class<?> raw = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType()
                : type instanceof Class ? (Class<?>) type : null;
        // Sub-interfaces are searched through their own parents. DataHttpListener extends the raw
        // HttpListener, so a listener reached only through it resolves to Object.
        if (raw != null && raw.isInterface() && HttpListener.class.isAssignableFrom(raw)) {
            for (Type parent : raw.getGenericInterfaces()) {
                Type found = find(parent);
                if (found != null) {
                    return found;
                }
            }
        }
        // null tells the caller to keep searching, unlike Object, which ends the search.
        return null;
    }
}
