/*
 * Wraps two SchoolApi requests in LiveData. Each method creates a fresh MutableLiveData, starts
 * the request and returns the LiveData at once; the callback later posts either the parsed result
 * or null. Observers must treat null as failure, and each call starts a new request rather than
 * reusing earlier data.
 */
package com.wellalio.education.ui.school;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.wellalio.education.api.SchoolApi;
import com.wellalio.education.base.BaseViewModel;
import com.wellalio.education.bean.SchoolBean;
import com.wellalio.education.bean.SchoolDetailsBean;
import com.wellalio.education.okhttp.HttpListener;

import java.util.List;

import okhttp3.Headers;

public class SchoolViewModel extends BaseViewModel {

    LiveData<List<SchoolBean>> changeList() {
        final MutableLiveData<List<SchoolBean>> liveData = new MutableLiveData<>();
        SchoolApi.changeList(new HttpListener<List<SchoolBean>>() {
            @Override
            public void HttpSucceed(String result, Headers headers, List<SchoolBean> schoolBean) {
                // postValue can be called from any thread, so this does not depend on which thread
                // the callback runs on.
                liveData.postValue(schoolBean);
            }

            @Override
            public void HttpFail(String errorCode, String toastMessage) {
                // Failure is reported only as null; the error code and message are dropped here.
                liveData.postValue(null);
            }
        });

        return liveData;
    }

    LiveData<SchoolDetailsBean> details() {
        final MutableLiveData<SchoolDetailsBean> liveData = new MutableLiveData<>();
        SchoolApi.details(new HttpListener<SchoolDetailsBean>() {
            @Override
            public void HttpSucceed(String result, Headers headers, SchoolDetailsBean schoolBean) {
                liveData.postValue(schoolBean);
            }

            @Override
            public void HttpFail(String errorCode, String toastMessage) {
                liveData.postValue(null);
            }
        });

        return liveData;
    }
}
