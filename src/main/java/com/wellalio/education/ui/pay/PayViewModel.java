/*
 * Turns two PayApi requests into LiveData for observers. Each call creates a new MutableLiveData,
 * starts the request and returns at once. The listener later posts either the parsed bean or null
 * on failure, so observers must treat null as a failed load. postValue lets the listener deliver
 * its result from any thread.
 */
package com.wellalio.education.ui.pay;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.wellalio.education.api.PayApi;
import com.wellalio.education.base.BaseViewModel;
import com.wellalio.education.bean.CourseInfoBean;
import com.wellalio.education.bean.PayClassesBean;
import com.wellalio.education.okhttp.HttpListener;

import okhttp3.Headers;

public class PayViewModel extends BaseViewModel {

    /**
     * Each call returns its own LiveData, which gets one value per request, so observing an older
     * instance never sees later calls.
     */
    public LiveData<PayClassesBean> classesInfo(String classId) {
        MutableLiveData<PayClassesBean> data = new MutableLiveData<>();
        PayApi.classesInfo(classId, new HttpListener<PayClassesBean>() {
            @Override
            public void HttpSucceed(String url, Headers headers, PayClassesBean data_obj) {
                data.postValue(data_obj);
            }

            @Override
            public void HttpFail(String url, String error) {
                data.postValue(null);
            }
        });
        return data;
    }

    /**
     * Sends the same PayApi.classesInfo request as classesInfo; only the bean type given to the
     * listener differs, and it follows the same null-on-failure rule.
     */
    public LiveData<CourseInfoBean> courseInfo(String classId) {
        MutableLiveData<CourseInfoBean> data = new MutableLiveData<>();
        PayApi.classesInfo(classId, new HttpListener<CourseInfoBean>() {
            @Override
            public void HttpSucceed(String url, Headers headers, CourseInfoBean data_obj) {
                data.postValue(data_obj);
            }

            @Override
            public void HttpFail(String url, String error) {
                data.postValue(null);
            }
        });
        return data;
    }
}
