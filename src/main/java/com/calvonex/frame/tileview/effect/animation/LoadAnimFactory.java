/*
 * Builds a new load animation from FallDown, GrowUp or ScaleIn, chosen by the integer constant
 * passed in.
 */
package com.calvonex.frame.tileview.effect.animation;

import android.content.Context;
import android.view.animation.Animation;

public class LoadAnimFactory {

	public static final int FALL_DOWN = 0;
	public static final int GROW_UP = 1;
	public static final int SCALE_IN = 2;

	public static Animation getAnimation(Context context, int index) {
		Animation ani = null;

		// Any other index matches no case and returns null, so callers must check.
		switch (index) {
			case FALL_DOWN:
				ani = new FallDown().createAnimation(context);
				break;
			case GROW_UP:
				ani = new GrowUp().createAnimation(context);
				break;
			case SCALE_IN:
				ani = new ScaleIn().createAnimation(context);
				break;
		}
		return ani;
	}
}
