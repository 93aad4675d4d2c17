// Stand-in for the VolleySingleton class of the app's fork of the Volley HTTP library: one shared RequestQueue.
package com.android.volley;

import android.content.Context;

public class VolleySingleton {

    private static VolleySingleton instance;

    private final RequestQueue requestQueue = new RequestQueue();

    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton();
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
