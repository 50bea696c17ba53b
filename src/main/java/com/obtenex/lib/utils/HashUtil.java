/*
 * Produces the MD5 of the UTF-8 bytes as lower-case hex, left-padded to 32 characters. Any
 * exception, including one from null text, yields empty text.
 */
package com.obtenex.lib.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

public class HashUtil {

    /**
     * 字符串的MD5摘要，32位十六进制
     */
    public static String hash(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            String md5 = new BigInteger(1, md.digest(text.getBytes("UTF-8"))).toString(16);
            // BigInteger drops leading zeros: a digest whose first byte is 0x0f prints as 31
            // digits, so one "0" is prepended.
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }
            return md5;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
