/*
 * Callbacks a dialog invokes from its own onStart and onStop.
 */
package app.dialog;

/**
 * 生命周期回调接口
 *
 */
public interface LifecycleListener {
    void onStart();
    void onStop();
}
