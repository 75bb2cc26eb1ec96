/*
 * Every getRetrofit call goes through one process-wide instance whose lock guards both the url map
 * and the lazy creation of the shared OkHttpClient. The first call builds that client; every
 * Retrofit made afterwards reuses it, and with it the same timeouts and interceptor.
 * setHeadersParams may be called before or after any Retrofit exists, because the interceptor
 * reads the provider again on each request.
 */
package com.obnotia.support.engine.retrofit;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit per base url, on a client that adds the headers of HeadersParams (asked again for
 * every request) and a Gson converter.
 */
public class RetrofitHelper {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final RetrofitHelper instance = new RetrofitHelper();

    private final Map<String, Retrofit> retrofits = new HashMap<>();

    /**
     * Volatile so a provider set on the main thread is seen by OkHttp's worker threads without a
     * lock; null means no extra headers.
     */
    private volatile HeadersParams headersParams;

    private OkHttpClient client;

    /**
     * getHeaderMap runs on the request's thread once per request; a null map, key or value adds
     * nothing.
     */
    public interface HeadersParams {
        Map<String, String> getHeaderMap();
    }

    public static RetrofitHelper getInstance() {
        return instance;
    }

    public void setHeadersParams(HeadersParams headersParams) {
        this.headersParams = headersParams;
    }

    /**
     * If Retrofit.Builder throws, for example on a null or malformed url, nothing is put in the
     * map, so the next call for that url tries again.
     */
    public synchronized Retrofit getRetrofit(Context context, String baseUrl) {
        Retrofit retrofit = retrofits.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            retrofits.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    /**
     * Its null check is safe only because getRetrofit, its only caller here, holds the instance
     * lock.
     */
    private OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Request.Builder request = chain.request().newBuilder();
                        // Read once into a local so a concurrent setHeadersParams cannot swap the
                        // provider between the null check and the call.
                        HeadersParams params = headersParams;
                        Map<String, String> headers = params == null ? null : params.getHeaderMap();
                        if (headers != null) {
                            for (Map.Entry<String, String> header : headers.entrySet()) {
                                if (header.getKey() != null && header.getValue() != null) {
                                    // header() replaces any earlier value of that name, so the
                                    // provider's value wins over one already on the request.
                                    request.header(header.getKey(), header.getValue());
                                }
                            }
                        }
                        return chain.proceed(request.build());
                    })
                    .build();
        }
        return client;
    }
}
