/*
 * Encrypts a string with AES using a key read from manifest meta-data on every call, and returns
 * the result as unwrapped Base64.
 */
package com.selsalin.caidaocloud.util;

import android.text.TextUtils;
import android.util.Base64;

import com.renvitix.ad.base.helper.OsHelper;
import com.selsalin.caidaocloud.application.CommonApplication;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 登录账号、密码加密：AES/ECB/PKCS5Padding，结果为Base64(不换行)。
 * 密钥与服务器约定，配置在AndroidManifest的meta-data(KEY_META_AES)中，长度16/24/32字节
 */
public class AESUtil {

    public static final String KEY_META_AES = "com.selsalin.caidaocloud.util.AESUtil.AES_KEY";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encryptData(String data) {
        String key = OsHelper.getMetaT(CommonApplication.getApplication(), KEY_META_AES, "");
        // A missing or empty key fails at once with IllegalStateException.
        if (TextUtils.isEmpty(key)) {
            throw new IllegalStateException("AES key is not configured: meta-data " + KEY_META_AES);
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key's UTF-8 byte length must be 16, 24 or 32; any other length makes init throw,
            // which is wrapped below.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("AES encrypt failed", e);
        }
    }
}
