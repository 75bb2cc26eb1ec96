/*
 * Wraps each teacher-related TeacherApi request in a LiveData that a screen can observe. Each
 * method builds a new MutableLiveData, starts the request with a listener, and returns the holder
 * at once without a value. The listener later posts the response on success or null on failure.
 * Nothing is cached or shared between calls, so every call is a separate request with its own
 * LiveData. The failure message is dropped, so observers cannot tell a failed request from a null
 * response.
 */
package com.wellalio.education.ui.teacher;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.wellalio.education.api.TeacherApi;
import com.wellalio.education.base.BaseViewModel;
import com.wellalio.education.bean.ScheduleParentBean;
import com.wellalio.education.bean.SignInBean;
import com.wellalio.education.bean.TeacherCourseInfoBean;
import com.wellalio.education.bean.TeacherDetailsBean;
import com.wellalio.education.bean.TeacherListBean;
import com.wellalio.education.bean.TeacherMoneyDetailsBean;
import com.wellalio.education.bean.TeacherMoneyInfoBean;
import com.wellalio.education.bean.TeacherNumberBean;
import com.wellalio.education.bean.TeacherScheduleBean;
import com.wellalio.education.okhttp.HttpListener;

import java.util.List;
import java.util.Map;

import okhttp3.Headers;

/**
 * TeacherViewModel
 */
public class TeacherViewModel extends BaseViewModel {


    /**
     * A null or empty role is sent as "all"; any other value is passed through unchanged.
     */
    public LiveData<List<TeacherListBean>> teacherList(String role) {
        role = (TextUtils.isEmpty(role) ? "all" : role);
        // A new holder for each call means an observer of the returned value only ever hears about
        // this one request.
        final MutableLiveData<List<TeacherListBean>> liveData = new MutableLiveData<>();
        TeacherApi.list(role, new HttpListener<List<TeacherListBean>>() {

            @Override
            public void HttpSucceed(String tag, Headers headers, List<TeacherListBean> response) {
                // postValue hands the value over to the main thread, so it works on whichever
                // thread calls the listener. An observer that attaches after the post still
                // receives the latest value.
                liveData.postValue(response);
            }

            @Override
            public void HttpFail(String tag, String message) {
                // Failure is reported as null here, as in every method of this class, so callers
                // must check for null before using the value.
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * Takes no arguments and follows the same pattern: one request, one new LiveData, and null on
     * failure.
     */
    public LiveData<TeacherNumberBean> teacherNumber() {
        final MutableLiveData<TeacherNumberBean> liveData = new MutableLiveData<>();

        TeacherApi.number(new HttpListener<TeacherNumberBean>() {

            @Override
            public void HttpSucceed(String tag, Headers headers, TeacherNumberBean response) {
                liveData.postValue(response);
            }

            @Override
            public void HttpFail(String tag, String message) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    public LiveData<List<TeacherListBean>> search(Map<String, String> map) {
        // Writes "type" = "all" into the caller's map before sending, replacing any type it held;
        // the caller's map keeps this entry afterwards. TeacherSearch builds a new map for each
        // call, so it is not affected.
        map.put("type", "all");
        final MutableLiveData<List<TeacherListBean>> liveData = new MutableLiveData<>();
        TeacherApi.search(map, new HttpListener<List<TeacherListBean>>() {

            @Override
            public void HttpSucceed(String tag, Headers headers, List<TeacherListBean> response) {
                liveData.postValue(response);
            }

            @Override
            public void HttpFail(String tag, String message) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    public LiveData<TeacherListBean> phoneSearch(Map<String, String> map) {
        // Works like search, but sets the type to "phone" and expects a single TeacherListBean
        // instead of a list.
        map.put("type", "phone");
        final MutableLiveData<TeacherListBean> liveData = new MutableLiveData<>();
        TeacherApi.phoneSearch(map, new HttpListener<TeacherListBean>() {

            @Override
            public void HttpSucceed(String tag, Headers headers, TeacherListBean response) {
                liveData.postValue(response);
            }

            @Override
            public void HttpFail(String tag, String message) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * Forwards userId unchanged and posts the TeacherDetailsBean reply, or null on failure.
     */
    public LiveData<TeacherDetailsBean> teacherInfo(String userId) {
        final MutableLiveData<TeacherDetailsBean> liveData = new MutableLiveData<>();
        TeacherApi.info(userId, new HttpListener<TeacherDetailsBean>() {

            @Override
            public void HttpSucceed(String tag, Headers headers, TeacherDetailsBean response) {
                liveData.postValue(response);
            }

            @Override
            public void HttpFail(String tag, String message) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * Passes the id list to TeacherApi.remove as given. It posts whatever Object the listener
     * receives on success, and null on failure.
     */
    public LiveData<Object> teacherRemove(List<String> list) {
        final MutableLiveData<Object> liveData = new MutableLiveData<>();
        TeacherApi.remove(list, new HttpListener<Object>() {
            @Override
            public void HttpSucceed(String tag, Headers headers, Object response) {
                liveData.postValue(response);
            }

            @Override
            public void HttpFail(String tag, String message) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * Looks up one schedule by the given string and posts the resulting TeacherScheduleBean.
     */
    public LiveData<TeacherScheduleBean> scheduleInfo(String schedule) {
        final MutableLiveData<TeacherScheduleBean> liveData = new MutableLiveData<>();
        TeacherApi.scheduleInfo(schedule, new HttpListener<TeacherScheduleBean>() {
            @Override
            public void HttpSucceed(String tag, Headers headers, TeacherScheduleBean response) {
                liveData.postValue(response);
            }

            @Override
            public void HttpFail(String tag, String message) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * Sends teacherId and the long date to TeacherApi.schedule; how the date is interpreted is
     * left to that call.
     */
    public LiveData<ScheduleParentBean> schedule(String teacherId, long date) {
        final MutableLiveData<ScheduleParentBean> liveData = new MutableLiveData<>();
        TeacherApi.schedule(teacherId, date, new HttpListener<ScheduleParentBean>() {
            @Override
            public void HttpSucceed(String tag, Headers headers, ScheduleParentBean response) {
                liveData.postValue(response);
            }

            @Override
            public void HttpFail(String tag, String message) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * Takes the same arguments as schedule but sends them to TeacherApi.scheduleFromDay; both post
     * a ScheduleParentBean.
     */
    public LiveData<ScheduleParentBean> scheduleFromDay(String teacherId, long date) {
        final MutableLiveData<ScheduleParentBean> liveData = new MutableLiveData<>();
        TeacherApi.scheduleFromDay(teacherId, date, new HttpListener<ScheduleParentBean>() {
            @Override
            public void HttpSucceed(String tag, Headers headers, ScheduleParentBean response) {
                liveData.postValue(response);
            }

            @Override
            public void HttpFail(String tag, String message) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * Unlike the schedule methods, this date is a String and is forwarded as it is.
     */
    public LiveData<TeacherMoneyInfoBean> moneyInfo(String teacherId, String date) {
        final MutableLiveData<TeacherMoneyInfoBean> liveData = new MutableLiveData<>();
        TeacherApi.moneyInfo(teacherId, date, new HttpListener<TeacherMoneyInfoBean>() {
            @Override
            public void HttpSucceed(String tag, Headers headers, TeacherMoneyInfoBean response) {
                liveData.postValue(response);
            }

            @Override
            public void HttpFail(String tag, String message) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * Takes the same inputs as moneyInfo plus a source argument, and posts a
     * TeacherMoneyDetailsBean.
     */
    public LiveData<TeacherMoneyDetailsBean> moneyDetails(String teacherId, String date, String source) {
        final MutableLiveData<TeacherMoneyDetailsBean> liveData = new MutableLiveData<>();
        TeacherApi.moneyDetails(teacherId, date, source, new HttpListener<TeacherMoneyDetailsBean>() {
            @Override
            public void HttpSucceed(String tag, Headers headers, TeacherMoneyDetailsBean response) {
                liveData.postValue(response);
            }

            @Override
            public void HttpFail(String tag, String message) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * courseArray is marked non-null and is handed straight to TeacherApi.courseInfo; the reply is
     * posted as a single list.
     */
    public LiveData<List<TeacherCourseInfoBean>> courseInfo(String teacherId, @NonNull List<String> courseArray) {
        final MutableLiveData<List<TeacherCourseInfoBean>> liveData = new MutableLiveData<>();
        TeacherApi.courseInfo(teacherId, courseArray, new HttpListener<List<TeacherCourseInfoBean>>() {
            @Override
            public void HttpSucceed(String tag, Headers headers, List<TeacherCourseInfoBean> response) {
                liveData.postValue(response);
            }

            @Override
            public void HttpFail(String tag, String message) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * Both ids are marked non-null, and absence is forwarded unchanged to TeacherApi.signInList.
     */
    public LiveData<SignInBean> signInList(@NonNull String contentCourseId,
                                           @NonNull String contentHourId,
                                           int absence) {
        final MutableLiveData<SignInBean> liveData = new MutableLiveData<>();
        TeacherApi.signInList(contentCourseId, contentHourId, absence, new HttpListener<SignInBean>() {
            @Override
            public void HttpSucceed(String tag, Headers headers, SignInBean response) {
                liveData.postValue(response);
            }

            @Override
            public void HttpFail(String tag, String message) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * Takes the date before the id, the reverse of the schedule methods' argument order, and posts
     * the reply as a list of strings.
     */
    public LiveData<List<String>> courseListFromDateTips(long date, String id) {
        final MutableLiveData<List<String>> liveData = new MutableLiveData<>();
        TeacherApi.courseListFromDateTips(date, id, new HttpListener<List<String>>() {
            @Override
            public void HttpSucceed(String tag, Headers headers, List<String> response) {
                liveData.postValue(response);
            }

            @Override
            public void HttpFail(String tag, String message) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }
}
