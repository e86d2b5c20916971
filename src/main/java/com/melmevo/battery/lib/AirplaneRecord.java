/*
 * Watches the system airplane-mode setting with a content observer and, while the autoCancel_Air
 * preference is on, writes the setting back to 0 and broadcasts ACTION_AIRPLANE_MODE_CHANGED with
 * state false. xCreate registers the observer kept in mAirplaneObserver, and xDestroy unregisters
 * that same instance, so xCreate must run first.
 */
package com.melmevo.battery.lib;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.melmevo.function.message.XLog;
import com.melmevo.function.setting.XSetting;

/**
 * With autoCancel_Air on, switches airplane mode back off as soon as it is turned on.
 */
public class AirplaneRecord {
	private AirplaneObserver mAirplaneObserver;

	public void xCreate(final Context context) {
		// The no-argument Handler binds to the calling thread's Looper, so xCreate must run on a
		// thread that has one.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Each message rechecks both the preference and the current setting, so a message
				// while the preference is off, or after the mode is already 0, does nothing; only
				// what == 1 acts.
				if (msg.what == 1 && XSetting.xget_boolean(context, "autoCancel_Air")
						&& Settings.System.getInt(context.getContentResolver(),
								Settings.System.AIRPLANE_MODE_ON, 0) == 1) {
					XLog.xLog("飞行模式-cancel");
					Settings.System.putInt(context.getContentResolver(),
							Settings.System.AIRPLANE_MODE_ON, 0);
					Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
					intent.putExtra("state", false);
					context.sendBroadcast(intent);
				}
			}
		};
		mAirplaneObserver = new AirplaneObserver(context, handler);
		context.getContentResolver().registerContentObserver(
				Settings.System.getUriFor(Settings.System.AIRPLANE_MODE_ON), false,
				mAirplaneObserver);
	}

	public void xDestroy(Context context) {
		context.getContentResolver().unregisterContentObserver(mAirplaneObserver);
	}
}
