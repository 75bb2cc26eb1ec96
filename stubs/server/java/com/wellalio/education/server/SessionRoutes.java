/*
 * Stand-in for the app's REST backend: sign-in and session paths (SMS codes that are logged instead
 * of texted, phone and WeChat login, refresh), version info, notices, file uploads and analytics.
 */
package com.wellalio.education.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.wellalio.education.server.Backend.*;

class SessionRoutes {

    static void register(Backend b) {
        for (String path : new String[]{"msg/sendMsg", "msg/sendMsgV2"}) {
            b.open(path, r -> {
                String phone = phone(r);
                if (r.path.endsWith("V2") && r.p("vToken", "").isEmpty() || "null".equals(r.p("vToken")))
                    throw new Fail("400", "请先完成人机验证");
                b.newCode(phone);
                return o("phone", phone);
            });
        }

        b.open("teacher/login", r -> {
            String phone = phone(r);
            b.useCode(phone, r.need("code"));
            JsonObject u = b.one("user", "phone", phone);
            JsonObject wx = r.p("openId") == null ? null : b.one("user", "openId", r.p("openId"));
            if (wx != null && u != null && wx != u) {
                // a WeChat account is bound to an account that already has this phone
                u.addProperty("openId", s(wx, "openId"));
                u.addProperty("unionId", s(wx, "unionId"));
                u.addProperty("nickname", s(wx, "nickname"));
                b.all("user").remove(wx);
                b.moveTokens(s(wx, "_id"), s(u, "_id"));
            } else if (wx != null) {
                u = wx;
                u.addProperty("phone", phone);
            } else if (u == null) {
                u = b.insert("user", o("phone", phone, "userData", "notComplete"));
            }
            return signIn(r, u);
        });

        b.open("wechat/login", r -> {
            String code = r.need("code");
            // The WeChat login code is turned straight into an openId ("wx_" plus the code), so
            // the same code always reaches the same user here. With WeChat itself, a login code
            // can be used only once and is exchanged with WeChat's servers for the openId and
            // unionId.
            JsonObject u = b.one("user", "openId", "wx_" + code);
            if (u == null)
                u = b.insert("user", o("openId", "wx_" + code, "unionId", "union_" + code, "nickname", "微信用户",
                        "userData", "notComplete"));
            return signIn(r, u);
        });

        b.user("teacher/refresh", r -> user(r, r.user));

        b.open("versionControl/versionInfo", r -> b.version());

        b.user("notifyMsg/list", r -> {
            List<JsonObject> list = b.where("notice", "user", r.uid());
            list.sort(Comparator.comparingLong((JsonObject n) -> l(n, "created")).reversed());
            return page(list, r);
        });
        b.user("notifyMsg/unreadNum", r -> o("unreadNum", b.where("notice", "user", r.uid(), "isRead", "unread").size()));
        b.user("notifyMsg/update", r -> {
            JsonObject n = b.get("notice", r.need("msgId"));
            if (r.uid().equals(s(n, "user"))) n.addProperty("isRead", "read");
            return n;
        });

        b.user("oss/uploadFiles", r -> {
            if (r.uploads.isEmpty()) throw new Fail("400", "没有收到文件");
            List<String> urls = new ArrayList<>();
            for (Object[] f : r.uploads) urls.add(b.keepFile((String) f[1], (byte[]) f[2]));
            return urls;
        });

        b.open("analyze", r -> {
            JsonObject event = r.json.deepCopy();
            event.remove("_id");
            return b.insert("event", event);
        });
    }

    static String phone(Backend.Req r) {
        String phone = r.need("phone").trim();
        if (!phone.matches("1\\d{10}")) throw new Fail("400", "手机号码格式不正确");
        return phone;
    }

    /** Answers the user with a new token (in the data and in the "token" header). */
    private static JsonObject signIn(Backend.Req r, JsonObject u) {
        String token = r.b.tokenFor(s(u, "_id"));
        r.ex.getResponseHeaders().set("token", token);
        JsonObject v = user(r, u);
        v.addProperty("token", token);
        return v;
    }

    /**
     * The user as the app's LoginBean reads it: the stored profile plus its state in the current
     * school (lastLoginSchool, schoolName, role, roles), the state of the schools it owns, and
     * whether a phone is bound.
     */
    static JsonObject user(Backend.Req r, JsonObject u) {
        Backend b = r.b;
        String id = s(u, "_id");
        JsonObject m = b.member(s(u, "lastLoginSchool"), id);
        if (m == null) {
            List<JsonObject> ms = b.where("member", "teacher", id);
            m = ms.isEmpty() ? null : ms.get(0);
            u.addProperty("lastLoginSchool", m == null ? "" : s(m, "school"));
        }
        List<String> roles = m == null ? new ArrayList<>() : strings(arr(m, "roles"));
        if (!roles.contains(s(u, "role")))
            u.addProperty("role", roles.contains("master") ? "master" : roles.contains("admin") ? "admin" : roles.isEmpty() ? "" : roles.get(0));
        JsonObject v = u.deepCopy();
        if (r.user == u) v.addProperty("token", r.ex.getRequestHeaders().getFirst("token"));
        boolean regist = s(u, "phone") != null && !s(u, "phone").isEmpty();
        v.addProperty("regist", regist);
        v.addProperty("isRegist", regist);
        v.add("roles", a(roles));
        JsonObject school = b.find("school", s(u, "lastLoginSchool"));
        v.addProperty("schoolName", school == null ? "" : s(school, "name"));
        String own = "";
        for (JsonObject s : b.where("school", "owner", id)) {
            String state = s(s, "state");
            if (!"new".equals(state) && !"failed".equals(state)) state = "available";
            if (own.isEmpty() || "available".equals(state) || "new".equals(state) && "failed".equals(own)) own = state;
        }
        v.addProperty("ownSchoolState", own);
        return v;
    }
}
