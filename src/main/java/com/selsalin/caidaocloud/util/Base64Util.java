/*
 * Decodes Base64 text, which may be a data URI, and writes the bytes to a file, returning whether
 * this succeeded.
 */
package com.selsalin.caidaocloud.util;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base64 转文件
 */
public class Base64Util {

    /**
     * 把Base64内容(可带 data:xxx;base64, 前缀)写入 dirPath/fileName，成功返回true
     */
    public static boolean toFile(String base64, String dirPath, String fileName) {
        if (base64 == null) return false;
        int comma = base64.indexOf("base64,");
        if (comma >= 0) {
            // Everything up to and including the first "base64," is dropped, so
            // "data:image/png;base64,AAAA" leaves "AAAA".
            base64 = base64.substring(comma + "base64,".length());
        }
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            // Decoding runs before the file is opened, so malformed input returns false without
            // creating or truncating the target; an existing file is overwritten.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            out = new FileOutputStream(new File(dir, fileName));
            out.write(bytes);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
