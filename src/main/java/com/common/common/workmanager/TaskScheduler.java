/*
 * Hands BackgroundTasks to the shared executor from AppContextHolder.
 */
package com.common.common.workmanager;

import com.common.common.AppContextHolder;

public class TaskScheduler {

    public static void runTask(final BackgroundTask task) {
        AppContextHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on an executor thread, not the caller's; exceptions are not caught here.
                task.execute();
            }
        });
    }
}
