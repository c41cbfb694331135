/*
 * Stand-in for mobileCore's callback of a shown ad: here no ad is shown, so it is never called.
 */
package com.ironsource.mobilcore;

public interface CallbackResponse {

	enum TYPE {};

	void onConfirmation(TYPE type);
}
