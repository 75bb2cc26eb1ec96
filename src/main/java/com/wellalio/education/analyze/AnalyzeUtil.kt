/*
 * Reports one analytics event for a page path. It builds the request from login data and posts it
 * asynchronously, only logging the outcome.
 */
package com.wellalio.education.analyze

import com.wellalio.education.config.LoginHelper
import com.wellalio.education.print.LogUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 上报统计信息
 */
fun sendAnalyze(path: String) {
    // Skips reporting when there is no user data, since the request defaults read it.
    LoginHelper.getUserData() ?: return
    RetrofitUtil.retrofit.create(AnalyzeApi::class.java).analyze(AnalyzeRequestData(path))
        .enqueue(object : Callback<Any> {
            override fun onFailure(call: Call<Any>?, t: Throwable?) {
                LogUtils.logHttp("上报统计失败")
            }

            // Retrofit calls this for any HTTP response, error statuses included.
            override fun onResponse(call: Call<Any>?, response: Response<Any>?) {
                LogUtils.logHttp("上报统计成功")
            }
        })
}
