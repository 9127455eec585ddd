/*
 * Writes every log line under the one tag "pile"; the two-argument forms put their tag argument in
 * front of the message instead of using it as the log tag.
 */
package com.galrizo.pile.base;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "pile";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(TAG, tag + msg);
    }
}
