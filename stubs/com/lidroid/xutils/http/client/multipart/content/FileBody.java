// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry here: file multipart part, streamed from disk.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.File;

import okhttp3.RequestBody;

public class FileBody extends ContentBody {
    private final File file;

    public FileBody(File file) {
        this.file = file;
    }

    @Override
    public String getFilename() {
        return file.getName();
    }

    @Override
    public RequestBody toRequestBody() {
        return RequestBody.create(mediaTypeOf(file.getName()), file);
    }
}
