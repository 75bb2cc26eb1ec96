/*
 * Opens the teaching-details route through ARouter, passing a course id string and the
 * MemberCourseBean as a serializable extra. One overload takes the id from the bean's get_id(),
 * and the other lets the caller supply the id separately.
 */
package com.wellalio.education.uitls;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.bean.MemberCourseBean;

public class TeacherUtils {

    public static void goTeachDetail(Context context, MemberCourseBean item) {
        ARouter.getInstance().build("/App/Member/TeachDetails")
                .withString("courseId",item.get_id())
                .withSerializable("bean",item)
                .navigation(context);
    }

    public static void goTeachDetail(Context context,String id,MemberCourseBean item) {
        ARouter.getInstance().build("/App/Member/TeachDetails")
                .withString("courseId",id)
                .withSerializable("bean",item)
                .navigation(context);
    }
}
