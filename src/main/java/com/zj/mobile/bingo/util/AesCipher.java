package com.zj.mobile.bingo.util;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES implementation of Cipher2: AES/ECB/PKCS5Padding over UTF-8 text, the cipher text in Base64
 * (DEFAULT flags, so it may hold line breaks; callers strip them where needed).
 * The app's own key is not part of the sources: the key comes from the system property
 * "app.cipher.key" (16, 24 or 32 bytes in UTF-8); unset, it is the stand-in server's test key
 * below (stub.server.Crypto has the same). The key argument of the methods is ignored, as in
 * RsaCipher.
 */
public final class AesCipher implements CipherFactory.Cipher2 {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static final String DEFAULT_KEY = "bingo-test-aes16";

    private static SecretKeySpec secretKey() throws Exception {
        String key = System.getProperty("app.cipher.key", DEFAULT_KEY);
        return new SecretKeySpec(key.getBytes("utf-8"), "AES");
    }

    @Override
    public String encrypt(String key, String value) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey());
        return Base64.encodeToString(cipher.doFinal(value.getBytes("utf-8")), Base64.DEFAULT);
    }

    /**
     * Values that are stored in plain text pass through unchanged.
     */
    @Override
    public String encryptStub(String key, String value) throws Exception {
        return value;
    }

    @Override
    public String decrypt(String key, String value) throws Exception {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey());
        return new String(cipher.doFinal(Base64.decode(value, Base64.DEFAULT)), "utf-8");
    }
}
