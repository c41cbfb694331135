/*
 * Stand-in for Parse's analytics: events are logged with android.util.Log, not sent.
 */
package com.parse;

import android.util.Log;

import java.util.Map;

public class ParseAnalytics {

	public static void trackEvent(String name, Map<String, String> dimensions) {
		// This only logs; Parse sends the event to its server.
		Log.i("ParseAnalytics", name + " " + dimensions);
	}
}
