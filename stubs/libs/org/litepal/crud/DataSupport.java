// Stand-in for LitePal 1.x's DataSupport (org.litepal.crud, not served): stores model objects in
// SQLite. A class's table is its simple name in lower case, with an "id" primary key and one
// column per non-static, non-transient field of type String, int, long, boolean, float or double
// (boxed too), created on first use. A field named "id" (int or long) holds the row id; save()
// and delete() need a long one.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * LitePal's DataSupport also offers static find, count, updateAll and deleteAll; this stub has
 * none of them.
 */
public class DataSupport {
    /** Inserts the object, or updates its row when it has one; sets the row id. */
    public synchronized boolean save() {
        SQLiteDatabase db = LitePal.getDatabase();
        String table = table(db, getClass());
        ContentValues values = new ContentValues();
        for (Field f : columns(getClass())) {
            if (!isId(f)) {
                put(values, f.getName(), get(f, this));
            }
        }
        long id = rowId();
        if (id > 0 && db.update(table, values, "id = ?", new String[]{String.valueOf(id)}) > 0) {
            return true;
        }
        if (id > 0) {
            values.put("id", id);
        }
        id = db.insert(table, null, values);
        if (id == -1) {
            return false;
        }
        setRowId(id);
        return true;
    }

    /** Deletes the object's row; returns the number of rows deleted. */
    public synchronized int delete() {
        long id = rowId();
        if (id <= 0) {
            return 0;
        }
        SQLiteDatabase db = LitePal.getDatabase();
        int rows = db.delete(table(db, getClass()), "id = ?", new String[]{String.valueOf(id)});
        setRowId(0);
        return rows;
    }

    /**
     * LitePal's findAll also takes optional row ids to fetch; this one takes only the class and
     * returns every row, ordered by id.
     */
    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null);
    }

    /** conditions: a where clause, then the values of its "?" placeholders. */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    static <T> List<T> query(Class<T> modelClass, String selection, String[] args) {
        SQLiteDatabase db = LitePal.getDatabase();
        List<T> rows = new ArrayList<>();
        Cursor cursor = db.query(table(db, modelClass), null, selection, args, null, null, "id");
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<Field> fields = columns(modelClass);
            while (cursor.moveToNext()) {
                T row = constructor.newInstance();
                for (Field f : fields) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i >= 0 && !cursor.isNull(i)) {
                        f.set(row, read(cursor, i, f.getType()));
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    private long rowId() {
        return (Long) get(idField(), this);
    }

    private void setRowId(long value) {
        try {
            idField().set(this, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private Field idField() {
        for (Field f : columns(getClass())) {
            if (isId(f)) {
                return f;
            }
        }
        return null;
    }

    private static boolean isId(Field f) {
        Class<?> t = f.getType();
        return f.getName().equalsIgnoreCase("id")
                && (t == int.class || t == Integer.class || t == long.class || t == Long.class);
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && sqlType(f.getType()) != null) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    /**
     * A field of any other type, such as short, Date or another model, gets null here and is
     * neither stored nor read; LitePal maps those types and associations as well.
     */
    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return null;
    }

    /** Creates the class's table if missing; returns its name. */
    private static String table(SQLiteDatabase db, Class<?> modelClass) {
        String name = modelClass.getSimpleName().toLowerCase(Locale.ROOT);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns(modelClass)) {
            if (!isId(f)) {
                sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
            }
        }
        db.execSQL(sql.append(')').toString());
        return name;
    }

    private static Object get(Field f, Object target) {
        try {
            return f.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof String) {
            values.put(key, (String) value);
        } else if (value instanceof Boolean) {
            values.put(key, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(key, ((Number) value).doubleValue());
        } else {
            values.put(key, ((Number) value).longValue());
        }
    }

    private static Object read(Cursor cursor, int i, Class<?> t) {
        if (t == String.class) {
            return cursor.getString(i);
        }
        if (t == int.class || t == Integer.class) {
            return cursor.getInt(i);
        }
        if (t == long.class || t == Long.class) {
            return cursor.getLong(i);
        }
        if (t == boolean.class || t == Boolean.class) {
            return cursor.getInt(i) != 0;
        }
        if (t == float.class || t == Float.class) {
            return cursor.getFloat(i);
        }
        return cursor.getDouble(i);
    }
}
