/* Stand-in for LitePal (org.litepal, not served by any registry here): only the members this app
 * calls, handed on to Android's SQLiteDatabase. */
package org.litepal;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

/** The base class of stored models: save() writes the object's fields as a row of its table. */
public class LitePalSupport {

    /** The row id; 0 until the object is saved or read. */
    long baseObjId;

    /** Inserts the object (or updates its row once it has one); false when that fails. */
    public boolean save() {
        Class<?> modelClass = getClass();
        SQLiteDatabase db = LitePal.database(modelClass);
        ContentValues values = new ContentValues();
        try {
            for (Field field : LitePal.columns(modelClass)) {
                LitePal.putValue(values, field.getName().toLowerCase(), field.get(this));
            }
            String table = LitePal.tableName(modelClass);
            if (baseObjId > 0) {
                return db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
            }
            long id = db.insert(table, null, values);
            if (id == -1) {
                return false;
            }
            baseObjId = id;
            Field idField = LitePal.idField(modelClass);
            if (idField != null) {
                LitePal.setNumber(idField, this, id);
            }
            return true;
        } catch (IllegalAccessException e) {
            return false;
        }
    }
}
