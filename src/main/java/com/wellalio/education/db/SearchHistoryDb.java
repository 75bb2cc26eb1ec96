/*
 * Each instance is one LitePal row, whose saving and querying are inherited from LitePalSupport;
 * only content can be read back here. The empty constructor leaves the fields at null and 0, while
 * the three-argument one sets all of them for a new record.
 */
package com.wellalio.education.db;

import org.litepal.LitePalSupport;

/**
 * 搜索记录（LitePal 表）：source 为所在页面（main/classes/teacher/student），
 * content 为搜索词，updateTime 为最后一次搜索的毫秒时间。
 */
public class SearchHistoryDb extends LitePalSupport {

    private String source;
    private String content;
    private long updateTime;

    public SearchHistoryDb() {
    }

    public SearchHistoryDb(String source, String content, long updateTime) {
        this.source = source;
        this.content = content;
        this.updateTime = updateTime;
    }

    public String getContent() {
        return content;
    }
}
