package com.wellalio.education.event;

/**
 * EventBus message: a code saying what happened (1 = WeChat auth code in data) and its data.
 */
public class MessageEvent<T> {

    private int code;

    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
