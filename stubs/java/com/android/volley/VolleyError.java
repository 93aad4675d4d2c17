// Stand-in for the VolleyError class of the app's fork of the Volley HTTP library (written from its callers).
package com.android.volley;

public class VolleyError extends Exception {

    public final NetworkResponse networkResponse;

    public VolleyError(NetworkResponse response, Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.networkResponse = response;
    }
}
