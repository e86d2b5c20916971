// Stand-in for the maker's XState (not served): the Flyme version read from Build.DISPLAY
// (e.g. "Flyme OS 4.1.2"). The library's test mode changes nothing here.
package com.melmevo.function.state;

import android.os.Build;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XState {
    public static void xSetTestModel(boolean model) {
    }

    public static boolean get_meizu_isAtleastNewThan(int[] version) {
        Matcher m = Pattern.compile("Flyme[^0-9]*([0-9.]+)").matcher(String.valueOf(Build.DISPLAY));
        if (!m.find())
            return false;
        String[] parts = m.group(1).split("\\.");
        for (int i = 0; i < version.length; i++) {
            int part = i < parts.length && !parts[i].isEmpty() ? Integer.parseInt(parts[i]) : 0;
            if (part != version[i])
                return part > version[i];
        }
        return true;
    }
}
