// Stand-in for the maker's XViewManager (not served): the screen size in pixels.
package com.melmevo.function.view;

import android.content.Context;
import android.util.DisplayMetrics;

public class XViewManager {
    public static int[] getScreenWidth_Height(Context context) {
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        return new int[]{metric.widthPixels, metric.heightPixels};
    }
}
