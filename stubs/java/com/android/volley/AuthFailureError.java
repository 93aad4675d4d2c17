// Stand-in for the AuthFailureError class of the app's fork of the Volley HTTP library (written from its callers).
package com.android.volley;

public class AuthFailureError extends VolleyError {

    public AuthFailureError() {
        super(null, null);
    }
}
