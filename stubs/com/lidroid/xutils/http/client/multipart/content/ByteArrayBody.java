// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry here: in-memory multipart part.
package com.lidroid.xutils.http.client.multipart.content;

import okhttp3.RequestBody;

public class ByteArrayBody extends ContentBody {
    private final byte[] data;
    private final String filename;

    public ByteArrayBody(byte[] data, String filename) {
        this.data = data;
        this.filename = filename;
    }

    @Override
    public String getFilename() {
        return filename;
    }

    @Override
    public RequestBody toRequestBody() {
        return RequestBody.create(mediaTypeOf(filename), data);
    }
}
