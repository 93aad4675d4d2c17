// Stand-in for the Response class of the app's fork of the Volley HTTP library (written from its callers).
package com.android.volley;

import java.util.Map;

public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public final T result;

    private Response(T result) {
        this.result = result;
    }

    // The stand-in caches nothing: the cache entry is not kept.
    public static <T> Response<T> success(T result, Map<String, String> cacheEntry) {
        return new Response<>(result);
    }
}
