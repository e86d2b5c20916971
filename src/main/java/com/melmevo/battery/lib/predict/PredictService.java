/*
 * Estimates the time until the battery empties or fills, from the pace of recent level changes.
 * jilu is fed each level reading and, whenever the level changes, shifts a four-deep history of
 * level and time-of-day pairs kept in static fields. predict compares the newest and oldest of
 * those levels and uses the clock to return the estimate text, or a single space when no estimate
 * applies.
 */
package com.melmevo.battery.lib.predict;

import android.text.format.Time;

public class PredictService {
	/**
	 * -100 marks an empty slot, so neither case in predict can match until four real levels have
	 * been recorded.
	 */
	public static int precent = -100;
	public static float time = 0;

	public static int precent_last = -100;
	public static float time_last = 0;

	public static int precent_last_last = -100;
	public static float time_last_last = 0;

	public static int precent_last_last_last = -100;
	public static float time_last_last_last = 0;

	/**
	 * Times are stored as fractional hours of the day, so 14:30 becomes 14.5, and they carry no
	 * date.
	 */
	public static void jilu(int my_precent) {

		if (my_precent != precent) {
			precent_last_last_last = precent_last_last;
			time_last_last_last = time_last_last;
			precent_last_last = precent_last;
			time_last_last = time_last;
			precent_last = precent;
			time_last = time;
			precent = my_precent;

			Time localTime = new Time();
			localTime.setToNow();
			time = localTime.hour + localTime.minute / 60f;
		}

	}

	public static final String predict() {
		String str_return = " ";

		Time localTime = new Time();
		localTime.setToNow();
		float loctime = localTime.hour + localTime.minute / 60f;

		// This is the discharging case, where the level is three points below the oldest stored
		// one. t3_2, t3_10 and t3_4 are hours per point over the last one, two and three steps,
		// and t2_0 is the hours since the last change.
		if (precent == precent_last_last_last - 3) {
			float t3_2 = chuli(time, time_last);
			float t3_10 = chuli(time, time_last_last) / 2;
			float t3_4 = chuli(time, time_last_last_last) / 3;
			float t2_0 = chuli(loctime, time);

			// This counts the points left down to 5%, and never fewer than one.
			float chache = precent - 5;
			if (chache < 1) {
				chache = 1;
			}

			// While the current wait is shorter than the last step, recent steps are weighted
			// 3:2:1; otherwise the ongoing wait gets weight 3. For example, chache 40, jun 0.125
			// and t2_0 0.5 give 4.5 hours, shown as 4:30.
			if (t2_0 < t3_2) {
				float jun = (t3_2 * 3 + t3_10 * 2 + t3_4 * 1) / 6;
				int hour_i = (int) (chache * jun - t2_0);
				int minute_i = (int) ((chache * jun - t2_0) * 60 % 60);
				if (minute_i < 0) {
					minute_i = 0;
				}
				str_return = " 预计" + hour_i + ":" + minute_i + "后用尽";

			} else {
				float jun = (t2_0 * 3 + t3_2 * 2 + t3_10 * 1) / 6;
				int hour_i = (int) (chache * jun - t2_0);
				int minute_i = (int) ((chache * jun - t2_0) * 60 % 60);
				if (minute_i < 0) {
					minute_i = 0;
				}
				str_return = " 预计" + hour_i + ":" + minute_i + "后用尽";
			}

		} else if (precent != 100 && precent == precent_last_last_last + 3) {
			float t3_2 = chuli(time, time_last);
			float t3_10 = chuli(time, time_last_last) / 2;
			float t3_4 = chuli(time, time_last_last_last) / 3;
			float t2_0 = chuli(loctime, time);
			// When charging, the points left run up to 100, and the precent != 100 check skips the
			// estimate once the battery is full.
			float chache = 100 - precent;

			if (t2_0 < t3_2) {
				float jun = (t3_2 * 3 + t3_10 * 2 + t3_4 * 1) / 6;
				int hour_i = (int) (chache * jun - t2_0);
				int minute_i = (int) ((chache * jun - t2_0) * 60 % 60);
				if (minute_i < 0) {
					minute_i = 0;
				}
				str_return = " 预计" + hour_i + ":" + minute_i + "后充满";

			} else {
				float jun = (t2_0 * 3 + t3_2 * 2 + t3_10 * 1) / 6;
				int hour_i = (int) (chache * jun - t2_0);
				int minute_i = (int) ((chache * jun - t2_0) * 60 % 60);
				if (minute_i < 0) {
					minute_i = 0;
				}
				str_return = " 预计" + hour_i + ":" + minute_i + "后充满";
			}
		}
		return str_return;
	}

	// 处理时间,防止跨天出现负数
	// t1-t2 即时间过去多少小时
	static final float chuli(float t1, float t2) {
		// For example, chuli(0.5, 23.5) is -23 plus 24, which is 1 hour.
		float my = t1 - t2;
		if (my < 0) {
			my += 24;
		}
		return my;
	}

}
