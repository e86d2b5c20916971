// Stand-in for the maker's AppStates (not served): remembers in preferences whether the app was
// opened before and the versionCode it last ran as.
package cc.kenai.common.bace;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class AppStates {
    public interface FirstOpenApp {
        void onDo();
    }

    public interface InitApp {
        void onDo();
    }

    public interface UpdateApp {
        void onDo();
    }

    public interface ResumeApp {
        void onDo();
    }

    private static SharedPreferences states(Activity activity) {
        return activity.getSharedPreferences("AppStates", Activity.MODE_PRIVATE);
    }

    /** The first call ever runs firstOpen, every later one resume. */
    public static void isUserFirstOpen(Activity activity, FirstOpenApp firstOpen, ResumeApp resume) {
        if (states(activity).getBoolean("opened", false)) {
            resume.onDo();
        } else {
            states(activity).edit().putBoolean("opened", true).commit();
            firstOpen.onDo();
        }
    }

    /** init with no version stored, update when the stored version differs, else resume. */
    public static void doUserFirstOpenOrUpdated(Activity activity, InitApp init, UpdateApp update, ResumeApp resume) {
        int version;
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        int last = states(activity).getInt("version", -1);
        states(activity).edit().putInt("version", version).commit();
        if (last == -1)
            init.onDo();
        else if (last != version)
            update.onDo();
        else
            resume.onDo();
    }
}
