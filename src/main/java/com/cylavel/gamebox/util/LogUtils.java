/*
 * Logs at error level under the fixed tag gamebox, which tests filter on.
 */
package com.cylavel.gamebox.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "gamebox";

    public static void e(String text) {
        Log.e(TAG, text);
    }
}
