/*
 * Stand-in for Flurry analytics: sessions are logged with android.util.Log, not sent.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {

	public static void onStartSession(Context context, String apiKey) {
		// This only logs; the real agent reports sessions to Flurry.
		Log.i("FlurryAgent", "session start: " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.i("FlurryAgent", "session end: " + context.getClass().getSimpleName());
	}
}
