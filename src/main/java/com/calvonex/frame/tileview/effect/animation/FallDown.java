package com.calvonex.frame.tileview.effect.animation;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Drops the view from one view-height above its place and lets it bounce to rest.
 */
public class FallDown {

	public Animation createAnimation(Context context) {
		Animation ani = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
		ani.setInterpolator(new BounceInterpolator());
		ani.setDuration(600);
		return ani;
	}
}
