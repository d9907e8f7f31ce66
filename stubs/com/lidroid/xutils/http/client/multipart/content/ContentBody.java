// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry here: one part of a multipart body.
package com.lidroid.xutils.http.client.multipart.content;

import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public abstract class ContentBody {

    public abstract String getFilename();

    public abstract RequestBody toRequestBody();

    /** 按文件名推断类型，未知时为 application/octet-stream */
    protected static MediaType mediaTypeOf(String filename) {
        String type = filename == null ? null : URLConnection.guessContentTypeFromName(filename);
        return MediaType.parse(type != null ? type : "application/octet-stream");
    }
}
