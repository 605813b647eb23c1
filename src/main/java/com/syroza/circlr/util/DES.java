/*
 * Encrypts and decrypts text with DES in CBC mode. encryptDES passes the UTF-8 text bytes to the
 * cipher and Base64-encodes the result without line breaks, and decryptDES reverses both steps.
 * getCipher builds the cipher for both, so the same key string is needed each way.
 */
package com.syroza.circlr.util;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES/CBC/PKCS5Padding 加解密，密钥和向量取 key 的前 8 个字节，密文为 Base64 文本
 */
public class DES {

    public static String encryptDES(String text, String key) throws Exception {
        byte[] data = getCipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8"));
        // NO_WRAP keeps the output on one line; decryptDES decodes with the same flag.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String decryptDES(String text, String key) throws Exception {
        // Invalid Base64, a wrong key or bad padding throws out of this method.
        byte[] data = getCipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(data, "UTF-8");
    }

    private static Cipher getCipher(int mode, String key) throws Exception {
        // Keys longer than 8 UTF-8 bytes are cut and shorter ones are padded with zero bytes; the
        // same 8 bytes also serve as the IV.
        byte[] keyBytes = Arrays.copyOf(key.getBytes("UTF-8"), 8);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(keyBytes));
        return cipher;
    }
}
