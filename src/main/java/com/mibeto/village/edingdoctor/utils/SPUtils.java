/*
 * Wraps SharedPreferences in two groups: string helpers that open a named file through the context
 * stored by init, and boolean helpers that use the caller's context and the fixed config file.
 */
package com.mibeto.village.edingdoctor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences helpers: one preferences file per name, string values, "" when missing.
 */
public class SPUtils {
    private static final String DEFAULT_FILE = "config";
    private static Context sContext;

    /**
     * init must run before getValue, commitValue or clearValue, which read sContext.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    private static SharedPreferences sp(String file) {
        return sContext.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getValue(String file, String key) {
        String value = sp(file).getString(key, "");
        return value == null ? "" : value;
    }

    public static boolean commitValue(String file, String key, String value) {
        // commit writes synchronously and returns whether the write reached storage.
        return sp(file).edit().putString(key, value).commit();
    }

    public static boolean clearValue(String file) {
        return sp(file).edit().clear().commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(DEFAULT_FILE, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // Unlike commitValue, the commit result is dropped here.
        context.getSharedPreferences(DEFAULT_FILE, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }
}
