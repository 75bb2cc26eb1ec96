/*
 * Wraps MainApi requests, each in a new MutableLiveData that is returned at once, before the
 * request finishes. Each HttpListener posts the parsed object on success and null on failure, so
 * observers must treat null as failure. postValue hands the value to the main thread whichever
 * thread runs the callback. The view model keeps no LiveData between calls, so callers that repeat
 * a request must detach their observers from the older LiveData, as MainSearchMore does.
 */
package com.wellalio.education.ui;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.wellalio.education.api.MainApi;
import com.wellalio.education.base.BaseViewModel;
import com.wellalio.education.bean.DashboardBean;
import com.wellalio.education.bean.FaceSearchBean;
import com.wellalio.education.bean.MainSearchBean;
import com.wellalio.education.bean.UnreadNumBean;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.ui.dialog.SystemTimeExceptioUtils;

import java.util.List;

import okhttp3.Headers;

public class MainViewModel extends BaseViewModel {


    public LiveData<FaceSearchBean> faceSearch(Object request){
        final MutableLiveData<FaceSearchBean> liveData = new MutableLiveData<>();
        // The request object is passed to MainApi unchanged; its content is not checked here.
        MainApi.faceSearch(request, new HttpListener<FaceSearchBean>() {
            @Override
            public void HttpSucceed(String result, Headers headers, FaceSearchBean o) {
                liveData.postValue(o);
            }

            @Override
            public void HttpFail(String url, String result) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    /**
     * The activity is kept only by the failure callback, which uses it to show the system-time
     * dialog.
     */
    public LiveData<DashboardBean> dashboard(final Activity activity){
        final MutableLiveData<DashboardBean> liveData = new MutableLiveData<>();
        MainApi.dashboard(new HttpListener<DashboardBean>() {
            @Override
            public void HttpSucceed(String result, Headers headers, DashboardBean o) {
                liveData.postValue(o);
            }

            @Override
            public void HttpFail(String url, String result) {
                liveData.postValue(null);
                // Null is posted before this check, so the observer learns of the failure whether
                // or not the clock dialog is shown.
                if (SystemTimeExceptioUtils.isSystemTimeException(result)) {
                    SystemTimeExceptioUtils.showSystemTimeException(activity);
                }
            }
        });
        return liveData;
    }

    public LiveData<MainSearchBean> search(String keywords){
        final MutableLiveData<MainSearchBean> liveData = new MutableLiveData<>();
        // MainSearchMore uses this, passing already-trimmed text. The whole bean with every
        // category is posted; the activity picks out one category.
        MainApi.search(keywords, new HttpListener<MainSearchBean>() {
            @Override
            public void HttpSucceed(String result, Headers headers, MainSearchBean o) {
                liveData.postValue(o);
            }

            @Override
            public void HttpFail(String url, String result) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    public LiveData<List<String>> chart(@NonNull String type, @NonNull String timeLimit){
        final MutableLiveData<List<String>> liveData = new MutableLiveData<>();
        // Both arguments are passed straight to MainApi.chart. On failure, null is posted rather
        // than an empty list, so observers must check for null before iterating.
        MainApi.chart(type,timeLimit, new HttpListener<List<String>>() {
            @Override
            public void HttpSucceed(String result, Headers headers, List<String> o) {
                liveData.postValue(o);
            }

            @Override
            public void HttpFail(String url, String result) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }

    public LiveData<UnreadNumBean> unreadNum(){
        final MutableLiveData<UnreadNumBean> liveData = new MutableLiveData<>();
        // Same pattern without arguments: the unread counts on success, or null on failure.
        MainApi.unreadNum(new HttpListener<UnreadNumBean>() {
            @Override
            public void HttpSucceed(String result, Headers headers, UnreadNumBean o) {
                liveData.postValue(o);
            }

            @Override
            public void HttpFail(String url, String result) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }


}
