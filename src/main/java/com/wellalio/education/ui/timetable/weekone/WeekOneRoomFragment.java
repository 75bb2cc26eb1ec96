/*
 * Fetches one classroom's week of courses and binds it to the inherited week view. roomId and week
 * must be set before loadData runs.
 */
package com.wellalio.education.ui.timetable.weekone;

import android.os.Bundle;

import com.wellalio.education.bean.resp.DataResp;
import com.wellalio.education.bean.resp.WeekOneBean;
import com.wellalio.education.uitls.RetrofitHelper;
import com.obnotia.support.engine.retrofit.ResponseListener;

public class WeekOneRoomFragment extends WeekOneFragment {
    String roomId;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    protected void loadData(Bundle bundle) {
        // Ignores calls while a request is pending, so repeated refreshes do not stack up.
        if(isRequest){
            return;
        }
        isRequest = true;
        // Queries by classroom type with this page's week string and room id. The two unused
        // filters are passed as null.
        RetrofitHelper.sendRequest(schoolService.getWeekCourseSchema("classRoom",week,null,null,roomId),
                new ResponseListener<DataResp<WeekOneBean>>() {
                    @Override
                    public void onSuccess(DataResp<WeekOneBean> response) {
                        isRequest = false;
                        setData(response);
                    }

                    @Override
                    public void onFail(String method, String error) {
                        // Clearing the flag on failure lets the next refresh try again. The view
                        // keeps whatever it showed before.
                        isRequest = false;
                    }
                });
    }
}
