package com.wellalio.education.bean.resp;

import com.google.gson.annotations.SerializedName;

/**
 * The reply envelope every endpoint shares: {"code":"200","msg":"...","data":...}.
 * DataResp adds the data.
 */
public class BaseResp {
    public static final String SUCCESS = "200";

    /**
     * "200" means success; any other value is a failure the server explains in msg.
     */
    @SerializedName("code")
    private String code;
    @SerializedName("msg")
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return SUCCESS.equals(code);
    }
}
