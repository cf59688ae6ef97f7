/*
 * Stand-in for the AdMob SDK's AdView, which no package registry serves. It shows a plain grey
 * strip in place of an ad and, once attached to a window, tells its listener that an ad arrived.
 */
package com.admob.android.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private AdListener mAdListener;

	public AdView(final Context pContext) {
		super(pContext);
		setBackgroundColor(0xFF808080);
	}

	public void setAdListener(final AdListener pAdListener) {
		mAdListener = pAdListener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAdListener != null) {
			mAdListener.onReceiveAd(this);
		}
	}
}
