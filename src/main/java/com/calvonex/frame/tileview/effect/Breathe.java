/*
 * Makes an attached view pulse by chaining two scale animations about its center: a decelerating
 * grow from 0.7 to 1.2 and an accelerating shrink back. One shared listener starts the opposite
 * animation whenever one ends, so the cycle runs until removeFromeView clears the view; the half
 * in progress then finishes and no new one starts.
 */
package com.calvonex.frame.tileview.effect;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

public class Breathe extends MarkerLocatedEffect {

	private Animation aniToBig;
	/**
	 * Starts at 1.2, where aniToBig ends, so the loop has no jump in size.
	 */
	private Animation aniToSmall = new ScaleAnimation(1.2f, 0.7f, 1.2f, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	private View mView;
	private SwitchAnimationListener mSwitchListener;

	/**
	 * Each half lasts duration, so one full breath takes twice that, e.g. 800 ms for 400.
	 */
	public Breathe(int duration) {
		aniToSmall.setInterpolator(new AccelerateInterpolator());
		aniToSmall.setDuration(duration);

		aniToBig = new ScaleAnimation(0.7f, 1.2f, 0.7f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		aniToBig.setInterpolator(new DecelerateInterpolator());
		aniToBig.setDuration(duration);

		mSwitchListener = new SwitchAnimationListener();
		aniToBig.setAnimationListener(mSwitchListener);
		aniToSmall.setAnimationListener(mSwitchListener);
	}

	@Override
	public void attachToView(View view) {
		mView = view;
		if (mView != null)
			mView.startAnimation(aniToBig);
	}

	@Override
	public void removeFromeView() {
		mView = null;
	}

	// Alternates between shrinking and growing while a view is attached
	private class SwitchAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (mView == null)
				return;
			if (animation == aniToSmall) {
				if (mView != null)
					mView.startAnimation(aniToBig);
			} else if (animation == aniToBig) {
				if (mView != null)
					mView.startAnimation(aniToSmall);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}

}
