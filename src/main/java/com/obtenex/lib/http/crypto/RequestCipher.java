/*
 * Two-way text transform whose methods may both throw, so every caller has to handle Exception.
 */
package com.obtenex.lib.http.crypto;

/**
 * 请求内容加解密
 */
public interface RequestCipher {
    String encrypt(String text) throws Exception;

    String decrypt(String text) throws Exception;
}
