// Stand-in for the Baidu search SDK (com.baidu.mapapi.search), not served by any registry here: a point of interest.
package com.baidu.mapapi.search.core;

public class PoiInfo {

    public String name;
}
