/*
 * Stand-in for the AdMob SDK's AdListener, which no package registry serves: the callbacks that
 * AdView makes when an ad arrives or fails to.
 */
package com.admob.android.ads;

public interface AdListener {
	void onReceiveAd(AdView pAdView);

	void onFailedToReceiveAd(AdView pAdView);

	void onReceiveRefreshedAd(AdView pAdView);

	void onFailedToReceiveRefreshedAd(AdView pAdView);
}
