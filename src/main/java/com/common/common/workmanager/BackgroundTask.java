/*
 * A named unit of work; subclasses implement execute(), and TaskScheduler runs it.
 */
package com.common.common.workmanager;

public abstract class BackgroundTask {
    private final String name;

    public BackgroundTask(String name) {
        this.name = name;
    }

    protected abstract void execute();
}
