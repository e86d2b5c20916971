// Stand-in for the promotion wall (ads are not rebuilt): says it is unavailable.
package cc.kenai.common.ad;

import android.app.Activity;
import android.widget.Toast;

public class KenaiTuiguang {
    public static void show(Activity activity) {
        Toast.makeText(activity, "promotion unavailable", Toast.LENGTH_SHORT).show();
    }
}
