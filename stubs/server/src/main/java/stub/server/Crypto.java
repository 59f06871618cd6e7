package stub.server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's request encryption (util.AesCipher): AES/ECB/PKCS5Padding over UTF-8, Base64, with the
 * key from the setting "app.cipher.key" that both sides read.
 */
public final class Crypto {

    private static final String DEFAULT_KEY = "bingo-test-aes16";

    private static SecretKeySpec key() {
        return new SecretKeySpec(System.getProperty("app.cipher.key", DEFAULT_KEY).getBytes(StandardCharsets.UTF_8), "AES");
    }

    public static String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key());
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key());
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(encrypted)), StandardCharsets.UTF_8);
    }
}
