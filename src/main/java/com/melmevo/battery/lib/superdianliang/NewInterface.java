/*
 * Callbacks a battery view gets for level updates, state changes and stopping.
 */
package com.melmevo.battery.lib.superdianliang;

interface NewInterface {
	void onStop();
	void onStateChage(int precent, boolean isPluged);
	void onUpdate(int precent, boolean isPluged);
}
