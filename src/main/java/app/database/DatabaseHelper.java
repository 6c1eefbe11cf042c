/*
 * Maps plain entity classes to SQLite tables by reflection. onCreate builds a table for each class
 * in DatabaseConfig.ENTITY_CLASSES from its @Column fields, values turns an object into a row for
 * insert and update, and read turns cursor rows back into new objects. All calls share one
 * process-wide helper reached through getWritable. Tables are found by the class's simple name, so
 * writes and reads of an entity must name the same class.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obvetor.dkeducation.common.db.Column;
import com.obvetor.dkeducation.common.db.Primarykey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The local database of DatabaseConfig: one table per entity class, named after the class,
 * with a column for each @Column field and the @Primarykey field as primary key.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * The single helper, created lazily under the class lock in getWritable.
     */
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        // The application context is kept so the singleton does not hold an activity. The schema
        // version is fixed at 1, so onCreate runs only when the database file does not exist yet.
        super(context.getApplicationContext(), DatabaseConfig.DATABASE_NAME, null, 1);
    }

    public static synchronized DatabaseHelper getWritable(Context context) {
        if (instance == null) instance = new DatabaseHelper(context);
        return instance;
    }

    public static DatabaseHelper getReadable(Context context) {
        return getWritable(context);
    }

    /**
     * Opening the writable database runs onCreate on first use, and that is what creates the
     * tables.
     */
    public static void createTables(Context context) {
        getWritable(context).getWritableDatabase();
    }

    public static void openDatabase(Context context) {
        getReadable(context).getReadableDatabase();
    }

    private SQLiteDatabase db() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> type : DatabaseConfig.ENTITY_CLASSES) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + type.getSimpleName() + " (");
            String sep = "";
            for (Field f : columns(type)) {
                // Only primitive long and int fields become INTEGER columns; every other type,
                // boxed Long and Integer included, becomes TEXT. For example, a class X with a
                // @Primarykey long id and a String name gives "CREATE TABLE IF NOT EXISTS X (id
                // INTEGER PRIMARY KEY, name TEXT)".
                boolean number = f.getType() == long.class || f.getType() == int.class;
                sql.append(sep).append(f.getName()).append(number ? " INTEGER" : " TEXT");
                if (f.isAnnotationPresent(Primarykey.class)) sql.append(" PRIMARY KEY");
                sep = ", ";
            }
            db.execSQL(sql.append(")").toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Only fields declared on the class itself count, not inherited ones.
     */
    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field f : type.getDeclaredFields()) {
            if (f.isAnnotationPresent(Column.class)) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    private static ContentValues values(Object item) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(item.getClass())) {
                Object v = f.get(item);
                // Long and Integer values keep their numeric type, any other value is stored
                // through toString, and a null field becomes SQL NULL.
                if (v instanceof Long) values.put(f.getName(), (Long) v);
                else if (v instanceof Integer) values.put(f.getName(), (Integer) v);
                else values.put(f.getName(), v == null ? null : v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** Inserts each item, replacing a row with the same primary key; returns the last row id. */
    public <T> long insertAll(List<T> list, Class<T> type) {
        // Stays -1 for an empty list; insertWithOnConflict also returns -1 when an insert fails.
        long id = -1;
        for (T item : list) {
            id = db().insertWithOnConflict(type.getSimpleName(), null, values(item), SQLiteDatabase.CONFLICT_REPLACE);
        }
        return id;
    }

    public int delete(Class<?> type, String where, String[] whereArgs) {
        return db().delete(type.getSimpleName(), where, whereArgs);
    }

    public <T> long update(List<T> list, Class<T> type, String where, String[] whereArgs) {
        long count = 0;
        // Every item is written with the same where clause, so a later item overwrites the rows an
        // earlier one matched. The result is the sum of the affected counts.
        for (T item : list) count += db().update(type.getSimpleName(), values(item), where, whereArgs);
        return count;
    }

    public <T> List<T> query(Class<T> type, String where, String[] whereArgs, String orderBy) {
        return read(type, db().query(type.getSimpleName(), null, where, whereArgs, null, null, orderBy));
    }

    public <T> List<T> query(Class<T> type, String where, String[] whereArgs, String orderBy, int limitStart, int limitCount) {
        // The limit is sent as "offset,count"; for example, 20 and 10 give "20,10", which is rows
        // 21 to 30.
        return read(type, db().query(type.getSimpleName(), null, where, whereArgs, null, null, orderBy,
                limitStart + "," + limitCount));
    }

    private static <T> List<T> read(Class<T> type, Cursor cursor) {
        List<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                // Each entity class needs an accessible no-argument constructor, and any
                // reflection or cursor error is rethrown unchecked.
                T item = type.newInstance();
                for (Field f : columns(type)) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (f.getType() == long.class) f.setLong(item, cursor.getLong(i));
                    else if (f.getType() == int.class) f.setInt(item, cursor.getInt(i));
                    else f.set(item, cursor.getString(i));
                }
                list.add(item);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            // The cursor is closed even when reading fails.
            cursor.close();
        }
        return list;
    }
}
