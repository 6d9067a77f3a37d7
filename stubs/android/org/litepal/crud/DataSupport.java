// Stand-in for LitePal (an ORM; not served here): the model base class, a small ORM over android.database.sqlite.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for LitePal (not served here): a small ORM over android.database.sqlite. One database
 * for the app; a table per model class (named after the class) with an automatic id column and a
 * column for each non-static, non-transient field of a simple type (String, numbers, boolean,
 * char, Date). Rows are read back into new instances made with the model's no-arg constructor.
 */
public class DataSupport {

    private static final String DB_NAME = "litepal.db";
    private static Context sDbContext;
    private static SQLiteDatabase sDb;
    private static final Set<Class<?>> sTables = new HashSet<>();

    /** id of this object's row; 0 while it is not stored. Transient, so Gson leaves it alone. */
    private transient long baseObjId;

    /** Inserts this object, or updates its row if it was saved or read before. */
    public boolean save() {
        Class<?> c = getClass();
        SQLiteDatabase db = db(c);
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(c)) {
                put(values, f.getName(), f.get(this));
            }
        } catch (IllegalAccessException e) {
            return false;
        }
        if (baseObjId > 0 && db.update(c.getSimpleName(), values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0) {
            return true;
        }
        long id = db.insert(c.getSimpleName(), null, values);
        if (id == -1) {
            return false;
        }
        baseObjId = id;
        return true;
    }

    /** Deletes this object's row; returns the number of rows deleted. */
    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int n = db(getClass()).delete(getClass().getSimpleName(), "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return n;
    }

    public static <T> T findLast(Class<T> modelClass) {
        List<T> list = query(modelClass, "id DESC", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, "id", null);
    }

    public static int deleteAll(Class<?> modelClass) {
        return db(modelClass).delete(modelClass.getSimpleName(), "1", null);
    }

    private static <T> List<T> query(Class<T> modelClass, String orderBy, String limit) {
        List<T> list = new ArrayList<>();
        Cursor cursor = db(modelClass).query(modelClass.getSimpleName(), null, null, null, null, null, orderBy, limit);
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                for (Field f : fields(modelClass)) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i >= 0 && !cursor.isNull(i)) {
                        f.set(model, read(cursor, i, f.getType()));
                    }
                }
                ((DataSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndex("id"));
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot read " + modelClass.getName(), e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /** The app's database, with the model's table made on first use. */
    private static synchronized SQLiteDatabase db(Class<?> modelClass) {
        Context context = LitePalApplication.getContext();
        if (context != sDbContext) {
            sDb = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
            sDbContext = context;
            sTables.clear();
        }
        if (sTables.add(modelClass)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(modelClass.getSimpleName())
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(modelClass)) {
                Class<?> t = f.getType();
                String type = t == String.class || t == char.class || t == Character.class ? "TEXT"
                        : t == double.class || t == Double.class || t == float.class || t == Float.class ? "REAL" : "INTEGER";
                sql.append(", ").append(f.getName()).append(' ').append(type);
            }
            sDb.execSQL(sql.append(')').toString());
        }
        return sDb;
    }

    /** The stored fields: non-static, non-transient, of a simple type, in the model and its superclasses below DataSupport. */
    private static List<Field> fields(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = modelClass; c != DataSupport.class && c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                Class<?> t = f.getType();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && (t.isPrimitive() || t == String.class || t == Date.class
                        || Number.class.isAssignableFrom(t) && t.getName().startsWith("java.lang.") || t == Boolean.class || t == Character.class)) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static void put(ContentValues values, String name, Object v) {
        if (v == null) {
            values.putNull(name);
        } else if (v instanceof Date) {
            values.put(name, ((Date) v).getTime());
        } else if (v instanceof Boolean) {
            values.put(name, (Boolean) v ? 1 : 0);
        } else if (v instanceof Double || v instanceof Float) {
            values.put(name, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            values.put(name, ((Number) v).longValue());
        } else {
            values.put(name, v.toString());
        }
    }

    private static Object read(Cursor cursor, int i, Class<?> t) {
        if (t == String.class) return cursor.getString(i);
        if (t == int.class || t == Integer.class) return cursor.getInt(i);
        if (t == long.class || t == Long.class) return cursor.getLong(i);
        if (t == short.class || t == Short.class) return cursor.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) cursor.getInt(i);
        if (t == double.class || t == Double.class) return cursor.getDouble(i);
        if (t == float.class || t == Float.class) return cursor.getFloat(i);
        if (t == boolean.class || t == Boolean.class) return cursor.getInt(i) != 0;
        if (t == char.class || t == Character.class) return cursor.getString(i).charAt(0);
        return new Date(cursor.getLong(i));
    }
}
