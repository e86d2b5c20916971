/*
 * Copies the extras of each ACTION_BATTERY_CHANGED into int fields and ignores other actions; the
 * getters only read those fields, converting some units on the way.
 */
package com.melmevo.battery.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the extras of the last ACTION_BATTERY_CHANGED it received.
 */
public class Broadcast_Battery extends BroadcastReceiver {
	/**
	 * scale starts at 100 so getPercent gives 0 rather than dividing by zero before the first
	 * broadcast; the other fields start at 0.
	 */
	private int level, scale = 100, temperature, health, plugged, status, voltage;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
			level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
			health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
			plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
			status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
			voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
		}
	}

	public int getPercent() {
		// Multiplies before dividing in int math: level 37 of scale 50 gives 3700 / 50 = 74, where
		// dividing first would give 0.
		return level * 100 / scale;
	}

	/** Whole degrees C; the extra is in tenths. */
	public int getTemperature() {
		// Integer division truncates toward zero: 312 gives 31 and -15 gives -1.
		return temperature / 10;
	}

	public int getHealth() {
		return health;
	}

	public int getplugged() {
		return plugged;
	}

	public int getstatus() {
		return status;
	}

	/** mV */
	public int getvoltage() {
		return voltage;
	}
}
