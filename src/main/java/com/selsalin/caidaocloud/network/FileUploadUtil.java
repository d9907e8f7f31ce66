/*
 * Helpers for multipart uploads that turn paths or files into form-data parts, build plain text
 * parts, and join upload results into comma-separated strings. uploadFile and upHeadFile send a
 * list of paths through upload. upload compresses each image on an IO thread and collects the
 * results. Then, on the main thread, it builds the parts and hands them to ApplyApiManager with
 * the caller's callback.
 */
package com.selsalin.caidaocloud.network;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsalin.caidaocloud.network.prestener.ApplyApiManager;
import com.selsalin.caidaocloud.util.compress.ImageCompressUtils;
import com.lidroid.xutils.util.LogUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FileUploadUtil {

    private static final String TAG = "CAI_DAO_CLOUD";

    /**
     * Returns null for a null or empty path; otherwise delegates to the File overload.
     */
    public static MultipartBody.Part getRequestFile(String filePath, String keyName) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        return getRequestFile(file, keyName);
    }

    /**
     * The part's form field is keyName and its filename is the file's own name; a null file gives
     * null.
     */
    public static MultipartBody.Part getRequestFile(File file, String keyName) {

        if (file != null) {
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("multipart/form-data"), file);

            return MultipartBody.Part.createFormData(keyName, file.getName(), requestFile);
        }
        return null;
    }

    /**
     * Null or empty text is replaced by TAG, so this part is never empty.
     */
    public static RequestBody getRequestFileContent(String value) {
        if (TextUtils.isEmpty(value)) {
            value = TAG;
        }
        return RequestBody.create(MediaType.parse("multipart/form-data"), value);
    }

    /**
     * 拼装上传文件路径
     *
     * @param uploadResult
     * @return
     */
    public static String getUploadFileString(String uploadResult) {
        // Joins every value of the parsed object with commas, in the key set's iteration order;
        // for values x.jpg and y.jpg the result is "x.jpg,y.jpg". Cutting at the last comma
        // removes only the separator added after the final value, so commas inside values survive.
        JSONObject fileObject = JSON.parseObject(uploadResult);
        Iterator iterator = fileObject.keySet().iterator();
        StringBuilder fileName = new StringBuilder();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            Object fileNameValue = fileObject.get(key);
            fileName.append(fileNameValue);
            fileName.append(",");
        }
        //判断是否已附加结果
        String result = fileName.toString();
        if (result.length() > 0) {
            result = result.substring(0, result.lastIndexOf(","));
            LogUtils.d("上传文件名称为：" + result);
        }
        return result;
    }

    /**
     * 兼容fileName 和尾部完整比如图片格式
     *
     * @param uploadResult
     * @param imgFormat
     * @return
     */
    public static String getUploadFileString(String uploadResult, List<String> imgFormat) {
        JSONObject fileObject = JSON.parseObject(uploadResult);
        Iterator iterator = fileObject.keySet().iterator();
        StringBuilder fileName = new StringBuilder();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            Object fileNameValue = fileObject.get(key);
            fileName.append(fileNameValue);
            fileName.append(",");
        }
        // Format entries are appended after the object's values, so values a and b with format png
        // give "a,b,png".
        if (imgFormat != null) {
            for (String format : imgFormat) {
                fileName.append(format);
                fileName.append(",");
            }
        }
        //判断是否已附加结果
        String result = fileName.toString();
        if (result.length() > 0) {
            result = result.substring(0, result.lastIndexOf(","));
            LogUtils.d("上传文件名称为：" + result);
        }
        return result;
    }


    /**
     * 兼容fileName 和尾部完整比如图片格式
     *
     * @param imgFormat
     * @return
     */
    public static String getUploadFileString(List<String> imgFormat) {
        StringBuilder fileName = new StringBuilder();
        // A null list returns an empty string without logging; an empty list also yields an empty
        // string but is logged.
        if (imgFormat != null) {
            for (String format : imgFormat) {
                fileName.append(format);
                fileName.append(",");
            }
            String result = fileName.toString();
            if (result.length() > 0) {
                result = result.substring(0, result.lastIndexOf(","));
            }
            LogUtils.d("上传文件名称为：" + result);
            return result;
        }
        return fileName.toString();
    }


    public static void uploadFile(Context context, List<String> fileList, HttpCallBack callBack) {
        upload(context, fileList, false, callBack);
    }

    public static void upHeadFile(Context context, String filePath, HttpCallBack callBack) {
        ArrayList<String> fileList = new ArrayList<>();
        fileList.add(filePath);
        upload(context, fileList, true, callBack);
    }

    private static void upload(Context context, List<String> fileList, final boolean isHead, HttpCallBack callBack) {
        // A null or empty list returns at once, so the callback is never called in that case.
        if (fileList == null || fileList.size() == 0) return;
        // Compression runs on the IO scheduler through subscribeOn, and toList waits for every
        // path, so the parts are built once, on the main thread, from the full list.
        Observable.fromArray(fileList.toArray())
                .flatMap(s -> {
                    // A path whose compression returns null becomes an empty stream, so it is
                    // dropped and the upload simply has fewer parts.
                    File compressed = ImageCompressUtils.thirdCompressFile(context, new File(Objects.toString(s)));
                    return compressed == null ? Observable.<File>empty() : Observable.just(compressed);
                })
                .filter(file -> file != null)
                .subscribeOn(Schedulers.io())
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(files -> {
                    LogUtils.d("apply upload file,size:" + files.size());
                    RequestBody applyId = FileUploadUtil.getRequestFileContent(TAG);
                    MultipartBody.Part[] fileParts = new MultipartBody.Part[files.size()];
                    for (int i = 0; i < files.size(); i++) {
                        File file = files.get(i);
                        // The form field name is the file name plus ".jpg", while the filename
                        // inside the part stays the plain file name; the text part always carries
                        // TAG.
                        fileParts[i] = FileUploadUtil.getRequestFile(file, file.getName() + ".jpg");
                    }
                    ApplyApiManager applyApiManager = new ApplyApiManager(context);
                    // isHead chooses the head-image endpoint for upHeadFile and the attachment
                    // endpoint for uploadFile.
                    if (isHead) {
                        applyApiManager.uploadHeadFile(applyId, fileParts, callBack);
                    } else
                        applyApiManager.uploadAttachFile(applyId, fileParts, callBack);
                });
    }

}
