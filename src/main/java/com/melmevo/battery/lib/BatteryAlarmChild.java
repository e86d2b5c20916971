/*
 * Schedules a repeating wake-up alarm that broadcasts an id-specific action, and shows a
 * notification each time that broadcast arrives. The same receiver handles both the alarm action
 * and the cancel action, so the object must stay alive until esc() unregisters it. Tapping the
 * notification broadcasts the cancel action, which stops the alarm and removes the notification.
 * The state flag makes startAlarm a no-op while an alarm is active, until cancelAlarm clears it.
 * The notification's icons, title and sound mode come from setInfo and are 0 or null until it is
 * called.
 */
package com.melmevo.battery.lib;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.melmevo.function.message.XLog;
import com.melmevo.function.setting.XSetting;

class BatteryAlarmChild implements InterfaceBatteryAlarm
{
	private final Service service;
	
	private final String myCancelIntent;
	private final String myBroadcastIntent;
	
	private int icon_large;
	private int icon_small;
	private String title;
	private int model;
	public boolean state = false;
	
	public BatteryAlarmChild(Service _service, int id)
	{
		this.service = _service;
		// With id 3 the actions become "cc.kenai.BatteryAlarm.cancel.3" and
		// "cc.kenai.BatteryAlarm.3", so several instances with different ids can run without
		// catching each other's broadcasts.
		this.myCancelIntent = BatteryAlarm.CANCEL_INTENT + id;
		this.myBroadcastIntent = BatteryAlarm.BASE_INTENT + id;
		IntentFilter i = new IntentFilter();
		
		i.addAction(myCancelIntent);
		i.addAction(myBroadcastIntent);
		service.registerReceiver(myReceiver, i);
		// Clears state and any alarm left scheduled with the same action; icon_small is still 0
		// here, so notification id 1000 is cancelled.
		this.cancelAlarm();
	}
	@Override
	public void esc()
	{
		cancelAlarm();
		// Cancelling before unregistering stops the scheduled broadcasts, which no receiver would
		// handle once the receiver is gone.
		service.unregisterReceiver(myReceiver);
	}
	@Override
	public void startAlarm(long atTime, long interval)
	{
		// Uses the per-id action and does nothing while state is already true.
		sendUpdateBroadcast(myBroadcastIntent, atTime, interval);
	}
	@Override
	public void cancelAlarm()
	{
		cancelUpdateBroadcast(myBroadcastIntent);
	}
	@Override
	public void setInfo(int _icon_large, int _icon_small, String _title, int _model)
	{
		this.icon_large = _icon_large;
		this.icon_small = _icon_small;
		this.title = _title;
		this.model = _model;
	}

	//光波广播接收器
	private BroadcastReceiver myReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			XLog.xLog("BatteryAlarm onReceive "+intent.getAction()+"\n");
			// The cancel action stops the alarm and clears the notification; the alarm action
			// posts the notification through the private no-argument startAlarm.
			if(intent.getAction().equals(myCancelIntent))
			{
				cancelAlarm();
			}
			else if(intent.getAction().equals(myBroadcastIntent))
            {
				startAlarm();
            }
		}
	};
	
	
	/** 指定闹钟时间 */
	private final void startAlarm() 
	{			
		// The large icon and title serve as ticker content; icon_small then replaces the icon
		// shown in the status bar.
		Notification notification = new Notification(icon_large, title, System.currentTimeMillis());
            
		notification.icon = icon_small;

		//远程应用只要修改这两行剩余通用
		
		Intent intent = new Intent(myCancelIntent);
		// Request code 0 with no flags; the per-id action keeps each instance's tap intent
		// distinct.
		PendingIntent contentIntent = PendingIntent.getBroadcast(service,
				0, intent, 0);
		notification.setLatestEventInfo(service, title, "点击不再提醒",contentIntent);

		//闪灯，点击后自动清除
		notification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = contentIntent;
		//声音和震动的实现
		
		switch(model)
		{
			// Model 2 plays the ringtone from settings only, 3 vibrates and plays it, and any
			// other value only vibrates; the pattern waits 100 ms, vibrates 1000 ms, pauses 2000
			// ms, then vibrates 3000 ms.
			case 2:
				notification.sound = Uri.parse(
						XSetting.xget_string(service, R.string.main_String_ringtone));
				break;
			case 3:
				notification.vibrate = new long[]{100, 1000, 2000, 3000};
				notification.sound = Uri.parse(
						XSetting.xget_string(service, R.string.main_String_ringtone));
				break;
			default:
				notification.vibrate = new long[]{100, 1000, 2000, 3000};
				break;
		}
		
		// 构建缺省的提示（前灯）
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		
		NotificationManager notificationManager = 
			(NotificationManager) service.getSystemService(
				Service.NOTIFICATION_SERVICE);
		//两个通知一样的话,新的添加不进去
		notificationManager.cancel(icon_small+1000);
		// Id icon_small+1000 must match the id used in cancelUpdateBroadcast, or cancelling the
		// alarm would leave the notification behind.
		notificationManager.notify(icon_small+1000, notification);
	}
	
	/**
	 * 发送闹钟广播
	 * @param atTime 
	 * @param interval
	 */
	public void sendUpdateBroadcast(String IntentString, long atTime, long interval) 
	{
		// A second call while active is ignored even with different times, so changing the
		// schedule needs a cancel first.
		if (!state)
		{
			XLog.xLog("sendUpdateBroadcast:"+IntentString);
			state = true;
			
			AlarmManager xAlarmManager = 
				(AlarmManager) service.getSystemService(Service.ALARM_SERVICE);
			/**
			 * action->FLAG_CANCEL_CURRENT这种类型的PendingIntent
			 * （稍后广播发出）实际上是一个广播接收对象，
			 * 调用 AlarmManager.cancel(pi)后，取消闹铃就不会发送这种广播
			 */
			Intent intent = new Intent(IntentString);
			// FLAG_CANCEL_CURRENT drops any earlier PendingIntent for this action, so only the new
			// one is handed to AlarmManager.
			PendingIntent operation = PendingIntent.getBroadcast(service, 
					0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			
			// atTime is an offset from now in milliseconds: atTime 60000 and interval 900000 fire
			// about a minute later, then roughly every 15 minutes, waking the device.
			xAlarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, 
							System.currentTimeMillis() + atTime, interval, operation);
		}

	}

    
    /**
     * 取消闹钟广播
     */
    public void cancelUpdateBroadcast(String IntentString) 
    {
    		XLog.xLog("cancelUpdateBroadcast:"+IntentString);
    		// Cleared first so a later start can schedule again, even if nothing was scheduled.
    		state = false;
    	
            AlarmManager xAlarmManager = (AlarmManager) service.getSystemService(Service.ALARM_SERVICE);
            Intent intent = new Intent(IntentString);
    		// Built with the same action and request code as in sendUpdateBroadcast, so
    		// AlarmManager.cancel matches the scheduled alarm.
    		PendingIntent operation = PendingIntent.getBroadcast(service, 
    				0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    		
            xAlarmManager.cancel(operation);
    
           // 取消闹钟也帮助移除未来可能响的 Notification
            XLog.xLog("cancelUpdateBroadcast:"+IntentString);
            NotificationManager notificationManager = 
    			(NotificationManager) service.getSystemService(
    					Service.NOTIFICATION_SERVICE);
            // Same id formula as in startAlarm.
            notificationManager.cancel(icon_small+1000);
    }

	@Override
	public boolean getState() 
	{
		// True between a start and the next cancel, whether or not the alarm has fired yet.
		return state;
	}
}
