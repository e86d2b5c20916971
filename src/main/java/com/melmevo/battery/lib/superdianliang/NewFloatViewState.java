/*
 * Shows a battery-level image in ChildView and animates level changes: the image spins while
 * shrinking to nothing over 2 s, switches to the new level's image, then grows back over 2 s.
 * While plugged in it then keeps spinning. last_precent holds the level on screen so that repeat
 * updates skip the swap and the shrink-grow. The two AnimationSets are static, so every instance
 * shares them and each onUpdate replaces their listeners. Subclasses still supply onStop and
 * onStateChage.
 */
package com.melmevo.battery.lib.superdianliang;

import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.melmevo.battery.lib.BatteryID;
import com.melmevo.function.message.XLog;

abstract class NewFloatViewState implements NewInterface {
	private static class MyListener implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	/**
	 * setFillAfter is set only on the rotation, so after the shrink ends the view is not held at
	 * scale zero.
	 */
	private static final AnimationSet myAnimation_toLittle = new AnimationSet(
			true);
	private static final AnimationSet myAnimation_toLarge = new AnimationSet(
			true);
	static {
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setFillAfter(true);
		rotate.setDuration(2000);
		ScaleAnimation scale = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(2000);
		myAnimation_toLittle.addAnimation(rotate);
		myAnimation_toLittle.addAnimation(scale);

		ScaleAnimation scale2 = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale2.setDuration(2000);
		// The same rotate object is added to both sets.
		myAnimation_toLarge.addAnimation(rotate);
		myAnimation_toLarge.addAnimation(scale2);
	}
	/**
	 * -1 differs from any non-negative percent, so the first update always sets an image.
	 */
	int last_precent = -1;
	public ViewGroup RootView;
	public ImageView ChildView;

	public NewFloatViewState(ViewGroup RootView, ImageView ChildView) {
		this.RootView = RootView;
		this.ChildView = ChildView;
	}

	/**
	 * Sets the image only when the percent changed; unplugged also clears any running animation
	 * first, and both branches then set the same level image.
	 */
	void update(final int precent, final boolean isPluged) {
		XLog.xLog("NewSuper", "1-3");
		if (last_precent != precent) {
			if (!isPluged) {
				ChildView.clearAnimation();
				ChildView.setImageResource(BatteryID.getID(precent));
			} else {
				ChildView.setImageResource(BatteryID.getID(precent));
			}
			last_precent = precent;
		}
	}

	@Override
	public void onUpdate(final int precent, final boolean isPluged) {
		ChildView.clearAnimation();
		// With no image yet, or the same percent again, the image is set at once with no shrink
		// and grow.
		if (ChildView.getDrawable() == null || last_precent == precent) {
			XLog.xLog("NewSuper", "2");
			update(precent, isPluged);
			if (isPluged) {
				RotateAnimation rotate = new RotateAnimation(0, 360,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				rotate.setFillAfter(true);
				rotate.setFillEnabled(true);
				rotate.setDuration(6666);
				// Each turn takes 6666 ms, and 1000 repeats give 1001 turns, about 111 minutes of
				// spinning.
				rotate.setRepeatCount(1000);
				ChildView.startAnimation(rotate);
			} else {
				ChildView.clearAnimation();
			}
		} else {
			XLog.xLog("NewSuper", "1");
			// Chain: when shrinking ends, the image is swapped, growing starts, and only when
			// growing ends does the charging spin begin.
			myAnimation_toLittle.setAnimationListener(new MyListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					XLog.xLog("NewSuper", "1-2");
					update(precent, isPluged);
					myAnimation_toLarge.setAnimationListener(new MyListener() {
						@Override
						public void onAnimationEnd(Animation animation) {
							XLog.xLog("NewSuper", "1-4");
							if (isPluged) {
								RotateAnimation rotate = new RotateAnimation(0,
										360, Animation.RELATIVE_TO_SELF, 0.5f,
										Animation.RELATIVE_TO_SELF, 0.5f);
								rotate.setFillAfter(true);
								rotate.setFillEnabled(true);
								rotate.setDuration(6666);
								rotate.setRepeatCount(1000);
								ChildView.startAnimation(rotate);
							} else {
								ChildView.clearAnimation();
							}
						}
					});
					ChildView.startAnimation(myAnimation_toLarge);
				}

			});
			ChildView.startAnimation(myAnimation_toLittle);
		}
	}
}
