/*
 * Stand-in for the app's REST backend: looking people up by the face ids the face engine matched
 * (face/searchBatchAdv) and by a scanned QR code (qrCode/search), answered as FaceSearchBean.
 */
package com.wellalio.education.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.wellalio.education.server.Backend.*;

class FaceRoutes {

    static void register(Backend b) {
        b.on("face/searchBatchAdv", r -> {
            List<String> ids = new ArrayList<>();
            List<JsonObject> hits = new ArrayList<>();
            for (JsonElement e : r.array("faceIds"))
                if (e.isJsonObject()) hits.add(e.getAsJsonObject());
                else ids.add(e.getAsString());
            if (r.array("faceIds").size() == 0 && r.p("faceIds") != null) ids.add(r.p("faceIds"));
            hits.sort((x, y) -> Double.compare(d(y, "score"), d(x, "score")));
            for (JsonObject h : hits) if (d(h, "score") >= 80) ids.add(s(h, "faceId"));
            for (String id : ids) {
                JsonObject st = b.one("student", "school", r.school(), "faceId", id);
                if (st == null) st = b.one("student", "faceId", id);
                if (st != null) return o("student", student(b, r, st), "teacher", null);
                JsonObject u = b.one("user", "faceId", id);
                if (u != null) return o("student", null, "teacher", TeacherRoutes.teacherView(b, r.school(), s(u, "_id")));
            }
            return o("student", null, "teacher", null);
        });
        b.on("qrCode/search", r -> {
            String code = r.need("qrCode");
            if (code.startsWith("teacher:") && b.find("user", code.substring(8)) != null)
                return o("student", null, "teacher", TeacherRoutes.teacherView(b, r.school(), code.substring(8)));
            if (code.startsWith("student:") && b.find("student", code.substring(8)) != null)
                return o("student", student(b, r, b.find("student", code.substring(8))), "teacher", null);
            throw new Fail("400", "无法识别的二维码");
        });
    }

    /** A student as FaceStudentBean reads it, with whether the student is in the current school. */
    static JsonObject student(Backend b, Backend.Req r, JsonObject st) {
        JsonObject v = StudentRoutes.studentView(b, st);
        v.addProperty("isInThisSchool", r.school().equals(s(st, "school")));
        return v;
    }
}
