// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry here: HTTP request methods.
package com.lidroid.xutils.http.client;

public final class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        GET, POST
    }
}
