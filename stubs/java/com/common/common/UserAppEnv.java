/*
 * Stand-in for the SDK's native library (JNI), which is not part of this project. jniCall
 * encrypts the text with CipherUtils and an empty key, as the stand-in servers expect.
 */
package com.common.common;

import com.common.common.utils.CipherUtils;

public class UserAppEnv {
    private static final UserAppEnv appEnv = new UserAppEnv();

    public static UserAppEnv getAppEnv() {
        return appEnv;
    }

    public String jniCall(String mode, String text) {
        return CipherUtils.encrypt(text, "");
    }
}
