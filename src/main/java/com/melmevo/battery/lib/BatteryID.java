package com.melmevo.battery.lib;

/**
 * The icon of a level 1..100: battery_N in the default set, battery_eng_N in the second.
 */
public class BatteryID {
	public static int getID(int level) {
		return get("battery_", level);
	}

	public static int getEngId(int level) {
		return get("battery_eng_", level);
	}

	private static int get(String set, int level) {
		try {
			return R.drawable.class.getField(set + Math.max(1, Math.min(100, level))).getInt(null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
