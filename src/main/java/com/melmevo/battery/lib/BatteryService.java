/*
 * Watches the device battery, raises the alerts the user has enabled, and keeps the status-bar
 * display current. One receiver handles the system battery broadcast, two private repeating-alarm
 * actions, a notification-click action and a home-screen action. On each battery broadcast the
 * receiver copies the readings into static fields, runs every alert check and then moves the
 * readings into the *_last fields, so each check compares the new value with the previous one.
 * Preference changes start or stop the optional floating, power-saving and record features while
 * the service runs. xCreate registers everything and xDestroy releases it in roughly reverse
 * order.
 */
package com.melmevo.battery.lib;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cc.kenai.function.base.XService;

import com.melmevo.battery.BaceService;
import com.melmevo.battery.lib.predict.PredictService;
import com.melmevo.battery.lib.record.CountObject;
import com.melmevo.battery.lib.record.CountService;
import com.melmevo.battery.lib.record.RecordActivity;
import com.melmevo.battery.lib.record.RecordService;
import com.melmevo.battery.lib.record.XDatebaseService;
import com.melmevo.battery.lib.shengdian.ShengdianService;
import com.melmevo.battery.lib.superdianliang.NewSuper;
import com.melmevo.battery.lib.superdianliang.XuanfuDianliangService;
import com.melmevo.function.message.XLog;
import com.melmevo.function.message.XToast;
import com.melmevo.function.setting.XSetting;
import com.melmevo.function.time.XTime;

public class BatteryService extends XService implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Each action is registered in mybind and also used as the intent of a repeating alarm, so
	 * every alarm tick arrives back at myBroadcast_main.
	 */
	private final String MANDIAN_FUZHU = "com.melmevo.battery.mandian_fuzhu";
	private final String MANDIAN_FUZHU2 = "com.melmevo.battery.mandian_fuzhu2";

	/**
	 * The low-battery and over-voltage notifications share this id, so whichever is posted later
	 * replaces the earlier one.
	 */
	private final int ID_JINGBAO = 121212345;

	/**
	 * Static, so there is one copy across instances and each battery broadcast overwrites it with
	 * the latest reading.
	 */
	public static int precent, temperature, health, plugged, status, voltage;

	public static int health_last;

	/**
	 * Latches: mandian_state stays true from the first full-and-plugged reading until the device
	 * is unplugged or drops below 100; wendu_state stays true from the first over-43 reading until
	 * the temperature falls back.
	 */
	private boolean mandian_state = false, wendu_state = false;

	private Uri uri_ring;

	private int low_dianliang;

	private boolean iskaiqi_battery_record;

	/**
	 * The *_last fields start at 0, so the first broadcast looks like a change for any nonzero
	 * reading and runs the change-driven checks once.
	 */
	public int precent_last;// 上次记录电池电量

	public int temperature_last;// 上次记录的温度

	public int plugged_last;// 上次充电状态

	public int status_last;// 上次充电具体状态

	/**
	 * Set from the extra on the home-shown broadcast and passed to the status bar on every
	 * refresh.
	 */
	private boolean is_HOME;

	/**
	 * Written by the receiver and by the two-second release thread it starts; both null it after
	 * release so it is never released twice through this field.
	 */
	private PowerManager.WakeLock xWakeLock;

	private Broadcast_Battery myBroadcast_main = new Broadcast_Battery() {// 广播
		public void onReceive(Context context, Intent intent) {
			super.onReceive(context, intent);
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {

				// Set when any watched reading differs from the stored one, so the status bar is
				// only redrawn on a real change.
				boolean is_update = false;
				precent = this.getPercent();
				temperature = this.getTemperature();
				health = this.getHealth();
				plugged = this.getplugged();
				status = this.getstatus();
				voltage = this.getvoltage();
				// Must run before the *_last fields are updated below, because the temperature,
				// not-charging and full checks compare the current value with the stored one.
				jingbao();

				if (iskaiqi_battery_record)
					RecordService.xjilu(context, precent, voltage, temperature,
							status);
				PredictService.jilu(precent);

				// 悬浮电量
				if (precent_last != precent || temperature_last != temperature
						|| plugged_last != plugged)
					XuanfuDianliangService.dianliang(context);

				if (precent_last != precent) {
					precent_last = precent;
					is_update = true;
				}

				if (temperature_last != temperature) {
					temperature_last = temperature;
					is_update = true;
				}

				if (health_last != health) {
					health_last = health;
					is_update = true;
				}

				if (plugged_last != plugged) {
					plugged_last = plugged;
					is_update = true;
				}

				if (status_last != status) {
					status_last = status;
					is_update = true;
				}

				XLog.xLog("xx:battery:" + precent + "wen" + temperature);

				// 只有数据确实改变的时候更新状态栏
				// 避免重复计算导致系统繁忙
				if (is_update) {
					// Saves the elapsed time since boot whenever it exceeds the value read in
					// xCreate; a parse failure there leaves that value at 0, so the first change
					// after it is always saved.
					long BootTime = SystemClock.elapsedRealtime();
					if (BootTime_Max < BootTime)
						XSetting.xset_string_int(context, "Battery_BootTime",
								String.valueOf(BootTime));
					updateStatebar();
					if (Math.random() < 0.1)
						ad_jianchajifen();
				}

			} else if (intent.getAction().equals(MANDIAN_FUZHU)) {// 满电辅助
				// Full-charge alarm tick: any earlier lock is dropped, and when
				// jingbao_mandian_fuzhu is on a dim, screen-waking lock is taken so the device
				// briefly wakes to receive a fresh battery broadcast.
				PowerManager xPowerManager = (PowerManager) context
						.getSystemService(Context.POWER_SERVICE);
				if (xWakeLock != null) {
					xWakeLock.release();
					xWakeLock = null;
				}

				if (XSetting.xget_boolean(context, "jingbao_mandian_fuzhu")) {

					xWakeLock = xPowerManager.newWakeLock(
							(PowerManager.SCREEN_DIM_WAKE_LOCK
									| PowerManager.ACQUIRE_CAUSES_WAKEUP),
							"PowerServiceDemo");
					xWakeLock.acquire();
				}

				// Releases the lock after 2000 ms so the screen is not held on between ten-minute
				// ticks.
				new Thread() {// 等待释放
					@Override
					public void run() {

						try {
							Thread.sleep(1000 * 2);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (xWakeLock != null) {
							xWakeLock.release();
							xWakeLock = null;
						}

					}
				}.start();
			} else if (intent.getAction().equals(MANDIAN_FUZHU2)) {
				// Anti-sleep alarm tick: re-registering makes the system redeliver the sticky
				// ACTION_BATTERY_CHANGED intent, so the checks run again on the current state.
				myunbind();
				mybind();
			} else if (intent.getAction().equals(BatteryStatebar.NOTIFI_OPEN)) {
				onStatebarClick();
			} else if (intent.getAction().equals("meizu.intent.action.HOME_SHOWN")) {
				// Defaults to false when the extra is missing.
				is_HOME = intent.getBooleanExtra("shown", false);
				updateStatebar();
			}
		}
	};

	/**
	 * Built in xCreate with factory kinds 1, 2 and 3; xDestroy calls esc on all three, so it must
	 * only run after xCreate.
	 */
	private InterfaceBatteryAlarm myBatteryAlarm_temperature,
			myBatteryAlarm_notCharge, myBatteryAlarm_full;

	/**
	 * Armed once the level rises above low_dianliang; jingbao_low clears it when it fires, so each
	 * downward crossing alerts once.
	 */
	private boolean low_state = false;

	/**
	 * Lets xstart skip the first start command and refresh on later ones.
	 */
	private boolean isfirst = true;

	private boolean xuanfu_dianliang;

	private XuanfuDianliangService myXuanfuDianliang;

	private BatteryStatebar mBatteryStatebar;

	private ShengdianService mShengdianService;

	private AirplaneRecord mAirplaneRecord;

	private NewSuper myNewSuper;

	/**
	 * The largest elapsed-since-boot value saved earlier, read once in xCreate.
	 */
	private long BootTime_Max;

	/**
	 * The status bar helper is built here, before xCreate, so load_parms and updateStatebar can
	 * use it as soon as xCreate starts.
	 */
	public BatteryService(Context context, Service service) {
		super(context, service);
		mBatteryStatebar = new BatteryStatebar(service);
	}

	/**
	 * One filter covers all five actions, so every path funnels into myBroadcast_main; mybind and
	 * myunbind must stay paired.
	 */
	private final void mybind() {
		// 注册broadcase
		IntentFilter mFilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		mFilter.addAction("meizu.intent.action.HOME_SHOWN");
		mFilter.addAction(MANDIAN_FUZHU);
		mFilter.addAction(MANDIAN_FUZHU2);
		mFilter.addAction(BatteryStatebar.NOTIFI_OPEN);
		context.registerReceiver(myBroadcast_main, mFilter);
	}

	private final void myunbind() {
		context.unregisterReceiver(myBroadcast_main);
	}

	private final boolean hasJifen() {
		return true;
	}

	private final void ad_jianchajifen() {
	}

	/**
	 * Created on the thread that builds this object, so its posted runnables run on that thread's
	 * looper.
	 */
	final Handler texthandler = new Handler();

	/**
	 * Delays the redraw by 200 ms; several calls close together each post their own redraw, and
	 * every one uses the is_HOME value current when it runs.
	 */
	private final void updateStatebar() {
		texthandler.postDelayed(new Runnable() {
			public void run() {
				mBatteryStatebar.updateStatebar(is_HOME);
			}
		}, 200);
		
	}

	private void xuanfu_dianliang_start() {
		myXuanfuDianliang = new XuanfuDianliangService(context, service);
		myXuanfuDianliang.xCreate();
		ad_jianchajifen();

	}

	private void xuanfu_dianliang_stop() {
		if (myXuanfuDianliang != null) {
			myXuanfuDianliang.xDestroy();
			myXuanfuDianliang = null;
		}

	}

	/**
	 * Stopping the host service runs its teardown, which is expected to reach xDestroy.
	 */
	private final void autoesc() {

		service.stopSelf();

	}

	// 用于检测是否开启广播，并开启广播去确定是否已经充满电
	public void fullBatteryBroadcast_start() {
		AlarmManager xAlarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(MANDIAN_FUZHU);
		PendingIntent xPendingIntent = PendingIntent.getBroadcast(
				context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		// First tick 5000 ms from now, then about every 600000 ms (ten minutes); RTC_WAKEUP fires
		// even while the device sleeps.
		xAlarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + 1000 * 5, 1000 * 60 * 10,
				xPendingIntent);
	}

	// 用于检测是否开启广播，并开启广播去防休眠
	public void fullBatteryBroadcast_start2() {
		AlarmManager xAlarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(MANDIAN_FUZHU2);
		PendingIntent xPendingIntent = PendingIntent.getBroadcast(
				context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		// Same start as the full-charge alarm but every 180000 ms (three minutes).
		xAlarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + 1000 * 5, 1000 * 60 * 3,
				xPendingIntent);
	}

	public void fullBatteryBroadcast_stop() {
		AlarmManager xAlarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(MANDIAN_FUZHU);
		// Built with the same action and request code 0 as the start method, so AlarmManager
		// matches it and removes the repeating alarm.
		PendingIntent xPendingIntent = PendingIntent.getBroadcast(
				context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		xAlarmManager.cancel(xPendingIntent);
	}

	public void fullBatteryBroadcast_stop2() {
		AlarmManager xAlarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(MANDIAN_FUZHU2);
		PendingIntent xPendingIntent = PendingIntent.getBroadcast(
				context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		xAlarmManager.cancel(xPendingIntent);
	}

	/**
	 * Runs for every preference change while registered in xCreate; each branch reloads only the
	 * state tied to that key, and keys matching no branch are ignored.
	 */
	@Override
	public void onSharedPreferenceChanged(
			final SharedPreferences sharedPreferences, final String key) {

		XLog.xLog("battery onSharedPreferenceChanged()");
		if (key.equals(context
				.getString(R.string.main_String_int_xuanze_didianliang))) {
			low_dianliang = XSetting.xget_int(context,
					R.string.main_String_int_xuanze_didianliang);
		} else if (key.equals(context
				.getString(R.string.main_String_ringtone))) {
			uri_ring = Uri.parse(XSetting.xget_string(context,
					R.string.main_String_ringtone));
		} else if (key.equals("xuanfu_dianliang")) {
			xuanfu_dianliang = XSetting.xget_boolean(context,
					"xuanfu_dianliang");
			if (xuanfu_dianliang)
				xuanfu_dianliang_start();
			else
				xuanfu_dianliang_stop();
		} else if (key.equals("xuanfu_dianliang_bianji")) {

			// Rebuilds the floating view with edit mode on or off, but only while the floating
			// display is enabled.
			if (XSetting.xget_boolean(context, "xuanfu_dianliang_bianji")) {
				if (xuanfu_dianliang) {
					myXuanfuDianliang.removeView();
					myXuanfuDianliang.createView(true);
				}

			} else {
				if (xuanfu_dianliang) {
					myXuanfuDianliang.removeView();
					myXuanfuDianliang.createView(false);
				}
			}

		} else if (key.equals("ismeizu")) {
			updateStatebar();
		} else if (key.equals("xuanfu_wendu")) {
			XuanfuDianliangService.dianliang(context);
		} else if (key.equals("iskaiqi_battery_record")) {
			iskaiqi_battery_record = XSetting
					.xget_boolean(context, "iskaiqi_battery_record");
		} else if (key.equals("shengdian_state")) {
			// Any running power-saving instance is always torn down first, so toggling the setting
			// never leaves two running.
			if (mShengdianService != null) {
				mShengdianService.xDestroy();
				mShengdianService = null;
			}

			if (XSetting.xget_boolean(context, "shengdian_state")) {

				mShengdianService = new ShengdianService(context);
				mShengdianService.xCreate();
				ad_jianchajifen();
			}
			mBatteryStatebar.load_parms(context);
		} else if (key.startsWith("floatdianliang")) {
			XuanfuDianliangService.dianliang(context);
		} else if (key.equals("mode_statebar") || key.equals("guanbi_state")
				|| key.equals("shengdian_state")
				|| key.equals("battery_model_voltage") || 
				key.equals("battery_beep")|| key.equals("battery_pifu")) {
			mBatteryStatebar.load_parms(context);
		} else if (key.startsWith("battery_super")) {
			if (myNewSuper != null)
				myNewSuper.load(key);

		} else if (key.equals("super_dianliang")) {

			// Reads the flag from the listener's own preferences; turning it on always replaces
			// any existing instance with a fresh one.
			if (sharedPreferences.getBoolean("super_dianliang", false)) {
				if (myNewSuper != null)
					myNewSuper.xDestroy();
				myNewSuper = new NewSuper(context, service);
				myNewSuper.xCreate();
			} else if (myNewSuper != null) {
				myNewSuper.xDestroy();
				myNewSuper = null;
			}
		}

	}

	/**
	 * Registers the preference listener first so later changes are seen, then creates the optional
	 * features, loads saved settings, registers the receiver and builds the three alarms.
	 */
	@Override
	public void xCreate() {

		XSetting.getSharedPreferences(context)
				.registerOnSharedPreferenceChangeListener(this);

		if (XSetting.xget_boolean(context,
				"super_dianliang")) {
			if (myNewSuper != null)
				myNewSuper.xDestroy();
			myNewSuper = new NewSuper(context, service);
			myNewSuper.xCreate();
		}

		mAirplaneRecord = new AirplaneRecord();
		mAirplaneRecord.xCreate(context);

		load_canshu();

		mybind();

		{// 唤起警报提醒
			int icon_large = R.drawable.logo_flyme;
			int model = XSetting.xget_int(context,
					R.string.main_String_int_jingbao_mode);

			// The temperature alarm uses the saved alert mode as it stands; the override below
			// applies only to the not-charging and full alarms.
			myBatteryAlarm_temperature = BatteryAlarm
					.factory(service, 1);
			myBatteryAlarm_temperature.setInfo(icon_large,
					R.drawable.ic_launcher, "长时间温度过高警报", model);

			// With ismandian_lingyin on, the not-charging and full alarms use mode 3, the same
			// value jingbao_low_noti treats as vibrate plus sound.
			if (XSetting.xget_boolean(context, "ismandian_lingyin"))
				model = 3;

			myBatteryAlarm_notCharge = BatteryAlarm.factory(
					service, 2);
			myBatteryAlarm_notCharge.setInfo(icon_large,
					R.drawable.ic_launcher, "长时间伪充电警报", model);

			myBatteryAlarm_full = BatteryAlarm.factory(service,
					3);
			myBatteryAlarm_full.setInfo(icon_large, R.drawable.ic_launcher,
					"电池充满", model);
		}

		// A missing or non-numeric saved value makes Long.valueOf throw, and the catch falls back
		// to 0.
		try {
			BootTime_Max = Long.valueOf(XSetting
					.xget_string(context, "Battery_BootTime"));
		} catch (Exception e) {
			XLog.xLog_bug("Battery_BootTime is error");
			BootTime_Max = 0;

		}

		if (XSetting.xget_boolean(context,
				"shengdian_state")) {
			if (mShengdianService != null) {
				mShengdianService.xDestroy();
				mShengdianService = null;
			}

			mShengdianService = new ShengdianService(context);
			mShengdianService.xCreate();
			ad_jianchajifen();
		}

		// Clears repeating alarms left from an earlier run; jingbao_mandian starts them again on
		// the first broadcast with a charger attached, because plugged_last starts at 0.
		fullBatteryBroadcast_stop();
		fullBatteryBroadcast_stop2();

	}

	/**
	 * Reads every setting the receiver depends on; onSharedPreferenceChanged later refreshes the
	 * same values key by key.
	 */
	private void load_canshu() {
		mBatteryStatebar.load_parms(context);

		xuanfu_dianliang = XSetting.xget_boolean(context,
				"xuanfu_dianliang");
		if (xuanfu_dianliang)
			xuanfu_dianliang_start();

		low_dianliang = XSetting.xget_int(context,
				R.string.main_String_int_xuanze_didianliang);
		uri_ring = Uri.parse(XSetting.xget_string(context,
				R.string.main_String_ringtone));
		iskaiqi_battery_record = XSetting
				.xget_boolean(context, "iskaiqi_battery_record");

	}

	/**
	 * Cancels the alerts and the preference listener before unregistering the receiver and
	 * cancelling the alarms, then saves pending records before closing the database.
	 */
	@Override
	public void xDestroy() {
		myBatteryAlarm_temperature.esc();
		myBatteryAlarm_full.esc();
		myBatteryAlarm_notCharge.esc();

		XSetting.getSharedPreferences(context)
				.unregisterOnSharedPreferenceChangeListener(this);

		if (myNewSuper != null) {
			myNewSuper.xDestroy();
			myNewSuper = null;
		}

		mAirplaneRecord.xDestroy(context);
		xuanfu_dianliang_stop();

		myunbind();
		this.fullBatteryBroadcast_stop();
		this.fullBatteryBroadcast_stop2();
		if (xWakeLock != null) {
			xWakeLock.release();
			xWakeLock = null;
		}

		RecordService.xbaocun(context);
		XDatebaseService.xclose();

		if (mShengdianService != null) {
			mShengdianService.xDestroy();
			mShengdianService = null;
		}

	}

	/**
	 * The first start command after creation is skipped; each later one refreshes the status bar.
	 */
	@Override
	public void xstart(Intent intent) {
		if (!isfirst)
			this.updateStatebar();
		else
			isfirst = false;

	}

	/**
	 * Runs every check on each battery broadcast, each reading the *_last fields before the
	 * receiver updates them.
	 */
	private final void jingbao() {
		jingbao_mandian();
		jingbao_wendu();
		jingbao_weichongdian();
		jingbao_low();
		jingbao_dianya();
	}

	/**
	 * Evaluated only when the temperature changed. wendu_state keeps the repeating alarm from
	 * being restarted until the temperature falls to 43 or below. The first alarm comes after
	 * 900000 ms (15 minutes), then every 600000 ms.
	 */
	private final void jingbao_wendu() {
		XLog.xLog("判断是否进入温度报警检测");
		if (temperature_last != temperature) {
			XLog.xLog("温度有变化，继续检测");
			if (temperature > 43) {
				XLog.xLog("温度大于指定温度");
				if (!wendu_state
						&& XSetting.xget_boolean(context,
								"battery_temperature")) {
					XLog.xLog("发出循环报警");
					myBatteryAlarm_temperature.startAlarm(1000 * 60 * 15,
							1000 * 60 * 10);
					wendu_state = true;
				} else {
					XLog.xLog("循环报警已存在，或者已被手动取消");
				}
			} else {
				XLog.xLog("温度小于指定温度，取消循环报警");
				myBatteryAlarm_temperature.cancelAlarm();
				wendu_state = false;

			}
		} else {
			XLog.xLog("温度无变化，直接跳出");
		}
	}

	/**
	 * Evaluated only when the charging status changed. Plugged in but not charging starts the alarm
	 * on the same schedule as the temperature alarm; any other status cancels it.
	 */
	private final void jingbao_weichongdian() {
		// status_last starts at 0, which matches no BatteryManager status constant, so the first
		// broadcast always evaluates this check.
		if (status_last != status) {
			if (plugged != 0 && status == BatteryManager.BATTERY_STATUS_NOT_CHARGING
					&& XSetting.xget_boolean(context, "battery_pretendtocharge"))
				myBatteryAlarm_notCharge.startAlarm(1000 * 60 * 15,
						1000 * 60 * 10);
			else
				myBatteryAlarm_notCharge.cancelAlarm();
		}
	}

	/**
	 * When enabled, watches plug changes to run the two repeating alarms and latches mandian_state
	 * to start the full-battery alarm once per full charge.
	 */
	private final void jingbao_mandian() {

		XLog.xLog("判断是否进入满电报警检测");

		if (XSetting.xget_boolean(context,
				"jingbao_mandian")) {
			XLog.xLog("进入满电报警检测");
			// Only acts on a plug change, so the alarms start once on connect and stop once on
			// disconnect.
			if (plugged_last != plugged) {
				if (plugged != 0) {
					fullBatteryBroadcast_start();
					fullBatteryBroadcast_start2();
				} else {
					fullBatteryBroadcast_stop();
					fullBatteryBroadcast_stop2();
				}
			}

			if (!mandian_state) {
				XLog.xLog("准备发出满电报警");
				if (precent >= 100 && plugged != 0) {
					// The alarm starts only when gettime_partly(4) lies strictly between 6 and 23,
					// or when jingbao_mandian_fangzhiyejian is off; otherwise the state is only
					// latched.
					if ((XTime.gettime_partly(4) < 23
									&& XTime.gettime_partly(4) > 6) || !XSetting
									.xget_boolean(context,
											"jingbao_mandian_fangzhiyejian")) {

						// Settings are in minutes; for example a first delay of 5 gives 5 × 60000
						// = 300000 ms.
						myBatteryAlarm_full
								.startAlarm(
										1000 * 60
												* XSetting
														.xget_int(context,
																"ismandian_yanshi_first"),
										1000 * 60
												* XSetting
														.xget_int(context,
																"ismandian_yanshi_after"));

					} else {
						XLog.xLog("仅标记满电报警循环广播");
					}
					// Set even when the alarm was suppressed above, so it is not retried until the
					// latch is cleared by unplugging or a level below 100.
					mandian_state = true;
				} else {
					XLog.xLog("不发出满电报警循环广播");
				}
			} else {
				XLog.xLog("准备取消满电报警");
				if (plugged != 0 && precent >= 100) {
					XLog.xLog("不取消满电报警");

				} else {
					myBatteryAlarm_full.cancelAlarm();
					mandian_state = false;
					XLog.xLog("取消满电报警");

				}
			}

			XLog.xLog("脱离满电报警检测");
		} else {
			XLog.xLog("不进入满电报警检测");
			// With the feature off, the alarms are still stopped on unplug, so ones started while
			// it was on do not keep firing.
			if (plugged_last != plugged && plugged == 0) {
				fullBatteryBroadcast_stop();
				fullBatteryBroadcast_stop2();
			}

		}
	}

	/**
	 * Example with low_dianliang 15: at 16 low_state is armed; at 15 the alert fires and low_state
	 * is cleared; at 14 nothing more happens until the level rises above 15.
	 */
	private final void jingbao_low() {
		if (precent > low_dianliang)
			low_state = true;
		else {

			if (low_state && precent <= low_dianliang) {
				if (XSetting.xget_boolean(context,
						R.string.main_boolean_jingbao_didianliang)) {
					low_state = false;
					jingbao_low_noti();
				}
				// Checked even when the notification is off, so auto-exit alone still stops the
				// service; if both settings are off, low_state stays armed and the check repeats
				// on every broadcast.
				if (XSetting.xget_boolean(context,
						R.string.main_boolean_auto_esc)) {
					autoesc();
					low_state = false;

				}
			}
		}
	}

	/**
	 * Builds the alert with the deprecated Notification constructor and setLatestEventInfo,
	 * tapping it opens the main screen and dismisses it.
	 */
	private final void jingbao_low_noti() {

		Notification notification = new Notification(R.drawable.logo_flyme,
				"低电量警报！", System.currentTimeMillis());
		Intent intent = ((BaceService) service)
				.createMainActivityIntent();

		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
		notification.setLatestEventInfo(context, "低电量警报！", "剩余电量" + precent,
				pi);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = pi;
		// Mode 1 vibrates, 2 plays uri_ring, 3 does both and any other value posts silently; the
		// pattern waits 100 ms, vibrates 1000, pauses 2000, vibrates 3000.
		switch (XSetting.xget_int(context,
				R.string.main_String_int_jingbao_mode)) {
		case 1:
			notification.vibrate = new long[] { 100, 1000, 2000, 3000 };
			break;
		case 2:
			notification.sound = uri_ring;
			break;
		case 3:
			notification.vibrate = new long[] { 100, 1000, 2000, 3000 };
			notification.sound = uri_ring;
			break;

		default:
			break;
		}
		NotificationManager manager = (NotificationManager) service
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(ID_JINGBAO, notification);

	}

	private final void jingbao_dianya() {

		// The notification is posted again on every battery broadcast while health stays at this
		// value.
		if (health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {

			Notification notification = new Notification(
					R.drawable.logo_flyme, "电池电压过高！",
					System.currentTimeMillis());
			Intent intent = ((BaceService) service)
					.createMainActivityIntent();

			PendingIntent pi = PendingIntent.getActivity(context, 0,
					intent, 0);
			notification.setLatestEventInfo(context, "电池电压过高！", "电池电压过高！",
					pi);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.contentIntent = pi;
			switch (XSetting.xget_int(context,
					R.string.main_String_int_jingbao_mode)) {
			case 1:
				notification.vibrate = new long[] { 100, 1000, 2000, 3000 };
				break;
			case 2:
				notification.sound = uri_ring;
				break;
			case 3:
				notification.vibrate = new long[] { 100, 1000, 2000, 3000 };
				notification.sound = uri_ring;
				break;

			default:
				break;
			}
			NotificationManager manager = (NotificationManager) service
					.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.notify(ID_JINGBAO, notification);

		}
	}

	/**
	 * Shows a full-screen overlay with a battery assessment and four shortcuts; every action
	 * removes the overlay from the window manager afterwards.
	 */
	private final void onStatebarClick() {

		final View myFV = View.inflate(context, R.layout.layout_count, null);

		final TextView myTV = (TextView) myFV.findViewById(R.id.textView1);

		AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
		alpha.setDuration(1000); // Make animation
		myTV.setAnimation(alpha);
		myTV.setTextSize(23);
		myTV.setTextColor(Color.rgb(51, 181, 235));
		myTV.setText("\n电池评估：\n\n");

		// Each CountObject message appends one s1 s2 line, so the text grows as CountService.xx
		// sends its results.
		Handler texthandler = new Handler() {// 从接收计算消息
			public void handleMessage(Message msg) {

				if (msg.obj instanceof CountObject) {
					CountObject mCountObject = (CountObject) msg.obj;
					myTV.setText(myTV.getText() + mCountObject.s1 + " "
							+ mCountObject.s2 + "\n\n");
				}

			}
		};

		CountService.xx(context, texthandler);

		myFV.setBackgroundColor(Color.argb(150, 0, 0, 0));

		// Any key removes the overlay; a second removal throws and the exception is swallowed.
		myFV.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				try {
					WindowManager wm = (WindowManager) context
							.getApplicationContext().getSystemService(
									Context.WINDOW_SERVICE);
					wm.removeView(myFV);
				} catch (Exception e) {
				}
				return false;
			}
		});

		myFV.setOnTouchListener(new View.OnTouchListener() {

			final GestureDetector.OnGestureListener myOnGestureListener = new GestureDetector.OnGestureListener() {

				float distanceX_total, distanceY_total;

				// Resets the running totals on each new touch so every gesture is measured from
				// its own start.
				public boolean onDown(MotionEvent e) {
					distanceX_total = 0;
					distanceY_total = 0;
					return false;
				}

				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {
					return false;
				}

				// A long press closes the overlay and flips shengdian_state; writing the
				// preference fires onSharedPreferenceChanged, which starts or stops the
				// power-saving service.
				public void onLongPress(MotionEvent e) {

					try {
						WindowManager wm = (WindowManager) context
								.getApplicationContext().getSystemService(
										Context.WINDOW_SERVICE);
						wm.removeView(myFV);

						boolean b = XSetting.xget_boolean(
								context, "shengdian_state");

						XSetting.xset_boolean(context, "shengdian_state",
								!b);
						if (b)
							XToast.xToast(context, "关闭省电功能");
						else
							XToast.xToast(context, "开启省电功能");
						updateStatebar();

					} catch (Exception e1) {
					}
				}

				// distanceX and distanceY are the previous position minus the current one, so an
				// upward finger move adds positive Y; once either total passes 100 px the overlay
				// closes.
				public boolean onScroll(MotionEvent e1, MotionEvent e2,
						float distanceX, float distanceY) {
					distanceX_total += distanceX;
					distanceY_total += distanceY;

					if (distanceX_total > 100 || distanceX_total < -100
							|| distanceY_total > 100
							|| distanceY_total < -100) {
						try {

							WindowManager wm = (WindowManager) context
									.getApplicationContext().getSystemService(
											Context.WINDOW_SERVICE);
							wm.removeView(myFV);

							// A horizontal swipe only closes the overlay; a vertical one opens the
							// main screen only when the finger moved up, for example 120 px up
							// gives distanceY_total 120.
							if (distanceX_total > 100
									|| distanceX_total < -100) {

							} else {

								if (distanceY_total > 100) {
									// main程序

									Intent localIntent = ((BaceService) service)
											.createMainActivityIntent();
									localIntent.setAction(Intent.ACTION_VIEW);
									localIntent
											.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(localIntent);
								}

							}
						} catch (Exception e) {

						}

					}

					return false;
				}

				@Override
				public void onShowPress(MotionEvent e) {

				}

				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					return false;
				}

			};

			final GestureDetector myGesture = new GestureDetector(context,
					myOnGestureListener);

			// Returns false so the event is not consumed here after the detector sees it.
			public boolean onTouch(View v, MotionEvent event) {

				myGesture.onTouchEvent(event);
				return false;
			}

		});

		Button bt1 = (Button) myFV.findViewById(R.id.button1);
		Button bt2 = (Button) myFV.findViewById(R.id.button2);
		Button bt3 = (Button) myFV.findViewById(R.id.button3);
		Button bt4 = (Button) myFV.findViewById(R.id.button4);

		bt1.setTextSize(23);
		bt1.setTextColor(Color.rgb(50, 180, 235));
		bt2.setTextSize(23);
		bt2.setTextColor(Color.rgb(50, 180, 235));
		bt3.setTextSize(23);
		bt3.setTextColor(Color.rgb(50, 180, 235));
		bt4.setTextSize(23);
		bt4.setTextColor(Color.rgb(50, 180, 235));

		bt1.setText("电量");
		bt2.setText("走势");
		bt3.setText("设置");
		bt4.setText("省电");

		bt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				try {
					// Opens the system battery usage screen by explicit component; if it cannot
					// start a toast is shown, and the overlay is removed either way.
					Intent localIntent = new Intent("");
					localIntent.setComponent(new ComponentName(
							"com.android.settings",
							"com.android.settings.fuelgauge.PowerUsageSummary"));
					localIntent.setAction(Intent.ACTION_VIEW);
					localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(localIntent);
				} catch (Exception e) {
					Toast.makeText(context, "出现错误", Toast.LENGTH_SHORT).show();
				}

				WindowManager wm = (WindowManager) context
						.getApplicationContext().getSystemService(
								Context.WINDOW_SERVICE);
				wm.removeView(myFV);

			}
		});

		bt2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// hasJifen returns true, so the history activity always opens.
				if (hasJifen()) {
					Intent localIntent = new Intent(context, RecordActivity.class);
					localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(localIntent);

					WindowManager wm = (WindowManager) context
							.getApplicationContext().getSystemService(
									Context.WINDOW_SERVICE);
					wm.removeView(myFV);
				}
			}
		});

		bt3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// 打开main程序
				Intent localIntent = ((BaceService) service)
						.createMainActivityIntent();
				localIntent.setAction(Intent.ACTION_VIEW);
				localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(localIntent);

				WindowManager wm = (WindowManager) context
						.getApplicationContext().getSystemService(
								Context.WINDOW_SERVICE);
				wm.removeView(myFV);

			}
		});

		// Same toggle as the long press, so both paths reach the power-saving service through the
		// preference listener.
		bt4.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				boolean b = XSetting.xget_boolean(context,
						"shengdian_state");

				XSetting.xset_boolean(context, "shengdian_state", !b);
				if (b)
					XToast.xToast(context, "关闭省电功能");
				else
					XToast.xToast(context, "开启省电功能");

				updateStatebar();

				WindowManager wm = (WindowManager) context
						.getApplicationContext().getSystemService(
								Context.WINDOW_SERVICE);
				wm.removeView(myFV);

			}
		});

		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

		// TYPE_SYSTEM_ERROR draws above other windows and needs the system alert window
		// permission.
		wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		// RGBA_8888 lets the translucent background show through.
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.x = 0;
		wmParams.y = 0;

		DisplayMetrics metric = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metric);
		int lenth;
		// Using the longer side for both width and height keeps the overlay covering the screen in
		// either orientation; a 1080×1920 display gives 1920×1920.
		lenth = Math.max(metric.widthPixels, metric.heightPixels);

		wmParams.width = lenth;
		wmParams.height = lenth;

		wm.addView(myFV, wmParams);
	}
}
