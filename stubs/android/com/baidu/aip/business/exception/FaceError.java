/* Stand-in for the Baidu face SDK's FaceError (an error from the vendor's face cloud, not served by
   any registry here): what the app's error callbacks receive. */
package com.baidu.aip.business.exception;

public class FaceError extends Exception {

    private final int errorCode;

    public FaceError(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "FaceError{errorCode=" + errorCode + ", errorMessage=" + getMessage() + "}";
    }
}
