// Stand-in for billing (not rebuilt): always answers unpaid.
package cc.kenai.pay;

import android.app.Activity;
import android.widget.Toast;

public class PayManager {
    public static void show(Activity activity) {
        Toast.makeText(activity, "unpaid", Toast.LENGTH_SHORT).show();
    }
}
