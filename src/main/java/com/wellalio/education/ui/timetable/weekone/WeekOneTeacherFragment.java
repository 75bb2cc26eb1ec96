/*
 * Loads one teacher's course schedule for the week string set on the page, using the request flag,
 * service, week and setData inherited from WeekOneFragment. The activity sets teacherId and week
 * before the page is used, and sets them again on a restored page.
 */
package com.wellalio.education.ui.timetable.weekone;

import android.os.Bundle;

import com.wellalio.education.bean.resp.DataResp;
import com.wellalio.education.bean.resp.WeekOneBean;
import com.wellalio.education.uitls.RetrofitHelper;
import com.obnotia.support.engine.retrofit.ResponseListener;

public class WeekOneTeacherFragment extends WeekOneFragment {

     String teacherId;

     public String getTeacherId() {
          return teacherId;
     }

     public void setTeacherId(String teacherId) {
          this.teacherId = teacherId;
     }

     @Override
     protected void loadData(Bundle savedInstanceState) {
          // The isRequest flag stops a second request while one is in flight, and it is cleared on
          // both success and failure.
          if (isRequest){
               return;
          }
          isRequest = true;
          // The request is typed "teacher", keyed by this page's week and teacherId, and passes
          // null for the last two arguments.
          RetrofitHelper.sendRequest(schoolService.getWeekCourseSchema("teacher", week, teacherId, null, null), new ResponseListener<DataResp<WeekOneBean>>() {
               @Override
               public void onSuccess(DataResp<WeekOneBean> result) {
                    setData(result);
                    isRequest = false;
               }

               @Override
               public void onFail(String errorCode, String errorMsg) {
                    isRequest = false;
               }
          });

     }
}
