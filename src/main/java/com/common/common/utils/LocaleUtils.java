/*
 * Singleton that reports the UI language code.
 */
package com.common.common.utils;

import android.content.Context;

public class LocaleUtils {
    private static final LocaleUtils instance = new LocaleUtils();

    public static LocaleUtils getInstance() {
        return instance;
    }

    public String getLanguage(Context context) {
        // Takes the first locale of the resources' configuration and returns its language, such as
        // "en".
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
