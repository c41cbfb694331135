/*
 * Stand-in for mobileCore's ad unit listener: here no ad unit becomes ready.
 */
package com.ironsource.mobilcore;

public interface AdUnitEventListener {

	enum EVENT_TYPE {AD_UNIT_READY};

	void onAdUnitEvent(MobileCore.AD_UNITS adUnits, EVENT_TYPE eventType);
}
