/*
 * Retrofit interface with one GET call to homework/homeworkDetail, sending homeworkId as a query
 * parameter and yielding a DataResp-wrapped ClassesTaskBean.
 */
package com.wellalio.education.api;

import com.wellalio.education.bean.ClassesTaskBean;
import com.wellalio.education.bean.resp.DataResp;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HomeworkService {
    @GET("homework/homeworkDetail")
    Call<DataResp<ClassesTaskBean>> getHomeworkDetail(@Query("homeworkId") String homeworkId);
}
