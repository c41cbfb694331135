/*
 * Stand-in for Parse's callback of a query for one row.
 */
package com.parse;

public interface GetCallback<T extends ParseObject> {

	void done(T object, ParseException e);
}
