/*
 * Switches off Wi-Fi, Bluetooth and mobile data after the screen has stayed locked on battery for
 * a set number of minutes, if the battery is below a set percentage. It switches them back on at
 * unlock or when power connects. The constructor builds an anonymous ShengdianBroadcast whose
 * hooks drive the flow: lock while unplugged schedules an alarm, the alarm either disables radios
 * or schedules another, and unlock cancels the alarm and restores radios. xCreate registers that
 * receiver and xDestroy unregisters it. The three *_ischage_byme flags record which radios this
 * object turned off, so restoring never enables a radio the user had off.
 */
package com.melmevo.battery.lib.shengdian;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;

import cc.kenai.meizu.MZFlymeVersion;

import com.melmevo.battery.lib.BatteryService;
import com.melmevo.function.message.XLog;
import com.melmevo.function.setting.XSetting;

import java.lang.reflect.Method;

public class ShengdianService {
	private final ShengdianBroadcast xReceiver;
	/**
	 * Set only when this object disabled the radio, and cleared when it re-enables it.
	 */
	private boolean wifi_ischage_byme = false;
	private boolean Bluetooth_ischage_byme = false;
	private boolean MobileData_ischage_byme = false;
	/**
	 * Settings key holding the battery percentage below which the radios are switched off.
	 */
	final String CHUFATIAOJIAN = "chufatiaojian";
	private final Context context;

	public ShengdianService(Context context) {
		this.context = context;
		// The last battery broadcast tells whether a charger was already plugged in at start.
		final Intent battery = context.registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		xReceiver = new ShengdianBroadcast() {
			// Kept current by the connect and disconnect hooks; it stops the timer being scheduled
			// while charging.
			private boolean isinPower = battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;

			@Override
			public void jiesuo() {
				wifi_set_on();
				Bluetooth_on();
				MobileData_on();
				cancelUpdateBroadcast();
			}

			@Override
			public void suoping_on() {
				if (!isinPower) {
					sendUpdateBroadcast();
				}
			}

			@Override
			public void dianyuan_lianjie() {
				// Plugging in is treated like an unlock: radios come back and the timer is
				// cancelled.
				isinPower = true;
				jiesuo();
			}

			@Override
			public void dianyuan_duankai() {
				isinPower = false;
				// Unplugging schedules the timer only while the screen is locked.
				if (((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE))
						.inKeyguardRestrictedInputMode())
					suoping_on();
			}

			@Override
			public void dingshi_shengdian() {
				// Example: precent 15 with threshold 20 switches off each radio whose kaiguan_*
				// switch is on; precent 30 schedules the alarm again, so the check repeats every
				// interval until the battery falls or the phone is unlocked.
				if (BatteryService.precent < XSetting.xget_int(context,
						CHUFATIAOJIAN)) {
					if (XSetting.xget_boolean(context, "kaiguan_wifi")) {
						wifi_set_off();
					}
					if (XSetting.xget_boolean(context, "kaiguan_Bluetooth")) {
						Bluetooth_off();
					}
					if (XSetting.xget_boolean(context, "kaiguan_gprs")) {
						MobileData_off();
					}
				} else {
					sendUpdateBroadcast();
				}
			}
		};
	}

	public void xCreate() {

		// Above API 16, unless on Flyme 4, the feature is marked off in settings and no receiver
		// is registered, so none of the hooks run.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && !MZFlymeVersion.isFlyme4()) {
			XSetting.xset_boolean(context, "shengdian_state", false);
		} else {
			IntentFilter xIntentFilter = new IntentFilter();
			// Highest priority puts this receiver first when these broadcasts are delivered in
			// order.
			xIntentFilter.setPriority(Integer.MAX_VALUE);
			xIntentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			xIntentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
			xIntentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
			xIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
			xIntentFilter.addAction(ShengdianBroadcast.BROADCASR_dingshi_shengdian);
			context.registerReceiver(xReceiver, xIntentFilter);
		}
	}

	public void xDestroy() {
		try {
			// unregisterReceiver throws if the receiver was never registered, as after the first
			// branch of xCreate; the catch absorbs that.
			context.unregisterReceiver(xReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Changes nothing if Wi-Fi is already off, so the flag stays clear and unlock will not turn it
	 * on.
	 */
	private void wifi_set_off() {
		WifiManager xWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (xWifiManager.isWifiEnabled()) {
			xWifiManager.setWifiEnabled(false);
			wifi_ischage_byme = true;
		}
	}

	void wifi_set_on() {
		WifiManager xWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wifi_ischage_byme) {
			xWifiManager.setWifiEnabled(true);
			wifi_ischage_byme = false;
		}
	}

	private void Bluetooth_off() {
		BluetoothAdapter xBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		if (xBluetoothAdapter.isEnabled()) {
			xBluetoothAdapter.disable();
			Bluetooth_ischage_byme = true;
		}
	}

	private void Bluetooth_on() {
		BluetoothAdapter xBluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();
		if (Bluetooth_ischage_byme) {
			xBluetoothAdapter.enable();
			Bluetooth_ischage_byme = false;
		}
	}

	private void MobileData_off() {
		if (getMobileDataEnabled()) {
			setMobileDataEnabled(false);
			MobileData_ischage_byme = true;
		}
	}

	private void MobileData_on() {
		if (MobileData_ischage_byme) {
			setMobileDataEnabled(true);
			MobileData_ischage_byme = false;
		}
	}

	/**
	 * getMobileDataEnabled is called by reflection on the ConnectivityManager instance; any
	 * failure reads as false, and MobileData_off then does nothing.
	 */
	private boolean getMobileDataEnabled() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			Class<?> mConnectivityManagerClass = mConnectivityManager.getClass();
			Method getMobileDataEnabledMethod = mConnectivityManagerClass
					.getMethod("getMobileDataEnabled");
			return (Boolean) getMobileDataEnabledMethod.invoke(mConnectivityManager);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The hidden setter is also reached by reflection, and any exception is dropped without
	 * notice.
	 */
	private void setMobileDataEnabled(boolean enabled) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			Class<?> mConnectivityManagerClass = mConnectivityManager.getClass();
			Method setMobileDataEnabledMethod = mConnectivityManagerClass.getMethod(
					"setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.invoke(mConnectivityManager, enabled);
		} catch (Exception e) {
		}
	}

	/**
	 * Example: a dingshi_shengdian setting of 5 sets an RTC_WAKEUP alarm at now plus 300000 ms,
	 * waking the device to deliver the timer broadcast. FLAG_CANCEL_CURRENT with request code 0
	 * replaces any earlier timer intent, so at most one timer is pending.
	 */
	public void sendUpdateBroadcast() {
		XLog.xLog("send to start update broadcase,delay time :");
		AlarmManager xAlarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent xIntent = new Intent(ShengdianBroadcast.BROADCASR_dingshi_shengdian);
		PendingIntent xPendingIntent = PendingIntent.getBroadcast(context, 0,
				xIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		xAlarmManager.set(AlarmManager.RTC_WAKEUP,
				(System.currentTimeMillis() + (1 * 60 * 1000)
						* XSetting.xget_int(context, "dingshi_shengdian")),
				xPendingIntent);
	}

	/**
	 * Builds an intent with the same action and request code as sendUpdateBroadcast so
	 * AlarmManager.cancel matches and removes the pending timer.
	 */
	public void cancelUpdateBroadcast() {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(ShengdianBroadcast.BROADCASR_dingshi_shengdian);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.cancel(pendingIntent);
	}
}
