/*
 * Computes battery statistics over recent days and delivers each result to the caller's handler as
 * a CountObject message. xx fixes the start date in the static day, month and year fields. A
 * background thread then reads each date's records through XDatebaseService.xfind and adds up
 * temperatures and level drops. It posts results once 1, 7, 8, 30 and 31 days with data are
 * reached, and day_down moves the shared date back.
 */
package com.melmevo.battery.lib.record;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;

import java.util.ArrayList;
import java.util.Iterator;

public class CountService {

	public static int day;
	public static int month;
	public static int year;

	private static ArrayList<Mytable> my;

	boolean state = true;

	// 统计结果通过handler回传给调用方
	public static void xx(final Context localContext, final Handler handler) {
		// Starts at today and walks back day by day. It stops after 31 days with data (today and
		// the 30 earlier ones), or after 10 consecutive empty days.
		Time localTime = new Time();
		localTime.setToNow();
		day = localTime.monthDay;
		month = localTime.month + 1;
		year = localTime.year;

		final XDatebaseService myXDatebaseService = XDatebaseService
				.getInstance(localContext);

		new Thread() {
			public void run() {
				synchronized (this) {
					int total_wendu = 0;
					int n_wendu = 0;
					Mytable myMytable_last = null;

					int total_precent = 0;
					int my_precent_last = 0;

					int day_count = 1;
					boolean jixu = true;
					while (jixu && day_count <= 31) {

						my = myXDatebaseService.xfind(year, month, day);
						Iterator<Mytable> localIterator = my.iterator();

						// The first record of a day seeds the comparisons, so a drop between one
						// day's last record and the next day's first record is never counted.
						if (localIterator.hasNext()) {
							Mytable localMytable = localIterator.next();
							myMytable_last = localMytable;
							total_wendu += localMytable.temperature;
							n_wendu++;
							my_precent_last = localMytable.precent;
						}

						// A temperature counts only when it differs from the previous record, so
						// readings of 30, 30 and 32 add 62 over 2 readings and average 31.0. Only
						// falls in level are added, so 80, 78, 79, 75 gives 2 + 4 = 6.
						while (localIterator.hasNext()) {
							Mytable localMytable = localIterator.next();
							if (localMytable.temperature != myMytable_last.temperature) {
								total_wendu += localMytable.temperature;
								n_wendu++;
							}
							if (my_precent_last - localMytable.precent > 0) {
								total_precent += (my_precent_last - localMytable.precent);
							}

							my_precent_last = localMytable.precent;
							myMytable_last = localMytable;
						}
						// day_count counts days with data, not calendar days, and the temperature
						// sums run on from today. If today has no records, n_wendu is 0, the float
						// division gives NaN, and the int cast turns the result into 0.0.
						switch (day_count) {
						case 1:
							Message my = handler.obtainMessage();
							my.obj = new CountObject("今天 平均温度：",
									((int) (((float) total_wendu / n_wendu) * 10f)) / 10f
											+ "℃");
							my.sendToTarget();

							Message my_precent = handler.obtainMessage();
							my_precent.obj = new CountObject("今天 总耗电量：",
									total_precent / day_count + "%");
							my_precent.sendToTarget();
							// Clearing the total here leaves today out of the later drop totals,
							// so case 8 divides seven earlier days by 7 and case 31 divides thirty
							// days by 30.
							total_precent = 0;
							break;
						case 7:
							Message my7 = handler.obtainMessage();
							my7.obj = new CountObject("一周以来 平均温度：",
									((int) (((float) total_wendu / n_wendu) * 10f)) / 10f
											+ "℃");
							my7.sendToTarget();
							break;

						case 8:
							Message my_precent7 = handler.obtainMessage();
							my_precent7.obj = new CountObject("过去一周 日耗电量：",
									total_precent / (day_count - 1) + "%");
							my_precent7.sendToTarget();
							break;

						case 30:
							Message my30 = handler.obtainMessage();
							my30.obj = new CountObject("30天以来 平均温度：",
									((int) (((float) total_wendu / n_wendu) * 10f)) / 10f
											+ "℃");
							my30.sendToTarget();

							break;
						case 31:

							Message my_precent30 = handler.obtainMessage();
							my_precent30.obj = new CountObject("过去30天 日耗电量：",
									total_precent / (day_count - 1) + "%");
							my_precent30.sendToTarget();
							break;

						}

						// When a probed date has records, it becomes the next pass of the outer
						// loop.
						jixu = false;
						for (int a = 0; a < 10; a++) {
							day_down();
							my = myXDatebaseService.xfind(year, month, day);
							if (my.size() != 0) {
								day_count++;
								jixu = true;
								break;
							}
						}

					}
				}

			}
		}.start();
	}

	private final static void month_down() {
		month--;
		if (month <= 0) {
			month = 12;
			year--;
		}
	}

	/**
	 * Going below day 1 jumps to the 31st of the previous month, whatever that month's length.
	 */
	private final static void day_down() {
		day--;
		if (day <= 0) {
			day = 31;
			month_down();
		}
	}
}
