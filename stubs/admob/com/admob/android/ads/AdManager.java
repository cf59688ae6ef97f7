/*
 * Stand-in for the AdMob SDK's AdManager, which no package registry serves. No ad service is
 * contacted, so the settings that BaseActivity hands it have nothing to go to.
 */
package com.admob.android.ads;

public class AdManager {
	public static void setTestDevices(final String[] pTestDevices) {
	}

	public static void setPublisherId(final String pPublisherId) {
	}
}
