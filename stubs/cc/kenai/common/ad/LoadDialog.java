// Stand-in for the ad dialogs (ads are not rebuilt): shows nothing.
package cc.kenai.common.ad;

import android.app.Activity;

public class LoadDialog {
    public static void showToast(Activity activity) {
    }

    public static void showDialog(Activity activity) {
    }
}
