/*
 * Wraps each classes-related request in ClassesApi as a LiveData that a screen can observe. Every
 * method takes the same path: it creates a new MutableLiveData, starts the request with an
 * anonymous HttpListener, and returns the LiveData at once, before any result exists. Later the
 * listener posts either the response or, for paged endpoints, the list inside it on success, and
 * null on failure. Observers therefore receive either data or null. The class declares no fields,
 * so no state is shared between calls.
 */
package com.wellalio.education.ui.classes;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.wellalio.education.api.ClassesApi;
import com.wellalio.education.base.BaseViewModel;
import com.wellalio.education.bean.BasePageBean;
import com.wellalio.education.bean.ClassesDetailsBean;
import com.wellalio.education.bean.ClassesListBean;
import com.wellalio.education.bean.ClassesTypeListBean;
import com.wellalio.education.bean.ScheduleParentBean;
import com.wellalio.education.bean.StudentTermInfoBean;
import com.wellalio.education.okhttp.HttpListener;

import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class ClassesViewModel extends BaseViewModel {

    //获取班级分类列表
    public LiveData<List<ClassesTypeListBean>> classesTypeList(int type) {
        // Each call makes a new LiveData, so an observer attached to an earlier call never
        // receives the result of a later one. Callers must observe the returned object every time
        // they make a request.
        MutableLiveData<List<ClassesTypeListBean>> liveData = new MutableLiveData<>();
        ClassesApi.classesTypeList(type, new HttpListener<BasePageBean<List<ClassesTypeListBean>>>() {
            @Override
            public void HttpSucceed(String sign, Headers headers, BasePageBean<List<ClassesTypeListBean>> response) {
                // The paged wrapper is unwrapped here, so observers get only its list. Anything
                // else the wrapper carries is not passed on. A null wrapper and a failed request
                // both arrive as null.
                liveData.postValue(response == null ? null : response.getList());
            }

            @Override
            public void HttpFail(String code, String codeMsg) {
                // postValue, unlike setValue, may be called from any thread and delivers on the
                // main thread, so it works whichever thread the listener runs on. The error code
                // and message are dropped, so observers cannot tell one failure from another.
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    //获取全部班级分类
    public LiveData<List<ClassesTypeListBean>> classesTypeAll() {
        MutableLiveData<List<ClassesTypeListBean>> liveData = new MutableLiveData<>();
        // This uses the three-argument overload of classesTypeList with type 0 and a true flag.
        // Its listener receives a bare list rather than a BasePageBean, so the response is posted
        // as is.
        ClassesApi.classesTypeList(0, true, new HttpListener<List<ClassesTypeListBean>>() {
            @Override
            public void HttpSucceed(String sign, Headers headers, List<ClassesTypeListBean> response) {
                liveData.postValue(response);
            }

            @Override
            public void HttpFail(String code, String codeMsg) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    //获取班级分类详情
    public LiveData<ClassesTypeListBean> classesTypeDetails(String id) {
        MutableLiveData<ClassesTypeListBean> liveData = new MutableLiveData<>();
        ClassesApi.classesTypeDetails(id, new HttpListener<ClassesTypeListBean>() {
            @Override
            public void HttpSucceed(String sign, Headers headers, ClassesTypeListBean response) {
                liveData.postValue(response);
            }

            @Override
            public void HttpFail(String code, String codeMsg) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    //获取班级列表
    public LiveData<List<ClassesListBean>> classesList(Map<String, String> args) {
        MutableLiveData<List<ClassesListBean>> liveData = new MutableLiveData<>();
        // args goes to the API unchanged, and this method adds no keys. As in classesTypeList,
        // observers get the page's list or null.
        ClassesApi.classesList(args, new HttpListener<BasePageBean<List<ClassesListBean>>>() {
            @Override
            public void HttpSucceed(String sign, Headers headers, BasePageBean<List<ClassesListBean>> response) {
                liveData.postValue(response == null ? null : response.getList());
            }

            @Override
            public void HttpFail(String code, String codeMsg) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    //获取班级详情
    public LiveData<ClassesDetailsBean> classesDetails(String id, String startTime) {
        MutableLiveData<ClassesDetailsBean> liveData = new MutableLiveData<>();
        // startTime is forwarded as a string, with no parsing or checking here.
        ClassesApi.classesDetails(id, startTime, new HttpListener<ClassesDetailsBean>() {
            @Override
            public void HttpSucceed(String sign, Headers headers, ClassesDetailsBean response) {
                liveData.postValue(response);
            }

            @Override
            public void HttpFail(String url, String value) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    //获取课程表
    public LiveData<ScheduleParentBean> schedule(String type, String id, long time) {
        MutableLiveData<ScheduleParentBean> liveData = new MutableLiveData<>();
        // type, id and the long time are forwarded unchanged. roomSchedule yields the same
        // ScheduleParentBean type but takes a room id instead of a type.
        ClassesApi.schedule(type, id, time, new HttpListener<ScheduleParentBean>() {
            @Override
            public void HttpSucceed(String sign, Headers headers, ScheduleParentBean response) {
                liveData.postValue(response);
            }

            @Override
            public void HttpFail(String url, String value) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    //获取教室课程表
    public LiveData<ScheduleParentBean> roomSchedule(String roomId, long time) {
        MutableLiveData<ScheduleParentBean> liveData = new MutableLiveData<>();
        ClassesApi.roomSchedule(roomId, time, new HttpListener<ScheduleParentBean>() {
            @Override
            public void HttpSucceed(String sign, Headers headers, ScheduleParentBean response) {
                liveData.postValue(response);
            }

            @Override
            public void HttpFail(String code, String codeMsg) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    //添加班级成员
    public LiveData<Object> classesAddStudent(String uid, List<String> ids) {
        MutableLiveData<Object> liveData = new MutableLiveData<>();
        // For this write request the posted value is the raw response object. Observers must treat
        // null as failure, and that null also covers a successful call whose body is null.
        ClassesApi.classesAddStudent(uid, ids, new HttpListener<Object>() {
            @Override
            public void HttpSucceed(String sign, Headers headers, Object response) {
                liveData.postValue(response);
            }

            @Override
            public void HttpFail(String code, String codeMsg) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    //获取学生的班级期数信息
    public LiveData<StudentTermInfoBean> studentInfo(String studentId, String classId) {
        MutableLiveData<StudentTermInfoBean> liveData = new MutableLiveData<>();
        ClassesApi.studentInfo(studentId, classId, new HttpListener<StudentTermInfoBean>() {
            @Override
            public void HttpSucceed(String sign, Headers headers, StudentTermInfoBean response) {
                liveData.postValue(response);
            }

            @Override
            public void HttpFail(String url, String value) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    //删除班级分类
    public LiveData<Object> classesTypeDelete(List<String> ids) {
        MutableLiveData<Object> liveData = new MutableLiveData<>();
        // The whole id list goes to the API in one call. The result is reported as in
        // classesAddStudent, with null for failure.
        ClassesApi.classesTypeDelete(ids, new HttpListener<Object>() {
            @Override
            public void HttpSucceed(String sign, Headers headers, Object response) {
                liveData.postValue(response);
            }

            @Override
            public void HttpFail(String code, String codeMsg) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    //删除班级
    public LiveData<Object> classesDelete(List<String> ids) {
        MutableLiveData<Object> liveData = new MutableLiveData<>();
        ClassesApi.classesDelete(ids, new HttpListener<Object>() {
            @Override
            public void HttpSucceed(String sign, Headers headers, Object response) {
                liveData.postValue(response);
            }

            @Override
            public void HttpFail(String code, String codeMsg) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }


    //移除班级成员
    public LiveData<Object> classesRemoveStudent(String classId, @NonNull List<String> studentId) {
        MutableLiveData<Object> liveData = new MutableLiveData<>();
        // studentId is annotated @NonNull and is handed to the API as is. As in classesDelete,
        // every listed id goes in a single call.
        ClassesApi.classesRemoveStudent(classId, studentId, new HttpListener<Object>() {
            @Override
            public void HttpSucceed(String sign, Headers headers, Object response) {
                liveData.postValue(response);
            }

            @Override
            public void HttpFail(String code, String codeMsg) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }
}
