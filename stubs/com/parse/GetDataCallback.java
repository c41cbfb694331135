/*
 * Stand-in for Parse's callback of a file's bytes.
 */
package com.parse;

public interface GetDataCallback {

	void done(byte[] data, ParseException e);
}
