/*
 * Stand-in for the app's REST backend: the school's teachers (memberships with roles, remark
 * names and hourly fees over the user accounts), adding by phone, QR or by hand, their classes,
 * lesson counts, fees, sign-in records and the schools a teacher has joined.
 */
package com.wellalio.education.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.wellalio.education.server.Backend.*;

class TeacherRoutes {

    static void register(Backend b) {
        b.on("teacher/getList", r -> {
            String role = r.p("role", "all");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : members(b, r.school()))
                if ("all".equals(role) || strings(arr(m, "roles")).contains(role)) list.add(teacherView(b, r.school(), s(m, "teacher")));
            return list;
        });
        b.on("teacher/stats", r -> {
            int admin = 0, master = 0, teacher = 0;
            List<JsonObject> all = members(b, r.school());
            for (JsonObject m : all) {
                List<String> roles = strings(arr(m, "roles"));
                if (roles.contains("admin")) admin++;
                if (roles.contains("master")) master++;
                if (roles.contains("teacher")) teacher++;
            }
            return o("totalNum", all.size(), "adminNum", admin, "masterNum", master, "teacherNum", teacher);
        });
        b.on("teacher/search", r -> {
            String key = r.p("searchKey", "");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : members(b, r.school())) {
                JsonObject v = teacherView(b, r.school(), s(m, "teacher"));
                if (!key.isEmpty() && (StudentRoutes.contains(v, "name", key) || StudentRoutes.contains(v, "phone", key)
                        || StudentRoutes.contains(v, "remarkName", key))) list.add(v);
            }
            return list;
        });
        b.on("teacher/exactSearch", r -> {
            JsonObject u = b.one("user", "phone", r.need("searchKey").trim());
            if (u == null) throw new Fail("400", "没有找到该手机号的老师");
            return teacherView(b, r.school(), s(u, "_id"));
        });
        b.on("school/addTeacher", r -> {
            JsonObject u;
            if ("phone".equals(r.p("type"))) {
                u = b.get("user", r.need("teacher"));
            } else {
                String phone = SessionRoutes.phone(r);
                u = b.one("user", "phone", phone);
                if (u == null) u = b.insert("user", o("phone", phone, "name", r.need("name"), "userData", "complete"));
                for (String k : new String[]{"name", "avatar", "sex", "faceId"})
                    if (s(u, k) == null && r.p(k) != null) u.addProperty(k, r.p(k));
            }
            if (b.member(r.school(), s(u, "_id")) != null) throw new Fail("400", "该老师已在本校");
            AccountRoutes.join(b, r.school(), s(u, "_id"), r.p("roles", "teacher"), r.p("remarkName"));
            b.notice(s(u, "_id"), "rigist", "加入学校", "你已加入" + s(b.find("school", r.school()), "name"));
            return teacherView(b, r.school(), s(u, "_id"));
        });
        b.on("school/scanQrCode", r -> {
            String code = r.need("codeInfo");
            JsonObject st = code.startsWith("student:") ? b.find("student", code.substring(8)) : null;
            if (st != null && !r.school().equals(s(st, "school"))) {
                // a student of another school: a copy of the record joins this school, once
                JsonObject copy = b.one("student", "school", r.school(), "copyOf", s(st, "_id"));
                if (copy == null) copy = b.insert("student", st.deepCopy());
                copy.addProperty("school", r.school());
                copy.addProperty("copyOf", s(st, "_id"));
                st = copy;
            }
            if (st != null) return o("teacherId", s(st, "_id")); // ScanQRCode takes a teacherId as success
            JsonObject u = code.startsWith("teacher:") ? b.find("user", code.substring(8)) : null;
            if (u == null) throw new Fail("400", "无法识别的二维码");
            if (b.member(r.school(), s(u, "_id")) == null) {
                AccountRoutes.join(b, r.school(), s(u, "_id"), "teacher", null);
                b.notice(s(u, "_id"), "rigist", "加入学校", "你已加入" + s(b.find("school", r.school()), "name"));
            }
            return o("teacherId", s(u, "_id"));
        });
        b.on("role/editInfo", r -> {
            JsonObject m = b.member(r.school(), r.need("teacher"));
            if (m == null) throw new Fail("400", "该老师不在本校");
            if (r.p("roles") != null) {
                List<String> roles = r.list("roles");
                if (roles.isEmpty()) throw new Fail("400", "请选择老师身份");
                m.add("roles", a(roles));
            }
            if (r.p("remarkName") != null) m.addProperty("remarkName", r.p("remarkName"));
            if (r.p("hourFee") != null) m.addProperty("hourFee", r.p("hourFee"));
            return teacherView(b, r.school(), r.p("teacher"));
        });
        b.on("role/del", r -> {
            List<String> ids = r.list("teacherIds");
            String owner = s(b.find("school", r.school()), "owner");
            if (ids.contains(owner)) throw new Fail("400", "不能删除学校的创建者");
            for (String id : ids) {
                JsonObject m = b.member(r.school(), id);
                if (m != null) b.insert("leftSchool", o("school", r.school(), "teacher", id, "joined", l(m, "created"), "left", b.now()));
            }
            return o("deleted", b.remove("member", m -> r.school().equals(s(m, "school")) && ids.contains(s(m, "teacher"))));
        });
        b.on("role/teacherCenter", r -> {
            String id = r.need("teacherId");
            JsonObject v = teacherView(b, r.school(), id);
            List<JsonObject> classes = new ArrayList<>();
            Set<String> seen = new LinkedHashSet<>();
            for (JsonObject c : ScheduleRoutes.teacherCourses(b, r.school(), id))
                if (seen.add(s(c, "classId")) && b.find("class", s(c, "classId")) != null)
                    classes.add(ClassRoutes.classView(b, b.find("class", s(c, "classId"))));
            int[] n = hours(b, r.school(), id);
            v.add("classList", a(classes));
            v.addProperty("classNum", String.valueOf(classes.size()));
            v.addProperty("classTypeNames", String.join(" ", strings(arr(v, "classTypeName"))));
            v.addProperty("hourTotal", String.valueOf(n[0]));
            v.addProperty("hourUsed", String.valueOf(n[1]));
            v.addProperty("hourRest", String.valueOf(n[0] - n[1]));
            String renew = String.valueOf(b.where("order", x -> "renew".equals(s(x, "type")) && seen.contains(s(x, "classId"))).size());
            v.addProperty("renew", renew);
            v.addProperty("totalRenew", renew);
            return v;
        });
        b.on("role/courseStats", r -> {
            int[] n = hours(b, r.school(), r.need("teacherId"));
            return o("hourTotal", n[0], "hourUsed", n[1], "hourRest", n[0] - n[1]);
        });
        b.on("teacher/blueDot", r -> ScheduleRoutes.monthDots(b, r.need("date"),
                ScheduleRoutes.teacherCourses(b, r.p("schoolId", r.school()), r.p("teacherId", r.uid()))));

        b.on("teacher/courseFeeStats", r -> {
            String id = r.need("teacherId");
            Map<String, List<JsonObject>> byClass = new LinkedHashMap<>();
            long fee = 0;
            int done = 0;
            List<JsonObject> month = month(b, r, id);
            for (JsonObject c : month) {
                byClass.computeIfAbsent(s(c, "classId"), k -> new ArrayList<>()).add(c);
                if (signedIn(b, c, id)) {
                    done++;
                    fee += fee(c, id);
                }
            }
            List<JsonObject> classes = new ArrayList<>();
            for (Map.Entry<String, List<JsonObject>> e : byClass.entrySet()) {
                JsonObject cls = b.find("class", e.getKey());
                long signed = e.getValue().stream().filter(c -> signedIn(b, c, id)).count();
                classes.add(o("classId", e.getKey(), "className", cls == null ? "" : s(cls, "name"),
                        "classSignNum", signed + "/" + e.getValue().size()));
            }
            return o("classList", classes, "courseFee", fee, "completeCourse", done, "monthCourse", month.size(), "classNum", classes.size());
        });
        b.on("teacher/courseFeeDetail", r -> {
            String id = r.need("teacherId"), classId = r.need("classId");
            List<JsonObject> list = new ArrayList<>();
            long fee = 0;
            int done = 0, all = 0;
            for (JsonObject c : month(b, r, id)) {
                if (!classId.equals(s(c, "classId"))) continue;
                all++;
                boolean signed = signedIn(b, c, id);
                if (!signed && l(c, "endTime") >= b.now()) continue;
                long paid = signed ? fee(c, id) : 0;
                if (signed) done++;
                fee += paid;
                JsonObject v = ScheduleRoutes.courseView(b, c);
                list.add(o("type", signed ? "signIn" : "unSignIn", "created", l(c, "startTime"), "courseFee", paid,
                        "addr", s(v, "schoolAddr") + " " + s(v, "classRoomName"), "stuNum", s(v, "realPersonNum")));
            }
            return o("list", list, "courseFee", fee, "totalCourse", all, "teachedCourse", done, "unTeachedCourse", all - done);
        });
        b.on("teacher/teaSignInStats", r -> {
            String id = r.need("teacherId");
            List<JsonObject> list = new ArrayList<>();
            for (String termId : r.list("termIds")) {
                List<JsonObject> courses = new ArrayList<>();
                for (JsonObject c : ScheduleRoutes.teacherCourses(b, r.school(), id)) if (termId.equals(s(c, "termId"))) courses.add(c);
                JsonObject v = StudentRoutes.termStats(b, termId, courses);
                int signed = 0, missed = 0;
                for (JsonObject c : courses) {
                    if (signedIn(b, c, id)) signed++;
                    else if (l(c, "endTime") < b.now()) missed++;
                }
                v.addProperty("isTeacher", true);
                v.addProperty("signIn", signed);
                v.addProperty("signInNum", signed);
                v.addProperty("unSignIn", missed);
                v.addProperty("notSignInNum", missed);
                v.addProperty("dayOff", 0);
                v.addProperty("waitUse", s(v, "waitTeachNum"));
                list.add(v);
            }
            return list;
        });
        b.on("teacher/teaSignInDetailList", r -> {
            String id = r.need("teacherId"), term = r.p("termId", "");
            List<JsonObject> list = new ArrayList<>();
            int total = 0, rest = 0;
            for (JsonObject c : ScheduleRoutes.teacherCourses(b, r.school(), id)) {
                if (!term.isEmpty() && !term.equals(s(c, "termId"))) continue;
                total++;
                if (l(c, "startTime") > b.now()) rest++;
                JsonObject sign = b.one("teacherSignIn", "course", s(c, "_id"), "teacher", id);
                if (sign != null) list.add(StudentRoutes.signView(b, sign, c));
            }
            JsonObject v = page(list, r);
            v.addProperty("totalCourse", String.valueOf(total));
            v.addProperty("restCourse", String.valueOf(rest));
            return v;
        });
        b.user("teacher/getJoinSchools", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : b.where("member", "teacher", r.uid())) {
                JsonObject s = b.find("school", s(m, "school"));
                list.add(o("schoolId", s(m, "school"), "schoolName", s(s, "name"), "schoolLogo", s(s, "logo"),
                        "joinDays", (b.now() - l(m, "created")) / DAY + 1, "state", "available"));
            }
            for (JsonObject left : b.where("leftSchool", "teacher", r.uid())) {
                JsonObject s = b.find("school", s(left, "school"));
                list.add(o("schoolId", s(left, "school"), "schoolName", s == null ? "" : s(s, "name"), "schoolLogo", s == null ? "" : s(s, "logo"),
                        "joinDays", (l(left, "left") - l(left, "joined")) / DAY + 1, "state", "deleted"));
            }
            return list;
        });
    }

    /** Memberships of a school. */
    static List<JsonObject> members(Backend b, String school) {
        return b.where("member", "school", school);
    }

    /** All lessons of the teacher and how many are over. */
    private static int[] hours(Backend b, String school, String teacher) {
        List<JsonObject> list = ScheduleRoutes.teacherCourses(b, school, teacher);
        return new int[]{list.size(), (int) list.stream().filter(c -> l(c, "endTime") < b.now()).count()};
    }

    /** The teacher's lessons in the month of the request's "time". */
    private static List<JsonObject> month(Backend b, Backend.Req r, String teacher) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time(r.p("time", fmt(b.now(), "yyyy-MM-dd"))));
        String month = fmt(c.getTimeInMillis(), "yyyy-MM");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject x : ScheduleRoutes.teacherCourses(b, r.school(), teacher))
            if (fmt(l(x, "startTime"), "yyyy-MM").equals(month)) list.add(x);
        return list;
    }

    /** Whether the teacher signed in for the lesson. */
    static boolean signedIn(Backend b, JsonObject course, String teacher) {
        return b.one("teacherSignIn", "course", s(course, "_id"), "teacher", teacher) != null;
    }

    /** The teacher's fee (cents) for one lesson. */
    static long fee(JsonObject course, String teacher) {
        for (JsonElement t : arr(course, "teachers"))
            if (t.isJsonObject() && teacher.equals(s(t.getAsJsonObject(), "_id"))) return Math.round(d(t.getAsJsonObject(), "hourFee"));
        return 0;
    }

    /**
     * A teacher as TeacherListBean, DisplayTeachersBean and FaceTeacherBean read it: the account's
     * profile, the membership in this school (roles, remark name, fee) and the classes taught.
     */
    static JsonObject teacherView(Backend b, String school, String userId) {
        JsonObject u = b.find("user", userId);
        JsonObject m = b.member(school, userId);
        JsonObject v = pick(u, "name", "avatar", "phone", "sex", "addr", "province", "city", "area", "nickname");
        List<String> roles = strings(arr(m, "roles"));
        v.addProperty("_id", userId);
        v.addProperty("id", userId);
        v.addProperty("teacher", userId);
        v.addProperty("teacherId", userId);
        v.addProperty("school", m == null ? "" : school);
        v.addProperty("isInThisSchool", m != null);
        v.add("role", a(roles));
        v.addProperty("roleIds", String.join(",", roles));
        v.addProperty("remarkName", m == null ? "" : s(m, "remarkName"));
        v.addProperty("hourFee", m == null ? "" : s(m, "hourFee"));
        v.addProperty("bindState", u != null && s(u, "openId") != null ? "bind" : "notBind");
        Set<String> classes = new LinkedHashSet<>(), types = new LinkedHashSet<>();
        if (m != null)
            for (JsonObject c : ScheduleRoutes.teacherCourses(b, school, userId)) {
                JsonObject cls = b.find("class", s(c, "classId"));
                if (cls == null) continue;
                classes.add(s(cls, "name"));
                JsonObject t = b.find("classType", s(cls, "classType"));
                if (t != null) types.add(s(t, "name"));
            }
        v.add("classes", a(classes));
        v.add("classTypeName", a(types));
        return v;
    }
}
