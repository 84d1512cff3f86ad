package com.calvonex.frame.tileview.effect;

import android.view.View;

/**
 * An effect shown on the marker view of the located position until it is removed.
 */
public abstract class MarkerLocatedEffect {

	public abstract void attachToView(View view);

	public abstract void removeFromeView();
}
