/*
 * Stand-in for the app's REST backend: school terms (and the older per-class terms), class rooms,
 * courses stored per class, room, teachers and time, and every timetable, count, exception and
 * conflict answer computed from them.
 */
package com.wellalio.education.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.wellalio.education.server.Backend.*;

class ScheduleRoutes {

    static void register(Backend b) {
        terms(b);
        rooms(b);
        courses(b);
        timetables(b);
    }

    // ---------------------------------------------------------------- terms

    private static void terms(Backend b) {
        b.on("school/termList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : b.ofSchool("term", r)) list.add(termView(b, t));
            list.sort(Comparator.comparingLong(t -> l(t, "startTime")));
            return list;
        });
        for (String path : new String[]{"term/create/v2", "term/editInfo/v2"}) {
            b.on(path, r -> {
                JsonObject t = path.startsWith("term/create") ? new JsonObject() : b.get("term", r.need("termId"));
                long start = dayStart(time(r.need("startTime"))), end = dayStart(time(r.need("endTime"))) + DAY - 1000;
                if (end <= start) throw new Fail("400", "学期结束时间要晚于开始时间");
                for (JsonObject o : b.ofSchool("term", r))
                    if (o != t && l(o, "startTime") <= end && start <= l(o, "endTime"))
                        throw new Fail("400", String.format("与学期“%s”时间重叠", s(o, "name")));
                t.addProperty("name", r.p("name", s(t, "name") == null ? "" : s(t, "name")));
                t.addProperty("startTime", start);
                t.addProperty("endTime", end);
                if (!t.has("_id")) {
                    t.addProperty("school", r.school());
                    b.insert("term", t);
                } else {
                    b.remove("course", c -> s(t, "_id").equals(s(c, "termId")) && l(c, "startTime") > b.now()
                            && (l(c, "startTime") < start || l(c, "endTime") > end));
                }
                return termView(b, t);
            });
        }
        b.on("term/editDeleteCourse", r -> {
            JsonObject t = b.get("term", r.need("termId"));
            long start = dayStart(time(r.need("startTime"))), end = dayStart(time(r.need("endTime"))) + DAY - 1000;
            return o("restTermCourseNum", b.where("course", c -> s(t, "_id").equals(s(c, "termId")) && l(c, "startTime") > b.now()
                    && (l(c, "startTime") < start || l(c, "endTime") > end)).size());
        });
        // the older per-class terms
        b.on("term/create", r -> {
            JsonObject c = b.get("class", r.need("classId"));
            long start = time(r.need("startTime")), end = time(r.need("endTime"));
            for (JsonObject o : b.where("semester", "classId", s(c, "_id")))
                if (l(o, "startTime") <= end && start <= l(o, "endTime")) throw new Fail("400", "与已有学期时间重叠");
            return b.insert("semester", o("school", r.school(), "classId", s(c, "_id"), "startTime", start, "endTime", end,
                    "dayTotal", r.p("dayTotal", "")));
        });
        b.on("term/editInfo", r -> {
            JsonObject t = b.get("semester", r.need("termId"));
            t.addProperty("startTime", dayStart(time(r.need("startTime"))));
            t.addProperty("endTime", dayStart(time(r.need("endTime"))) + DAY - 1000);
            return t;
        });
    }

    static JsonObject termView(Backend b, JsonObject t) {
        JsonObject v = t.deepCopy();
        long now = b.now();
        v.addProperty("id", s(t, "_id"));
        v.addProperty("state", now > l(t, "endTime") ? "finished" : now < l(t, "startTime") ? "unstart" : "ongoing");
        return v;
    }

    // ---------------------------------------------------------------- rooms

    private static void rooms(Backend b) {
        for (String path : new String[]{"classRoom/getList", "courseSchema/classRoomList"}) {
            b.on(path, r -> {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject room : b.ofSchool("classRoom", r)) list.add(roomView(b, room));
                return list;
            });
        }
        b.on("classRoom/create", r -> {
            List<JsonObject> list = new ArrayList<>();
            Set<String> names = new LinkedHashSet<>();
            for (String name : r.list("names")) {
                if (name.trim().isEmpty()) throw new Fail("400", "教室名称不能为空");
                if (b.one("classRoom", "school", r.school(), "name", name.trim()) != null || !names.add(name.trim())) throw new Fail("400", "已有教室: " + name);
            }
            for (String name : names) list.add(roomView(b, b.insert("classRoom", o("school", r.school(), "name", name))));
            return list;
        });
        b.on("classRoom/batchEdit", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : r.array("toUpdate")) {
                JsonObject room = b.get("classRoom", s(e.getAsJsonObject(), "_id"));
                room.addProperty("name", s(e.getAsJsonObject(), "name"));
                list.add(roomView(b, room));
            }
            return list;
        });
        b.on("classRoom/editInfo", r -> {
            JsonObject room = b.get("classRoom", r.need("classRoom"));
            room.addProperty("name", r.need("name"));
            return roomView(b, room);
        });
        b.on("classRoom/del", r -> {
            List<String> ids = r.list("classRoomIds");
            return o("deleted", b.remove("classRoom", x -> ids.contains(s(x, "_id"))));
        });
        b.on("courseSchema/classRoomStats", r -> {
            int has = 0;
            List<JsonObject> rooms = b.ofSchool("classRoom", r);
            for (JsonObject room : rooms) if (l(roomView(b, room), "hourRes") > 0) has++;
            return o("classRoomTotal", rooms.size(), "hasCourseNum", has, "noCourseNum", rooms.size() - has);
        });
    }

    /** A room as ScheduleRoomListBean reads it: classes and lessons still to come in it. */
    static JsonObject roomView(Backend b, JsonObject room) {
        JsonObject v = room.deepCopy();
        Set<String> now = new LinkedHashSet<>(), past = new LinkedHashSet<>();
        int rest = 0;
        for (JsonObject c : b.where("course", "classRoom", s(room, "_id"))) {
            if (l(c, "startTime") > b.now()) {
                rest++;
                now.add(s(c, "classId"));
            } else past.add(s(c, "classId"));
        }
        v.addProperty("availableClassNum", String.valueOf(now.size()));
        v.addProperty("historyClassNum", String.valueOf(past.size()));
        v.addProperty("classNum", now.size());
        v.addProperty("hourRes", String.valueOf(rest));
        return v;
    }

    // ---------------------------------------------------------------- courses

    private static void courses(Backend b) {
        b.on("courseSchema/conflict/v3", r -> {
            String type = r.p("type", "");
            boolean edit = "ajust".equals(type);
            List<JsonObject> groups = new ArrayList<>(), flat = new ArrayList<>();
            for (long[] slot : slots(b, r)) {
                List<JsonObject> found = conflicts(b, r.school(), r.p("classId"), r.p("classRoom"), r.list("teachers"), slot, edit, null);
                flat.addAll(found);
                if (!found.isEmpty()) groups.add(o("date", fmt(slot[0], "yyyy-MM-dd"), "conflict", found));
            }
            boolean grouped = "termCourse".equals(type) || "freeCourse".equals(type) && "weekDay".equals(r.p("repeatType"));
            return grouped ? groups : flat;
        });
        b.on("courseSchema/conflict", r -> {
            long[] slot = {time(r.need("startTime")), time(r.need("endTime"))};
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject x : conflicts(b, r.school(), null, r.p("classRoom"), r.list("teachers"), slot, false, null)) {
                JsonObject v = courseView(b, b.get("course", s(x, "id")));
                v.addProperty("conflict", s(x, "conflict"));
                v.add("personNum", v.get("realPersonNum"));
                list.add(v);
            }
            return list;
        });
        b.on("courseSchema/createTermCourse", r -> o("courseNum", create(b, r, "term")));
        b.on("courseSchema/createFreeCourse", r -> o("courseNum", create(b, r, "free")));
        b.on("courseSchema/create", r -> {
            // the older screens: one lesson ("temp") or one a week to the end of the class's term ("period")
            long start = time(r.need("startTime")), end = time(r.need("endTime"));
            JsonObject term = b.find("semester", r.p("term"));
            if (term == null) term = b.find("term", r.p("term"));
            List<long[]> slots = new ArrayList<>();
            for (long s = start; slots.isEmpty() || "period".equals(r.p("type")) && term != null && s <= l(term, "endTime"); s += 7 * DAY)
                slots.add(new long[]{s, s + end - start});
            return o("courseNum", store(b, r, slots, r.p("type", "temp"), r.p("term"), r.need("classRoom"), false));
        });
        for (String path : new String[]{"courseSchema/editInfoTermCourse", "courseSchema/editInfoFreeCourse", "courseSchema/editInfo"}) {
            b.on(path, r -> {
                JsonObject c = b.get("course", r.need("courseId"));
                String room = r.p("classRoomId", r.p("classRoom", s(c, "classRoom")));
                long[] slot = {time(r.need("startTime")), time(r.need("endTime"))};
                if (slot[1] <= slot[0]) throw new Fail("400", "下课时间要晚于上课时间");
                List<String> teachers = r.array("teachers").size() > 0 ? teacherIds(o("teachers", r.array("teachers"))) : teacherIds(c);
                for (JsonObject x : conflicts(b, r.school(), s(c, "classId"), room, teachers, slot, false, s(c, "_id")))
                    if (!"teacher".equals(s(x, "conflict"))) throw new Fail("400", "课程时间或教室有冲突");
                c.addProperty("startTime", slot[0]);
                c.addProperty("endTime", slot[1]);
                c.addProperty("classRoom", room);
                if (r.array("teachers").size() > 0) c.add("teachers", r.array("teachers"));
                if (r.p("remark") != null) c.addProperty("remark", r.p("remark"));
                if (r.p("reduceCourseHours") != null) c.addProperty("reduceCourseHours", r.num("reduceCourseHours", 1));
                return courseView(b, c);
            });
        }
        b.on("courseSchema/del", r -> {
            JsonObject c = b.get("course", r.need("courseId"));
            String group = r.p("group", s(c, "group"));
            boolean all = "period".equals(r.p("type")) && group != null && !group.isEmpty();
            return o("deleted", b.remove("course", x -> x == c
                    || all && group.equals(s(x, "group")) && l(x, "startTime") >= l(c, "startTime")));
        });
        b.on("courseSchema/detail", r -> courseView(b, b.get("course", r.need("courseId"))));

        b.on("class/courseCount", r -> {
            String type = r.p("type"), term = r.p("termId");
            return o("restCourseNum", classCourses(b, r.need("classId")).stream().filter(c -> l(c, "startTime") > b.now()
                    && (type == null || type.equals(s(c, "type")) || "term".equals(type) && s(c, "termId") != null)
                    && (term == null || term.isEmpty() || term.equals(s(c, "termId")))).count());
        });
        b.on("v13/class/getRestCourses", r -> o("restCoursesNum",
                classCourses(b, r.need("classId")).stream().filter(c -> l(c, "startTime") > b.now()).count()));
        b.on("v13/class/deleteUnstartCourses", r -> {
            String id = r.need("classId");
            return o("deleted", b.remove("course", c -> id.equals(s(c, "classId")) && l(c, "startTime") > b.now()));
        });
        b.on("class/blueDot", r -> {
            List<JsonObject> courses = classCourses(b, r.need("classId"));
            List<JsonObject> list = new ArrayList<>();
            for (String month : r.list("months")) {
                List<Integer> dot = new ArrayList<>();
                dot.add(0);
                for (String n : monthDots(b, month, courses)) dot.add(Integer.parseInt(n));
                list.add(o("month", month, "dot", dot));
            }
            return list;
        });

        b.on("class/courseSchema", r -> {
            List<JsonObject> list = r.p("classId") != null ? classCourses(b, r.p("classId"))
                    : StudentRoutes.studentCourses(b, r.need("studentId"));
            return schedule(b, r, list, "startDate", "endDate");
        });
        b.on("classRoom/courseSchema", r -> schedule(b, r, b.where("course", "classRoom", r.need("classRoomId")), "startDate", "endDate"));
        b.on("role/courseSchema", r -> schedule(b, r, teacherCourses(b, r.school(), r.need("teacherId")), "startTime", "endTime"));

        // the older schedule dashboard
        b.on("courseSchema/classTypes", r -> b.ofSchool("classType", r).stream().map(t -> ClassRoutes.typeView(b, t)).collect(Collectors.toList()));
        b.on("courseSchema/classList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : b.where("class", "classType", r.need("classType"))) {
                JsonObject v = ClassRoutes.classView(b, c);
                List<JsonObject> terms = b.where("semester", "classId", s(c, "_id"));
                list.add(o("classId", s(c, "_id"), "className", s(c, "name"), "classType", s(c, "classType"),
                        "completeNum", v.get("hourUsed"), "notCompleteNum", v.get("hourRest"), "hourRes", v.get("hourRest"), "terms", terms));
            }
            return page(list, r);
        });
        b.on("courseSchema/classStats", r -> {
            int has = 0, rest = 0;
            List<JsonObject> classes = b.ofSchool("class", r);
            for (JsonObject c : classes) {
                long n = classCourses(b, s(c, "_id")).stream().filter(x -> l(x, "startTime") > b.now()).count();
                rest += n;
                if (n > 0) has++;
            }
            return o("hourRes", rest, "hasCourse", has, "noCourse", classes.size() - has);
        });
    }

    /** Stores new lessons of a term ("term") or free ("free") request; answers how many were made. */
    private static int create(Backend b, Backend.Req r, String type) {
        List<long[]> slots = slots(b, r);
        slots.removeIf(s -> s[0] < b.now());
        if (slots.isEmpty()) throw new Fail("400", "时间已经过期");
        return store(b, r, slots, type, "term".equals(type) ? r.p("term", r.p("termId")) : null, r.need("classRoom"),
                !"withoutTeacher".equals(r.p("checkType", "")));
    }

    private static int store(Backend b, Backend.Req r, List<long[]> slots, String type, String termId, String room, boolean teacherCheck) {
        JsonObject c = b.get("class", r.need("classId"));
        b.get("classRoom", room);
        JsonArray teachers = r.array("teachers");
        if (teachers.size() == 0) throw new Fail("400", "请选择上课老师");
        List<String> ids = teacherIds(o("teachers", teachers));
        for (long[] slot : slots) {
            if (slot[1] <= slot[0]) throw new Fail("400", "下课时间要晚于上课时间");
            for (JsonObject x : conflicts(b, r.school(), s(c, "_id"), room, ids, slot, false, null))
                if (teacherCheck || !"teacher".equals(s(x, "conflict")))
                    throw new Fail("400", String.format("%s 的课程有冲突", fmt(slot[0], "yyyy-MM-dd HH:mm")));
        }
        String group = Long.toHexString(b.now()) + b.random.nextInt(1000);
        for (long[] slot : slots)
            b.insert("course", o("school", r.school(), "classId", s(c, "_id"), "classRoom", room, "teachers", teachers.deepCopy(),
                    "startTime", slot[0], "endTime", slot[1], "type", type, "termId", termId, "group", group,
                    "remark", r.p("remark", ""), "reduceCourseHours", r.num("reduceCourseHours", 1)));
        return slots.size();
    }

    /** The lesson times a conflict check or create request describes. */
    static List<long[]> slots(Backend b, Backend.Req r) {
        long day = dayStart(time(r.need("startDate")));
        long from = seconds(r.need("startTime")), to = seconds(r.need("endTime"));
        List<long[]> list = new ArrayList<>();
        String type = r.p("type", r.p("term") != null ? "termCourse" : "freeCourse");
        if ("ajust".equals(type)) {
            list.add(new long[]{day + from, day + to});
            return list;
        }
        List<String> days = "termCourse".equals(type) ? r.list("days") : r.list("weekDays");
        long last;
        int count = Integer.MAX_VALUE, step = 1;
        if ("termCourse".equals(type)) {
            JsonObject term = b.get("term", r.p("termId", r.p("term")));
            day = Math.max(day, dayStart(l(term, "startTime")));
            last = l(term, "endTime");
        } else {
            last = "dateTime".equals(r.p("endType")) ? dayStart(time(r.need("endDate"))) + DAY - 1 : day + 366 * DAY;
            if ("courseHour".equals(r.p("endType"))) count = r.num("courseHours", 1);
            if ("period".equals(r.p("repeatType"))) {
                String digits = r.p("repeatPeriod", "1").replaceAll("\\D", "");
                step = Math.max(1, digits.isEmpty() ? 1 : Integer.parseInt(digits));
                days = null;
            }
        }
        for (long d = day; d <= last && list.size() < Math.min(count, 400); d = dayStart(d + step * DAY + DAY / 2))
            if (days == null || days.contains(String.valueOf(ClassRoutes.weekday(d)))) list.add(new long[]{d + from, d + to});
        return list;
    }

    private static long seconds(String hms) {
        String t = hms.trim();
        String[] p = t.substring(t.indexOf(' ') + 1).split(":");
        if (p.length < 2) throw new Fail("400", "时间格式不对: " + hms);
        return (Long.parseLong(p[0]) * 3600 + Long.parseLong(p[1]) * 60 + (p.length > 2 ? Long.parseLong(p[2]) : 0)) * 1000;
    }

    /**
     * Stored lessons that clash with a new one at [slot]: "time" (the same class), "classRoom" (the
     * same room) and "teacher" (a shared teacher, those teachers marked). An edit check ("ajust")
     * and the lesson being edited (except) leave the class's own lessons out.
     */
    static List<JsonObject> conflicts(Backend b, String school, String classId, String room, List<String> teachers,
                                      long[] slot, boolean edit, String except) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject x : b.where("course", "school", school)) {
            if (s(x, "_id").equals(except) || l(x, "startTime") >= slot[1] || slot[0] >= l(x, "endTime")) continue;
            boolean sameClass = classId != null && classId.equals(s(x, "classId"));
            if (sameClass && edit) continue;
            List<String> shared = new ArrayList<>(teacherIds(x));
            shared.retainAll(teachers);
            List<String> kinds = new ArrayList<>();
            if (sameClass) kinds.add("time");
            if (room != null && room.equals(s(x, "classRoom"))) kinds.add("classRoom");
            if (!shared.isEmpty()) kinds.add("teacher");
            for (String kind : kinds) {
                JsonObject v = courseView(b, x);
                v.addProperty("conflict", kind);
                for (JsonElement t : arr(v, "teachers")) {
                    boolean hit = shared.contains(s(t.getAsJsonObject(), "_id"));
                    t.getAsJsonObject().addProperty("conflict", hit);
                    t.getAsJsonObject().addProperty("isConflict", hit);
                }
                list.add(v);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- timetables

    private static void timetables(Backend b) {
        b.on("school/globalSchemaStatis", r -> {
            List<JsonObject> all = schoolCourses(b, r.school());
            List<JsonObject> rest = all.stream().filter(c -> l(c, "startTime") > b.now()).collect(Collectors.toList());
            List<JsonObject> teachers = elements(b, r.school(), "teacher");
            int[] has = new int[3], total = {b.ofSchool("class", r).size(), teachers.size(), b.ofSchool("classRoom", r).size()};
            for (JsonObject c : b.ofSchool("class", r)) if (rest.stream().anyMatch(x -> s(c, "_id").equals(s(x, "classId")))) has[0]++;
            for (JsonObject t : teachers) if (rest.stream().anyMatch(x -> teacherIds(x).contains(s(t, "teacherId")))) has[1]++;
            for (JsonObject room : b.ofSchool("classRoom", r)) if (rest.stream().anyMatch(x -> s(room, "_id").equals(s(x, "classRoom")))) has[2]++;
            JsonObject term = null;
            for (JsonObject t : b.ofSchool("term", r))
                if (l(t, "endTime") >= b.now() && (term == null || l(t, "startTime") < l(term, "startTime"))) term = t;
            return o("hasCourseClassNum", has[0], "hasCourseTeacherNum", has[1], "hasCourseRoomNum", has[2],
                    "noCourseClassNum", total[0] - has[0], "noCourseTeacherNum", total[1] - has[1], "noCourseRoomNum", total[2] - has[2],
                    "restCourseNum", rest.size(), "classRoomNum", total[2],
                    "exceptionNum", rest.stream().filter(c -> teacherMissing(b, c) || roomMissing(b, c)).count(),
                    "termtInfo", term == null ? null : termView(b, term));
        });
        b.on("school/globalExceptionCourses", r -> {
            String type = r.p("type", "all");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : schoolCourses(b, r.school())) {
                boolean t = teacherMissing(b, c), room = roomMissing(b, c);
                if (l(c, "startTime") > b.now() && ("teacher".equals(type) ? t : "classRoom".equals(type) ? room : t || room))
                    list.add(courseView(b, c));
            }
            return list;
        });
        b.on("school/getElementList", r -> {
            String type = r.need("type"), filter = r.p("filter", "all"), date = r.p("courseDate");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject e : elements(b, r.school(), type)) {
                if (date != null && !"all".equals(filter)) {
                    long day = dayStart(time(date));
                    boolean has = elementCourses(b, r.school(), type, e).stream().anyMatch(c -> dayStart(l(c, "startTime")) == day);
                    if (has != "hasCourse".equals(filter)) continue;
                }
                list.add(e);
            }
            return list;
        });
        String[][] days = {{"school/globalClassCourseListDay", "class", "id"}, {"school/globalRoomCourseListDay", "classRoom", "id"},
                {"school/globalTeacherCourseListDay", "teacher", "teacherId"}};
        for (String[] d : days) {
            b.on(d[0], r -> {
                long day = dayStart(time(r.need("courseDate")));
                String filter = r.p("filter", "all");
                List<JsonObject> list = new ArrayList<>();
                int total = 0, exc = 0;
                for (JsonObject e : elements(b, r.school(), d[1])) {
                    List<JsonObject> today = new ArrayList<>();
                    for (JsonObject c : elementCourses(b, r.school(), d[1], e))
                        if (dayStart(l(c, "startTime")) == day) today.add(courseView(b, c));
                    if ("hasCourse".equals(filter) && today.isEmpty() || "noCourse".equals(filter) && !today.isEmpty()) continue;
                    total += today.size();
                    exc += today.stream().filter(c -> b(c, "teacherException") || b(c, "classRoomException")).count();
                    list.add(o(d[2], s(e, key(d[1])), "todayCourses", today));
                }
                return o("list", list, "totalCourseNum", total, "totalExceptionNum", exc);
            });
        }
        String[][] weeks = {{"school/globalClassCourseListWeek", "class", "classes"}, {"school/globalRoomCourseListWeek", "classRoom", "classRooms"},
                {"school/globalTeacherCourseListWeek", "teacher", "data"}};
        for (String[] w : weeks) {
            b.on(w[0], r -> {
                List<String> keys = r.list("weeks");
                List<JsonObject> all = schoolCourses(b, r.school());
                Map<String, Integer> weekConflicts = new LinkedHashMap<>();
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject e : elements(b, r.school(), w[1])) {
                    List<JsonObject> mine = elementCourses(b, r.school(), w[1], e);
                    JsonObject weeksMap = new JsonObject();
                    boolean any = false;
                    for (String k : keys) {
                        long start = weekStart(k);
                        List<JsonObject> in = mine.stream().filter(c -> l(c, "startTime") >= start && l(c, "startTime") < start + 7 * DAY)
                                .collect(Collectors.toList());
                        JsonObject heat = new JsonObject();
                        for (int d = 1; d <= 7; d++) heat.addProperty(String.valueOf(d), 0);
                        for (JsonObject c : in) {
                            String dk = String.valueOf((dayStart(l(c, "startTime")) - start + DAY / 2) / DAY + 1);
                            heat.addProperty(dk, heat.has(dk) ? heat.get(dk).getAsInt() + 1 : 1);
                        }
                        boolean clash = in.stream().anyMatch(c -> clashes(c, all));
                        any |= clash;
                        weeksMap.add(k, o("total", in.size(), "conflict", clash, "heatMap", heat));
                    }
                    JsonObject row = e.deepCopy();
                    row.addProperty("conflict", any);
                    row.add("weeks", weeksMap);
                    rows.add(row);
                }
                for (String k : keys) {
                    long start = weekStart(k);
                    int n = (int) all.stream().filter(c -> l(c, "startTime") >= start && l(c, "startTime") < start + 7 * DAY && clashes(c, all)).count();
                    weekConflicts.put(k, n);
                    String[] p = k.split("-");
                    weekConflicts.put(p[0] + "-" + (p[1].length() < 2 ? "0" + p[1] : p[1]), n);
                }
                return o(w[2], rows, "weekConflicts", weekConflicts);
            });
        }
        b.on("school/weekCourseSchemaStatis", r -> {
            List<JsonObject> courses = filtered(b, r, r.p("roleId"));
            List<JsonObject> list = new ArrayList<>();
            for (String k : r.list("weeks")) {
                long start = weekStart(k);
                list.add(o("week", k, "courseNum", courses.stream().filter(c -> l(c, "startTime") >= start && l(c, "startTime") < start + 7 * DAY).count()));
            }
            return list;
        });
        b.on("school/weekCourseSchema", r -> {
            List<JsonObject> courses = filtered(b, r, r.p("teacherId"));
            long start = weekStart(r.need("week"));
            List<JsonObject> data = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                long day = dayStart(start + i * DAY + DAY / 2);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject c : courses) if (dayStart(l(c, "startTime")) == day) list.add(courseView(b, c));
                data.add(o("date", fmt(day, "yyyy-MM-dd"), "dayCourses", list));
            }
            JsonObject c = b.find("class", r.p("classId"));
            return o("classTypeId", c == null ? "" : s(c, "classType"), "data", data);
        });
    }

    /** Lessons of the school narrowed by the request's classId / classRoomId and a teacher. */
    private static List<JsonObject> filtered(Backend b, Backend.Req r, String teacher) {
        String classId = r.p("classId"), room = r.p("classRoomId");
        return schoolCourses(b, r.school()).stream().filter(c -> (classId == null || classId.equals(s(c, "classId")))
                && (room == null || room.equals(s(c, "classRoom"))) && (teacher == null || teacherIds(c).contains(teacher)))
                .collect(Collectors.toList());
    }

    /** Classes, rooms or teachers of the school as LeftElementBean reads them. */
    static List<JsonObject> elements(Backend b, String school, String type) {
        List<JsonObject> list = new ArrayList<>();
        if ("class".equals(type)) {
            for (JsonObject c : b.where("class", "school", school)) {
                JsonObject t = b.find("classType", s(c, "classType"));
                list.add(o("classId", s(c, "_id"), "className", s(c, "name"), "classTypeId", s(c, "classType"),
                        "classTypeName", t == null ? "" : s(t, "name")));
            }
        } else if ("teacher".equals(type)) {
            for (JsonObject m : TeacherRoutes.members(b, school)) {
                if (!strings(arr(m, "roles")).contains("teacher")) continue;
                JsonObject v = TeacherRoutes.teacherView(b, school, s(m, "teacher"));
                list.add(o("teacherId", s(m, "teacher"), "name", s(v, "name"), "avatar", s(v, "avatar")));
            }
        } else {
            for (JsonObject room : b.where("classRoom", "school", school))
                list.add(o("classRoomId", s(room, "_id"), "classRoomName", s(room, "name"), "name", s(room, "name")));
        }
        List<JsonObject> all = schoolCourses(b, school);
        for (JsonObject e : list) {
            List<JsonObject> mine = elementCourses(b, school, type, e);
            e.addProperty("restCoursesNum", mine.stream().filter(c -> l(c, "startTime") > b.now()).count());
            e.addProperty("restCourseNum", s(e, "restCoursesNum"));
            e.addProperty("restCourses", s(e, "restCoursesNum"));
            e.addProperty("conflict", mine.stream().anyMatch(c -> l(c, "startTime") > b.now() && clashes(c, all)));
        }
        return list;
    }

    private static String key(String type) {
        return "class".equals(type) ? "classId" : "teacher".equals(type) ? "teacherId" : "classRoomId";
    }

    static List<JsonObject> elementCourses(Backend b, String school, String type, JsonObject e) {
        String id = s(e, key(type));
        Predicate<JsonObject> p = "class".equals(type) ? c -> id.equals(s(c, "classId"))
                : "teacher".equals(type) ? c -> teacherIds(c).contains(id) : c -> id.equals(s(c, "classRoom"));
        return schoolCourses(b, school).stream().filter(p).collect(Collectors.toList());
    }

    /** The Monday (as the app reckons weeks) of "year-week". */
    static long weekStart(String key) {
        String[] p = key.trim().split("-");
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        c.set(Calendar.YEAR, Integer.parseInt(p[0]));
        c.set(Calendar.WEEK_OF_YEAR, Integer.parseInt(p[1]));
        return dayStart(c.getTimeInMillis());
    }

    /** A lesson overlapping another of the same class, room or teacher. */
    static boolean clashes(JsonObject c, List<JsonObject> all) {
        for (JsonObject x : all) {
            if (x == c || l(x, "startTime") >= l(c, "endTime") || l(c, "startTime") >= l(x, "endTime")) continue;
            List<String> shared = new ArrayList<>(teacherIds(x));
            shared.retainAll(teacherIds(c));
            if (s(c, "classId").equals(s(x, "classId")) || s(c, "classRoom") != null && s(c, "classRoom").equals(s(x, "classRoom"))
                    || !shared.isEmpty()) return true;
        }
        return false;
    }

    /** ScheduleParentBean: the lessons between two dates and the school's (and the class's) terms. */
    private static JsonObject schedule(Backend b, Backend.Req r, List<JsonObject> courses, String from, String to) {
        long start = r.p(from) == null ? 0 : dayStart(time(r.p(from))), end = r.p(to) == null ? Long.MAX_VALUE : dayStart(time(r.p(to))) + DAY;
        List<JsonObject> schemas = courses.stream().filter(c -> l(c, "startTime") >= start && l(c, "startTime") < end)
                .sorted(Comparator.comparingLong(c -> l(c, "startTime"))).map(c -> courseView(b, c)).collect(Collectors.toList());
        List<JsonObject> terms = new ArrayList<>(b.ofSchool("term", r));
        if (r.p("classId") != null) terms.addAll(b.where("semester", "classId", r.p("classId")));
        return o("schemas", schemas, "terms", terms);
    }

    /** Per-day lesson counts of the month of a date, as text: index 0 is the 1st. */
    static List<String> monthDots(Backend b, String date, List<JsonObject> courses) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time(date.length() == 7 ? date : date.substring(0, 7)));
        int n = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        String month = fmt(c.getTimeInMillis(), "yyyy-MM");
        List<String> list = new ArrayList<>();
        for (int d = 1; d <= n; d++) {
            String day = month + "-" + (d < 10 ? "0" + d : String.valueOf(d));
            list.add(String.valueOf(courses.stream().filter(x -> fmt(l(x, "startTime"), "yyyy-MM-dd").equals(day)).count()));
        }
        return list;
    }

    // ---------------------------------------------------------------- lessons

    static List<JsonObject> schoolCourses(Backend b, String school) {
        List<JsonObject> list = b.where("course", "school", school);
        list.sort(Comparator.comparingLong(c -> l(c, "startTime")));
        return list;
    }

    static List<JsonObject> classCourses(Backend b, String classId) {
        List<JsonObject> list = b.where("course", "classId", classId);
        list.sort(Comparator.comparingLong(c -> l(c, "startTime")));
        return list;
    }

    static List<JsonObject> teacherCourses(Backend b, String school, String teacherId) {
        return schoolCourses(b, school).stream().filter(c -> teacherIds(c).contains(teacherId)).collect(Collectors.toList());
    }

    static List<String> teacherIds(JsonObject course) {
        List<String> ids = new ArrayList<>();
        for (JsonElement t : arr(course, "teachers"))
            ids.add(t.isJsonObject() ? (s(t.getAsJsonObject(), "_id") != null ? s(t.getAsJsonObject(), "_id") : s(t.getAsJsonObject(), "id")) : t.getAsString());
        return ids;
    }

    /** No teacher of the lesson is still in the school. */
    static boolean teacherMissing(Backend b, JsonObject c) {
        return teacherIds(c).stream().noneMatch(t -> b.member(s(c, "school"), t) != null);
    }

    static boolean roomMissing(Backend b, JsonObject c) {
        return b.find("classRoom", s(c, "classRoom")) == null;
    }

    /** notStarted / ongoing / finished by the clock (the lesson adapters read these). */
    static String state(Backend b, JsonObject c) {
        long now = b.now();
        return now < l(c, "startTime") ? "notStarted" : now > l(c, "endTime") ? "finished" : "ongoing";
    }

    /**
     * A lesson as the app's lesson beans read it (ScheduleBean, CourseDetailBean, CoursesBean,
     * ExcCourseBean, WeekOneBean's day lessons, MemberCourseBean): its class, room, teachers (with
     * their fee for this lesson), time, state, head count and exception flags.
     */
    static JsonObject courseView(Backend b, JsonObject c) {
        JsonObject v = c.deepCopy();
        String id = s(c, "_id");
        JsonObject cls = b.find("class", s(c, "classId"));
        JsonObject type = cls == null ? null : b.find("classType", s(cls, "classType"));
        JsonObject room = b.find("classRoom", s(c, "classRoom"));
        JsonObject school = b.find("school", s(c, "school"));
        JsonObject term = b.find("term", s(c, "termId"));
        if (term == null) term = b.find("semester", s(c, "termId"));
        List<JsonObject> teachers = new ArrayList<>();
        for (JsonElement t : arr(c, "teachers")) {
            String tid = t.isJsonObject() ? s(t.getAsJsonObject(), "_id") : t.getAsString();
            if (b.member(s(c, "school"), tid) == null) continue;
            JsonObject tv = TeacherRoutes.teacherView(b, s(c, "school"), tid);
            if (t.isJsonObject() && s(t.getAsJsonObject(), "hourFee") != null) tv.addProperty("hourFee", s(t.getAsJsonObject(), "hourFee"));
            teachers.add(tv);
        }
        int students = cls == null ? 0 : ClassRoutes.enrolled(b, s(cls, "_id")).size();
        String className = cls == null ? "" : s(cls, "name"), roomName = room == null ? "" : s(room, "name");
        v.addProperty("id", id);
        v.addProperty("courseId", id);
        v.addProperty("className", className);
        v.addProperty("classType", type == null ? "" : s(type, "name"));
        v.addProperty("classTypeId", cls == null ? "" : s(cls, "classType"));
        v.addProperty("classTypeName", type == null ? "" : s(type, "name"));
        v.addProperty("classRoomId", s(c, "classRoom"));
        v.addProperty("classRoom", roomName);
        v.addProperty("classRoomName", roomName);
        v.addProperty("classRoomInfo", roomName);
        v.add("teachers", a(teachers));
        v.add("displayTeachers", a(teachers));
        v.addProperty("realPersonNum", String.valueOf(students));
        v.addProperty("stuNum", students);
        v.addProperty("personNum", String.valueOf(students));
        v.addProperty("schoolName", school == null ? "" : s(school, "name"));
        v.addProperty("schoolAddr", school == null ? "" : s(school, "addr"));
        v.addProperty("state", state(b, c));
        v.addProperty("timestamp", dayStart(l(c, "startTime")));
        v.add("contentList", new JsonArray());
        v.addProperty("conflict", "");
        v.add("termInfo", term == null ? null : o("_id", s(term, "_id"), "startTime", l(term, "startTime"), "endTime", l(term, "endTime")));
        v.addProperty("courseClassName", className);
        v.addProperty("courseClassRoom", roomName);
        v.addProperty("courseClassRoomName", roomName);
        v.addProperty("courseStartTime", l(c, "startTime"));
        v.addProperty("courseEndTime", l(c, "endTime"));
        boolean noTeacher = teachers.isEmpty(), noRoom = room == null;
        v.addProperty("teacherException", noTeacher);
        v.addProperty("classRoomException", noRoom);
        v.addProperty("excTeacherFlag", noTeacher);
        v.addProperty("excRoomFlag", noRoom);
        v.addProperty("reduceCourseHours", String.valueOf(c.has("reduceCourseHours") ? l(c, "reduceCourseHours") : 1));
        return v;
    }
}
