// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry here: table name and columns of an entity class.
package com.lidroid.xutils.db.table;

import android.text.TextUtils;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 表名取 @Table 的 name（为空时取类的简单名），列名即字段名。
 * 持久化的字段：非 static / transient，类型为基本数值类型、boolean 及其包装类或 String。
 */
public class TableUtils {
    private static final Map<Class<?>, List<Field>> COLUMNS = new ConcurrentHashMap<>();

    private TableUtils() {
    }

    public static String getTableName(Class<?> entityType) {
        Table table = entityType.getAnnotation(Table.class);
        if (table != null && !TextUtils.isEmpty(table.name())) {
            return table.name();
        }
        // Without a name, xUtils uses the full class name with dots turned into underscores, not
        // the simple name.
        return entityType.getSimpleName();
    }

    public static List<Field> getColumnFields(Class<?> entityType) {
        List<Field> fields = COLUMNS.get(entityType);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                            || getColumnType(field.getType()) == null) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            COLUMNS.put(entityType, fields);
        }
        return fields;
    }

    /** @Id 标注的字段；没有时为 null */
    public static Field getIdField(Class<?> entityType) {
        for (Field field : getColumnFields(entityType)) {
            if (field.isAnnotationPresent(Id.class)) {
                return field;
            }
        }
        // xUtils falls back to a field named id or _id when no field has @Id; this stub does not.
        return null;
    }

    /** int/long 类型的主键由数据库自增 */
    public static boolean isAutoIncrement(Field idField) {
        Class<?> t = idField.getType();
        return t == int.class || t == Integer.class || t == long.class || t == Long.class;
    }

    /** SQLite列类型；不支持的类型返回 null */
    public static String getColumnType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class) {
            return "TEXT";
        }
        return null;
    }
}
