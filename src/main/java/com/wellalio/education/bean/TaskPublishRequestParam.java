/*
 * Holds one piece of a task being published: a type, its content and, for some types, a video
 * cover or a voice length. Every field has a getter and a setter, and nothing ties the optional
 * fields to the type, so callers must fill cover and totalTime to match it.
 */
package com.wellalio.education.bean;

public class TaskPublishRequestParam {
    private String type;//text / img / video / voice
    private String content;
    private String cover;//视频封面
    private String totalTime;//语音时长

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }
}
