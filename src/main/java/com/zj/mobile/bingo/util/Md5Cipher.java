package com.zj.mobile.bingo.util;

import java.security.MessageDigest;

/**
 * MD5 digest as a Cipher2: encrypt gives the lower-case hex digest of the UTF-8 text. A digest
 * cannot be reversed, so decrypt throws.
 */
public final class Md5Cipher implements CipherFactory.Cipher2 {

    @Override
    public String encrypt(String key, String value) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] digest = md.digest(value.getBytes("utf-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    @Override
    public String encryptStub(String key, String value) throws Exception {
        return value;
    }

    @Override
    public String decrypt(String key, String value) throws Exception {
        throw new UnsupportedOperationException("MD5 cannot be decrypted");
    }
}
