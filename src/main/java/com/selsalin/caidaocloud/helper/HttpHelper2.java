/*
 * Queues HttpHelper2 instances; next() removes and returns the head, or null if empty.
 */
package com.selsalin.caidaocloud.helper;

import java.util.LinkedList;

public class HttpHelper2 {

	LinkedList<HttpHelper2> list = new LinkedList<HttpHelper2>();

	public HttpHelper2 next () {
		HttpHelper2 obj = list.poll();

		return obj;
	}

}
