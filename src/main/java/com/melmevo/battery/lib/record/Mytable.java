/*
 * Holds one stored battery sample: its date and time split into fields, plus level, voltage,
 * temperature and status. The key_ constants name a column for each field. CountService and
 * RecordActivity receive lists of these from XDatebaseService.xfind.
 */
package com.melmevo.battery.lib.record;

import com.melmevo.function.message.XLog;

public class Mytable {

	public long _id;

	public int time_year;
	public int time_month;
	public int time_day;
	public int time_hour;
	public int time_minutes;

	public int precent;
	public int voltage;
	public int temperature;
	public int status;

	/**
	 * Each key string is identical to the name of the field it stands for.
	 */
	public static final String key_ID = "_id";

	public static final String key_time_year = "time_year";
	public static final String key_time_month = "time_month";
	public static final String key_time_day = "time_day";
	public static final String key_time_hour = "time_hour";
	public static final String key_time_minutes = "time_minutes";

	public static final String key_precent = "precent";
	public static final String key_voltage = "voltage";
	public static final String key_temperature = "temperature";
	public static final String key_status = "status";

	public Mytable(long id, int time_year, int time_month, int time_day, int time_hour,
			int time_minutes, int precent, int voltage, int temperature, int status) {
		this._id = id;

		this.time_year = time_year;
		this.time_month = time_month;
		this.time_day = time_day;
		this.time_hour = time_hour;
		this.time_minutes = time_minutes;

		this.precent = precent;
		this.voltage = voltage;
		this.temperature = temperature;
		this.status = status;
	}

	/**
	 * Writes every field of the sample as one line through XLog, with the id and time parts joined
	 * without a space.
	 */
	public static void xlog(Mytable my) {
		XLog.xLog("id:" + my._id + "time:" + my.time_year + "/" + my.time_month + "/" + my.time_day
				+ "/" + my.time_hour + ":" + my.time_minutes + " precent:" + my.precent
				+ " temperature:" + my.temperature + " voltage:" + my.voltage + " status:"
				+ my.status);
	}
}
