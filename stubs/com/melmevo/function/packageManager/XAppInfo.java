// Stand-in for the maker's XAppInfo (not served): an installed app's name and package.
package com.melmevo.function.packageManager;

public class XAppInfo {
    public String appname;
    public String packagename;
}
