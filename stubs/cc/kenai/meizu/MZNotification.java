// Stand-in for the maker's Flyme notification helper (a device API): leaves the notification as it is.
package cc.kenai.meizu;

import android.app.Notification;

public class MZNotification {
    public static void notificationIcon(Notification notification, int icon) {
    }

    public static void internalApp(Notification notification) {
    }
}
