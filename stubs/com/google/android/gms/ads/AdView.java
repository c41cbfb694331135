/*
 * Stand-in for AdMob's banner view: no ad network here, so it is a plain FrameLayout that shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This does nothing here, whereas the real AdView requests and shows an ad.
	 */
	public void loadAd(AdRequest adRequest) {
	}
}
