package com.melmevo.battery.lib;

public interface InterfaceBatteryAlarm 
{
	/**
	 * Cancels the alarm and unregisters the receiver; call it once, after which the object can no
	 * longer be used.
	 */
	public abstract void esc();
	/** 指定闹钟时间 */
	public abstract void startAlarm(long atTime, long interval);
	/**
     * 取消闹钟广播
     */
	public abstract void cancelAlarm();
	/**
	 * 设置image和title
	 * @param _icon_large
	 * @param _icon_small
	 * @param _title
	 */
	public abstract void setInfo(int _icon_large, int _icon_small, String _title, int model);
	public abstract boolean getState();
}
