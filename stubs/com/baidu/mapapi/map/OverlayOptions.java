// Stand-in for the Baidu map SDK (com.baidu.mapapi), not served by any registry here: common type of map overlays.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
