// Stand-in for the maker's XUri (not served): the android.resource Uri of a resource id.
package com.melmevo.function.uri;

import android.content.Context;
import android.net.Uri;

public class XUri {
    public static Uri create_from_R(Context context, int id) {
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + id);
    }
}
