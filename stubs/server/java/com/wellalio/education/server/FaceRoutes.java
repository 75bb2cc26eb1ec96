/*
 * Stand-in for the app's REST backend: looking people up by the face ids the face engine matched
 * (face/searchBatchAdv) and by a scanned QR code (qrCode/search), answered as FaceSearchBean; and
 * the Aliyun OSS bucket the Flutter pages' uploads go to (AliOssHelper): a PUT keeps an object under
 * its key, a GET of a kept key serves it back (plain HTTP, as OSS answers, no envelope).
 */
package com.wellalio.education.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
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

    /**
     * Answers a request for an object of the OSS bucket, false for any other request. The OSS client
     * sends an object to an IP endpoint as PUT //key (read whole: a URI would take the key's first
     * part for a host), and its public URL for it is http://host/key.
     */
    static boolean ossObject(Backend b, HttpExchange ex) throws IOException {
        String key = URLDecoder.decode(ex.getRequestURI().toString().split("\\?")[0], "UTF-8").replaceFirst("^/+", "");
        byte[] out = new byte[0];
        if ("PUT".equals(ex.getRequestMethod())) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            }
            synchronized (b) {
                JsonObject obj = b.one("ossObject", "key", key);
                if (obj == null) obj = b.insert("ossObject", o("key", key));
                obj.addProperty("data", Base64.getEncoder().encodeToString(body.toByteArray()));
            }
            ex.getResponseHeaders().set("ETag", "\"" + md5(body.toByteArray()) + "\"");
            b.log("oss: kept " + key + " (" + body.size() + " bytes)");
        } else {
            synchronized (b) {
                JsonObject obj = "GET".equals(ex.getRequestMethod()) ? b.one("ossObject", "key", key) : null;
                if (obj == null) return false;
                out = Base64.getDecoder().decode(s(obj, "data"));
            }
        }
        ex.getResponseHeaders().set("x-oss-request-id", Long.toHexString(b.now()));
        ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        return true;
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
