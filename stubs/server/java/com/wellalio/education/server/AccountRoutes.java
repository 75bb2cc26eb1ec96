/*
 * Stand-in for the app's REST backend: the account and school paths (own profile, phone change,
 * school creation on a trial, school list and state, switching school or role, school details,
 * the teacher's join QR code and its polling, feedback).
 */
package com.wellalio.education.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.wellalio.education.server.Backend.*;

/**
 * Registers the account and school paths on the Backend; each lambda gets the request r and
 * returns the response body, or throws Fail with a code and message to refuse. Paths registered
 * with b.user work on the caller's stored user object r.user and write profile, phone, current
 * school and role straight onto it; paths registered with b.on do not touch r.user. school builds
 * the view of a school that several paths return, and join creates or extends a membership.
 * teacher/qrCode must run before teacher/qrCodePolling, which only reports memberships made at or
 * after the time qrCode stamped.
 */
class AccountRoutes {

    static void register(Backend b) {
        b.user("teacher/getTeacherInfo", r -> SessionRoutes.user(r, r.user));
        b.user("teacher/updateInfo", r -> {
            put(r.user, r, "name", "sex", "avatar", "province", "city", "area", "addr");
            return SessionRoutes.user(r, r.user);
        });
        b.user("teacher/editInfo", r -> {
            put(r.user, r, "name", "sex", "avatar", "addr");
            // The split is limited to three parts, so "a-b-c-d" gives province "a", city "b" and
            // area "c-d"; an addr with fewer than two dashes leaves the region fields as they
            // were.
            String[] region = r.p("addr", "").split("-", 3); // RegisterActivity sends "province-city-area"
            if (region.length == 3) {
                r.user.addProperty("province", region[0]);
                r.user.addProperty("city", region[1]);
                r.user.addProperty("area", region[2]);
            }
            // The profile is marked complete once the user has a name, whether it came in this
            // request or earlier.
            if (s(r.user, "name") != null) r.user.addProperty("userData", "complete");
            return SessionRoutes.user(r, r.user);
        });
        b.user("teacher/verifyPhone", r -> {
            String phone = SessionRoutes.phone(r);
            // The phone must match the account before the code is passed to useCode.
            if (!phone.equals(s(r.user, "phone"))) throw new Fail("400", "不是当前账号的手机号");
            b.useCode(phone, r.need("code"));
            return o("phone", phone);
        });
        b.user("teacher/changePhone", r -> {
            String phone = SessionRoutes.phone(r);
            // The code is passed to useCode before the ownership check; comparing by reference
            // lets a user set the phone their own account already has.
            b.useCode(phone, r.need("code"));
            JsonObject other = b.one("user", "phone", phone);
            if (other != null && other != r.user) throw new Fail("400", "该手机号已被其他账号使用");
            r.user.addProperty("phone", phone);
            return SessionRoutes.user(r, r.user);
        });

        b.user("teacher/getOwnedSchoolList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject s : b.where("school", "owner", r.uid())) list.add(school(b, s));
            return o("schools", list);
        });
        b.user("school/create", r -> {
            JsonObject s = o("name", r.need("name"), "owner", r.uid(), "state", "available", "isTrial", true);
            put(s, r, "company", "addr", "logo", "phone");
            b.insert("school", s);
            // expireTime is worked out after insert, because it is read from the created value the
            // stored school carries.
            s.addProperty("expireTime", l(s, "created") + TRIAL_DAYS * DAY);
            // The creator becomes the school's master, and this school becomes their current one
            // if they have none.
            join(b, s(s, "_id"), r.uid(), "master", s(r.user, "name"));
            return school(b, s);
        });
        b.user("school/schoolList", r -> {
            // The set drops a school that the user both belongs to and owns, keeping membership
            // schools first in the list.
            Set<String> ids = new LinkedHashSet<>();
            for (JsonObject m : b.where("member", "teacher", r.uid())) ids.add(s(m, "school"));
            for (JsonObject s : b.where("school", "owner", r.uid())) ids.add(s(s, "_id"));
            List<JsonObject> list = new ArrayList<>();
            for (String id : ids) {
                JsonObject s = school(b, b.find("school", id));
                list.add(s);
            }
            return list;
        });
        b.user("school/schoolState", r -> {
            JsonObject s = b.get("school", r.p("schoolId", r.school()));
            String state = b.schoolState(s);
            // Expired and closed schools are refused with their own codes; otherwise schoolState
            // carries the whole school view as a JSON string.
            if ("expired".equals(state)) throw new Fail("5004", "学校使用期限已结束");
            if ("closed".equals(state)) throw new Fail("5005", "学校已关闭使用权限");
            return o("schoolState", school(b, s).toString());
        });
        b.user("teacher/willExpireSchoolNum", r -> {
            // Only schools where the user is master or admin, whose state is available and with at
            // most willExpireInDays days left (30 when not given), are counted.
            int days = r.num("willExpireInDays", 30), n = 0;
            for (JsonObject m : b.where("member", "teacher", r.uid())) {
                JsonObject s = b.find("school", s(m, "school"));
                List<String> roles = strings(arr(m, "roles"));
                if (s != null && (roles.contains("master") || roles.contains("admin")) && "available".equals(b.schoolState(s))
                        && b.restDays(s) <= days) n++;
            }
            return o("willExpireSchoolNum", n);
        });
        b.user("teacher/changeSchool", r -> {
            String to = r.need("toSchool");
            if (b.member(to, r.uid()) == null) throw new Fail("400", "你不在这所学校");
            r.user.addProperty("lastLoginSchool", to);
            return SessionRoutes.user(r, r.user);
        });
        b.user("teacher/changeRole", r -> {
            String to = r.need("toRole");
            JsonObject m = b.member(r.school(), r.uid());
            // A missing membership is refused just as a role the user does not hold.
            if (m == null || !strings(arr(m, "roles")).contains(to)) throw new Fail("400", "你在这所学校没有这个身份");
            r.user.addProperty("role", to);
            return SessionRoutes.user(r, r.user);
        });

        b.on("school/getInfo", r -> b.get("school", r.school()));
        b.on("school/editInfo", r -> {
            JsonObject s = b.get("school", r.p("school", r.school()));
            // Only a master or admin of the school being edited may change it.
            List<String> roles = strings(arr(b.member(s(s, "_id"), r.uid()), "roles"));
            if (!roles.contains("master") && !roles.contains("admin")) throw new Fail("400", "没有权限");
            put(s, r, "name", "company", "phone", "addr", "logo", "idCard", "schoolLicense", "companyLicense");
            return s;
        });

        b.user("teacher/qrCode", r -> {
            r.user.addProperty("qrTime", b.now());
            return o("teacherInfo", "teacher:" + r.uid(), "phone", s(r.user, "phone"));
        });
        b.user("teacher/qrCodePolling", r -> {
            // The first membership made at or after the stamped qrTime is reported; with no stamp,
            // or none yet, the answer is "waitScan".
            for (JsonObject m : b.where("member", "teacher", r.uid()))
                if (l(m, "created") >= l(r.user, "qrTime") && r.user.has("qrTime"))
                    return o("school", s(b.find("school", s(m, "school")), "name"), "schoolId", s(m, "school"));
            return "waitScan";
        });

        b.user("suggestion/create", r -> b.insert("suggestion", o("user", r.uid(), "content", r.need("content"),
                "images", r.array("images"))));
    }

    /** A school as SchoolBean, OwnedSchool and SchoolDetailsBean read it, with its trial days. */
    static JsonObject school(Backend b, JsonObject s) {
        // The view is a deep copy, so the fields added here do not change the stored school.
        JsonObject v = s.deepCopy();
        v.addProperty("schoolId", s(s, "_id"));
        v.addProperty("schoolName", s(s, "name"));
        v.addProperty("state", b.schoolState(s));
        v.addProperty("restDays", String.valueOf(b.restDays(s)));
        // A school without an isTrial field counts as a trial.
        v.addProperty("isTrial", !s.has("isTrial") || b(s, "isTrial"));
        return v;
    }

    /**
     * Makes (or extends) a user's membership of a school with these roles ("teacher,admin"), and
     * makes it the user's current school when it has none.
     */
    static JsonObject join(Backend b, String school, String userId, String roles, String remarkName) {
        JsonObject m = b.member(school, userId);
        // A new membership starts with no roles, so the roles below fill it.
        if (m == null) m = b.insert("member", o("school", school, "teacher", userId, "roles", new ArrayList<>()));
        Set<String> set = new LinkedHashSet<>(strings(arr(m, "roles")));
        // Roles are trimmed, blanks skipped and duplicates dropped: "teacher, admin,,teacher" adds
        // teacher and admin once each.
        for (String role : roles.split(",")) if (!role.trim().isEmpty()) set.add(role.trim());
        m.add("roles", a(set));
        // A null remarkName keeps whatever remark name the membership already has.
        if (remarkName != null) m.addProperty("remarkName", remarkName);
        JsonObject u = b.get("user", userId);
        // An existing current school is kept; only a missing or empty one is replaced.
        if (s(u, "lastLoginSchool") == null || s(u, "lastLoginSchool").isEmpty()) u.addProperty("lastLoginSchool", school);
        return m;
    }
}
