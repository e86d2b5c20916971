// Stand-in for the maker's XLog (not served): writes to the Android log.
package com.melmevo.function.message;

import android.util.Log;

public class XLog {
    public static void xLog(String msg) {
        Log.d("battery", msg);
    }

    public static void xLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void xLog_bug(String msg) {
        Log.e("battery", msg);
    }
}
