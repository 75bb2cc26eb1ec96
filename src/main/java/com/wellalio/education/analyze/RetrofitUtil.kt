/*
 * Holds the shared Retrofit instance; init must run before retrofit is read, as by sendAnalyze, or
 * the lateinit access throws.
 */
package com.wellalio.education.analyze

import android.content.Context
import com.obnotia.support.engine.retrofit.RetrofitHelper
import retrofit2.Retrofit

object RetrofitUtil {
    lateinit var retrofit: Retrofit
    fun init(context: Context, baseUrl: String) {
        retrofit = RetrofitHelper.getInstance().getRetrofit(context, baseUrl)
    }
}
