/*
 * Stand-in for the app's REST backend: students and their parents (the WeChat binding that a
 * parent does in the mini program, a host, is the open path parent/bind), a student's classes,
 * orders, hours, timetable dots and sign-in records.
 */
package com.wellalio.education.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.wellalio.education.server.Backend.*;

class StudentRoutes {

    static void register(Backend b) {
        b.on("student/getList", r -> {
            String notIn = r.p("filterClass");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject st : b.ofSchool("student", r))
                if (notIn == null || ClassRoutes.enroll(b, notIn, s(st, "_id")) == null) list.add(studentView(b, st));
            return list;
        });
        b.on("student/stats", r -> {
            List<JsonObject> all = b.ofSchool("student", r);
            long temp = all.stream().filter(st -> "temp".equals(s(st, "stuType"))).count();
            return o("totalNum", all.size(), "formalNum", all.size() - temp, "tempNum", temp);
        });
        b.on("student/create", r -> {
            String type = r.p("stuType", "formal");
            if (!type.equals("formal") && !type.equals("temp")) throw new Fail("400", "学生身份不对");
            JsonObject st = o("school", r.school(), "name", r.need("name").trim(), "stuType", type, "parents", new JsonArray());
            put(st, r, "sex", "faceId", "avatar", "remarkName", "phone");
            birthday(st, r);
            b.insert("student", st);
            String classId = r.p("classId");
            if (classId != null && !classId.isEmpty()) {
                b.get("class", classId);
                b.insert("enroll", o("school", r.school(), "classId", classId, "student", s(st, "_id"), "hours", 0,
                        "bought", 0, "payState", "waitPay", "joinTime", b.now(), "invitor", r.uid()));
            }
            return studentView(b, st);
        });
        b.on("student/detail", r -> studentView(b, b.get("student", r.need("student"))));
        b.on("student/editInfo", r -> {
            JsonObject st = b.get("student", r.need("student"));
            put(st, r, "name", "sex", "phone", "avatar", "remarkName", "faceId");
            birthday(st, r);
            return studentView(b, st);
        });
        b.on("student/del", r -> {
            List<String> ids = r.list("studentIds");
            b.remove("enroll", e -> ids.contains(s(e, "student")));
            return o("deleted", b.remove("student", st -> ids.contains(s(st, "_id"))));
        });
        b.on("student/search", r -> {
            String key = r.p("searchKey", "");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject st : b.ofSchool("student", r))
                if (!key.isEmpty() && (contains(st, "name", key) || contains(st, "phone", key) || contains(st, "remarkName", key)))
                    list.add(studentView(b, st));
            return list;
        });

        b.on("student/qrCode", r -> {
            JsonObject st = b.get("student", r.need("studentId"));
            List<Integer> data = new ArrayList<>();
            for (byte x : picture("pages/welcome/main?stuId=" + s(st, "_id"))) data.add(x & 0xff);
            return o("imageBuffer", o("type", "Buffer", "data", data));
        });
        b.on("parent/relationLabel", r -> a(java.util.Arrays.asList("爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆", "其他")));
        b.on("student/addParent", r -> {
            JsonObject st = b.get("student", r.need("student"));
            parent(st, r.need("phone"), r.p("relation", ""), r.p("name"));
            return studentView(b, st);
        });
        b.on("parent/bindApply", r -> {
            JsonObject st = b.get("student", r.need("student"));
            parent(st, r.need("phone"), r.p("relation", ""), null);
            // the picture of the code the parent scans; scanning calls parent/bind with these fields
            return o("qrCode", b.keepFile("bind_qr.png", picture("parent/bind?student=" + s(st, "_id") + "&phone=" + r.p("phone") + "&relation=" + r.p("relation", ""))));
        });
        b.on("parent/qrCodePolling", r -> {
            JsonObject st = b.get("student", r.need("student"));
            for (JsonElement e : arr(st, "parents")) {
                JsonObject p = e.getAsJsonObject();
                if (b(p, "bindWechat") && (r.p("phone") == null || r.p("phone").equals(s(p, "phone")))) return "bind";
            }
            return "waitScan";
        });
        // What the parent's WeChat mini program calls after scanning: binds the parent's WeChat.
        b.open("parent/bind", r -> {
            JsonObject st = b.get("student", r.need("student"));
            JsonObject p = parent(st, r.p("phone", ""), r.p("relation", ""), r.p("name"));
            p.addProperty("bindWechat", true);
            p.addProperty("isBindWechat", true);
            return p;
        });

        b.on("student/getPurchaseClassList", r -> {
            String id = r.need("studentId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject e : b.where("enroll", "student", id)) {
                JsonObject c = b.find("class", s(e, "classId"));
                if (c == null) continue;
                JsonObject v = ClassRoutes.classView(b, c);
                double fee = 0;
                for (JsonObject order : b.where("order", "student", id, "classId", s(c, "_id")))
                    fee += d(order, "discountFee") != 0 ? d(order, "discountFee") : d(order, "totalFee");
                list.add(o("classId", s(c, "_id"), "className", s(c, "name"), "courseFee", d(c, "courseFee"),
                        "joinTime", l(e, "joinTime"), "curTerm", s(v, "curTerm"), "resCourseHour", l(e, "hours"),
                        "totalCourseFee", fee, "totalBuyHour", l(e, "bought"), "payState", s(e, "payState"),
                        "state", "end".equals(s(v, "state")) ? "finished" : s(v, "state")));
            }
            return list;
        });
        b.on("student/modifyCourseHour", r -> {
            JsonObject e = ClassRoutes.enroll(b, r.need("classId"), r.need("studentId"));
            if (e == null) throw new Fail("400", "该学生不在这个班级");
            int hours = r.num("hours", 0);
            if (hours <= 0) throw new Fail("400", "请输入消课课时");
            if (hours > l(e, "hours")) throw new Fail("400", "剩余课时不足");
            e.addProperty("hours", l(e, "hours") - hours);
            return b.insert("hourLog", o("school", r.school(), "classId", s(e, "classId"), "student", s(e, "student"),
                    "hours", hours, "refundNum", r.p("refundNum", "0"), "comment", r.p("comment", ""), "operator", r.uid()));
        });
        b.on("student/classCourse", r -> {
            String id = r.need("studentId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject e : b.where("enroll", "student", id)) {
                JsonObject c = b.find("class", s(e, "classId"));
                if (c == null) continue;
                JsonObject v = ClassRoutes.classView(b, c);
                int[] n = signCounts(b, id, ScheduleRoutes.classCourses(b, s(c, "_id")));
                list.add(o("classId", s(c, "_id"), "className", s(c, "name"), "totalCourseNum", s(v, "hourTotal"),
                        "termNum", s(v, "termNum"), "classState", s(v, "state"),
                        "payState", "paid".equals(s(e, "payState")) ? "paid" : "notPaid", "stuSignIn", n[0],
                        "stuUnSignIn", n[1], "waitUse", l(e, "hours"), "teachers", v.get("teachers")));
            }
            return list;
        });
        b.on("student/classCourseStats", r -> {
            String id = r.need("studentId");
            Map<String, List<JsonObject>> terms = new LinkedHashMap<>();
            for (JsonObject x : ScheduleRoutes.classCourses(b, r.need("classId")))
                terms.computeIfAbsent(s(x, "termId") == null ? "" : s(x, "termId"), k -> new ArrayList<>()).add(x);
            JsonObject e = ClassRoutes.enroll(b, r.p("classId"), id);
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<String, List<JsonObject>> t : terms.entrySet()) {
                JsonObject v = termStats(b, t.getKey(), t.getValue());
                int[] n = signCounts(b, id, t.getValue());
                v.addProperty("signIn", n[0]);
                v.addProperty("unSignIn", n[1]);
                v.addProperty("dayOff", n[2]);
                v.addProperty("signInNum", n[0]);
                v.addProperty("notSignInNum", n[1]);
                v.addProperty("waitUse", e == null ? 0 : l(e, "hours"));
                list.add(v);
            }
            return list;
        });
        b.on("student/signInList", r -> {
            String id = r.need("studentId"), term = r.p("termId", "");
            List<JsonObject> courses = ScheduleRoutes.classCourses(b, r.need("classId"));
            courses.removeIf(x -> !term.isEmpty() && !term.equals(s(x, "termId")));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject x : courses) {
                JsonObject sign = b.one("signin", "course", s(x, "_id"), "student", id);
                if (sign != null) list.add(signView(b, sign, x));
            }
            JsonObject e = ClassRoutes.enroll(b, r.p("classId"), id);
            JsonObject v = page(list, r);
            v.addProperty("totalCourse", String.valueOf(courses.size()));
            v.addProperty("restCourse", String.valueOf(e == null ? 0 : l(e, "hours")));
            return v;
        });
        b.on("student/blueDot", r -> ScheduleRoutes.monthDots(b, r.need("date"),
                studentCourses(b, r.need("studentId"))));
    }

    /** The birthday the screens send as "yyyy-MM-dd" is kept and answered as epoch millis, as they read it. */
    private static void birthday(JsonObject st, Req r) {
        String v = r.p("birthday");
        if (v != null && !v.trim().isEmpty()) st.addProperty("birthday", time(v));
    }

    static boolean contains(JsonObject o, String k, String key) {
        String v = s(o, k);
        return v != null && v.contains(key);
    }

    /** The student's courses: those of every class the student is in. */
    static List<JsonObject> studentCourses(Backend b, String studentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : b.where("enroll", "student", studentId)) list.addAll(ScheduleRoutes.classCourses(b, s(e, "classId")));
        return list;
    }

    /** signIn, unSignIn (finished without signing) and dayOff counts of a student over courses. */
    static int[] signCounts(Backend b, String studentId, List<JsonObject> courses) {
        int[] n = new int[3];
        for (JsonObject x : courses) {
            JsonObject sign = b.one("signin", "course", s(x, "_id"), "student", studentId);
            String type = sign == null ? null : s(sign, "type");
            if ("signIn".equals(type) || "late".equals(type)) n[0]++;
            else if ("dayOff".equals(type)) n[2]++;
            else if (l(x, "endTime") < b.now()) n[1]++;
        }
        return n;
    }

    /** One term's figures (TeacherCourseInfoBean): dates, periods, teachers, counts. */
    static JsonObject termStats(Backend b, String termId, List<JsonObject> courses) {
        long now = b.now();
        int done = 0;
        List<String> periods = new ArrayList<>();
        List<JsonObject> teachers = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (JsonObject x : courses) {
            if (l(x, "endTime") < now) done++;
            String p = ClassRoutes.WEEK[ClassRoutes.weekday(l(x, "startTime")) - 1] + " " + fmt(l(x, "startTime"), "HH:mm") + "-" + fmt(l(x, "endTime"), "HH:mm");
            if (!periods.contains(p)) periods.add(p);
            for (String t : ScheduleRoutes.teacherIds(x))
                if (!seen.contains(t)) {
                    seen.add(t);
                    teachers.add(TeacherRoutes.teacherView(b, s(x, "school"), t));
                }
        }
        long start = courses.isEmpty() ? 0 : l(courses.get(0), "startTime");
        long end = courses.isEmpty() ? 0 : l(courses.get(courses.size() - 1), "endTime");
        JsonObject term = b.find("term", termId);
        if (term != null) {
            start = l(term, "startTime");
            end = l(term, "endTime");
        }
        return o("termId", termId, "termName", term == null ? "" : s(term, "name"), "startTime", start, "endTime", end,
                "coursePeriods", periods, "teachersInfo", teachers, "teacherInfo", teachers,
                "waitTeachNum", courses.size() - done, "state", end < now ? "end" : start > now ? "unstart" : "ongoing");
    }

    /** A sign-in record as SignInBean.SignInListBean reads it. */
    static JsonObject signView(Backend b, JsonObject sign, JsonObject course) {
        JsonObject school = b.find("school", s(course, "school"));
        JsonObject room = b.find("classRoom", s(course, "classRoom"));
        JsonObject v = sign.deepCopy();
        v.addProperty("schoolAddr", school == null ? "" : s(school, "addr"));
        v.addProperty("classRoomName", room == null ? "" : s(room, "name"));
        v.addProperty("courseStartTime", l(course, "startTime"));
        return v;
    }

    /** Adds (or finds) a parent of the student by phone and relation. */
    private static JsonObject parent(JsonObject st, String phone, String relation, String name) {
        JsonArray parents = arr(st, "parents");
        st.add("parents", parents);
        for (JsonElement e : parents) {
            JsonObject p = e.getAsJsonObject();
            if (phone.equals(s(p, "phone"))) {
                if (!relation.isEmpty()) p.addProperty("relation", relation);
                if (name != null) p.addProperty("name", name);
                return p;
            }
        }
        JsonObject p = o("_id", s(st, "_id") + "_" + parents.size(), "phone", phone, "relation", relation,
                "name", name == null ? "" : name, "bindWechat", false, "isBindWechat", false);
        parents.add(p);
        return p;
    }

    /**
     * A student as StudentListBean, StudentDetailsBean and FaceStudentBean read it: the stored
     * fields plus type, binding state and hours left over all classes.
     */
    static JsonObject studentView(Backend b, JsonObject st) {
        JsonObject v = st.deepCopy();
        boolean bound = false;
        for (JsonElement e : arr(st, "parents")) bound |= b(e.getAsJsonObject(), "bindWechat");
        long hours = 0, done = 0;
        List<JsonObject> classes = new ArrayList<>();
        for (JsonObject e : b.where("enroll", "student", s(st, "_id"))) {
            hours += l(e, "hours");
            done += l(e, "bought") - l(e, "hours");
            JsonObject c = b.find("class", s(e, "classId"));
            if (c != null) classes.add(o("_id", s(c, "_id"), "name", s(c, "name")));
        }
        v.addProperty("id", s(st, "_id"));
        v.addProperty("type", s(st, "stuType"));
        v.addProperty("binding", bound);
        v.addProperty("isBinding", bound);
        v.addProperty("bindState", bound ? "bind" : "notBind");
        v.addProperty("joinTime", l(st, "created"));
        v.addProperty("resCourseHour", hours);
        v.addProperty("restCourseTimeTotal", String.valueOf(hours));
        v.addProperty("unfinishedClassHours", String.valueOf(hours));
        v.addProperty("finishedClassHours", String.valueOf(done));
        v.add("engagedClasses", a(classes));
        v.add("parents", arr(st, "parents"));
        return v;
    }

    /** A picture standing for the mini program code WeChat (a host) would draw for this path. */
    static byte[] picture(String text) throws java.io.IOException {
        // Unlike a mini program code that WeChat generates, this 200 by 200 PNG (25 by 25 cells of
        // 8 pixels) holds nothing of the path that scanning could read back. Each cell is black or
        // white by one bit of a running value seeded from the text's hashCode, so equal texts
        // always give the same picture, and texts with equal hash codes do too.
        int n = 25, cell = 8;
        BufferedImage img = new BufferedImage(n * cell, n * cell, BufferedImage.TYPE_INT_RGB);
        int h = text.hashCode();
        for (int y = 0; y < n; y++)
            for (int x = 0; x < n; x++) {
                h = h * 31 + x * 7 + y;
                int rgb = ((h >>> 7) & 1) == 0 ? 0xffffff : 0x000000;
                for (int i = 0; i < cell; i++) for (int j = 0; j < cell; j++) img.setRGB(x * cell + i, y * cell + j, rgb);
            }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
