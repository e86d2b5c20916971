/*
 * Builds the ongoing foreground notification for battery monitoring from the static readings on
 * BatteryService. It shows level or temperature, charger state, health, charge status, and either
 * a prediction or the voltage. load_parms reads settings through XSetting and then calls
 * updateStatebar. Until it runs every mode field is false or 0, so updateStatebar only calls
 * stopForeground. set_index picks the status-bar icon from level or temperature according to
 * mode_statebar. A beep sounds when the plugged value changes, if beeping is enabled.
 */
package com.melmevo.battery.lib;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import cc.kenai.meizu.MZNotification;

import com.melmevo.battery.lib.predict.PredictService;
import com.melmevo.function.message.XLog;
import com.melmevo.function.setting.XSetting;
import com.melmevo.function.uri.XUri;

public class BatteryStatebar
{
	//启动应用的广播
	public static final String NOTIFI_OPEN = "com.melmevo.battery.NOTIFI_OPEN";
	//统一图标
	public static final int largeLog_4_0_low = R.drawable.logo_flyme_low;
	/**
	 * Icon resources for normal level, low level (unplugged at 19% or less) and plugged;
	 * largeLog_4_0 also seeds the foreground notification id.
	 */
	public static final int largeLog_4_0 = R.drawable.logo_flyme;
	public static final int largeLog_4_0_plued = R.drawable.logo_flyme_pluged;
	Service service;
	
	//读取的配置//读取的配置//读取的配置//读取的配置//读取的配置//读取的配置//读取的配置//读取的配置
	boolean model_not_guanbi_dinglan;
	/**
	 * Values 1 to 4 choose what the title and icon show; any other value leaves the title empty
	 * and shows a level icon.
	 */
	int mode_statebar;
	boolean model_shengdian;
	boolean model_voltage;
	boolean model_beep;
	int theme_battery;
	int theme_wendu;
	//读取的配置//读取的配置//读取的配置//读取的配置//读取的配置//读取的配置//读取的配置//读取的配置
	private int plugged_last_beep = 0;
	
	//******************************************************************************
	public BatteryStatebar(Service _service)
	{
		service = _service;
	}

	//******************************************************************************
	public final void load_parms(Context context)
	{
		XLog.xLog("superBattery test:load_parms()");
		//是否显示状态栏图标
		model_not_guanbi_dinglan = XSetting.xget_boolean(context, "guanbi_state");
		//状态栏的显示模式
		mode_statebar = XSetting.xget_int(context, "mode_statebar");
		model_shengdian = XSetting.xget_boolean(context, "shengdian_state");
		model_voltage = XSetting.xget_boolean(context, "battery_model_voltage");
		model_beep = XSetting.xget_boolean(context, "battery_beep");
		theme_battery = XSetting.xget_int(context, "battery_pifu");
		// Temperature icons follow the same theme setting as level icons.
		theme_wendu = theme_battery;
		// Refreshes at once so new settings take effect without waiting for a battery event.
		updateStatebar(false);
	}
	
	//******************************************************************************
	// 创建图标，在顶部显示信息
	// Notication的刷新
	public final void updateStatebar(boolean is_HOME)
	{
		XLog.xLog("update battery statebar");
		
		//如果状态栏没有隐藏
		if(model_not_guanbi_dinglan == true)
		{
			XLog.xLog("battery:"+BatteryService.precent+"wen"+BatteryService.temperature);
			String state_shengdian = "";
			String state_plugged = "";
			String state_health = "";
			String state_status = "";
			
			//状态获得
			if(model_shengdian == true)
				state_shengdian = "省电模式";
			
			//　电源获得
			if(BatteryService.plugged == BatteryManager.BATTERY_PLUGGED_AC)
				state_plugged = "交流充电中";
			else if (BatteryService.plugged == BatteryManager.BATTERY_PLUGGED_USB)
				state_plugged = "usb充电中";
			else
				state_plugged = "充电器未连接";
			
			
			Intent localIntent = new Intent(NOTIFI_OPEN);
			// Request code 0 with no flags; a tap broadcasts NOTIFI_OPEN.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(service, 0,localIntent,0);
			
			//通知图标
			Notification localNotification;
			// Unplugged at 20% or more uses the normal icon, 19% or less the low icon, plugged the
			// plugged icon. The icon field set here is later overwritten by set_index.
			if(BatteryService.plugged == 0){
				if(BatteryService.precent>19)
				{
					localNotification = new Notification(largeLog_4_0,
							"电量监控已开启 "+state_plugged, 0);
					MZNotification.notificationIcon(localNotification, largeLog_4_0);
				}
				else
				{
					localNotification = new Notification(largeLog_4_0_low,
							"电量监控已开启 "+state_plugged, 0);
					MZNotification.notificationIcon(localNotification, largeLog_4_0_low);
				}
			}
			else
			{
				localNotification = new Notification(largeLog_4_0_plued,
						"电量监控已开启 "+state_plugged, 0);
				MZNotification.notificationIcon(localNotification, largeLog_4_0_plued);
			}
			
			//*******************************************************************************
			//电池健康状态获得
			switch(BatteryService.health)
			{
				case BatteryManager.BATTERY_HEALTH_GOOD:
					break;
				case BatteryManager.BATTERY_HEALTH_UNKNOWN:
					state_health = "状态：未知";
					break;
				case BatteryManager.BATTERY_HEALTH_DEAD:
					state_health = "状态：损耗";
					break;	
				case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
					state_health = "状态：电压过高";
					break;	
				case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
					state_health = "";
					break;
				default:
					break;	
			}
			//电池状态获得
			if(BatteryService.plugged  != 0)
			{
				switch (BatteryService.status) 
				{
					case BatteryManager.BATTERY_STATUS_UNKNOWN:
						break;
					case BatteryManager.BATTERY_STATUS_CHARGING:
						state_status = "充电中";
						break;
					case BatteryManager.BATTERY_STATUS_DISCHARGING:
						state_status = "放电中";
						break;
					case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
						state_status = "伪充电";
						break;
					case BatteryManager.BATTERY_STATUS_FULL:
						state_status = "充满电";
						break;
					default:
						break;
				}
			}
			
			//获得图标id
			set_index(localNotification, is_HOME);
			
			String ShowLine = "";
			// Title and icon always show opposite quantities. Mode 1 gives a temperature title
			// with a level icon, and mode 2 a level title with a temperature icon. Modes 3 and 4
			// switch between the two by is_HOME, in opposite directions.
			if(mode_statebar == 2)
				ShowLine = "电量："+BatteryService.precent+"% ";
			else if(mode_statebar == 1)
				ShowLine = "温度："+BatteryService.temperature+"°C";
			else if(mode_statebar == 3)
			{
				if(is_HOME)
					ShowLine = "电量："+BatteryService.precent+"% ";
				else
					ShowLine = "温度："+BatteryService.temperature+"°C";
			}
			else if(mode_statebar == 4)
			{
				if(!is_HOME)
					ShowLine = "电量："+BatteryService.precent+"% ";
				else
					ShowLine = "温度："+BatteryService.temperature+"°C";
			}
			
			//预测部分
			String state_predict = PredictService.predict();
			
			//状态栏信息
			if(model_voltage != true){
				// predict() returning a single space means no estimate is ready yet, so
				// placeholder text is shown.
				if(state_predict.equals(" "))
					state_predict = "预测中";
				// trim only removes outer spaces. With power saving off, good health, charging and
				// a prediction, the text becomes "充电中 <prediction>", but empty middle parts still
				// leave inner double spaces.
				localNotification.setLatestEventInfo(service, ShowLine, (state_shengdian+" "+state_health+" "+state_status+" "+state_predict).trim(), pendingIntent);
			}
			else
				localNotification.setLatestEventInfo(service, ShowLine, (state_shengdian+" "+state_health+" "+BatteryService.voltage+"mV "+state_status).trim(), pendingIntent);
			
			localNotification.flags |= Notification.FLAG_ONGOING_EVENT;
			
			//声音震动
			if(BatteryService.plugged != plugged_last_beep)
			{
				if(model_beep)
					localNotification.sound = XUri.create_from_R(service, R.raw.beep_beep);
				plugged_last_beep = BatteryService.plugged;
			}
			
			MZNotification.internalApp(localNotification);
			
			//发送状态栏信息
			service.startForeground(largeLog_4_0+10089, localNotification);
		}
		else
		{
			// true also removes the notification.
			service.stopForeground(true);
		}
	}
	//从theme张选择图片
	private void set_wendu(Notification localNotification)
	{
		int wendu = BatteryService.temperature;
		// Clamped to 1..100 before the icon lookup: 0 becomes 1 and 120 becomes 100.
		wendu = Math.max(1, wendu);
		wendu = Math.min(100, wendu);
		
		// Theme 1 uses getEngId; any other value falls back to getID.
		switch(theme_wendu)
		{
			//清华紫
			case 1:
				localNotification.icon = BatteryID.getEngId(wendu);
				break;
			case 0:
			default:
				localNotification.icon = BatteryID.getID(wendu);
				break;
		}
	}
	private void set_battery(Notification localNotification, boolean isPluged)
	{
		int precent = BatteryService.precent;
		// Same clamp as for temperature, so 0% still maps to the 1% icon.
		precent = Math.max(1, precent);
		precent = Math.min(100, precent);
		
		switch(theme_battery)
		{
			case 1:
				localNotification.icon = BatteryID.getEngId(precent);
				break;
			case 0:
			default:
				localNotification.icon = BatteryID.getID(precent);
				break;
		}
	}
	private void set_index(Notification localNotification, boolean isHome)
	{
		// Mode 2 shows temperature. Mode 3 shows temperature on home and level otherwise, and mode
		// 4 the reverse. Every other mode shows level.
		if(mode_statebar == 2)
		{
			set_wendu(localNotification);
		}
		else if(mode_statebar == 3)
		{
			if(isHome)
				set_wendu(localNotification);
			else
				set_battery(localNotification, BatteryService.plugged != 0);
		}
		else if(mode_statebar == 4)
		{
			if(isHome)
				set_battery(localNotification, BatteryService.plugged != 0);
			else
				set_wendu(localNotification);
		}
		else
			set_battery(localNotification, BatteryService.plugged != 0);
	}
}
