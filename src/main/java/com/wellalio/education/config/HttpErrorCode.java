/*
 * Error codes as strings that look like HTTP statuses, plus the app's own "600" for a failed
 * parse.
 */
package com.wellalio.education.config;

public class HttpErrorCode {

    /*未知错误*/
    public static final String UNDEFINED = "400";

    /*身份失效/无权访问*/
    public static final String IDENTITY_INVALID = "403";

    /*服务器错误*/
    public static final String SERVER_ERROR = "500";

    /*数据解析错误*/
    public static final String DATA_DECODE_FAIL = "600";
}
