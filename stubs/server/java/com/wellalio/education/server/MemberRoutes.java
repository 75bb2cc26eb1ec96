/*
 * Stand-in for the app's REST backend: a teacher's own work over the stored lessons: console and
 * to-do counts, day lists, teacher and student sign-in (which uses up the students' hours),
 * homework (a parent's answer comes from the WeChat mini program, a host: the open path
 * homework/commit), grading, remarks and the teacher's month statistics.
 */
package com.wellalio.education.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.wellalio.education.server.Backend.*;

class MemberRoutes {
    /** Sign-in opens this long before a lesson starts. */
    static final long SIGN_IN_EARLY = 20 * 60 * 1000L;

    static void register(Backend b) {
        b.on("teacher/teacherConsole", r -> {
            String id = r.p("teacherId", r.uid());
            List<JsonObject> all = ScheduleRoutes.teacherCourses(b, r.school(), id);
            long done = all.stream().filter(c -> l(c, "endTime") < b.now()).count(), fee = 0;
            java.util.Set<String> students = new java.util.HashSet<>();
            for (JsonObject c : all) {
                if (l(c, "endTime") >= b.now()) fee += TeacherRoutes.fee(c, id);
                for (JsonObject e : ClassRoutes.enrolled(b, s(c, "classId"))) students.add(s(e, "student"));
            }
            JsonObject u = b.get("user", id);
            return o("avatar", s(u, "avatar"), "nickname", s(u, "name"), "completeCourse", done, "totalCourseNum", all.size(),
                    "restCourseNum", all.size() - done, "restCourseFee", fee, "studentNum", students.size(),
                    "joinSchoolNum", b.where("member", "teacher", id).size());
        });
        b.on("teacher/todoListNum", r -> o("todoListNum", todo(b, r, null).size()));
        b.on("teacher/todoList", r -> todo(b, r, r.p("type")));
        b.on("teacher/getExceptionAndConflictCourses", r -> {
            List<JsonObject> all = ScheduleRoutes.schoolCourses(b, r.school()), mine = new ArrayList<>();
            for (JsonObject c : ScheduleRoutes.teacherCourses(b, r.school(), r.uid())) if (l(c, "startTime") > b.now()) mine.add(c);
            return o("expecptionNum", mine.stream().filter(c -> ScheduleRoutes.roomMissing(b, c)).count(),
                    "conflictNum", mine.stream().filter(c -> ScheduleRoutes.clashes(c, all)).count());
        });
        b.on("teacher/teacher3dayCourses", r -> {
            String day = r.p("day", "today");
            long d = dayStart(dayStart(b.now()) + ("tomorrow".equals(day) ? 1 : "afterTomorrow".equals(day) ? 2 : 0) * DAY + DAY / 4);
            return dayCourses(b, r, d);
        });
        b.on("teacher/courseList", r -> dayCourses(b, r, dayStart(time(r.need("date")))));
        b.on("teacher/teachingManageStats", r -> {
            List<JsonObject> today = dayCourses(b, r, dayStart(b.now()));
            long done = today.stream().filter(c -> "finished".equals(s(c, "ongoingState"))).count();
            return o("totalNum", today.size(), "completeNum", done, "waitNum", today.size() - done, "todoListNum", todo(b, r, null).size());
        });

        b.on("teacher/courseSignBoard", r -> board(b, r, b.get("course", r.need("courseId"))));
        b.on("teacherSignIn/create", r -> {
            JsonObject c = b.get("course", r.need("courseId"));
            String id = r.p("teacherId", r.uid());
            if (!ScheduleRoutes.teacherIds(c).contains(id)) throw new Fail("400", "你不是这节课的老师");
            if (b.now() < l(c, "startTime") - SIGN_IN_EARLY) throw new Fail("400", "课程未开始,不可以签到");
            if (TeacherRoutes.signedIn(b, c, id)) throw new Fail("400", "已经签到过了");
            return b.insert("teacherSignIn", o("school", r.school(), "course", s(c, "_id"), "teacher", id, "addr", r.p("addr", ""),
                    "type", "signIn"));
        });
        b.on("studentSignIn/signIn", r -> {
            JsonObject c = b.get("course", r.need("courseId"));
            if (b.now() < l(c, "startTime") - SIGN_IN_EARLY) throw new Fail("400", "课程未开始,不可以签到");
            int n = 0;
            for (com.google.gson.JsonElement el : r.array("stuSignInList")) {
                JsonObject p = el.getAsJsonObject();
                String student = s(p, "student"), type = s(p, "type");
                JsonObject e = ClassRoutes.enroll(b, s(c, "classId"), student);
                if (e == null) throw new Fail("400", "学生不在这个班级");
                JsonObject sign = b.one("signin", "course", s(c, "_id"), "student", student);
                boolean was = sign != null && uses(s(sign, "type")), now = uses(type);
                if (was && "face".equals(s(p, "method"))) continue;
                if (sign == null) sign = b.insert("signin", o("school", r.school(), "course", s(c, "_id"), "student", student));
                for (String k : new String[]{"type", "method", "addr", "photo"}) if (s(p, k) != null) sign.addProperty(k, s(p, k));
                sign.addProperty("operator", r.p("operator", r.uid()));
                sign.addProperty("created", b.now());
                long hours = l(c, "reduceCourseHours");
                if (now && !was) e.addProperty("hours", Math.max(0, l(e, "hours") - hours));
                if (was && !now) e.addProperty("hours", l(e, "hours") + hours);
                n++;
            }
            return o("signed", n);
        });
        b.on("studentSignIn/list", r -> {
            JsonObject c = b.get("course", r.need("courseId"));
            List<JsonObject> list = students(b, c);
            return o("list", list, "total", list.size(), "signNum", list.stream().filter(x -> uses(s(x, "signState"))).count());
        });

        b.on("homework/stats", r -> {
            JsonObject c = b.get("course", r.need("courseId"));
            JsonObject hw = b.one("homework", "course", s(c, "_id"));
            List<JsonObject> list = students(b, c);
            int committed = 0, corrected = 0;
            for (JsonObject st : list) {
                JsonObject answer = hw == null ? null : b.one("answer", "homework", s(hw, "_id"), "student", s(st, "_id"));
                boolean done = answer != null && b.one("correct", "homework", s(hw, "_id"), "student", s(st, "_id")) != null;
                st.addProperty("homeworkState", answer == null ? "waitCommit" : done ? "complete" : "waitCorrect");
                st.addProperty("correctState", done);
                if (answer != null) committed++;
                if (done) corrected++;
            }
            String tag = hw == null ? "waitHomework" : committed > corrected ? "waitCorrect" : committed < list.size() ? "waitCommit" : "complete";
            return o("homework", hw == null ? null : task(b, hw, "content"), "homeworkTag", tag, "students", list,
                    "totalStu", list.size(), "commitedStu", committed, "waitCommitStu", list.size() - committed,
                    "homeworkCommentNum", corrected, "arrivedStu", list.stream().filter(x -> uses(s(x, "signState"))).count(),
                    "notArrivedStu", list.stream().filter(x -> !uses(s(x, "signState"))).count(),
                    "lateStu", list.stream().filter(x -> "late".equals(s(x, "signState"))).count());
        });
        b.on("homework/create", r -> {
            JsonObject c = b.get("course", r.need("courseId"));
            JsonObject hw = b.one("homework", "course", s(c, "_id"));
            if (hw != null)
                throw new Fail("6000", "已经发布过作业", o("homeworkId", s(hw, "_id"),
                        "homeworkTeacherName", s(b.find("user", s(hw, "teacherId")), "name")));
            return task(b, b.insert("homework", o("school", r.school(), "course", s(c, "_id"), "teacherId", r.p("teacherId", r.uid()),
                    "content", r.need("content"))), "content");
        });
        b.on("homework/updateHomework", r -> {
            JsonObject hw = r.p("homeworkId") != null ? b.get("homework", r.p("homeworkId")) : b.one("homework", "course", r.need("courseId"));
            if (hw == null) throw new Fail("400", "作业不存在");
            if (!r.p("teacherId", r.uid()).equals(s(hw, "teacherId"))) throw new Fail("400", "只能修改自己发布的作业");
            hw.addProperty("content", r.need("content"));
            return task(b, hw, "content");
        });
        b.on("homework/correctHomework", r -> {
            JsonObject hw = r.p("homeworkId") != null ? b.get("homework", r.p("homeworkId")) : b.one("homework", "course", r.need("courseId"));
            if (hw == null) throw new Fail("400", "作业不存在");
            String student = r.need("studentId");
            if (b.one("answer", "homework", s(hw, "_id"), "student", student) == null) throw new Fail("400", "学生还没有提交作业");
            JsonObject correct = b.one("correct", "homework", s(hw, "_id"), "student", student);
            if (correct == null) correct = b.insert("correct", o("homework", s(hw, "_id"), "course", s(hw, "course"), "student", student));
            correct.addProperty("content", r.need("content"));
            correct.addProperty("teacherId", r.p("teacherId", r.uid()));
            return task(b, correct, "content");
        });
        // What the parent's WeChat mini program sends: the student's answer to a homework.
        b.open("homework/commit", r -> {
            JsonObject hw = b.get("homework", r.need("homeworkId"));
            String student = r.need("studentId");
            b.remove("answer", a -> s(hw, "_id").equals(s(a, "homework")) && student.equals(s(a, "student")));
            return b.insert("answer", o("homework", s(hw, "_id"), "course", s(hw, "course"), "student", student, "content", r.need("content")));
        });
        b.on("homework/getHomework", r -> {
            JsonObject hw = b.one("homework", "course", r.need("courseId"));
            String student = r.need("studentId");
            if (hw == null) throw new Fail("400", "这节课还没有作业");
            JsonObject answer = b.one("answer", "homework", s(hw, "_id"), "student", student);
            JsonObject correct = b.one("correct", "homework", s(hw, "_id"), "student", student);
            return o("studentId", student, "homeworkContent", task(b, hw, "content"),
                    "stuHomework", answer == null ? null : task(b, answer, "content"),
                    "homeworkComment", correct == null ? null : task(b, correct, "content"));
        });
        b.on("homework/homeworkDetail", r -> task(b, b.get("homework", r.need("homeworkId")), "content"));

        b.on("courseComment/stats", r -> {
            JsonObject c = b.get("course", r.need("courseId"));
            List<JsonObject> list = students(b, c);
            int done = 0;
            for (JsonObject st : list) {
                JsonObject cm = b.one("comment", "course", s(c, "_id"), "student", s(st, "_id"));
                st.addProperty("commentId", cm == null ? "" : s(cm, "_id"));
                st.addProperty("commentState", cm != null);
                st.addProperty("sticker", "0");
                if (cm != null) done++;
            }
            return o("students", list, "commented", done, "waitComment", list.size() - done, "sticker", "0");
        });
        b.on("courseComment/create", r -> {
            JsonObject c = b.get("course", r.need("courseId"));
            String student = r.need("studentId");
            JsonObject cm = b.one("comment", "course", s(c, "_id"), "student", student);
            if (cm != null)
                throw new Fail("6000", "已经点评过了", o("commentId", s(cm, "_id"),
                        "commentTeacherName", s(b.find("user", s(cm, "teacherId")), "name")));
            return task(b, b.insert("comment", o("school", r.school(), "course", s(c, "_id"), "student", student,
                    "teacherId", r.p("teacherId", r.uid()), "title", r.p("title", ""), "content", r.need("content"))), "content");
        });
        b.on("courseComment/updateComment", r -> {
            JsonObject cm = b.get("comment", r.need("commentId"));
            if (!r.p("teacherId", r.uid()).equals(s(cm, "teacherId"))) throw new Fail("400", "只能修改自己的点评");
            cm.addProperty("content", r.need("content"));
            if (r.p("title") != null) cm.addProperty("title", r.p("title"));
            return task(b, cm, "content");
        });
        b.on("courseComment/commentDetail", r -> task(b, b.get("comment", r.need("commentId")), "content"));

        b.on("teacher/courseStats", r -> {
            String id = r.p("teacherId", r.uid()), month = fmt(time(r.need("date")), "yyyy-MM");
            Map<String, int[]> byClass = new LinkedHashMap<>();
            long fee = 0;
            int total = 0, done = 0;
            for (JsonObject c : ScheduleRoutes.teacherCourses(b, r.school(), id)) {
                if (!fmt(l(c, "startTime"), "yyyy-MM").equals(month)) continue;
                total++;
                int[] n = byClass.computeIfAbsent(s(c, "classId"), k -> new int[2]);
                n[1]++;
                if (TeacherRoutes.signedIn(b, c, id)) {
                    done++;
                    n[0]++;
                    fee += TeacherRoutes.fee(c, id);
                }
            }
            List<JsonObject> list = new ArrayList<>();
            String schoolName = s(b.find("school", r.school()), "name");
            for (Map.Entry<String, int[]> e : byClass.entrySet())
                list.add(o("classId", e.getKey(), "className", s(b.find("class", e.getKey()), "name"), "schoolName", schoolName,
                        "classSignNum", e.getValue()[0] + "/" + e.getValue()[1]));
            return o("list", list, "totalFee", String.valueOf(fee), "totalCourse", String.valueOf(total),
                    "completeRate", String.valueOf(total == 0 ? 0 : (double) done / total));
        });
        b.on("teacher/courseDetail", r -> {
            String id = r.p("teacherId", r.uid()), month = fmt(time(r.need("date")), "yyyy-MM");
            JsonObject cls = b.get("class", r.need("classId"));
            List<JsonObject> list = new ArrayList<>();
            long fee = 0;
            int n = 0, signed = 0;
            for (JsonObject c : ScheduleRoutes.teacherCourses(b, r.school(), id)) {
                if (!s(cls, "_id").equals(s(c, "classId")) || !fmt(l(c, "startTime"), "yyyy-MM").equals(month)) continue;
                JsonObject sign = b.one("teacherSignIn", "course", s(c, "_id"), "teacher", id);
                JsonObject v = ScheduleRoutes.courseView(b, c);
                if (sign != null) {
                    signed++;
                    fee += TeacherRoutes.fee(c, id);
                }
                list.add(o("sort", String.valueOf(++n), "state", sign == null ? "unSignIn" : "signIn", "signTime", sign == null ? "" : s(sign, "created"),
                        "fee", sign == null ? 0 : TeacherRoutes.fee(c, id), "classRoomName", s(v, "classRoomName"),
                        "signAddr", sign == null ? "" : s(sign, "addr"), "schoolAddr", s(v, "schoolAddr")));
            }
            return o("schoolName", s(b.find("school", r.school()), "name"), "className", s(cls, "name"), "list", list,
                    "totalNum", n, "completeNum", signed, "notSignNum", n - signed, "totalFee", fee);
        });
    }

    /** Sign-in types that use up a lesson hour. */
    static boolean uses(String type) {
        return "signIn".equals(type) || "late".equals(type);
    }

    /** A homework, answer, correction or remark as ClassesTaskBean reads it. */
    static JsonObject task(Backend b, JsonObject item, String contentKey) {
        JsonObject v = item.deepCopy();
        JsonObject c = b.find("course", s(item, "course"));
        JsonObject cls = c == null ? null : b.find("class", s(c, "classId"));
        v.addProperty("content", s(item, contentKey));
        v.addProperty("name", s(item, "title") != null ? s(item, "title") : cls == null ? "" : s(cls, "name"));
        v.addProperty("schoolName", c == null ? "" : s(b.find("school", s(c, "school")), "name"));
        v.addProperty("courseStartTime", c == null ? 0 : l(c, "startTime"));
        v.addProperty("courseEndTime", c == null ? 0 : l(c, "endTime"));
        return v;
    }

    /** The class's students of a lesson with their sign-in state (StudentListBean). */
    static List<JsonObject> students(Backend b, JsonObject course) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : ClassRoutes.enrolled(b, s(course, "classId"))) {
            JsonObject v = ClassRoutes.inClass(b, e);
            JsonObject sign = b.one("signin", "course", s(course, "_id"), "student", s(e, "student"));
            v.addProperty("signState", sign == null ? "unSignIn" : s(sign, "type"));
            list.add(v);
        }
        return list;
    }

    /** TeachDetailsBean: a lesson's sign-in board. */
    private static JsonObject board(Backend b, Backend.Req r, JsonObject c) {
        String id = r.p("teacherId", r.uid());
        JsonObject info = ScheduleRoutes.courseView(b, c);
        List<JsonObject> all = students(b, c), temp = new ArrayList<>(), formal = new ArrayList<>(), gone = new ArrayList<>();
        for (JsonObject st : all) ("temp".equals(s(st, "type")) ? temp : formal).add(st);
        for (JsonObject sign : b.where("signin", "course", s(c, "_id")))
            if (all.stream().noneMatch(st -> s(st, "_id").equals(s(sign, "student"))) && b.find("student", s(sign, "student")) != null) {
                JsonObject v = StudentRoutes.studentView(b, b.find("student", s(sign, "student")));
                v.addProperty("signState", s(sign, "type"));
                gone.add(v);
            }
        boolean me = TeacherRoutes.signedIn(b, c, id);
        long arrived = all.stream().filter(x -> uses(s(x, "signState"))).count();
        info.addProperty("AmISignIn", me);
        info.addProperty("courseNum", s(info, "reduceCourseHours"));
        info.addProperty("term", s(c, "termId"));
        info.add("stuSignInfo", a(all));
        List<JsonObject> teachers = new ArrayList<>();
        for (String t : ScheduleRoutes.teacherIds(c)) {
            JsonObject tv = TeacherRoutes.teacherView(b, r.school(), t);
            tv.addProperty("signState", TeacherRoutes.signedIn(b, c, t) ? "signIn" : "unSignIn");
            teachers.add(tv);
        }
        info.add("teaSignInfo", a(teachers));
        return o("courseInfo", info, "allStudents", all, "tempStuList", temp, "formalStuList", formal, "deletedStuList", gone,
                "allNum", all.size(), "arriveNum", arrived, "noArriveNum", all.size() - arrived,
                "signInNum", arrived, "lateNum", all.stream().filter(x -> "late".equals(s(x, "signState"))).count(),
                "dayOffNum", all.stream().filter(x -> "dayOff".equals(s(x, "signState"))).count(),
                "schoolId", s(c, "school"), "thisTeacherSignInState", me ? "signIn" : "unSignIn",
                "teaSignState", teachers.stream().allMatch(t -> "signIn".equals(s(t, "signState"))) ? "signIn" : "unSignIn",
                "stuSignState", !all.isEmpty() && all.stream().noneMatch(x -> "unSignIn".equals(s(x, "signState"))) ? "signIn" : "unSignIn",
                "canSignin", b.now() >= l(c, "startTime") - SIGN_IN_EARLY);
    }

    /** The teacher's lessons of one day as MemberCourseBean reads them. */
    private static List<JsonObject> dayCourses(Backend b, Backend.Req r, long day) {
        String id = r.p("teacherId", r.uid());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : ScheduleRoutes.teacherCourses(b, r.school(), id))
            if (dayStart(l(c, "startTime")) == day) list.add(memberCourse(b, c, id));
        return list;
    }

    /** A lesson with the teacher's to-do state, its dots and its countdown. */
    static JsonObject memberCourse(Backend b, JsonObject c, String teacher) {
        JsonObject v = ScheduleRoutes.courseView(b, c);
        long now = b.now(), start = l(c, "startTime");
        boolean finished = now > l(c, "endTime");
        v.addProperty("ongoingState", finished ? "finished" : now >= start ? "ongoing" : start - now <= 60 * 60 * 1000L ? "countDown" : "notStarted");
        v.addProperty("countDown", Math.max(0, start - now));
        boolean signed = TeacherRoutes.signedIn(b, c, teacher);
        JsonObject hw = b.one("homework", "course", s(c, "_id"));
        List<JsonObject> students = students(b, c);
        long answers = hw == null ? 0 : b.where("answer", "homework", s(hw, "_id")).size();
        long corrected = hw == null ? 0 : b.where("correct", "homework", s(hw, "_id")).size();
        long comments = b.where("comment", "course", s(c, "_id")).size();
        boolean signDot = now >= start - SIGN_IN_EARLY && !signed;
        boolean homeworkDot = finished && (hw == null || answers > corrected);
        boolean commentDot = finished && comments < students.size();
        String state = signDot ? (finished ? "unSignIn" : "waitSign") : !finished ? "" : hw == null ? "waitHomework"
                : answers > corrected ? "waitCorrect" : answers < students.size() ? "waitCommit" : commentDot ? "waitComment" : "";
        v.addProperty("state", state);
        v.addProperty("signDot", signDot);
        v.addProperty("isSignDot", signDot);
        v.addProperty("homeworkDot", homeworkDot);
        v.addProperty("isHomeworkDot", homeworkDot);
        v.addProperty("commentDot", commentDot);
        v.addProperty("isCommentDot", commentDot);
        v.addProperty("stuNum", String.valueOf(students.size()));
        v.addProperty("totalNum", students.size());
        v.addProperty("homeworkTag", hw == null ? "waitHomework" : "");
        return v;
    }

    /** The teacher's lessons with something to do: "sign", "homework", "comment", or any (null). */
    private static List<JsonObject> todo(Backend b, Backend.Req r, String type) {
        String id = r.p("teacherId", r.uid());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : ScheduleRoutes.teacherCourses(b, r.school(), id)) {
            if (l(c, "startTime") - SIGN_IN_EARLY > b.now()) continue;
            JsonObject v = memberCourse(b, c, id);
            boolean hit = type == null ? b(v, "signDot") || b(v, "homeworkDot") || b(v, "commentDot") : b(v, type + "Dot");
            if (hit) list.add(v);
        }
        return list;
    }
}
