/*
 * Stand-in for Parse's query: the maker's cross-promotion backend can't be had here, so the rows
 * of a class are read from <folder>/<ClassName>.json (a JSON array), the folder named by the
 * system property parse.data. Without it, or without a matching row, a query finds nothing.
 */
package com.parse;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ParseQuery<T extends ParseObject> {

	private final String className;
	private final Map<String, Object> conditions = new HashMap<String, Object>();

	ParseQuery(String pClassName) {
		className = pClassName;
	}

	public static <T extends ParseObject> ParseQuery<T> getQuery(String className) {
		return new ParseQuery<T>(className);
	}

	public ParseQuery<T> whereEqualTo(String key, Object value) {
		conditions.put(key, value);
		return this;
	}

	public void getFirstInBackground(final GetCallback<T> callback) {
		T first = null;
		ParseException error = null;
		try {
			// The query runs at once on the caller's thread and only the callback is posted,
			// whereas Parse runs the query in the background.
			first = getFirst();
		} catch (ParseException e) {
			error = e;
		}
		final T result = first;
		final ParseException resultError = error;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.done(result, resultError);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private T getFirst() throws ParseException {
		String folder = System.getProperty("parse.data");
		if (folder == null) {
			throw new ParseException("no cross-promotion data: parse.data is not set");
		}
		File file = new File(folder, className + ".json");
		try {
			JSONArray rows = new JSONArray(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				boolean matches = true;
				for (Map.Entry<String, Object> condition : conditions.entrySet()) {
					matches &= condition.getValue().equals(row.opt(condition.getKey()));
				}
				if (matches) {
					return (T) new ParseObject(row, file.getParentFile());
				}
			}
		} catch (IOException | JSONException e) {
			throw new ParseException("can't read " + file + ": " + e);
		}
		throw new ParseException("no " + className + " row where " + conditions);
	}
}
