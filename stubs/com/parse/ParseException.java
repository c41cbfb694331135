/*
 * Stand-in for Parse's error: here, no cross-promotion data, no matching row or an unreadable file.
 */
package com.parse;

public class ParseException extends Exception {

	public ParseException(String message) {
		super(message);
	}
}
