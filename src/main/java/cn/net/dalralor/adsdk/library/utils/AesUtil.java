/*
 * Derives one static AES key when the class loads and uses it to turn UTF-8 strings into Base64
 * ciphertext; encrypt relies on the static initializer having set key, and any failure is logged
 * and returned as null.
 */
package cn.net.dalralor.adsdk.library.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    /**
     * Stays null if the static initializer throws; encrypt then fails at cipher.init, logs the
     * error and returns null.
     */
    public static SecretKeySpec key;

    static {
        try {
            String keyStr = "AES_KEY_PLACEHOLDER";
            byte[] keyBytes = keyStr.getBytes("UTF-8");

            // AES key is the first 16 bytes of the SHA-1 digest of the key string
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            keyBytes = sha.digest(keyBytes);
            keyBytes = Arrays.copyOf(keyBytes, 16);

            key = new SecretKeySpec(keyBytes, "AES");
        } catch (Throwable e) {
            Logger.error(AesUtil.class, "", e);
        }
    }

    public static String encrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);

            // Base64.DEFAULT inserts line breaks in long output and ends it with a newline, so
            // callers receive those characters as part of the text.
            return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.DEFAULT);
        } catch (Throwable e) {
            Logger.error(AesUtil.class, "", e);

            return null;
        }
    }
}
