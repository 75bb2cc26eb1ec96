package com.wellalio.education.bean;

public class BasePageBean<T> {
    /**
     * Paged replies carry their rows under "list": {"list":[...]}.
     */
    private T list;

    public T getList() {
        return list;
    }
}
