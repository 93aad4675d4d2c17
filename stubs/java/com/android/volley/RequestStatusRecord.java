// Stand-in for the RequestStatusRecord class of the app's fork of the Volley HTTP library:
// it keeps the outcome of the most recently finished request.
package com.android.volley;

public class RequestStatusRecord {

    public static class RecentStatus {
        private final boolean requestSuccess;
        private final String bizName;

        RecentStatus(boolean requestSuccess, String bizName) {
            this.requestSuccess = requestSuccess;
            this.bizName = bizName;
        }

        public boolean getRequestSuccess() {
            return requestSuccess;
        }

        public String getBizName() {
            return bizName;
        }
    }

    private static volatile RecentStatus recent;

    static void record(boolean success, String bizName) {
        recent = new RecentStatus(success, bizName);
    }

    public static RecentStatus getRecent() {
        return recent;
    }
}
