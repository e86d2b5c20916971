// Stand-in for the maker's XPackageManager (not served): the installed apps from the PackageManager.
package com.melmevo.function.packageManager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class XPackageManager {
    public static ArrayList<XAppInfo> getallInstalledPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        ArrayList<XAppInfo> list = new ArrayList<XAppInfo>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            XAppInfo app = new XAppInfo();
            app.appname = String.valueOf(info.loadLabel(pm));
            app.packagename = info.packageName;
            list.add(app);
        }
        return list;
    }
}
