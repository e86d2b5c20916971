// Stand-in for the maker's XToast (not served): a short toast.
package com.melmevo.function.message;

import android.content.Context;
import android.widget.Toast;

public class XToast {
    public static void xToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
