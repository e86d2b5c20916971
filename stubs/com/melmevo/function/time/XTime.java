// Stand-in for the maker's XTime (not served): parts of the local time, 4 being the hour of day.
package com.melmevo.function.time;

import java.util.Calendar;

public class XTime {
    private static final int[] PARTS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    public static int gettime_partly(int part) {
        return Calendar.getInstance().get(PARTS[part - 1]);
    }
}
