/*
 * Retrofit interface that POSTs an analytics request body to the analyze endpoint.
 */
package com.wellalio.education.analyze

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface AnalyzeApi {
    @POST("/analyze")
    fun analyze(@Body requestBean: AnalyzeRequestData): Call<Any>
}
