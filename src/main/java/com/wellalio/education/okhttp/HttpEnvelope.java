package com.wellalio.education.okhttp;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The server's answer envelope {"code": "200", "msg": "...", "data": ...}, read in this one
 * place for both HouGardenHttpUtils and uitls.RetrofitHelper. "200" is success.
 */
public class HttpEnvelope {

    public static final String SUCCESS = "200";

    public final String code;
    public final String msg;
    /** null when the answer has no data or data is JSON null */
    public final JsonElement data;

    private HttpEnvelope(String code, String msg, JsonElement data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    /** The envelope of a body, or null when the body is not one. */
    public static HttpEnvelope parse(String body) {
        try {
            JsonElement root = new JsonParser().parse(body);
            if (root == null || !root.isJsonObject()) {
                return null;
            }
            JsonObject object = root.getAsJsonObject();
            JsonElement code = object.get("code");
            if (code == null || !code.isJsonPrimitive()) {
                return null;
            }
            JsonElement msg = object.get("msg");
            JsonElement data = object.get("data");
            return new HttpEnvelope(code.getAsString(),
                    msg != null && msg.isJsonPrimitive() ? msg.getAsString() : "",
                    data == null || data.isJsonNull() ? null : data);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public boolean isSuccess() {
        return SUCCESS.equals(code);
    }

    /** data as text: a JSON string unquoted, anything else as JSON; "" without data. */
    public String dataText() {
        if (data == null) {
            return "";
        }
        if (data.isJsonPrimitive() && data.getAsJsonPrimitive().isString()) {
            return data.getAsString();
        }
        return data.toString();
    }
}
