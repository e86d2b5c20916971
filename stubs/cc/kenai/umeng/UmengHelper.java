// Stand-in for analytics, online config and the update check (servers, not rebuilt): records
// nothing and finds no update.
package cc.kenai.umeng;

import android.app.Activity;
import android.content.Context;

public class UmengHelper {
    public static void onEvent(Context context, String event) {
    }

    public static void onEventBegin(Context context, String event) {
    }

    public static void onEventEnd(Context context, String event) {
    }

    public static void onActivityPause(Activity activity) {
    }

    public static void onActivityResume(Activity activity) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    public static void update_auto(Activity activity, String channel) {
    }

    public static void onKillProcess(Context context) {
    }
}
