/*
 * Stand-in for a file of the maker's cross-promotion backend (Parse): an image file beside the rows.
 */
package com.parse;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class ParseFile {

	private final File file;

	ParseFile(File pFile) {
		file = pFile;
	}

	public void getDataInBackground(final GetDataCallback callback) {
		byte[] data = null;
		ParseException error = null;
		try {
			// The file is read at once on the caller's thread, unlike Parse's background read.
			data = Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			error = new ParseException("can't read " + file);
		}
		final byte[] result = data;
		final ParseException resultError = error;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.done(result, resultError);
			}
		});
	}
}
