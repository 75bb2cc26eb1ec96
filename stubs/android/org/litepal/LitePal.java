/* Stand-in for LitePal (org.litepal, not served by any registry here): only the members this app
 * calls, handed on to Android's SQLiteDatabase. */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores model classes (subclasses of {@link LitePalSupport}) in the SQLite database
 * "litepal.db": one table per class, named after the class, with an "id" key and a column for
 * each stored field (strings, numbers, booleans, chars and dates). Conditions are a where clause
 * followed by its arguments, e.g. ("source = ? and content = ?", source, content).
 */
public class LitePal {

    /**
     * Keeps one open helper and the set of tables made so far; database() builds each table from
     * its class's fields, and the query, update, delete and save calls all go through it. LitePal
     * takes the database name, version and model list from litepal.xml, but this stub always opens
     * litepal.db at version 1.
     */
    private static SQLiteOpenHelper helper;
    private static final Set<String> createdTables = new HashSet<>();

    public static void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        LitePalApplication.sContext = app;
        synchronized (LitePal.class) {
            helper = new SQLiteOpenHelper(app, "litepal.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Tables are made when a model class is first used.
                }

                // Nothing runs here and the version never rises, so a table that already exists
                // keeps its columns when fields are added later; LitePal instead alters tables
                // when the litepal.xml version is raised.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            createdTables.clear();
        }
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static boolean isExist(Class<?> modelClass, String... conditions) {
        return where(conditions).count(modelClass) > 0;
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return database(modelClass).update(tableName(modelClass), values, whereClause(conditions), whereArgs(conditions));
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return database(modelClass).delete(tableName(modelClass), whereClause(conditions), whereArgs(conditions));
    }

    /* ---------------- shared with FluentQuery and LitePalSupport ---------------- */

    static String whereClause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] whereArgs(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    /** The database, with the table of this model class made if it is not there yet. */
    static synchronized SQLiteDatabase database(Class<?> modelClass) {
        if (helper == null) {
            throw new IllegalStateException("LitePal.initialize(context) has not been called");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = tableName(modelClass);
        // Each table is made on the first use of its class, rather than all at once from
        // litepal.xml's mapping list as LitePal does.
        if (createdTables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(modelClass)) {
                sql.append(", ").append(field.getName().toLowerCase()).append(' ').append(sqlType(field.getType()));
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    /** The stored fields of a model class and its model superclasses. */
    static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || "id".equalsIgnoreCase(field.getName()) || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        return null;
    }

    static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (value instanceof Character) {
            values.put(column, value.toString());
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else {
            values.put(column, value.toString());
        }
    }

    /** Reads the rows of the cursor into new model objects. */
    static <T> List<T> readRows(Class<T> modelClass, Cursor cursor) throws ReflectiveOperationException {
        List<Field> fields = columns(modelClass);
        Field idField = idField(modelClass);
        List<T> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            T row = newInstance(modelClass);
            long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            if (row instanceof LitePalSupport) {
                ((LitePalSupport) row).baseObjId = id;
            }
            if (idField != null) {
                setNumber(idField, row, id);
            }
            for (Field field : fields) {
                int index = cursor.getColumnIndex(field.getName().toLowerCase());
                if (index >= 0) {
                    readField(field, row, cursor, index);
                }
            }
            rows.add(row);
        }
        return rows;
    }

    static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if ("id".equalsIgnoreCase(field.getName()) && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    static void setNumber(Field field, Object target, long value) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == int.class || type == Integer.class) {
            field.set(target, (int) value);
        } else if (type == long.class || type == Long.class) {
            field.set(target, value);
        }
    }

    private static void readField(Field field, Object target, Cursor cursor, int index) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(target, null);
            }
            return;
        }
        if (type == String.class) {
            field.set(target, cursor.getString(index));
        } else if (type == char.class || type == Character.class) {
            String s = cursor.getString(index);
            field.set(target, s.isEmpty() ? '\0' : s.charAt(0));
        } else if (type == int.class || type == Integer.class) {
            field.set(target, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(target, cursor.getLong(index));
        } else if (type == short.class || type == Short.class) {
            field.set(target, cursor.getShort(index));
        } else if (type == byte.class || type == Byte.class) {
            field.set(target, (byte) cursor.getInt(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(target, cursor.getInt(index) != 0);
        } else if (type == float.class || type == Float.class) {
            field.set(target, cursor.getFloat(index));
        } else if (type == double.class || type == Double.class) {
            field.set(target, cursor.getDouble(index));
        } else if (type == Date.class) {
            field.set(target, new Date(cursor.getLong(index)));
        }
    }

    /** A new model object, made with its constructor of fewest parameters (given default values). */
    private static <T> T newInstance(Class<T> modelClass) throws ReflectiveOperationException {
        Constructor<?> best = null;
        for (Constructor<?> c : modelClass.getDeclaredConstructors()) {
            if (best == null || c.getParameterTypes().length < best.getParameterTypes().length) {
                best = c;
            }
        }
        if (best == null) {
            throw new InstantiationException("No constructor in " + modelClass.getName());
        }
        Class<?>[] types = best.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = defaultValue(types[i]);
        }
        best.setAccessible(true);
        return modelClass.cast(best.newInstance(args));
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return '\0';
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        return null;
    }

    static long count(Class<?> modelClass, String[] conditions) {
        return DatabaseUtils.queryNumEntries(database(modelClass), tableName(modelClass),
                whereClause(conditions), whereArgs(conditions));
    }
}
