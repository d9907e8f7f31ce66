// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry here: multipart/form-data body built from named parts.
package com.lidroid.xutils.http.client.multipart;

import com.lidroid.xutils.http.client.multipart.content.ContentBody;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

public class MultipartEntity {
    private final List<String> names = new ArrayList<>();
    private final List<ContentBody> bodies = new ArrayList<>();

    public void addPart(String name, ContentBody contentBody) {
        names.add(name);
        bodies.add(contentBody);
    }

    /** 把所有部分加入 OkHttp 的 multipart 构建器 */
    public void addTo(MultipartBody.Builder builder) {
        for (int i = 0; i < names.size(); i++) {
            ContentBody body = bodies.get(i);
            builder.addFormDataPart(names.get(i), body.getFilename(), body.toRequestBody());
        }
    }
}
