/*
 * Computes a file's MD5 as a 32-character lowercase hex string, or null when the argument is not a
 * regular file or reading fails.
 */
package com.obtenex.lib.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class FileMd5Util {
    private static String externalStoragePath = Environment
            .getExternalStorageDirectory().getPath();

    private static String md5Cache = null;

    public static String fileMd5(File file) {

        String md5 = null;
        if (file.isFile()) {
            MessageDigest md;
            FileInputStream in;
            // The file is streamed in 1 KB chunks, so memory use does not grow with file size.
            byte buffer[] = new byte[1024];
            int len;
            try {
                // 获得MD5摘要算法的 MessageDigest 对象
                md = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    md.update(buffer, 0, len);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
             // Signum 1 keeps the value positive, and toString(16) drops leading zeros, so a
             // digest starting 0x0a gives 31 characters until the loop pads it back.
             BigInteger bigInt = new BigInteger(1, md.digest());
             md5 = bigInt.toString(16);

            while (md5.length() < 32) {
                md5 = "0" + md5;
            }

        }
        return md5;
    }
}
