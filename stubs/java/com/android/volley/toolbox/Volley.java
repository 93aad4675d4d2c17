// Stand-in for the Volley class of the app's fork of the Volley HTTP library (written from its callers).
package com.android.volley.toolbox;

import com.android.volley.RequestStatusRecord;

public class Volley {

    // The outcome and biz name of the most recently finished request, null before any.
    public static RequestStatusRecord.RecentStatus getRecentRequestInfo() {
        return RequestStatusRecord.getRecent();
    }
}
