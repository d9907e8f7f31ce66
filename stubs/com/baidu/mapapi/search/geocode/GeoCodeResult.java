// Stand-in for the Baidu search SDK (com.baidu.mapapi.search), not served by any registry here: result of a forward geocode.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
