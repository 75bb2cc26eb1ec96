package com.wellalio.education.bean;

public class RoomBean {
    /**
     * Sets only the name; _id stays null until set_id, so a new room is sent without an id.
     */
    public RoomBean(String name) {
        this.name = name;
    }

    private String _id;
    private String name;

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
