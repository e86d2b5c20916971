// Stand-in for the feedback service (a server, not rebuilt): says it is unavailable.
package cc.kenai.common.program;

import android.app.Activity;
import android.widget.Toast;

public class Question {
    public static void NotificationAndDialog(Activity activity) {
        Toast.makeText(activity, "feedback unavailable", Toast.LENGTH_SHORT).show();
    }
}
