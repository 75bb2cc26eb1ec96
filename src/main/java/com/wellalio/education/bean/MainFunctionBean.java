/*
 * Holds one tile of the home menu, built in code from a type key, an image and two texts. It also
 * keeps a to-do count filled in later.
 */
package com.wellalio.education.bean;

public class MainFunctionBean {
    public MainFunctionBean(String type, int imageRes, String title, String content) {
        this.type = type;
        this.imageRes = imageRes;
        this.title = title;
        this.content = content;
    }

    private String type;
    /**
     * An Android resource id passed in by the caller, not a url.
     */
    private int imageRes;
    private String title;
    private String content;
    /**
     * Null until setTodoNum is called, so views must handle a missing count.
     */
    private String todoNum;

    public String getType() {
        return type;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTodoNum() {
        return todoNum;
    }

    public void setTodoNum(String todoNum) {
        this.todoNum = todoNum;
    }
}
