/*
 * Holds the two intent-action prefixes and a factory that builds the alarm implementation, whose
 * actions are these prefixes with the request id appended.
 */
package com.melmevo.battery.lib;

import android.app.Service;

public class BatteryAlarm 
{
	public static final String BASE_INTENT = "cc.kenai.BatteryAlarm.";
	public static final String CANCEL_INTENT = "cc.kenai.BatteryAlarm.cancel.";
	
	public static final InterfaceBatteryAlarm factory(Service service, int request_guangbo_id)
	{
		return new BatteryAlarmChild(service, request_guangbo_id);
	}
}
