/*
 * Floats a money label, with an optional bonus label beside it, upward from a fixed start point
 * until it reaches an end height, then hides itself and returns to the start.
 */
package com.midanor.app.fishing;

import android.graphics.Canvas;
import android.graphics.Typeface;

import com.zalbevo.engine.IntegerText;
import com.zalbevo.engine.Text;

public class ScoreTip {
	private final float mBaseX, mBaseY;
	private final float mEndY;
	private final float mSpeed;
	
	private final IntegerText mScoreTip;
	private final IntegerText mBonusScoreTip;
	private final int mScoreBonusSpacing = 5;

	private float mBonusX;
	private float mY;
	private boolean mEnable;
	private boolean mBonusEnable;
	
	public ScoreTip(float pX, float pY, float pEndY, float pSpeed, int pColor, Typeface pTypeface) {
		mBaseX = pX;
		mBaseY = pY;
		mEndY = pEndY;
		mSpeed = pSpeed;
		
		mScoreTip = new IntegerText("$", 0, pX, pY, 0, pTypeface, pColor,
				12, 1.1f, Text.HorizontalAlign.LEFT, Text.VerticalAlign.BOTTOM);
		// The bonus label sits 5 px right of the score text, so its x depends on the score text's
		// width and is worked out again whenever a new score is set.
		mBonusX = mBaseX + mScoreTip.getWidth() + mScoreBonusSpacing;
		
		mBonusScoreTip = new IntegerText("+", 0, mBonusX, pY, 0, pTypeface, pColor,
				12, 1.1f, Text.HorizontalAlign.LEFT, Text.VerticalAlign.BOTTOM);
		
		reset();
	}
	
	public void update(float pSecondsElapsed) {
		if (mEnable) {
			mY -= mSpeed * pSecondsElapsed;
			// Y falls by speed times elapsed seconds. For example, starting at 300 with a speed of
			// 100 px/s and an end of 250, the label is at 270 after 0.3 s and resets once it
			// reaches 250.
			if (mY > mEndY) {
				mScoreTip.setPosition(mBaseX, mY);
				if (mBonusEnable) {
					mBonusScoreTip.setPosition(mBonusX, mY);
				}
			} else {
				reset();
			}
		}
	}
	
	public void draw(Canvas pCanvas) {
		if (mEnable) {
			mScoreTip.draw(pCanvas);
			if (mBonusEnable) {
				mBonusScoreTip.draw(pCanvas);
			}
		}
	}
	
	public void reset() {
		mY = mBaseY;
		mScoreTip.setPosition(mBaseX, mY);
		mEnable = false;
		mBonusEnable = false;
	}
	
	public void setScoreAndStartMove(int pScore, int pBonusScore) {
		reset();
		mScoreTip.setIntValue(pScore);
		// A bonus of zero or less leaves the bonus label hidden.
		if (pBonusScore > 0) {
			mBonusEnable = true;
			mBonusScoreTip.setIntValue(pBonusScore);
			mBonusX = mBaseX + mScoreTip.getWidth() + mScoreBonusSpacing;
			mBonusScoreTip.setPosition(mBonusX, mY);
		}
		mEnable = true;
	}
}
