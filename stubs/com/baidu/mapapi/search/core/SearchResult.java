// Stand-in for the Baidu search SDK (com.baidu.mapapi.search), not served by any registry here: common part of search results.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }
}
