/*
 * Encrypts and decrypts text with AES/CBC/PKCS5Padding and carries the ciphertext as Base64. Both
 * public methods build their Cipher through cipher() and return null on any exception.
 */
package com.common.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with Base64 text. The key's bytes are fitted to 16.
 */
public class CipherUtils {
    private static final String IV = "0000000000000000";

    public static String encrypt(String text, String key) {
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, IV);
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Unlike encrypt, which always uses IV, this takes the IV from the caller. Its UTF-8 bytes
     * must number 16, or init throws and null is returned. The input is trimmed because the basic
     * Base64 decoder rejects surrounding whitespace.
     */
    public static String decrypt(String text, String key, String iv) {
        try {
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, iv);
            return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        // copyOf pads with zero bytes or cuts to 16, which gives an AES-128 key: a 5-byte key
        // gains 11 zero bytes, and a 20-byte key keeps its first 16.
        byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
