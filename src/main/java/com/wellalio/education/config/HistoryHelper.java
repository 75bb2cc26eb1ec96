/*
 * Keeps search history in a LitePal table, with rows split by a source tag taken from the SOURCE
 * enum. Adding a term refreshes its updateTime when the same source and content already exist, and
 * inserts a new row otherwise. Reads return the newest rows first, capped at historyNumberMax,
 * while clearing deletes every row for one source.
 */
package com.wellalio.education.config;

import android.content.ContentValues;
import android.text.TextUtils;

import com.wellalio.education.db.SearchHistoryDb;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class HistoryHelper {

    /*最大数量*/
    private static final int historyNumberMax = 20;

    /*获取类型*/
    private static String getSource(SOURCE source) {
        // A null source, or any value not tested below, falls through to "main".
        if (source == SOURCE.CLASSES)
            return "classes";
        if (source == SOURCE.TEACHER)
            return "teacher";
        if (source == SOURCE.STUDENT)
            return "student";
        return "main";
    }

    /*添加记录*/
    public static boolean addSearch(SOURCE source, String history) {
        if (TextUtils.isEmpty(getSource(source)) || TextUtils.isEmpty(history))
            return false;

        // A duplicate term gets only a new timestamp and no second row, which moves it to the top
        // of the newest-first list.
        if (LitePal.isExist(SearchHistoryDb.class, "source = ? and content = ?", getSource(source), history)) {
            /*已经存在，更新时间*/
            ContentValues values = new ContentValues();
            values.put("updateTime", System.currentTimeMillis());
            LitePal.updateAll(SearchHistoryDb.class, values, "source = ? and content = ?", getSource(source), history);
            return true;
        }

        /*不存在，新保存数据*/
        return new SearchHistoryDb(getSource(source), history, System.currentTimeMillis()).save();
    }

    /*清除记录*/
    public static void clearSearch(SOURCE source) {
        if (TextUtils.isEmpty(getSource(source)))
            return;
        // Deletes only rows tagged with this source; history kept for other sources stays.
        LitePal.deleteAll(SearchHistoryDb.class, "source = ?", getSource(source));
    }

    /*获取记录*/
    public static List<SearchHistoryDb> getSearchHistory(SOURCE source) {
        if (TextUtils.isEmpty(getSource(source)))
            return new ArrayList<>();
        // Older rows are not deleted. With 25 stored terms, only the 20 with the latest updateTime
        // are returned.
        return LitePal.where("source = ?", getSource(source)).order("updateTime desc").limit(historyNumberMax).find(SearchHistoryDb.class);
    }

    /*大小*/
    @Deprecated
    public static int getSize(SOURCE source) {
        if (TextUtils.isEmpty(getSource(source)))
            return 0;
        // Counts every stored row for the source, so it can exceed the 20 that getSearchHistory
        // returns.
        return LitePal.where("source = ?", getSource(source)).count(SearchHistoryDb.class);
    }

    public enum SOURCE {
        MAIN,
        CLASSES,
        TEACHER,
        STUDENT
    }
}
