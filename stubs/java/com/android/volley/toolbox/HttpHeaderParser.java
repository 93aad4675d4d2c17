// Stand-in for the HttpHeaderParser class of the app's fork of the Volley HTTP library: the stand-in
// caches nothing, so the cache entry is just the response's headers.
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;

import java.util.Map;

public class HttpHeaderParser {

    public static Map<String, String> parseCacheHeaders(NetworkResponse response) {
        return response.headers;
    }
}
