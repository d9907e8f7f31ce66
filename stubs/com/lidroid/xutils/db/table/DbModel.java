// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry here: one result row as column -> text value.
package com.lidroid.xutils.db.table;

import java.util.HashMap;
import java.util.Map;

public class DbModel {
    private final HashMap<String, String> dataMap = new HashMap<>();

    public void add(String columnName, String value) {
        dataMap.put(columnName, value);
    }

    public Map<String, String> getDataMap() {
        return dataMap;
    }
}
