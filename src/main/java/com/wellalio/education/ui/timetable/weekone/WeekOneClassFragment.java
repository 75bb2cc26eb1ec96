/*
 * Loads one week of a class's timetable for a pager page, using the week string from
 * WeekOneFragment and the class id set by the hosting activity. A server reply without data closes
 * the whole screen.
 */
package com.wellalio.education.ui.timetable.weekone;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wellalio.education.bean.resp.DataResp;
import com.wellalio.education.bean.resp.WeekOneBean;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.uitls.RetrofitHelper;
import com.obnotia.support.engine.retrofit.ResponseListener;

public class WeekOneClassFragment extends WeekOneFragment {
    /**
     * Must be set before the page loads, since it is sent unchanged as the class filter of the
     * request.
     */
    String classId;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }


    @Override
    protected void loadData(Bundle savedInstanceState) {
        super.loadData(savedInstanceState);


        // isRequest blocks a second request while one is pending, and both callbacks clear it.
        if (isRequest) return;
        isRequest = true;

        RetrofitHelper.sendRequest(schoolService.getWeekCourseSchema("class", week, null, classId, null), new ResponseListener<DataResp<WeekOneBean>>() {
            @Override
            public void onSuccess(@NonNull DataResp<WeekOneBean> data) {

                isRequest = false;
                weekOneBean = data.getData();
                // Missing data shows an error toast and finishes the hosting activity, not just
                // this page.
                if (weekOneBean == null) {
                    ToastUtil.show("出错了");
                    getActivity().finish();
                    return;
                }

                setData(data);
            }


            @Override
            public void onFail(@Nullable String errorCode, @Nullable String errorInfo) {
                isRequest = false;
            }
        });

    }
}
