/*
 * Retrofit declaration of the school, schedule, term and course-conflict endpoints: each method
 * maps to a path relative to the base URL of the Retrofit instance it is created from. @Query
 * arguments become URL parameters, and @Body objects are serialized by whatever converter that
 * instance is built with. Every method returns a retrofit2 Call that sends nothing until execute
 * or enqueue is invoked. A Call runs only once, so a retry needs clone(). Responses are decoded
 * into DataResp wrapping the named bean or list, or into BaseResp when only a status comes back.
 */
package com.wellalio.education.api;

import com.wellalio.education.NeedChargeClassesBean;
import com.wellalio.education.bean.CourseEditRequestParam;
import com.wellalio.education.bean.ResetCourseBean;
import com.wellalio.education.bean.req.ConfictCheckParams;
import com.wellalio.education.bean.req.CreateFreeCourseReq;
import com.wellalio.education.bean.req.CreateTermCourseReq;
import com.wellalio.education.bean.resp.BaseResp;
import com.wellalio.education.bean.resp.CourseConflictBean;
import com.wellalio.education.bean.resp.CourseConflictData;
import com.wellalio.education.bean.resp.CourseCountDataResp;
import com.wellalio.education.bean.resp.CourseDetailBean;
import com.wellalio.education.bean.resp.CourseNumDataResp;
import com.wellalio.education.bean.resp.DataResp;
import com.wellalio.education.bean.resp.DotResp;
import com.wellalio.education.bean.resp.ExcCourseBean;
import com.wellalio.education.bean.resp.GlobalClassCourseDataResp;
import com.wellalio.education.bean.resp.GlobalCourseWeekClass;
import com.wellalio.education.bean.resp.GlobalCourseWeekRoom;
import com.wellalio.education.bean.resp.GlobalCourseWeekTeacher;
import com.wellalio.education.bean.resp.GlobalRoomCourseData;
import com.wellalio.education.bean.resp.GlobalTeacherCourseData;
import com.wellalio.education.bean.resp.JoinSchool;
import com.wellalio.education.bean.resp.LeftElementBean;
import com.wellalio.education.bean.resp.SchemaStatis;
import com.wellalio.education.bean.resp.TermBean;
import com.wellalio.education.bean.resp.TermEditCheckResp;
import com.wellalio.education.bean.resp.WeekCourseStatisItemBean;
import com.wellalio.education.bean.resp.WeekOneBean;

import java.util.HashMap;
import java.util.Map;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SchoolService {
    /**学期编辑时需删除的课程检查*/
    @GET("term/editDeleteCourse")
    Call<DataResp<TermEditCheckResp>> termEditCheck(@Query("termId") String termId, @Query("startTime") String startTime, @Query("endTime") String endTime);
    /**学校学期列表*/
    @GET("school/termList")
    Call<DataResp<List<TermBean>>> getSchoolTermList();
    /**老师获取可切换的机构列表*/
    @GET("teacher/getJoinSchools")
    Call<DataResp<List<JoinSchool>>> getJoinSchools(@Query("type") String type);
    /**获取需计费班级数量*/
    @GET("school/getNeedChargeClasses")
    Call<DataResp<NeedChargeClassesBean>> getNeedChargeClasses(@Query("type") String type);
    /**课程取消-获取剩余课程数量*/
    @GET("v13/class/getRestCourses")
    Call<DataResp<ResetCourseBean>> getResetCoursesNum(@Query("classId") String classId, @Query("type") String courseType);
    /**课程取消-删除全部未开始课程*/
    @GET("v13/class/deleteUnstartCourses")
    Call<DataResp<Void>> deleteResetCoursesNum(@Query("classId") String classId);

    /**获取异常课程*/
    @GET("school/globalExceptionCourses")
    Call<DataResp<List<ExcCourseBean>>> getExceptionCourses(@Query("type") String type);
    /**课表统计*/
    @GET("school/globalSchemaStatis")
    Call<DataResp<SchemaStatis>> getSchemaStatis();
    /**周课表*/
    @GET(" school/weekCourseSchema")
    Call<DataResp<WeekOneBean>> getWeekCourseSchema(@Query("type") String type,
                                                    @Query("week") String week,
                                                    @Query("teacherId") String teacherId,
                                                    @Query("classId") String classId,
                                                    @Query("classRoomId") String classRoomId);
    /**周课程统计*/
    @GET("school/weekCourseSchemaStatis")
    Call<DataResp<List<WeekCourseStatisItemBean>>> getWeekCourseSchemaStatis(@Query("weeks") String weeks,
                                                                 @Query("roleId") String roleId,
                                                                 @Query("classId") String classId,
                                                                 @Query("classRoomId") String classRoomId);
    /**老师按天课程表*/
    @GET("school/globalTeacherCourseListDay")
    Call<DataResp<GlobalTeacherCourseData>> globalTeacherCourseListDay(@Query("courseDate") String courseDate);
    /**教室按天课程表*/
    @GET("school/globalRoomCourseListDay")
    Call<DataResp<GlobalRoomCourseData>> globalRoomCourseListDay(@Query("courseDate") String courseDate);
    /**班级按天课程表*/
    @GET("school/globalClassCourseListDay")
    Call<DataResp<GlobalClassCourseDataResp>> globalClassCourseListDay(@Query("courseDate") String courseDate, @Query("filter") String nextCourseState);
    /**老师按周课程表*/
    @GET("school/globalTeacherCourseListWeek")
    Call<DataResp<GlobalCourseWeekTeacher>> globalTeacherCourseListWeek(@Query("weeks") String startTime);
    /**教室按周课程表*/
    @GET("school/globalRoomCourseListWeek")
    Call<DataResp<GlobalCourseWeekRoom>> globalRoomCourseListWeek(@Query("weeks") String startTime);
    /**班级按周课程表*/
    @GET("school/globalClassCourseListWeek")
    Call<DataResp<GlobalCourseWeekClass>> globalClassCourseListWeek(@Query("weeks") String startTime);

    /**班级有课日期标记*/
    @GET("class/blueDot")
    Call<DataResp<List<DotResp>>> classBlueDot(@Query("classId") String classId,@Query("months") String months);

    /**课程表数量*/
    @GET("class/courseCount")
    Call<DataResp<CourseCountDataResp>> courseCount(@Query("type") String type,
                                                    @Query("classId") String classId,
                                                    @Query("termId") String termId
    );

    /**获取元素，老师，教室，学期, 课程类型列表*/
    @GET("school/getElementList")
    Call<DataResp<List<LeftElementBean>>>getElementList(@Query("type")String type,@Query("filter")String filter, @Query("courseDate") String courseDate);
    /**
     * This hits the same getElementList path but declares only type; because Retrofit omits null
     * query values, calling getElementList with null filter and courseDate builds the same URL,
     * and both decode into a list of LeftElementBean.
     */
    @GET("school/getElementList")
    Call<DataResp<List<LeftElementBean>>>getElementListOld(@Query("type")String type);
    /**课程冲检测*/
    @POST("courseSchema/conflict/v3")
    Call<DataResp<List<CourseConflictData>>> courseconflict(@Body ConfictCheckParams params);
    /**课程冲检测*/
    @POST("courseSchema/conflict/v3")
    Call<DataResp<List<CourseConflictBean>>> courseconflictEdit(@Body ConfictCheckParams params);
    /**新建不受学术年限限制课程*/
    @POST("courseSchema/createFreeCourse")
    Call<DataResp<CourseNumDataResp>> createFreeCourse(@Body CreateFreeCourseReq params);

    /**新建学术年限个性化课程*/
    @POST("courseSchema/createTermCourse")
    Call<BaseResp> createTermCourse(@Body CreateTermCourseReq params);
    /**获取课程详情*/
    @GET("courseSchema/detail")
    Call<DataResp<CourseDetailBean>> getCourseSchemaDetail(@Query("courseId") String courseId);
    /**编辑不受学术年限限制课程*/
    @POST("courseSchema/editInfoFreeCourse")
    Call<BaseResp> editFreeTermCourse(@Body CourseEditRequestParam params);
    /**编辑学术年限个性化课程*/
    @POST("courseSchema/editInfoTermCourse")
    Call<BaseResp> editInfoTermCourse(@Body CourseEditRequestParam params);

    /**创建学期*/
    @POST("term/create/v2")
    Call<BaseResp> createTerm(@Body Map<String, String> params);
    /**编辑学期*/
    @POST("term/editInfo/v2")
    Call<BaseResp> editTerm(@Body Map<String, String> params);

}
