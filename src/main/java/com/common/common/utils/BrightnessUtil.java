/*
 * Reads and sets screen brightness for one activity's window as a percentage from 1 to 100,
 * leaving the system brightness setting unchanged. setBrightness clamps the percentage and scales
 * it to a float, and applyBrightness writes that float into the window attributes. getBrightness
 * reads the window value first, falls back to the system setting divided by the device maximum,
 * and returns 50 when neither gives a positive value.
 */
package com.common.common.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.provider.Settings;
import android.view.WindowManager;

public class BrightnessUtil {

    /**
     * 设置屏幕亮度
     */
    public static void setBrightness(Activity activity, int brightness) {
        // Clamps to 1..100, so 0 becomes 1 (0.01f) and 250 becomes 100 (1.0f), which keeps the
        // window from being set to fully dark.
        brightness = brightness < 1 ? 1 : brightness;
        brightness = brightness > 100 ? 100 : brightness;
        float brightnessFloat = brightness / 100.0f;//原始所设置的亮度转float使用
        applyBrightness(activity, brightnessFloat);
    }

    /**
     * 获取屏幕亮度
     */
    public static int getBrightness(Activity activity) {
        float brightnessFloat = activity.getWindow().getAttributes().screenBrightness;

        // A window value of -1 means the window has no brightness override, so the system setting
        // is read instead.
        if (brightnessFloat == -1) {
            try {
                int brightnessInt = Settings.System.getInt(
                        activity.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS
                );
                if (brightnessInt <= getSystemMaxBrightness()) {
                    // Example: a system value of 128 with a maximum of 255 gives about 0.502f,
                    // which is returned as 50; a system value above the maximum is skipped and
                    // leaves -1.
                    brightnessFloat = brightnessInt * 1.0f / getSystemMaxBrightness();
                }
            } catch (Exception ignored) {
            }
        }

        if (brightnessFloat == -1 || brightnessFloat <= 0) {
            brightnessFloat = 0.5f;//默认亮度为0.5，防止获取不到时返回0
        }

        // The cast truncates, so 0.509f becomes 50 rather than 51.
        return (int) (brightnessFloat * 100);
    }

    /**
     * 获取系统最大亮度，获取不到时为255。
     */
    private static int getSystemMaxBrightness() {
        try {
            Resources system = Resources.getSystem();
            // The framework integer is looked up by name; an id of 0 means it is not defined, and
            // the method then returns 255.
            int res = system.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");
            if (res != 0) {
                return system.getInteger(res);
            }
        } catch (Exception ignored) {
        }
        return 255;
    }

    /**
     * 应用窗口亮度，限制在0.01到1之间
     */
    private static void applyBrightness(Activity activity, float brightness) {

        DebugLog.log("COMBrightnessUtil", "changeBrightness:" + brightness);

        if (brightness < 0.01f) {
            brightness = 0.01f;
        } else if (brightness > 1) {
            brightness = 1;
        }

        // The attributes object is modified and then passed back through setAttributes, because
        // the window only applies the change when setAttributes is called.
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.screenBrightness = brightness;
        activity.getWindow().setAttributes(layoutParams);
    }
}
