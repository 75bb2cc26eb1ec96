/*
 * Stand-in for the app's REST backend: class types, classes, their students (enrolments with the
 * hours each student bought and has left), payments (courseOrder/create) and the classes that need
 * charging.
 */
package com.wellalio.education.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.wellalio.education.server.Backend.*;

class ClassRoutes {

    static void register(Backend b) {
        b.on("classType/getList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : b.ofSchool("classType", r)) list.add(typeView(b, t));
            return "label".equals(r.p("type")) ? list : page(list, r);
        });
        b.on("classType/detail", r -> typeView(b, b.get("classType", r.need("classType"))));
        b.on("classType/create", r -> {
            String name = r.need("name").trim();
            if (b.one("classType", "school", r.school(), "name", name) != null) throw new Fail("400", "已有同名的班级分类");
            return typeView(b, b.insert("classType", o("school", r.school(), "name", name)));
        });
        b.on("classType/editInfo", r -> {
            JsonObject t = b.get("classType", r.need("classType"));
            t.addProperty("name", r.need("name").trim());
            return typeView(b, t);
        });
        b.on("classType/del", r -> {
            // the app's confirm names the classes of the types ("共计N个班级"): they go with them
            List<String> ids = r.list("classTypes");
            for (String id : ids) b.get("classType", id);
            List<String> classes = new ArrayList<>();
            for (JsonObject c : b.where("class", c -> ids.contains(s(c, "classType")))) classes.add(s(c, "_id"));
            deleteClasses(b, classes);
            return o("deleted", b.remove("classType", t -> ids.contains(s(t, "_id"))));
        });

        b.on("class/getList/v2", r -> {
            List<String> teachers = r.list("teachers"), days = r.list("courseDay");
            String type = r.p("classType"), name = r.p("name");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : b.ofSchool("class", r)) {
                if (type != null && !type.isEmpty() && !type.equals(s(c, "classType"))) continue;
                if (name != null && !s(c, "name").contains(name)) continue;
                List<JsonObject> courses = ScheduleRoutes.classCourses(b, s(c, "_id"));
                if (!teachers.isEmpty() && courses.stream().noneMatch(x -> ScheduleRoutes.teacherIds(x).stream().anyMatch(teachers::contains)))
                    continue;
                if (!days.isEmpty() && courses.stream().noneMatch(x -> days.contains(String.valueOf(weekday(l(x, "startTime"))))))
                    continue;
                list.add(classView(b, c));
            }
            return page(list, r);
        });
        b.on("class/create", r -> {
            JsonObject t = b.get("classType", r.need("classType"));
            JsonObject c = b.insert("class", o("school", r.school(), "classType", s(t, "_id")));
            edit(r, c);
            return classView(b, c);
        });
        b.on("class/editInfo", r -> {
            JsonObject c = b.get("class", r.need("classId"));
            if (r.p("classType") != null) b.get("classType", r.p("classType"));
            edit(r, c);
            return classView(b, c);
        });
        b.on("class/detail", r -> {
            JsonObject c = b.get("class", r.need("classId"));
            JsonObject v = classView(b, c);
            List<JsonObject> students = new ArrayList<>();
            for (JsonObject e : enrolled(b, s(c, "_id"))) students.add(inClass(b, e));
            return o("classInfo", v, "teachers", v.get("teachers"), "students", students,
                    "term", o("hourTotal", v.get("hourTotal"), "hourUsed", v.get("hourUsed")),
                    "resCourseNum", v.get("hourRest"));
        });
        b.on("class/del", r -> {
            List<String> ids = r.list("classIds");
            for (String id : ids) b.get("class", id);
            return o("deleted", deleteClasses(b, ids));
        });
        b.on("class/inviteStu", r -> {
            JsonObject c = b.get("class", r.need("classId"));
            int added = 0;
            for (String id : r.list("students")) {
                JsonObject st = b.get("student", id);
                if (enroll(b, s(c, "_id"), id) != null) continue;
                if (l(c, "personNum") > 0 && enrolled(b, s(c, "_id")).size() >= l(c, "personNum"))
                    throw new Fail("400", "班级人数已满");
                b.insert("enroll", o("school", r.school(), "classId", s(c, "_id"), "student", s(st, "_id"), "hours", 0,
                        "bought", 0, "payState", "waitPay", "joinTime", b.now(), "invitor", r.uid()));
                added++;
            }
            return o("added", added);
        });
        b.on("class/delStu", r -> {
            String classId = r.need("classId");
            List<String> ids = r.list("studentIds");
            return o("deleted", b.remove("enroll", e -> classId.equals(s(e, "classId")) && ids.contains(s(e, "student"))));
        });
        b.on("class/courseInfo", r -> {
            JsonObject c = b.get("class", r.need("classId"));
            JsonObject v = classView(b, c);
            JsonObject school = b.find("school", s(c, "school"));
            v.addProperty("className", s(c, "name"));
            v.addProperty("coursePeriods", String.join(" ", strings(arr(v, "coursePeriods"))));
            v.add("restHour", v.get("hourRest"));
            v.add("stuNum", v.get("realPersonNum"));
            v.addProperty("addr", s(school, "addr"));
            v.addProperty("schoolAddr", s(school, "addr"));
            v.addProperty("schoolName", s(school, "name"));
            return v;
        });

        b.on("student/termInfo", r -> {
            JsonObject c = b.get("class", r.need("classId"));
            JsonObject e = enroll(b, s(c, "_id"), r.need("student"));
            if (e == null) throw new Fail("400", "该学生不在这个班级");
            JsonObject st = b.get("student", s(e, "student"));
            JsonObject inviter = b.find("user", s(e, "invitor"));
            JsonObject info = StudentRoutes.studentView(b, st);
            info.addProperty("resCourseHour", l(e, "hours"));
            info.addProperty("isPaid", "paid".equals(s(e, "payState")));
            info.addProperty("payState", s(e, "payState"));
            info.addProperty("joinTime", l(e, "joinTime"));
            info.addProperty("invitor", s(e, "invitor"));
            info.addProperty("invitorName", inviter == null ? "" : s(inviter, "name"));
            JsonObject v = classView(b, c);
            v.add("restHour", v.get("hourRest"));
            return o("classInfo", v, "studentInfo", info);
        });

        b.on("courseOrder/create", r -> {
            JsonObject c = b.get("class", r.need("classId"));
            JsonObject st = b.get("student", r.need("student"));
            int hours = r.num("classHour", 0);
            if (hours <= 0) throw new Fail("400", "购买课时不能为0");
            JsonObject order = r.json.deepCopy();
            order.addProperty("school", r.school());
            order.addProperty("operator", r.uid());
            String from = r.p("originClass");
            if (from != null && !from.isEmpty() && !from.equals(s(c, "_id"))) {
                JsonObject old = enroll(b, from, s(st, "_id"));
                if (old == null) throw new Fail("400", "该学生不在原班级");
                if (r.num("originHours", 0) > l(old, "hours")) throw new Fail("400", "抵扣课时超过剩余课时");
                b.all("enroll").remove(old);
            }
            JsonObject e = enroll(b, s(c, "_id"), s(st, "_id"));
            if (e == null)
                e = b.insert("enroll", o("school", r.school(), "classId", s(c, "_id"), "student", s(st, "_id"), "hours", 0,
                        "bought", 0, "joinTime", b.now(), "invitor", r.uid()));
            e.addProperty("hours", l(e, "hours") + hours);
            e.addProperty("bought", l(e, "bought") + hours);
            e.addProperty("payState", "paid");
            e.addProperty("payTime", b.now());
            st.addProperty("stuType", "formal");
            for (JsonObject m : b.ofSchool("member", r))
                if (strings(arr(m, "roles")).contains("master"))
                    b.notice(s(m, "teacher"), "pay", "收款通知", String.format("%s 购买了 %s %d 课时", s(st, "name"), s(c, "name"), hours));
            return b.insert("order", order);
        });

        b.on("school/getNeedChargeClasses", r -> {
            Map<String, Integer> types = new LinkedHashMap<>();
            int total = 0;
            for (JsonObject c : b.ofSchool("class", r)) {
                if (needCharge(b, s(c, "_id")) == 0) continue;
                total++;
                types.merge(s(c, "classType"), 1, Integer::sum);
            }
            return o("totalClassNum", total, "classTypeMap", types);
        });
    }

    /** Removes the classes with their enrolments and courses. */
    private static int deleteClasses(Backend b, List<String> ids) {
        b.remove("enroll", e -> ids.contains(s(e, "classId")));
        b.remove("course", x -> ids.contains(s(x, "classId")));
        return b.remove("class", c -> ids.contains(s(c, "_id")));
    }

    private static void edit(Backend.Req r, JsonObject c) {
        if (r.p("name") != null) c.addProperty("name", r.need("name").trim());
        if (r.p("classType") != null) c.addProperty("classType", r.p("classType"));
        if (r.p("courseFee") != null) c.addProperty("courseFee", Math.round(Double.parseDouble(r.need("courseFee"))));
        if (r.p("personNum") != null) c.addProperty("personNum", r.num("personNum", 0));
        c.addProperty("updated", r.b.now());
    }

    /**
     * A class type as ClassesTypeListBean reads it, with its class and student counts (its badge,
     * noticeNum, the app sets from school/getNeedChargeClasses).
     */
    static JsonObject typeView(Backend b, JsonObject t) {
        JsonObject v = t.deepCopy();
        List<JsonObject> classes = b.where("class", "classType", s(t, "_id"));
        Set<String> students = new LinkedHashSet<>();
        for (JsonObject c : classes)
            for (JsonObject e : enrolled(b, s(c, "_id"))) students.add(s(e, "student"));
        v.addProperty("num", String.valueOf(classes.size()));
        v.addProperty("classTotal", String.valueOf(classes.size()));
        v.addProperty("stuTotal", String.valueOf(students.size()));
        return v;
    }

    /**
     * A class as ClassesListBean, ClassesInfoBean and the StudentTermInfoBean class part read it:
     * its stored fields plus what its courses and students give (hours, dates, periods, teachers,
     * state, head counts).
     */
    static JsonObject classView(Backend b, JsonObject c) {
        JsonObject v = c.deepCopy();
        String id = s(c, "_id");
        List<JsonObject> courses = ScheduleRoutes.classCourses(b, id);
        long now = b.now();
        int used = 0, rest = 0;
        Set<String> periods = new LinkedHashSet<>(), teachers = new LinkedHashSet<>(), terms = new LinkedHashSet<>();
        for (JsonObject x : courses) {
            if (l(x, "endTime") < now) used++;
            if (l(x, "startTime") > now) rest++;
            periods.add(WEEK[weekday(l(x, "startTime")) - 1] + " " + fmt(l(x, "startTime"), "HH:mm") + "-" + fmt(l(x, "endTime"), "HH:mm"));
            teachers.addAll(ScheduleRoutes.teacherIds(x));
            if (s(x, "termId") != null) terms.add(s(x, "termId"));
        }
        int formal = 0, temp = 0;
        for (JsonObject e : enrolled(b, id)) {
            if ("temp".equals(s(b.find("student", s(e, "student")), "stuType"))) temp++;
            else formal++;
        }
        JsonObject type = b.find("classType", s(c, "classType"));
        List<JsonObject> teacherViews = new ArrayList<>();
        for (String t : teachers) teacherViews.add(TeacherRoutes.teacherView(b, s(c, "school"), t));
        v.addProperty("classId", id);
        v.addProperty("classTypeId", s(c, "classType"));
        v.addProperty("classTypeName", type == null ? "" : s(type, "name"));
        if (!v.has("courseFee")) v.addProperty("courseFee", 0);
        if (!v.has("personNum")) v.addProperty("personNum", 0);
        v.addProperty("realPersonNum", formal + temp);
        v.addProperty("formal", formal);
        v.addProperty("temp", temp);
        v.addProperty("needCharge", needCharge(b, id));
        v.addProperty("hourTotal", courses.size());
        v.addProperty("hourUsed", used);
        v.addProperty("hourRest", rest);
        v.addProperty("resHours", String.valueOf(rest));
        v.addProperty("startTime", courses.isEmpty() ? l(c, "created") : l(courses.get(0), "startTime"));
        v.addProperty("endTime", courses.isEmpty() ? l(c, "created") : l(courses.get(courses.size() - 1), "endTime"));
        v.add("coursePeriods", a(periods));
        v.add("courseDay", a(periods));
        v.add("teachers", a(teacherViews));
        v.add("termIds", a(terms));
        v.addProperty("termNum", String.valueOf(terms.size()));
        v.addProperty("curTerm", terms.isEmpty() ? "" : terms.iterator().next());
        v.addProperty("state", courses.isEmpty() ? "noCourse" : rest == 0 && used == courses.size() ? "end" : "ongoing");
        return v;
    }

    static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /** 1 = Monday ... 7 = Sunday. */
    static int weekday(long t) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(t);
        int d = cal.get(Calendar.DAY_OF_WEEK) - 1;
        return d == 0 ? 7 : d;
    }

    static List<JsonObject> enrolled(Backend b, String classId) {
        return b.where("enroll", "classId", classId);
    }

    static JsonObject enroll(Backend b, String classId, String studentId) {
        return b.one("enroll", "classId", classId, "student", studentId);
    }

    /** Formal students of the class who still have to pay or have no hours left. */
    static int needCharge(Backend b, String classId) {
        int n = 0;
        for (JsonObject e : enrolled(b, classId)) {
            JsonObject st = b.find("student", s(e, "student"));
            if (st != null && !"temp".equals(s(st, "stuType")) && (!"paid".equals(s(e, "payState")) || l(e, "hours") <= 0)) n++;
        }
        return n;
    }

    /** A student inside a class (StudentListBean): type temp / notPaid / formal, and hours left. */
    static JsonObject inClass(Backend b, JsonObject e) {
        JsonObject v = StudentRoutes.studentView(b, b.get("student", s(e, "student")));
        boolean temp = "temp".equals(s(v, "stuType"));
        // StudentListBean.getType() reads stuType before type: both carry the state in the class
        v.addProperty("type", temp ? "temp" : "paid".equals(s(e, "payState")) ? "formal" : "notPaid");
        v.add("stuType", v.get("type"));
        v.addProperty("resCourseHour", l(e, "hours"));
        v.addProperty("payState", s(e, "payState"));
        v.addProperty("joinTime", l(e, "joinTime"));
        return v;
    }
}
