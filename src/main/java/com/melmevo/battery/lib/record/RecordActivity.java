/*
 * Shows a chart of one day's battery records and lets touches move between days and switch the
 * measure shown. Drawing runs on background threads that lock the activity, query XDatebaseService
 * for the static date, and pass the list and the handler to RecordOutlook. The handler sets the
 * static drawable as the image on message 1 and shows a no-data toast on message 2. state picks
 * the measure, and the date moves only through day_up and day_down.
 */
package com.melmevo.battery.lib.record;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melmevo.battery.lib.R;
import com.melmevo.function.message.XToast;
import com.melmevo.function.view.XViewManager;

import java.util.ArrayList;

public class RecordActivity extends Activity implements OnTouchListener {

	private ImageView myImageView;// 显示画图区域
	private ArrayList<Mytable> my;// 存储查询到的数据

	private XDatebaseService myXDatebaseService;
	// 年月日记录
	public static int day;
	public static int month;
	public static int year;

	/**
	 * This is static so the handler can read it and set it as the image view's background on
	 * message 1.
	 */
	public static Drawable drawable;

	// 定义handler 用于回传消息，显示toast等
	private final Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				myImageView.setBackgroundDrawable(drawable);
				break;
			case 2:
				XToast.xToast(getBaseContext(), "无数据");
				break;
			}
		}
	};

	// 状态用于切换显示不同项目
	// 1 电量 2 电压 3温度
	private int state = 1;

	/**
	 * Screen width in pixels, used to split touches into left, middle and right thirds.
	 */
	private int width = 0;

	private Time t = new Time();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_record);

		// 获取屏幕尺寸
		width = XViewManager.getScreenWidth_Height(this)[0];
		RecordService.xbaocun(getBaseContext());

		XToast.xToast(getBaseContext(), "触摸可以切换 电量 电压 温度 记录曲线");

		// 获取数据库管理许可,显示屏幕中间区域
		myXDatebaseService = XDatebaseService.getInstance(this.getBaseContext());
		myImageView = (ImageView) findViewById(R.id.record_img);
		myImageView.setOnTouchListener(this);

		t.setToNow();
		day = t.monthDay;
		month = t.month + 1;
		year = t.year;

		// 获取屏幕高度
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		int height = metric.heightPixels;
		height -= 50;

		LinearLayout layout1 = (LinearLayout) findViewById(R.id.layout_record);
		// Draws today's level chart off the main thread, matching the initial state of 1.
		new Thread() {
			public void run() {
				synchronized (RecordActivity.this) {
					my = myXDatebaseService.xfind(year, month, day);
					RecordOutlook.battery_outlook(myHandler, getResources(), myImageView, my);
				}
			}
		}.start();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause means each return to this screen starts again from today and the
		// level chart.
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private final void month_up() {
		month++;
		if (month >= 13) {
			month = 1;
			year++;
		}
	}

	private final void month_down() {
		month--;
		if (month <= 0) {
			month = 12;
			year--;
		}
	}

	/**
	 * Day 32 wraps to the 1st of the next month, so short months are stepped past their real last
	 * day.
	 */
	private final void day_up() {
		day++;
		if (day >= 32) {
			day = 1;
			month_up();
		}
	}

	private final void day_down() {
		day--;
		if (day <= 0) {
			day = 31;
			month_down();
		}
	}

	public boolean onTouch(View v, final MotionEvent event) {
		// The event is recycled once this returns, so the thread gets its action and x.
		final int action = event.getAction();
		final float x = event.getX();
		new Thread() {
			public void run() {
				// One tap at a time moves the shared date.
				synchronized (RecordActivity.this) {
					switch (action) {
					case MotionEvent.ACTION_DOWN:

						// 在左侧区域按下
						if (x < (width / 3)) {

							// The date is saved so it can be put back if no earlier record is
							// found.
							int beifan_day = day;
							int beifan_month = month;
							int beifan_year = year;

							// This steps back at most 10 days. a ends at 10 only when none of
							// those days returned records, and the break below then leaves the
							// action switch without redrawing.
							int a = 0;
							for (; a < 10; a++) {
								day_down();
								my = myXDatebaseService.xfind(year, month, day);
								if (my.size() != 0) {
									break;
								}
							}
							if (a == 10) {
								day = beifan_day;
								month = beifan_month;
								year = beifan_year;

								myHandler.sendEmptyMessage(2);
								break;
							}
							// Redraws the found day using the measure currently shown.
							switch (state) {
							case 1:
								RecordOutlook.battery_outlook(myHandler, getResources(),
										myImageView, my);

								break;
							case 2:
								RecordOutlook.battery_outlook_dianya(myHandler, getResources(),
										myImageView, my);
								break;

							case 3:
								RecordOutlook.battery_outlook_wendu(myHandler, getResources(),
										myImageView, my);
								break;
							}
							// 在右侧区域按下
						} else if (x > (width * 2 / 3)) {

							int beifan_day = day;
							int beifan_month = month;
							int beifan_year = year;
							int a = 0;
							for (; a < 10; a++) {
								day_up();
								my = myXDatebaseService.xfind(year, month, day);
								if (my.size() != 0) {
									break;
								}
							}
							if (a == 10) {
								day = beifan_day;
								month = beifan_month;
								year = beifan_year;
								myHandler.sendEmptyMessage(2);
								break;
							}

							switch (state) {
							case 1:
								RecordOutlook.battery_outlook(myHandler, getResources(),
										myImageView, my);
								break;
							case 2:
								RecordOutlook.battery_outlook_dianya(myHandler, getResources(),
										myImageView, my);
								break;

							case 3:
								RecordOutlook.battery_outlook_wendu(myHandler, getResources(),
										myImageView, my);
								break;
							}

							// 在中间区域按下（i.e.切换类别区域）
						} else {
							// The middle area keeps the date and cycles level, then voltage, then
							// temperature, drawing the next measure before state records it.
							my = myXDatebaseService.xfind(year, month, day);
							switch (state) {
							case 1:

								RecordOutlook.battery_outlook_dianya(myHandler, getResources(),
										myImageView, my);
								state = 2;
								break;
							case 2:
								RecordOutlook.battery_outlook_wendu(myHandler, getResources(),
										myImageView, my);
								state = 3;
								break;
							case 3:

								RecordOutlook.battery_outlook(myHandler, getResources(),
										myImageView, my);
								state = 1;
								break;
							}
						}
						break;
					}
				}
			}
		}.start();
		// Only ACTION_DOWN does anything, and returning false leaves the touch unconsumed.
		return false;
	}

}
