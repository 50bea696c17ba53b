/*
 * Identity RequestCipher: encrypt and decrypt both return the argument itself, and neither throws.
 */
package com.obtenex.lib.http.crypto;

/**
 * 默认不加密：内容原样传递
 */
public class DefaultCipher implements RequestCipher {
    @Override
    public String encrypt(String text) {
        return text;
    }

    @Override
    public String decrypt(String text) {
        return text;
    }
}
