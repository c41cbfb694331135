/*
 * Stand-in for ironSource's mobileCore ad SDK: no ad is shown and no ad unit becomes ready here.
 * Its slider sets the activity's layout, without drawing a slider.
 */
package com.ironsource.mobilcore;

import android.app.Activity;

public class MobileCore {

	public enum LOG_TYPE {DEBUG};
	public enum AD_UNITS {ALL_UNITS};

	public static class Slider {
		public void setContentViewWithSlider(Activity activity, int layoutId) {
			activity.setContentView(layoutId);
		}
	}

	public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... adUnits) {
	}

	public static Slider getSlider() {
		return new Slider();
	}

	public static void showInterstitial(Activity activity, CallbackResponse callbackResponse) {
	}

	public static void showStickee(Activity activity) {
	}

	public static void directToMarket(Activity activity) {
	}

	public static void setAdUnitEventListener(AdUnitEventListener listener) {
	}
}
