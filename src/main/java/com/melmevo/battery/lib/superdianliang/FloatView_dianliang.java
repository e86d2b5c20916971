/*
 * Draws a floating overlay image showing battery percentage, temperature or both, read from
 * BatteryService's static fields, and lets the user drag it. update() redraws on demand.
 * onTouchEvent records the finger's offset on press, then on move and release it repositions the
 * window through WindowManager and saves the position under the settings keys xx and yy. The view
 * must already sit in a window with WindowManager.LayoutParams, because updateViewPosition casts
 * its layout params to that type.
 */
package com.melmevo.battery.lib.superdianliang;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melmevo.battery.lib.BatteryService;
import com.melmevo.battery.lib.R;
import com.melmevo.function.setting.XSetting;
import com.melmevo.function.tools.XYingjian;

public class FloatView_dianliang extends ImageView {
	private float mTouchStartX;
	private float mTouchStartY;
	private float x;
	private float y;

	public FloatView_dianliang(Context context) {
		super(context);
	}

	public final void update() {
		Bitmap bitmap;
		int ID_bitmap;
		// The setting picks the transparent or the opaque background drawable.
		if (XSetting.xget_boolean(getContext(), "floatdianliang_toum")) {
			ID_bitmap = R.drawable.xuanfu_meizu_toum;
		} else {
			ID_bitmap = R.drawable.xuanfu_meizu;
		}
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), ID_bitmap);
		bitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
				Bitmap.Config.ARGB_8888);
		Paint p = new Paint();
		Canvas canvas = new Canvas(bitmap);
		int a1 = 255;
		int r = 255;
		int g = 23;
		int b = 23;
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		p.setARGB(a1, r, g, b);
		p.setTextAlign(Paint.Align.CENTER);
		canvas.drawBitmap(bmp, 0, 0, p);
		p.setColor(Color.WHITE);
		// Text coordinates are written for an 80×53 layout; a 160×106 bitmap gives scale 2, so
		// text at (52,45) lands at (104,90) and size 23 draws as 46 px.
		canvas.scale(bmp.getWidth() / 80f, bmp.getHeight() / 53f);
		p.setTextSize(23);
		// Mode 1 shows temperature, 2 shows percent, 4 shows percent above temperature; 0, 3 and
		// any other value draw empty text, leaving only the background.
		switch (XSetting.xget_int(getContext(), "floatdianliang_view")) {
		case 0:
		default:
			canvas.drawText("", 52, 45, p);
			break;
		case 1:
			canvas.drawText(BatteryService.temperature + "℃", 52, 45, p);
			break;
		case 2:
			canvas.drawText(BatteryService.precent + "%", 52, 45, p);
			break;
		case 4:
			canvas.drawText(BatteryService.precent + "%", 30, 22, p);
			canvas.drawText(BatteryService.temperature + "℃", 52, 45, p);
			break;
		}
		BitmapDrawable bd = new BitmapDrawable(bitmap);
		setImageDrawable(bd);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Raw coordinates are screen-relative, so they stay valid while the window itself moves
		// under the finger.
		x = event.getRawX();
		y = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			XYingjian.xvibrator(getContext(), 50);
			// The touch point inside the view is kept so the view keeps the same spot under the
			// finger while dragging.
			mTouchStartX = event.getX();
			mTouchStartY = event.getY();
			Log.i("ACTION_DOWN", "startX" + mTouchStartX + "====startY"
					+ mTouchStartY);
			break;
		case MotionEvent.ACTION_MOVE:
			updateViewPosition();
			break;
		case MotionEvent.ACTION_UP:
			Log.i("ACTION_UP", "startX" + event.getX(0) + "====startY"
					+ event.getY(0));

			updateViewPosition();
			mTouchStartX = mTouchStartY = 0;
			break;
		}
		// Consuming every event, including DOWN, is what makes MOVE and UP reach this view.
		return true;
	}

	private void updateViewPosition() {
		// Example: raw x 300 with a touch offset of 20 puts the window at x 280.
		int xx = (int) (x - mTouchStartX);
		int yy = (int) (y - mTouchStartY);
		XSetting.xset_string_int(getContext(), "xx", xx + "");
		XSetting.xset_string_int(getContext(), "yy", yy + "");
		WindowManager.LayoutParams wmParams = (WindowManager.LayoutParams) getLayoutParams();
		wmParams.x = xx;
		wmParams.y = yy;
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		wm.updateViewLayout(this, wmParams);
	}
}
