/*
 * Drives the battery display from system broadcasts and saved settings. The receiver turns home,
 * lock, unlock and battery broadcasts into calls on listener. The listener moves
 * superbatteryContext between display states and shows or removes the lock-screen overlay. It also
 * creates myStateForStatebar when home is left and destroys it on home shown or lock. That watcher
 * reports status bar changes back as onStatebarOn and onStatebarOff. The listener keeps the last
 * percent, temperature and plug state, so every state change redraws with current values.
 */
package com.melmevo.battery.lib.superdianliang;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;

import cc.kenai.function.base.XService;

import com.melmevo.function.message.XLog;
import com.melmevo.function.setting.XSetting;

//新版主服务
public class NewSuper extends XService {

	private final Superbattery superbattery;
	private final SuperbatteryContext superbatteryContext;
	private final NewSuperBatteryForLock newSuperBatteryForLock;

	boolean mode_BatteryForLock = false;// 锁屏显示
	boolean mode_mengban = false;// 蒙板显示
	boolean mode_touming = false;// 半透明显示
	boolean mode_fullscreen = false;// 全屏隐藏状态栏

	int mode_Model_Run;// 运行模式
	int mode_Model_Flyme;// 是否使用flyme

	/**
	 * The no-argument Handler binds to the calling thread's Looper, so construction needs a thread
	 * that has one. load() runs last because it reads superbatteryContext, which must already be
	 * set.
	 */
	public NewSuper(Context context, Service service) {
		super(context, service);
		Handler myHandler = new Handler();
		superbattery = new Superbattery(context, myHandler);
		superbatteryContext = superbattery.getContext();
		newSuperBatteryForLock = new NewSuperBatteryForLock(context);
		load();
	}

	/**
	 * Reads every mode flag again and reapplies the mask colour and child alpha, so it can be
	 * called repeatedly after any setting changes.
	 */
	private void load() {
		mode_BatteryForLock = XSetting.xget_boolean(context,
				"battery_super_model_batteryforlock");
		mode_Model_Run = XSetting.xget_int(context, "battery_super_model_run");
		mode_Model_Flyme = XSetting.xget_int(context,
				"battery_super_model_flyme");

		mode_mengban = XSetting.xget_boolean(context,
				"battery_super_model_mengban");
		mode_fullscreen = XSetting.xget_boolean(context,
				"battery_super_model_fullscreen");
		if (mode_mengban) {
			// Alpha 75 of 255 gives a faint black mask when the mask mode is on. Otherwise the
			// mask is fully transparent.
			superbatteryContext.getMengban().setBackgroundColor(
					Color.argb(75, 0, 0, 0));
		} else {
			superbatteryContext.getMengban().setBackgroundColor(
					Color.argb(0, 0, 0, 0));
		}
		mode_touming = XSetting.xget_boolean(context,
				"battery_super_model_touming");
		if (mode_touming) {
			superbatteryContext.getChildView().setAlpha(180);
		} else {
			superbatteryContext.getChildView().setAlpha(255);
		}

	}

	public void load(String key) {
		load();
		// onLockOff stops the overlay only while the lock mode is on. Without this, turning the
		// mode off would leave a shown overlay in place. key must not be null when the mode is
		// off.
		if (!mode_BatteryForLock && key.equals("battery_super_model_batteryforlock")) {
			newSuperBatteryForLock.stop();
		}
	}

	@Override
	public void xstart(Intent intent) {

	}

	@Override
	public void xCreate() {
		// Starts hidden with percent 0. The first battery broadcast supplies real values.
		superbatteryContext.start(superbattery.BatteryState_Gone, 0, false);
		IntentFilter myIntentFilter = new IntentFilter(
				"meizu.intent.action.HOME_SHOWN"); // Flyme桌面显示广播
		myIntentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS); // 用于判断锁屏
		myIntentFilter.addAction(Intent.ACTION_USER_PRESENT);// 解锁状态
		// ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current battery state soon
		// after registration.
		myIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED); // 用于记录电池状态
		myIntentFilter.addAction("android.intent.action.KEYGUARD_LOCK"); // 锁屏广播
		myIntentFilter.addAction("android.intent.action.KEYGUARD_UNLOCK");// 解锁广播
		context.registerReceiver(myBroadcastReceiver, myIntentFilter);
	}

	@Override
	public void xDestroy() {
		// Unregistering first stops new callbacks from arriving while the watcher, overlay and
		// display state are torn down.
		context.unregisterReceiver(myBroadcastReceiver);
		myStateForStatebar.xDestroy();
		newSuperBatteryForLock.stop();
		superbatteryContext.chageState(superbattery.BatteryState_Gone,
				0, false);
	}

	private StateListener listener = new StateListener() {
		// Percent stays at 100 until the first battery broadcast replaces it.
		int precent = 100;
		int temperature = 0;
		boolean isPluged = false;

		boolean isHome = false;

		@Override
		void onHomeShow() {
			XLog.xLog("NewSuper", "onHomeShow()");
			isHome = true;
			// Run mode 1 shows the status-bar style on home and 2 the translucent style. Mode 3
			// and any other value hide the view.
			switch (mode_Model_Run) {
			case 1:
				superbatteryContext.chageState(
						superbattery.BatteryState_Home_Statubar, precent,
						isPluged);
				break;
			case 2:
				superbatteryContext.chageState(
						superbattery.BatteryState_Home_Touming, precent,
						isPluged);
				break;
			case 3:
				superbatteryContext.chageState(
						superbattery.BatteryState_Gone, precent, isPluged);
				break;
			default:
				superbatteryContext.chageState(
						superbattery.BatteryState_Gone, precent, isPluged);
				break;
			}
			// On home the state is fixed by the run mode, so status bar changes are not tracked
			// there.
			myStateForStatebar.xDestroy();

		}

		@Override
		void onHomeGone() {
			XLog.xLog("NewSuper", "onHomeGone()");
			// Leaving home hands control to the status bar watcher. Its first report picks the
			// visible state.
			isHome = false;
			superbatteryContext.chageState(
					superbattery.BatteryState_InVisible, precent, isPluged);
			myStateForStatebar.xCreate();
		}

		@Override
		void onLockOff() {
			XLog.xLog("NewSuper", "onLockOff()");
			// An unlock while on home restores the home state by the same run-mode mapping as
			// onHomeShow. Otherwise it goes back to status-bar tracking.
			if (isHome) {
				switch (mode_Model_Run) {
				case 1:
					superbatteryContext.chageState(
							superbattery.BatteryState_Home_Statubar,
							precent, isPluged);
					break;
				case 2:
					superbatteryContext.chageState(
							superbattery.BatteryState_Home_Touming,
							precent, isPluged);
					break;
				case 3:
					superbatteryContext.chageState(
							superbattery.BatteryState_Gone, precent,
							isPluged);
					break;
				default:
					superbatteryContext.chageState(
							superbattery.BatteryState_Gone, precent,
							isPluged);
					break;
				}
			} else {
				superbatteryContext.chageState(
						superbattery.BatteryState_InVisible, precent,
						isPluged);
				myStateForStatebar.xCreate();
			}
			if (mode_BatteryForLock) {
				newSuperBatteryForLock.stop();
			}
		}

		@Override
		void onLockOn() {
			XLog.xLog("NewSuper", "onLockOn()");
			superbatteryContext.chageState(
					superbattery.BatteryState_Gone, precent, isPluged);
			// The overlay starts with the cached percent and temperature. Later battery changes
			// update it through onBatteryChange.
			if (mode_BatteryForLock) {
				newSuperBatteryForLock.start(precent, temperature);
			}
			myStateForStatebar.xDestroy();
		}

		@Override
		void onStatebarOn() {
			XLog.xLog("NewSuper", "onStatebarOn() ");
			// Maps the current state object to a name for the log only. A state not listed logs an
			// empty string.
			String stateString = "";
			NewSuperBatteryState state = superbatteryContext.getState();
			if (state == superbattery.BatteryState_FullScreen) {
				stateString = "BatteryState_FullScreen";
			} else if (state == superbattery.BatteryState_Gone) {
				stateString = "BatteryState_Gone";
			} else if (state == superbattery.BatteryState_Home_Statubar) {
				stateString = "BatteryState_Home_Statubar";
			} else if (state == superbattery.BatteryState_Home_Touming) {
				stateString = "BatteryState_Home_Touming";
			} else if (state == superbattery.BatteryState_InVisible) {
				stateString = "BatteryState_InVisible";
			} else if (state == superbattery.BatteryState_Statubar) {
				stateString = "BatteryState_Statubar";
			}
			XLog.xLog("NewSuper", "now State : " + stateString);
			// In run mode 3 a shown status bar hides the view. Other modes show the status-bar
			// style. Gone and both home states are left unchanged.
			if (mode_Model_Run == 3) {
				if (superbatteryContext.getState() == superbattery.BatteryState_Statubar
						|| superbatteryContext.getState() == superbattery.BatteryState_FullScreen) {
					superbatteryContext.chageState(
							superbattery.BatteryState_InVisible, precent,
							isPluged);
				}
			} else {
				if (superbatteryContext.getState() == superbattery.BatteryState_InVisible
						|| superbatteryContext.getState() == superbattery.BatteryState_FullScreen) {
					superbatteryContext.chageState(
							superbattery.BatteryState_Statubar, precent,
							isPluged);
				}
			}

		}

		@Override
		void onStatebarOff() {
			XLog.xLog("NewSuper", "onStatebarOff()");
			// A hidden status bar switches to the full-screen state. In run modes other than 3 the
			// mode_fullscreen flag selects InVisible instead, so with the flag set the view hides
			// rather than going full screen.
			if (mode_Model_Run == 3) {
				if (superbatteryContext.getState() == superbattery.BatteryState_Statubar
						|| superbatteryContext.getState() == superbattery.BatteryState_FullScreen) {
					superbatteryContext.chageState(
							superbattery.BatteryState_FullScreen, precent,
							isPluged);
				}
			} else {
				if (superbatteryContext.getState() == superbattery.BatteryState_Statubar
						|| superbatteryContext.getState() == superbattery.BatteryState_InVisible
						|| superbatteryContext.getState() == superbattery.BatteryState_FullScreen) {
					if (!mode_fullscreen) {
						superbatteryContext.chageState(
								superbattery.BatteryState_FullScreen, precent,
								isPluged);
					} else {
						superbatteryContext.chageState(
								superbattery.BatteryState_InVisible, precent,
								isPluged);
					}
				}
			}

		}

		@Override
		void onBatteryChange(int precent, int temperature, boolean isPlugged) {
			// The main view is refreshed when the percent or the plug state changes.
			if (this.precent != precent || this.isPluged != isPlugged) {
				superbatteryContext.update(precent, isPlugged);
			}
			// The lock overlay shows temperature rather than plug state, so its refresh condition
			// differs from the main view's.
			if (this.precent != precent || this.temperature != temperature) {
				if (mode_BatteryForLock) {
					newSuperBatteryForLock.update(precent, temperature);
				}
			}
			// The cache is written after both comparisons, so each comparison checks the new
			// values against the previous broadcast.
			this.precent = precent;
			this.isPluged = isPlugged;
			this.temperature = temperature;
		}
	};

	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			XLog.xLog("SuperBatteryService.onreceiver : " + intent.getAction());
			String action = intent.getAction();
			if (action == null) {
				return;
			}
			if (action.equals("meizu.intent.action.HOME_SHOWN")) {
				KeyguardManager myKeyManager = (KeyguardManager) context
						.getSystemService(Context.KEYGUARD_SERVICE);
				// A home broadcast that arrives while the keyguard is up is ignored, so the lock
				// state is not overridden.
				if (myKeyManager.inKeyguardRestrictedInputMode()) { // 如果处于锁屏状态则不考虑此广播
					return;
				}
				if (intent.getBooleanExtra("shown", false)) {
					// 进入home
					listener.onHomeShow();
				} else {
					// 离开home
					listener.onHomeGone();
				}
			} else if (action.equals("android.intent.action.KEYGUARD_LOCK")) {
				// Run mode 1 takes lock state from the keyguard broadcasts. Run mode 0 uses
				// user-present and close-dialogs instead. Any other value reacts to neither pair.
				if (mode_Model_Flyme == 1) {
					listener.onLockOn();
				}

			} else if (action.equals("android.intent.action.KEYGUARD_UNLOCK")) {
				if (mode_Model_Flyme == 1) {
					listener.onLockOff();
				}

			} else if (action.equals(Intent.ACTION_USER_PRESENT)) {
				if (mode_Model_Flyme == 0) {
					listener.onLockOff();
				}
			} else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				if (mode_Model_Flyme == 0) {
					KeyguardManager myKeyManager = (KeyguardManager) context
							.getSystemService(Context.KEYGUARD_SERVICE);
					// A close-dialogs broadcast counts as a lock only if the keyguard is actually
					// showing.
					if (myKeyManager.inKeyguardRestrictedInputMode()) {
						listener.onLockOn();
					}
				}
			} else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {

				Bundle bundle = intent.getExtras();
				if (bundle == null) {
					return;
				}
				int current = bundle.getInt("level", 0);
				int total = bundle.getInt("scale", 0);
				// Integer division truncates. For example, level 45 with scale 50 gives 90, and
				// level 1 with scale 3 gives 33.
				int percentage = (current * 100 / total);
				int plugged = bundle.getInt("plugged", 0);
				// The battery temperature extra is in tenths of a degree Celsius, so 315 becomes
				// 31.
				int temperature = bundle.getInt("temperature", 0) / 10;
				listener.onBatteryChange(percentage, temperature,
						plugged != 0);
			}
		}
	};

	private NewStateForStatebar myStateForStatebar = new NewStateForStatebar(
			context) {

		@Override
		void onStateBarChange(int state) {
			// Only the value 1 means the status bar is shown. Any other value is treated as
			// hidden.
			if (state == 1) {
				listener.onStatebarOn();
			} else {
				listener.onStatebarOff();
			}
		}
	};

}
