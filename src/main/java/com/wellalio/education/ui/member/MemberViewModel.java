/*
 * Wraps each MemberApi call in a fresh MutableLiveData that the caller observes. Every method
 * starts its request at once and returns a new LiveData; nothing is cached, so calling a method
 * twice sends two requests. On success the parsed data is posted, and on failure null is posted,
 * so observers treat null as "request failed" unless a method says otherwise. postValue is used
 * because it can be called from any thread, and the value reaches observers on the main thread.
 * dashboard also shows a system-time dialog for certain failures, and getTimetableExceptionNum
 * reduces its reply to a single count.
 */
package com.wellalio.education.ui.member;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.wellalio.education.api.MemberApi;
import com.wellalio.education.base.BaseViewModel;
import com.wellalio.education.bean.ClassesTaskBean;
import com.wellalio.education.bean.ClassesTaskInfoBean;
import com.wellalio.education.bean.LoginBean;
import com.wellalio.education.bean.MemberCourseBean;
import com.wellalio.education.bean.MemberDashboardBean;
import com.wellalio.education.bean.PeriodDetailsBean;
import com.wellalio.education.bean.PeriodStatisticsBean;
import com.wellalio.education.bean.RemarkBean;
import com.wellalio.education.bean.StudentSignInListBean;
import com.wellalio.education.bean.StudentTaskBean;
import com.wellalio.education.bean.TeachDetailsBean;
import com.wellalio.education.bean.TeachManageInfoBean;
import com.wellalio.education.bean.TimetableExceptionBean;
import com.wellalio.education.bean.TodoListNumberBean;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.ui.dialog.SystemTimeExceptioUtils;

import java.util.List;

import okhttp3.Headers;

public class MemberViewModel extends BaseViewModel {

    /**
     * Course list for a course type and instructor id; MemberFragment calls this on each refresh
     * with the logged-in user's id. The posted list may be null on failure and may also be null or
     * empty on success.
     */
    public LiveData<List<MemberCourseBean>> courseList(String type, String instructorId) {
        final MutableLiveData<List<MemberCourseBean>> liveData = new MutableLiveData<>();
        MemberApi.courseList(type, instructorId, new HttpListener<List<MemberCourseBean>>() {

            @Override
            public void HttpSucceed(String result, Headers headers, List<MemberCourseBean> data) {
                // If two values are posted before the main thread delivers them, observers only
                // receive the last one.
                liveData.postValue(data);
            }

            @Override
            public void HttpFail(String errorCode, String msg) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * The activity is kept by the listener until the request finishes and is used only to host the
     * system-time dialog on failure.
     */
    public LiveData<MemberDashboardBean> dashboard(final Activity activity) {
        final MutableLiveData<MemberDashboardBean> liveData = new MutableLiveData<>();
        MemberApi.dashboard(new HttpListener<MemberDashboardBean>() {

            @Override
            public void HttpSucceed(String result, Headers headers, MemberDashboardBean data) {
                liveData.postValue(data);
            }

            @Override
            public void HttpFail(String errorCode, String msg) {
                // Null is posted before the message check, so observers see the failure whether or
                // not the dialog appears.
                liveData.postValue(null);
                // The dialog is shown only when SystemTimeExceptioUtils recognises the failure
                // message as a system time error; other failures only post null.
                if (SystemTimeExceptioUtils.isSystemTimeException(msg)){
                    SystemTimeExceptioUtils.showSystemTimeException(activity);
                }
            }
        });
        return liveData;
    }


    /**
     * Teaching-management info with no parameters; null is posted on failure.
     */
    public LiveData<TeachManageInfoBean> teachManageInfo() {
        final MutableLiveData<TeachManageInfoBean> liveData = new MutableLiveData<>();
        MemberApi.teachManageInfo(new HttpListener<TeachManageInfoBean>() {

            @Override
            public void HttpSucceed(String result, Headers headers, TeachManageInfoBean data) {
                liveData.postValue(data);
            }

            @Override
            public void HttpFail(String errorCode, String msg) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * Courses from a given start time for an instructor; startTime is forwarded as-is, and null is
     * posted on failure, so callers must check for null before reading the list.
     */
    public LiveData<List<MemberCourseBean>> courseListFromDate(long startTime, String instructorId) {
        final MutableLiveData<List<MemberCourseBean>> liveData = new MutableLiveData<>();
        MemberApi.courseListFromDate(startTime, instructorId, new HttpListener<List<MemberCourseBean>>() {

            @Override
            public void HttpSucceed(String result, Headers headers, List<MemberCourseBean> data) {
                liveData.postValue(data);
            }

            @Override
            public void HttpFail(String errorCode, String msg) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * List of strings for a start time; on failure observers get null rather than an empty list.
     */
    public LiveData<List<String>> courseListFromDateTips(long startTime) {
        final MutableLiveData<List<String>> liveData = new MutableLiveData<>();
        MemberApi.courseListFromDateTips(startTime, new HttpListener<List<String>>() {

            @Override
            public void HttpSucceed(String result, Headers headers, List<String> data) {
                liveData.postValue(data);
            }

            @Override
            public void HttpFail(String errorCode, String msg) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    public LiveData<TodoListNumberBean> todoListNumber() {
        final MutableLiveData<TodoListNumberBean> liveData = new MutableLiveData<>();
        MemberApi.todoListNumber(new HttpListener<TodoListNumberBean>() {

            @Override
            public void HttpSucceed(String result, Headers headers, TodoListNumberBean data) {
                liveData.postValue(data);
            }

            @Override
            public void HttpFail(String errorCode, String msg) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }


    public LiveData<List<MemberCourseBean>> todoList(String state) {
        final MutableLiveData<List<MemberCourseBean>> liveData = new MutableLiveData<>();
        MemberApi.todoList(state, new HttpListener<List<MemberCourseBean>>() {

            @Override
            public void HttpSucceed(String result, Headers headers, List<MemberCourseBean> data) {
                liveData.postValue(data);
            }

            @Override
            public void HttpFail(String errorCode, String msg) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * Period statistics for one time value; null means failure, so a caller cannot tell a missing
     * body from a failed request.
     */
    public LiveData<PeriodStatisticsBean> periodStatistics(long time) {
        final MutableLiveData<PeriodStatisticsBean> liveData = new MutableLiveData<>();
        MemberApi.periodStatistics(time, new HttpListener<PeriodStatisticsBean>() {

            @Override
            public void HttpSucceed(String result, Headers headers, PeriodStatisticsBean data) {
                liveData.postValue(data);
            }

            @Override
            public void HttpFail(String errorCode, String msg) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * Period details for a start string plus a time value, both forwarded unchanged; null on
     * failure.
     */
    public LiveData<PeriodDetailsBean> periodDetails(String timeStart, long time) {
        final MutableLiveData<PeriodDetailsBean> liveData = new MutableLiveData<>();
        MemberApi.periodDetails(timeStart, time, new HttpListener<PeriodDetailsBean>() {

            @Override
            public void HttpSucceed(String result, Headers headers, PeriodDetailsBean data) {
                liveData.postValue(data);
            }

            @Override
            public void HttpFail(String errorCode, String msg) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * Remarks for one class id; null on failure.
     */
    public LiveData<RemarkBean> remarkList(String classId) {
        final MutableLiveData<RemarkBean> liveData = new MutableLiveData<>();
        MemberApi.remarkList(classId, new HttpListener<RemarkBean>() {

            @Override
            public void HttpSucceed(String result, Headers headers, RemarkBean data) {
                liveData.postValue(data);
            }

            @Override
            public void HttpFail(String errorCode, String msg) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * Teaching details for a classes id; null on failure.
     */
    public LiveData<TeachDetailsBean> teachDetails(String classesId) {
        final MutableLiveData<TeachDetailsBean> liveData = new MutableLiveData<>();
        MemberApi.teachDetails(classesId, new HttpListener<TeachDetailsBean>() {

            @Override
            public void HttpSucceed(String result, Headers headers, TeachDetailsBean data) {
                liveData.postValue(data);
            }

            @Override
            public void HttpFail(String errorCode, String msg) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * Task info for one classes-task id; null on failure.
     */
    public LiveData<ClassesTaskInfoBean> classesTaskInfo(String classesTaskId) {
        final MutableLiveData<ClassesTaskInfoBean> liveData = new MutableLiveData<>();
        MemberApi.classesTaskInfo(classesTaskId, new HttpListener<ClassesTaskInfoBean>() {
            @Override
            public void HttpSucceed(String result, Headers headers, ClassesTaskInfoBean data) {
                liveData.postValue(data);
            }

            @Override
            public void HttpFail(String errorCode, String msg) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * A student's task details for a classes-task id and a video id, both forwarded unchanged;
     * null on failure.
     */
    public LiveData<StudentTaskBean> studentTaskDetails(String classesTaskId, String videoId) {
        final MutableLiveData<StudentTaskBean> liveData = new MutableLiveData<>();
        MemberApi.studentTaskDetails(classesTaskId, videoId, new HttpListener<StudentTaskBean>() {
            @Override
            public void HttpSucceed(String result, Headers headers, StudentTaskBean data) {
                liveData.postValue(data);
            }

            @Override
            public void HttpFail(String errorCode, String msg) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * Fetches the current user's info as a LoginBean; null on failure.
     */
    public LiveData<LoginBean> userInfo() {
        final MutableLiveData<LoginBean> liveData = new MutableLiveData<>();
        MemberApi.userInfo(new HttpListener<LoginBean>() {
            @Override
            public void HttpSucceed(String result, Headers headers, LoginBean data) {
                liveData.postValue(data);
            }

            @Override
            public void HttpFail(String errorCode, String msg) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * Sign-in list for one classes-task id; null on failure.
     */
    public LiveData<StudentSignInListBean> studentSignInList(String classesTaskId) {
        final MutableLiveData<StudentSignInListBean> liveData = new MutableLiveData<>();
        MemberApi.studentSignInList(classesTaskId, new HttpListener<StudentSignInListBean>() {
            @Override
            public void HttpSucceed(String result, Headers headers, StudentSignInListBean data) {
                liveData.postValue(data);
            }

            @Override
            public void HttpFail(String errorCode, String msg) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * Remark details for a remark id, parsed as a ClassesTaskBean; null on failure.
     */
    public LiveData<ClassesTaskBean> remarkDetails(String remarkId) {
        final MutableLiveData<ClassesTaskBean> liveData = new MutableLiveData<>();
        MemberApi.remarkDetails(remarkId, new HttpListener<ClassesTaskBean>() {
            @Override
            public void HttpSucceed(String result, Headers headers, ClassesTaskBean data) {
                liveData.postValue(data);
            }

            @Override
            public void HttpFail(String errorCode, String msg) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * Always sends the fixed "number" argument. A success posts conflictNum plus expecptionNum,
     * for example 2 and 3 give 5; a success with no data posts 0, while a failure posts null, so
     * observers must tell 0 (nothing to report) apart from null (request failed).
     */
    public LiveData<Integer> getTimetableExceptionNum() {
        final MutableLiveData<Integer> liveData = new MutableLiveData<>();
        MemberApi.getTimetableExceptionNum("number", new HttpListener<TimetableExceptionBean>() {
            @Override
            public void HttpSucceed(String result, Headers headers, TimetableExceptionBean data) {
                if (data != null) {
                    int num = data.conflictNum + data.expecptionNum;
                    liveData.postValue(num);
                }else {
                    liveData.postValue(0);
                }
            }

            @Override
            public void HttpFail(String errorCode, String msg) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

}
