// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry here: small SQLite ORM over android.database.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.db.table.TableUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 每个数据库名只打开一次（已关闭时重新打开）；实体的值一律作为绑定参数写入。
 * 版本升级时删除所有表，由调用方重新建表（表中只是缓存数据）。
 */
public class DbUtils {
    private static final HashMap<String, DbUtils> DAO_MAP = new HashMap<>();

    private final SQLiteDatabase database;
    private boolean debug;
    private boolean allowTransaction;

    private DbUtils(DaoConfig config) {
        database = new SQLiteOpenHelper(config.context, config.dbName, null, config.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'"
                        + " AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
                List<String> tables = new ArrayList<>();
                while (c.moveToNext()) {
                    tables.add(c.getString(0));
                }
                c.close();
                for (String table : tables) {
                    db.execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
                }
            }
        }.getWritableDatabase();
    }

    public static synchronized DbUtils create(DaoConfig daoConfig) {
        DbUtils dao = DAO_MAP.get(daoConfig.dbName);
        if (dao == null || !dao.database.isOpen()) {
            dao = new DbUtils(daoConfig);
            DAO_MAP.put(daoConfig.dbName, dao);
        }
        return dao;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /** 开启后，写操作在事务中执行 */
    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    /*---------------------------- 表 ----------------------------*/

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        // Columns are always named after the Java fields, and an id that is not auto-increment is
        // always declared TEXT PRIMARY KEY; xUtils 2 takes a column name set in @Column and gives
        // such an id its own column type.
        Field idField = requireId(entityType);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
                .append(TableUtils.getTableName(entityType)).append("\" (");
        boolean first = true;
        for (Field field : TableUtils.getColumnFields(entityType)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append('"').append(field.getName()).append("\" ");
            if (field == idField) {
                sql.append(TableUtils.isAutoIncrement(field)
                        ? "INTEGER PRIMARY KEY AUTOINCREMENT" : "TEXT PRIMARY KEY");
            } else {
                sql.append(TableUtils.getColumnType(field.getType()));
            }
        }
        execNonQuery(sql.append(')').toString());
    }

    public void dropTable(Class<?> entityType) throws DbException {
        execNonQuery("DROP TABLE IF EXISTS \"" + TableUtils.getTableName(entityType) + "\"");
    }

    /*---------------------------- 写 ----------------------------*/

    public void save(Object entity) throws DbException {
        // Here save writes the inserted row id back into an empty auto-increment id, which xUtils
        // 2 does only in saveBindingId; neither this method nor saveOrUpdate creates the table
        // first, while xUtils 2 creates it on these writes.
        Field idField = requireId(entity.getClass());
        boolean autoId = TableUtils.isAutoIncrement(idField) && isEmptyId(getValue(idField, entity));
        ContentValues values = toContentValues(entity, autoId ? idField : null, null);
        beginTransaction();
        try {
            long rowId = database.insertOrThrow(quote(TableUtils.getTableName(entity.getClass())), null, values);
            if (autoId) {
                setValue(idField, entity, rowId);
            }
            setTransactionSuccessful();
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            endTransaction();
        }
    }

    /** 自增主键为空时插入，否则按主键插入或替换 */
    public void saveOrUpdate(Object entity) throws DbException {
        Field idField = requireId(entity.getClass());
        if (TableUtils.isAutoIncrement(idField) && isEmptyId(getValue(idField, entity))) {
            save(entity);
            return;
        }
        ContentValues values = toContentValues(entity, null, null);
        beginTransaction();
        try {
            long rowId = database.insertWithOnConflict(quote(TableUtils.getTableName(entity.getClass())), null,
                    values, SQLiteDatabase.CONFLICT_REPLACE);
            if (rowId == -1) {
                throw new DbException("saveOrUpdate failed: " + entity.getClass().getName());
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /** 按主键更新；未给出列名时更新所有非主键列 */
    public void update(Object entity, String... updateColumnNames) throws DbException {
        Field idField = requireId(entity.getClass());
        Object idValue = getValue(idField, entity);
        if (isEmptyId(idValue)) {
            throw new DbException("update: id value is empty");
        }
        ContentValues values = toContentValues(entity, idField,
                updateColumnNames == null || updateColumnNames.length == 0 ? null : Arrays.asList(updateColumnNames));
        beginTransaction();
        try {
            database.update(quote(TableUtils.getTableName(entity.getClass())), values,
                    quote(idField.getName()) + " = ?", new String[]{String.valueOf(idValue)});
            setTransactionSuccessful();
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            endTransaction();
        }
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        Field idField = requireId(entityType);
        // A missing table gives a DbException here; xUtils 2 returns without deleting when the
        // table does not exist.
        beginTransaction();
        try {
            database.delete(quote(TableUtils.getTableName(entityType)), quote(idField.getName()) + " = ?",
                    new String[]{String.valueOf(idValue)});
            setTransactionSuccessful();
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            endTransaction();
        }
    }

    public void execNonQuery(String sql) throws DbException {
        debugSql(sql);
        try {
            database.execSQL(sql);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /*---------------------------- 查 ----------------------------*/

    public Cursor execQuery(String sql) throws DbException {
        return execQuery(new SqlInfo(sql));
    }

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        Field idField = requireId(entityType);
        List<T> list = findAll(Selector.from(entityType).where(idField.getName(), "=", idValue), 1);
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType), 0);
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<Object> list = findAll(selector, 1);
        return list.isEmpty() ? null : (T) list.get(0);
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return findAll(selector, 0);
    }

    public List<DbModel> findDbModelAll(SqlInfo sqlInfo) throws DbException {
        Cursor cursor = execQuery(sqlInfo);
        List<DbModel> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                DbModel model = new DbModel();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    model.add(cursor.getColumnName(i), cursor.getString(i));
                }
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /*---------------------------- 内部 ----------------------------*/

    private Cursor execQuery(SqlInfo sqlInfo) throws DbException {
        debugSql(sqlInfo.getSql());
        try {
            return database.rawQuery(sqlInfo.getSql(), sqlInfo.getBindArgsAsStrArray());
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> findAll(Selector selector, int limit) throws DbException {
        // A missing table makes the query throw a DbException, so findById, findFirst and findAll
        // fail here; xUtils 2 checks for the table first and returns null.
        Class<?> entityType = selector.getEntityType();
        Cursor cursor = execQuery(selector.toSqlInfo(limit));
        List<T> list = new ArrayList<>();
        try {
            Constructor<?> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<Field> fields = TableUtils.getColumnFields(entityType);
            while (cursor.moveToNext()) {
                Object entity = constructor.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        setValue(field, entity, readColumn(cursor, index, field.getType()));
                    }
                }
                list.add((T) entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Any type other than these numbers and booleans is read as a string; xUtils 2 also converts
     * Date, char and byte[] columns through its column converters.
     */
    private static Object readColumn(Cursor cursor, int index, Class<?> t) {
        if (t == int.class || t == Integer.class) return cursor.getInt(index);
        if (t == long.class || t == Long.class) return cursor.getLong(index);
        if (t == short.class || t == Short.class) return cursor.getShort(index);
        if (t == byte.class || t == Byte.class) return (byte) cursor.getInt(index);
        if (t == boolean.class || t == Boolean.class) return cursor.getInt(index) != 0;
        if (t == float.class || t == Float.class) return cursor.getFloat(index);
        if (t == double.class || t == Double.class) return cursor.getDouble(index);
        return cursor.getString(index);
    }

    /** skip: 不写入的字段（自增主键或更新时的主键）；only: 仅写入这些列，null 表示全部 */
    private static ContentValues toContentValues(Object entity, Field skip, List<String> only) throws DbException {
        ContentValues values = new ContentValues();
        for (Field field : TableUtils.getColumnFields(entity.getClass())) {
            if (field == skip || (only != null && !only.contains(field.getName()))) {
                continue;
            }
            String name = quote(field.getName());
            Object value = getValue(field, entity);
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Boolean) {
                values.put(name, ((Boolean) value) ? 1 : 0);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(name, ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(name, ((Number) value).longValue());
            } else {
                values.put(name, value.toString());
            }
        }
        return values;
    }

    /** 表名、列名加引号，字段名是SQL关键字时也可用 */
    private static String quote(String name) {
        return '"' + name + '"';
    }

    private static Field requireId(Class<?> entityType) throws DbException {
        Field idField = TableUtils.getIdField(entityType);
        if (idField == null) {
            throw new DbException("no @Id field in " + entityType.getName());
        }
        return idField;
    }

    private static boolean isEmptyId(Object idValue) {
        return idValue == null || (idValue instanceof Number && ((Number) idValue).longValue() == 0);
    }

    private static Object getValue(Field field, Object entity) throws DbException {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static void setValue(Field field, Object entity, Object value) throws DbException {
        try {
            Class<?> t = field.getType();
            if (value instanceof Long && (t == int.class || t == Integer.class)) {
                value = ((Long) value).intValue();
            }
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private void debugSql(String sql) {
        if (debug) {
            LogUtils.d(sql);
        }
    }

    private void beginTransaction() {
        if (allowTransaction) {
            database.beginTransaction();
        }
    }

    private void setTransactionSuccessful() {
        if (allowTransaction) {
            database.setTransactionSuccessful();
        }
    }

    private void endTransaction() {
        if (allowTransaction) {
            database.endTransaction();
        }
    }

    /**
     * There is no upgrade listener setting here, so a version change always drops every table;
     * xUtils 2 DaoConfig accepts a DbUpgradeListener and drops tables only when none is set.
     */
    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }
    }
}
