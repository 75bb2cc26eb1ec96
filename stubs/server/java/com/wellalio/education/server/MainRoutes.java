/*
 * Stand-in for the app's REST backend: the administrator's dashboard (tile counts and the trend
 * chart counted from the stored students and sign-ins) and the school-wide search.
 */
package com.wellalio.education.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.wellalio.education.server.Backend.*;

class MainRoutes {

    static void register(Backend b) {
        b.on("manage/controlBoard", r -> {
            String role = s(r.user, "role");
            if (!"master".equals(role) && !"admin".equals(role)) return new JsonObject();
            List<JsonObject> classes = b.ofSchool("class", r);
            long scheduled = classes.stream().filter(c -> !ScheduleRoutes.classCourses(b, s(c, "_id")).isEmpty()).count();
            long rest = ScheduleRoutes.schoolCourses(b, r.school()).stream().filter(c -> l(c, "startTime") > b.now()).count();
            return o("stuNum", String.valueOf(b.ofSchool("student", r).size()),
                    "teaNum", String.valueOf(TeacherRoutes.members(b, r.school()).size()),
                    "classNum", String.valueOf(classes.size()), "classTotal", String.valueOf(classes.size()),
                    "courseClassTotal", String.valueOf(scheduled), "restCourseTotal", String.valueOf(rest));
        });
        b.on("manage/dataBoard", r -> {
            String type = r.p("type", "newFormal");
            boolean month = "month".equals(r.p("period"));
            int n = month ? 6 : 7;
            List<String> list = new ArrayList<>();
            for (int i = n - 1; i >= 0; i--) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(dayStart(b.now()));
                if (month) {
                    c.set(Calendar.DAY_OF_MONTH, 1);
                    c.add(Calendar.MONTH, -i);
                } else c.add(Calendar.DAY_OF_MONTH, -i);
                long from = c.getTimeInMillis();
                c.add(month ? Calendar.MONTH : Calendar.DAY_OF_MONTH, 1);
                list.add(String.valueOf(count(b, r, type, from, c.getTimeInMillis())));
            }
            return list;
        });
        b.on("school/search", r -> {
            String key = r.p("searchKey", "");
            List<JsonObject> students = new ArrayList<>(), teachers = new ArrayList<>(), classes = new ArrayList<>();
            if (!key.isEmpty()) {
                for (JsonObject st : b.ofSchool("student", r))
                    if (StudentRoutes.contains(st, "name", key) || StudentRoutes.contains(st, "phone", key)) students.add(StudentRoutes.studentView(b, st));
                for (JsonObject m : TeacherRoutes.members(b, r.school())) {
                    JsonObject v = TeacherRoutes.teacherView(b, r.school(), s(m, "teacher"));
                    if (StudentRoutes.contains(v, "name", key) || StudentRoutes.contains(v, "phone", key)) teachers.add(v);
                }
                for (JsonObject c : b.ofSchool("class", r)) if (StudentRoutes.contains(c, "name", key)) classes.add(ClassRoutes.classView(b, c));
            }
            return o("students", students, "teachers", teachers, "classes", classes);
        });
    }

    /**
     * The chart's value for [from, to): new formal or trial students, all formal students so far
     * ("addupFromal"), or students who came to a lesson ("goToSchool").
     */
    private static long count(Backend b, Backend.Req r, String type, long from, long to) {
        if ("goToSchool".equals(type)) {
            Set<String> came = new HashSet<>();
            for (JsonObject sign : b.ofSchool("signin", r))
                if (MemberRoutes.uses(s(sign, "type")) && l(sign, "created") >= from && l(sign, "created") < to) came.add(s(sign, "student"));
            return came.size();
        }
        boolean temp = "newTemp".equals(type), upTo = "addupFromal".equals(type);
        return b.ofSchool("student", r).stream().filter(st -> temp == "temp".equals(s(st, "stuType"))
                && l(st, "created") < to && (upTo || l(st, "created") >= from)).count();
    }
}
