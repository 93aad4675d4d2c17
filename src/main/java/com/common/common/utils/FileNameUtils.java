package com.common.common.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class FileNameUtils {

    /**
     * A safe file name that stays the same for the same URL: the MD5 of the URL in hex.
     */
    public static String toFileName(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return url.replaceAll("[^A-Za-z0-9._-]", "_");
        }
    }
}
