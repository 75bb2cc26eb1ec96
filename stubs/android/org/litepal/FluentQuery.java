/* Stand-in for LitePal (org.litepal, not served by any registry here): only the members this app
 * calls, handed on to Android's SQLiteDatabase. */
package org.litepal;

import android.database.Cursor;

import java.util.List;

/** A query built from LitePal.where(...): conditions, then order and limit, then find or count. */
public class FluentQuery {

    private final String[] conditions;
    private String orderBy;
    private String limit;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** An SQL order, e.g. "updateTime desc". */
    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public FluentQuery limit(int value) {
        this.limit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        Cursor cursor = LitePal.database(modelClass).query(LitePal.tableName(modelClass), null,
                LitePal.whereClause(conditions), LitePal.whereArgs(conditions), null, null, orderBy, limit);
        try {
            return LitePal.readRows(modelClass, cursor);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + modelClass.getName(), e);
        } finally {
            cursor.close();
        }
    }

    public int count(Class<?> modelClass) {
        return (int) LitePal.count(modelClass, conditions);
    }
}
