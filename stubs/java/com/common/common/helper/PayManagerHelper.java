/*
 * Stand-in for the SDK's billing module, which is not part of this project. It has no pay
 * channel, so it answers the caller's default.
 */
package com.common.common.helper;

public class PayManagerHelper {
    private static final PayManagerHelper instance = new PayManagerHelper();

    public static PayManagerHelper getInstance() {
        return instance;
    }

    public String getPayChannel(String defaultChannel) {
        return defaultChannel;
    }
}
