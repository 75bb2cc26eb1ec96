/*
 * Wraps each StudentApi request in a LiveData that screens can observe. Every method follows the
 * same pattern. It creates a fresh MutableLiveData and starts the request with an HttpListener
 * that posts the payload on success or null on failure. It then returns the LiveData at once,
 * before any reply. The view model keeps no state between calls, so each call sends a new request
 * and earlier LiveData objects are unaffected.
 */
package com.wellalio.education.ui.student;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.wellalio.education.api.StudentApi;
import com.wellalio.education.base.BaseViewModel;
import com.wellalio.education.bean.BindingWechatQrBean;
import com.wellalio.education.bean.CourseOrderBean;
import com.wellalio.education.bean.QrBean;
import com.wellalio.education.bean.ScheduleParentBean;
import com.wellalio.education.bean.SignInBean;
import com.wellalio.education.bean.StudentCourseBean;
import com.wellalio.education.bean.StudentDetailsBean;
import com.wellalio.education.bean.StudentListBean;
import com.wellalio.education.bean.StudentNumberBean;
import com.wellalio.education.bean.TeacherCourseInfoBean;
import com.wellalio.education.bean.TeacherListBean;
import com.wellalio.education.okhttp.HttpListener;

import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class StudentViewModel extends BaseViewModel {


    /**
     * Calls StudentApi.list with the given classesId and types the reply as TeacherListBean items.
     */
    public LiveData<List<TeacherListBean>> classesAddList(String classesId) {
        MutableLiveData<List<TeacherListBean>> liveData = new MutableLiveData<>();
        StudentApi.list(classesId, new HttpListener<List<TeacherListBean>>() {
            @Override
            public void HttpSucceed(String action, Headers responseHeaders, List<TeacherListBean> data) {
                // postValue may be called from any thread and delivers on the main thread, unlike
                // setValue, which must be called on the main thread.
                liveData.postValue(data);
            }

            @Override
            public void HttpFail(String action, String message) {
                // Failure is posted as null, the same value a null success payload would give, so
                // observers cannot tell the two apart and must null-check.
                liveData.postValue(null);
            }
        });
        return liveData;
    }


    /**
     * Uses the same StudentApi.list call as classesAddList, but with a null classesId and the
     * reply typed as StudentListBean items.
     */
    public LiveData<List<StudentListBean>> studentList() {
        MutableLiveData<List<StudentListBean>> liveData = new MutableLiveData<>();
        StudentApi.list(null, new HttpListener<List<StudentListBean>>() {
            @Override
            public void HttpSucceed(String action, Headers responseHeaders, List<StudentListBean> data) {
                liveData.postValue(data);
            }

            @Override
            public void HttpFail(String action, String message) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * Delivers a single StudentNumberBean, or null on failure.
     */
    public LiveData<StudentNumberBean> studentNumber() {
        MutableLiveData<StudentNumberBean> liveData = new MutableLiveData<>();
        StudentApi.number(new HttpListener<StudentNumberBean>() {
            @Override
            public void HttpSucceed(String action, Headers responseHeaders, StudentNumberBean data) {
                liveData.postValue(data);
            }

            @Override
            public void HttpFail(String action, String message) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * Loads details for one studentId; observers get null on failure, so they must check before
     * reading fields.
     */
    public LiveData<StudentDetailsBean> studentDetails(String studentId) {
        MutableLiveData<StudentDetailsBean> liveData = new MutableLiveData<StudentDetailsBean>();
        StudentApi.details(studentId, new HttpListener<StudentDetailsBean>() {
            @Override
            public void HttpSucceed(String action, Headers responseHeaders, StudentDetailsBean data) {
                liveData.postValue(data);
            }

            @Override
            public void HttpFail(String action, String message) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * Sends all ids in one request; the posted value is whatever Object the listener received on
     * success.
     */
    public LiveData<Object> studentRemove(List<String> list) {
        MutableLiveData<Object> liveData = new MutableLiveData<>();
        StudentApi.remove(list, new HttpListener<Object>() {
            @Override
            public void HttpSucceed(String action, Headers responseHeaders, Object data) {
                liveData.postValue(data);
            }

            @Override
            public void HttpFail(String action, String message) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * Requests a QR payload for id, delivered as a BindingWechatQrBean.
     */
    public LiveData<BindingWechatQrBean> bindingWechatQr(String id) {
        MutableLiveData<BindingWechatQrBean> liveData = new MutableLiveData<>();
        StudentApi.bindingWechatQr(id, new HttpListener<BindingWechatQrBean>() {
            @Override
            public void HttpSucceed(String action, Headers responseHeaders, BindingWechatQrBean data) {
                liveData.postValue(data);
            }

            @Override
            public void HttpFail(String action, String message) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * 获取家长身份标签
     */
    public LiveData<List<String>> patriarchLabels() {
        MutableLiveData<List<String>> liveData = new MutableLiveData<>();
        StudentApi.patriarchLabels(new HttpListener<List<String>>() {
            @Override
            public void HttpSucceed(String tag, Headers responseHeaders, List<String> data) {
                liveData.postValue(data);
            }

            @Override
            public void HttpFail(String tag, String message) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }


    /**
     * 添加学生家长
     */
    public LiveData<Object> patriarchCreate(Map<String, String> child) {
        MutableLiveData<Object> liveData = new MutableLiveData<>();
        StudentApi.patriarchCreate(child, new HttpListener<Object>() {
            @Override
            public void HttpSucceed(String tag, Headers responseHeaders, Object data) {
                liveData.postValue(data);
            }

            @Override
            public void HttpFail(String tag, String message) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }


    /**
     * All three strings go straight to StudentApi.patriarchWechatQr; the reply arrives as a
     * QrBean.
     */
    public LiveData<QrBean> patriarchWechatQr(String studentId, String id, String bindingType) {
        MutableLiveData<QrBean> liveData = new MutableLiveData<>();
        StudentApi.patriarchWechatQr(studentId, id, bindingType, new HttpListener<QrBean>() {
            @Override
            public void HttpSucceed(String tag, Headers responseHeaders, QrBean data) {
                liveData.postValue(data);
            }

            @Override
            public void HttpFail(String tag, String message) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * StudentSearch calls this on every non-blank text change and observes each returned LiveData,
     * dropping stale replies with its own sequence counter.
     */
    public LiveData<List<StudentListBean>> search(String text) {
        MutableLiveData<List<StudentListBean>> liveData = new MutableLiveData<>();
        StudentApi.search(text, new HttpListener<List<StudentListBean>>() {
            @Override
            public void HttpSucceed(String tag, Headers responseHeaders, List<StudentListBean> data) {
                liveData.postValue(data);
            }

            @Override
            public void HttpFail(String tag, String message) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * Courses for one class, as StudentCourseBean items.
     */
    public LiveData<List<StudentCourseBean>> classesCourse(String classesId) {
        MutableLiveData<List<StudentCourseBean>> liveData = new MutableLiveData<List<StudentCourseBean>>();
        StudentApi.classesCourse(classesId, new HttpListener<List<StudentCourseBean>>() {
            @Override
            public void HttpSucceed(String tag, Headers responseHeaders, List<StudentCourseBean> data) {
                liveData.postValue(data);
            }

            @Override
            public void HttpFail(String tag, String message) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }


    public LiveData<List<TeacherCourseInfoBean>> courseInfo(@NonNull String classId, @NonNull String courseInfoId) {
        MutableLiveData<List<TeacherCourseInfoBean>> liveData = new MutableLiveData<List<TeacherCourseInfoBean>>();
        StudentApi.courseInfo(classId, courseInfoId, new HttpListener<List<TeacherCourseInfoBean>>() {
            @Override
            public void HttpSucceed(String tag, Headers responseHeaders, List<TeacherCourseInfoBean> data) {
                liveData.postValue(data);
            }

            @Override
            public void HttpFail(String tag, String message) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * page is passed through unchanged, so each page is fetched by a separate call and arrives in
     * its own LiveData.
     */
    public LiveData<SignInBean> signInList(@NonNull String courseId, @NonNull String scheduleId, @NonNull String courseInfoId, int page) {
        MutableLiveData<SignInBean> liveData = new MutableLiveData<>();
        StudentApi.signInList(courseId, scheduleId, courseInfoId, page, new HttpListener<SignInBean>() {
            @Override
            public void HttpSucceed(String tag, Headers responseHeaders, SignInBean data) {
                liveData.postValue(data);
            }

            @Override
            public void HttpFail(String tag, String message) {
                liveData.postValue(null);
            }
        });

        return liveData;
    }

    /**
     * Course orders for one class; null on failure.
     */
    public LiveData<List<CourseOrderBean>> courseOrderList(@NonNull String classId) {
        MutableLiveData<List<CourseOrderBean>> liveData = new MutableLiveData<>();
        StudentApi.courseOrderList(classId, new HttpListener<List<CourseOrderBean>>() {
            @Override
            public void HttpSucceed(String tag, Headers responseHeaders, List<CourseOrderBean> data) {
                liveData.postValue(data);
            }

            @Override
            public void HttpFail(String tag, String message) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * Takes the date first and the class id second, the reverse of scheduleFromDay.
     */
    public LiveData<List<String>> courseListFromDateTips(long dateTime, String classesId) {
        MutableLiveData<List<String>> liveData = new MutableLiveData<>();
        StudentApi.courseListFromDateTips(dateTime, classesId, new HttpListener<List<String>>() {
            @Override
            public void HttpSucceed(String tag, Headers responseHeaders, List<String> data) {
                liveData.postValue(data);
            }

            @Override
            public void HttpFail(String tag, String message) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }


    /**
     * Takes classesId first and dateTime second; because the types differ, swapping the two
     * arguments will not compile.
     */
    public LiveData<ScheduleParentBean> scheduleFromDay(String classesId, long dateTime) {
        MutableLiveData<ScheduleParentBean> liveData = new MutableLiveData<>();
        StudentApi.scheduleFromDay(classesId, dateTime, new HttpListener<ScheduleParentBean>() {
            @Override
            public void HttpSucceed(String tag, Headers responseHeaders, ScheduleParentBean data) {
                liveData.postValue(data);
            }

            @Override
            public void HttpFail(String tag, String message) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }
}
