/*
 * Routes system and timer broadcasts to empty hook methods that a subclass overrides, logging each
 * event. The close-system-dialogs broadcast counts as a lock only while the keyguard restricts
 * input, and then calls suoping_on. Power connect and disconnect, user-present and the custom
 * timer action each map to their own hook, screen on and off are ignored, and any other action is
 * only logged.
 */
package com.melmevo.battery.lib.shengdian;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melmevo.function.message.XLog;

public class ShengdianBroadcast extends BroadcastReceiver {
	/**
	 * Action string carried by the alarm intent; a receiver must register this exact string to get
	 * the timer callback.
	 */
	public final static String BROADCASR_dingshi_shengdian = "BROADCASR_dingshi_shengdian";

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
			KeyguardManager xKeyguardManager = (KeyguardManager) context
					.getSystemService(Context.KEYGUARD_SERVICE);
			// Dialogs also close while unlocked, so the keyguard check keeps those events from
			// reaching suoping_on.
			if (xKeyguardManager.inKeyguardRestrictedInputMode()) {
				XLog.xLog("锁屏");
				suoping_on();
			} else {
				XLog.xLog("未锁屏");
			}
		} else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
			XLog.xLog("电源连接");
			dianyuan_lianjie();
		} else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
			XLog.xLog("电源断开");
			dianyuan_duankai();
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)
				|| Intent.ACTION_SCREEN_ON.equals(action)) {
			// 屏幕开关广播不做处理
		} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			XLog.xLog("解锁");
			jiesuo();
		} else if (BROADCASR_dingshi_shengdian.equals(action)) {
			XLog.xLog("时间到了");
			dingshi_shengdian();
		} else {
			XLog.xLog("未知广播：" + action);
		}
	}

	public void dingshi_shengdian() {
	}

	public void jiesuo() {
	}

	public void dianyuan_lianjie() {
	}

	public void dianyuan_duankai() {
	}

	public void suoping_on() {
	}
}
