/*
 * Reports whether content can currently be pulled down or pulled up.
 */
package com.renvitix.ad.base.widget.util;

/**
 * 功能概述：是否可以下拉加载
 *
 */
public interface Pullable {
	boolean canPullDown();
	boolean canPullUp();
}
