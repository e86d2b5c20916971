/*
 * Operations of the battery overlay: reading the current state and its two image views, entering a
 * state at once or after a delay, forwarding readings and stopping.
 */
package com.melmevo.battery.lib.superdianliang;

import android.widget.ImageView;

interface SuperbatteryContext {
	NewSuperBatteryState getState();

	SuperbatteryContext getContext();

	ImageView getMengban();

	ImageView getChildView();

	void stop();

	void start(NewSuperBatteryState newSuperBatteryState, int precent,
			boolean isPluged);

	void chageState(NewSuperBatteryState newBatteryState, final int precent,
			final boolean isPluged);

	void update(int precent, boolean isPluged);
}
