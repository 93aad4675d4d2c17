/*
 * Reads Android system properties by reflection on the hidden android.os.SystemProperties class.
 * The class and its methods are looked up on first use and cached in static fields.
 */
package com.common.common.utils;

import java.lang.reflect.Method;

public class SystemPropertiesReader {
    private static Class<?> systemPropsClass;
    private static Method getMethod;
    private static Method getIntMethod;


    private static void initReflection() {
        try {
            if (systemPropsClass == null) {
                systemPropsClass = Class.forName("android.os.SystemProperties");
                getMethod = systemPropsClass.getDeclaredMethod("get", String.class);
                getIntMethod = systemPropsClass.getDeclaredMethod("getInt", String.class, int.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns defaultValue when the lookup failed or the call throws, since the exception is
     * caught and the initial result kept. The class object is passed as the receiver, which a
     * static method ignores.
     */
    public static int getInt(String key, int defaultValue) {
        initReflection();
        int result = defaultValue;
        try {
            result = (int) getIntMethod.invoke(systemPropsClass, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
