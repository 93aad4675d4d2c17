/*
 * Encodes text as standard Base64 of its UTF-8 bytes.
 */
package com.common.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The transport encoding of ENCODE_DATA.
 */
public class EncodeUtils {

    public static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
