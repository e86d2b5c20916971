/*
 * Callbacks for home, lock, status bar and battery events, fired by NewSuper's receiver and status
 * bar watcher.
 */
package com.melmevo.battery.lib.superdianliang;

abstract class StateListener {
	abstract void onHomeShow();

	abstract void onHomeGone();

	abstract void onLockOn();

	abstract void onLockOff();

	abstract void onStatebarOn();

	abstract void onStatebarOff();

	abstract void onBatteryChange(int percentage, int temperature,
			boolean pluged);
}
