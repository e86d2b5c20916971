// Stand-in for the maker's XYingjian (not served): the device's vibrator.
package com.melmevo.function.tools;

import android.content.Context;
import android.os.Vibrator;

public class XYingjian {
    public static void xvibrator(Context context, long milliseconds) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
    }
}
