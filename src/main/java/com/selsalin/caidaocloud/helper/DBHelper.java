/*
 * Runs database work through DbManager behind static helpers that build SQL strings and then save,
 * query, count or delete. Every call goes through getDbM, which creates the shared DbConfig on
 * first use and then asks DbManager for the database of the given Context. DbException never
 * leaves these methods: it is printed, and callers see it only as a null list, false from save, 0
 * from count, or no result at all.
 */
package com.selsalin.caidaocloud.helper;

import android.content.Context;
import android.text.TextUtils;

import com.renvitix.ad.base.manager.DbManager;
import com.renvitix.ad.base.manager.config.DbConfig;
import com.renvitix.ad.base.widget.util.StringUtil;
import com.lidroid.xutils.db.table.TableUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class DBHelper {
    /**
     * Shared by every call and null until the first getDbM call.
     */
    private static DbConfig config;

    private static void initDbConfig() {
        config = new DbConfig();
        // The fixed name and version are handed to DbManager on every lookup.
        config.setName("db_name_hoo_v2");
        config.setVersion(5);
    }

    private static DbManager getDbM() {
        // The config is created only while it is still null, so later calls reuse the same
        // DbConfig object.
        if (config == null) {
            initDbConfig();
        }
        return DbManager.getInstance(config);
    }

    /**
     * 数据库升级模拟
     */
    public void updateDataBaseByVersion(Context context) {
        try {
            // 更新新增的字段信息
            getDbM().getDB(context).execute("ALTER TABLE PolicyModel ADD COLUMN isJf BOOLEAN ");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void createTableIfNotExist(Context context, Class<?> clazz) {

        try {
            getDbM().getDB(context).createTableIfNotExist(clazz);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void deleteAllTabData(Context context, Class<?> clazz) {
        try {
            // The table name comes from TableUtils here, while the query methods use
            // clazz.getSimpleName().
            String tableName = TableUtils.getTableName(clazz);
            // Removes every row but keeps the table itself.
            getDbM().getDB(context).execute(" delete from " + tableName);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static boolean save(Context context, Object obj) {
        try {
            getDbM().getDB(context).save(obj);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void saveOrUpdate(Context context, Object obj) {
        try {
            getDbM().getDB(context).saveOrUpdate(obj);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static <T> List<T> query(Context context,String fields ,String where,String orderBy,int page, int pageSize,Class<T> clazz){
        String select = "*";
        // A null or empty fields string selects every column.
        if (!StringUtil.isNullOrEmpty(fields)) {
            select = fields;
        }
        // The table name is the class's simple name, so it must match the table name used in the
        // database.
        StringBuffer buffer = new StringBuffer("SELECT ").append(select).append(" FROM ").
                append(clazz.getSimpleName());
        //field  like
        if (!StringUtil.isNullOrEmpty(where)) {
            // where is inserted as raw SQL text, including any quotes it needs.
            buffer.append(" WHERE ").append(where);
        }
        //order by
        if (!StringUtil.isNullOrEmpty(orderBy)) {
            buffer.append(" ORDER BY ").append(orderBy);
        }
        //分页
        if (page >= 0 && pageSize > 0) {
            // Paging applies only when page >= 0 and pageSize > 0. page is used directly as the
            // row offset and is not multiplied by pageSize: page 20 with pageSize 10 gives LIMIT
            // 10 OFFSET 20, which is rows 21 to 30.
            buffer.append(" LIMIT ").append(pageSize).append(" OFFSET ").append(page);
        }
        return query(context, buffer.toString(), clazz);

    }

    public static <T> List<T> query(Context context, String sql, final Class<T> clazz) {
        try {
            return getDbM().getDB(context).query(sql, clazz);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // A failed query returns null, not an empty list, so callers must check for null.
        return null;
    }

    public static <T> List<T> query(Context context, Class<T> clazz) {
        return query(context, clazz, null);
    }

    public static <T> List<T> query(Context context, Class<T> clazz, String where) {
        try {
            StringBuffer buffer = new StringBuffer("SELECT * FROM ").append(clazz.getSimpleName());
            // Only null skips the WHERE clause here; the paged query above also skips empty
            // strings.
            if (where != null) {
                buffer.append(" WHERE ").append(where);
            }
            return getDbM().getDB(context).query(buffer.toString(), clazz);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> List<T> queryOrderByDesc(Context context, Class<T> clazz, String where, String orderBy) {
        try {
            StringBuffer buffer = new StringBuffer("SELECT * FROM ").append(clazz.getSimpleName());
            if (where != null) {
                buffer.append(" WHERE ").append(where);
            }
            // DESC is appended after the whole orderBy text, so "a, b" becomes "order by a, b
            // DESC" and only b is sorted descending.
            if (!TextUtils.isEmpty(orderBy))
                buffer.append(" order by ").append(orderBy).append(" DESC");

            return getDbM().getDB(context).query(buffer.toString(), clazz);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T queryT(Context context, String sql, final Class<T> clazz) {
        // All matching rows are loaded and only the first is returned; the result is null both
        // when no row matches and when the query fails.
        List<T> list = query(context, sql, clazz);
        if (list != null && !list.isEmpty())
            return list.get(0);
        return null;
    }

    public static <T> T queryT(Context context, String fields, String where, Class<T> clazz) {
        String select = "*";
        // Only null falls back to *, unlike the paged query, which also treats an empty string as
        // *.
        if (fields != null)
            select = fields;
        StringBuffer buffer = new StringBuffer("SELECT ").append(select).append(" FROM ").
                append(clazz.getSimpleName());
        if (!StringUtil.isNullOrEmpty(where)) {
            buffer.append(" WHERE ").append(where);
        }
        return queryT(context, buffer.toString(), clazz);
    }

    public static long count(Context context, String sql) {
        try {
            return getDbM().getDB(context).count(sql);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // A failed count also returns 0, so it looks the same as a count with no matching rows.
        return 0;
    }

    public static void delById(Context context, Class<?> clz, Object id) {
        try {
            getDbM().getDB(context).delById(clz, id);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void deleteBy(Context context, Class<?> clz, Object field, Object value) {
        String tableName = TableUtils.getTableName(clz);
        try {
            // field and value are joined without quoting: field "name" with value "'x'" gives
            // "delete from T where name='x'", so a string value needs its own quotes.
            getDbM().getDB(context).execute("delete from " + tableName + " where " + field + "=" + value);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void execute(Context context, String sql) {
        try {
            getDbM().getDB(context).execute(sql);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
