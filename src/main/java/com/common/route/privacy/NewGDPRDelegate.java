/*
 * Completion callback for a GDPR consent flow, with two codes and a message.
 */
package com.common.route.privacy;

public interface NewGDPRDelegate {
    void onComplete(int code, int errorCode, String msg);
}
