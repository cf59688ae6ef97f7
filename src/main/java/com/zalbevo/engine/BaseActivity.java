/*
 * Sets up a full-screen, always-on game activity that stacks the game surface view and, when the
 * subclass asks for it, an ad banner in one FrameLayout. onCreate reads the screen size, builds
 * the surface view with the subclass's first scene, and then sets the content view. Subclasses
 * supply the first scene, whether ads are shown, and the publisher id. Scene changes and the
 * transition shadow color are passed through to the surface view, so these calls are only valid
 * once onCreate has run.
 */
package com.zalbevo.engine;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.admob.android.ads.AdListener;
import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;

/**
 * Activity基类。
 */
public abstract class BaseActivity extends Activity {
	// ===========================================================
	// Fields
	// ===========================================================

	/** 屏幕像素宽度 */
	protected int mWidthPixels;
	/** 屏幕像素高度 */
	protected int mHeightPixels;

	/** 根Layout */
	protected FrameLayout mLayout;
	/** 游戏View */
	private BaseSurfaceView mSurfaceView;

	// Admob广告
	private AdView mAdmobView;
	/**
	 * Passed as raw pixels to the banner's layout params, so the bottom strip is 50 pixels tall
	 * whatever the display density.
	 */
	protected static final int mAdHeight = 50;

	/** denote if scene is loaded */
	protected boolean isSceneLoaded = false;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		// The window feature request below must come before setContentView at the end of this
		// method, because requestFeature throws once content has been added.
		super.onCreate(pSavedInstanceState);

		// set this activty to be full-screen
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// prevent go to sleep
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// get display metrics
		final DisplayMetrics aDm = new DisplayMetrics();
		// The default display's pixel size is read once here, and both the game view and every
		// scene created from these fields are sized from it.
		this.getWindowManager().getDefaultDisplay().getMetrics(aDm);
		mWidthPixels = aDm.widthPixels;
		mHeightPixels = aDm.heightPixels;

		// The scene is attached before the surface exists, so nothing is drawn or updated until
		// surfaceCreated starts the render thread.
		mLayout = new FrameLayout(this);
		mSurfaceView = new BaseSurfaceView(this, mWidthPixels, mHeightPixels);
		mSurfaceView.setScene(this.loadScene());
		// This is set only after setScene returns, so it stays false if loadScene throws.
		isSceneLoaded = true;

		// The game view is added first, so it sits lowest in the FrameLayout and a banner added
		// later covers its bottom strip.
		mLayout.addView(mSurfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// When hasAd is false, mAdmobView stays null, which is why showAd and hideAd check for
		// null.
		if (this.hasAd()) {
			// adMob
			AdManager.setTestDevices(new String[] { "emulator", // Android emulator
					"261669E925CD393198F005081804CC79",
					"7DC59EFB30A593673E9DDBD2CF838A55",
					"BD77290E7F7B3A94E6631E58A5412ADC",
			});
			// The publisher id is set before the AdView is constructed, so the view is created
			// with it already in place.
			AdManager.setPublisherId(this.getAdmobPublisherId());
			mAdmobView = new AdView(this);
			// Any received ad, first or refreshed, makes the banner visible, and any failure hides
			// it with GONE.
			mAdmobView.setAdListener(new AdListener() {
				@Override
				public void onReceiveRefreshedAd(AdView pAdView) {
					BaseActivity.this.showAd();
				}

				@Override
				public void onReceiveAd(AdView pAdView) {
					BaseActivity.this.showAd();
				}

				@Override
				public void onFailedToReceiveRefreshedAd(AdView pAdView) {
					BaseActivity.this.hideAd();
				}

				@Override
				public void onFailedToReceiveAd(AdView pAdView) {
					BaseActivity.this.hideAd();
				}
			});
			// The full screen width and the fixed height, anchored by Gravity.BOTTOM, overlay the
			// bottom of the game view instead of shrinking it.
			mLayout.addView(mAdmobView, new FrameLayout.LayoutParams(mWidthPixels, mAdHeight, Gravity.BOTTOM));
		}
		// Called once every child has been added, so the whole stack is shown at once.
		this.setContentView(mLayout);
		// Keys reach the scenes only through the focused game view.
		mSurfaceView.requestFocus();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	protected void setSwitchSceneShadowColor(final int pShadowColor) {
		// mSurfaceView is assigned in onCreate, so calling this earlier throws a
		// NullPointerException.
		mSurfaceView.setSwitchSceneShadowColor(pShadowColor);
	}

	/**
	 * 切换场景，不带过度效果
	 * 
	 * @param pScene
	 *            下一个场景
	 */
	protected void setScene(final Scene pScene) {
		this.setScene(pScene, false);
	}

	/**
	 * 切换场景
	 * 
	 * @param pScene
	 *            下一个场景
	 * @param pRunSwitchScene
	 *            是否使用过渡效果
	 */
	protected void setScene(final Scene pScene, boolean pRunSwitchScene) {
		// The current scene gets onDestroy right away, even when a transition is requested.
		mSurfaceView.setScene(pScene, pRunSwitchScene);
	}

	/**
	 * 显示其AD
	 */
	private void showAd() {
		// The view is null when hasAd returned false.
		if (mAdmobView != null)
			mAdmobView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏其AD
	 */
	private void hideAd() {
		// GONE rather than INVISIBLE also drops the banner from layout.
		if (mAdmobView != null)
			mAdmobView.setVisibility(View.GONE);
	}

	// ===========================================================
	// Abstract Methods
	// ===========================================================

	/**
	 * 加载场景
	 */
	protected abstract Scene loadScene();

	/**
	 * 获取AdMob PublisherId
	 * 
	 * @see #hasAd()
	 */
	protected abstract String getAdmobPublisherId();

	/**
	 * 是否显示AdMob
	 */
	protected abstract boolean hasAd();
}
