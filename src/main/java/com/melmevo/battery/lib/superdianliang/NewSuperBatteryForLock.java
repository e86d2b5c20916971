/*
 * Shows a 200 by 100 system overlay at the top right with the battery percent and temperature
 * while the screen is locked. start attaches the view to the window manager only if it is not
 * already shown, then sets the text. stop removes it only if it is shown, so repeated calls do not
 * add or remove it twice.
 */
package com.melmevo.battery.lib.superdianliang;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melmevo.battery.lib.R;

// 锁屏显示服务
class NewSuperBatteryForLock {
	private final Context context;
	private final View rootView;
	private final TextView myTextView;

	public NewSuperBatteryForLock(Context context) {
		this.context = context;
		rootView = View.inflate(context, R.layout.layout_lock, null);
		myTextView = (TextView) rootView.findViewById(R.id.tx_lock);
	}

	public void start(final int precent, int temperature) {
		onStart(precent, temperature);
	}

	public void stop() {
		onStop();
	}

	private void onStart(final int precent, int temperature) {
		if (!rootView.isShown()) {
			final WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
			wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
			wmParams.format = PixelFormat.RGBA_8888;
			wmParams.gravity = Gravity.RIGHT | Gravity.TOP;
			wmParams.width = 200;
			wmParams.height = 100;
			wm.addView(rootView, wmParams);
		}
		update(precent, temperature);
	}

	public void update(int precent, int temperature) {
		// For example, percent 85 and temperature 31 display as "85%~31℃  ". This can run while
		// the view is detached, and the text shows on the next start.
		myTextView.setText(precent + "%~" + temperature + "℃  ");
	}

	private void onStop() {
		if (rootView.isShown()) {
			final WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			wm.removeView(rootView);
		}
	}
}
