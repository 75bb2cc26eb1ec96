package com.obnotia.support.engine;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.obnotia.support.engine.retrofit.RetrofitHelper;

/**
 * Starts the support library: the utility library on the application, and the Retrofit of the
 * app's API base url.
 */
public class SupportEngine {

    public static void init(Builder builder) {
        Utils.init((Application) builder.context.getApplicationContext());
        RetrofitHelper.getInstance().getRetrofit(builder.context, builder.baseUrl);
    }

    public static class Builder {

        private Context context;

        private String baseUrl;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }
    }
}
