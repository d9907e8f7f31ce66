// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry here: headers and body parameters of one request.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST：有文件参数或设置了 MultipartEntity 时以 multipart/form-data 发送，否则以 UTF-8 表单发送。
 * GET：文本参数拼到查询串。
 */
public class RequestParams {
    private final List<String[]> headers = new ArrayList<>();
    private final List<String> paramNames = new ArrayList<>();
    private final List<Object> paramValues = new ArrayList<>();
    private MultipartEntity bodyEntity;

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        paramNames.add(name);
        paramValues.add(value);
    }

    public void addBodyParameter(String name, File file) {
        paramNames.add(name);
        paramValues.add(file);
    }

    public void setBodyEntity(MultipartEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public Request toRequest(HttpRequest.HttpMethod method, String url) {
        Request.Builder builder = new Request.Builder();
        for (String[] header : headers) {
            builder.addHeader(header[0], header[1] == null ? "" : header[1]);
        }
        if (method == HttpRequest.HttpMethod.GET) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (int i = 0; i < paramNames.size(); i++) {
                if (paramValues.get(i) instanceof String) {
                    urlBuilder.addQueryParameter(paramNames.get(i), (String) paramValues.get(i));
                }
            }
            return builder.url(urlBuilder.build()).get().build();
        }
        return builder.url(url).post(buildBody()).build();
    }

    private RequestBody buildBody() {
        boolean multipart = bodyEntity != null;
        for (Object value : paramValues) {
            multipart |= value instanceof File;
        }
        if (!multipart) {
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0; i < paramNames.size(); i++) {
                String value = (String) paramValues.get(i);
                form.add(paramNames.get(i), value == null ? "" : value);
            }
            return form.build();
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < paramNames.size(); i++) {
            Object value = paramValues.get(i);
            if (value instanceof File) {
                FileBody file = new FileBody((File) value);
                body.addFormDataPart(paramNames.get(i), file.getFilename(), file.toRequestBody());
            } else {
                body.addFormDataPart(paramNames.get(i), value == null ? "" : (String) value);
            }
        }
        // Here the entity's parts are added after the named parameters; xUtils sends a set body
        // entity in place of the parameters.
        if (bodyEntity != null) {
            bodyEntity.addTo(body);
        }
        return body.build();
    }
}
