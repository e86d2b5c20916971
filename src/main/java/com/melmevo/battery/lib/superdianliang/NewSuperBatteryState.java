/*
 * Base for display states. Each update forwards percent and plug state to the current float view,
 * which must be set first.
 */
package com.melmevo.battery.lib.superdianliang;

abstract class NewSuperBatteryState implements NewInterface {
	NewFloatViewState currentFloatView;

	@Override
	public void onUpdate(int precent, boolean isPluged) {
		currentFloatView.onUpdate(precent, isPluged);
	}

}
