/*
 * Small replacement of a third-party DB toolkit: keeps objects as rows of an SQLite table named
 * after their class, one column per instance field, read and written by reflection. The field
 * "id" is the row id, set by save. Values always go in as SQL parameters.
 */
package com.thirdparty.toolkit.db.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.thirdparty.toolkit.db.converter.ColumnConverter;
import com.thirdparty.toolkit.db.converter.ColumnConverters;
import com.thirdparty.toolkit.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbManager {
    private static final String ID = "id";
    private final SQLiteOpenHelper helper;
    private final Set<Class<?>> tables = new HashSet<Class<?>>();

    private DbManager(Context context, String dbName) {
        helper = new SQLiteOpenHelper(context, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static DbManager create(Context context, String dbName) {
        return new DbManager(context, dbName);
    }

    public void save(Object entity) throws DbException {
        try {
            long rowId = open(entity.getClass()).insertOrThrow(entity.getClass().getSimpleName(), null, values(entity));
            Field id = entity.getClass().getDeclaredField(ID);
            id.setAccessible(true);
            id.setLong(entity, rowId);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void update(Object entity) throws DbException {
        try {
            open(entity.getClass()).update(entity.getClass().getSimpleName(), values(entity), ID + "=?", idArg(entity));
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void updateAll(List<?> entities) throws DbException {
        for (Object entity : entities) {
            update(entity);
        }
    }

    public void delete(Object entity) throws DbException {
        try {
            open(entity.getClass()).delete(entity.getClass().getSimpleName(), ID + "=?", idArg(entity));
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        List<T> list = new ArrayList<T>();
        try {
            Cursor cursor = open(selector.entityType).query(selector.entityType.getSimpleName(), null, null, null, null, null, ID);
            try {
                while (cursor.moveToNext()) {
                    Object entity = selector.entityType.getDeclaredConstructor().newInstance();
                    Field id = selector.entityType.getDeclaredField(ID);
                    id.setAccessible(true);
                    id.setLong(entity, cursor.getLong(cursor.getColumnIndexOrThrow(ID)));
                    for (Field field : columns(selector.entityType)) {
                        int index = cursor.getColumnIndexOrThrow(field.getName());
                        if (!cursor.isNull(index)) {
                            field.set(entity, read(cursor, index, field.getType()));
                        }
                    }
                    list.add((T) entity);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return list;
    }

    /** Opens the database and makes the class's table if it is not there yet. */
    private SQLiteDatabase open(Class<?> type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (!tables.add(type)) {
            return db;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(type.getSimpleName())
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(type)) {
            sql.append(", ").append(field.getName()).append(' ').append(columnType(field.getType()));
        }
        db.execSQL(sql.append(')').toString());
        return db;
    }

    /** The instance fields except the id. */
    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                    || field.getName().equals(ID)) {
                continue;
            }
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == long.class || type == boolean.class) {
            return "INTEGER";
        }
        return converter(type).getColumnDbType();
    }

    @SuppressWarnings("unchecked")
    private static ColumnConverter<Object> converter(Class<?> type) {
        ColumnConverter<Object> converter = (ColumnConverter<Object>) ColumnConverters.getColumnConverter(type);
        if (converter == null) {
            throw new IllegalArgumentException("no column converter for " + type.getName());
        }
        return converter;
    }

    private static ContentValues values(Object entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            Object value = field.get(entity);
            Class<?> type = field.getType();
            if (type == boolean.class) {
                value = (Boolean) value ? 1L : 0L;
            } else if (type != String.class && type != int.class && type != long.class) {
                value = converter(type).fieldValue2DbValue(value);
            }
            if (value == null) {
                values.putNull(field.getName());
            } else if (value instanceof String) {
                values.put(field.getName(), (String) value);
            } else {
                values.put(field.getName(), ((Number) value).longValue());
            }
        }
        return values;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == int.class) {
            return cursor.getInt(index);
        }
        if (type == long.class) {
            return cursor.getLong(index);
        }
        if (type == boolean.class) {
            return cursor.getInt(index) != 0;
        }
        ColumnConverter<Object> converter = converter(type);
        return converter.getFieldValue("TEXT".equals(converter.getColumnDbType())
                ? cursor.getString(index) : (Object) cursor.getLong(index));
    }

    private static String[] idArg(Object entity) throws Exception {
        Field id = entity.getClass().getDeclaredField(ID);
        id.setAccessible(true);
        return new String[]{String.valueOf(id.getLong(entity))};
    }
}
