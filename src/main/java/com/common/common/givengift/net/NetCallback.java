/*
 * Reports a network call's outcome: a typed response, or a failure code and message.
 */
package com.common.common.givengift.net;

public interface NetCallback<T> {
    void onSuccess(T response);

    void onFailed(String code, String msg);
}
