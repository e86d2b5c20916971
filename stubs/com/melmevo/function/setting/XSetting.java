// Stand-in for the maker's XSetting (not served): the default SharedPreferences, ints kept as strings.
package com.melmevo.function.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class XSetting {
    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean xget_boolean(Context context, String key) {
        return getSharedPreferences(context).getBoolean(key, false);
    }

    public static boolean xget_boolean(Context context, int keyId) {
        return xget_boolean(context, context.getString(keyId));
    }

    public static String xget_string(Context context, String key) {
        return getSharedPreferences(context).getString(key, "");
    }

    public static String xget_string(Context context, int keyId) {
        return xget_string(context, context.getString(keyId));
    }

    public static int xget_int(Context context, String key) {
        try {
            return Integer.parseInt(xget_string(context, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int xget_int(Context context, int keyId) {
        return xget_int(context, context.getString(keyId));
    }

    public static void xset_boolean(Context context, String key, boolean value) {
        getSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static void xset_string_int(Context context, String key, String value) {
        getSharedPreferences(context).edit().putString(key, value).commit();
    }
}
