package com.mibeto.village.edingdoctor.utils;

import android.util.Log;

import com.mibeto.village.edingdoctor.data.network.Constants;

/**
 * printf-style debug logging under the app's log tag.
 */
public class Logger {
    public static void d(String format, Object... args) {
        Log.d(Constants.LOG_TAG, String.format(format, args));
    }
}
