/*
 * Stand-in for a row of the maker's cross-promotion backend (Parse), read by ParseQuery
 * from a JSON file. Its field image names an image file beside the rows.
 */
package com.parse;

import org.json.JSONObject;

import java.io.File;

public class ParseObject {

	private final JSONObject row;
	private final File folder;

	ParseObject(JSONObject pRow, File pFolder) {
		row = pRow;
		folder = pFolder;
	}

	public String getString(String key) {
		return row.optString(key, null);
	}

	public int getInt(String key) {
		return row.optInt(key);
	}

	public Object get(String key) {
		if (key.equals("image")) {
			return new ParseFile(new File(folder, row.optString(key)));
		}
		return row.opt(key);
	}
}
