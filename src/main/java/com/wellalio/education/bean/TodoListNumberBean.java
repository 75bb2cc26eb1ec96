/*
 * Wraps one count as a String, so callers parse it and handle null.
 */
package com.wellalio.education.bean;

/**
 * des:代办事项数目
 */
public class TodoListNumberBean {

    /**
     * todoListNum : 2
     */

    private String todoListNum;

    public String getTodoListNum() {
        return todoListNum;
    }

    public void setTodoListNum(String todoListNum) {
        this.todoListNum = todoListNum;
    }
}
