// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry here: body of a synchronous response.
package com.lidroid.xutils.http;

import java.io.IOException;

import okhttp3.Response;

public class ResponseStream {
    private final Response response;

    public ResponseStream(Response response) {
        this.response = response;
    }

    /** 读取并关闭响应体 */
    public String readString() throws IOException {
        try {
            return response.body().string();
        } finally {
            response.close();
        }
    }
}
