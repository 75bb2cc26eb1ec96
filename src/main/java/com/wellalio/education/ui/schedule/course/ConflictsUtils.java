/*
 * Reports whether a teacher appears as a flagged conflict in any teacher-type conflict bean,
 * comparing the teacher's get_id with each TeachersBean id. Conflicts of other types are ignored,
 * and beans with a null or empty teacher list are skipped. The method returns at the first match.
 */
package com.wellalio.education.ui.schedule.course;

import com.wellalio.education.bean.TeacherListBean;
import com.wellalio.education.bean.resp.CourseConflictBean;

import java.util.ArrayList;
import java.util.List;

public class ConflictsUtils {
    public static boolean isConflictTeacher(TeacherListBean data, ArrayList<CourseConflictBean> conflictBeans) {

        for (CourseConflictBean courseConflictBean : conflictBeans) {
            if ("teacher".equals(courseConflictBean.getConflict())) {
                List<CourseConflictBean.TeachersBean> teacher = courseConflictBean.getTeachers();
                if (teacher !=null&& !teacher.isEmpty())
                for (CourseConflictBean.TeachersBean teacherBeanItem : teacher) {
                    if (teacherBeanItem.isConflict() && data.get_id().equals(teacherBeanItem.getId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
