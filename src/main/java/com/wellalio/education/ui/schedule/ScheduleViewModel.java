/*
 * Wraps each scheduling call of ScheduleApi in a method that returns a new LiveData fed from that
 * call's HTTP callback. Every method builds its own MutableLiveData, starts the request at once
 * and hands the LiveData back before any response arrives, so the caller observes it to receive
 * the result. On success the response is posted (for class lists, the page's inner list), and on
 * failure null is posted. No state is kept between calls, so every call issues a fresh request.
 */
package com.wellalio.education.ui.schedule;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.wellalio.education.api.ScheduleApi;
import com.wellalio.education.base.BaseViewModel;
import com.wellalio.education.bean.BasePageBean;
import com.wellalio.education.bean.ClassesTypeListBean;
import com.wellalio.education.bean.CourseConflictBean;
import com.wellalio.education.bean.RoomNumberBean;
import com.wellalio.education.bean.ScheduleClassesListBean;
import com.wellalio.education.bean.ScheduleNumberBean;
import com.wellalio.education.bean.ScheduleRoomListBean;
import com.wellalio.education.okhttp.HttpListener;

import java.util.List;

import okhttp3.Headers;

public class ScheduleViewModel extends BaseViewModel {

    /**
     * Nothing to set up, since every method creates its own LiveData per call.
     */
    public ScheduleViewModel() {
    }

    /**
     * @return 班级类型列表
     */
    public LiveData<List<ClassesTypeListBean>> classesTypeList() {
        // postValue is used because the callback may arrive off the main thread. LiveData delivers
        // the posted value to active observers on the main thread.
        MutableLiveData<List<ClassesTypeListBean>> mutable = new MutableLiveData<>();

        ScheduleApi.classesTypeList(new HttpListener<List<ClassesTypeListBean>>() {
            @Override
            public void HttpSucceed(String tag, Headers headers, List<ClassesTypeListBean> response) {
                mutable.postValue(response);
            }

            @Override
            public void HttpFail(String tag, String msg) {
                // Failure posts null and drops the message, so observers must null-check and treat
                // null as no data.
                mutable.postValue(null);
            }
        });

        return mutable;
    }

    /**
     * @param classType 班级类型id
     * @return 班级列表
     */
    public LiveData<List<ScheduleClassesListBean>> classesList(String classType) {
        MutableLiveData<List<ScheduleClassesListBean>> mutable = new MutableLiveData<>();

        // classType is forwarded as the filter for the class list.
        ScheduleApi.classesList(classType, new HttpListener<BasePageBean<List<ScheduleClassesListBean>>>() {
            @Override
            public void HttpSucceed(String tag, Headers headers, BasePageBean<List<ScheduleClassesListBean>> response) {
                // The server returns a paged wrapper and only its list is passed on. A null
                // wrapper posts null, the same value as a failure.
                mutable.postValue(response == null ? null : response.getList());
            }

            @Override
            public void HttpFail(String tag, String msg) {
                mutable.postValue(null);
            }
        });

        return mutable;
    }

    /**
     * @return 数量统计数据
     */
    public LiveData<ScheduleNumberBean> number() {
        MutableLiveData<ScheduleNumberBean> mutable = new MutableLiveData<>();

        ScheduleApi.number(new HttpListener<ScheduleNumberBean>() {
            @Override
            public void HttpSucceed(String tag, Headers headers, ScheduleNumberBean response) {
                mutable.postValue(response);
            }

            @Override
            public void HttpFail(String tag, String msg) {
                mutable.postValue(null);
            }
        });

        return mutable;
    }

    /**
     * @return 根据类型分组数量
     */
    public LiveData<RoomNumberBean> roomNumber() {
        MutableLiveData<RoomNumberBean> mutable = new MutableLiveData<>();

        ScheduleApi.roomNumber(new HttpListener<RoomNumberBean>() {
            @Override
            public void HttpSucceed(String tag, Headers headers, RoomNumberBean response) {
                mutable.postValue(response);
            }

            @Override
            public void HttpFail(String tag, String msg) {
                mutable.postValue(null);
            }
        });

        return mutable;
    }

    /**
     * @param type 教室类型
     * @return 教室类型分组列表
     */
    public LiveData<List<ScheduleRoomListBean>> roomList(int type) {
        MutableLiveData<List<ScheduleRoomListBean>> mutable = new MutableLiveData<>();

        // type picks the classroom group whose rooms are requested.
        ScheduleApi.roomList(type, new HttpListener<List<ScheduleRoomListBean>>() {
            @Override
            public void HttpSucceed(String tag, Headers headers, List<ScheduleRoomListBean> response) {
                mutable.postValue(response == null ? null : response);
            }

            @Override
            public void HttpFail(String tag, String msg) {
                mutable.postValue(null);
            }
        });

        return mutable;
    }

    /**
     * Deletes the rooms with the given ids. The raw response is posted on success and null on
     * failure.
     */
    public LiveData<Object> roomDelete(List<String> ids) {
        MutableLiveData<Object> mutable = new MutableLiveData<>();

        ScheduleApi.roomDelete(ids, new HttpListener<Object>() {
            @Override
            public void HttpSucceed(String tag, Headers headers, Object response) {
                mutable.postValue(response);
            }

            @Override
            public void HttpFail(String tag, String msg) {
                mutable.postValue(null);
            }
        });

        return mutable;
    }

    /**
     * 课程冲突检查
     */
    public LiveData<List<CourseConflictBean>> courseConflict(String courseDate, String classesId,
                                                             String attendanceTeacher, String classRoomId, @NonNull List<String> nodes) {

        // Sends the date, class, teacher, room and selected nodes for a conflict check. nodes is
        // marked non-null, and the list of conflicts, or null on failure, is posted.
        MutableLiveData<List<CourseConflictBean>> mutable = new MutableLiveData<>();

        ScheduleApi.courseConflict(courseDate, classesId, attendanceTeacher, classRoomId, nodes, new HttpListener<List<CourseConflictBean>>() {
            @Override
            public void HttpSucceed(String tag, Headers headers, List<CourseConflictBean> response) {
                mutable.postValue(response);
            }

            @Override
            public void HttpFail(String tag, String msg) {
                mutable.postValue(null);
            }
        });

        return mutable;
    }
}
