/*
 * Hands out a new Cipher2 implementation chosen by an exact, case-sensitive name: "AES", "MD5" or
 * "RSA". Any other name, including null, returns null. getCipher and getInstance are the same
 * call.
 */
package com.zj.mobile.bingo.util;

import android.text.TextUtils;

/**
 * 加密工厂类
 *
 */
public class CipherFactory {

    public static Cipher2 create(String type) {
        if (TextUtils.equals(type, "AES")) {
            return new AesCipher();
        } else if (TextUtils.equals(type, "MD5")) {
            return new Md5Cipher();
        } else if (TextUtils.equals(type, "RSA")) {
            return new RsaCipher();
        }
        return null;
    }

    public static Cipher2 getCipher(String type) {
        return create(type);
    }

    public static Cipher2 getInstance(String type) {
        return create(type);
    }

    /**
     * Every method takes an explicit key argument; AppPrefs passes null for it.
     */
    public interface Cipher2 {
        String encrypt(String key, String value) throws Exception;

        String encryptStub(String key, String value) throws Exception;

        String decrypt(String key, String value) throws Exception;

        /** The user id sent to the server in encrypted form: the same as encrypt. */
        default String encryptId(String key, String value) throws Exception {
            return encrypt(key, value);
        }
    }
}
