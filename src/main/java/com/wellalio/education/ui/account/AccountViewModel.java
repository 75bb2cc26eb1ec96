/*
 * Requests one page of notices through UserApi and hands the list to observers through LiveData. A
 * null value stands for both a failed request and an empty response body, so observers cannot tell
 * the two apart.
 */
package com.wellalio.education.ui.account;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.wellalio.education.api.UserApi;
import com.wellalio.education.base.BaseViewModel;
import com.wellalio.education.bean.BasePageBean;
import com.wellalio.education.bean.NoticeListBean;
import com.wellalio.education.okhttp.HttpListener;

import java.util.List;

import okhttp3.Headers;

public class AccountViewModel extends BaseViewModel {

    /**
     * Each call makes a fresh LiveData that gets its value when this page's request finishes, so
     * callers must observe the instance returned for that page.
     */
    public LiveData<List<NoticeListBean>> getNoticeList(int page) {
        MutableLiveData<List<NoticeListBean>> liveData = new MutableLiveData<>();
        UserApi.getNoticeList(page, new HttpListener<BasePageBean<List<NoticeListBean>>>() {
            @Override
            public void HttpSucceed(String successCode, Headers headers, BasePageBean<List<NoticeListBean>> bean) {
                // postValue can be called from any thread, so this works whichever thread runs the
                // callback.
                liveData.postValue(bean == null ? null : bean.getList());
            }

            @Override
            public void HttpFail(String code, String message) {
                liveData.postValue(null);
            }
        });
        return liveData;
    }


}
