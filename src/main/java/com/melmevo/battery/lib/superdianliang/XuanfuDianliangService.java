/*
 * Manages one shared FloatView_dianliang overlay for the XService lifecycle: creating the service
 * adds it, sized and placed from settings, and destroying the service removes it. The view and its
 * shown flag are static, so only one view exists across instances and the static dianliang method
 * can refresh it from anywhere; dianliang does nothing while no view is shown.
 */
package com.melmevo.battery.lib.superdianliang;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import cc.kenai.function.base.XService;

import com.melmevo.function.setting.XSetting;

public class XuanfuDianliangService extends XService {
	private static boolean state = false;
	private static FloatView_dianliang myFV = null;

	public XuanfuDianliangService(Context context, Service service) {
		super(context, service);
	}

	@Override
	public void xCreate() {
		createView(XSetting.xget_boolean(context, "xuanfu_dianliang_bianji"));
	}

	@Override
	public void xDestroy() {
		removeView();
	}

	@Override
	public void xstart(Intent intent) {

	}

	public void createView(boolean kebianji) {
		if (!state) {
			myFV = new FloatView_dianliang(context);
			WindowManager wm = (WindowManager) service
					.getApplicationContext().getSystemService(
							Context.WINDOW_SERVICE);
			WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

			// kebianji decides whether the overlay takes touches: when true it uses
			// TYPE_SYSTEM_ERROR and stays touchable, otherwise it is a system overlay flagged not
			// touchable; both are non-focusable.
			if (!kebianji)
				wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
			else
				wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			wmParams.format = PixelFormat.RGBA_8888;
			if (kebianji) {
				wmParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			} else {
				wmParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			}
			// x and y come from the saved xx and yy settings and are measured from the screen's
			// left-top corner.
			wmParams.gravity = Gravity.LEFT | Gravity.TOP;
			wmParams.x = XSetting.xget_int(
					service.getBaseContext(), "xx");
			wmParams.y = XSetting.xget_int(
					service.getBaseContext(), "yy");

			// 悬浮窗口长宽的单位是像素
			int width = XSetting.xget_int(context,
					"xuanfu_size");
			// The size setting is clamped to 10..300 pixels and height is 60% of width, truncated:
			// 5 gives 10x6, 100 gives 100x60, 500 gives 300x180.
			if (width < 10)
				width = 10;
			else if (width > 300)
				width = 300;
			wmParams.width = width;
			wmParams.height = (int) (width * 0.6);
			wm.addView(myFV, wmParams);

			state = true;
			dianliang(context);
		}
	}

	public void removeView() {
		if (state) {
			// Clearing state first means dianliang skips the view from here on.
			state = false;
			WindowManager wm = (WindowManager) service
					.getApplicationContext().getSystemService(
							Context.WINDOW_SERVICE);
			wm.removeView(myFV);
			myFV = null;
		}
	}

	public static final void dianliang(Context context) {
		if (state) {
			myFV.update();
		}
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

	}

}
