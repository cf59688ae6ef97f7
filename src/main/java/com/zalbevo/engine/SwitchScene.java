/*
 * A scene that plays a 0.6 s fade between two scenes, started by setNextScene. Each update adds
 * elapsed seconds, hands the next scene to the listener once time reaches 0.3 s, and reports the
 * end at 0.6 s. draw paints a full-screen rectangle whose alpha climbs from 0 to the shadow
 * color's own alpha at the midpoint and back to 0. While it is on top, all touches and keys are
 * consumed.
 */
package com.zalbevo.engine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 过场动画：阴影层由透明渐变到阴影色的 alpha，过半时换成下一个场景，再渐变回透明。
 */
public class SwitchScene extends Scene {
	// ===========================================================
	// Fields
	// ===========================================================
	/** 过场总时间(秒) */
	private static final float DURATION = 0.6f;

	private final SwitchSceneListener mSwitchSceneListener;
	private final Paint mPaint;
	private int mShadowColor;

	/** Null while no transition runs, so an update then does nothing. */
	private volatile Scene mNextScene;
	/**
	 * Seconds since setNextScene; draw reads it even when no transition runs.
	 */
	private float mTime;
	/**
	 * Keeps the half-way hook to one call, since later updates also exceed the midpoint.
	 */
	private boolean mHalfPassed;

	// ===========================================================
	// Constructors
	// ===========================================================
	public SwitchScene(final int pWidthPixels, final int pHeightPixels, final int pShadowColor,
			final SwitchSceneListener pSwitchSceneListener) {
		super(pWidthPixels, pHeightPixels);
		mSwitchSceneListener = pSwitchSceneListener;
		mPaint = new Paint();
		mShadowColor = pShadowColor;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	public void setShadowColor(final int pShadowColor) {
		mShadowColor = pShadowColor;
	}

	/** 开始过场 */
	public void setNextScene(final Scene pNextScene) {
		// Time and flag are reset before the volatile write of mNextScene, so an update that reads
		// the new scene also sees them zeroed.
		mTime = 0;
		mHalfPassed = false;
		mNextScene = pNextScene;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	@Override
	public void update(final float pSecondsElapsed) {
		// Read once so both hooks in this update get the same scene.
		final Scene aNextScene = mNextScene;
		if (aNextScene == null) {
			return;
		}
		mTime += pSecondsElapsed;
		// A single long step, say 0.7 s, fires the half-way hook and then the finish hook in the
		// same update.
		if (!mHalfPassed && mTime >= DURATION * 0.5f) {
			mHalfPassed = true;
			mSwitchSceneListener.onSwitchActionHalfPassed(aNextScene);
		}
		if (mTime >= DURATION) {
			// Cleared before the finish hook, so a listener that calls setNextScene there starts a
			// new transition that stays active.
			mNextScene = null;
			mSwitchSceneListener.onSwitchActionFinish();
		}
	}

	@Override
	public void draw(final Canvas pCanvas) {
		final float aHalf = DURATION * 0.5f;
		// Cover ramps up then down: at 0.15 s it is 0.15 / 0.3 = 0.5, at 0.45 s it is (0.6 − 0.45)
		// / 0.3 = 0.5, and past 0.6 s it clamps to 0.
		final float aCover = Math.max(0, Math.min(1, mTime < aHalf ? mTime / aHalf : (DURATION - mTime) / aHalf));
		mPaint.setColor(mShadowColor);
		// Alpha is set after the color, which would otherwise overwrite it; a shadow color with
		// alpha 128 peaks at 128.
		mPaint.setAlpha((int) (Color.alpha(mShadowColor) * aCover));
		pCanvas.drawRect(0, 0, mWidthPixels, mHeightPixels, mPaint);
	}

	/** 过场中消耗所有触摸 */
	@Override
	public boolean onTouchEvent(final int pAction, final float pX, final float pY) {
		return true;
	}

	/** 过场中消耗所有按键 */
	@Override
	public boolean onKeyDown(final int pKeyCode, final int pAction) {
		return true;
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
	public interface SwitchSceneListener {
		void onSwitchActionHalfPassed(Scene pNextScene);

		void onSwitchActionFinish();
	}
}
