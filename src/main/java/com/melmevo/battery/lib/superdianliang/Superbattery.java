/*
 * Shows a small battery overlay window pinned to the screen's top-right corner and switches how it
 * looks through a two-level state pattern. Each of the six public battery states, when entered,
 * picks one of four private float-view states, enters it and then pushes the current percent and
 * plug flag to it. The float-view states add or remove the shared root view in the WindowManager
 * and set its background to transparent, opaque black or a matching crop of the wallpaper, showing
 * the mengban image only in the wallpaper case. Callers switch states with start (at once) or
 * chageState (after 100 ms), forward readings with update and detach the current state with stop.
 */
package com.melmevo.battery.lib.superdianliang;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import java.lang.reflect.Field;

class Superbattery implements SuperbatteryContext {
	final ImageView childView;
	final ImageView childView_mengban;
	final ViewGroup rootView;
	/**
	 * Built once in the constructor and reused by every addView, so the window size is fixed
	 * before any state is shown.
	 */
	final WindowManager.LayoutParams wmParams;
	final Handler handler;
	/**
	 * Holds the latest pending switch so a later chageState or stop can cancel it with
	 * removeCallbacks; it stays null until the first chageState.
	 */
	Runnable runnable;
	/**
	 * The state entered last by start or by a delayed switch; null before the first start and
	 * after stop.
	 */
	private NewSuperBatteryState currenBatteryState;
	/**
	 * The float-view states decide whether the window is attached and what lies behind childView;
	 * several battery states share one of them.
	 */
	private final NewFloatViewState FloatView_Gone;
	private final NewFloatViewState FloatView_TOUMING;
	private final NewFloatViewState FloatView_BLACK;
	private final NewFloatViewState FloatView_HOME;
	/**
	 * BatteryState_Home_Statubar and BatteryState_Statubar both use FloatView_BLACK, and
	 * BatteryState_Gone and BatteryState_InVisible both use FloatView_Gone, so each pair looks the
	 * same.
	 */
	public final NewSuperBatteryState BatteryState_Home_Touming;
	public final NewSuperBatteryState BatteryState_Home_Statubar;
	public final NewSuperBatteryState BatteryState_Statubar;
	public final NewSuperBatteryState BatteryState_FullScreen;
	public final NewSuperBatteryState BatteryState_Gone;
	public final NewSuperBatteryState BatteryState_InVisible;

	@Override
	public ImageView getMengban() {
		return childView_mengban;
	}

	@Override
	public ImageView getChildView() {
		return childView;
	}

	@Override
	public NewSuperBatteryState getState() {
		return currenBatteryState;
	}

	@Override
	public SuperbatteryContext getContext() {
		return this;
	}

	/**
	 * Safe to call twice; after it getState returns null until start is called, and a pending
	 * switch is dropped.
	 */
	@Override
	public void stop() {
		handler.removeCallbacks(runnable);
		if (currenBatteryState != null) {
			currenBatteryState.onStop();
			currenBatteryState = null;
		}
	}

	/**
	 * Switches at once, without comparing states: passing the current state again stops and
	 * re-enters it. The new state must be non-null since it is entered right away, and a switch
	 * still pending from chageState is not removed here, so it may replace this state when it
	 * runs.
	 */
	@Override
	public void start(NewSuperBatteryState newSuperBatteryState, int precent,
			boolean isPluged) {
		if (currenBatteryState != null)
			currenBatteryState.onStop();
		currenBatteryState = newSuperBatteryState;
		currenBatteryState.onStateChage(precent, isPluged);
	}

	/**
	 * Debounces switches: each call cancels the pending runnable and posts a new one 100 ms later
	 * on the handler, so of calls for A then B within 100 ms only B takes effect. The percent and
	 * plug flag are captured at call time.
	 */
	@Override
	public void chageState(final NewSuperBatteryState newBatteryState,
			final int precent, final boolean isPluged) {
		handler.removeCallbacks(runnable);
		runnable = new Runnable() {
			@Override
			public void run() {
				// If the target is already current nothing happens, so the captured reading is not
				// forwarded at all.
				if (currenBatteryState != newBatteryState) {
					if (currenBatteryState != null)
						currenBatteryState.onStop();
					currenBatteryState = newBatteryState;
					currenBatteryState.onStateChage(precent, isPluged);
				}
			}
		};
		handler.postDelayed(runnable, 100);
	}

	/**
	 * Forwards a reading to the current state without switching; a state must have been set by
	 * start or a delayed switch first.
	 */
	@Override
	public void update(int precent, boolean isPluged) {
		currenBatteryState.onUpdate(precent, isPluged);
	}

	public Superbattery(final Context context, final Handler handler) {
		this.handler = handler;
		this.rootView = new ViewGroup(context) {
			@Override
			protected void onLayout(boolean changed, int l, int t, int r, int b) {
				// 两个子视图都铺满整个悬浮窗
				View child = getChildAt(0);
				if (child != null)
					child.layout(0, 0, getWidth(), getHeight());
				child = getChildAt(1);
				if (child != null)
					child.layout(0, 0, getWidth(), getHeight());
			}
		};
		childView = new ImageView(context);
		childView_mengban = new ImageView(context);

		// Order matters: the mengban view is at index 0 and childView at index 1, so childView is
		// drawn on top of it and onLayout's getChildAt(0) and getChildAt(1) reach both.
		rootView.addView(childView_mengban, 0);
		rootView.addView(childView, 1);

		// 设置LayoutParams(全局变量）相关参数
		wmParams = new WindowManager.LayoutParams();
		// A system overlay window laid out in screen coordinates.
		wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wmParams.gravity = Gravity.RIGHT | Gravity.TOP; // 调整悬浮窗口至右上角

		DisplayMetrics metric = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）

		// Screen size picks a preset window size in either orientation: 640x960 gives 50x40,
		// 1080x1800 gives 85x61, and any other size, such as 720x1280, gives 62x50.
		int mxn;
		if ((width == 640 && height == 960) || (height == 640 && width == 960))
			mxn = 1;
		else if ((width == 1080 && height == 1800)
				|| (height == 1080 && width == 1800))
			mxn = 3;
		else
			mxn = 2;

		if (mxn == 1) {
			wmParams.width = 50;
			wmParams.height = 40;
		} else if (mxn == 3) {
			wmParams.width = 85;
			wmParams.height = 61;
		} else {
			wmParams.width = 62;
			wmParams.height = 50;
		}

		// 读取系统状态栏高度作为悬浮窗高度
		try {
			// The internal R$dimen class is reached by reflection to get the resource id of
			// status_bar_height, which is then resolved to pixels; if any step throws, the preset
			// height from above stays.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			wmParams.height = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
		}

		// Detaches the window only when it is shown, so entering it twice, or before any add, does
		// not call removeView on an unattached view.
		FloatView_Gone = new NewFloatViewState(rootView, childView) {

			@Override
			public void onUpdate(final int precent, final boolean isPluged) {
			}

			@Override
			public void onStop() {

			}

			@Override
			public void onStateChage(int precent, boolean isPluged) {
				if (rootView.isShown()) {
					WindowManager wm = (WindowManager) context
							.getSystemService(Context.WINDOW_SERVICE);
					wm.removeView(rootView);
				}
			}
		};

		FloatView_TOUMING = new NewFloatViewState(rootView, childView) {

			@Override
			public void onStop() {

			}

			@Override
			public void onStateChage(int precent, boolean isPluged) {
				// The isShown check avoids adding the same root view twice when moving between
				// attached states, such as from TOUMING to BLACK.
				if (!rootView.isShown()) {
					WindowManager wm = (WindowManager) context
							.getSystemService(Context.WINDOW_SERVICE);
					wm.addView(rootView, wmParams);
				}
				// Fully transparent, so only childView shows over whatever lies behind the window.
				rootView.setBackgroundColor(Color.argb(0, 0, 0, 0));
				childView_mengban.setVisibility(View.GONE);
			}
		};

		FloatView_BLACK = new NewFloatViewState(rootView, childView) {

			@Override
			public void onStop() {

			}

			@Override
			public void onStateChage(int precent, boolean isPluged) {
				if (!rootView.isShown()) {
					WindowManager wm = (WindowManager) context
							.getSystemService(Context.WINDOW_SERVICE);
					wm.addView(rootView, wmParams);
				}
				rootView.setBackgroundColor(Color.argb(255, 0, 0, 0));
				childView_mengban.setVisibility(View.GONE);
			}
		};

		// Paints the window with the part of the wallpaper that would sit under it and shows the
		// mengban layer above that background.
		FloatView_HOME = new NewFloatViewState(rootView, childView) {
			BitmapDrawable bd_parent;

			@Override
			public void onStop() {
				bd_parent = null;
			}

			@Override
			public void onStateChage(int precent, boolean isPluged) {
				WindowManager wm = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				if (!rootView.isShown())
					wm.addView(rootView, wmParams);

				WallpaperManager wpm = (WallpaperManager) context
						.getSystemService(Context.WALLPAPER_SERVICE);
				BitmapDrawable bd = (BitmapDrawable) wpm.getDrawable();
				Bitmap wallpaper = bd.getBitmap();

				DisplayMetrics metric = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(metric);
				int width = metric.widthPixels; // 屏幕宽度（像素）
				int height = metric.heightPixels; // 屏幕高度（像素）

				// Window size is scaled from screen pixels to wallpaper pixels, multiplying before
				// dividing to keep integer precision: a 62x50 window on a 720x1280 screen with a
				// 1440x1280 wallpaper gives a 124x50 crop starting at x 1316.
				int paper_width = wallpaper.getWidth();
				int paper_height = wallpaper.getHeight();

				// 截取壁纸右上角对应悬浮窗位置的部分作为背景
				int split_width = wmParams.width * paper_width / width;
				int split_height = wmParams.height * paper_height / height;
				// The crop is taken from the wallpaper's top-right corner, matching the top-right
				// window.
				Bitmap mBitmapSelectBitmap = Bitmap.createBitmap(wallpaper,
						(wallpaper.getWidth() - split_width), 0,
						split_width, split_height);

				// Rebuilt on every entry, so a changed wallpaper is picked up the next time this
				// state is entered.
				bd_parent = new BitmapDrawable(mBitmapSelectBitmap);
				rootView.setBackgroundDrawable(bd_parent);

				childView_mengban.setVisibility(View.VISIBLE);
			}
		};

		// Each battery state records its float view in currentFloatView when entered, so its
		// onStop reaches that same float view; entering calls onStateChage and then onUpdate, so
		// the new look gets the reading at once.
		BatteryState_Home_Touming = new NewSuperBatteryState() {

			@Override
			public void onStop() {
				currentFloatView.onStop();
			}

			@Override
			public void onStateChage(int precent, boolean isPluged) {
				currentFloatView = FloatView_HOME;
				currentFloatView.onStateChage(precent, isPluged);
				currentFloatView.onUpdate(precent, isPluged);
			}
		};

		BatteryState_Home_Statubar = new NewSuperBatteryState() {

			@Override
			public void onStop() {
				currentFloatView.onStop();
			}

			@Override
			public void onStateChage(int precent, boolean isPluged) {
				currentFloatView = FloatView_BLACK;
				currentFloatView.onStateChage(precent, isPluged);
				currentFloatView.onUpdate(precent, isPluged);
			}
		};

		BatteryState_Statubar = new NewSuperBatteryState() {

			@Override
			public void onStop() {
				currentFloatView.onStop();
			}

			@Override
			public void onStateChage(int precent, boolean isPluged) {
				currentFloatView = FloatView_BLACK;
				currentFloatView.onStateChage(precent, isPluged);
				currentFloatView.onUpdate(precent, isPluged);
			}
		};

		BatteryState_FullScreen = new NewSuperBatteryState() {

			@Override
			public void onStop() {
				currentFloatView.onStop();
			}

			@Override
			public void onStateChage(int precent, boolean isPluged) {
				currentFloatView = FloatView_TOUMING;
				currentFloatView.onStateChage(precent, isPluged);
				currentFloatView.onUpdate(precent, isPluged);
			}
		};

		BatteryState_Gone = new NewSuperBatteryState() {

			@Override
			public void onStop() {
				currentFloatView.onStop();
			}

			@Override
			public void onStateChage(int precent, boolean isPluged) {
				currentFloatView = FloatView_Gone;
				currentFloatView.onStateChage(precent, isPluged);
				currentFloatView.onUpdate(precent, isPluged);
			}
		};

		BatteryState_InVisible = new NewSuperBatteryState() {

			@Override
			public void onStop() {
				currentFloatView.onStop();
			}

			@Override
			public void onStateChage(int precent, boolean isPluged) {
				currentFloatView = FloatView_Gone;
				currentFloatView.onStateChage(precent, isPluged);
				currentFloatView.onUpdate(precent, isPluged);
			}
		};
	}
}
