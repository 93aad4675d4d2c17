/*
 * Single-method interface, so callers can pass a no-argument lambda.
 */
package app.listener;

public interface ConfigSuccessListener {
    void onConfigSuccess();
}
