/*
 * Watches where an invisible, zero-sized system overlay anchored at the top-left ends up on
 * screen, to tell whether the status bar takes space at the top. When the overlay sits at y 0 the
 * subclass gets onStateBarChange(-1), otherwise 1, and only changes are reported. xCreate adds the
 * overlay and starts a Timer whose ticks post to the Handler, so the layout work and position
 * reads run on the Handler's thread. xDestroy stops polling and removes the overlay.
 */
package com.melmevo.battery.lib.superdianliang;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.Timer;
import java.util.TimerTask;

abstract class NewStateForStatebar {
	private final View myView;
	private final WindowManager wm;
	private final WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	private int lastTop = -1;
	private Timer timer;
	/**
	 * A Handler built with no Looper binds to the constructing thread's Looper, so the object must
	 * be created on a thread that has one.
	 */
	private final Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Polling skips until the overlay is attached, because the add in xCreate is posted
			// and runs later.
			if (myView.isShown()) {
				wm.updateViewLayout(myView, wmParams);
				int[] location = new int[2];
				myView.getLocationOnScreen(location);
				if (lastTop != location[1]) {
					lastTop = location[1];
					if (lastTop == 0)
						onStateBarChange(-1);
					else
						onStateBarChange(1);
				}
			}
		}
	};

	public NewStateForStatebar(Context context) {
		wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.width = 0;
		wmParams.height = 0;
		myView = new View(context);
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	abstract void onStateBarChange(int action); // action为-1表示视图位于屏幕顶部；action为1表示不在顶部

	public synchronized void xCreate() {
		if (timer != null)
			timer.cancel();
		// The add is posted onto the Handler's thread, and isShown is checked again there so a
		// queued add does not run twice.
		if (!myView.isShown())
			myHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!myView.isShown())
						wm.addView(myView, wmParams);
				}
			});
		// Resetting lastTop makes the first poll after each xCreate report the current state.
		lastTop = -1;
		timer = new Timer();
		final Timer pollTimer = timer;
		TimerTask timerTask = new TimerTask() {
			private int n = 0;

			@Override
			public void run() {
				n++;
				myHandler.sendEmptyMessage(0);
				// Polls every 300 ms for 21 ticks, about 6.3 s. It then cancels this timer and
				// polls every 2000 ms instead, unless xDestroy or xCreate has replaced this timer.
				if (n > 20) {
					synchronized (NewStateForStatebar.this) {
						if (timer != pollTimer)
							return;
						TimerTask timerTask = new TimerTask() {
							@Override
							public void run() {
								myHandler.sendEmptyMessage(0);
							}
						};
						timer.cancel();
						timer = new Timer();
						timer.schedule(timerTask, 2000, 2000);
					}
				}
			}
		};
		timer.schedule(timerTask, 300, 300);
	}

	/**
	 * Synchronized with xCreate and with the timer switch, so a timer cannot be replaced after it
	 * has been torn down here.
	 */
	public synchronized void xDestroy() {
		if (timer != null)
			timer.cancel();
		timer = null;
		if (myView.isShown()) {
			wm.removeView(myView);
		}
	}
}
