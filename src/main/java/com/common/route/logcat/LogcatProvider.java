/*
 * Contract for showing and hiding a logcat view.
 */
package com.common.route.logcat;

public interface LogcatProvider {
    void hideLogcatView();

    void showLogcatView();
}
