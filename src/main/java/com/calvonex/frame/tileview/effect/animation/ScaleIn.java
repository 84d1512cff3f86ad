/*
 * Builds a 300 ms animation that scales a view in.
 */
package com.calvonex.frame.tileview.effect.animation;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

/**
 * Scales the view in from nothing about its centre.
 */
public class ScaleIn {

	public Animation createAnimation(Context context) {
		// Both axes grow from 0 to 1 about the point at half the view's width and height, so the
		// view starts as a dot at its centre.
		Animation ani = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		ani.setInterpolator(new DecelerateInterpolator());
		ani.setDuration(300);
		return ani;
	}
}
