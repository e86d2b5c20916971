// Stand-in for the app store link (an app store is not rebuilt): says the store is unavailable.
package cc.kenai.common.stores;

import android.content.Context;
import android.widget.Toast;

public class StoreUtil {
    public static void showInMeizuStore(Context context, String packageName) {
        Toast.makeText(context, "store unavailable", Toast.LENGTH_SHORT).show();
    }
}
