// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry here: SQL text with its bound values.
package com.lidroid.xutils.db.sqlite;

public class SqlInfo {
    private final String sql;
    private final Object[] bindArgs;

    public SqlInfo(String sql, Object... bindArgs) {
        this.sql = sql;
        this.bindArgs = bindArgs;
    }

    public String getSql() {
        return sql;
    }

    /** 绑定参数转为文本，供 rawQuery 使用 */
    public String[] getBindArgsAsStrArray() {
        if (bindArgs == null || bindArgs.length == 0) {
            return null;
        }
        String[] args = new String[bindArgs.length];
        for (int i = 0; i < bindArgs.length; i++) {
            Object arg = bindArgs[i];
            args[i] = arg instanceof Boolean ? (((Boolean) arg) ? "1" : "0") : String.valueOf(arg);
        }
        return args;
    }
}
