/*
 * Wraps the support engine's Retrofit with a converter that checks the server's envelope before
 * the body is converted. createService lazily builds one shared Retrofit and creates service
 * proxies from it. sendRequest enqueues a call and maps its outcome onto ResponseListener: an HTTP
 * success with a body goes to onSuccess, while error bodies, envelope failures, parse errors and
 * network errors become onFail codes. Each callback is posted to the main thread and dropped if
 * the call was cancelled in the meantime. An identity-invalid code also logs the user out after
 * onFail.
 */
package com.wellalio.education.uitls;

import android.os.Handler;
import android.os.Looper;

import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.config.Constants;
import com.wellalio.education.config.HttpErrorCode;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.okhttp.HttpEnvelope;
import com.wellalio.education.print.LogUtils;
import com.obnotia.support.engine.retrofit.ResponseListener;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Services of the app's API on the support engine's Retrofit. An answer whose envelope is not a
 * success reaches ResponseListener.onFail with its code and msg; listeners hear on the main thread.
 */
public class RetrofitHelper {

    /**
     * Built on the first createService call and shared by all later services; access is guarded by
     * that method's lock.
     */
    private static Retrofit retrofit;

    /** Usable before the Application has started its engine (BaseActivity's constructor). */
    public static synchronized <S> S createService(Class<S> service) {
        if (retrofit == null) {
            Retrofit.Builder builder = com.obnotia.support.engine.retrofit.RetrofitHelper.getInstance()
                    .getRetrofit(BaseApplication.getInstance(), Constants.URL_HOST).newBuilder();
            // Index 0 puts the envelope converter ahead of the engine's converters. Retrofit uses
            // the first factory that returns a converter, and this one returns one for every type,
            // so it handles all response bodies.
            builder.converterFactories().add(0, new EnvelopeConverterFactory());
            retrofit = builder.build();
        }
        return retrofit.create(service);
    }

    public static <T> void sendRequest(Call<T> call, ResponseListener<T> listener) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // The converter has already checked the envelope, so a non-null body here is a
                // success.
                if (response.isSuccessful() && response.body() != null) {
                    deliver(call, () -> listener.onSuccess(response.body()));
                    return;
                }
                // Non-2xx answer: the error body is read as an envelope to keep the server's code
                // and msg, and the try closes the body.
                HttpEnvelope envelope = null;
                try (ResponseBody error = response.errorBody()) {
                    envelope = error == null ? null : HttpEnvelope.parse(error.string());
                } catch (IOException e) {
                    LogUtils.logHttp(call.request().url() + " " + e);
                }
                if (envelope != null) {
                    fail(call, listener, envelope.code, envelope.msg);
                } else {
                    // No parsable envelope (no body, a read error, or text that is not an
                    // envelope): the HTTP status goes into the message instead.
                    fail(call, listener, HttpErrorCode.SERVER_ERROR, "服务器错误(" + response.code() + ")");
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                LogUtils.logHttp(call.request().url() + " 请求失败:" + t);
                // Exceptions thrown by the response converter arrive in onFailure, so envelope
                // failures and JSON errors from EnvelopeConverterFactory are told apart here from
                // network errors.
                if (t instanceof EnvelopeException) {
                    fail(call, listener, ((EnvelopeException) t).code, t.getMessage());
                } else if (t instanceof JsonParseException || t instanceof IllegalStateException) {
                    fail(call, listener, HttpErrorCode.DATA_DECODE_FAIL, "数据解析失败");
                } else {
                    fail(call, listener, HttpErrorCode.UNDEFINED, "网络连接失败");
                }
            }
        });
    }

    private static <T> void fail(Call<T> call, ResponseListener<T> listener, String code, String msg) {
        deliver(call, () -> {
            listener.onFail(code, msg);
            // Runs after onFail, so the listener still receives the failure before the logout.
            if (HttpErrorCode.IDENTITY_INVALID.equals(code)) {
                LoginHelper.exitLogin();
            }
        });
    }

    /** Runs on the main thread unless the request was cancelled. */
    private static void deliver(Call<?> call, Runnable runnable) {
        // A new main-thread Handler is made per delivery. isCanceled is read when the posted task
        // runs, so cancelling before then suppresses the callback.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!call.isCanceled()) {
                runnable.run();
            }
        });
    }

    /** A non-success envelope, carried to onFailure. */
    private static final class EnvelopeException extends IOException {
        final String code;

        /**
         * Extends IOException so it can be thrown from Converter.convert, which declares
         * IOException.
         */
        EnvelopeException(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /**
     * Reads the envelope before the body is converted: a success is converted by the app's Gson,
     * anything else fails the call with its code and msg.
     */
    private static final class EnvelopeConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return (Converter<ResponseBody, Object>) body -> {
                // Reads the whole body as text once, so it can be parsed twice: as an envelope and
                // as the target type.
                String text = body.string();
                HttpEnvelope envelope = HttpEnvelope.parse(text);
                if (envelope == null) {
                    throw new JsonParseException("not an envelope: " + text);
                }
                if (!envelope.isSuccess()) {
                    throw new EnvelopeException(envelope.code, envelope.msg);
                }
                // The full text, envelope fields included, is converted to type, so response types
                // describe the whole JSON object rather than only an inner payload.
                return BaseApplication.getGson().fromJson(text, type);
            };
        }
    }
}
