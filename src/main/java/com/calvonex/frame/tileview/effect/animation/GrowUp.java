package com.calvonex.frame.tileview.effect.animation;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

/**
 * Grows the view upwards from its bottom edge, where a marker points.
 */
public class GrowUp {

	public Animation createAnimation(Context context) {
		Animation ani = new ScaleAnimation(1f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
		ani.setInterpolator(new OvershootInterpolator());
		ani.setDuration(400);
		return ani;
	}
}
